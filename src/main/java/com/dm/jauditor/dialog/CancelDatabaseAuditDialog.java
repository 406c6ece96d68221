/*
 * Modal dialog that, when constructed, queries the database audits for one database and user and
 * shows them in a CancelAuditPanel under four column headings. If the query throws SQLException,
 * the message is printed to standard output and the panel is built anyway.
 */
package com.dm.jauditor.dialog;

import com.dm.JmDatabase;
import com.dm.jauditor.panel.CancelAuditPanel;
import com.dm.jauditor.util.DBUtil;

import java.awt.Frame;
import java.sql.SQLException;
import java.util.Vector;

/**
 * Cancels database-level audits: lists the rows of DBUtil.getDatabaseAudit.
 */
public class CancelDatabaseAuditDialog extends BaseDialog
{
    public CancelAuditPanel panel;

    /**
     * @param userName "" for the audits of all users
     */
    public CancelDatabaseAuditDialog(Frame owner, String title, JmDatabase jmDb, String databaseName, String userName)
    {
        super(owner, title, true);
        // Stays null when getDatabaseAudit throws, and is passed to the panel as null.
        Vector dataVector = null;
        try
        {
            dataVector = DBUtil.getDatabaseAudit(jmDb, databaseName, userName);
        }
        catch (SQLException e)
        {
            System.out.println("in CancelDatabaseAuditDialog, " + e.toString());
        }
        panel = new CancelAuditPanel(this, dataVector, new String[] {
            "message.audit.column.databaseName", "message.audit.column.auditType",
            "message.audit.column.userName", "message.audit.column.auditCondition" });
        setPanel(panel);
    }
}
