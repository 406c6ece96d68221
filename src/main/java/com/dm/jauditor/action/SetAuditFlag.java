/*
 * Toggles server-side auditing on the current database. It reads the state with GET_AUDIT(), sends
 * SET_AUDIT with the opposite value, then tells the main frame the new state. Without a connection
 * it only warns. Any failure shows the exception message and leaves the frame's audit state
 * unchanged.
 */
package com.dm.jauditor.action;

import com.dm.JmDatabase;
import com.dm.jauditor.Constant;
import com.dm.jauditor.action.handle.Action;

import java.sql.ResultSet;
import java.util.ResourceBundle;

import javax.swing.JOptionPane;

public class SetAuditFlag extends Action {
    private static ResourceBundle res = Constant.res;
    
    protected void execute() {
        if(mainFrame.getCurrentJmDb()== null) {
            JOptionPane.showMessageDialog(mainFrame,
                res.getString("message.DBConnection.null"), "JAuditor",
                JOptionPane.WARNING_MESSAGE);
            return;
        }
        JmDatabase jmDb = mainFrame.getCurrentJmDb();
        try{
            //先得到当前的审计状态
            ResultSet rs = jmDb.executeQuery("SELECT GET_AUDIT()");
            rs.next();
            short audit_on = rs.getByte(1);
            // auditFlag ends up true exactly when the value read was zero, i.e. audit is switched on.
            boolean auditFlag = (audit_on==0 ? false : true);
            auditFlag=!auditFlag;
            // Any nonzero reading counts as on and is switched to 0; for example, reading 2 sends
            // SET_AUDIT(0) and reports false to the frame.
            if(audit_on==0) audit_on = 1;
            else audit_on = 0;
            
            //设置审计状态
            rs = jmDb.executeQuery("SELECT SET_AUDIT(" + audit_on + ")");
            mainFrame.setAuditState(auditFlag);
                        
            
        } catch(Exception e) {
            JOptionPane.showMessageDialog(mainFrame, e.getMessage(), "JAuditor",
                JOptionPane.ERROR_MESSAGE);
            return ;
        }
    }

}
