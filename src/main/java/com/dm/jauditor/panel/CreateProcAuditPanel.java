/*
 * Builds the body of a dialog that composes an AUDIT statement for EXECUTE on one stored procedure
 * or function, and shows the audits already set on that object. The constructor stores the
 * connection, schema, object name and kind. It then lays out a general tab holding an audit-type
 * checkbox, a user list filled from sysdba.sysusers, a condition list and a read-only table of
 * existing audits from DBUtil. The nested ProcAuditTypePanel reads the owner's user list and
 * connection to tick and lock its checkbox when a matching audit already exists, and it is
 * refreshed each time the selected user changes. Pressing OK builds the statement into auditSQL,
 * sets the confirmed flag and disposes the dialog, so the caller reads isConfirmed and getAuditSQL
 * once the dialog closes.
 */
package com.dm.jauditor.panel;

import com.dm.JmDatabase;
import com.dm.jauditor.Constant;
import com.dm.jauditor.cfg.HelpConstant;
import com.dm.jauditor.dialog.CreateProcAuditDialog;
import com.dm.jauditor.util.DBUtil;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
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
import javax.swing.border.Border;
import javax.swing.table.DefaultTableModel;

public class CreateProcAuditPanel extends JPanel implements ActionListener {
    private ResourceBundle res = Constant.res;
    private BorderLayout borderLayout1 = new BorderLayout();
    private Border border1 = BorderFactory.createLineBorder(Color.gray, 2);
    private JPanel nPanel = new JPanel();
    private JPanel wPanel = new JPanel();
    private JPanel ePanel = new JPanel();
    private JPanel sPanel = new JPanel();
    private JPanel cPanel = new JPanel();
    private BorderLayout borderLayout2 = new BorderLayout();
    private JTabbedPane jTabbedPane = new JTabbedPane();
    private JPanel generalPanel = new JPanel();
    private BorderLayout borderLayout3 = new BorderLayout();
    private JPanel nnPanel = new JPanel();
    private JPanel wwPanel = new JPanel();
    private JPanel eePanel = new JPanel();
    private JPanel ssPanel = new JPanel();
    private JPanel ccPanel = new JPanel();
    private BorderLayout borderLayout4 = new BorderLayout();
    private JPanel typePanel = new JPanel();
    private JPanel jPanel2 = new JPanel();
    private JLabel typeLabel = new JLabel(res.getString("message.audit.chooseAuditType"));
    private BorderLayout borderLayout5 = new BorderLayout();
    /**
     * Created in jbInit after the combo boxes exist, because its setCheckBoxes reads the owner's
     * user combo box and connection fields directly.
     */
    private ProcAuditTypePanel auditTypePanel;
    private BorderLayout borderLayout6 = new BorderLayout();
    private JPanel userPanel = new JPanel();
    private JPanel jPanel3 = new JPanel();
    private JPanel auditPanel = new JPanel();
    private JPanel auditWest = new JPanel();
    private JScrollPane auditSettedPanel = null;
    private JPanel northPanel = new JPanel();
    private JLabel auditSettedLabel = new JLabel(res.getString("title.audit.settedAudit"));
    private JTable auditTable = null;
    private DefaultTableModel tableModel = null;
    private Vector dataVector = null;
    private Vector columnIdentifiers = null;
    private JLabel userLabel = new JLabel(res.getString("message.audit.chooseAuditUser"));
    private BorderLayout borderLayout7 = new BorderLayout();
    private BorderLayout borderLayout8 = new BorderLayout();
    private JPanel conditionPanel = new JPanel();
    private JPanel jPanel4 = new JPanel();
    private JLabel conditionLabel = new JLabel(res.getString("message.audit.chooseAuditCondition"));
    private BorderLayout borderLayout9 = new BorderLayout();
    private JPanel buttonPanel = new JPanel(new BorderLayout());
    private JPanel helpPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
    private JPanel normalPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
    private JButton helpButton = new JButton();
    private JButton okButton = new JButton();
    private JButton cancelButton = new JButton();
    private JmDatabase jmDb;
    /**
     * Disposed by OK, Cancel and Escape; OK and Cancel call dispose without a null check, so they
     * need a non-null dialog.
     */
    CreateProcAuditDialog dlg;
    private String schemaName;
    private String procName;
    /**
     * Arrives as 3 or 4; jbInit rewrites 4 to 3 after choosing the column header.
     */
    private int type;
    private JComboBox auditUserComboBox = new JComboBox();
    private JComboBox auditConditionComboBox = new JComboBox();
    /**
     * Starts empty and is only appended to, in okButton_actionPerformed.
     */
    private String auditSQL = "";
    private boolean confirmed = false;

