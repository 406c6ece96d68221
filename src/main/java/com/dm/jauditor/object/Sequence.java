package com.dm.jauditor.object;

import com.dm.JmDatabase;
import com.dm.jauditor.Constant;
import com.dm.jauditor.table.ReadOnlyTableModel;

import java.awt.BorderLayout;
import java.awt.SystemColor;
import java.util.ArrayList;
import java.util.ResourceBundle;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

/**
 * Node of one sequence; its pane shows the sequence's properties.
 */
public class Sequence extends SimpleNode {
	private ResourceBundle res = Constant.res;
	private String schemaName;
	private String sequenceName;
	private int sequenceID;
	private String start, step, max, min, isCycle, inCache, isOrder;

	/**
	 * catalogName and schemaID are given by DBUtil but not kept.
	 */
	public Sequence(JmDatabase jmDb, String catalogName, String schemaName, int schemaID,
			String sequenceName, int sequenceID) {
		this.jmDb = jmDb;
		this.schemaName = schemaName;
		this.sequenceName = sequenceName;
		this.sequenceID = sequenceID;
		subNodes = new ArrayList(1);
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
		return 109;
	}

	public String toString() {
		return sequenceName;
	}

	public JPanel getContentPane(int idx) {
		if (idx != 0)
			return null;
		JPanel pane = new JPanel();
		pane.setName(res.getString("Common.property"));
		pane.setLayout(new BorderLayout());

		String[][] tableData = new String[][] {
				{"Schema", schemaName},
				{"Sequence", sequenceName},
				{"ID", String.valueOf(sequenceID)},
				{"Start Value", start},
				{"Increment", step},
				{"Max Value", max},
				{"Min Value", min},
				{"Cycle", isCycle},
				{"Cache", inCache},
				{"Order", isOrder}
		};
		ReadOnlyTableModel model = new ReadOnlyTableModel();
		model.setDataVector(tableData, Constant.BLANK_COLUMN_IDENTIFIER2);
		JTable table = new JTable(model);
		table.setBackground(SystemColor.control);
		pane.add(new JScrollPane(table), BorderLayout.CENTER);
		return pane;
	}
}
