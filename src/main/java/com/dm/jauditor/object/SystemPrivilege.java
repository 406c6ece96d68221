/*
 * Leaf tree node for one system privilege. It holds the privilege name given at construction,
 * shows it as its label, reports no children and always counts as expanded. Its only content pane,
 * at index 0, is a single-row read-only table that pairs a localized privilege label with that
 * name.
 */
package com.dm.jauditor.object;

import com.dm.JmDatabase;
import com.dm.jauditor.Constant;
import com.dm.jauditor.table.ReadOnlyTableModel;

import java.awt.BorderLayout;
import java.awt.SystemColor;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.ResourceBundle;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

/**
 * 系统权限节点类
 */
public class SystemPrivilege extends SimpleNode {
    private ResourceBundle res = Constant.res;
    private String privilegeName;
    private String dbName;

    private SystemPrivilege() {
    }

    /**
     * The third argument is kept as dbName; the privilege name is what the node displays.
     */
    public SystemPrivilege(JmDatabase jmDb, String privilegeName, String name) {
        this.jmDb = jmDb;
        this.dbName = name;
        this.privilegeName = privilegeName;
    }

    public boolean isNodeExpanded() {
        return true;
    }

    public int getNodeType() {
        return TreeNodeType.SYSTEM_PRIVILEGE;
    }

    /**
     * A privilege node has no children, so this returns null rather than a list.
     */
    protected ArrayList getSubNodes() throws SQLException {
        return null;
    }

    public String toString() {
        return privilegeName;
    }

    /**
     * Any index other than 0 yields null, so callers must handle a missing pane.
     */
    public JPanel getContentPane(int idx) {
        if (idx != 0) {
            return null;
        } else {
            JPanel pane = new JPanel();
            pane.setName(res.getString("Common.property"));
            pane.setLayout(new BorderLayout());

            String[][] tableData = null;
            tableData = new String[][]{{res.getString("string.pri.content"), toString()}};

            ReadOnlyTableModel model = new ReadOnlyTableModel();
            model.setDataVector(tableData, Constant.BLANK_COLUMN_IDENTIFIER2);
            JTable table = new JTable(model);
            table.setBackground(SystemColor.control);

            JScrollPane scrollPane = new JScrollPane(table);
            pane.add(scrollPane, BorderLayout.CENTER);
            return pane;
        }
    }


}
