/*
 * Disconnects the server selected in the main tree and collapses its node if it is expanded. It
 * then clears the frame's current database. Buttons, status bar and node editability are
 * refreshed, and the tabbed pane's last selected index is reset to 0.
 */
package com.dm.jauditor.action;

import com.dm.jauditor.Constant;
import com.dm.jauditor.action.handle.Action;
import com.dm.jauditor.object.ServerUrl;

public class Disconnect extends Action {

	protected void execute() {
        mainFrame.getMainTabbedPane().setCursor(Constant.OLD_CURSOR);
        mainFrame.getMainTree().setCursor(Constant.OLD_CURSOR);
        // The cast requires the tree's current object to be a ServerUrl; any other selection
        // throws ClassCastException before anything is disconnected.
        ServerUrl serverUrl=(ServerUrl)mainFrame.getMainTree().getCurrentObject();
        serverUrl.disconnectDB();
        //如果该树路径是展开状态，将其收拢
        if (!mainFrame.getMainTree().isCollapsed
            (mainFrame.getMainTree().getCurrentTreePath()))
            mainFrame.getMainTree().collapsePath
                (mainFrame.getMainTree().getCurrentTreePath());
        //当前操作的数据库赋为空
        mainFrame.setCurrentJmDb(null);
        mainFrame.showButtonsOfCurrentObj();
        mainFrame.setStatusBarContents();
        mainFrame.getMainTree().setTreeNodeEditable();
        mainFrame.getMainTabbedPane().setLastSelectedPane(0);
        mainFrame.setCursor(Constant.OLD_CURSOR);
     }

}
