package com.dm.jauditor.dialog;

import com.dm.JmDatabase;
import com.dm.jauditor.MainFrame;
import com.dm.jauditor.object.SimpleNode;
import com.dm.jauditor.panel.CreateOrEditUserPanel;

import java.awt.Frame;

import javax.swing.JDialog;

/**
 * Dialog hosting a CreateOrEditUserPanel; type 0 creates an auditor user under the given Users
 * node, type 1 manages the given User.
 */
public class CreateOrEditUserDialog extends JDialog
{
    public CreateOrEditUserPanel panel;

    public CreateOrEditUserDialog(Frame owner, String title, boolean modal, SimpleNode node,
            JmDatabase jmDb, int type, boolean auditUser)
    {
        super(owner, title, modal);
        panel = new CreateOrEditUserPanel(this, node, jmDb, type, (MainFrame) owner, auditUser);
        this.getContentPane().add(panel);
        this.pack();
    }
}
