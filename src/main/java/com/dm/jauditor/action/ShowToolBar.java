/*
 * Shows or hides the tool bar returned by SwingFactory.getToolBar(null) to match the check-box
 * menu item stored under SHOW_TOOL_BAR_ACTION; the cast fails if another kind of item is stored.
 */
package com.dm.jauditor.action;

import com.dm.jauditor.action.handle.Action;
import com.dm.jauditor.action.handle.ActionHandle;
import com.dm.jauditor.swing.MenuItemHash;
import com.dm.jauditor.swing.SwingFactory;

import javax.swing.JCheckBoxMenuItem;

public class ShowToolBar extends Action {

	protected void execute() {
		boolean b = ((JCheckBoxMenuItem) 
			MenuItemHash.get
			    (ActionHandle.SHOW_TOOL_BAR_ACTION)).getState();
		SwingFactory.getToolBar(null).setVisible(b);
	}

}
