/*
 * Shows the audit records stored for one fixed database, schema, object and user in a sortable
 * Swing table, optionally narrowed to a single client IP address. The view button or Enter in the
 * IP field runs showTableData, which checks the IP, fetches rows through DBUtil and enables the
 * delete and save buttons. Deletion reuses the IP remembered from the last query and then resets
 * the table to its blank placeholder row. Copying and saving read the selected rows through
 * getSelectedRecords, reached from a right-click menu or Ctrl-C / Ctrl-S. The key handler guards
 * itself with the shared Constant.ACTION_IS_RUNNNING flag.
 */
package com.dm.jauditor.panel;

import com.dm.JmDatabase;
import com.dm.jauditor.Constant;
import com.dm.jauditor.action.BasicAction;
import com.dm.jauditor.table.TableSorter;
import com.dm.jauditor.table.ViewAuditTableModel;
import com.dm.jauditor.util.DBUtil;

import java.awt.BorderLayout;
import java.awt.Point;
import java.awt.SystemColor;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.sql.SQLException;
import java.util.Date;
import java.util.ResourceBundle;
import java.util.Vector;
import java.util.regex.Pattern;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileFilter;

/**
 * 查看审计记录的面板
 */
public class ViewAuditRecordsPanel extends JPanel implements ActionListener {
  private ResourceBundle res = Constant.res;

  //在JSplitPane中显示
  private JSplitPane jSplitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
  private JPanel nPanel = new JPanel();
  private JPanel sPanel = new JPanel(new BorderLayout());

  private ViewAuditTableModel tableModel = null;
  private TableSorter sorter = null;
  JTable recordTable = null;

  private JPanel conditionPanel = new JPanel();
  private JScrollPane recordPane = null ;

  private JLabel conLabel = new JLabel(res.getString("message.audit.view.labelIP"));
  private JTextField ipTextField = new JTextField(15);
  private JButton viewButton = new JButton(res.getString("message.action.viewAudit"));
  private JButton delButton = new JButton(res.getString("message.action.delAudit"));
  JButton saveButton = new JButton(res.getString("message.action.save"));

  /**
   * Holds the rows last given to the table model, each a Vector of nine cells, or the single blank
   * row built by initDataAndColumn.
   */
  private Vector dataVector = new Vector(0);
  private Vector columnIdentifiers = new Vector(0);

  private JmDatabase jmDb;
  private String databaseName = null;
  private String schemaName = null;
  private String objectName = null;
  private String userName = null;
  /**
   * IP filter of the most recent query; deleteTableData passes it to DBUtil instead of rereading
   * the text field, so editing the field after a query does not change what gets deleted.
   */
  private String ipAddress = "";

