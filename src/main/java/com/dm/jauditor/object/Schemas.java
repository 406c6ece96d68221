/*
 * Folder of one database's schemas. On expansion, DBUtil.getSchemas adds the Schema children using
 * the database id, name and user id kept here, and tab 0 lists them through
 * ServerGroup.getListPane.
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
 * Node listing the schemas of one database.
 */
public class Schemas extends SimpleNode {
	private ResourceBundle res = Constant.res;
	private int dbID;
	private String dbName;
	private int userID;

	/**
	 * dbID, dbName and userID are kept only for the later DBUtil.getSchemas call; none of them is
	 * read anywhere else in this class.
	 */
	public Schemas(JmDatabase jmDb, SimpleNode parent, int dbID, String dbName, int userID) {
		this.jmDb = jmDb;
		this.parent = parent;
		this.dbID = dbID;
		this.dbName = dbName;
		this.userID = userID;
		subNodes = new ArrayList();
		actionFactory = new PasswordManagementActions(this);
	}

	/**
	 * DBUtil.getSchemas reads this node's parent, so the parent must be set.
	 */
	protected ArrayList getSubNodes() throws SQLException {
		DBUtil.getSchemas(jmDb, dbID, dbName, userID, this);
		return subNodes;
	}

	public int getNodeType() {
		return TreeNodeType.SCHEMAS;
	}

	public String toString() {
		return res.getString("string.schema.text");
	}

	public JPanel getContentPane(int idx) {
		if (idx != 0)
			return null;
		return ServerGroup.getListPane(this, res.getString("string.schem.name"));
	}
}
