/*
 * Builds an SQL statement for an audit login from the form fields and runs it. The constructor
 * fills the database list and, in edit mode, reads the stored login into oldDbName and oldLimits
 * through statusInit. faceInit then creates the limit panels from the texts that were read, and
 * the first preview is computed. Every caret or item change calls getLoginSql twice, once to
 * enable OK and once for the preview, so both reflect the same text. After a successful edit the
 * new values become the stored baseline, so the next diff starts from what was just saved.
 */
package com.dm.jauditor.panel;

import com.dm.JmDatabase;
import com.dm.jauditor.MainFrame;
import com.dm.jauditor.dialog.CreateOrEditLoginDialog;
import com.dm.jauditor.object.Login;
import com.dm.jauditor.object.SimpleNode;
import com.dm.jauditor.util.StringUtil;

import java.awt.GridLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;

/**
 * Form for creating (type 0) or editing (type 1) an audit login: name, password, default
 * database, role and the resource limits, with a preview of the CREATE LOGIN or ALTER LOGIN
 * statement. In edit mode only what differs from the stored row goes into the statement.
 */
public class CreateOrEditLoginPanel extends SqlFormPanel {
    /**
     * LIMIT_NAMES and LIMIT_MAX are parallel by index; each name is used verbatim, both as a
     * SYSLOGINS column in statusInit and as a LIMIT keyword in getLoginSql.
     */
    private static final String[] LIMIT_NAMES = { "SESSION_PER_USER",
            "CONNECT_IDLE_TIME", "FAILED_LOGIN_ATTEMPS", "PASSWORD_LIFE_TIME",
            "PASSWORD_REUSE_TIME", "PASSWORD_REUSE_MAX", "PASSWORD_LOCK_TIME",
            "PASSWORD_GRACE_TIME" };

    private static final int[] LIMIT_MAX = { 32768, 1440, 100, 365, 365, 32768,
            1440, 30 };

    /**
     * Set only after a successful CREATE, for the caller to check.
     */
    private boolean isLoginCreated = false;

    private JTextField nameTF = new JTextField();

    private JPasswordField passwordField = new JPasswordField();

    private JComboBox dbComboBox = new JComboBox();

    /**
     * Disabled in edit mode; getLoginSql never puts the role into ALTER LOGIN.
     */
    private JComboBox roleComboBox = new JComboBox(new String[] {
            "SYS_AUDIT_ADMIN", "SYS_AUDIT_OPER" });

    /**
     * Filled in faceInit; getLoginSql dereferences every element, so nothing may call it before
     * faceInit has run.
     */
    private ResourceRestrictOptionPanel[] limitPanels = new ResourceRestrictOptionPanel[LIMIT_NAMES.length];

    /**
     * Stored values in edit mode ("UNLIMITED" for a NULL limit); empty in create mode, so every
     * filled limit counts as a change.
     */
    private String oldDbName = null;

    /**
     * Index-parallel to LIMIT_NAMES; each entry is set to "" in the constructor before statusInit
     * may overwrite it.
     */
    private String[] oldLimits = new String[LIMIT_NAMES.length];