  public ViewAuditRecordsPanel(JmDatabase jmDb,
                               String databaseName,
                               String schemaName,
                               String objectName,
                               String userName){
    this.jmDb = jmDb;
    this.databaseName = databaseName;
    this.schemaName = schemaName;
    this.objectName = objectName;
    this.userName = userName;

    setLayout(new BorderLayout());
    add(jSplitPane, BorderLayout.CENTER);

    // Must run before the model is built, because it fills the dataVector and columnIdentifiers
    // that the model constructor takes.
    initDataAndColumn();

    // The table shows the sorter, which wraps the model, so table row indices are view indices and
    // may differ from model order once a column is sorted.
    tableModel = new ViewAuditTableModel(dataVector, columnIdentifiers);
    sorter = new TableSorter(tableModel);

    recordTable = new JTable(sorter);
    recordTable.setBackground(SystemColor.control);
    recordTable.getTableHeader().setToolTipText(res.getString("message.audit.column.sort"));
    /*添加横向滚动条*/
    recordTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
    // Giving the sorter the header is what makes clicks on column titles sort the rows, as the
    // header tooltip says.
    sorter.setTableHeader(recordTable.getTableHeader());
    recordPane = new JScrollPane(recordTable);

    jSplitPane.setTopComponent(nPanel);
    jSplitPane.setBottomComponent(sPanel);

    sPanel.add(recordPane, BorderLayout.CENTER);

    nPanel.add(conLabel);
    nPanel.add(ipTextField);
    nPanel.add(viewButton);
    nPanel.add(delButton);
    nPanel.add(saveButton);
    // Both buttons start disabled because the table holds only the blank placeholder row until a
    // query returns data.
    delButton.setEnabled(false);
    saveButton.setEnabled(false);

    //鼠标监听事件
    recordTable.addMouseListener(new MouseAdapter(){
      // A click outside any row gives -1 and is ignored.
      public synchronized void mouseClicked(MouseEvent e){
        int currentRow = recordTable.rowAtPoint(new Point(e.getX(), e.getY()));
        if(currentRow == -1)
          return;
        // The popup is offered only after a successful query has enabled saving and at least one
        // row is selected; left clicks in that state just return.
        if(saveButton.isEnabled() && recordTable.getSelectedRowCount() >=1){

          /*右击事件*/
          if(SwingUtilities.isRightMouseButton(e)){
            JPopupMenu popmenu = new JPopupMenu();
            copyAction item1 = new copyAction(ViewAuditRecordsPanel.this);
            saveAction item2 = new saveAction(ViewAuditRecordsPanel.this);
            popmenu.add(item1);
            popmenu.add(item2);
            popmenu.show(recordTable, e.getX(), e.getY());
            return;
          }
          return;
        }
      }
    });

    //在排序和滚动面板中添加键盘事件
    recordTable.addKeyListener(new KeyAdapter() {
      // Keys are ignored while the shared ACTION_IS_RUNNNING flag is set; the flag is raised for
      // the handling and lowered before each return shown here.
      public void keyPressed(KeyEvent e) {
        if(Constant.ACTION_IS_RUNNNING )
          return;
        Constant.ACTION_IS_RUNNNING = true;
        //Ctrl-S按键事件
        if (e.getKeyCode() == KeyEvent.VK_S
            && e.getModifiersEx() == InputEvent.CTRL_DOWN_MASK) {
          // The modifier test is an exact match, so Ctrl-Shift-S or Ctrl-Alt-S does not trigger
          // saving; the same holds for Ctrl-C below.
          if (!saveButton.isEnabled() || recordTable.getSelectedRowCount() < 1) {
            Constant.ACTION_IS_RUNNNING = false;
            return;
          }
          saveAuditRecords(getSelectedRecords()); //调用保存审计信息函数
          e.consume();
        }
        //Ctrl-C按键事件
        else if (e.getKeyCode() == KeyEvent.VK_C
                 && e.getModifiersEx() == InputEvent.CTRL_DOWN_MASK) {
          if (!saveButton.isEnabled() || recordTable.getSelectedRowCount() < 1) {
            Constant.ACTION_IS_RUNNNING = false;
            return;
          }
          saveToClipBoard(); //调用保存剪贴板函数
          e.consume();
        }
        Constant.ACTION_IS_RUNNNING = false;
      }
    });

    ipTextField.addActionListener(this);
    viewButton.addActionListener(this);
    delButton.addActionListener(this);
    saveButton.addActionListener(this);
  }

  public void actionPerformed(ActionEvent e){
    // Enter in the IP field and the view button both run the query; saveButton writes the model's
    // whole data vector in model order, not just the selection, and every other source, which can
    // only be delButton, leads to deletion.
    if(e.getSource() == ipTextField || e.getSource() == viewButton)
      showTableData();
    else if(e.getSource() == saveButton)
      saveAuditRecords(tableModel.getDataVector());
    else
      deleteTableData();
  }

