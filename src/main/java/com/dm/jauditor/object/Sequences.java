/*
 * Folder of one schema's sequences, filled on expansion by DBUtil.getSequences from the catalog
 * name, schema name and schema id kept here; its constructor sets no parent.
 */
package com.dm.jauditor.object;

import com.dm.JmDatabase;
import com.dm.jauditor.Constant;
import com.dm.jauditor.util.DBUtil;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.ResourceBundle;

import javax.swing.JPanel;

/**
 * Node listing the sequences of one schema.
 */
public class Sequences extends SimpleNode {
	private ResourceBundle res = Constant.res;
	private String catalogName;
	private String schemaName;
	private int schemaID;

	public Sequences(JmDatabase jmDb, String catalogName, String schemaName, int schemaID) {
		this.jmDb = jmDb;
		this.catalogName = catalogName;
		this.schemaName = schemaName;
		this.schemaID = schemaID;
		subNodes = new ArrayList();
		actionFactory = new PasswordManagementActions(this);
	}

	protected ArrayList getSubNodes() throws SQLException {
		DBUtil.getSequences(jmDb, catalogName, schemaName, schemaID, this);
		return subNodes;
	}

	public int getNodeType() {
		return TreeNodeType.SEQUENCES;
	}

	public String toString() {
		return res.getString("string.sequence.text");
	}

	public JPanel getContentPane(int idx) {
		if (idx != 0)
			return null;
		// The name column header is this folder's own label, taken from toString.
		return ServerGroup.getListPane(this, toString());
	}
}
