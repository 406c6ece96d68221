package com.dm.jauditor.tree;

import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * Renders the main tree's nodes by their labels.
 */
public class MainTreeCellRenderer extends DefaultTreeCellRenderer {
    public MainTreeCellRenderer() {
        super();
    }
}
