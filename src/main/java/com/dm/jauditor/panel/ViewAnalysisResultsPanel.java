/*
 * Shows a two-part audit screen: the upper table lists the rules read from SYSAUDITRULES, and the
 * lower table collects the matches found by running those rules against SYSAUDITRECORDS. The user
 * ticks rules in the last rule column, and the analysis listener builds one SQL query per ticked
 * rule and appends each returned row to the result model. The delete button empties only the
 * result table. The save button appends both tables to a text file as plain text.
 */
package com.dm.jauditor.panel;

import com.dm.JmDatabase;
import com.dm.jauditor.Constant;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Calendar;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.filechooser.FileFilter;
import javax.swing.table.DefaultTableModel;

public class ViewAnalysisResultsPanel extends JPanel
{
	/**
	 * Database handle used for two things: loading the rules once in the constructor, and running
	 * each analysis query.
	 */
	private JmDatabase jmDb;

	// Resource bundle for internationalized and accessible text
	private ResourceBundle res = Constant.res;
	
	private JSplitPane splitPane = new JSplitPane();
	private JPanel topPanel = new JPanel();
	private JPanel bottomPanel = new JPanel();
	private JPanel topNorthPanel = new JPanel();
	private JPanel topSouthPanel = new JPanel();
	private JPanel checkBoxPanel = new JPanel();
	private JPanel analysisButtonPanel = new JPanel();
	private JCheckBox selectAllCheckBox = new JCheckBox(res.getString("string.audit.selectAll"));
	private ViewRuleTableModel ruleTableModel = new ViewRuleTableModel(this);
	private JTable ruleTable = new JTable(ruleTableModel);
	private JScrollPane ruleScrollPane = new JScrollPane(ruleTable);
	private JLabel ruleLabel = new JLabel(res.getString("string.audit.rules"));
	private JButton analysisButton = new JButton(res.getString("string.audit.beginAnalysis"));
	
	// ViewRule表格的Vector和Columns
	private Vector dataVector = new Vector(0);
	/**
	 * Holds the rule table's eleven headers until the constructor replaces it with the five result
	 * headers; the delete handler then reuses that later list to keep the result columns after
	 * clearing.
	 */
	private Vector columnIdentifiers = new Vector(0);
	
	private JPanel bottomNorthPanel = new JPanel();
	private JPanel bottomSouthPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
	// 结果表格的表格模型
	private DefaultTableModel resultTableModel = new DefaultTableModel();
	private JTable resultTable = new JTable(resultTableModel);
	private JScrollPane resultScrollPane = new JScrollPane(resultTable);
	private JLabel resultLabel = new JLabel(res.getString("string.audit.results"));
	private JButton deleteButton = new JButton(res.getString("string.audit.deleteResults"));
	private JButton saveButton = new JButton(res.getString("string.audit.saveResults"));
	
	/**
	 * One chooser is shared by every save, so its filters and selection are reset around each
	 * dialog.
	 */
	private JFileChooser fileChooser = new JFileChooser();
	