    /**
     * Any exception from jbInit is printed and swallowed, so the panel can be left partly built
     * rather than failing the caller.
     */
    public CreateProcAuditPanel(CreateProcAuditDialog dlg, JmDatabase jmDb, String schemaName, String procName, int type) {
        try {
            this.jmDb = jmDb;
            this.dlg = dlg;
            this.schemaName = schemaName;
            this.procName = procName;
            this.type = type;
            jbInit();
        } catch(Exception ex) {
            ex.printStackTrace();
        }
    }

    // Component initialization
    private void jbInit() throws Exception {
        this.setLayout(borderLayout1);
        cPanel.setLayout(borderLayout2);
        generalPanel.setLayout(borderLayout3);
        ccPanel.setLayout(borderLayout4);
        typePanel.setLayout(borderLayout5);
        this.setPreferredSize(new Dimension(600, 600));
        typeLabel.setPreferredSize(new Dimension(100, 16));
        jPanel2.setLayout(borderLayout6);
        userLabel.setPreferredSize(new Dimension(100, 16));
        userPanel.setLayout(borderLayout7);
        jPanel3.setLayout(borderLayout8);
        conditionLabel.setPreferredSize(new Dimension(100, 16));
        conditionPanel.setLayout(borderLayout9);
        okButton.setText(res.getString("Common.OK"));
        cancelButton.setText(res.getString("Common.Cancel"));
        this.add(nPanel, BorderLayout.NORTH);
        this.add(wPanel, BorderLayout.WEST);
        this.add(ePanel, BorderLayout.EAST);
        this.add(sPanel, BorderLayout.SOUTH);
        this.add(cPanel, BorderLayout.CENTER);
        cPanel.add(jTabbedPane, BorderLayout.CENTER);
        cPanel.add(this.buttonPanel, BorderLayout.SOUTH);
        buttonPanel.add(helpPanel, BorderLayout.WEST);
        buttonPanel.add(this.normalPanel, BorderLayout.CENTER);
        helpButton.setText(res.getString("Common.help"));
        HelpConstant.showHelpOnButton(helpButton, "SET_AUDIT_HELP");
        helpPanel.add(helpButton);
        this.normalPanel.add(okButton, null);
        jTabbedPane.add(generalPanel, res.getString("Common.general"));
        generalPanel.setBorder(border1);
        generalPanel.add(nnPanel, BorderLayout.NORTH);
        generalPanel.add(wwPanel, BorderLayout.WEST);
        generalPanel.add(eePanel, BorderLayout.EAST);
        generalPanel.add(ssPanel, BorderLayout.SOUTH);
        generalPanel.add(ccPanel, BorderLayout.CENTER);
        ccPanel.add(typePanel, BorderLayout.NORTH);
        ccPanel.add(jPanel2, BorderLayout.CENTER);
        jPanel2.add(userPanel, BorderLayout.NORTH);
        jPanel2.add(jPanel3, BorderLayout.CENTER);
        jPanel3.add(conditionPanel, BorderLayout.NORTH);

        columnIdentifiers = new Vector(0);
        columnIdentifiers.add(res.getString("message.audit.column.databaseName"));
        columnIdentifiers.add(res.getString("message.audit.column.auditSchema"));
        // Type 3 labels the third column as a procedure and type 4 as a function; 4 is then stored
        // back as 3, so the audit query below uses 3 for both kinds. Any other value adds no third
        // column.
        if(type == 3) {
            columnIdentifiers.add(res.getString("message.audit.column.auditProcedure"));
        } else if(type == 4) {
            columnIdentifiers.add(res.getString("message.audit.column.auditFunction"));
            type = 3;
        }
        columnIdentifiers.add(res.getString("message.audit.column.auditType"));
        columnIdentifiers.add(res.getString("message.audit.column.userName"));
        columnIdentifiers.add(res.getString("message.audit.column.auditCondition"));
        dataVector = null;
        try {
            // If the query throws, dataVector stays null; DefaultTableModel.setDataVector treats
            // null data as empty, so the table then shows only its headers.
            dataVector = DBUtil.getSchemaObjectAudit(jmDb, jmDb.currentCatalog, schemaName, procName, type);
        } catch(SQLException e) {
            System.out.println("in CancelDatabaseAuditPanel, " + e.toString());
        }
        tableModel = new DefaultTableModel();
        tableModel.setDataVector(dataVector, columnIdentifiers);
        auditTable = new JTable(tableModel);
        auditTable.setBackground(SystemColor.control);
        auditSettedPanel = new JScrollPane(auditTable);
        // Disabled so the listed audits cannot be edited or selected; the table is for display
        // only.
        auditTable.setEnabled(false);

        auditWest.setLayout(new BorderLayout());
        auditSettedLabel.setPreferredSize(new Dimension(100, 16));
        auditWest.add(auditSettedLabel);
        auditPanel.setLayout(new BorderLayout());
        auditPanel.add(northPanel, BorderLayout.NORTH);
        auditPanel.add(auditSettedPanel, BorderLayout.CENTER);
        auditPanel.add(auditWest, BorderLayout.WEST);
        jPanel3.add(auditPanel, BorderLayout.CENTER);

        conditionPanel.add(conditionLabel, BorderLayout.WEST);
        conditionPanel.add(this.auditConditionComboBox, BorderLayout.CENTER);
        jPanel3.add(jPanel4, BorderLayout.SOUTH);

        auditTypePanel = new ProcAuditTypePanel(this);
        typePanel.add(typeLabel, BorderLayout.WEST);
        userPanel.add(userLabel, BorderLayout.WEST);

        userPanel.add(auditUserComboBox, BorderLayout.CENTER);
        this.normalPanel.add(cancelButton, null);
        typePanel.add(auditTypePanel, BorderLayout.CENTER);
        buttonPanel.setPreferredSize(new Dimension(600, 35));

        // The user list is filled before the item listener is added at the listener setup below,
        // so adding entries does not fire setCheckBoxes; the explicit call after that listener
        // does the first refresh.
        initAuditUserComboBox();
        initAuditConditionComboBox();

        okButton.addActionListener(this);
        cancelButton.addActionListener(this);

        jTabbedPane.addKeyListener(new KeyAdapter() {
                    public void keyPressed(KeyEvent e) {
                    if(dlg != null && e.getKeyCode() == KeyEvent.VK_ESCAPE) {
                        dlg.dispose();
                    }
                }
        });

        jTabbedPane.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent e) {
                if(dlg != null && e.getKeyCode() == KeyEvent.VK_ESCAPE) {
                    dlg.dispose();
                }
            }
        });

        auditTypePanel.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent e) {
                if(dlg != null && e.getKeyCode() == KeyEvent.VK_ESCAPE) {
                    dlg.dispose();
                }
            }
        });

        auditUserComboBox.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent e) {
                if(dlg != null && e.getKeyCode() == KeyEvent.VK_ESCAPE) {
                    dlg.dispose();
                }
            }
        });

        // Each change of the selected user re-evaluates whether EXECUTE is already audited for
        // that user.
        auditUserComboBox.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                auditTypePanel.setCheckBoxes();
            }
        });
        auditTypePanel.setCheckBoxes();

        auditConditionComboBox.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent e) {
                if(dlg != null && e.getKeyCode() == KeyEvent.VK_ESCAPE) {
                    dlg.dispose();
                }
            }
        });

        helpButton.addKeyListener(new KeyAdapter() {
                    public void keyPressed(KeyEvent e) {
                    if(dlg != null && e.getKeyCode() == KeyEvent.VK_ESCAPE) {
                        dlg.dispose();
                    }
                }
        });



        // With focus on OK, Enter acts like a click and Escape cancels, without going through
        // actionPerformed.
        okButton.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent e) {
                if(e.getKeyCode() == KeyEvent.VK_ESCAPE) {
                    cancelButton_actionPerformed();
                } else if (e.getKeyCode() == KeyEvent.VK_ENTER) {
                    okButton_actionPerformed();
                }
            }
        });
        // On the Cancel button both Escape and Enter cancel.
        cancelButton.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent e) {
                if(e.getKeyCode() == KeyEvent.VK_ESCAPE || e.getKeyCode() == KeyEvent.VK_ENTER) {
                    cancelButton_actionPerformed();
                }
            }
        });
    }

    public void initAuditUserComboBox() {
        // Index 0 stands for all users; okButton_actionPerformed and setCheckBoxes test the index,
        // not this text, so the label can change safely.
        auditUserComboBox.addItem("All USERS");

        ResultSet rs = null;
        try {
            // On a query failure only the all-users entry remains; the result set is closed in the
            // finally block either way.
            rs = jmDb.executeQuery("select username, userid from sysdba.sysusers");
            while(rs.next()) {
                auditUserComboBox.addItem(rs.getString(1));
            }
        } catch (SQLException e) {
            System.out.println("In ChooseUserPanel, " + e.toString());
        } finally {
            try {
                if (rs != null) {
                    rs.close();
                }
            } catch (SQLException ex) {
            }
        }
    }

    public void initAuditConditionComboBox() {
        // Entry order fixes the index mapping used in okButton_actionPerformed: index 0 adds no
        // clause, 1 adds WHENEVER SUCCESSFUL and 2 adds WHENEVER NOT SUCCESSFUL.
        auditConditionComboBox.addItem(res.getString("message.audit.condition3"));
        auditConditionComboBox.addItem(res.getString("message.audit.condition1"));
        auditConditionComboBox.addItem(res.getString("message.audit.condition0"));
    }

    /**
     * Only OK and Cancel register this listener, so any source other than OK is treated as Cancel.
     */
    public void actionPerformed(ActionEvent e) {
        if (e.getSource() == okButton) {
            okButton_actionPerformed();
        } else {
            cancelButton_actionPerformed();
        }
    }

    /**
     * Example: schema S, object P, user U at index 2 and condition index 1 give "AUDIT EXECUTE ON
     * S.P BY U WHENEVER SUCCESSFUL"; with index 0 in both lists it is just "AUDIT EXECUTE ON S.P".
     */
    final void okButton_actionPerformed() {
        // isAnySelected is false both when the box is unticked and when it is locked by an
        // existing audit, so either case shows the warning and leaves the dialog open.
        if(!auditTypePanel.isAnySelected()) {
            JOptionPane.showMessageDialog(this, res.getString("message.audit.error1"), "JAuditor", JOptionPane.WARNING_MESSAGE);
        } else {
            // auditSQL is only appended to here, and the dialog is disposed right after a
            // successful build, so the statement is built once per panel.
            auditSQL = auditSQL + "AUDIT ";
            auditSQL = auditSQL + auditTypePanel.getAuditTypes();
            auditSQL = auditSQL + " ON ";
            auditSQL = auditSQL + schemaName;
            auditSQL = auditSQL + ".";
            auditSQL = auditSQL + procName;
            // Index 0 is the all-users entry, so the BY clause is left out and the audit applies
            // without naming a user.
            if(auditUserComboBox.getSelectedIndex() != 0) {
                auditSQL = auditSQL + " BY ";
                auditSQL = auditSQL + auditUserComboBox.getSelectedItem().toString();
            }

            switch(auditConditionComboBox.getSelectedIndex()) {
            case 1:
                auditSQL = auditSQL + " WHENEVER SUCCESSFUL";
                break;
           case 2:
                auditSQL = auditSQL + " WHENEVER NOT SUCCESSFUL";
                break;
            default:
                break;
            }
            // Set only on this path; Cancel and Escape leave it false, which tells the caller to
            // ignore auditSQL.
            confirmed = true;
            dlg.dispose();
        }
    }

    final void cancelButton_actionPerformed() {
        dlg.dispose();
    }

    public boolean isConfirmed() {
        return  confirmed;
    }

    public String getAuditSQL() {
        return auditSQL;
    }

    /**
     * Holds the single EXECUTE checkbox and decides, from the owner's state and the existing
     * audits, whether it can still be chosen.
     */
    public static class ProcAuditTypePanel extends JPanel {
        private JCheckBox executeBox;
        private JPanel panel;
        final CreateProcAuditPanel owner;

        public ProcAuditTypePanel(CreateProcAuditPanel owner) {
            this.owner = owner;
            executeBox = new JCheckBox("EXECUTE");
            panel = new JPanel();
            // A one-cell grid so the checkbox fills the bordered panel.
            setLayout(new GridLayout(1, 1));
            setBorder(BorderFactory.createLineBorder(Color.gray, 1));
            add(executeBox);
            setPreferredSize(new Dimension(480, 30));
            // Escape on the checkbox closes the owner's dialog, matching the other fields.
            executeBox.addKeyListener(new KeyAdapter() {
                public void keyPressed(KeyEvent e) {
                    if(owner.dlg != null && e.getKeyCode() == KeyEvent.VK_ESCAPE) {
                        owner.dlg.dispose();
                    }
                }
            });
        }

        /**
         * Rebuilds the checkbox state for the user now chosen in the owner's user list; called
         * once from jbInit and again on each item change.
         */
        public void setCheckBoxes() {
            Vector dataVector = null;
            String userName = owner.auditUserComboBox.getSelectedItem().toString();
            // Index 0 maps to an empty name, so with all users chosen only audit rows whose user
            // column is empty count as matches.
            if(owner.auditUserComboBox.getSelectedIndex() == 0) {
                userName = "";
            }

            // Reset first so a lock left from the previously selected user does not carry over.
            executeBox.setEnabled(true);
            executeBox.setSelected(false);

            // When DBUtil.isAuditAll reports true, the box is shown ticked but disabled and the
            // existing rows are not consulted.
            if(DBUtil.isAuditAll(owner.jmDb)) {
                executeBox.setEnabled(false);
                executeBox.setSelected(true);
                return;
            }
            try {
                // Type 3 is passed for both procedures and functions, the same value jbInit
                // queries with. A thrown SQLException is ignored and leaves dataVector null.
                dataVector = DBUtil.getSchemaObjectAudit(owner.jmDb, owner.jmDb.currentCatalog, owner.schemaName, owner.procName, 3);
            } catch(SQLException e) {
            }
            // With no data the box stays enabled and unticked, so the user can still request the
            // audit.
            if(dataVector == null) {
                return;
            }
            for(int i = 0; i < dataVector.size(); i++) {
                // Index 4 is the user-name column in the header order database, schema, object,
                // type, user, condition. Example: with user U chosen, a row whose user is "" or
                // "U" ticks and locks the box; with all users chosen only a "" row does.
                if(((Vector)dataVector.get(i)).get(4).equals("") || ((Vector)dataVector.get(i)).get(4).equals(userName)) {
                    executeBox.setSelected(true);
                    executeBox.setEnabled(false);
                }
            }
        }

        //用来判断是否有构造语句的信息
        public boolean isAnySelected() {
            // A ticked but disabled box means the audit already exists, so only a ticked, enabled
            // box counts as a new request.
            return executeBox.isSelected() && executeBox.isEnabled();
        }

        //构建审计语句
        public String getAuditTypes() {
            // Returns "" for a locked box; okButton_actionPerformed calls this only after
            // isAnySelected confirmed the box is enabled, so there it always yields EXECUTE.
            String auditTypes = "EXECUTE";
            if(!executeBox.isEnabled()) {
                return "";
            }
            return auditTypes;
        }
    }

}
