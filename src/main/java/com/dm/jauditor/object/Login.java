package com.dm.jauditor.object;

import com.dm.JmDatabase;
import com.dm.jauditor.panel.CreateOrEditLoginPanel;
import com.dm.jauditor.util.StringUtil;

import java.util.ArrayList;

import javax.swing.JPanel;

/**
 * Node of one audit login; its pane is the login's edit form.
 */
public class Login extends SimpleNode {
	private String loginName = null;

	/**
	 * id, authentType, defaultDb and auditFlag are given by DBUtil but not kept.
	 */
	public Login(JmDatabase jmDb, SimpleNode parent, String loginName, int id, int authentType,
			String defaultDb, boolean auditFlag) {
		this.jmDb = jmDb;
		this.parent = parent;
		this.loginName = loginName;
		subNodes = new ArrayList(1);
		actionFactory = new LoginActions(this);
	}

	public String getLoginName() {
		return loginName;
	}

	public String getDropLoginSql(String name) {
		return "DROP LOGIN \"" + StringUtil.escapeIdentifier(name) + "\"";
	}

	protected ArrayList getSubNodes() {
		return subNodes;
	}

	public int getNodeType() {
		return TreeNodeType.LOGIN;
	}

	public String toString() {
		return loginName;
	}

	/**
	 * Tab 0 is the login's edit form, as for an auditor User.
	 */
	public JPanel getContentPane(int idx) {
		if (idx != 0)
			return null;
		return new CreateOrEditLoginPanel(null, jmDb, 1, this);
	}
}
