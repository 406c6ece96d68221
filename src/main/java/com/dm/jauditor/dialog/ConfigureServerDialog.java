/*
 * Swing dialog for registering a new database server configuration or editing a stored one, backed
 * by the static Configuration store. A caller constructs it, calls setParameter to choose register
 * or edit mode, shows it, and then reads isOK, getGroup and getServer. In edit mode setParameter
 * loads the stored SQLDialect into the fields. Picking an entry in the database-type list runs
 * dbmsChanged, which applies one of four connect layouts, while the OS/database login radio
 * buttons and the password checkbox adjust which login fields are shown and editable. Every inner
 * panel uses absolute bounds, so the layout methods move and hide existing components rather than
 * rebuild them. The OK handler validates the form, builds a new SQLDialect and saves it through
 * addServer or editServer before closing.
 */
package com.dm.jauditor.dialog;

import com.dm.jauditor.Constant;
import com.dm.jauditor.DmException;
import com.dm.jauditor.cfg.Configuration;
import com.dm.jauditor.cfg.HelpConstant;
import com.dm.jauditor.cfg.SQLDialect;
import com.dm.jauditor.swing.DmTextField;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.text.MessageFormat;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.border.Border;

/**
 * Build the configure server dialog
 * @see com.dm.jauditor.dialog.BaseDialog
 */
public class ConfigureServerDialog extends BaseDialog
{
    /**
     * Field initializers run in textual order, so this bundle must be declared before dbms and the
     * titled borders, whose initializers already call res.getString.
     */
    private ResourceBundle res = Constant.res;
    public static final int REGISTER_SERVER = 0;
    public static final int EDIT_SERVER = 1;

    /**
     * The position in this array is the database type index stored in SQLDialect and passed to
     * getDefaultPort and getDefaultJdbcstring: 0 is DM, 1 is Oracle, and 7, the localized "other"
     * entry, selects the generic URL-and-driver layout.
     */
    private final String[] dbms =
        { "DM", "Oracle", "MSSQLServer", "DB2", "Sybase", "Mysql", "PostgreSQL", res.getString("Common.other") };
    /**
     * Result flag read by isOK(); it becomes true only when okButton_actionPerformed gets a true
     * result from Configuration, and cancel resets it to false.
     */
    private boolean isOK = false;
    /**
     * Group the server belongs to, set by setParameter and used for every Configuration lookup and
     * save.
     */
    private String groupName = null;
    /**
     * In edit mode this holds the name the server was stored under, which editServer needs to find
     * the old entry; after a save it is replaced by the name the user typed, so getServer returns
     * the new name.
     */
    private String serverName = null;
    /**
     * Chooses between addServer and editServer on OK and decides which duplicate-name check
     * applies.
     */
    private int actionType = REGISTER_SERVER;
    /**
     * Radio button for operating-system login; when selected, the user type saved is 0 and the
     * password field only shows a placeholder.
     */
    JRadioButton OSRB = new JRadioButton();
    JRadioButton DmdbRB = new JRadioButton();
    /**
     * Groups the two login radio buttons so selecting one deselects the other, which also fires a
     * deselect item event on the other button.
     */
    private ButtonGroup buttonGroup = new ButtonGroup();
    /**
     * These OS password widgets are hidden by both login layout methods and made non-editable by
     * needPassword; no method here ever makes them visible.
     */
    private JLabel osPasswordLabel = new JLabel();
    private JPasswordField osPasswordField = new JPasswordField();

    /**
     * Default constructor
     *
     * @param frame an instance of Frame
     * @param title the title of dialog
     * @param modal used to judge the dialog is model or not.
     */
    public ConfigureServerDialog(Frame frame, String title, boolean modal)
    {
        // init must run before pack, because pack sizes the dialog from the preferred size that
        // init sets on the content pane.
        super(frame, title, modal);

        HelpConstant.setHelpIDString(this.getRootPane(), "CONFIG_SERVER_DIALOG_HELP_ID");
        init();
        pack();
    }

    private JTabbedPane mainTabbedPane = new JTabbedPane();
    private JPanel mainPanel = new JPanel();
    private JPanel dbmsPanel = new JPanel();
    private JScrollPane dbmsScrollPane = new JScrollPane();
    private JLabel nameLabel = new JLabel();
    private JLabel hostLabel = new JLabel();
    private JLabel portLabel = new JLabel();
    private JTextField hostTF = new JTextField();
    private JLabel databaseLabel = new JLabel();
    /**
     * For DM connections this checkbox takes the place of the database label at the same position
     * and decides whether the database name can be typed.
     */
    private JCheckBox databaseCheckBox = new JCheckBox();
    private JLabel dbmsLabel = new JLabel();

