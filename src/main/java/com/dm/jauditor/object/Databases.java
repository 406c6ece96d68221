/*
 * Tree node listing the databases of one connection, together with the panel shown for it. Its
 * children come from DBUtil.getDatabases and are dropped by refresh. getContentPane builds a split
 * panel: page and extent sizes read from the server sit on top, and a numbered table of databases
 * sits below. Each table row is linked to its Database node, so Ctrl+N and Delete in the table
 * call that node's DatabaseActions.
 */
package com.dm.jauditor.object;

import com.dm.JmDatabase;
import com.dm.jauditor.Constant;
import com.dm.jauditor.table.ObjectsTable;
import com.dm.jauditor.table.ReadOnlyTableModel;
import com.dm.jauditor.util.DBUtil;

import java.awt.BorderLayout;
import java.awt.SystemColor;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextField;

/**
 * 数据库树节点
 */
public class Databases extends SimpleNode
{
  private ResourceBundle res = Constant.res;
  /**
   * This constructor sets only the action factory and leaves jmDb and subNodes as they are; the
   * public constructor is the one that sets both.
   */
  private Databases()
  {
    actionFactory = new DatabasesActions(this);
  }

  /**
   * Creates a new <code>Databases</code> instance.
   *
   * @param jmDb a <code>JmDatabase</code> value
   */
  public Databases(JmDatabase jmDb)
  {
    actionFactory = new DatabasesActions(this);
    this.jmDb = jmDb;
    subNodes = new ArrayList();
  }

  /**
   * <code>getSubNodes</code> 得到子节点列表(数据库)
   *
   * @return an <code>ArrayList</code> value
   * @exception SQLException if an error occurs
   */
  protected ArrayList getSubNodes() throws SQLException
  {
    // Passes this node to DBUtil.getDatabases on its own connection, then returns subNodes, so the
    // result is whatever that call left in the list.
    DBUtil.getDatabases(jmDb, this);
    return subNodes;
  }

  public int getNodeType()
  {
    return TreeNodeType.DATABASES;
  }


  /**
   * <code>refresh</code> 清空子节点列表(数据库)
   */
  public void refresh()
  {
    // Children are dropped here, not reloaded; they come back only when getSubNodes calls
    // DBUtil.getDatabases again.
    subNodes.clear();
    needRefresh=true;
    isNodeExpanded = false;
  }
  
  public String toString()
  {
    // The label is a localized bundle text, not a database name.
    return res.getString("message.database.text");
  }


