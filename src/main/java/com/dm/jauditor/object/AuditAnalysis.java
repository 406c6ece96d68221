/*
 * Represents the audit analysis entry in the tree. It has two children, an AnalysisRules node and
 * then an AnalysisResult node, both built from this node's database handle, and a property pane
 * that lists those children by their text. The constructor sets up the child list and an
 * AuditAnalysisActions factory for this node. getContentPane reads the children through
 * getSubNodes2 and builds a one-column read-only table in which row i is bound to child i.
 */
package com.dm.jauditor.object;

import com.dm.JmDatabase;
import com.dm.jauditor.Constant;
import com.dm.jauditor.table.ObjectsTable;
import com.dm.jauditor.table.ReadOnlyTableModel;

import java.awt.BorderLayout;
import java.awt.SystemColor;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class AuditAnalysis extends SimpleNode {
    private ResourceBundle res = Constant.res;
    private SimpleNode parent;

    public AuditAnalysis(JmDatabase jmDb, SimpleNode parent) {
        this.jmDb = jmDb;
        this.parent = parent;

        // This is only a starting capacity; each call to getSubNodes adds two children to this
        // list.
        subNodes = new ArrayList(3);
        actionFactory = new AuditAnalysisActions(this);
    }

    public SimpleNode getParent() {
        return parent;
    }

    public int getNodeType() {
        return TreeNodeType.AUDITANALYSIS;
    }

    /**
     * Appends to the existing list instead of replacing it, so the children keep the order rules
     * first, then results.
     */
    protected ArrayList getSubNodes() throws SQLException {
        AnalysisRules analysisRules = new AnalysisRules(this.jmDb, this);
        subNodes.add(analysisRules);
        AnalysisResult analysisResults = new AnalysisResult(this.jmDb, this);
        subNodes.add(analysisResults);
        return subNodes;
    }

    public String toString() {
        return res.getString("string.audit.analysis");
    }

    /**
     * Only index 0 has a pane; any other index gets null.
     */
    public JPanel getContentPane(int idx) {
        if (idx != 0)
            return null;
        JPanel pane = new JPanel();
        pane.setName(res.getString("Common.property"));
        pane.setLayout(new BorderLayout());
        Vector tableData = new Vector();
        ArrayList children = getSubNodes2();
        for (int i = 0; i < children.size(); i++) {
            Vector row = new Vector(1);
            row.add(children.get(i).toString());
            tableData.add(row);
        }
        Vector col = new Vector(1);
        // The single column gets an empty header, so the table shows only the child names.
        col.add("");
        ReadOnlyTableModel model = new ReadOnlyTableModel();
        model.setDataVector(tableData, col);
        ObjectsTable table = new ObjectsTable(model);
        table.setBackground(SystemColor.control);
        // setType binds row i to child i, so this loop must walk the children in the same order as
        // the loop that filled tableData.
        for (int i = 0; i < children.size(); i++) {
            SimpleNode r = (SimpleNode) children.get(i);
            table.setType(i, r);
        }
        JScrollPane scrollPane = new JScrollPane(table);
        pane.add(scrollPane, BorderLayout.CENTER);
        return pane;
    }
}