    private JTextField portTF = new JTextField();
    private JTextField databaseTF = new JTextField();
    private JLabel urlLabel = new JLabel();
    private JTextField urlTF = new JTextField();
    private JLabel driverLabel = new JLabel();

    private JTextField driverTF = new JTextField();
    private JPanel loginPanel = new JPanel();
    private JPanel connectPanel = new JPanel();
    /**
     * Titled borders for the login and connection group boxes inside the main tab.
     */
    private Border loginBorder = BorderFactory.createTitledBorder(res.getString("message.login.info"));
    private Border connectBorder = BorderFactory.createTitledBorder(res.getString("message.connect.info"));

    /**
     * Built from dbms, so it must be declared after that array; its selected index is the database
     * type read on OK.
     */
    private JList dbmsList = new JList(dbms);
    private JTextField nameTF = new JTextField();
    private JLabel usernameLabel = new JLabel();
    private DmTextField usernameTF = new DmTextField(false);
    private JLabel passwordLabel = new JLabel();
    private JPasswordField passwordField = new JPasswordField();
    /**
     * When checked, no password is saved and the empty-password check on OK is skipped;
     * needPassword also locks the login fields.
     */
    JCheckBox needPasswordCB = new JCheckBox();

    private JButton okButton = new JButton(res.getString("Common.OK"));
    private JButton cancelButton = new JButton(res.getString("Common.Cancel"));

    private JPanel nPanel = new JPanel();
    private JPanel ePanel = new JPanel();
    private JPanel wPanel = new JPanel();
    private JPanel sPanel = new JPanel();
    private JPanel cPanel = new JPanel(new BorderLayout());

    private Border border1 = BorderFactory.createLineBorder(Color.gray, 2);

