/*
 * Builds one AUDIT statement for a schema object from four type check boxes, a user combo and a
 * condition combo. These sit above a read-only table of the audits that DBUtil reports as already
 * set on that object. Cancel just closes the dialog; OK checks that at least one type is ticked,
 * composes the text, stores it in auditSQL, sets confirmed and closes. Nothing is executed here:
 * the caller reads isConfirmed and then getAuditSQL once the dialog has closed.
 */
package com.dm.jauditor.panel;

import com.dm.JmDatabase;
import com.dm.jauditor.Constant;
import com.dm.jauditor.cfg.HelpConstant;
import com.dm.jauditor.dialog.CreateTableAuditDialog;
import com.dm.jauditor.util.DBUtil;
import com.dm.jauditor.util.StringUtil;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

/**
 * Sets an INSERT / SELECT / DELETE / UPDATE audit on a table (type 1) or view (type 2).
 */
public class CreateTableAuditPanel extends JPanel implements ActionListener {
    /**
     * The order sets both the check box order and the order of the types in the statement.
     */
    private static final String[] AUDIT_TYPES = { "INSERT", "SELECT", "DELETE", "UPDATE" };

    private ResourceBundle res = Constant.res;
    /**
     * typeBoxes[i] stands for AUDIT_TYPES[i].
     */
    private JCheckBox[] typeBoxes = new JCheckBox[AUDIT_TYPES.length];
    private JComboBox auditUserComboBox = new JComboBox();
    private JComboBox auditConditionComboBox = new JComboBox();
    private JButton helpButton = new JButton();
    private JButton okButton = new JButton();
    private JButton cancelButton = new JButton();
    private CreateTableAuditDialog dlg;
    private JmDatabase jmDb;
    private String schemaName;
    private String objectName;
    /**
     * Passed only to DBUtil.getSchemaObjectAudit to pick the existing audits.
     */
    private int objectType;
    /**
     * Stays "" unless OK produces a statement.
     */
    private String auditSQL = "";
    private boolean confirmed = false;

    public CreateTableAuditPanel(CreateTableAuditDialog dlg, JmDatabase jmDb, String schemaName, String objectName, int objectType) {
        this.dlg = dlg;
        this.jmDb = jmDb;
        this.schemaName = schemaName;
        this.objectName = objectName;
        this.objectType = objectType;
        jbInit();
    }

