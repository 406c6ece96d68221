/*
 * Leaf node for one sequence. It has no children, and its one tab shows the audit records for the
 * sequence through ViewAuditRecordsPanel, looked up by catalog, schema and sequence name.
 * setProperty stores the sequence's settings as strings, but nothing in this class reads them.
 */
package com.dm.jauditor.object;

import com.dm.JmDatabase;
import com.dm.jauditor.panel.ViewAuditRecordsPanel;

import java.util.ArrayList;

import javax.swing.JPanel;

/**
 * Node of one sequence; its pane shows the sequence's audit records, as for a table.
 */
public class Sequence extends SimpleNode {
	private String catalogName;
	private String schemaName;
	private String sequenceName;
	private int sequenceID;
	/**
	 * Set only by setProperty and left null until it is called.
	 */
	private String start, step, max, min, isCycle, inCache, isOrder;

	/**
	 * schemaID is given by DBUtil but not kept.
	 */
	public Sequence(JmDatabase jmDb, String catalogName, String schemaName, int schemaID,
			String sequenceName, int sequenceID) {
		this.jmDb = jmDb;
		this.catalogName = catalogName;
		this.schemaName = schemaName;
		this.sequenceName = sequenceName;
		this.sequenceID = sequenceID;
		// getSubNodes returns this list as it is and nothing is ever added to it, so a sequence
		// never shows children.
		subNodes = new ArrayList(1);
		actionFactory = new PasswordManagementActions(this);
	}

	public void setProperty(String start, String step, String max, String min, String isCycle,
			String inCache, String isOrder) {
		this.start = start;
		this.step = step;
		this.max = max;
		this.min = min;
		this.isCycle = isCycle;
		this.inCache = inCache;
		this.isOrder = isOrder;
	}

	public String getSequenceName() {
		return sequenceName;
	}

	protected ArrayList getSubNodes() {
		return subNodes;
	}

	public int getNodeType() {
		return TreeNodeType.SEQUENCE;
	}

	public String toString() {
		return sequenceName;
	}

	public JPanel getContentPane(int idx) {
		if (idx != 0)
			return null;
		return new ViewAuditRecordsPanel(jmDb, catalogName, schemaName, sequenceName, "");
	}
}
