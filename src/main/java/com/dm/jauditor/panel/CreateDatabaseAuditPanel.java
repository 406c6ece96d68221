/*
 * Builds the Swing form for adding a database-level audit and turns the user's choices into one
 * AUDIT statement. The constructor stores the connection, owning dialog and names, then lays out a
 * General tab. That tab holds an audit-type chooser, a user combo, a condition combo and a
 * read-only table of audits already set, loaded through DBUtil. Changing the user refreshes the
 * type checkboxes from the current catalog's audits. OK composes the statement, marks the panel
 * confirmed and disposes the dialog, while Cancel and Escape only dispose it, so callers read
 * isConfirmed and getAuditSQL after the dialog closes.
 */
package com.dm.jauditor.panel;

import com.dm.JmDatabase;
import com.dm.jauditor.Constant;
import com.dm.jauditor.cfg.HelpConstant;
import com.dm.jauditor.dialog.CreateDatabaseAuditDialog;
import com.dm.jauditor.util.DBUtil;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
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
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.border.Border;
import javax.swing.table.DefaultTableModel;

/**
 * <p>Title: 设置数据库级审计Panel</p>
 */
public class CreateDatabaseAuditPanel
    extends JPanel
    implements ActionListener{

  /**
   * Shared resource bundle; every label, button and combo text in this panel is read from it by
   * key.
   */
  private ResourceBundle res = Constant.res; //多语言配置文件
  private BorderLayout borderLayout1 = new BorderLayout();
  private Border border1 = BorderFactory.createLineBorder(Color.gray,2);
  /**
   * The north, west, east and south panels get no content and only pad the border layout around
   * cPanel.
   */
  private JPanel nPanel = new JPanel();
  private JPanel wPanel = new JPanel();
  private JPanel ePanel = new JPanel();
  private JPanel sPanel = new JPanel();
  private JPanel cPanel = new JPanel();

  private BorderLayout borderLayout2 = new BorderLayout();
  private JTabbedPane jTabbedPane = new JTabbedPane();

  ///增加常规页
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
   * Created in jbInit from the database name and jmDb's server security flag, after the
   * existing-audit table is built.
   */
  private DatabaseAuditTypePanel auditTypePanel;
  private BorderLayout borderLayout6 = new BorderLayout();
  private JPanel userPanel = new JPanel();
  private JPanel jPanel3 = new JPanel();
  private JPanel auditPanel = new JPanel();
  private JPanel auditWest = new JPanel();
  private JScrollPane auditSettedPanel = null;
  private JPanel northPanel = new JPanel();
  private JLabel auditSettedLabel = new JLabel(res.getString("title.audit.settedAudit"));
  /**
   * Built in jbInit over tableModel and then disabled, so existing audits are shown but cannot be
   * edited.
   */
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

  /**按钮所在面板*/
  private JPanel buttonPanel = new JPanel(new BorderLayout());
  /**帮助按钮所在的面板*/
  private JPanel helpPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
  private JPanel normalPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
  /**“帮助”按钮*/
  private JButton helpButton = new JButton();
  /**“确定”按钮*/
  private JButton okButton = new JButton();
  /**“取消”按钮*/
  private JButton cancelButton = new JButton();

  private JmDatabase jmDb;
  /**
   * Owning dialog; OK, Cancel and every Escape path close it with dispose, and the OK and Cancel
   * handlers call it without a null check.
   */
  CreateDatabaseAuditDialog dlg;  //对话框实例

  private String databaseName; //数据库名称
  /**
   * An empty string means no fixed user; a non-empty name is preselected in the user combo and
   * locks it.
   */
  private String userName; //用户名
  private JComboBox auditUserComboBox = new JComboBox();
  private JComboBox auditConditionComboBox = new JComboBox();

  /**
   * Built up by okButton_actionPerformed and stays empty unless OK passes validation.
   */
  private String auditSQL = "";
  /**
   * Set to true only after OK has composed auditSQL, so callers check it before using getAuditSQL.
   */
  private boolean confirmed = false;

  public CreateDatabaseAuditPanel(CreateDatabaseAuditDialog dlg,
                          JmDatabase jmDb,
                          String databaseName,
                          String userName) {
    // Any exception from layout or queries is printed and swallowed, leaving a partly built panel
    // rather than failing the caller.
    try {
      this.jmDb = jmDb;
      this.dlg = dlg;
      this.databaseName = databaseName;
      this.userName = userName;
      // Runs after the fields are assigned because jbInit queries jmDb with databaseName and
      // userName.
      jbInit();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  //初始化面板
  private void jbInit() throws Exception {
    this.setLayout(borderLayout1);
    cPanel.setLayout(borderLayout2);

    generalPanel.setLayout(borderLayout3);
    ccPanel.setLayout(borderLayout4);

     typePanel.setLayout(borderLayout5);
    this.setPreferredSize(new Dimension(700, 600));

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
    cPanel.add(buttonPanel, BorderLayout.SOUTH);
    buttonPanel.add(helpPanel,BorderLayout.WEST);
    buttonPanel.add(normalPanel,BorderLayout.CENTER);
    //初始化帮助按钮
    helpButton.setText(res.getString("Common.help"));

    HelpConstant.showHelpOnButton(helpButton,"SET_AUDIT_HELP");
    helpPanel.add(helpButton);

    normalPanel.add(okButton, null);

    jTabbedPane.add(generalPanel, res.getString("Common.general"));
    generalPanel.setBorder(border1);
    generalPanel.add(nnPanel,BorderLayout.NORTH);
    generalPanel.add(wwPanel,BorderLayout.WEST);
    generalPanel.add(eePanel,BorderLayout.EAST);
    generalPanel.add(ssPanel,BorderLayout.SOUTH);
    generalPanel.add(ccPanel,BorderLayout.CENTER);

    ccPanel.add(typePanel, BorderLayout.NORTH);
    ccPanel.add(jPanel2, BorderLayout.CENTER);
    jPanel2.add(userPanel, BorderLayout.NORTH);
    jPanel2.add(jPanel3, BorderLayout.CENTER);

     jPanel3.add(conditionPanel, BorderLayout.NORTH);
    // These four headers are matched by position to the values in each row returned by
    // DBUtil.getDatabaseAudit.
    columnIdentifiers = new Vector(0);
    columnIdentifiers.add(res.getString("message.audit.column.databaseName"));
    columnIdentifiers.add(res.getString("message.audit.column.auditType"));
    columnIdentifiers.add(res.getString("message.audit.column.userName"));
    columnIdentifiers.add(res.getString("message.audit.column.auditCondition"));
    dataVector = null;
    try{
      // On SQLException dataVector stays null; DefaultTableModel treats null data as no rows, so
      // the table is shown empty.
      dataVector = DBUtil.getDatabaseAudit(jmDb,databaseName,userName);
    }catch(SQLException e){
      System.out.println("in CancelDatabaseAuditPanel, " + e.toString());
    }
    tableModel = new DefaultTableModel();
    tableModel.setDataVector(dataVector, columnIdentifiers);
    auditTable = new JTable(tableModel);
    auditTable.setBackground(SystemColor.control);
    auditSettedPanel = new JScrollPane(auditTable);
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
    conditionPanel.add(auditConditionComboBox, BorderLayout.CENTER);

    jPanel3.add(jPanel4, BorderLayout.SOUTH);

    //初始化，将数据库中所有可审计项的类型列出
    auditTypePanel = new DatabaseAuditTypePanel(databaseName,
                                                jmDb.isServerSecuritySeries());


    typePanel.add(typeLabel, BorderLayout.WEST);
    userPanel.add(userLabel, BorderLayout.WEST);
    userPanel.add(auditUserComboBox, BorderLayout.CENTER);
    normalPanel.add(cancelButton, null);
    typePanel.add(auditTypePanel, BorderLayout.CENTER);

    //设置宽度
    buttonPanel.setPreferredSize(new Dimension(700,35));
    //初始化下拉列表
    initAuditUserComboBox();
    initAuditConditionComboBox();
    //添加按钮响应事件
    okButton.addActionListener(this);
    cancelButton.addActionListener(this);
    //当Esc按钮，关闭类似于Cancel按钮，相当于结束对话框
    jTabbedPane.addKeyListener( new KeyAdapter(){
      // Escape closes the dialog without setting confirmed, so it has the same outcome as Cancel.
      public void keyPressed(KeyEvent e) {
              if (dlg != null) {
                  if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
                      dlg.dispose();
                  }
              }
          }
    });
    jTabbedPane.addKeyListener( new KeyAdapter() {
                                    public void keyPressed(KeyEvent e) {
                                        if (dlg != null) {
                                            if (e.getKeyCode() ==
                                                KeyEvent.VK_ESCAPE) {
                                                dlg.dispose();
                                            }
                                        }
                                    }

                                }
                                  );

    // Escape is handled on each focusable control because key events reach only the component that
    // has focus.
    auditTypePanel.addKeyListener( new KeyAdapter(){
                                   public void keyPressed(KeyEvent e) {
                                           if (dlg != null) {
                                               if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
                                                   dlg.dispose();
                                               }
                                           }
                                       }
                                });
    auditUserComboBox.addKeyListener( new KeyAdapter() {
                                   public void keyPressed(KeyEvent e) {
                                           if (dlg != null) {
                                               if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
                                                   dlg.dispose();
                                               }
                                           }
                                       }
                                });
    // Attached only after both combos are filled, so adding items and preselecting a user do not
    // fire setAuditCheckBoxes during setup.
    auditUserComboBox.addItemListener(new ItemListener() {
          public void itemStateChanged(ItemEvent e) {
            setAuditCheckBoxes();
          }
        });
    // One explicit call syncs the type checkboxes with the initial user selection, since the
    // listener missed it.
    setAuditCheckBoxes();
    auditConditionComboBox.addKeyListener( new KeyAdapter() {
                                  public void keyPressed(KeyEvent e) {
                                          if (dlg != null) {
                                              if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
                                                  dlg.dispose();
                                              }
                                          }
                                      }
                                    });

     helpButton.addKeyListener( new KeyAdapter() {
                                   public void keyPressed(KeyEvent e) {
                                           if (dlg != null) {
                                               if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
                                                   dlg.dispose();
                                               }
                                           }
                                       }
                                   });

     // With OK focused, Enter runs the OK logic and Escape cancels, so the keyboard mirrors the
     // buttons.
     okButton.addKeyListener( new KeyAdapter(){
                                public void keyPressed(KeyEvent e){
                                    if (e.getKeyCode() == KeyEvent.VK_ESCAPE)
                                       cancelButton_actionPerformed();
                                    else if(e.getKeyCode() == KeyEvent.VK_ENTER)
                                       okButton_actionPerformed();
                                }
                               });

     // With Cancel focused, both Enter and Escape cancel.
     cancelButton.addKeyListener( new KeyAdapter(){
                                    public void keyPressed(KeyEvent e){
                                      if(e.getKeyCode() == KeyEvent.VK_ESCAPE
                                         || e.getKeyCode() == KeyEvent.VK_ENTER)
                                      cancelButton_actionPerformed();
                                    }
                                   });

  }

  /**
   * Index 0 is the all-users entry; okButton_actionPerformed and setAuditCheckBoxes recognise it
   * by index, not by its text. The remaining items are the first column, username, of each
   * sysusers row.
   */
  public void initAuditUserComboBox() {
    auditUserComboBox.addItem("All USERS");
    ResultSet rs = null;
    try {
      rs = jmDb.executeQuery("select username, userid from sysdba.sysusers");
      while (rs.next()) {
        auditUserComboBox.addItem(rs.getString(1));
      }
    }
    catch (SQLException e) {
      // On query failure the combo keeps only the all-users entry.
      System.out.println("In ChooseUserPanel, " + e.toString());
    }
    finally {
      // The result set is closed whether or not the query succeeded; an error while closing is
      // ignored.
      try {
        if (rs != null) {
          rs.close();
        }
      }
      catch (SQLException ex) {
      }
    }
    // A given user name is selected and the combo disabled, so the statement always targets that
    // user. For example, userName "U1" selects U1 and OK appends " BY U1".
    if (!userName.equals("")) {
      auditUserComboBox.setSelectedItem(userName);
      auditUserComboBox.setEnabled(false);
    }
  }

  /**
   * The positions of these three entries drive the switch in okButton_actionPerformed: index 0
   * adds no WHENEVER clause, 1 adds WHENEVER SUCCESSFUL, 2 adds WHENEVER NOT SUCCESSFUL.
   * Reordering them changes the generated SQL.
   */
  public void initAuditConditionComboBox() {
    auditConditionComboBox.addItem(res.getString("message.audit.condition3"));
    auditConditionComboBox.addItem(res.getString("message.audit.condition1"));
    auditConditionComboBox.addItem(res.getString("message.audit.condition0"));
  }


  /**
   * Re-reads database-level audits for jmDb.currentCatalog with an empty user argument and hands
   * them to the type panel along with the selected user, passing "" when the all-users entry is
   * chosen.
   */
  public void setAuditCheckBoxes(){
    Vector dataVector = null;
    // This local shadows the field, so the constructor's userName is left unchanged.
    String userName = auditUserComboBox.getSelectedItem().toString();
    if(auditUserComboBox.getSelectedIndex() == 0)
    userName = "";
    try {
      dataVector = DBUtil.getDatabaseAudit(jmDb, jmDb.currentCatalog,"");
    }
    catch (SQLException e) {}
      auditTypePanel.setCheckBoxes(dataVector,userName);
  }


  public boolean isConfirmed() {
    return confirmed;
  }


  public String getAuditSQL() {
    return auditSQL;
  }


  /**
   * Only OK and Cancel register this listener; any source other than OK is handled as Cancel.
   */
  public void actionPerformed(ActionEvent e) {
    if (e.getSource() == okButton) {
      okButton_actionPerformed();
    }
    else {
      cancelButton_actionPerformed();
    }
  }


  /**“确定”按钮*/
  final void okButton_actionPerformed() {
    // With no audit type chosen a warning is shown and the dialog stays open; auditSQL and
    // confirmed are unchanged.
    if (!auditTypePanel.isAnySelected()) {
      JOptionPane.showMessageDialog(this,
                                    res.getString("message.audit.error1"),
                                    "JAuditor", JOptionPane.WARNING_MESSAGE);
    }
    else {
      // Appends to the current auditSQL, which is still empty on the first valid click because
      // success then disposes the dialog. For example, types "A", user U1 and condition index 2
      // give "AUDIT A BY U1 WHENEVER NOT SUCCESSFUL".
      auditSQL = auditSQL + "AUDIT ";
      auditSQL = auditSQL + auditTypePanel.getAuditTypes();
      // The all-users entry at index 0 adds no BY clause, so the audit is not limited to one user.
      if (auditUserComboBox.getSelectedIndex() != 0){
        auditSQL = auditSQL + " BY ";
        auditSQL = auditSQL + auditUserComboBox.getSelectedItem().toString();
      }

      // Index 0, or -1 with nothing selected, adds no WHENEVER clause.
      switch (auditConditionComboBox.getSelectedIndex()) {
        case 0:
              break;
        case 1:
              auditSQL = auditSQL + " WHENEVER SUCCESSFUL";
              break;
        case 2:
              auditSQL = auditSQL + " WHENEVER NOT SUCCESSFUL";
              break;
      }
      // Set before dispose so isConfirmed is already true when the dialog closes.
      confirmed = true;
      dlg.dispose();
    }
  }

  /**“取消”按钮*/
  final void cancelButton_actionPerformed() {
    // confirmed stays false and auditSQL stays empty, so the caller gets no statement.
    dlg.dispose();
  }
}
