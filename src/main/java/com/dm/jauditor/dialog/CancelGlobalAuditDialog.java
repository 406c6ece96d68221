package com.dm.jauditor.dialog;

import com.dm.JmDatabase;
import com.dm.jauditor.panel.CancelAuditPanel;
import com.dm.jauditor.util.DBUtil;

import java.awt.Frame;
import java.sql.SQLException;
import java.util.Vector;

/**
 * Cancels global (server-level) audits: lists the rows of DBUtil.getGlobalAudit.
 */
public class CancelGlobalAuditDialog extends BaseDialog
{
    public CancelAuditPanel panel;

    /**
     * The global audits are server-wide, so databaseName and userName are not used.
     */
    public CancelGlobalAuditDialog(Frame owner, String title, JmDatabase jmDb, String databaseName, String userName)
    {
        super(owner, title, true);
        Vector dataVector = null;
        try
        {
            dataVector = DBUtil.getGlobalAudit(jmDb);
        }
        catch (SQLException e)
        {
            System.out.println("in CancelGlobalAuditDialog, " + e.toString());
        }
        panel = new CancelAuditPanel(this, dataVector, new String[] {
            "message.audit.column.auditType", "message.audit.column.loginName",
            "message.audit.column.auditCondition" });
        setPanel(panel);
    }
}
