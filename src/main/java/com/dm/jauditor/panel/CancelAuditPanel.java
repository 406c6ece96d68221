/*
 * Shows rows in a table whose trailing column is an editable check box, inside a dialog the caller
 * owns. OK and Cancel both close that dialog through actionPerformed; only OK sets confirmed,
 * after committing any open cell edit. Once the dialog is gone the caller reads isConfirmed and
 * then getSelectedDataVector, which scans the model for rows whose last element is Boolean.TRUE.
 * The static buttonBar builds the Help / OK / Cancel strip that CreateTableAuditPanel reuses.
 */
package com.dm.jauditor.panel;

import com.dm.jauditor.Constant;
import com.dm.jauditor.cfg.HelpConstant;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

/**
 * Lists audit rows as DBUtil reads them (last element a Boolean) with a check column, for the
 * cancel-audit dialogs.
 */
public class CancelAuditPanel extends JPanel implements ActionListener {
    private ResourceBundle res = Constant.res;
    private JDialog dlg;
    private DefaultTableModel tableModel;
    private JTable auditTable;
    private JButton helpButton = new JButton();
    private JButton okButton = new JButton();
    private JButton cancelButton = new JButton();
    /**
     * Stays false unless OK was pressed, so a dialog closed by Cancel reads as not confirmed.
     */
    private boolean confirmed = false;

    /**
     * @param dataVector the rows, or null for none
     * @param columnKeys resource keys of the headers of all columns but the last (check) one
     */
    public CancelAuditPanel(JDialog dlg, Vector dataVector, String[] columnKeys) {
        this.dlg = dlg;
        // There are columnKeys.length + 1 headers: with three keys the check column is index 3,
        // which must line up with the Boolean each row carries last.
        Vector columnIdentifiers = new Vector(0);
        for (int i = 0; i < columnKeys.length; i++) {
            columnIdentifiers.add(res.getString(columnKeys[i]));
        }
        columnIdentifiers.add(res.getString("title.audit.selected"));

        // Only the check column can be edited; it shows as a check box.
        tableModel = new DefaultTableModel() {
            public Class getColumnClass(int column) {
                // The last column reports Boolean.class so JTable renders and edits it as a check
                // box; the others use the default object renderer.
                return column == getColumnCount() - 1 ? Boolean.class : Object.class;
            }

            public boolean isCellEditable(int row, int column) {
                return column == getColumnCount() - 1;
            }
        };
        tableModel.setDataVector(dataVector, columnIdentifiers);
        auditTable = new JTable(tableModel);

        JPanel buttonPanel = buttonBar(helpButton, okButton, cancelButton, this);

        this.setLayout(new BorderLayout(0, 5));
        this.setPreferredSize(new Dimension(600, 400));
        this.setBorder(BorderFactory.createEmptyBorder(10, 10, 0, 10));
        this.add(new JLabel(res.getString("title.audit.settedAudit")), BorderLayout.NORTH);
        this.add(new JScrollPane(auditTable), BorderLayout.CENTER);
        this.add(buttonPanel, BorderLayout.SOUTH);
    }

    public void actionPerformed(ActionEvent e) {
        if (e.getSource() == okButton) {
            // A check box still under edit may not have written its value into the model yet;
            // stopping the editor commits it so getSelectedDataVector sees the last click.
            if (auditTable.isEditing()) {
                auditTable.getCellEditor().stopCellEditing();
            }
            confirmed = true;
        }
        // Reached for both buttons: Cancel just closes, leaving confirmed false.
        dlg.dispose();
    }

    public boolean isConfirmed() {
        return confirmed;
    }

    /**
     * The checked rows, each as DBUtil read it.
     */
    public Vector getSelectedDataVector() {
        Vector selected = new Vector(0);
        Vector rows = tableModel.getDataVector();
        for (int i = 0; i < rows.size(); i++) {
            Vector row = (Vector) rows.get(i);
            // Boolean.TRUE.equals leaves out rows whose last element is null, false or not a
            // Boolean.
            if (Boolean.TRUE.equals(row.lastElement())) {
                selected.add(row);
            }
        }
        return selected;
    }

    /**
     * The audit panels' button bar: Help on the left, OK and Cancel on the right.
     */
    static JPanel buttonBar(JButton helpButton, JButton okButton, JButton cancelButton, ActionListener listener) {
        ResourceBundle res = Constant.res;
        helpButton.setText(res.getString("Common.help"));
        HelpConstant.showHelpOnButton(helpButton, "SET_AUDIT_HELP");
        okButton.setText(res.getString("Common.OK"));
        cancelButton.setText(res.getString("Common.Cancel"));
        // Only OK and Cancel get the listener, so the listener sees just these two sources; the
        // Help button is handed to HelpConstant instead.
        okButton.addActionListener(listener);
        cancelButton.addActionListener(listener);
        JPanel helpPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        helpPanel.add(helpButton);
        JPanel normalPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        normalPanel.add(okButton);
        normalPanel.add(cancelButton);
        JPanel buttonPanel = new JPanel(new BorderLayout());
        buttonPanel.add(helpPanel, BorderLayout.WEST);
        buttonPanel.add(normalPanel, BorderLayout.CENTER);
        return buttonPanel;
    }
}
