/*
 * Schema node whose five child folders are built here rather than queried: tables, views, two
 * Procedures folders and sequences. Each folder is handed the database and schema ids and names,
 * and all but the sequences also get the user id. Tab 0 lists the five folders.
 */
package com.dm.jauditor.object;

import com.dm.JmDatabase;

import java.util.ArrayList;

import javax.swing.JPanel;

/**
 * Node of one schema; its children are the folders of its tables, views, procedures, functions
 * and sequences.
 */
public class Schema extends SimpleNode {
	private int dbID;
	private String dbName;
	private int schemaID;
	private String schemaName;
	private int userID;

	public Schema(JmDatabase jmDb, SimpleNode parent, int dbID, String dbName, int schemaID,
			String schemaName, int userID) {
		this.jmDb = jmDb;
		this.parent = parent;
		this.dbID = dbID;
		this.dbName = dbName;
		this.schemaID = schemaID;
		this.schemaName = schemaName;
		this.userID = userID;
		subNodes = new ArrayList(5);
		actionFactory = new PasswordManagementActions(this);
	}

	public String getSchemaName() {
		return schemaName;
	}

	protected ArrayList getSubNodes() {
		addChild(new Tables(jmDb, dbID, dbName, schemaID, schemaName, userID));
		addChild(new Views(jmDb, dbID, dbName, schemaID, schemaName, userID));
		// The two Procedures folders differ only in the last argument, 0 for the first and 1 for
		// the second, and are added in that order.
		addChild(new Procedures(jmDb, dbID, dbName, schemaID, schemaName, userID, 0));
		addChild(new Procedures(jmDb, dbID, dbName, schemaID, schemaName, userID, 1));
		// Sequences receives the database name as its catalog name and is given no parent here.
		addChild(new Sequences(jmDb, dbName, schemaName, schemaID));
		return subNodes;
	}

	public int getNodeType() {
		return TreeNodeType.SCHEMA;
	}

	public String toString() {
		return schemaName;
	}

	public JPanel getContentPane(int idx) {
		if (idx != 0)
			return null;
		// The name column of this pane has an empty header.
		return ServerGroup.getListPane(this, "");
	}
}
