/*
 * Folder node that lists the procedures (type 0) or functions (any other type) of one schema.
 * getSubNodes passes this node to DBUtil.getProcedures or DBUtil.getFuncs and returns subNodes.
 * The property pane shows a numbered table of schema, name, id and property, and links each row to
 * its Procedure. A key listener on that table runs createAudit on Ctrl+N and cancelAudit on Delete
 * for a single selected row.
 */
package com.dm.jauditor.object;

import com.dm.JmDatabase;
import com.dm.jauditor.Constant;
import com.dm.jauditor.table.ObjectsTable;
import com.dm.jauditor.table.ReadOnlyTableModel;
import com.dm.jauditor.util.DBUtil;

import java.awt.BorderLayout;
import java.awt.SystemColor;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class Procedures extends SimpleNode {
	private ResourceBundle res = Constant.res;
	private String catalogName;
	private String schemaName;
	private int dbID;
	private int schemaID;
	private int userID;
	public int type;

	private Procedures() {
		actionFactory = new ProceduresActions(this);
	}
	
	/**
	 * This constructor leaves type at its int default of 0, so the node lists procedures, and
	 * schemaID stays 0.
	 */
	public Procedures(JmDatabase jmDb, String catalogName, String schemaName) {
		this.jmDb = jmDb;
		this.catalogName = catalogName;
		this.schemaName = schemaName;
		subNodes = new ArrayList();
		actionFactory = new ProceduresActions(this);
	}

	public Procedures(JmDatabase jmDb, int dbID, String catalogName, int schemaID, String schemaName, int userID, int type) {
		this.jmDb = jmDb;
		this.dbID = dbID;
		this.catalogName = catalogName;
		this.schemaID = schemaID;
		this.schemaName = schemaName;
		this.userID = userID;
		subNodes = new ArrayList();
		actionFactory = new ProceduresActions(this);
		this.type = type;
	}

	public String getCatalog() {
		return catalogName;
	}

	public String getSchema() {
		return schemaName;
	}
	
	public int getSchemaID() {
		return schemaID;
	}

	public int getNodeType() {
		return TreeNodeType.PROCEDURES;
	}

	public boolean isNodeExpanded() {
		return isNodeExpanded;
	}

	protected ArrayList getSubNodes() throws SQLException {
		if(type == 0) {
			// DBUtil receives this node, and that call is how the children reach subNodes before
			// it is returned.
			DBUtil.getProcedures(jmDb, catalogName, schemaName, schemaID, this);
		} else {
			DBUtil.getFuncs(jmDb, catalogName, schemaName, schemaID, this);
		}
		return subNodes;
	}

	public String toString() {
		if(type == 0) {
			return res.getString("message.procedures.text");
		} else {
			return res.getString("string.function.text");
		}
	}

	public JPanel getContentPane(int idx) {
		if (idx == 0) {
			Vector row = null;
			JPanel pane = new JPanel();
			pane.setName(res.getString("Common.property"));
			pane.setLayout(new BorderLayout());
			Procedure r;

			Vector tableData = new Vector();
			ArrayList children = getSubNodes2();
			for (int i = 0; i < children.size(); i++) {
				row = new Vector();
				r = (Procedure) children.get(i);
				// The displayed numbers start at 1, while the row indices used with setType start
				// at 0.
				row.add(String.valueOf((i+1)));
				row.add(r.getProcedureCreator());
				row.add(r.getProcedureName());
				row.add(new Integer(r.getProcedureID()));
				row.add(r.getProcedureType());
				tableData.add(row);
			}

			Vector columnNames = new Vector();
			columnNames.add(res.getString("Common.number"));
			columnNames.add(res.getString("message.procedure.schem"));
			columnNames.add(res.getString("message.procedure.name"));
			columnNames.add("ID");
			columnNames.add(res.getString("Common.property"));

			ReadOnlyTableModel model = new ReadOnlyTableModel();
			model.setDataVector(tableData, columnNames);
			ObjectsTable table = new ObjectsTable(model);
			// The table is stored here so the key listener below can reach it through
			// GetObjectsTable.
			SetObjectsTable(table);
			table.setBackground(SystemColor.control);

			// Row i is linked to child i, so getType on a selected row returns its Procedure.
			for (int i = 0; i < children.size(); i++) {
				r = (Procedure) children.get(i);
				table.setType(i, r);
			}

			JScrollPane scrollPane = new JScrollPane(table);
			pane.add(scrollPane, BorderLayout.CENTER);

			// This listener belongs to the table and is separate from the shared tree key
			// listener.
			table.addKeyListener(new KeyAdapter() {
				public void keyPressed(KeyEvent e) {
					if(Constant.ACTION_IS_RUNNNING) {
						return;
					} else {
						Constant.ACTION_IS_RUNNNING = true;
					}

					if(e.getKeyCode() == KeyEvent.VK_N && e.getModifiersEx() == KeyEvent.CTRL_DOWN_MASK) {
						int[] row = GetObjectsTable().getSelectedRows();
						// The guard flag is cleared before this early return; otherwise it would
						// stay set and every later key press would be ignored.
						if (row.length != 1) {
							Constant.ACTION_IS_RUNNNING = false;
							return;
						}
						Procedure t = (Procedure) GetObjectsTable().getType(row[0]);
						((ProcedureActions) t.actionFactory).createAudit();
						e.consume();
					} else if(e.getKeyCode() == KeyEvent.VK_DELETE) {
						int[] row = GetObjectsTable().getSelectedRows();
						if (row.length != 1) {
							Constant.ACTION_IS_RUNNNING = false;
							return;
						}
						Procedure t = (Procedure) GetObjectsTable().getType(row[0]);
						((ProcedureActions) t.actionFactory).cancelAudit();
						e.consume();
					}
					Constant.ACTION_IS_RUNNNING = false;
			    }
			});
			return pane;
		} else {
			return null;
		}
	}
}