	public ViewAnalysisResultsPanel(JmDatabase jmdb)
	{
		this.jmDb = jmdb;

		setPreferredSize(new java.awt.Dimension(600,600));
		setLayout(new BorderLayout());
		
		splitPane.setAutoscrolls(true);
		splitPane.setOrientation(JSplitPane.VERTICAL_SPLIT);

		this.add(splitPane, BorderLayout.CENTER);
		splitPane.setTopComponent(topPanel);
		splitPane.setBottomComponent(bottomPanel);
		// Gives the rule table the top 250 pixels; the results take the rest.
		splitPane.setDividerLocation(250);
		
		topPanel.setLayout(new BorderLayout());
		topPanel.add(topNorthPanel, BorderLayout.NORTH);
		topPanel.add(topSouthPanel, BorderLayout.SOUTH);
		topPanel.add(ruleScrollPane, BorderLayout.CENTER);
		
		topNorthPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
		topNorthPanel.add(ruleLabel);
		
		topSouthPanel.setLayout(new BorderLayout());
		topSouthPanel.add(checkBoxPanel, BorderLayout.WEST);
		topSouthPanel.add(analysisButtonPanel, BorderLayout.CENTER);
		
		checkBoxPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
		checkBoxPanel.add(selectAllCheckBox);
		analysisButtonPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));
		analysisButtonPanel.add(analysisButton);

		new Vector(0);
		// Header order must match the order in which initialRuleDataVector fills each row, because
		// the listeners read cells by index: 0 name, 1 ip, 2 login, up to 9 success flag, and 10
		// the selection flag.
		columnIdentifiers.add(res.getString("title.audit.ruleName"));
		columnIdentifiers.add(res.getString("title.audit.ip"));
		columnIdentifiers.add(res.getString("title.audit.login"));
		columnIdentifiers.add(res.getString("title.audit.operation"));
		columnIdentifiers.add(res.getString("title.audit.describe"));
		columnIdentifiers.add(res.getString("title.audit.interval"));
		columnIdentifiers.add(res.getString("title.audit.timeBegin"));
		columnIdentifiers.add(res.getString("title.audit.timeEnd"));
		columnIdentifiers.add(res.getString("title.audit.occurTimes"));
		columnIdentifiers.add(res.getString("title.audit.succFlag"));
		columnIdentifiers.add(res.getString("title.audit.selected"));
		//Read All data from SYSAUDITRULES and FILL THE RULE TABLE
		initialRuleDataVector();
		// The rows must be loaded before this call, so the model receives the filled vector.
		ruleTableModel.setDataVector(dataVector, columnIdentifiers);

		
		bottomPanel.setLayout(new BorderLayout());
		bottomPanel.add(bottomNorthPanel, BorderLayout.NORTH);
		bottomPanel.add(bottomSouthPanel, BorderLayout.SOUTH);
		bottomPanel.add(resultScrollPane);
		
		bottomNorthPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
		bottomNorthPanel.add(resultLabel);
		
		bottomSouthPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));
		bottomSouthPanel.add(deleteButton);
		bottomSouthPanel.add(saveButton);
		
		// A fresh vector is needed here; adding to the old one would also change the list already
		// given to the rule model.
		columnIdentifiers = new Vector(0);
		columnIdentifiers.add(res.getString("title.audit.ruleName"));
		columnIdentifiers.add(res.getString("title.audit.ip"));
		columnIdentifiers.add(res.getString("title.audit.login"));
		columnIdentifiers.add(res.getString("title.audit.occurTimes"));
		columnIdentifiers.add(res.getString("title.audit.analysisTime"));

		resultTableModel.setColumnIdentifiers(columnIdentifiers);
		
		//ACTION LISTENER
		analysisButton.addActionListener(new AnalysisButtonActionListener());
		
		
		selectAllCheckBox.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				boolean isSelected = selectAllCheckBox.isSelected();
				// The last column, colCount-1, is the selection flag, so this ticks or clears
				// every rule in one pass.
				int rowCount = ruleTableModel.getRowCount();
				int colCount = ruleTableModel.getColumnCount();
				for(int i =0 ; i< rowCount; i++)
					ruleTableModel.setValueAt(new Boolean(isSelected), i, colCount-1);
			}
		});
		
		deleteButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
					// Only the result model gets the new empty vector; rule rows stay in place,
					// and the five result headers come from columnIdentifiers.
					dataVector = new Vector(0);
					resultTableModel.setDataVector(dataVector, columnIdentifiers);
					resultTableModel.fireTableDataChanged();
			}
		});
		saveButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
					// Filters are reset first; otherwise every click would add another TextFilter
					// to the chooser.
					fileChooser.resetChoosableFileFilters();
					fileChooser.addChoosableFileFilter(new TextFilter(ViewAnalysisResultsPanel.this));
					fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
					fileChooser.setAcceptAllFileFilterUsed(false);
					int returnVal = fileChooser.showSaveDialog(ViewAnalysisResultsPanel.this);
					if(returnVal == JFileChooser.APPROVE_OPTION)
					{
						File file = fileChooser.getSelectedFile();
						// The writer opens in append mode, so saving twice to one file puts the
						// second report after the first; try-with-resources closes the file even
						// when a write fails.
						try (FileWriter out = new FileWriter(file, true))
						{
							String rule_name, ip, login, operation, describe, 
								interval, time_begin, time_end, occur_times, succ_flag;
							int rowCount = ruleTableModel.getRowCount();
							// The section header is written only when rules exist; an empty table
							// leaves this part out.
							if(rowCount !=0)
							{
								out.write("All audit analysis rules:\n");
								
								int i = 0;
								for(i= 0; i< rowCount; i++)
								{
									// Only columns 0 to 9 are written; the selection flag is left
									// out, and the ip and login Booleans print as true or false.
									rule_name = ruleTableModel.getValueAt(i, 0).toString();
									ip = ruleTableModel.getValueAt(i, 1).toString();
									login = ruleTableModel.getValueAt(i, 2).toString();
									operation = ruleTableModel.getValueAt(i, 3).toString();
									describe = ruleTableModel.getValueAt(i, 4).toString();
									interval = ruleTableModel.getValueAt(i, 5).toString();
									time_begin = ruleTableModel.getValueAt(i, 6).toString();
									time_end = ruleTableModel.getValueAt(i, 7).toString();
									occur_times = ruleTableModel.getValueAt(i, 8).toString();
									succ_flag = ruleTableModel.getValueAt(i, 9).toString();
									
									
									// The zero-based row index follows the label directly, giving
									// lines such as "rule id0".
									out.write("rule id" + i +"\n");
									out.write("rule name: "+rule_name+"\n");
									out.write("ip: "+ip+"\n");
									out.write("login: "+login+"\n");
									out.write("operation: "+operation+"\n");
									out.write("describe:"+describe+"\n");
									out.write("interval: "+interval+"\n");
									out.write("time_begin: "+time_begin+"\n");
									out.write("time_end: "+time_end+"\n");
									out.write("occur_times: "+occur_times+"\n");
									out.write("succ_flag: "+succ_flag+"\n");
									out.write("\n");
								}
							}
							
							// Results are written the same way, from the five result columns.
							rowCount = resultTableModel.getRowCount();
							if(rowCount != 0)
							{
								out.write("\n");
								out.write("Analysis results: \n");
								
								int i = 0;
								for(i= 0; i< rowCount; i++)
								{
									rule_name = resultTableModel.getValueAt(i, 0).toString();
									ip = resultTableModel.getValueAt(i, 1).toString();
									login = resultTableModel.getValueAt(i, 2).toString();
									occur_times = resultTableModel.getValueAt(i, 3).toString();
									String analysis_time = resultTableModel.getValueAt(i, 4).toString();
									
									out.write("rule_name: "+ rule_name+"\n");
									out.write("ip: "+ip + "\n");
									out.write("login: "+login+"\n");
									out.write("occur_times: "+occur_times+"\n");
									out.write("analysis_time: "+ analysis_time+"\n");
									
									out.write("\n");
								}
							}
							
							// The two trailing blank lines separate this report from the next one
							// appended to the same file.
							out.write("\n");
							out.write("\n");
						}
						catch (IOException ioe)
						{JOptionPane.showMessageDialog(ViewAnalysisResultsPanel.this, ioe.getMessage(), "JAuditor", JOptionPane.ERROR_MESSAGE);}
						
					}
					
					
					// Clearing the selection stops the next dialog from proposing the file just
					// used.
					fileChooser.setSelectedFile(null);
			}
		});
		
	}
	
	/**
	 * Reads every rule row and appends one eleven-cell row to dataVector for each; it never clears
	 * the vector first, so a second call would add duplicates. On SQLException an error dialog is
	 * shown, and rows read before the failure stay.
	 */
	public void initialRuleDataVector()
	{
		try{
		String sql = "SELECT * FROM SYSTEM.SYSAUDITOR.SYSAUDITRULES";
		ResultSet rs = jmDb.executeQuery(sql);
		
		while(rs.next())
		{
			
			String rule_name = rs.getString("name");
			String ip = rs.getString("ip_flag");
			String login = rs.getString("login_flag");
			String operation = rs.getString("operation");
			String describe = rs. getString("describe");
			String interval = rs.getString("interval");
			String time_begin = rs. getString("time_begin");
			String time_end = rs.getString("time_end");
			String occur_times = rs.getString("occur_times");
			// JDBC getInt returns 0 for SQL NULL, so a rule with no success flag is shown as
			// "successful".
			int succ_flag = rs.getInt("succ_flag");
			
			// Null text becomes empty, so later equals checks and toString calls on these cells
			// need no null check; the name and occur_times are not defaulted this way.
			ip = (ip != null)? ip : "";
			login = (login !=null)? login : "";
			operation = (operation !=null)? operation : "";
			describe = (describe != null)? describe : "";
			interval = (interval != null)? interval : "";
			time_begin = (time_begin !=null)? time_begin : "";
			time_end = (time_end != null)? time_end : "";
			
			Vector rowVector = new Vector(0);
			rowVector.add(rule_name);
			// Only the exact text "1" turns on grouping by IP; any other value, including empty,
			// gives false. The same rule holds for login below.
			if(ip.equals("1"))
				rowVector.add(new Boolean(true));
			else
				rowVector.add(new Boolean(false));
			if(login.equals("1"))
				rowVector.add(new Boolean(true));
			else
				rowVector.add(new Boolean(false));
			rowVector.add(operation);
			rowVector.add(describe);
			rowVector.add(interval); 
			rowVector.add(time_begin);
			rowVector.add(time_end);
			rowVector.add(occur_times);
			// Maps 0 to "successful" and 1 to "failed"; every other value gives "none", which the
			// analysis treats as no filter on success.
			switch(succ_flag)
			{
				case 0:
					rowVector.add("successful");
					break;
				case 1:
					rowVector.add( "failed");
					break;
				case 3:
					rowVector.add("none");
					break;
				default:
					rowVector.add("none");
					break;
			}
			// USE
			rowVector.add(new Boolean(false));
			dataVector.add(rowVector);
		}
		
		}
		catch(SQLException e)
		{JOptionPane.showMessageDialog(this, e.getMessage(), "JAuditor", JOptionPane.ERROR_MESSAGE);}
	}

	/**
	 * Table model for the rules: the cell class comes from the data, and only the selection column
	 * can be edited.
	 */
	public static class ViewRuleTableModel extends DefaultTableModel {
		
		private final ViewAnalysisResultsPanel panel;
		
		public ViewRuleTableModel(ViewAnalysisResultsPanel panel) {
			this.panel = panel;
		}
		
		/**
		 * Takes each column's class from the value in row 0, so the Boolean ip, login and
		 * selection columns get JTable's check-box renderer.
		 */
		public Class getColumnClass(int c)
		{ return getValueAt(0, c).getClass();}
		
		/**
		 * Only the last column, the selection flag, accepts edits; rule contents stay read-only.
		 */
		public boolean isCellEditable(int row, int col)
		{
			if(col == this.getColumnCount()-1)
				return true;
			else return false;
	
		}
	}

	/**
	 * Runs every ticked rule in row order, and appends each matching IP and/or login name with the
	 * rule name and the time of analysis to the result table.
	 */
	public class AnalysisButtonActionListener implements ActionListener
	{
		public void actionPerformed(ActionEvent e)
		{
			// get the current rules from ruleTable object
			int rowCount = ruleTableModel.getRowCount();
			int colCount = ruleTableModel.getColumnCount();
			for(int i=0; i< rowCount; i++)
			{
				// IF THIS RULE IS SELECTED
				if(ruleTableModel.getValueAt(i, colCount-1).toString().equals("true"))
				{
					// Taken once per rule, so all rows from one rule share one timestamp.
					String analysis_time = Calendar.getInstance().getTime().toLocaleString();
					
					String rule_name = ruleTableModel.getValueAt(i, 0).toString();
					String ip = ruleTableModel.getValueAt(i, 1).toString();
					String login = ruleTableModel.getValueAt(i, 2).toString();
					String operation = ruleTableModel.getValueAt(i, 3).toString();
					String describe = ruleTableModel.getValueAt(i, 4).toString();
					String interval =  ruleTableModel.getValueAt(i, 5).toString();
					String time_begin = ruleTableModel.getValueAt(i, 6).toString();
					String time_end = ruleTableModel.getValueAt(i, 7).toString();
					String occur_times = ruleTableModel.getValueAt(i, 8).toString(); 
					String succ_flag = ruleTableModel.getValueAt(i, 9).toString();
					
					String sql = "";
					// groupBy is 1 for IP and login, 2 for IP only, 3 for login only, and 0 when
					// neither is ticked; 0 falls into the default cases, which group by IP.
					int groupBy = 0;
					if(ip.equals("true") && login.equals("true"))
						groupBy = 1;
					else if(ip.equals("true"))
						groupBy = 2;
					else if(login.equals("true"))
						groupBy = 3;
					
					// An empty interval selects the plain counting query; any other interval
					// selects the sliding-window query below.
					if(interval.equals(""))
					 // INTERVAL IS NONE
					 {
						// Example: ip ticked, login not, operation "LOGIN", threshold 3 gives
						// SELECT IP, COUNT(*) AS OCCUR_TIMES ... WHERE the time lies between begin
						// and end AND A.OPERATION = 'LOGIN' GROUP BY IP HAVING COUNT(*) >= 3.
						sql  += "SELECT ";
						switch(groupBy)
						{
							case 1:
								sql += "IP, LOGINNAME, ";
								break;
							case 2:
								sql += "IP, ";
								break;
							case 3:
								sql += "LOGINNAME, ";
								break;
							default:
								sql += "IP, ";
						}
						sql += "COUNT(*) AS OCCUR_TIMES ";
						sql += "FROM SYSTEM.SYSAUDITOR.SYSAUDITRECORDS AS A ";
						sql += "WHERE A.OPTIME >= '";
						// Single quotes are doubled so each value stays inside its SQL string
						// literal.
						sql += time_begin.replace("'", "''") + "' AND ";
						sql += "A.OPTIME <= '";
						sql += time_end.replace("'", "''") + "' AND ";
						// A non-empty operation is matched exactly; otherwise the description is
						// matched as a substring, and an empty description matches every record.
						if(!operation.equals(""))
						{
							sql += "A.OPERATION = '";
							sql += operation.replace("'", "''") +"' ";
						}
						else
						{
							sql += "A.DESCRIBE LIKE '%";
							sql += describe.replace("'", "''") + "%' ";
						}
						
						// "none" adds no success condition, so records of both outcomes count.
						if(succ_flag.equals("successful"))
						{
							sql += "AND ";
							sql += "A.SUCC_FLAG = ";
							sql += "0 ";
						}
						else if(succ_flag.equals("failed"))
						{
							sql += "AND ";
							sql += "A.SUCC_FLAG = ";
							sql += "1 ";
						}
					
						sql += "GROUP BY ";
						switch(groupBy)
						{
							case 1:
								sql += "IP, LOGINNAME ";
								break;
							case 2:
								sql += "IP ";
								break;
							case 3:
								sql += "LOGINNAME ";
								break;
							default:
								sql += "IP ";
						}
						
						// occur_times is inserted as a bare number, not in quotes.
						sql += "HAVING COUNT(*) >= ";
						sql += occur_times;
					}
					 else
				// If INTERVAL IS NOT NONE
					{
						// Returns each distinct key of a record A for which at least occur_times
						// records B share its key, match the operation or description, and
						// occurred 0 to interval minutes before A. Rule begin and end times are
						// not used in this branch.
						sql += "SELECT DISTINCT ";
						switch(groupBy)
						{
							case 1:
								sql += "IP, LOGINNAME ";
								break;
							case 2:
								sql += "IP ";
								break;
							case 3:
								sql += "LOGINNAME ";
								break;
							default:
								sql += "IP ";
						}
						sql += " FROM SYSTEM.SYSAUDITOR.SYSAUDITRECORDS AS A WHERE EXISTS ( SELECT ";
						switch(groupBy)
						{
							case 1:
								sql += "IP, LOGINNAME ";
								break;
							case 2:
								sql += "IP ";
								break;
							case 3:
								sql += "LOGINNAME ";
								break;
							default:
								sql += "IP ";
						}
						
						sql += "FROM SYSTEM.SYSAUDITOR.SYSAUDITRECORDS AS B WHERE ";
						switch(groupBy)
						{
							case 1:
								sql += "B.IP = A.IP AND B.LOGINNAME = A.LOGINNAME ";
								break;
							case 2:
								sql += "B.IP = A.IP ";
								break;
							case 3:
								sql += "B.LOGINNAME = A.LOGINNAME ";
								break;
							default:
								sql += "B.IP = A.IP ";
						}
						sql += "AND ";
						
						if(!operation.equals(""))
						{
							sql += "B.OPERATION = '";
							sql += operation.replace("'", "''") +"' ";
						}
						else
						{
							sql += "B.DESCRIBE LIKE '%";
							sql += describe.replace("'", "''") + "%' ";
						}
			
						// The success condition is applied to the outer record A, not to B.
						if(succ_flag.equals("successful"))
						{
							sql += "AND ";
							sql += "A.SUCC_FLAG = ";
							sql += "0 ";
						}
						else if(succ_flag.equals("failed"))
						{
							sql += "AND ";
							sql += "A.SUCC_FLAG = ";
							sql += "1 ";
						}
						
						// Example with an interval of 10: B at 09:55 and A at 10:00 differ by 5,
						// so B counts; B at 10:01 gives -1 and is excluded.
						sql += "AND (SELECT TIMESTAMPDIFF(SQL_TSI_MINUTE, B.OPTIME, A.OPTIME)) >= 0 ";
						sql += "AND (SELECT TIMESTAMPDIFF(SQL_TSI_MINUTE, B.OPTIME, A.OPTIME)) <= ";

						// interval is in MINUTE
						sql += interval;
						sql +=	" GROUP BY ";
						switch(groupBy)
						{
							case 1:
								sql += "IP, LOGINNAME ";
								break;
							case 2:
								sql += "IP ";
								break;
							case 3:
								sql += "LOGINNAME ";
								break;
							default:
								sql += "IP ";
						}
			
						sql += "HAVING COUNT(*) >= ";
						sql += occur_times;
						sql += " )";
					}
					
					try
					{
						// Shows the wait cursor only while the query runs.
						setCursor(new Cursor(Cursor.WAIT_CURSOR));
						ResultSet rs = jmDb.executeQuery(sql);
						setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
						
						// Reads only the key columns of this grouping; the key not grouped on
						// stays empty in the result row.
						while(rs.next())
						{
							login = "";
							ip = "";
							occur_times = "";
							switch(groupBy)
							{
								case 1:
									ip = rs.getString("ip");
									login = rs.getString("loginname");
									break;
								case 2:
									ip = rs.getString("ip");
									break;
								case 3:
									login = rs.getString("loginname");
									break;
								default:
									ip = rs.getString("ip");
							}
							
							// Only the counting query returns OCCUR_TIMES; results from the
							// interval query leave the count empty.
							if(interval.equals("") )
								occur_times = rs.getString("occur_times");
							Vector rowVector = new Vector(0);
							rowVector.add(rule_name);
							rowVector.add(ip);
							rowVector.add(login);
							rowVector.add(occur_times);
							rowVector.add(analysis_time);
							// Rows are added to any existing results, so repeated runs pile up
							// until Delete is pressed.
							resultTableModel.addRow(rowVector);
						}
					}
					catch(SQLException sqle)
					{
						// Restores the cursor when the query fails, then reports the error and
						// goes on to the next ticked rule.
						setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
						JOptionPane.showMessageDialog(ViewAnalysisResultsPanel.this, sqle.getMessage(), "JAuditor", JOptionPane.ERROR_MESSAGE);
					}
				}
			}
		
		}
	}
	
	/**
	 * File chooser filter for saving: it keeps folders browsable and shows only .txt and .audit
	 * files.
	 */
	public static class TextFilter extends FileFilter
	{
		private final ViewAnalysisResultsPanel panel;
		
		public TextFilter(ViewAnalysisResultsPanel panel) {
			this.panel = panel;
		}
		
		public boolean accept(File f)
		{
			// Directories must pass, or the user could not move into them.
			if(f.isDirectory())
				return true;
			
			String extension = getExtension(f);
			if(extension != null){
				if(extension.equals("txt") || extension.equals("audit"))
					return true;
				else
					return false;
			}
			
			return false;
		}
		
		public String getExtension(File f)
		{
			String ext = null;
			String s = f.getName();
			int i = s.lastIndexOf('.');
			
			// Needs a dot after the first character and at least one character after it: "log.TXT"
			// gives "txt", while ".audit" and "log." give null and are rejected.
			if(i>0&&i<s.length()-1)
				ext = s.substring(i+1).toLowerCase();
			return ext;
		}
		
		/**
		 * Text shown for this filter in the chooser's file-type list.
		 */
		public String getDescription()
		{return "Only text";}
	}
}
