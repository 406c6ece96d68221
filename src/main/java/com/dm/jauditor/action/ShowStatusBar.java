/*
 * Shows or hides the main frame's status bar to match the checked state of the check-box menu item
 * stored under SHOW_STATUS_BAR_ACTION.
 */
package com.dm.jauditor.action;

import com.dm.jauditor.action.handle.Action;
import com.dm.jauditor.action.handle.ActionHandle;
import com.dm.jauditor.swing.MenuItemHash;

import javax.swing.JCheckBoxMenuItem;

public class ShowStatusBar extends Action {

	protected void execute() {
		boolean b = ((JCheckBoxMenuItem) 
			MenuItemHash.get(ActionHandle.SHOW_STATUS_BAR_ACTION)).getState();
		mainFrame.getStatusBar().setVisible(b);
	}

}