  //查看审计信息
  public void showTableData(){
    String ip = ipTextField.getText().trim();
    // A blank field skips validation and sets no IP filter.
    if(ip != null && !ip.trim().equals("")){
      ip = ip.trim();
      // The pattern only ensures four dot-separated groups of one to three digits, so values such
      // as 999 still pass here and are checked by the loop below.
      if(!Pattern.matches("[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}", ip)) {
        JOptionPane.showMessageDialog(this, res.getString("message.audit.error3"),
                                      "JAuditor", JOptionPane.WARNING_MESSAGE);
        ipTextField.requestFocus(true);
        return;
      }
      String temp = "";
      int index = -1;
      String ipTemp = ip;
      for (int i = 0; i < 3; i++) {
        index = ipTemp.indexOf('.');
        temp = ipTemp.substring(0, index);
        ipTemp = ipTemp.substring(index + 1);

        if (Integer.parseInt(temp) > 255) {
          JOptionPane.showMessageDialog(this, res.getString("message.audit.error3"),
                                        "JAuditor", JOptionPane.WARNING_MESSAGE);
          ipTextField.requestFocus(true);
          return ;
        }
      }
      if (Integer.parseInt(ipTemp) > 255) {
        JOptionPane.showMessageDialog(this, res.getString("message.audit.error3"),
                                      "JAuditor", JOptionPane.WARNING_MESSAGE);
        ipTextField.requestFocus(true);
        return;
      }
    }
    BasicAction.mainFrame.setCursor(Constant.WAIT_CURSOR);
    try {
      // A null result means no matching records: the table keeps its previous contents and the
      // buttons keep their state.
      dataVector = DBUtil.getAuditRecords(jmDb, databaseName, schemaName, objectName, userName, ip);
      if(dataVector != null){
        tableModel.setDataVector(dataVector);
        tableModel.fireTableDataChanged();
        delButton.setEnabled(true);
        saveButton.setEnabled(true);
      }
      else
        JOptionPane.showMessageDialog(this, res.getString("message.auditRecord.norecords"),
                                      "JAuditor", JOptionPane.INFORMATION_MESSAGE);
      // Stored even when nothing was found, so a later delete targets the IP of this query.
      ipAddress = ip;
    }
    catch (SQLException ex) {
      JOptionPane.showMessageDialog(this, ex.getMessage(), "JAuditor", JOptionPane.ERROR_MESSAGE);
    }
    finally{
      BasicAction.mainFrame.setCursor(Constant.OLD_CURSOR);
    }
  }

  /*获取选中记录*/
  public Vector getSelectedRecords() {
    Vector selectedRecords = new Vector(0);
    // Rows are read through the table, so they come in selection order of the sorted view, and
    // each row is rebuilt from the nine columns set up in initDataAndColumn.
    int[] selectedRows = recordTable.getSelectedRows();
    for (int i = 0; i < recordTable.getSelectedRowCount(); i++) {
      Vector temp = new Vector(0);
      // Only the first column is turned into a String; the other eight values are kept as the
      // table returns them.
      temp.addElement(recordTable.getValueAt(selectedRows[i], 0).toString());
      temp.addElement(recordTable.getValueAt(selectedRows[i], 1));
      temp.addElement(recordTable.getValueAt(selectedRows[i], 2));
      temp.addElement(recordTable.getValueAt(selectedRows[i], 3));
      temp.addElement(recordTable.getValueAt(selectedRows[i], 4));
      temp.addElement(recordTable.getValueAt(selectedRows[i], 5));
      temp.addElement(recordTable.getValueAt(selectedRows[i], 6));
      temp.addElement(recordTable.getValueAt(selectedRows[i], 7));
      temp.addElement(recordTable.getValueAt(selectedRows[i], 8));
      selectedRecords.addElement(temp);
    }
    return selectedRecords;
  }

  public void keyBoardInit() {

  }

