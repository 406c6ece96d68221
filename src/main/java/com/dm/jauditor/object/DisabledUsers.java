/*
 * Folder of the disabled logins. When expanded, it queries SYSLOGINS and adds one DisabledUser per
 * row, in name order, with the row's default database; tab 0 lists them by name through
 * ServerGroup.getListPane.
 */
package com.dm.jauditor.object;

import com.dm.JmDatabase;
import com.dm.jauditor.Constant;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.ResourceBundle;

import javax.swing.JPanel;

/**
 * Node listing the disabled audit logins (SYSLOGINS TYPE 1 with DISABLED 1).
 */
public class DisabledUsers extends SimpleNode {
	private ResourceBundle res = Constant.res;

	/**
	 * dbName is always null and not kept.
	 */
	public DisabledUsers(JmDatabase jmDb, SimpleNode parent, String dbName) {
		this.jmDb = jmDb;
		this.parent = parent;
		subNodes = new ArrayList();
		actionFactory = new PasswordManagementActions(this);
	}

	protected ArrayList getSubNodes() throws SQLException {
		// This method does not clear subNodes before adding rows, and the ResultSet is closed only
		// after the loop ends without an exception.
		ResultSet rs = jmDb.executeQuery("SELECT NAME, DEFAULTDB FROM SYSTEM.SYSDBA.SYSLOGINS WHERE TYPE = 1 AND DISABLED = 1 ORDER BY NAME");
		while (rs.next()) {
			addChild(new DisabledUser(jmDb, rs.getString(1), rs.getString(2)));
		}
		rs.close();
		return subNodes;
	}

	public int getNodeType() {
		return TreeNodeType.DISABLED_USERS;
	}

	public String toString() {
		return res.getString("string.login.disabled");
	}

	public JPanel getContentPane(int idx) {
		// Only tab 0 exists; any other index returns null.
		if (idx != 0)
			return null;
		return ServerGroup.getListPane(this, res.getString("message.login.name"));
	}
}
