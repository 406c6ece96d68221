package com.dm.jauditor.dialog;

import com.dm.JmDatabase;
import com.dm.jauditor.panel.CreateProcAuditPanel;

import java.awt.Frame;

/**
 * Sets an EXECUTE audit on a procedure or function; hosts a CreateProcAuditPanel.
 */
public class CreateProcAuditDialog extends BaseDialog
{
    public CreateProcAuditPanel panel;

    /**
     * @param type 3 for a procedure, 4 for a function
     */
    public CreateProcAuditDialog(Frame owner, String title, JmDatabase jmDb, String schemaName, String procName, int type)
    {
        super(owner, title, true);
        panel = new CreateProcAuditPanel(this, jmDb, schemaName, procName, type);
        setPanel(panel);
    }
}
