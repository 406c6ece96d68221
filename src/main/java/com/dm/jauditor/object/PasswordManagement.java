/*
 * Folder node with two children, a password history node and a disabled users node, each built
 * with this node as its parent and a null database name. Its property pane lists the children's
 * display names in a one-column table and attaches each child to its row with
 * ObjectsTable.setType.
 */
package com.dm.jauditor.object;

import com.dm.JmDatabase;
import com.dm.jauditor.Constant;
import com.dm.jauditor.table.ObjectsTable;
import com.dm.jauditor.table.ReadOnlyTableModel;

import java.awt.BorderLayout;
import java.awt.SystemColor;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class PasswordManagement extends SimpleNode {
	private ResourceBundle res = Constant.res;
	private SimpleNode parent;
	private String dbName;
	
	public PasswordManagement(JmDatabase jmDb, SimpleNode parent, String dbName) {
		this.jmDb = jmDb;
		this.parent = parent;
		this.dbName = dbName;
		subNodes = new ArrayList(3);
		actionFactory = new PasswordManagementActions(this);
	}

	public SimpleNode getParent() {
		return parent;
	}

	public String getDBName() {
		return dbName;
	}

	public int getNodeType() {
		return TreeNodeType.PASSWORD_MANAGEMENT;
	}
	
	/**
	 * Builds both children, appends them to the shared subNodes list and returns that list.
	 */
	protected ArrayList getSubNodes() throws SQLException {
		PasswordHistory passwordhistory = new PasswordHistory(jmDb, this, null);
		DisabledUsers disableduser = new DisabledUsers(jmDb, this, null);
		subNodes.add(passwordhistory);
		subNodes.add(disableduser);
		return subNodes;
	}

	public String toString() {
		return res.getString("string.login.manage");
	}

	public JPanel getContentPane(int idx) {
		if (idx == 0) {
			JPanel pane = new JPanel();
			pane.setName(res.getString("Common.property"));
			pane.setLayout(new BorderLayout());

			Vector tableData = new Vector();
			Vector row;

			// The children come from the inherited getSubNodes2.
			ArrayList children = getSubNodes2();
			for (int i = 0; i < children.size(); i++) {
				row = new Vector(1);
				row.add(children.get(i).toString());
				tableData.add(row);
			}

			Vector columnNames = new Vector(1);
			// The single column has an empty header, so only the names appear.
			columnNames.add("");

			ReadOnlyTableModel model = new ReadOnlyTableModel();
			model.setDataVector(tableData, columnNames);

			ObjectsTable table = new ObjectsTable(model);
			table.setBackground(SystemColor.control);

			// Row i is tied to child i, so each table row maps back to its node.
			for (int i = 0; i < children.size(); i++) {
				table.setType(i, (SimpleNode) children.get(i));
			}

			JScrollPane scrollPane = new JScrollPane(table);
			pane.add(scrollPane, BorderLayout.CENTER);

			return pane;
		} else {
			return null;
		}
	}
}
