/*
 * View represents one database view as a tree leaf. The constructor stores the view's identity and
 * flags, then queries the dependency tables to fill viewTableUsage, a space-separated list of the
 * tables and views it depends on. The remaining members store and return property strings shown
 * elsewhere. getContentPane returns a ViewAuditRecordsPanel for this view, and refresh clears the
 * children and the cached definition.
 */
package com.dm.jauditor.object;

import com.dm.JmDatabase;
import com.dm.jauditor.Constant;
import com.dm.jauditor.panel.ViewAuditRecordsPanel;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.ResourceBundle;

import javax.swing.JPanel;

public class View extends SimpleNode {
   private ResourceBundle res = Constant.res;
   private String catalogName = null;
   private String schemaName = null;
   private String viewName = null;

   private int schemaID, viewID;
   private String viewType = null;
   private String remarks = null;
   private String viewDefinition = null;
   private String viewSite = null;
   private String viewArea = null;
   private String isUpdatable = null;
   private String columnCount = null;
   private String rowCount = null;
   private String viewTableUsage = null;
   private String checkOption = null;

  private View() {
    // This constructor sets only the action factory; all names and ids stay unset.
    this.actionFactory = new ViewActions(this);
  }

  public View(JmDatabase jmDb, String catalogname, String schemaname, String viewname, int schemaid, int viewid, String type, String checkoption, String isupdatable) {
    this.actionFactory = new ViewActions(this);
    this.jmDb = jmDb;
    this.catalogName = catalogname;
    this.schemaName = schemaname;
    this.viewName = viewname;
    this.schemaID = schemaid;
    this.viewID = viewid;
    this.viewType = type;
    this.checkOption = checkoption;
    this.isUpdatable = isupdatable; 

    // getTableUsage queries through jmDb and viewID, so it must run after both are assigned.
    getTableUsage();

    // Views have no children loaded here; getSubNodes returns this list as it is.
    this.subNodes = new ArrayList(1);
  }

  private void getTableUsage() {
    // Names are each prefixed with a space, tables first, then views. Tables A and B plus view V
    // give " A B V", with a leading space.
    viewTableUsage = "";

    ResultSet rs = null;

    try {
      // viewID is concatenated into both statements as a number.
      String Sql1 = new StringBuffer().append(
          "SELECT NAME FROM SYSDBA.SYSTABLES A,SYSDBA.SYSDEPENDS B WHERE B.DEPTYPE = 'T' AND A.ID = B.DEPID AND B.OID = ").
          append(viewID).toString();

      String Sql2 = new StringBuffer().append(
          "SELECT NAME FROM SYSDBA.SYSVIEWS A,SYSDBA.SYSDEPENDS B WHERE B.DEPTYPE = 'V' AND A.ID = B.DEPID AND B.OID = ").append(
          viewID).toString();

      rs = jmDb.executeQuery2(Sql1);
      while (rs.next()) {
        viewTableUsage = new StringBuffer().append(viewTableUsage).append(" ").append(rs.getString(1)).toString();
      }
      rs.close();

      rs = jmDb.executeQuery2(Sql2);
      while (rs.next()) {
        viewTableUsage = new StringBuffer().append(viewTableUsage).append(" ").append(rs.getString(1)).toString();
      }
      rs.close();
    }
    catch (SQLException sqlexception) {
    }
  }

  public String toString() {
    return this.viewName;
  }

  public void setProperty(String viewType, String remarks) {
    this.viewType = viewType;
    this.remarks = remarks;
  }

  public void setViewDefinition(String defString) {
    this.viewDefinition = defString;
  }

  public void setViewSite(String viewSite) {
    this.viewSite = viewSite;
  }

  public void setViewArea(String viewArea) {
    this.viewArea = viewArea;
  }

  public void setIsUpdatable(String isUpdatable) {
    this.isUpdatable = isUpdatable;
  }

  public void setColumnCount(int columnCount) {
    // The count is kept as a string for display.
    this.columnCount = String.valueOf(columnCount);
  }

  public void setViewTableUsage(String viewTableUsage) {
    this.viewTableUsage = viewTableUsage;
  }

  public void setCheckOption(String checkOption) {
    this.checkOption = checkOption;
  }

  public String getViewCatalog() {
    return this.catalogName;
  }

  public String getViewSchema() {
    return this.schemaName;
  }

  public String getViewName() {
    return this.viewName;
  }

  public int getSchemaID() {
    return this.schemaID;
  }

  public int getViewID() {
    return this.viewID;
  }

  public String getViewType() {
    return this.viewType;
  }

  public String getRemarks() {
    return this.remarks;
  }

  public String getIsUpdatable() {
    return this.isUpdatable;
  }

  public String getViewTableUsage() {
    return this.viewTableUsage;
  }

  public String getCheckOption() {
    return this.checkOption;
  }

  protected ArrayList getSubNodes() {
    return this.subNodes;
  }

  public void refresh() {
    // Clearing the children and resetting the flags makes the next expansion reload the node; the
    // cached definition is dropped as well.
    this.subNodes.clear();
    this.needRefresh = true;
    this.isNodeExpanded = false;
    this.viewDefinition = null;
  }

  public int getNodeType() {
    return TreeNodeType.VIEW;
  }

  public boolean isNodeExpanded() {
    return this.isNodeExpanded;
  }

  public String viewTypeString()
  {
    // "S" maps to the system label, and every other value to the user label. viewType must not be
    // null here, because equals is called on it.
    if(this.viewType.equals("S")) {
      return res.getString("string.view.system");
    }
    else {
      return res.getString("string.view.user");
    }
  }
 

  public JPanel getContentPane(int i)  {  	     
	if (i != 0)
      return null;
    // The view is identified by catalog, schema and name, and an empty string is passed as the
    // last argument.
    return new ViewAuditRecordsPanel(jmDb, catalogName, schemaName,viewName,"");
  }
}
