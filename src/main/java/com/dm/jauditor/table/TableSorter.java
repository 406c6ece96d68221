/*
 * Presents another TableModel's rows in sorted order without copying them: each row read goes
 * through a cached view-to-model index array that getViewToModel builds and sorts on first use.
 * Header clicks and change events from the wrapped model only clear that array and fire an event,
 * so the sort runs again on the next getValueAt. Row count, columns, names and classes come
 * straight from the wrapped model.
 */
package com.dm.jauditor.table;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Arrays;
import java.util.Comparator;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableModel;

/**
 * Shows a model's rows sorted by a column. A click on a header sorts by that column; a second
 * click on the same header reverses the order.
 */
public class TableSorter extends AbstractTableModel implements TableModelListener {
    private TableModel model;

    /**
     * Model column to sort by; -1 means the rows stay in model order.
     */
    private int sortColumn = -1;

    private boolean ascending = true;

    // view row -> model row; null until needed after a change
    private Integer[] viewToModel = null;

    /**
     * The sorter listens to the wrapped model so that the model's changes clear the cached order.
     */
    public TableSorter(TableModel model) {
        this.model = model;
        model.addTableModelListener(this);
    }

    public void setTableHeader(final JTableHeader tableHeader) {
        tableHeader.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                int column = tableHeader.columnAtPoint(e.getPoint());
                if (column < 0) {
                    return;
                }
                // Columns can be dragged to new places in the header, so the view index is turned
                // into the model index that sortColumn and getValueAt use.
                column = tableHeader.getColumnModel().getColumn(column).getModelIndex();
                // A new column starts ascending and a repeat click on the same column reverses the
                // order: the first click on column 2 gives true, the second gives false, and a
                // click on column 0 then gives true again.
                ascending = column != sortColumn || !ascending;
                sortColumn = column;
                viewToModel = null;
                fireTableDataChanged();
            }
        });
    }

    private Integer[] getViewToModel() {
        if (viewToModel == null) {
            viewToModel = new Integer[model.getRowCount()];
            for (int i = 0; i < viewToModel.length; i++) {
                viewToModel[i] = Integer.valueOf(i);
            }
            if (sortColumn >= 0 && sortColumn < model.getColumnCount()) {
                Arrays.sort(viewToModel, new Comparator() {
                    public int compare(Object o1, Object o2) {
                        int result = compareValues(model.getValueAt(((Integer) o1).intValue(), sortColumn),
                                model.getValueAt(((Integer) o2).intValue(), sortColumn));
                        return ascending ? result : -result;
                    }
                });
            }
        }
        return viewToModel;
    }

    /**
     * Nulls sort first, and two values of the same Comparable class use compareTo. Anything else
     * is compared as text, so Integer 10 against the String "9" compares "10" with "9" and sorts
     * first.
     */
    private static int compareValues(Object v1, Object v2) {
        if (v1 == null || v2 == null) {
            return v1 == null ? (v2 == null ? 0 : -1) : 1;
        }
        if (v1 instanceof Comparable && v1.getClass() == v2.getClass()) {
            return ((Comparable) v1).compareTo(v2);
        }
        return v1.toString().compareTo(v2.toString());
    }

    public void tableChanged(TableModelEvent e) {
        viewToModel = null;
        // HEADER_ROW marks a change in the columns, which views must rebuild rather than just
        // repaint.
        if (e.getFirstRow() == TableModelEvent.HEADER_ROW) {
            fireTableStructureChanged();
        } else {
            fireTableDataChanged();
        }
    }

    public int getRowCount() {
        return model.getRowCount();
    }

    public int getColumnCount() {
        return model.getColumnCount();
    }

    public String getColumnName(int column) {
        return model.getColumnName(column);
    }

    public Class getColumnClass(int column) {
        return model.getColumnClass(column);
    }

    /**
     * Rows are mapped through the sorted order, but column indexes pass through unchanged.
     */
    public Object getValueAt(int row, int column) {
        return model.getValueAt(getViewToModel()[row].intValue(), column);
    }
}
