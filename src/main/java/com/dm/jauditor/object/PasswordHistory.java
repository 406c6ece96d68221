/*
 * Leaf tree node that shows the password change history. Its property pane reads each login id and
 * change time from SYSPWDCHGS, looks up each id's name in SYSLOGINS with a second query, and fills
 * a numbered read-only table. Its actions come from PasswordManagementActions, so F5 refresh is
 * the only key it handles.
 */
package com.dm.jauditor.object;

import com.dm.JmDatabase;
import com.dm.jauditor.Constant;
import com.dm.jauditor.table.ReadOnlyTableModel;

import java.awt.BorderLayout;
import java.awt.SystemColor;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

public class PasswordHistory extends SimpleNode {
	private ResourceBundle res = Constant.res;
	private SimpleNode parent;
	private String dbName;
	
	public PasswordHistory(JmDatabase jmDb, SimpleNode parent, String dbName) {
		this.jmDb = jmDb;
		this.parent = parent;
		this.dbName = dbName;
		actionFactory = new PasswordManagementActions(this);
	}

	public int getNodeType() {
		return TreeNodeType.PASSWORD_HISTORY;
	}
	
	public String getDBName() {
		return dbName;
	}
	
	/**
	 * Returns null because the node never has children.
	 */
	protected ArrayList getSubNodes() throws SQLException {
		return null;
	}

	public SimpleNode getParent() {
		return parent;
	}

	public boolean isNodeExpanded() {
		return true;
	}

	public String toString() {
		return res.getString("string.pwd.history");
	}

	public JPanel getContentPane(int idx) {
		if (idx == 0) {
			JPanel pane = new JPanel();
			pane.setName(res.getString("Common.property"));
			pane.setLayout(new BorderLayout());
			Vector tableData = null;
			String sql = "SELECT LOGINID, MODIFIED_TIME FROM SYSTEM.SYSDBA.SYSPWDCHGS";
			try {
				tableData = new Vector();
				Vector row = null;
				// i counts only rows whose name was found, so the numbers stay consecutive when a
				// lookup finds no login.
				int i=1;
				String username = null;
				ResultSet rs = jmDb.executeQuery(sql);
				while(rs.next()) {
					row = new Vector(3);
					rs.getString("LOGINID");
					// The login id is appended directly into the SQL text.
					sql = new StringBuffer().append("SELECT NAME FROM SYSTEM.SYSDBA.SYSLOGINS WHERE ID = ").append(rs.getString("LOGINID")).toString();
					try {
						// The lookup goes through executeQuery2 while the outer result set rs is
						// still being read.
						ResultSet rs_username = jmDb.executeQuery2(sql);
						if(rs_username.next()) {
							username = rs_username.getString(1);
							row.add(String.valueOf(i));
							row.add(username);
							row.add(rs.getString("MODIFIED_TIME"));
							tableData.add(row);
							i++;
						}
					}catch(SQLException ex) {
					}
				}
				if (rs != null) {
					rs.close();
					rs = null;
				}
			} catch (SQLException ex) {
			}

			// The column order matches each row: sequence number, login name, change date.
			Vector columnNames = new Vector(3);
			columnNames.add(res.getString("Common.number"));
			columnNames.add(res.getString("message.login.name"));
			columnNames.add(res.getString("message.pwd.changeDate"));

			ReadOnlyTableModel model = new ReadOnlyTableModel();
			model.setDataVector(tableData, columnNames);
			JTable table = new JTable(model);
			table.setBackground(SystemColor.control);
			JScrollPane scrollPane = new JScrollPane(table);
			pane.add(scrollPane, BorderLayout.CENTER);
			return pane;
		} else {
			return null;
		}
	}
}
