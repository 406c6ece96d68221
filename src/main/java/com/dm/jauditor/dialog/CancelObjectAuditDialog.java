/*
 * Modal dialog that loads the audits set on one schema object, found by catalog, schema, name and
 * type code, and lists them in a CancelAuditPanel with six column headings. If the query throws
 * SQLException, the message goes to standard output and the panel is still built.
 */
package com.dm.jauditor.dialog;

import com.dm.JmDatabase;
import com.dm.jauditor.panel.CancelAuditPanel;
import com.dm.jauditor.util.DBUtil;

import java.awt.Frame;
import java.sql.SQLException;
import java.util.Vector;

/**
 * Cancels audits on a table, view or procedure: lists the rows of DBUtil.getSchemaObjectAudit.
 */
public class CancelObjectAuditDialog extends BaseDialog
{
    public CancelAuditPanel panel;

    /**
     * @param objectType 1 table, 2 view, 3 procedure or function
     */
    public CancelObjectAuditDialog(Frame owner, String title, JmDatabase jmDb, String catalogName, String schemaName, String objectName, int objectType)
    {
        super(owner, title, true);
        // Left null when getSchemaObjectAudit throws, and handed to the panel that way.
        Vector dataVector = null;
        try
        {
            dataVector = DBUtil.getSchemaObjectAudit(jmDb, catalogName, schemaName, objectName, objectType);
        }
        catch (SQLException e)
        {
            System.out.println("in CancelObjectAuditDialog, " + e.toString());
        }
        panel = new CancelAuditPanel(this, dataVector, new String[] {
            "message.audit.column.databaseName", "message.audit.column.auditSchema",
            "message.audit.column.auditObject", "message.audit.column.auditType",
            "message.audit.column.userName", "message.audit.column.auditCondition" });
        setPanel(panel);
    }
}
