/*
 * Top node of a server group. On expansion it creates one ServerUrl for each server name that
 * Configuration lists for the group, and loads each one with its stored SQLDialect. renameServer
 * puts a new child in the old one's slot. getListPane builds the read-only two-column table that
 * this node and the other folder nodes use as tab 0, and ties each row to its child node.
 */
package com.dm.jauditor.object;

import com.dm.jauditor.Constant;
import com.dm.jauditor.cfg.Configuration;
import com.dm.jauditor.table.ObjectsTable;
import com.dm.jauditor.table.ReadOnlyTableModel;

import java.awt.BorderLayout;
import java.awt.SystemColor;
import java.util.ArrayList;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Server group node; its children are the group's servers kept in the configuration.
 */
public class ServerGroup extends SimpleNode {
    private ResourceBundle res = Constant.res;
    private String groupName = null;

    public ServerGroup(String groupName) {
        this.groupName = groupName;
        subNodes = new ArrayList();
        actionFactory = new ServerGroupActions(this);
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    /**
     * The new server takes the old one's position.
     */
    public void renameServer(ServerUrl oldServerUrl, ServerUrl newServerUrl) {
        // If oldServerUrl is not a child, indexOf returns -1 and ArrayList.set throws
        // IndexOutOfBoundsException.
        subNodes.set(subNodes.indexOf(oldServerUrl), newServerUrl);
    }

    /**
     * Adds one ServerUrl per configured server, set from its stored settings.
     */
    protected ArrayList getSubNodes() {
        // The group name is the configuration key, so after setGroupName a later load lists the
        // servers of the new name.
        ArrayList serverNames = Configuration.getServers(groupName);
        for (int i = 0; i < serverNames.size(); i++) {
            String serverName = (String) serverNames.get(i);
            ServerUrl serverUrl = new ServerUrl(serverName);
            // getSQLDialect can yield null for a server without stored settings, as
            // NetConfigDialog allows for; ServerUrl is given whatever is returned.
            serverUrl.setProperty(Configuration.getSQLDialect(groupName, serverName));
            addChild(serverUrl);
        }
        return subNodes;
    }

    public int getNodeType() {
        return TreeNodeType.SERVER_GROUP;
    }

    public String toString() {
        return groupName;
    }

    public JPanel getContentPane(int idx) {
        if (idx != 0)
            return null;
        return getListPane(this, res.getString("string.configure.text"));
    }

    /**
     * Pane listing the node's children by number and name, row i bound to child i. Also used by
     * the other folder nodes of this package.
     */
    static JPanel getListPane(SimpleNode node, String nameColumn) {
        JPanel pane = new JPanel();
        pane.setName(Constant.res.getString("Common.property"));
        pane.setLayout(new BorderLayout());

        Vector tableData = new Vector();
        // The rows copy the children's names at build time, numbered from 1, so the third child
        // shows as 3; later changes to the children do not reach this table.
        ArrayList children = node.getSubNodes2();
        for (int i = 0; i < children.size(); i++) {
            Vector row = new Vector();
            row.add(String.valueOf(i + 1));
            row.add(children.get(i).toString());
            tableData.add(row);
        }

        Vector columnNames = new Vector();
        columnNames.add(Constant.res.getString("Common.number"));
        columnNames.add(nameColumn);
        ReadOnlyTableModel model = new ReadOnlyTableModel();
        model.setDataVector(tableData, columnNames);

        ObjectsTable table = new ObjectsTable(model);
        // The table is registered with the node, and setType(i, child) links row i to child i so
        // that a selected row can be mapped back to its node.
        node.SetObjectsTable(table);
        table.setBackground(SystemColor.control);
        for (int i = 0; i < children.size(); i++) {
            table.setType(i, (SimpleNode) children.get(i));
        }

        pane.add(new JScrollPane(table), BorderLayout.CENTER);
        return pane;
    }
}
