package com.dm.jauditor.dialog;

import com.dm.JmDatabase;
import com.dm.jauditor.object.AnalysisRule;
import com.dm.jauditor.panel.CreateOrEditAnalysisRulePanel;

import java.awt.Frame;

import javax.swing.JDialog;

/**
 * Dialog hosting the analysis-rule editor, to create a rule (type 1) or modify one (type 0).
 */
public class CreateOrEditAnalysisRuleDialog extends JDialog
{
    public CreateOrEditAnalysisRulePanel panel;

    public CreateOrEditAnalysisRuleDialog(Frame owner, String title, boolean modal, JmDatabase jmDb,
            AnalysisRule rule, int type, boolean flag)
    {
        super(owner, title, modal);
        panel = new CreateOrEditAnalysisRulePanel(this, jmDb, rule, type);
        getContentPane().add(panel);
        pack();
    }
}
