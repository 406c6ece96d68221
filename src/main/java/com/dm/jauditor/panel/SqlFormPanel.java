/*
 * Shared shell for form panels that build and run SQL: it holds the dialog, the database, the
 * action type, the OK button and the preview pane, and lays them out around a subclass form. A
 * subclass constructor calls super, builds its form and calls layoutForm once. layoutForm wires OK
 * to the subclass's okButton_actionPerformed(true), Cancel to closing the dialog, and the third
 * button to toggling the preview. needSave reports OK's enabled state, which the subclasses set.
 */
package com.dm.jauditor.panel;

import com.dm.JmDatabase;
import com.dm.jauditor.Constant;
import com.dm.jauditor.text.JAuditorTextPane;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Base of the login and auditor-user panels: a form above the OK, Cancel and show-SQL buttons
 * and the hidden SQL preview. dlg is null when the panel is a node pane.
 */
abstract class SqlFormPanel extends JPanel {
    /**
     * Subclasses treat any other action type as editing.
     */
    static final int CREATE_ACTION = 0;

    ResourceBundle res = Constant.res;

    JDialog dlg;

    JmDatabase jmDb;

    int actionType;

    /**
     * Package-visible so subclasses can enable it; needSave reads it.
     */
    JButton okButton = new JButton();

    private JButton cancelButton = new JButton();

    private JButton showOrHideButton = new JButton();

    private JScrollPane scrollPane = new JScrollPane();

    /**
     * Subclasses write each new statement here; layoutForm makes it read-only.
     */
    JAuditorTextPane sqlEditorPane = new JAuditorTextPane();

    SqlFormPanel(JDialog dlg, JmDatabase jmDb, int type) {
        this.dlg = dlg;
        this.jmDb = jmDb;
        this.actionType = type;
    }

    public abstract void okButton_actionPerformed(boolean needRefresh);

    /**
     * Lays out formPanel above the buttons and the preview, which is sqlHeight high when shown.
     */
    void layoutForm(JPanel formPanel, int sqlHeight) {
        JPanel northPanel = new JPanel(new BorderLayout());
        northPanel.add(formPanel, BorderLayout.NORTH);

        okButton.setText(res.getString("Common.OK"));
        cancelButton.setText(res.getString("Common.Cancel"));
        showOrHideButton.setText(res.getString("message.show.SQL"));
        JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttonPanel.add(okButton);
        // Cancel only closes the dialog, so a node pane has none.
        if (dlg != null)
            buttonPanel.add(cancelButton);
        buttonPanel.add(showOrHideButton);

        sqlEditorPane.setEditable(false);
        sqlEditorPane.setLineHighlightEnabled(false);
        sqlEditorPane.setCaretVisible(false);
        scrollPane.getViewport().add(sqlEditorPane, null);
        // A width of 0 leaves the width to BorderLayout, which stretches the pane across; only the
        // height comes from sqlHeight.
        scrollPane.setPreferredSize(new Dimension(0, sqlHeight));
        // Hidden until the show-SQL button is pressed.
        scrollPane.setVisible(false);
        JPanel southPanel = new JPanel(new BorderLayout());
        southPanel.add(buttonPanel, BorderLayout.NORTH);
        southPanel.add(scrollPane, BorderLayout.CENTER);

        this.setLayout(new BorderLayout(5, 5));
        this.add(northPanel, BorderLayout.CENTER);
        this.add(southPanel, BorderLayout.SOUTH);

        okButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                okButton_actionPerformed(true);
            }
        });
        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Cancel is added only when dlg is non-null, so dlg is set whenever this runs.
                dlg.dispose();
            }
        });
        showOrHideButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                showOrHideSQL();
            }
        });
    }

    private void showOrHideSQL() {
        scrollPane.setVisible(!scrollPane.isVisible());
        showOrHideButton.setText(res.getString(scrollPane.isVisible() ? "message.hide.SQL"
                : "message.show.SQL"));
        // A dialog is re-packed so it grows or shrinks with the preview; a node pane has no window
        // to pack, so it only re-lays out.
        if (dlg != null)
            dlg.pack();
        else
            revalidate();
    }

    /**
     * True only while the OK button is enabled.
     */
    public boolean needSave() {
        return okButton.isEnabled();
    }
}