    private void jbInit() {
        this.setLayout(new BorderLayout());
        this.setPreferredSize(new Dimension(600, 500));
        this.setBorder(BorderFactory.createEmptyBorder(10, 10, 0, 10));

        JPanel typePanel = new JPanel(new GridLayout(1, AUDIT_TYPES.length));
        typePanel.setBorder(BorderFactory.createLineBorder(Color.gray, 1));
        for (int i = 0; i < AUDIT_TYPES.length; i++) {
            typeBoxes[i] = new JCheckBox(AUDIT_TYPES[i]);
            typePanel.add(typeBoxes[i]);
        }
        // Both combos are filled before being placed in choosePanel.
        initAuditUserComboBox();
        initAuditConditionComboBox();

        JPanel choosePanel = new JPanel(new GridLayout(3, 1, 0, 5));
        choosePanel.add(labelled("message.audit.chooseAuditType", typePanel));
        choosePanel.add(labelled("message.audit.chooseAuditUser", auditUserComboBox));
        choosePanel.add(labelled("message.audit.chooseAuditCondition", auditConditionComboBox));

        // The audits already set on the object, read only.
        Vector columnIdentifiers = new Vector(0);
        columnIdentifiers.add(res.getString("message.audit.column.databaseName"));
        columnIdentifiers.add(res.getString("message.audit.column.auditSchema"));
        columnIdentifiers.add(res.getString("message.audit.column.auditObject"));
        columnIdentifiers.add(res.getString("message.audit.column.auditType"));
        columnIdentifiers.add(res.getString("message.audit.column.userName"));
        columnIdentifiers.add(res.getString("message.audit.column.auditCondition"));
        // Stays null when the query throws; the error is only printed.
        Vector dataVector = null;
        try {
            dataVector = DBUtil.getSchemaObjectAudit(jmDb, jmDb.currentCatalog, schemaName, objectName, objectType);
        } catch (SQLException e) {
            System.out.println("in CreateTableAuditPanel, " + e.toString());
        }
        DefaultTableModel tableModel = new DefaultTableModel();
        tableModel.setDataVector(dataVector, columnIdentifiers);
        JTable auditTable = new JTable(tableModel);
        auditTable.setBackground(SystemColor.control);
        // Disabled so the list can be read but not selected or edited; the gray background marks
        // it as such.
        auditTable.setEnabled(false);
        JPanel auditPanel = new JPanel(new BorderLayout(0, 5));
        auditPanel.setBorder(BorderFactory.createEmptyBorder(10, 0, 0, 0));
        auditPanel.add(new JLabel(res.getString("title.audit.settedAudit")), BorderLayout.NORTH);
        auditPanel.add(new JScrollPane(auditTable), BorderLayout.CENTER);

        JPanel generalPanel = new JPanel(new BorderLayout());
        generalPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(Color.gray, 2),
                BorderFactory.createEmptyBorder(10, 10, 10, 10)));
        generalPanel.add(choosePanel, BorderLayout.NORTH);
        generalPanel.add(auditPanel, BorderLayout.CENTER);
        JTabbedPane jTabbedPane = new JTabbedPane();
        jTabbedPane.add(generalPanel, res.getString("Common.general"));

        JPanel buttonPanel = CancelAuditPanel.buttonBar(helpButton, okButton, cancelButton, this);

        this.add(jTabbedPane, BorderLayout.CENTER);
        this.add(buttonPanel, BorderLayout.SOUTH);
    }

    /**
     * A fixed 100-pixel label width makes the fields of the three rows start at the same x.
     */
    private JPanel labelled(String key, Component component) {
        JPanel row = new JPanel(new BorderLayout());
        JLabel label = new JLabel(res.getString(key));
        label.setPreferredSize(new Dimension(100, 16));
        row.add(label, BorderLayout.WEST);
        row.add(component, BorderLayout.CENTER);
        return row;
    }

    private void initAuditUserComboBox() {
        // Index 0 means all users: no BY clause.
        auditUserComboBox.addItem("All USERS");
        ResultSet rs = null;
        try {
            // Only the user name column is read; if the query fails, the combo holds just the
            // all-users entry.
            rs = jmDb.executeQuery("select username, userid from sysdba.sysusers");
            while (rs.next()) {
                auditUserComboBox.addItem(rs.getString(1));
            }
        } catch (SQLException e) {
            System.out.println("In CreateTableAuditPanel, " + e.toString());
        } finally {
            try {
                if (rs != null) {
                    rs.close();
                }
            } catch (SQLException ex) {
            }
        }
    }

    private void initAuditConditionComboBox() {
        // The order is what the switch in okButton_actionPerformed relies on.
        auditConditionComboBox.addItem(res.getString("message.audit.condition3"));
        auditConditionComboBox.addItem(res.getString("message.audit.condition1"));
        auditConditionComboBox.addItem(res.getString("message.audit.condition0"));
    }

    /**
     * This panel adds no listener to Help, so any other source here is Cancel, which closes
     * without confirming.
     */
    public void actionPerformed(ActionEvent e) {
        if (e.getSource() == okButton) {
            okButton_actionPerformed();
        } else {
            dlg.dispose();
        }
    }

    final void okButton_actionPerformed() {
        // Ticked types are joined with commas in AUDIT_TYPES order; e.g. INSERT and DELETE give
        // "INSERT,DELETE".
        StringBuffer types = new StringBuffer();
        for (int i = 0; i < AUDIT_TYPES.length; i++) {
            if (typeBoxes[i].isSelected()) {
                types.append(types.length() == 0 ? "" : ",").append(AUDIT_TYPES[i]);
            }
        }
        // With nothing ticked the warning shows and the dialog stays open, confirmed still false.
        if (types.length() == 0) {
            JOptionPane.showMessageDialog(this, res.getString("message.audit.error1"), "JAuditor", JOptionPane.WARNING_MESSAGE);
            return;
        }
        // Example: AUDIT INSERT,SELECT ON "S"."T" BY "U1" WHENEVER SUCCESSFUL
        StringBuffer sql = new StringBuffer().append("AUDIT ").append(types).append(" ON \"")
                .append(StringUtil.escapeIdentifier(schemaName)).append("\".\"").append(StringUtil.escapeIdentifier(objectName)).append("\"");
        // Any index above 0 is a real user name, quoted and escaped like the schema and object
        // names.
        if (auditUserComboBox.getSelectedIndex() != 0) {
            sql.append(" BY \"").append(StringUtil.escapeIdentifier(auditUserComboBox.getSelectedItem().toString())).append("\"");
        }
        // Index 0 (condition3) adds no WHENEVER clause, index 1 (condition1) adds WHENEVER
        // SUCCESSFUL, and index 2 (condition0) adds WHENEVER NOT SUCCESSFUL.
        switch (auditConditionComboBox.getSelectedIndex()) {
        case 1:
            sql.append(" WHENEVER SUCCESSFUL");
            break;
        case 2:
            sql.append(" WHENEVER NOT SUCCESSFUL");
            break;
        default:
            break;
        }
        // The statement is stored before confirmed is set, so a confirmed panel always has a
        // non-empty auditSQL.
        auditSQL = sql.toString();
        confirmed = true;
        dlg.dispose();
    }

    public boolean isConfirmed() {
        return confirmed;
    }

    public String getAuditSQL() {
        return auditSQL;
    }
}
