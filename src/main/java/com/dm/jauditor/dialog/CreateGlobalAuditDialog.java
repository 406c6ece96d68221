/*
 * Modal dialog whose body is a CreateGlobalAuditPanel, built with this dialog as its owner
 * together with the connection, database name and user name passed in.
 */
package com.dm.jauditor.dialog;

import com.dm.JmDatabase;
import com.dm.jauditor.panel.CreateGlobalAuditPanel;

import java.awt.Frame;

/**
 * Sets a global (server-level) audit; hosts a CreateGlobalAuditPanel.
 */
public class CreateGlobalAuditDialog extends BaseDialog
{
    public CreateGlobalAuditPanel panel;

    public CreateGlobalAuditDialog(Frame owner, String title, JmDatabase jmDb, String databaseName, String userName)
    {
        super(owner, title, true);
        panel = new CreateGlobalAuditPanel(this, jmDb, databaseName, userName);
        setPanel(panel);
    }
}
