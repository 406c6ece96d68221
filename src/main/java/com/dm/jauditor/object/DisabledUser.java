/*
 * Leaf tree node for a disabled login, holding its name and default database ID on the given
 * connection. The default database name is looked up in SYSTEM.SYSDBA.SYSDATABASES on first
 * request and cached. getContentPane shows the login name and that database in a two-row read-only
 * table.
 */
package com.dm.jauditor.object;

import com.dm.JmDatabase;
import com.dm.jauditor.Constant;
import com.dm.jauditor.table.ReadOnlyTableModel;

import java.awt.BorderLayout;
import java.awt.SystemColor;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.ResourceBundle;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

/**
 * 注销用户
 */
public class DisabledUser  extends SimpleNode
{
  private ResourceBundle res=Constant.res;
  private String loginName = null;
  private String defaultDBID = null;
  private String defaultDBName = null;
  public DisabledUser(JmDatabase jmDb, String UserName, String db)
  {
    this.jmDb = jmDb;
    this.loginName = UserName;
    this.defaultDBID = db;
    actionFactory = new DisabledUserActions(this);
  }

  public int getNodeType()
  {
    return TreeNodeType.DISABLED_USER;
  }

  protected ArrayList getSubNodes() throws SQLException
  {
    // No children: getSubNodes returns null, and isNodeExpanded always reports true.
    return null;
  }

 
  public boolean isNodeExpanded()
  {
    return true;
  }

  public String getDefaultDB()
  {
    // The lookup runs only while the name is null: a failed query or an ID with no matching row
    // leaves it null, so the query is tried again on the next call; if several rows match, the
    // last one wins.
    if(this.defaultDBName == null)
  {
      try
      {
        // The ID string from the constructor is concatenated into the SQL text as given.
        ResultSet rs = jmDb.executeQuery("SELECT NAME FROM SYSTEM.SYSDBA.SYSDATABASES WHERE ID = "+defaultDBID);
        while(rs.next())
        {
          defaultDBName = rs.getString(1);
        }
      }
      catch(SQLException e)
      {
      }
    }
    return defaultDBName;
  }
  public String getLoginName()
  {
    return loginName;
  }
  public String toString()
  {
    return this.loginName;
  }

  public JPanel getContentPane(int idx)
  {
    if(idx !=0)
    {
      return null;
    }
    JPanel pane = new JPanel();
    pane.setName(res.getString("Common.property"));
    pane.setLayout(new BorderLayout());

    String[][] tableData = null;
    
    // Each row pairs a bundle label with its value; column headers come from
    // Constant.BLANK_COLUMN_IDENTIFIER2.
    tableData=new String[][]{{res.getString("string.login.name"),this.getLoginName()},
    {res.getString("Constant.string.defaultDB"),this.getDefaultDB()}};
    
    ReadOnlyTableModel model = new ReadOnlyTableModel();
    model.setDataVector(tableData, Constant.BLANK_COLUMN_IDENTIFIER2);
    JTable table=new JTable(model);
    table.setBackground(SystemColor.control);
    JScrollPane scrollPane = new JScrollPane(table);
    pane.add(scrollPane, BorderLayout.CENTER);
    return pane;
  }

}
