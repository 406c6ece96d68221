/*
 * Login prompt for one server: it fills the user type, name and password from the stored
 * SQLDialect, lets the user change them, and on OK records that they were confirmed. The caller
 * shows it, checks isOK, then reads getUserName, getUserPwd and getUserType. These read the live
 * fields, so they still return the typed values after dispose. Cancel, Esc or closing the window
 * leave isOK false.
 */
package com.dm.jauditor.dialog;

import com.dm.jauditor.Constant;
import com.dm.jauditor.cfg.SQLDialect;
import com.dm.jauditor.swing.DmTextField;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ResourceBundle;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;

/**
 * Asks for the login before connecting to a server whose password is not stored.
 */
public class ConnectDialog extends BaseDialog
{
    private ResourceBundle res = Constant.res;

    private JRadioButton OSRB = new JRadioButton(res.getString("label.user.OSlogin"));
    private JRadioButton DmdbRB = new JRadioButton(res.getString("label.user.DBlogin"));
    private ButtonGroup buttonGroup = new ButtonGroup();
    private JLabel usernameLabel = new JLabel(res.getString("label.login.name"));
    private DmTextField usernameTF = new DmTextField(false);
    private JLabel passwordLabel = new JLabel(res.getString("label.pwd.text"));
    private JPasswordField passwordField = new JPasswordField();
    private JButton okButton = new JButton(res.getString("Common.OK"));
    private JButton cancelButton = new JButton(res.getString("Common.Cancel"));
    /**
     * Set only by okButton_actionPerformed, after the name check passes.
     */
    private boolean isOK = false;

    /**
     * @param sqlDialect the stored settings of the server, used to fill the fields
     */
    public ConnectDialog(Frame owner, String title, SQLDialect sqlDialect, boolean modal)
    {
        super(owner, title, modal);
        this.setResizable(false);

        JPanel panel = (JPanel) getContentPane();
        // Null layout: each component is placed by the pixel bounds below, inside a 330 by 115
        // pane.
        panel.setLayout(null);
        panel.setPreferredSize(new Dimension(330, 115));
        OSRB.setBounds(new Rectangle(15, 10, 150, 20));
        DmdbRB.setBounds(new Rectangle(170, 10, 150, 20));
        usernameLabel.setBounds(new Rectangle(15, 45, 80, 18));
        usernameTF.setBounds(new Rectangle(95, 45, 220, 22));
        passwordLabel.setBounds(new Rectangle(15, 80, 80, 18));
        passwordField.setBounds(new Rectangle(95, 80, 220, 22));
        panel.add(OSRB, null);
        panel.add(DmdbRB, null);
        panel.add(usernameLabel, null);
        panel.add(usernameTF, null);
        panel.add(passwordLabel, null);
        panel.add(passwordField, null);
        // Grouping makes the two radio buttons exclusive, so getUserType can test OSRB alone.
        buttonGroup.add(OSRB);
        buttonGroup.add(DmdbRB);

        // An OS login is checked by the operating system, so its password is not typed here.
        OSRB.addItemListener(new ItemListener()
        {
            public void itemStateChanged(ItemEvent e)
            {
                passwordField.setEditable(!OSRB.isSelected());
            }
        });
        usernameTF.setText(sqlDialect.getUsername());
        passwordField.setText(sqlDialect.getPassword());
        // The item listener is added before this selection, so choosing OSRB for user type 0
        // already makes the password field read-only; any other user type selects the database
        // login.
        if (sqlDialect.getUserType() == 0)
        {
            OSRB.setSelected(true);
        }
        else
        {
            DmdbRB.setSelected(true);
        }

        // Enter in either text field confirms.
        ActionListener okListener = new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                okButton_actionPerformed();
            }
        };
        okButton.addActionListener(okListener);
        usernameTF.addActionListener(okListener);
        passwordField.addActionListener(okListener);
        cancelButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                dispose();
            }
        });
        super.addButton(okButton);
        super.addButton(cancelButton);
        super.setHelpID("CONNECT_DIALOG_HELP");
        pack();
    }

    final void okButton_actionPerformed()
    {
        // Only an empty name is refused; a name of spaces or an empty password is accepted.
        if (usernameTF.getText().equals(""))
        {
            JOptionPane.showMessageDialog(this, res.getString("message.Error.UserNameNull"), "JAuditor",
                JOptionPane.WARNING_MESSAGE);
            return;
        }
        isOK = true;
        dispose();
    }

    public boolean isOK()
    {
        return isOK;
    }

    public String getUserName()
    {
        return usernameTF.getText();
    }

    public String getUserPwd()
    {
        // getPassword returns a char array, turned into a String here; with an OS login this is
        // whatever the read-only field still holds.
        return String.valueOf(passwordField.getPassword());
    }

    /**
     * @return 0 for an OS login, 1 for a database login, as SQLDialect.getUserType
     */
    public int getUserType()
    {
        return OSRB.isSelected() ? 0 : 1;
    }
}
