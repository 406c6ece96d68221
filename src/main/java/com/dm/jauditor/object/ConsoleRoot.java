/*
 * The root of the console tree. Its children are ServerGroup nodes, one for each group name
 * returned by Configuration.getAllGroups, and its pane is a numbered table of those groups.
 * refresh passes down to each child, then empties the list and sets needRefresh and clears
 * isNodeExpanded, so the groups are read again from the configuration on the next expansion.
 * renameGroup replaces a group in place so it keeps its position, and ConsoleRootActions supplies
 * the menu and key handling.
 */
package com.dm.jauditor.object;

import com.dm.JmDatabase;
import com.dm.jauditor.Constant;
import com.dm.jauditor.cfg.Configuration;
import com.dm.jauditor.table.ObjectsTable;
import com.dm.jauditor.table.ReadOnlyTableModel;

import java.awt.BorderLayout;
import java.awt.SystemColor;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class ConsoleRoot extends SimpleNode {
    ResourceBundle res = Constant.res;

    public ConsoleRoot() {
        subNodes = new ArrayList();
        actionFactory = new ConsoleRootActions(this);
    }

    /**
     * indexOf matches by equals; if the old group is not in the list it returns -1, and set then
     * throws IndexOutOfBoundsException.
     */
    public void renameGroup(ServerGroup oldServerGroup, ServerGroup newServerGroup) {
        subNodes.set(subNodes.indexOf(oldServerGroup), newServerGroup);
    }

    /**
     * The root is tied to no database connection, so this returns null.
     */
    public JmDatabase getJmDatabase() {
        return null;
    }

    protected ArrayList getSubNodes() {
        ArrayList groupNames = Configuration.getAllGroups();
        // A null list from the configuration is treated as no groups, and the current list is
        // returned unchanged.
        if (groupNames == null)
            return subNodes;
        for (int i = 0; i < groupNames.size(); i++)
            addChild(new ServerGroup((String) groupNames.get(i)));
        return subNodes;
    }

    public int getNodeType() {
        return TreeNodeType.CONSOLE_ROOT;
    }

    public void refresh() {

        // Each child is refreshed while it is still reachable, because the list is cleared right
        // after this loop.
        for (Iterator iterator = subNodes.iterator(); iterator.hasNext(); ) {
            SimpleNode node = (SimpleNode) iterator.next();

            node.refresh();
        }

        subNodes.clear();
        needRefresh = true;
        isNodeExpanded = false;
    }

    public String toString() {
        return res.getString("string.console.root");
    }

    public JPanel getContentPane(int idx) {
        if (idx != 0)
            return null;
        JPanel pane = new JPanel();
        pane.setName(res.getString("Common.property"));
        pane.setLayout(new BorderLayout());

        Vector tableData = new Vector();
        // Shown numbers start at 1, so three groups give rows numbered 1, 2 and 3.
        int i = 1;
        for (Iterator iterator = getSubNodes2().iterator(); iterator.hasNext(); ) {
            Vector row = new Vector();
            row.add(String.valueOf(i));
            // Every child is cast to ServerGroup, so a child of any other type would throw
            // ClassCastException here.
            row.add(((ServerGroup) iterator.next()).toString());
            tableData.add(row);
            i++;
        }

        // The capacity of 1 is only a hint; the Vector grows to hold both headers.
        Vector col = new Vector(1);
        col.add(res.getString("Common.number"));
        col.add(res.getString("message.server.group"));
        ReadOnlyTableModel model = new ReadOnlyTableModel();
        model.setDataVector(tableData, col);
        ObjectsTable table = new ObjectsTable(model);
        SetObjectsTable(table);
        table.setBackground(SystemColor.control);

        table.setAutoCreateColumnsFromModel(true);

        // The row index restarts at 0 because table rows are zero-based, while the numbers shown
        // above start at 1.
        i = 0;
        for (Iterator iterator = getSubNodes2().iterator(); iterator.hasNext(); ) {
            ServerGroup af = (ServerGroup) iterator.next();
            table.setType(i++, af);
        }
        JScrollPane scrollPane = new JScrollPane(table);
        pane.add(scrollPane, BorderLayout.CENTER);
        return pane;
    }
}
