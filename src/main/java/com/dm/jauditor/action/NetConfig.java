/*
 * Builds the network configuration dialog with a localized title, centres it on screen and shows
 * it.
 */
package com.dm.jauditor.action;

import com.dm.jauditor.Constant;
import com.dm.jauditor.action.handle.Action;
import com.dm.jauditor.dialog.NetConfigDialog;
import com.dm.jauditor.util.WindowCenter;

import java.util.ResourceBundle;

public class NetConfig extends Action {

    private ResourceBundle res = Constant.res;
    


    protected void execute() {
        NetConfigDialog dlg = new NetConfigDialog(mainFrame,
            res.getString("message.action.netConfig"), true);
        WindowCenter.centerWindow(dlg);
        dlg.show();
    }

}
