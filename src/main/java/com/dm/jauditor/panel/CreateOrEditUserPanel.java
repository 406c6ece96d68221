package com.dm.jauditor.panel;

import com.dm.JmDatabase;
import com.dm.jauditor.MainFrame;
import com.dm.jauditor.dialog.CreateOrEditUserDialog;
import com.dm.jauditor.object.SimpleNode;
import com.dm.jauditor.object.User;
import com.dm.jauditor.object.Users;

import java.awt.GridLayout;
import java.awt.event.ItemEvent;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Properties;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;

/**
 * Form for creating (type 0) an auditor user related to an audit login, or managing (type 1)
 * which audit login an auditor user is related to. The statements come from the Users builders
 * and are shown in a preview.
 */
public class CreateOrEditUserPanel extends SqlFormPanel {
    private Users users;

    private boolean isUserCreated = false;

    /**
     * Login the user is related to when managing; "" for none.
     */
    private String oldLoginName = "";

    private JTextField userNameTF = new JTextField();

    private JComboBox loginNameComboBox = new JComboBox();

    /**
     * dlg is null when the panel is a node pane. node is the Users node when creating and the
     * User when managing.
     */
    public CreateOrEditUserPanel(CreateOrEditUserDialog dlg, SimpleNode node,
            JmDatabase jmDb, int type, MainFrame frame, boolean auditFlag) {
        super(dlg, jmDb, type);
        // The SQL builders live on Users; a managed User gets a stand-alone one.
        if (node instanceof Users)
            users = (Users) node;
        else
            users = new Users(jmDb, node, 0, jmDb.currentCatalog, 1);
        if (actionType != CREATE_ACTION) {
            userNameTF.setText(((User) node).getUserName());
            userNameTF.setEditable(false);
            oldLoginName = ((User) node).getLoginName();
            if (oldLoginName.equals(""))
                loginNameComboBox.addItem("");
        }
        try {
            ResultSet rs = jmDb
                    .executeQuery("SELECT NAME FROM SYSTEM.SYSDBA.SYSLOGINS WHERE TYPE = 1 ORDER BY NAME");
            while (rs.next())
                loginNameComboBox.addItem(rs.getString(1));
            rs.close();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        if (actionType != CREATE_ACTION)
            loginNameComboBox.setSelectedItem(oldLoginName);
        faceInit();
        setOkButtonEnabled();
        setSqlEditorPaneText();
    }

    private void faceInit() {
        JPanel formPanel = new JPanel(new GridLayout(0, 2, 5, 5));
        formPanel.add(new JLabel(res.getString("message.audit.column.userName")));
        formPanel.add(userNameTF);
        formPanel.add(new JLabel(res.getString("message.audit.column.loginName")));
        formPanel.add(loginNameComboBox);
        layoutForm(formPanel, 100);

        userNameTF.addCaretListener(new CaretListener() {
            public void caretUpdate(CaretEvent e) {
                setSqlEditorPaneText();
            }
        });
        loginNameComboBox.addItemListener(new CreateOrEditUserPanel_loginNameComboBox_itemAdapter(this));
    }

    private String getLoginName() {
        Object item = loginNameComboBox.getSelectedItem();
        return item == null ? "" : item.toString();
    }

    /**
     * CREATE USER, or for a changed login: DROP USER from the old login, then ADD USER to the new
     * one.
     */
    private Vector getUserSql() {
        Vector sqls = new Vector();
        Properties prop = new Properties();
        prop.setProperty("userName", userNameTF.getText());
        prop.setProperty("catalog", jmDb.currentCatalog);
        if (actionType == CREATE_ACTION) {
            prop.setProperty("loginName", getLoginName());
            sqls.add(users.getCreateUserSql(prop));
        } else if (!getLoginName().equals(oldLoginName)) {
            if (!oldLoginName.equals("")) {
                prop.setProperty("loginName", oldLoginName);
                sqls.add(users.getDropUserSql(prop));
            }
            if (!getLoginName().equals("")) {
                prop.setProperty("loginName", getLoginName());
                sqls.add(users.getAlterUserSql(prop));
            }
        }
        return sqls;
    }

    /**
     * Creating: always enabled (OK checks the name). Managing: enabled while the login differs.
     */
    private void setOkButtonEnabled() {
        okButton.setEnabled(actionType == CREATE_ACTION || !getLoginName().equals(oldLoginName));
    }

    private void setSqlEditorPaneText() {
        StringBuffer sb = new StringBuffer();
        Vector sqls = getUserSql();
        for (int i = 0; i < sqls.size(); i++)
            sb.append(sqls.get(i)).append("\n");
        sqlEditorPane.setText(sb.toString());
    }

    void loginNameComboBox_itemStateChanged(ItemEvent e) {
        if (e.getStateChange() == ItemEvent.SELECTED) {
            setOkButtonEnabled();
            setSqlEditorPaneText();
        }
    }

    /**
     * Runs the statements; on success a create is recorded, a managed login becomes the stored
     * one, and the dialog (if any) closes.
     */
    public void okButton_actionPerformed(boolean needRefresh) {
        if (userNameTF.getText().trim().equals("")) {
            JOptionPane.showMessageDialog(this, res.getString("message.Error.UserNameNull"),
                    "JAuditor", JOptionPane.WARNING_MESSAGE);
            return;
        }
        Vector sqls = getUserSql();
        try {
            for (int i = 0; i < sqls.size(); i++)
                jmDb.execute((String) sqls.get(i));
        } catch (SQLException e) {
            JOptionPane.showMessageDialog(this, e.getMessage(), res.getString("Common.error"),
                    JOptionPane.ERROR_MESSAGE);
            return;
        }
        if (actionType == CREATE_ACTION) {
            isUserCreated = true;
        } else {
            oldLoginName = getLoginName();
            setOkButtonEnabled();
            setSqlEditorPaneText();
        }
        if (dlg != null)
            dlg.dispose();
    }

    public boolean isUserCreated() {
        return isUserCreated;
    }

    public String getUserName() {
        return userNameTF.getText();
    }
}
