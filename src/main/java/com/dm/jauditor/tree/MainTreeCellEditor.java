package com.dm.jauditor.tree;

import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellEditor;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * In-place rename of group and server nodes. The edit starts from the node's label; when it stops,
 * the tree UI puts the edited text into the node as its user object, where MainTree.editingStopped
 * reads it and puts the ServerGroup or ServerUrl back.
 */
public class MainTreeCellEditor extends DefaultTreeCellEditor {
    public MainTreeCellEditor(JTree tree, DefaultTreeCellRenderer renderer) {
        super(tree, renderer);
    }
}
