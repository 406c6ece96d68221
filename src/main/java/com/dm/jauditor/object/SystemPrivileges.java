/*
 * Tree node that lists the system privileges granted to one user or one role. A caller picks the
 * grantee with setUserID or setRoleID before children are loaded. getSubNodes then hands this node
 * and the chosen ID to DBUtil and returns subNodes, which refresh empties again. The content pane
 * numbers each child SystemPrivilege in a read-only table and links every row back to its node.
 */
package com.dm.jauditor.object;

import com.dm.JmDatabase;
import com.dm.jauditor.Constant;
import com.dm.jauditor.table.ObjectsTable;
import com.dm.jauditor.table.ReadOnlyTableModel;
import com.dm.jauditor.util.DBUtil;

import java.awt.BorderLayout;
import java.awt.SystemColor;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * 显示系统权限列表的节点类
 */
public class SystemPrivileges extends SimpleNode {
    private ResourceBundle res = Constant.res;
    private int userID;
    private int roleID;
    /**
     * Chooses which ID getSubNodes uses. It starts true, so without a setter call the query runs
     * for user ID 0.
     */
    private boolean isUser = true;
    private String dbName;

    public SystemPrivileges(JmDatabase jmDb, String name) {
        this.jmDb = jmDb;
        this.dbName = name;
        this.subNodes = new ArrayList();
    }

    /**
     * Each setter also sets isUser, so whichever of the two was called last decides the grantee.
     */
    public void setUserID(int userID) {
        this.userID = userID;
        isUser = true;
    }

    public void setRoleID(int roleID) {
        this.roleID = roleID;
        isUser = false;
    }

    public int getNodeType() {
        return TreeNodeType.SYSTEM_PRIVILEGES;
    }

    public boolean isNodeExpanded() {
        return this.isNodeExpanded;
    }

    /**
     * The list returned is whatever DBUtil left in subNodes, which the constructor creates and
     * refresh clears.
     */
    protected ArrayList getSubNodes() throws SQLException {
        DBUtil.getSystemPrivilegesOfUR(jmDb, isUser ? userID : roleID, this, dbName);
        return this.subNodes;
    }

    public void refresh() {
        this.subNodes.clear();
        this.needRefresh = true;
        this.isNodeExpanded = false;
    }

    public String toString() {
        return res.getString("string.SystemPri.grant");
    }

    public JPanel getContentPane(int idx) {
        if (idx != 0) {
            return null;
        } else {
            Vector row = null;
            JPanel pane = new JPanel();
            pane.setName(res.getString("Common.property"));
            pane.setLayout(new BorderLayout());

            Vector tableData = new Vector();
            // Children come from getSubNodes2 and are cast to SystemPrivilege. Row i shows number
            // i+1, so the first privilege is numbered 1.
            ArrayList children = getSubNodes2();

            int i;
            SystemPrivilege s;
            for (i = 0; i < children.size(); ++i) {
                row = new Vector();
                s = (SystemPrivilege) children.get(i);
                row.add(String.valueOf(i + 1));
                row.add(s.toString());
                tableData.add(row);
            }

            Vector columnNames = new Vector();
            columnNames.add(res.getString("Common.number"));
            columnNames.add(res.getString("string.pri.content"));

            ReadOnlyTableModel model = new ReadOnlyTableModel();
            model.setDataVector(tableData, columnNames);

            ObjectsTable table = new ObjectsTable(model);
            table.setBackground(SystemColor.control);

            // setType ties each table row to its SystemPrivilege node, in the same order as the
            // rows built above.
            for (i = 0; i < children.size(); ++i) {
                table.setType(i, (SystemPrivilege) children.get(i));
            }

            JScrollPane scrollPane = new JScrollPane(table);
            pane.add(scrollPane, BorderLayout.CENTER);
            return pane;
        }
    }

}