  public void saveToClipBoard(){
    Clipboard sysc = Toolkit.getDefaultToolkit().getSystemClipboard();
    Transferable tText = null;
    StringBuffer auditRecords = new StringBuffer("");  //待复制的文本
    Vector selectedRecords = getSelectedRecords();  //已被选中的记录
    // Each value is followed by three spaces and each record ends with a newline, so two selected
    // rows give two lines of nine space-separated values.
    String columnSep = new String("   ");     //列分隔符
    Vector temp = null;                     //各条记录中间变量
    for(int i = 0; i < selectedRecords.size(); i++){
      temp = (Vector)selectedRecords.get(i);
      for(int j = 0; j < temp.size(); j++) {
        auditRecords.append(String.valueOf(temp.get(j)));
        auditRecords.append(columnSep);
      }
      auditRecords.append("\n");
    }
    tText = new StringSelection(auditRecords.toString());
    // Passing no owner means the panel gets no notice when another program replaces the clipboard
    // contents.
    sysc.setContents(tText, null);
  }

  //初始化表头和表数据
  public void initDataAndColumn(){
    Vector temp = new Vector(0);
    temp.add(res.getString("message.audit.column.userName"));
    temp.add(res.getString("message.audit.column.auditIP"));
    temp.add(res.getString("message.audit.column.databaseName"));
    temp.add(res.getString("message.audit.column.auditSchema"));
    temp.add(res.getString("message.audit.column.auditObject"));
    temp.add(res.getString("message.audit.column.auditOperation"));
    temp.add(res.getString("message.audit.column.auditFlag"));
    temp.add(res.getString("message.audit.column.auditDescribe"));
    temp.add(res.getString("message.audit.column.auditOptime"));
    columnIdentifiers = temp;
    temp = new Vector(0);
    // Nine empty cells, one per header, give the table a single blank row to show before any query
    // has run.
    for(int i = 0; i < 9; i++) {
      temp.add("");
    }
    dataVector = new Vector(0);
    dataVector.add(temp);
  }

  //删除审计信息
  public void deleteTableData(){
    String[] option = { res.getString("Common.OK"), res.getString("Common.Cancel")};
    // The returned value is the index of the pressed option, so OK_OPTION (0) matches the OK label
    // at option[0]; Cancel is the default button.
    int result = JOptionPane.showOptionDialog(
                  this, res.getString("message.auditRecord.question"), res.getString("Common.tip"),
                  JOptionPane.DEFAULT_OPTION, JOptionPane.WARNING_MESSAGE,
                  null, option, option[1]);
    if(result == JOptionPane.OK_OPTION ){
      try {
        BasicAction.mainFrame.setCursor(Constant.WAIT_CURSOR);
        DBUtil.delAuditRecords(jmDb, databaseName, schemaName, objectName, userName, ipAddress);
        // Rebuilds the headers and the blank row so the table no longer shows the deleted records.
        initDataAndColumn();
        tableModel.setDataVector(dataVector, columnIdentifiers);
        tableModel.fireTableDataChanged();
      }
      catch (SQLException e) {
        JOptionPane.showMessageDialog(this, e.getMessage(), "JAuditor", JOptionPane.ERROR_MESSAGE);
      }
      // The cursor is restored and both buttons disabled whether or not the delete succeeded,
      // because these steps follow the catch.
      BasicAction.mainFrame.setCursor(Constant.OLD_CURSOR);
      delButton.setEnabled(false);
      saveButton.setEnabled(false);
    }
    else
      return;
  }

