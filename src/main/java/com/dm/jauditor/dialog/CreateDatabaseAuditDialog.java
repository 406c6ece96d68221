package com.dm.jauditor.dialog;

import com.dm.JmDatabase;
import com.dm.jauditor.panel.CreateDatabaseAuditPanel;

import java.awt.Frame;

/**
 * Sets a database-level audit; hosts a CreateDatabaseAuditPanel.
 */
public class CreateDatabaseAuditDialog extends BaseDialog
{
    public CreateDatabaseAuditPanel panel;

    /**
     * @param userName "" for all users; a name locks the user choice
     */
    public CreateDatabaseAuditDialog(Frame owner, String title, JmDatabase jmDb, String databaseName, String userName)
    {
        super(owner, title, true);
        panel = new CreateDatabaseAuditPanel(this, jmDb, databaseName, userName);
        setPanel(panel);
    }
}
