/*
 * Leaf node for one stored procedure or function. It holds the catalog, schema, name and id, and
 * marks itself as system or user from the id range. Its only pane, at index 0, is an audit records
 * panel for this object. refresh clears the cached children and definition text.
 */
package com.dm.jauditor.object;

import com.dm.JmDatabase;
import com.dm.jauditor.panel.ViewAuditRecordsPanel;

import java.util.ArrayList;

import javax.swing.JPanel;

public class Procedure extends SimpleNode {
	private String procedureSchema = null;
	private int schemaID = 0;
	private String procedureName = null;
	private int procedureID = -1;
	private String procedureCatalog = null;
	private String procedureType = null;
	private String procedureDefinition = null;
	private String remarks = null;
	public int type;
	/**
	 * Holds "U" for a user object and "S" for a system object; the constructor sets it from the
	 * id.
	 */
	private String sysType = "U";
	
	public static final int DICT_MIN_SYS_PROC_ID = 0x05000000;
	public static final int DICT_MAX_SYS_PROC_ID = 0x050003E7;
	public static final int DICT_MIN_SYS_FUNC_ID = 0x06000000;
	public static final int DICT_MAX_SYS_FUNC_ID = 0x060007CF;

	private Procedure() {
		actionFactory = new ProcedureActions(this);
	}
	
	public Procedure(JmDatabase jmDb, String procedureCatalog,
			String procedureSchema, int schemaID, String procedureName,
			int procID, int type) {
		this.jmDb = jmDb;
		this.procedureCatalog = procedureCatalog;
		this.procedureSchema = procedureSchema;
		this.schemaID = schemaID;
		this.procedureName = procedureName;
		this.procedureID = procID;
		// Any id at or below DICT_MAX_SYS_PROC_ID gives "S", including ids below
		// DICT_MIN_SYS_PROC_ID. For example, 0x05000010 gives "S", 0x06000800 is above the
		// function maximum and gives "U", and 0x07000000 gives "U".
		if((this.procedureID <= DICT_MAX_SYS_PROC_ID) || ((this.procedureID >= DICT_MIN_SYS_FUNC_ID) && (this.procedureID <= DICT_MAX_SYS_FUNC_ID))) {
			this.sysType = "S";
		}
		
		subNodes = new ArrayList(1);
		actionFactory = new ProcedureActions(this);
		this.type = type;
	}

	public void setProperty(String procedureType, String remarks) {
		this.procedureCatalog = procedureCatalog;
		this.procedureType = procedureType;
		this.remarks = remarks;
	}

	public String toString() {
		return procedureName;
	}

	public String getProcedureCreator() {
		return procedureSchema;
	}
	
	public int getSchemaID() {
		return schemaID;
	}

	public String getProcedureName() {
		return procedureName;
	}

	public int getProcedureID() {
		return procedureID;
	}
	
	public String getProcedureCatalog() {
		return procedureCatalog;
	}
	
	public String getProcedureSchema() {
		return procedureSchema;
	}
	
	public String getProcedureType() {
		return procedureType;
	}
	
	public String isProcSysOrUser() {
		return sysType;
	}
	
	public String getRemarks() {
		return remarks;
	}
	
	public void setProcedureText(String text) {
		this.procedureDefinition = text;
	}

	private void getManageObjectsFromServer() {

	}

	protected ArrayList getSubNodes() {

		return subNodes;
	}

	/**
	 * Drops cached children, the expanded state and the definition text, so later reads start
	 * over.
	 */
	public void refresh() {
		subNodes.clear();
		isNodeExpanded = false;
		procedureDefinition = null;
	}

	public int getNodeType() {
		return TreeNodeType.PROCEDURE;
	}

	/**
	 * Always returns true and ignores the isNodeExpanded field that refresh resets.
	 */
	public boolean isNodeExpanded() {
		return true;
	}

	public JPanel getContentPane(int idx) {
		if(idx != 0)
			return null;
		else {
			// The last argument to the panel is an empty string.
			return new ViewAuditRecordsPanel(jmDb, procedureCatalog, procedureSchema, procedureName, "");
		}
	}

}
