/*
 * Opens the about dialog, owned by the main frame and given the name JAuditor, when the action
 * runs.
 */
package com.dm.jauditor.action;

import com.dm.jauditor.action.handle.Action;
import com.dm.ui.DmAboutDialog;

public class About extends Action {

	protected void execute() {
		DmAboutDialog dlg = new DmAboutDialog(mainFrame, "JAuditor");
		dlg.show();
	}

}
