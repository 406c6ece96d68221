package com.dm.jauditor.table;

import java.util.Vector;

import javax.swing.table.DefaultTableModel;

/**
 * Model of the audit-record table.
 */
public class ViewAuditTableModel extends DefaultTableModel {
    public ViewAuditTableModel(Vector data, Vector columnNames) {
        super(data, columnNames);
    }

    /**
     * Replaces the rows and keeps the column identifiers.
     */
    public void setDataVector(Vector data) {
        setDataVector(data, columnIdentifiers);
    }
}