    /**
     * Initial the GUI according to the parameters .
     *
     */
    private void init()
    {
        // Resizing is turned off and the size fixed because every inner panel uses a null layout
        // with hard-coded bounds.
        this.setResizable(false);

        JPanel panel = (JPanel) getContentPane();
        panel.setPreferredSize(new Dimension(380, 420));

        panel.setLayout(new BorderLayout());
        panel.add(nPanel, BorderLayout.NORTH);
        panel.add(ePanel, BorderLayout.EAST);
        panel.add(wPanel, BorderLayout.WEST);
        panel.add(sPanel, BorderLayout.SOUTH);
        panel.add(cPanel, BorderLayout.CENTER);
        // The tabbed pane fills the center; the four empty side panels only add margins around it.
        cPanel.add(mainTabbedPane, BorderLayout.CENTER);
        osPasswordLabel.setText(res.getString("label.pwd.text"));
        dbmsLabel.setText(res.getString("label.database.type"));
        this.nameLabel.setText(res.getString("label.configure.name"));
        this.usernameLabel.setText(res.getString("label.login.name"));
        this.passwordLabel.setText(res.getString("label.pwd.text"));
        this.needPasswordCB.setText(res.getString("label.put.always"));
        this.hostLabel.setText(res.getString("label.host.name"));
        this.portLabel.setText(res.getString("label.port.num"));
        databaseCheckBox.setText(res.getString("label.database.name"));
        driverLabel.setText("Driver:");

        // Bounds are absolute pixel positions inside the null-layout panels, measured from each
        // panel's top-left corner.
        dbmsLabel.setBounds(new Rectangle(30, 15, 90, 18));
        dbmsScrollPane.setBounds(new Rectangle(30, 35, 150, 170));
        this.nameLabel.setBounds(new Rectangle(25, 17, 80, 18));
        nameTF.setBounds(new Rectangle(95, 15, 230, 22));
        loginPanel.setBounds(new Rectangle(10, 50, 330, 155));
        connectPanel.setBounds(new Rectangle(10, 225, 330, 130));
        needPasswordCB.setBounds(new Rectangle(15, 125, 200, 22));

        // The login and connection group boxes are positioned inside mainPanel, which is also laid
        // out by hand.
        this.loginPanel.setBorder(loginBorder);
        this.connectPanel.setBorder(connectBorder);
        loginPanel.setLayout(null);
        connectPanel.setLayout(null);
        mainPanel.setLayout(null);
        dbmsPanel.setLayout(null);

        mainTabbedPane.add(mainPanel, res.getString("label.configure.info"));
        mainTabbedPane.add(dbmsPanel, res.getString("label.database.type"));
        dbmsPanel.add(dbmsLabel, null);
        dbmsPanel.add(dbmsScrollPane, null);
        mainPanel.setBorder(this.border1);
        dbmsScrollPane.getViewport().add(dbmsList, null);
        mainPanel.add(this.nameLabel, null);
        mainPanel.add(nameTF, null);
        mainPanel.add(loginPanel, null);
        mainPanel.add(connectPanel, null);

        loginPanel.add(OSRB, null);
        loginPanel.add(DmdbRB, null);
        loginPanel.add(this.osPasswordLabel, null);
        loginPanel.add(this.osPasswordField, null);
        loginPanel.add(usernameTF, null);
        loginPanel.add(passwordField, null);
        loginPanel.add(this.usernameLabel, null);
        loginPanel.add(this.passwordLabel, null);
        loginPanel.add(this.needPasswordCB, null);

        connectPanel.add(this.hostLabel, null);
        connectPanel.add(this.hostTF, null);
        connectPanel.add(this.portLabel, null);
        connectPanel.add(this.portTF, null);
        connectPanel.add(this.driverLabel, null);
        connectPanel.add(this.driverTF, null);
        connectPanel.add(this.databaseLabel, null);
        connectPanel.add(this.databaseCheckBox, null);
        connectPanel.add(this.databaseTF, null);

        hostLabel.setBounds(new Rectangle(15, 25, 75, 18));
        hostTF.setBounds(new Rectangle(110, 25, 215, 22));
        portLabel.setBounds(new Rectangle(15, 60, 75, 18));
        portTF.setBounds(new Rectangle(110, 60, 215, 22));
        // The driver row takes the place of the port row, which changeView hides for it.
        driverLabel.setBounds(new Rectangle(15, 60, 75, 18));
        driverTF.setBounds(new Rectangle(110, 60, 215, 22));
        // The database checkbox sits almost on top of the database label; setDMConnectUI shows one
        // and hides the other depending on the database type.
        databaseLabel.setBounds(new Rectangle(15, 95, 75, 18));
        databaseCheckBox.setBounds(new Rectangle(11, 93, 99, 22));
        databaseTF.setBounds(new Rectangle(110, 95, 215, 22));

        // A mouse click or the Enter key on the OK button both lead to the same save routine.
        okButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                okButton_actionPerformed();
            }
        });

        // Escape closes the dialog without saving, leaving isOK false; Enter saves just like a
        // click.
        okButton.addKeyListener(new KeyAdapter()
        {
            public void keyPressed(KeyEvent e)
            {
                if (e.getKeyCode() == KeyEvent.VK_ESCAPE)
                {
                    dispose();
                }
                else
                    if (e.getKeyCode() == KeyEvent.VK_ENTER)
                    {
                        okButton_actionPerformed();
                    }
            }
        });

        cancelButton.setText(res.getString("Common.Cancel"));
        cancelButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                cancelButton_actionPerformed();
            }
        });

        // Escape and Enter both close without saving; Enter goes through the cancel handler, which
        // also clears isOK.
        cancelButton.addKeyListener(new KeyAdapter()
        {
            public void keyPressed(KeyEvent e)
            {
                if (e.getKeyCode() == KeyEvent.VK_ESCAPE)
                {
                    dispose();
                }
                else
                    if (e.getKeyCode() == KeyEvent.VK_ENTER)
                    {
                        cancelButton_actionPerformed();
                    }
            }
        });

        // Single selection keeps getSelectedIndex meaningful as the one database type.
        dbmsList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        dbmsList.addListSelectionListener(new javax.swing.event.ListSelectionListener()
        {
            public void valueChanged(javax.swing.event.ListSelectionEvent e)
            {
                // Any selection change, including the programmatic ones in init and fillAllField,
                // re-applies the layout and default port for the new type.
                dbmsChanged(dbmsList.getSelectedIndex());
            }
        });

        // This fires the listener above, so the dialog opens in the DM layout with host
        // "localhost" and the DM default port; the listener has to be registered first.
        dbmsList.setSelectedIndex(0);

        // needPassword locks or unlocks the login fields; under OS login the username is then
        // forced editable and the password non-editable again, because that password field only
        // shows a placeholder.
        needPasswordCB.addItemListener(new java.awt.event.ItemListener()
        {
            public void itemStateChanged(java.awt.event.ItemEvent e)
            {
                needPassword(needPasswordCB.isSelected());
                if (OSRB.isSelected())
                {
                    usernameTF.setEditable(true);
                    passwordField.setEditable(false);
                }
            }
        });

        buttonGroup.add(OSRB);
        buttonGroup.add(DmdbRB);

        // This listener runs on both select and deselect events, so switching to OS login also
        // re-applies the DM login layout through the deselected DmdbRB.
        DmdbRB.addItemListener(new java.awt.event.ItemListener()
        {
            public void itemStateChanged(java.awt.event.ItemEvent e)
            {
                setDMLoginUI();
            }
        });
        // Only the layout listener above exists at this point, so selecting database login here
        // does not yet read anything from Configuration.
        DmdbRB.setSelected(true);
        OSRB.setText(res.getString("label.user.OSlogin"));
        DmdbRB.setText(res.getString("label.user.DBlogin"));

        databaseCheckBox.addItemListener(new java.awt.event.ItemListener()
        {
            public void itemStateChanged(java.awt.event.ItemEvent e)
            {
                // For DM (index 0), the database name can be typed only while the checkbox is
                // checked; for every other type it stays editable.
                if (dbmsList.getSelectedIndex() == 0)
                {
                    if (databaseCheckBox.isSelected())
                    {
                        databaseTF.setEditable(true);
                    }
                    else
                    {
                        databaseTF.setEditable(false);
                    }
                }
                else
                {
                    databaseTF.setEditable(true);
                }
            }
        });
        // The buttons are handed to BaseDialog for placement, together with the help ID also set
        // on the root pane in the constructor.
        super.addButton(okButton);
        super.addButton(cancelButton);
        super.setHelpID("CONFIG_SERVER_DIALOG_HELP_ID");
        // On switching to OS login, the username comes from the stored configuration if it was
        // saved as OS login (user type 0); otherwise it is the current OS account name.
        OSRB.addItemListener(new java.awt.event.ItemListener()
        {
            public void itemStateChanged(java.awt.event.ItemEvent e)
            {
                if (OSRB.isSelected())
                {
                    SQLDialect sqlDialect = Configuration.getSQLDialect(groupName, serverName);
                    if (sqlDialect != null)
                    {
                        if (sqlDialect.getUserType() == 0)
                        {
                            usernameTF.setText(sqlDialect.getUsername());
                        }
                        else
                        {
                            // On Windows the account name is uppercased, so "dbuser" becomes
                            // "DBUSER"; on other systems it is used as is.
                            if (System.getProperty("os.name").toLowerCase().startsWith("win"))
                            {
                                usernameTF.setText(System.getProperty("user.name").toUpperCase());
                            }
                            else
                            {
                                usernameTF.setText(System.getProperty("user.name"));
                            }
                        }
                    }
                    else
                    {
                        if (System.getProperty("os.name").toLowerCase().startsWith("win"))
                        {
                            usernameTF.setText(System.getProperty("user.name").toUpperCase());
                        }
                        else
                        {
                            usernameTF.setText(System.getProperty("user.name"));
                        }
                    }
                    // OS login saves whatever the password field holds, so a fixed run of
                    // asterisks is shown and locked, and the "don't store password" box is
                    // disabled.
                    passwordField.setText("************");
                    usernameTF.setEditable(true);
                    passwordField.setEditable(false);
                    needPasswordCB.setEnabled(false);
                    // This resets the connection fields to DM defaults, including host
                    // "localhost", and re-lays out the login rows with the radio buttons visible.
                    setDMConnectUI();
                }
            }
        });

        // On switching to database login, the login fields are unlocked; stored credentials are
        // loaded only if the stored entry used database login, so an OS account name never carries
        // over.
        DmdbRB.addItemListener(new java.awt.event.ItemListener()
        {
            public void itemStateChanged(java.awt.event.ItemEvent e)
            {
                if (DmdbRB.isSelected())
                {
                    usernameTF.setEnabled(true);
                    passwordField.setEnabled(true);
                    usernameTF.setEditable(true);
                    passwordField.setEditable(true);
                    needPasswordCB.setEnabled(true);
                    SQLDialect sqlDialect = Configuration.getSQLDialect(groupName, serverName);
                    if (sqlDialect != null)
                    {
                        if (sqlDialect != null && sqlDialect.getUserType() == 0)
                        {
                            usernameTF.setText("");
                            passwordField.setText("");
                        }
                        else
                        {
                            usernameTF.setText(sqlDialect.getUsername());
                            passwordField.setText(sqlDialect.getPassword());
                        }
                    }
                    else
                    {
                        usernameTF.setText("");
                        passwordField.setText("");
                    }
                    setDMConnectUI();
                }
            }
        });

        // Escape in any text field, radio button or checkbox closes the dialog without saving.
        nameTF.addKeyListener(new KeyAdapter()
        {
            public void keyPressed(KeyEvent e)
            {
                if (e.getKeyCode() == KeyEvent.VK_ESCAPE)
                {
                    dispose();
                }
            }
        });

        OSRB.addKeyListener(new KeyAdapter()
        {
            public void keyPressed(KeyEvent e)
            {
                if (e.getKeyCode() == KeyEvent.VK_ESCAPE)
                {
                    dispose();
                }
                else
                    if (e.getKeyCode() == KeyEvent.VK_ENTER)
                    {
                        // Enter selects the focused radio button; the button group and item
                        // listeners then update the fields.
                        OSRB.setSelected(true);
                        DmdbRB.setSelected(false);
                    }
            }
        });

        DmdbRB.addKeyListener(new KeyAdapter()
        {
            public void keyPressed(KeyEvent e)
            {
                if (e.getKeyCode() == KeyEvent.VK_ESCAPE)
                {
                    dispose();
                }
                else
                    if (e.getKeyCode() == KeyEvent.VK_ENTER)
                    {
                        // Unlike the OS button, Enter here also re-applies the DM login layout
                        // directly.
                        DmdbRB.setSelected(true);
                        OSRB.setSelected(false);
                        setDMLoginUI();
                    }
            }
        });

        usernameTF.addKeyListener(new KeyAdapter()
        {
            public void keyPressed(KeyEvent e)
            {
                if (e.getKeyCode() == KeyEvent.VK_ESCAPE)
                {
                    dispose();
                }
            }
        });

        passwordField.addKeyListener(new KeyAdapter()
        {
            public void keyPressed(KeyEvent e)
            {
                if (e.getKeyCode() == KeyEvent.VK_ESCAPE)
                {
                    dispose();
                }
            }
        });

        osPasswordField.addKeyListener(new KeyAdapter()
        {
            public void keyPressed(KeyEvent e)
            {
                if (e.getKeyCode() == KeyEvent.VK_ESCAPE)
                {
                    dispose();
                }
            }
        });

        needPasswordCB.addKeyListener(new KeyAdapter()
        {
            public void keyPressed(KeyEvent e)
            {
                if (e.getKeyCode() == KeyEvent.VK_ESCAPE)
                {
                    dispose();
                }
                else
                    if (e.getKeyCode() == KeyEvent.VK_ENTER)
                    {
                        // Enter toggles the checkbox, which fires its item listener and so updates
                        // field editability.
                        if (needPasswordCB.isSelected())
                        {
                            needPasswordCB.setSelected(false);
                        }
                        else
                        {
                            needPasswordCB.setSelected(true);
                        }
                    }
            }
        });

        hostTF.addKeyListener(new KeyAdapter()
        {
            public void keyPressed(KeyEvent e)
            {
                if (e.getKeyCode() == KeyEvent.VK_ESCAPE)
                {
                    dispose();
                }
            }
        });

        portTF.addKeyListener(new KeyAdapter()
        {
            public void keyPressed(KeyEvent e)
            {
                if (e.getKeyCode() == KeyEvent.VK_ESCAPE)
                {
                    dispose();
                }
            }
        });

        mainTabbedPane.addKeyListener(new KeyAdapter()
        {
            public void keyPressed(KeyEvent e)
            {
                if (e.getKeyCode() == KeyEvent.VK_ESCAPE)
                {
                    dispose();
                }
            }
        });

    }

    /**
     * Lays out the DM login area: the two radio buttons in the top row, and the username and
     * password rows below them at y=50 and y=77. The OS password widgets get bounds but stay
     * hidden.
     */
    final void setDMLoginUI()
    {
        OSRB.setVisible(true);
        DmdbRB.setVisible(true);
        osPasswordLabel.setVisible(false);
        osPasswordField.setVisible(false);

        OSRB.setBounds(new Rectangle(15, 20, 150, 20));
        osPasswordLabel.setBounds(new Rectangle(25, 37, 50, 18));

        osPasswordField.setBounds(new Rectangle(95, 37, 220, 20));
        DmdbRB.setBounds(new Rectangle(170, 20, 150, 20));
        usernameLabel.setBounds(new Rectangle(25, 50, 50, 18));
        passwordLabel.setBounds(new Rectangle(25, 77, 50, 18));
        usernameTF.setBounds(new Rectangle(95, 50, 220, 20));
        passwordField.setBounds(new Rectangle(95, 77, 220, 20));

    }

    /**
     * Lay out the login fields for non-DM databases and hide the login type options.
     *
     */
    private void setOtherLoginUI()
    {
        // With the radio buttons hidden, the username and password rows move up to y=25 and y=60
        // and are widened.
        usernameLabel.setBounds(new Rectangle(15, 25, 50, 18));
        passwordLabel.setBounds(new Rectangle(15, 60, 50, 18));
        usernameTF.setBounds(new Rectangle(85, 25, 230, 22));
        passwordField.setBounds(new Rectangle(85, 60, 230, 22));

        OSRB.setVisible(false);
        DmdbRB.setVisible(false);
        osPasswordLabel.setVisible(false);
        osPasswordField.setVisible(false);
        // Editability follows the password checkbox: if the box is checked, both fields stay
        // locked.
        usernameTF.setEditable(!needPasswordCB.isSelected());
        passwordField.setEditable(!needPasswordCB.isSelected());
    }

    /**
     * Reset the DM connection fields to their default values, hide the
     * jdbc driver field and show the DM login layout.
     *
     */
    private void setDMConnectUI()
    {
        hostLabel.setText(res.getString("label.host.name"));
        hostTF.setText("localhost");
        databaseLabel.setText(res.getString("label.database.name"));
        changeView(false);
        // DM shows the database checkbox in place of the plain label, and the checkbox's state
        // decides whether the name field can be edited.
        databaseLabel.setVisible(false);
        databaseCheckBox.setVisible(true);
        if (databaseCheckBox.isSelected())
        {
            databaseTF.setEditable(true);
        }
        else
        {
            databaseTF.setEditable(false);
        }
        // Always ends in the DM login layout, so the OS/database radio buttons are visible for DM.
        setDMLoginUI();
    }

    /**
     * Change the oracle connection return the default value,
     * change the display of other and jdbcstring
     * location to None.
     *
     */
    private void setOracleConnectUI()
    {
        hostLabel.setText(res.getString("label.host.name"));
        hostTF.setText("localhost");
        // For Oracle the database field holds the SID, and its label says so.
        databaseLabel.setText("SID:");
        databaseCheckBox.setVisible(false);
        databaseTF.setEditable(true);
        changeView(false);
        setOtherLoginUI();
    }

    /**
     * Change the GUI content for a generic (URL and driver) connection.
     *
     */
    private void setGenericConnectUI()
    {
        // In the generic layout the host field holds the full JDBC URL, which is saved as the
        // host; its text is cleared instead of being set to "localhost".
        hostLabel.setText("URL:");
        hostTF.setText("");
        databaseCheckBox.setVisible(false);
        databaseTF.setEditable(true);
        changeView(true);
        setOtherLoginUI();
    }

    /**
     * Change the connection content return to default value.
     *  and jdbcstring location to None.
     *
     */
    private void setOtherConnectUI()
    {
        hostLabel.setText(res.getString("label.host.name"));
        hostTF.setText("localhost");
        databaseLabel.setText(res.getString("label.database.name"));
        databaseCheckBox.setVisible(false);
        databaseTF.setEditable(true);
        changeView(false);
        setOtherLoginUI();
    }

    /**
     * Switches the connection box between the host/port/database rows and the host/driver rows;
     * for example, isGeneric true hides port and database and shows driver in the port row's
     * place.
     */
    private void changeView(boolean isGeneric)
    {
        databaseLabel.setVisible(!isGeneric);
        databaseTF.setVisible(!isGeneric);
        portLabel.setVisible(!isGeneric);
        portTF.setVisible(!isGeneric);

        driverLabel.setVisible(isGeneric);
        driverTF.setVisible(isGeneric);
    }

    /**
     * Set the login name and password need enable or not.
     *
     * @param isneeded If necessary check the box.
     */
    private void needPassword(boolean isneeded)
    {

        // For non-DM types, checking the box locks both login fields and unchecking unlocks them.
        if (dbmsList.getSelectedIndex() != 0)
        {
            usernameTF.setEditable(!isneeded);
            passwordField.setEditable(!isneeded);
        }
        else
        {
            // For DM, checking the box locks all three password and login fields; unchecking
            // unlocks username and password but keeps the OS password field locked.
            if (isneeded)
            {
                osPasswordField.setEditable(false);
                usernameTF.setEditable(false);
                passwordField.setEditable(false);

            }
            else
            {
                osPasswordField.setEditable(false);
                usernameTF.setEditable(true);
                passwordField.setEditable(true);
            }
        }
    }

    /**
     * Return the connection default value according to server type.
     *
     * @param selectedIndex  A type value.
     */
    private void dbmsChanged(int selectedIndex)
    {
        // The default port is set for every type before the layout switch, even for the generic
        // type, whose port row is hidden.
        portTF.setText(SQLDialect.getDefaultPort(selectedIndex));

        // Index 0 gets the DM layout, 1 the Oracle layout, 7 the URL-and-driver layout, and 2 to 6
        // share the plain host/port/database layout.
        switch (selectedIndex)
        {
            case 0:
                setDMConnectUI();
                break;
            case 1:
                setOracleConnectUI();
                break;
            case 7:
                setGenericConnectUI();
                break;
            default:
                setOtherConnectUI();
                break;
        }
    }

    /**
     * Set the parameters of the dialog.
     *
     * @param actionType 0 indicate register the database.<br>1 indicate
     *                   Edit the database;
     * @param groupName The group of the database.
     * @param serverName The database.
     * @throws DmException If the server configuration cannot be loaded.
     */
    public void setParameter(int actionType, String groupName, String serverName)
        throws DmException
    {
        this.actionType = actionType;
        this.groupName = groupName;
        this.serverName = serverName;
        // Register mode only unlocks the type list; any other action type loads the stored server,
        // which also locks the list.
        if (actionType == REGISTER_SERVER)
        {
            dbmsList.setEnabled(true);
        }
        else
        {
            fillAllField(groupName, serverName);
        }
    }

    /**
     * Fill all parameter into the dialog in order.
     *
     */
    private void fillAllField(String groupName, String serverName)
        throws DmException
    {
        // A null name is shown as an empty field; the lookup below still uses the original value.
        this.nameTF.setText(serverName != null ? serverName : "");
        SQLDialect sqlDialect = Configuration.getSQLDialect(groupName, serverName);
        if (sqlDialect == null)
        {
            throw new DmException(res.getString("error.ConfigPara.unableCatch"));
        }
        int dbmsType = sqlDialect.getDBMSType();
        int userType = sqlDialect.getUserType();
        // The type is selected before any stored values are written, because the selection runs
        // dbmsChanged, which resets host, port and database to defaults; writing first would have
        // those values overwritten.
        dbmsList.setSelectedIndex(dbmsType);
        dbmsList.setEnabled(false);
        // Selecting OS login fires its listener, which loads the stored username and resets the
        // connection fields; those are overwritten again below.
        if (userType == 0)
        {
            OSRB.setSelected(true);
        }
        else
        {
            DmdbRB.setSelected(true);
        }

        // An unknown type stops filling with error.DB.type before any credentials or connection
        // values are copied in.
        if (dbmsType < 0 || dbmsType > 7)
        {
            throw new DmException(res.getString("error.DB.type"));
        }
        else
        {
            // DM with OS login shows the password placeholder, matching what the OS radio listener
            // does; every other case shows the stored password.
            if (dbmsType == 0 && OSRB.isSelected())
            {
                usernameTF.setText(sqlDialect.getUsername());
                passwordField.setText("************");
                usernameTF.setEditable(true);
            }
            else
            {
                usernameTF.setText(sqlDialect.getUsername());
                passwordField.setText(sqlDialect.getPassword());
            }

            //set initial password checkbox show flag
            boolean needPassword = Configuration.needPassword(groupName, serverName);
            // Setting the checkbox fires its item listener, so field editability matches the
            // stored choice.
            needPasswordCB.setSelected(needPassword);

            hostTF.setText(sqlDialect.getHost());
            // The generic type stores a driver instead of port and database, so those two fields
            // keep the defaults set by dbmsChanged.
            if (dbmsType == 7)
            {
                driverTF.setText(sqlDialect.getJdbcdriver());
            }
            else
            {
                portTF.setText(sqlDialect.getPort());
                databaseTF.setText(sqlDialect.getDatabase());
            }
        }
    }

    /**
     * Handle the actionEvent of okbutton.
     */
    final void okButton_actionPerformed()
    {

        // This local copy holds the newly typed name and hides the field, which still holds the
        // original name for the duplicate check and for editServer.
        String serverName = this.nameTF.getText();

        if (serverName == null || serverName.trim().length() == 0)
        {
            JOptionPane.showMessageDialog(this,
                res.getString("error.Configure.name"), "JAuditor",
                JOptionPane.WARNING_MESSAGE);
            return;
        }

        //judge the length of the configure name.
        else
            if (serverName != null && serverName.trim().length() > Constant.NAME_MAX_LENGTH)
            {
                Object[] args =
                {
                    res.getString("string.configure.text"),
                    String.valueOf(Constant.NAME_MAX_LENGTH) };
                MessageFormat form = new MessageFormat(res.getString("message.name.tooLong"));
                JOptionPane.showMessageDialog(this, form.format(args),
                    res.getString("Common.error"),
                    JOptionPane.ERROR_MESSAGE);
                return;
            }

        // Registering fails on any existing name, while editing fails only when the name was
        // changed to one that already exists; for example, keeping "srv1" passes, but renaming
        // "srv1" to an existing "srv2" is refused.
        boolean isServerExisted = Configuration.isServerExisted(groupName, serverName);
        if ((actionType == REGISTER_SERVER && isServerExisted)
            || (actionType == EDIT_SERVER
                && isServerExisted && !serverName.equals(this.serverName)))
        {
            JOptionPane.showMessageDialog(this, res.getString("error.Configure.nameExist"), "JAuditor",
                JOptionPane.WARNING_MESSAGE);
            return;
        }

        // Hidden fields are still read below; for example, in the generic layout the port and
        // database text fields keep their old values and are saved with the entry.
        boolean needPassword = needPasswordCB.isSelected();
        int dbmsType = dbmsList.getSelectedIndex();
        String jdbcdriver = null;
        String host = hostTF.getText();
        String port = portTF.getText();
        String database = databaseTF.getText();
        String username = usernameTF.getText();
        int userType = 1;

        // Checks run in a fixed order (name, username, host, password), and the first failure
        // shows a warning and leaves the dialog open for correction.
        if (username.equals(""))
        {
            JOptionPane.showMessageDialog(this, res.getString("message.Error.UserNameNull"), "JAuditor",
                JOptionPane.WARNING_MESSAGE);
            return;
        }

        if (host.equals(""))
        {
            JOptionPane.showMessageDialog(this, res.getString("message.Error.HostNameNull"), "JAuditor",
                JOptionPane.WARNING_MESSAGE);
            return;
        }

        // The password may be empty only when the "don't store password" box is checked.
        if (!needPassword && String.valueOf(passwordField.getPassword()).equals(""))
        {
            JOptionPane.showMessageDialog(this, res.getString("message.Error.PasswordNull"), "JAuditor",
                JOptionPane.WARNING_MESSAGE);
            return;
        }

        // Only the generic type takes the driver from the form; every other type uses the default
        // JDBC string from SQLDialect for its index.
        if (dbmsType == 7)
        {
            jdbcdriver = driverTF.getText();
        }
        else
        {
            jdbcdriver = SQLDialect.getDefaultJdbcstring(dbmsType);
        }

        // User type 0 means OS login and 1 means database login, the same coding fillAllField and
        // the radio listeners read back.
        if (OSRB.isSelected())
        {
            userType = 0;
        }
        else
        {
            userType = 1;
        }

        String password = null;
        // If the box is checked, the password stays null, so no password is saved in the
        // configuration.
        if (!needPassword)
        {
            password = String.valueOf(passwordField.getPassword());
            if (dbmsType == 0 && OSRB.isSelected())
            {
                password = String.valueOf(passwordField.getPassword());
            }
        }

        SQLDialect sqlDialect = new SQLDialect(
            dbmsType,
            userType,
            jdbcdriver,
            host,
            port,
            database,
            username,
            password);
        // editServer gets both the original name, to find the stored entry, and the typed name, so
        // a rename replaces the old entry.
        if (actionType == REGISTER_SERVER)
        {
            isOK = Configuration.addServer(this.groupName, serverName, needPassword, sqlDialect);
        }
        else
        {
            isOK = Configuration.editServer(this.groupName, this.serverName,
                serverName, needPassword, sqlDialect);
        }
        // The dialog closes even when Configuration reports failure; callers learn the result from
        // isOK, and getServer now returns the typed name.
        this.serverName = serverName;
        dispose();
    }

    /**
     * Judge the opreation is success or not.
     * @return The opreation is success or not.
     */
    public boolean isOK()
    {
        // True only after a save that Configuration reported as successful; closing with Escape or
        // Cancel leaves it false.
        return isOK;
    }

    /**
     * Get the group name you edit.
     * @return A String object represents the group name.
     */
    public String getGroup()
    {
        return groupName;
    }

    /**
     * Get the database's name you edit.
     *
     * @return The name of the database.
     */
    public String getServer()
    {
        return serverName;
    }

    /**
     * Handle the actionEvent of cancelbutton.
     *
     */
    final void cancelButton_actionPerformed()
    {
        // The flag is cleared explicitly so a cancel always reports failure before the dialog
        // closes.
        isOK = false;
        dispose();
    }
}
