/*
 * Folder of a server's audit logins. On expansion, DBUtil.getAuditLogins fills subNodes with this
 * node passed in, and tab 0 lists the logins through ServerGroup.getListPane; its menu and keys
 * come from LoginsActions.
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
 * Node listing the audit logins (SYSLOGINS TYPE 1) of a server.
 */
public class Logins extends SimpleNode {
	private ResourceBundle res = Constant.res;

	public Logins(JmDatabase jmDb, SimpleNode parent) {
		this.jmDb = jmDb;
		this.parent = parent;
		subNodes = new ArrayList();
		actionFactory = new LoginsActions(this);
	}

	protected ArrayList getSubNodes() throws SQLException {
		// The list returned is subNodes as DBUtil leaves it; this method adds nothing itself.
		DBUtil.getAuditLogins(jmDb, this);
		return subNodes;
	}

	public int getNodeType() {
		return TreeNodeType.LOGINS;
	}

	public String toString() {
		return res.getString("string.login.text");
	}

	public JPanel getContentPane(int idx) {
		if (idx != 0)
			return null;
		return ServerGroup.getListPane(this, res.getString("message.login.name"));
	}
}