    /**
     * dlg is null when the panel is a node pane; login is null when creating.
     */
    public CreateOrEditLoginPanel(CreateOrEditLoginDialog dlg, JmDatabase jmDb,
            int type, Login login) {
        super(dlg, jmDb, type);
        String[] limitTexts = new String[LIMIT_NAMES.length];
        for (int i = 0; i < LIMIT_NAMES.length; i++) {
            oldLimits[i] = "";
            limitTexts[i] = "";
        }
        try {
            // The list is filled before faceInit attaches any item listener, so adding items
            // triggers no SQL rebuild, and it is complete before setSelectedItem picks the stored
            // name.
            ResultSet rs = jmDb
                    .executeQuery("SELECT NAME FROM SYSTEM.SYSDBA.SYSDATABASES ORDER BY ID");
            while (rs.next())
                dbComboBox.addItem(rs.getString(1));
            rs.close();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        if (actionType != CREATE_ACTION) {
            nameTF.setText(login.getLoginName());
            nameTF.setEditable(false);
            roleComboBox.setEnabled(false);
            // statusInit must run before faceInit, which builds the limit panels from limitTexts,
            // and before the stored database is selected.
            statusInit(limitTexts);
            dbComboBox.setSelectedItem(oldDbName);
        }
        faceInit(limitTexts);
        // Called only after faceInit, because both calls read limitPanels.
        setOkButtonEnabled();
        setSqlEditorPaneText();
    }

    /**
     * Reads the login's row: default database name, role name and the limits.
     */
    private void statusInit(String[] limitTexts) {
        // Column order is database name, role name, then one column per limit, so limit i sits at
        // column 3 + i; e.g. PASSWORD_LIFE_TIME (i = 3) is column 6. The LEFT JOINs keep the login
        // row when its default database or role has no match, giving NULL there.
        StringBuffer sql = new StringBuffer("SELECT D.NAME, R.ROLENAME");
        for (int i = 0; i < LIMIT_NAMES.length; i++)
            sql.append(", L.").append(LIMIT_NAMES[i]);
        sql.append(" FROM SYSTEM.SYSDBA.SYSLOGINS L")
                .append(" LEFT JOIN SYSTEM.SYSDBA.SYSDATABASES D ON D.ID = L.DEFAULTDB")
                .append(" LEFT JOIN SYSTEM.SYSDBA.SYSROLES R ON R.ROLEID = L.SYSRID")
                .append(" WHERE L.NAME = ?");
        try {
            PreparedStatement ps = jmDb.getJdbcConnection().prepareStatement(
                    sql.toString());
            ps.setString(1, nameTF.getText());
            ResultSet rs = ps.executeQuery();
            // When no row matches, oldDbName stays null and the limits stay "", so the form
            // behaves like create mode but with the name locked.
            if (rs.next()) {
                oldDbName = rs.getString(1);
                roleComboBox.setSelectedItem(rs.getString(2));
                for (int i = 0; i < LIMIT_NAMES.length; i++) {
                    String value = rs.getString(3 + i);
                    // ResourceRestrictOptionPanel shows "0" as the checked no-limit box.
                    oldLimits[i] = value == null ? "UNLIMITED" : value;
                    limitTexts[i] = value == null ? "0" : value;
                }
            }
            // Closing the statement also closes its result set, as JDBC specifies.
            ps.close();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    private void faceInit(String[] limitTexts) {
        JPanel formPanel = new JPanel(new GridLayout(0, 2, 5, 5));
        formPanel.add(new JLabel(res.getString("label.login.name")));
        formPanel.add(nameTF);
        formPanel.add(new JLabel(res.getString("label.pwd.text")));
        formPanel.add(passwordField);
        formPanel.add(new JLabel(res.getString("label.database.name")));
        formPanel.add(dbComboBox);
        formPanel.add(new JLabel(res.getString("label.login.role")));
        formPanel.add(roleComboBox);
        for (int i = 0; i < LIMIT_NAMES.length; i++) {
            // The "UNLIMITED" passed here is the same string statusInit stores in oldLimits for a
            // NULL limit.
            limitPanels[i] = new ResourceRestrictOptionPanel(this,
                    limitTexts[i], LIMIT_MAX[i], "UNLIMITED", null);
            formPanel.add(new JLabel(LIMIT_NAMES[i]));
            formPanel.add(limitPanels[i]);
        }
        layoutForm(formPanel, 120);

        // Fires on every caret move, not only on text changes, so the preview is rebuilt often;
        // both listeners run the same two steps.
        CaretListener caretListener = new CaretListener() {
            public void caretUpdate(CaretEvent e) {
                setOkButtonEnabled();
                setSqlEditorPaneText();
            }
        };
        nameTF.addCaretListener(caretListener);
        passwordField.addCaretListener(caretListener);
        ItemListener itemListener = new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                setOkButtonEnabled();
                setSqlEditorPaneText();
            }
        };
        dbComboBox.addItemListener(itemListener);
        roleComboBox.addItemListener(itemListener);
    }

    /**
     * CREATE LOGIN with all clauses, or ALTER LOGIN with the changed ones; "" when an edit
     * changes nothing.
     */
    private String getLoginSql() {
        String password = new String(passwordField.getPassword());
        String dbName = (String) dbComboBox.getSelectedItem();
        StringBuffer sb = new StringBuffer();
        // Create mode writes all four clauses whatever the fields hold; the name and password
        // checks live in okButton_actionPerformed.
        if (actionType == CREATE_ACTION) {
            sb.append("CREATE LOGIN \"").append(StringUtil.escapeIdentifier(nameTF.getText()))
                    .append("\" IDENTIFIED BY \"").append(StringUtil.escapeIdentifier(password))
                    .append("\" DEFAULT DATABASE \"").append(StringUtil.escapeIdentifier(dbName))
                    .append("\" ROLE ").append(roleComboBox.getSelectedItem());
        } else {
            // An empty password field in edit mode means keep the current password.
            if (!password.equals(""))
                sb.append(" IDENTIFIED BY \"").append(StringUtil.escapeIdentifier(password)).append("\"");
            if (dbName != null && !dbName.equals(oldDbName))
                sb.append(" DEFAULT DATABASE \"").append(StringUtil.escapeIdentifier(dbName)).append("\"");
        }
        StringBuffer limits = new StringBuffer();
        // A limit joins the clause only when its panel has text and that text differs from the
        // stored value; e.g. stored "30" and shown "60" for CONNECT_IDLE_TIME add ",
        // CONNECT_IDLE_TIME 60".
        for (int i = 0; i < LIMIT_NAMES.length; i++) {
            String value = limitPanels[i].getRestrictText();
            if (!value.equals("") && !value.equals(oldLimits[i]))
                limits.append(", ").append(LIMIT_NAMES[i]).append(" ").append(value);
        }
        if (limits.length() > 0)
            sb.append(" LIMIT ").append(limits.substring(2));
        if (actionType != CREATE_ACTION) {
            // With nothing changed the empty string disables OK and blanks the preview. Otherwise
            // each clause above starts with a space, so prefixing the name gives e.g. ALTER LOGIN
            // "L" IDENTIFIED BY "p" LIMIT CONNECT_IDLE_TIME 60.
            if (sb.length() == 0)
                return "";
            sb.insert(0, "ALTER LOGIN \"" + StringUtil.escapeIdentifier(nameTF.getText()) + "\"");
        }
        return sb.toString();
    }

    /**
     * Creating: always enabled (OK checks the input). Editing: enabled while something changed.
     */
    void setOkButtonEnabled() {
        okButton.setEnabled(actionType == CREATE_ACTION || !getLoginSql().equals(""));
    }

    void setSqlEditorPaneText() {
        sqlEditorPane.setText(getLoginSql());
    }

    /**
     * The panel needs nothing from the node or the frame; the callers pass them anyway.
     */
    public void setDataSource(SimpleNode node, MainFrame frame) {
    }

    /**
     * Runs the statement; on success a create is recorded, an edit becomes the new stored state,
     * and the dialog (if any) closes.
     */
    public void okButton_actionPerformed(boolean needRefresh) {
        if (nameTF.getText().trim().equals("")) {
            JOptionPane.showMessageDialog(this, res.getString("message.Error.UserNameNull"),
                    "JAuditor", JOptionPane.WARNING_MESSAGE);
            return;
        }
        // Only a create requires a password; an edit may leave it blank.
        if (actionType == CREATE_ACTION && passwordField.getPassword().length == 0) {
            JOptionPane.showMessageDialog(this, res.getString("message.Error.PasswordNull"),
                    "JAuditor", JOptionPane.WARNING_MESSAGE);
            return;
        }
        String sql = getLoginSql();
        // An edit with nothing changed returns without running anything or closing the dialog.
        if (sql.equals(""))
            return;
        try {
            jmDb.executeUpdate(sql);
        } catch (SQLException e) {
            // On failure the form stays open with its input intact, and the stored baseline is not
            // touched.
            JOptionPane.showMessageDialog(this, e.getMessage(), res.getString("Common.error"),
                    JOptionPane.ERROR_MESSAGE);
            return;
        }
        if (actionType == CREATE_ACTION) {
            isLoginCreated = true;
        } else {
            // Only non-empty limit texts replace the baseline, the same rule getLoginSql uses to
            // include them.
            oldDbName = (String) dbComboBox.getSelectedItem();
            for (int i = 0; i < LIMIT_NAMES.length; i++) {
                if (!limitPanels[i].getRestrictText().equals(""))
                    oldLimits[i] = limitPanels[i].getRestrictText();
            }
            // Clearing the password keeps it from being sent again; the recomputation then finds
            // no difference and disables OK.
            passwordField.setText("");
            setOkButtonEnabled();
            setSqlEditorPaneText();
        }
        // As a node pane the panel stays and now shows the saved state.
        if (dlg != null)
            dlg.dispose();
    }

    public boolean isLoginCreated() {
        return isLoginCreated;
    }

    public String getLoginName() {
        return nameTF.getText();
    }
}
