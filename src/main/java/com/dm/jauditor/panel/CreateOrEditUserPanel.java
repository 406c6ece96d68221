package com.dm.jauditor.panel;

import com.dm.JmDatabase;
import com.dm.jauditor.Constant;
import com.dm.jauditor.MainFrame;
import com.dm.jauditor.dialog.CreateOrEditUserDialog;
import com.dm.jauditor.object.SimpleNode;
import com.dm.jauditor.object.User;
import com.dm.jauditor.object.Users;
import com.dm.jauditor.text.JAuditorTextPane;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;

/**
 * Form for creating (type 0) an auditor user related to an audit login, or managing (type 1)
 * which audit login an auditor user is related to. The statements come from the Users builders
 * and are shown in a preview.
 */
public class CreateOrEditUserPanel extends JPanel {
    private static final int CREATE_ACTION = 0;

    private ResourceBundle res = Constant.res;

    private CreateOrEditUserDialog dlg;

    private JmDatabase jmDb;

    private int actionType;

    private Users users;

    private boolean isUserCreated = false;

    /**
     * Login the user is related to when managing; "" for none.
     */
    private String oldLoginName = "";

    private JTextField userNameTF = new JTextField();

    private JComboBox loginNameComboBox = new JComboBox();

    private JButton okButton = new JButton();

    private JButton cancelButton = new JButton();

    private JButton showOrHideButton = new JButton();

    private JScrollPane scrollPane = new JScrollPane();

    private JAuditorTextPane sqlEditorPane = new JAuditorTextPane();

    /**
     * dlg is null when the panel is a node pane. node is the Users node when creating and the
     * User when managing.
     */
    public CreateOrEditUserPanel(CreateOrEditUserDialog dlg, SimpleNode node,
            JmDatabase jmDb, int type, MainFrame frame, boolean auditFlag) {
        this.dlg = dlg;
        this.jmDb = jmDb;
        this.actionType = type;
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
        scrollPane.setPreferredSize(new Dimension(0, 100));
        scrollPane.setVisible(false);
        JPanel southPanel = new JPanel(new BorderLayout());
        southPanel.add(buttonPanel, BorderLayout.NORTH);
        southPanel.add(scrollPane, BorderLayout.CENTER);

        this.setLayout(new BorderLayout(5, 5));
        this.add(northPanel, BorderLayout.CENTER);
        this.add(southPanel, BorderLayout.SOUTH);

        userNameTF.addCaretListener(new CaretListener() {
            public void caretUpdate(CaretEvent e) {
                setSqlEditorPaneText();
            }
        });
        loginNameComboBox.addItemListener(new CreateOrEditUserPanel_loginNameComboBox_itemAdapter(this));
        okButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                okButton_actionPerformed(true);
            }
        });
        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                dlg.dispose();
            }
        });
        showOrHideButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                showOrHideSQL();
            }
        });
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

    private void showOrHideSQL() {
        scrollPane.setVisible(!scrollPane.isVisible());
        showOrHideButton.setText(res.getString(scrollPane.isVisible() ? "message.hide.SQL"
                : "message.show.SQL"));
        if (dlg != null)
            dlg.pack();
        else
            revalidate();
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

    /**
     * True only while the OK button is enabled.
     */
    public boolean needSave() {
        return okButton.isEnabled();
    }

    public boolean isUserCreated() {
        return isUserCreated;
    }

    public String getUserName() {
        return userNameTF.getText();
    }
}