  public void saveAuditRecords(Vector dataVector){
    JFileChooser fileChooser = new JFileChooser();
    fileChooser.addChoosableFileFilter(new TextFilter(this));
    fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
    fileChooser.setAcceptAllFileFilterUsed(false);
    int returnVal = fileChooser.showSaveDialog(this);
    if (returnVal == JFileChooser.APPROVE_OPTION) {
      File file = fileChooser.getSelectedFile();
      // The writer appends, so saving into an existing file adds a new block after its old
      // contents instead of replacing them.
      try (FileWriter out = new FileWriter(file, true)) {
        int rowCount = dataVector.size();
        // With zero rows nothing is written and the user only sees the no-records message,
        // although the file was already opened for appending.
        if(rowCount != 0){
          Date today = new Date();
          String columnSep = new String("   ");
          out.write("Audit records saved at :" + today.toLocaleString() + "\n");

          Vector temp = null;
          for(int i = 0; i < rowCount; i++){
            temp = (Vector)dataVector.get(i);
            // Records are numbered from 1, for example Records Number1: then the nine values each
            // followed by three spaces; three blank lines after the block separate it from later
            // saves to the same file.
            out.write("Records Number" + (i + 1) + ":");
            for(int j = 0; j < temp.size(); j++){
              out.write(String.valueOf(temp.get(j)) + columnSep);
            }
            out.write("\n");
          }
          out.write("\n\n\n");
        }
        else{
          JOptionPane.showMessageDialog(this, res.getString("message.auditRecord.norecords"),
                                        "JAuditor", JOptionPane.INFORMATION_MESSAGE);
        }
      }
      catch(IOException ioe) {
        JOptionPane.showMessageDialog(this, ioe.getMessage(), "JAuditor", JOptionPane.ERROR_MESSAGE);
      }
    }
    fileChooser.setSelectedFile(null);
  }

  public static class TextFilter extends FileFilter {
    private final ViewAuditRecordsPanel panel;
    public TextFilter(ViewAuditRecordsPanel panel) {
      this.panel = panel;
    }

    /**
     * Directories are always shown so the user can browse; plain files pass only with a txt or
     * audrec extension, compared in lower case.
     */
    public boolean accept(File f) {
      if (f.isDirectory()) {
        return true; // accept all directories
      }

      String extension = getExtension(f);
      if (extension != null) {
        if (extension.equals("txt") || extension.equals("audrec")) {
          return true; // ok
        }
        else {
          return false;
        }
      }
      return false;
    }

    // return extension of file f
    public String getExtension(File f) {
      String ext = null;
      String s = f.getName();
      int i = s.lastIndexOf('.');

      // A dot that is the first character, as in .profile, or the last, as in report., yields
      // null, so such files are rejected; report.TXT yields txt.
      if (i > 0 && i < s.length() - 1) {
        ext = s.substring(i + 1).toLowerCase();
      }
      return ext;
    }

    public String getDescription() {
      return "Text";
    }
  }

  /*右键菜单中的复制动作，快捷键ctrl+c*/
  public static class copyAction extends BasicAction {
    private final ViewAuditRecordsPanel panel;
    public copyAction(ViewAuditRecordsPanel panel) {
      this.panel = panel;
      // The accelerator is only shown in the popup menu; the real Ctrl-C handling lives in the
      // table's key listener.
      putValue(NAME, COPY_ACTION);
      putValue(ACCELERATOR_KEY,
               KeyStroke.getKeyStroke(KeyEvent.VK_C, InputEvent.CTRL_DOWN_MASK));
    }

    public void actionPerformed(ActionEvent e) {
      panel.saveToClipBoard();
    }
  }

  /*右键菜单中的保存动作，快捷键ctrl+s*/
  public static class saveAction extends BasicAction {
    private final ViewAuditRecordsPanel panel;
    public saveAction(ViewAuditRecordsPanel panel) {
      this.panel = panel;
      putValue(NAME, SAVE_ACTION);
      putValue(ACCELERATOR_KEY,
               KeyStroke.getKeyStroke(KeyEvent.VK_S, InputEvent.CTRL_DOWN_MASK));
    }

    public void actionPerformed(ActionEvent e) {
      // Unlike the save button, which writes every loaded row, this menu item saves only the
      // selected rows in their sorted view order.
      panel.saveAuditRecords(panel.getSelectedRecords());
    }
  }
}
