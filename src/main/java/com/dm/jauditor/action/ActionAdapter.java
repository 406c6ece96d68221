/*
 * Wraps an action looked up by name so Swing menus and buttons can trigger it. The constructor
 * resolves the logger, the main frame singleton, the shared action handle and the named action
 * once. The name also becomes the Swing NAME value. Each actionPerformed logs the name when trace
 * logging is on, then runs that action with the frame and handle.
 */
package com.dm.jauditor.action;

import com.dm.jauditor.Constant;
import com.dm.jauditor.MainFrame;
import com.dm.jauditor.action.handle.Action;
import com.dm.jauditor.action.handle.ActionHandle;
import com.dm.log.Log;
import com.dm.log.LogFactory;

import java.awt.event.ActionEvent;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;

public class ActionAdapter extends AbstractAction{
    
    private ResourceBundle res = Constant.res;
    
    Action act;
    MainFrame mainFrame;
    ActionHandle handle;
    
    String name;
    
    Log log;//加入日志功能
    
    public ActionAdapter(String act_name){
        name = act_name;
        
        LogFactory.getFactory();
        log = LogFactory.getLog("JAuditor");
        
        mainFrame = MainFrame.getInstance();
        handle = ActionHandle.getInstantce(mainFrame);
        act = handle.getAction(act_name);
        putValue(AbstractAction.NAME,name);
    }
    
    public void actionPerformed(ActionEvent e) {
        if (log.isTraceEnabled()) {
            log.trace("exec old action ["+name+"]");
        }
        
        act.execute(mainFrame,handle);
    }
}
