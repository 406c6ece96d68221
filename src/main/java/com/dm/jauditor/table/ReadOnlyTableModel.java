package com.dm.jauditor.table;

import javax.swing.table.DefaultTableModel;

/**
 * A table model whose cells cannot be edited.
 */
public class ReadOnlyTableModel extends DefaultTableModel {
    public boolean isCellEditable(int row, int column) {
        return false;
    }
}
