/*
 * Shows the help entry registered under MAIN_HELP.
 */
package com.dm.jauditor.action;

import com.dm.jauditor.action.handle.Action;
import com.dm.jauditor.cfg.HelpConstant;

public class Help extends Action {
    /**
	 * 执行操作
	 */    
    protected void execute() {
        HelpConstant.showID("MAIN_HELP");
    }
}
