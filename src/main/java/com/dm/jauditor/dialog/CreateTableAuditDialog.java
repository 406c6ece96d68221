package com.dm.jauditor.dialog;

import com.dm.JmDatabase;
import com.dm.jauditor.panel.CreateTableAuditPanel;

import java.awt.Frame;

/**
 * Sets an audit on a table or view; hosts a CreateTableAuditPanel.
 */
public class CreateTableAuditDialog extends BaseDialog
{
    public CreateTableAuditPanel panel;

    /**
     * @param objectType 1 for a table, 2 for a view
     */
    public CreateTableAuditDialog(Frame owner, String title, JmDatabase jmDb, String schemaName, String objectName, int objectType)
    {
        super(owner, title, true);
        panel = new CreateTableAuditPanel(this, jmDb, schemaName, objectName, objectType);
        setPanel(panel);
    }
}