  /**
   * <code>getContentPane</code> 取右侧内容面板
   * 分为上下两部分
   * 上部：为数据库属性
   * 下部：为数据库列表
   * @param idx an <code>int</code> value
   * @return a <code>JPanel</code> value
   */
  public JPanel getContentPane(int idx)
  {
    // Only page 0 exists; any other index returns null.
    if(idx != 0)
    {
      return null;
    }
    String page_size = "";
    String extent_size = "";
    try
    {
      // Each query keeps the first column of its last row, and an empty result leaves the value
      // empty. Suffixes are added only after their query succeeds and any SQLException is
      // swallowed: a failed page query leaves both fields blank, while a failed extent query still
      // shows a page value such as 4096 as 4096B.
      ResultSet rs = jmDb.executeQuery("SELECT PAGE");
      while(rs.next())
      {
        page_size = rs.getString(1);
      }
      page_size = page_size + "B";
      rs = jmDb.executeQuery("SELECT EXTENT");
      while(rs.next())
      {
        extent_size = rs.getString(1);
      }
      extent_size = extent_size + res.getString("message.database.page");
    }
    catch(SQLException e)
    {
    }


    JPanel pane = new JPanel();
    pane.setName(res.getString("Common.property"));
    pane.setLayout(new BorderLayout());


    JSplitPane splitpane =new JSplitPane();//创建JSplitPane组件

    JLabel pageLabel = new JLabel();
    pageLabel.setText("    "+res.getString("label.page.size")+"   ");

    JTextField pageTextField = new JTextField();
    pageTextField.setText("   "+page_size);
    pageTextField.setEditable(false);

    JPanel pagePanel = new JPanel();
    pagePanel.setLayout(new BorderLayout());
    pagePanel.add(pageLabel,BorderLayout.WEST);
    pagePanel.add(pageTextField,BorderLayout.CENTER);
    // Both rows get a fixed 700x30 size so they stay one line high in the vertical BoxLayout, and
    // the glue below takes the spare height.
    pagePanel.setMaximumSize(new java.awt.Dimension(700, 30));
    pagePanel.setMinimumSize(new java.awt.Dimension(700, 30));
    pagePanel.setPreferredSize(new java.awt.Dimension(700, 30));
    pagePanel.setBorder(BorderFactory.createEmptyBorder(3,3,3,3));

    JLabel extentLabel = new JLabel();
    extentLabel.setText("    "+res.getString("label.extent.size")+"   ");
    JTextField extentTextField = new JTextField();
    extentTextField.setText("   "+extent_size);
    extentTextField.setEditable(false);
    JPanel extentPanel = new JPanel();
    extentPanel.setLayout(new BorderLayout());
    extentPanel.add(extentLabel,BorderLayout.WEST);
    extentPanel.add(extentTextField,BorderLayout.CENTER);
    extentPanel.setMaximumSize(new java.awt.Dimension(700, 30));
    extentPanel.setMinimumSize(new java.awt.Dimension(700, 30));
    extentPanel.setPreferredSize(new java.awt.Dimension(700, 30));
    extentPanel.setBorder(BorderFactory.createEmptyBorder(3,3,3,3));

    JPanel infoPanel = new JPanel();
    infoPanel.setLayout(new BoxLayout(infoPanel,BoxLayout.Y_AXIS));
    infoPanel.add(pagePanel);
    infoPanel.add(extentPanel);
    infoPanel.add(Box.createVerticalGlue());

    // Displayed numbers start at 1: with databases A and B the rows are [1, A] and [2, B].
    Vector row = null;
    Vector tableData = new Vector();
    int i = 1;
    for (Iterator iterator = getSubNodes2().iterator(); iterator.hasNext();)
    {
      row = new Vector();
      row.add(String.valueOf(i));
      row.add(((Database)iterator.next()).toString());
      tableData.add(row);
      i++;
    }

    Vector columnNames = new Vector();
    columnNames.add(res.getString("Common.number"));
    columnNames.add(res.getString("message.database.text"));

    ReadOnlyTableModel model = new ReadOnlyTableModel();
    model.setDataVector(tableData, columnNames);
    ObjectsTable table = new ObjectsTable(model);
    // The table is stored on the node so the key listener can reach it through GetObjectsTable.
    this.SetObjectsTable(table);
    table.setBackground(SystemColor.control);
    
    JScrollPane dbPanel = new JScrollPane(table);
    // setType links the 0-based row index to its node, A at row 0 and B at row 1; this relies on
    // getSubNodes2 giving the same order in both loops, or a row would act on another database.
    i=0;
    for (Iterator iterator = getSubNodes2().iterator(); iterator.hasNext();)
    { 
      SimpleNode af=(SimpleNode) iterator.next();
      table.setType(i++, af);
    }
    splitpane.setOrientation(JSplitPane.VERTICAL_SPLIT);
    splitpane.add(infoPanel,JSplitPane.TOP);
    splitpane.add(dbPanel,JSplitPane.BOTTOM);

    pane.add(splitpane,BorderLayout.CENTER);
    table.addKeyListener(new KeyAdapter()
            {
              public void keyPressed(final KeyEvent e) {
                if(Constant.ACTION_IS_RUNNNING)
                  return;
                Constant.ACTION_IS_RUNNNING = true;
                if(e.getKeyCode()==KeyEvent.VK_N &&
                        e.getModifiersEx()==KeyEvent.CTRL_DOWN_MASK)
                {
                  // Acts only when exactly one row is selected; the flag must be cleared before
                  // this early return, or every later key press would be ignored.
                  int[] row= GetObjectsTable().getSelectedRows();
                  if(row.length!=1)
                  {
                    Constant.ACTION_IS_RUNNNING = false;
                    return;
                  }
                  // The row's linked Database is cast and its factory opens the dialog; the tree's
                  // current object is this list node rather than a Database, so createAudit's
                  // selection check lets the call through.
                  Database d=(Database) GetObjectsTable().getType(row[0]);
                  ((DatabaseActions)d.actionFactory).createAudit();
                  e.consume();
                }else if(e.getKeyCode()==KeyEvent.VK_DELETE)
                {
                  int[] row= GetObjectsTable().getSelectedRows();
                  if(row.length!=1)
                  {
                    Constant.ACTION_IS_RUNNNING = false;
                    return;
                  }
                  // Same lookup as the Ctrl+N branch, ending in the database's cancelAudit dialog.
                  Database d=(Database) GetObjectsTable().getType(row[0]);
                  ((DatabaseActions)d.actionFactory).cancelAudit();
                  e.consume();
                }
                Constant.ACTION_IS_RUNNNING = false;
              }
            });
    return pane;
  }

}
