/*
 * Expands the main tree along its current path, so the selected node's children become visible.
 */
package com.dm.jauditor.action;

import com.dm.jauditor.action.handle.Action;

public class Connect extends Action {

    protected void execute() {
        mainFrame.getMainTree().expandPath
            (mainFrame.getMainTree().getCurrentTreePath());
    }

}
