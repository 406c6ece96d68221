/*
 * Tree node for one database table, built with its catalog, schema and name and its numeric schema
 * and table IDs. It is given a TableActions instance for its menu and key commands. Type and
 * remarks are filled in later through setProperty, and the DDL through setTableDefinition. The
 * node keeps no children of its own, and its content pane opens a ViewAuditRecordsPanel for this
 * table's audit records.
 */
package com.dm.jauditor.object;

import com.dm.JmDatabase;
import com.dm.jauditor.panel.ViewAuditRecordsPanel;

import java.sql.SQLException;
import java.util.ArrayList;

import javax.swing.JPanel;

/**
 * 表节点类
 *
 */
public class Table extends SimpleNode {
    String tableName = null;
    String tableType = null;
    private String remarks = null;
    private String tableDefinition = null; // 表的创建DDL
    private String columnCount = null;
    private String rowCount = null; // 表的行数
    /**
     * catalogName is package-visible; TableActions reads it directly when cancelling an audit.
     */
    String catalogName, schemaName; // 目录名，模式名
    int schemaID, tableID;
    boolean hasGetTableProperty = false; // 判断是否获取表属性

    /**
     * 构造函数
     */
    public Table() {
    }

    /**
     * 构造函数
     *
     * @param jmDb     JmDatabase
     * @param tableName String
     */
    public Table(JmDatabase jmDb, String catalogName, String schemaName, String tableName,
                 int schemaID, int tableID) {
        // The action factory is created first and holds this node, so its commands act on this
        // table.
        this.actionFactory = new TableActions(this);

        this.jmDb = jmDb;
        this.catalogName = catalogName;
        this.schemaName = schemaName;
        this.tableName = tableName;
        this.schemaID = schemaID;
        this.tableID = tableID;
        // Capacity 1 only. Nothing in this class adds to this list, so getSubNodes returns it as
        // it stands.
        this.subNodes = new ArrayList(1);
    }

    /**
     * 获取结点名称：表名
     *
     * @return String
     */
    public String toString() {
        return tableName;
    }

    /**
     * tableType feeds TableActions, which treats the exact value "S" as a system table.
     */
    public void setProperty(String tableType, String remarks) {
        this.tableType = tableType;
        this.remarks = remarks;
    }

    /**
     * 设置表的创建DDL
     *
     * @param tableDefinition String
     */
    public void setTableDefinition(String tableDefinition) {
        this.tableDefinition = tableDefinition;
    }

    /**
     * 返回模式名
     *
     * @return String
     */
    public String getTableSchema() {
        return schemaName;
    }

    public String getTableName() {
        return tableName;
    }

    public String getTableCatalog() {
        return catalogName;
    }

    /**
     * 返回模式ID
     *
     * @return int
     */
    public int getSchemaID() {
        return schemaID;
    }

    ;

    /**
     * 返回表的ID
     *
     * @return int
     */
    public int getTableID() {
        return tableID;
    }

    ;

    /**
     * 返回表的类型
     *
     * @return String
     */
    public String getTableType() {
        return tableType;
    }

    ;

    /**
     * 返回表的描述
     *
     * @return String
     */
    public String getRemarks() {
        return remarks;
    }

    ;

    /**
     * 获取子节点列集
     *
     * @return ArrayList
     * @throws SQLException
     */
    protected ArrayList getSubNodes() throws SQLException {

        return this.subNodes;
    }

    /**
     * 判断是否获取表属性
     *
     * @return boolean
     */
    public boolean hasGetTableProperty() {
        return this.hasGetTableProperty;
    }

    public void setHasGetTableProperty(boolean hasGetTableProperty) {
        this.hasGetTableProperty = hasGetTableProperty;
    }

    /**
     * 设置表名
     *
     * @param tableName
     */
    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    /**
     * 刷新表结点
     */
    public void refresh() {
        // Clearing hasGetTableProperty and the DDL along with the children means the next load
        // starts from nothing instead of reusing the earlier values.
        this.subNodes.clear();
        this.needRefresh = true;
        this.isNodeExpanded = false;
        this.hasGetTableProperty = false;
        this.tableDefinition = null;
    }

    /**
     * 获得结点类型
     *
     * @return int
     */
    public int getNodeType() {
        return TreeNodeType.TABLE;
    }

    public boolean isNodeExpanded() {
        return this.isNodeExpanded;
    }

    public JPanel getContentPane(int idx) {
        // Index 0 passes an empty string as the last panel argument; every other index has no pane
        // and returns null.
        if (idx == 0) {
            return new ViewAuditRecordsPanel(jmDb, catalogName, schemaName, tableName, "");
        }
        return null;
    }
}
