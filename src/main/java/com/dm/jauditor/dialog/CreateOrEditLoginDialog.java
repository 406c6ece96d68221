/*
 * Plain JDialog, without the BaseDialog button bar or Esc handling, that puts a
 * CreateOrEditLoginPanel in its content pane and sizes itself to that panel with pack. The panel
 * gets this dialog as owner, along with the connection, type and login.
 */
package com.dm.jauditor.dialog;

import com.dm.JmDatabase;
import com.dm.jauditor.object.Login;
import com.dm.jauditor.panel.CreateOrEditLoginPanel;

import java.awt.Frame;

import javax.swing.JDialog;

/**
 * Dialog hosting a CreateOrEditLoginPanel; type 0 creates a login, type 1 edits the given one.
 */
public class CreateOrEditLoginDialog extends JDialog
{
    public CreateOrEditLoginPanel panel;

    public CreateOrEditLoginDialog(Frame owner, String title, boolean modal, JmDatabase jmDb,
            int type, Login login, boolean auditFlag)
    {
        super(owner, title, modal);
        panel = new CreateOrEditLoginPanel(this, jmDb, type, login);
        this.getContentPane().add(panel);
        this.pack();
    }
}
