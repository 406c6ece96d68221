/*
 * Builds a Swing form that composes a global AUDIT statement from an audit type, a login and a
 * success condition. The constructor stores the connection and dialog, then calls jbInit. jbInit
 * lays out nested border panels and loads the global audits already set, through
 * DBUtil.getGlobalAudit, into a read-only table. It then fills the login and condition combo
 * boxes. The nested SysAuditTypePanel shows five checkboxes, and choosing a login re-runs
 * setCheckBoxes so that options already audited appear checked and disabled. OK builds auditSQL,
 * sets confirmed and disposes the dialog, so the caller reads isConfirmed and getAuditSQL
 * afterwards.
 */
package com.dm.jauditor.panel;

import com.dm.JmDatabase;
import com.dm.jauditor.Constant;
import com.dm.jauditor.cfg.HelpConstant;
import com.dm.jauditor.dialog.CreateGlobalAuditDialog;
import com.dm.jauditor.util.DBUtil;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.border.Border;
import javax.swing.table.DefaultTableModel;

/**
 * 创建全局审计设置面板。
 *
 */
public class CreateGlobalAuditPanel extends JPanel implements ActionListener
{
    // 国际化资源。
    private ResourceBundle res = Constant.res;

	private BorderLayout borderLayout1 = new BorderLayout();

	private Border border1 = BorderFactory.createLineBorder(Color.gray, 2);

	private JPanel nPanel = new JPanel();

	private JPanel wPanel = new JPanel();

	private JPanel ePanel = new JPanel();

	private JPanel sPanel = new JPanel();

	private JPanel cPanel = new JPanel();

	private BorderLayout borderLayout2 = new BorderLayout();

	private JTabbedPane jTabbedPane = new JTabbedPane();

	private JPanel generalPanel = new JPanel();

	private BorderLayout borderLayout3 = new BorderLayout();

	private JPanel nnPanel = new JPanel();

	private JPanel wwPanel = new JPanel();

	private JPanel eePanel = new JPanel();

	private JPanel ssPanel = new JPanel();

	private JPanel ccPanel = new JPanel();

	private BorderLayout borderLayout4 = new BorderLayout();

	private JPanel typePanel = new JPanel();

	private JPanel jPanel2 = new JPanel();

	private JLabel typeLabel = new JLabel(
        res.getString("message.audit.chooseAuditType"));

	private BorderLayout borderLayout5 = new BorderLayout();

    // 系统审计设置面板
    private SysAuditTypePanel auditTypePanel;

	private BorderLayout borderLayout6 = new BorderLayout();

	private JPanel userPanel = new JPanel();

	private JPanel jPanel3 = new JPanel();

	private JLabel userLabel = new JLabel(
        res.getString("message.login.name1"));

	private BorderLayout borderLayout7 = new BorderLayout();

	private BorderLayout borderLayout8 = new BorderLayout();

	private JPanel conditionPanel = new JPanel();

	private JPanel jPanel4 = new JPanel();

    private JPanel auditPanel = new JPanel();

    private JPanel auditWest = new JPanel();

    // 审计设置列表。
	private JScrollPane auditSettedPanel = null;

    private JPanel northPanel = new JPanel();

	private JLabel auditSettedLabel = new JLabel(
        res.getString("title.audit.settedAudit"));

    // 审计设置表
    private JTable auditTable = null;

    private DefaultTableModel tableModel = null;

    private Vector dataVector = null;

    private Vector columnIdentifiers = null;

	private JLabel conditionLabel = new JLabel(
        res.getString("message.audit.chooseAuditCondition"));

	private BorderLayout borderLayout9 = new BorderLayout();

	private JPanel buttonPanel = new JPanel(new BorderLayout());

	private JPanel helpPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));

	private JPanel normalPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));

	private JButton helpButton = new JButton();

	private JButton okButton = new JButton();

	private JButton cancelButton = new JButton();

	private JmDatabase jmDb;

    /**
     * Package-private so the nested SysAuditTypePanel can dispose the dialog through owner.dlg.
     * The Escape listeners check it for null before use.
     */
    CreateGlobalAuditDialog dlg;

    private String schemaName;

    private String tableName;

	/**
	 * Index 0 is always the "All LOGINS" entry. okButton_actionPerformed adds no BY clause for it,
	 * and setCheckBoxes treats it as the empty login name.
	 */
	private JComboBox auditLoginComboBox = new JComboBox();

	/**
	 * Item indices 0, 1 and 2 map in okButton_actionPerformed to no clause, WHENEVER SUCCESSFUL
	 * and WHENEVER NOT SUCCESSFUL.
	 */
	private JComboBox auditConditionComboBox = new JComboBox();

    // 审计 SQL 字符串。
    private String auditSQL = "";

    // 是否点击了确定按钮。
    private boolean confirmed = false;

	/**
     * Class Constructor.
     *
     * @param dlg CreateGlobalAuditDialog.
	 * @param jmDb 到数据库对象连接的引用。
	 */
	public CreateGlobalAuditPanel(CreateGlobalAuditDialog dlg, JmDatabase jmDb,
                                  String schemaName, String tableName)
	{
		// Any exception from jbInit is only printed, which leaves the panel partly built.
		try {
			this.jmDb = jmDb;
            this.dlg = dlg;
            this.schemaName = schemaName;
            this.tableName = tableName;

			jbInit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Order matters here: the audit table is loaded first, and the login combo is filled before
	 * its item listener is added and before setCheckBoxes runs. setCheckBoxes reads the combo's
	 * selected item, which needs at least the "All LOGINS" entry.
	 */
	private void jbInit() throws Exception
	{
		setLayout(borderLayout1);
		cPanel.setLayout(borderLayout2);
		generalPanel.setLayout(borderLayout3);
		ccPanel.setLayout(borderLayout4);
		typePanel.setLayout(borderLayout5);
		setPreferredSize(new Dimension(600, 600));
		typeLabel.setPreferredSize(new Dimension(100, 16));
		jPanel2.setLayout(borderLayout6);
		userLabel.setPreferredSize(new Dimension(100, 16));
		userPanel.setLayout(borderLayout7);
		jPanel3.setLayout(borderLayout8);
		conditionLabel.setPreferredSize(new Dimension(100, 16));
		conditionPanel.setLayout(borderLayout9);
		okButton.setText(res.getString("Common.OK"));
		cancelButton.setText(res.getString("Common.Cancel"));

		add(nPanel, BorderLayout.NORTH);
		add(wPanel, BorderLayout.WEST);
		add(ePanel, BorderLayout.EAST);
		add(sPanel, BorderLayout.SOUTH);
		add(cPanel, BorderLayout.CENTER);
		cPanel.add(jTabbedPane, BorderLayout.CENTER);
		cPanel.add(buttonPanel, BorderLayout.SOUTH);
		buttonPanel.add(helpPanel, BorderLayout.WEST);
		buttonPanel.add(normalPanel, BorderLayout.CENTER);
        helpButton.setText(res.getString("Common.help"));

        HelpConstant.showHelpOnButton(helpButton, "SET_AUDIT_HELP");

		helpPanel.add(helpButton);
		normalPanel.add(okButton, null);
		
		jTabbedPane.add(generalPanel, res.getString("Common.general"));
		generalPanel.setBorder(border1);
		generalPanel.add(nnPanel, BorderLayout.NORTH);
		generalPanel.add(wwPanel, BorderLayout.WEST);
		generalPanel.add(eePanel, BorderLayout.EAST);
		generalPanel.add(ssPanel, BorderLayout.SOUTH);
		generalPanel.add(ccPanel, BorderLayout.CENTER);
		ccPanel.add(typePanel, BorderLayout.NORTH);
		ccPanel.add(jPanel2, BorderLayout.CENTER);
		jPanel2.add(userPanel, BorderLayout.NORTH);
		jPanel2.add(jPanel3, BorderLayout.CENTER);
		jPanel3.add(conditionPanel, BorderLayout.NORTH);
        // Column order matches the row vectors from DBUtil.getGlobalAudit. setCheckBoxes reads
        // element 0 as the audit type and element 1 as the login name.
        columnIdentifiers = new Vector(0);
	    columnIdentifiers.add(
            res.getString("message.audit.column.auditType"));
        columnIdentifiers.add(
            res.getString("message.audit.column.loginName"));
        columnIdentifiers.add(
            res.getString("message.audit.column.auditCondition"));

        dataVector = null;
        try {
            // A SQL failure is only printed, and dataVector then stays null.
            dataVector = DBUtil.getGlobalAudit(jmDb);
        } catch (SQLException e) {
            System.out.println(
                "in CancelDatabaseAuditPanel, " + e.toString());
        }
        tableModel = new DefaultTableModel();
        tableModel.setDataVector(dataVector, columnIdentifiers);

        auditTable = new JTable(tableModel);
        auditTable.setBackground(SystemColor.control);
        auditSettedPanel = new JScrollPane(auditTable);
        // Disabled so the table only displays the audits already set and cannot be edited.
        auditTable.setEnabled(false);

        auditWest.setLayout(new BorderLayout());
        auditSettedLabel.setPreferredSize(new Dimension(100, 16));
        auditWest.add(auditSettedLabel);

        auditPanel.setLayout(new BorderLayout());
        auditPanel.add(northPanel, BorderLayout.NORTH);
        auditPanel.add(auditSettedPanel, BorderLayout.CENTER);
        auditPanel.add(auditWest, BorderLayout.WEST);

		jPanel3.add(auditPanel, BorderLayout.CENTER);
		conditionPanel.add(conditionLabel, BorderLayout.WEST);
		conditionPanel.add(auditConditionComboBox, BorderLayout.CENTER);
		jPanel3.add(jPanel4, BorderLayout.SOUTH);

        // Created only after the login combo exists, because setCheckBoxes reads
        // owner.auditLoginComboBox.
        auditTypePanel = new SysAuditTypePanel(this);

		typePanel.add(typeLabel, BorderLayout.WEST);
		userPanel.add(userLabel, BorderLayout.WEST);
		userPanel.add(auditLoginComboBox, BorderLayout.CENTER);

		normalPanel.add(cancelButton, null);
		typePanel.add(auditTypePanel, BorderLayout.CENTER);

		buttonPanel.setPreferredSize(new Dimension(600, 35));

		// The items are added before the item listener at the next listener registration, so
		// filling the combo does not trigger setCheckBoxes. The explicit call below sets the
		// initial state instead.
		initauditLoginComboBox();

		initAuditConditionComboBox();

		//hotkey
		okButton.addActionListener(this);
		cancelButton.addActionListener(this);
		jTabbedPane.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				if (dlg!=null && e.getKeyCode() == KeyEvent.VK_ESCAPE)
					dlg.dispose();
			}
		});
		jTabbedPane.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				if (dlg!=null && e.getKeyCode() == KeyEvent.VK_ESCAPE)
					dlg.dispose();
			}
		});
		auditTypePanel.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				if (dlg!=null && e.getKeyCode() == KeyEvent.VK_ESCAPE)
					dlg.dispose();
			}
		});
		auditLoginComboBox.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				if (dlg!=null && e.getKeyCode() == KeyEvent.VK_ESCAPE)
					dlg.dispose();
			}
		});

        // Each login change re-reads the stored audits, so the checkboxes reflect what is already
        // audited for that login.
        auditLoginComboBox.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                auditTypePanel.setCheckBoxes();
            }
        });
        auditTypePanel.setCheckBoxes();

		auditConditionComboBox.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				if (dlg!=null && e.getKeyCode() == KeyEvent.VK_ESCAPE)
					dlg.dispose();
			}
		});
		helpButton.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				if (dlg!=null && e.getKeyCode() == KeyEvent.VK_ESCAPE)
					dlg.dispose();
			}
		});
		// Enter and Escape are handled by key here, in addition to the action listener, so a
		// focused OK button responds to both keys.
		okButton.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				if (e.getKeyCode() == KeyEvent.VK_ESCAPE)
					cancelButton_actionPerformed();
				else if (e.getKeyCode() == KeyEvent.VK_ENTER)
					okButton_actionPerformed();
			}
		});
		// Both Enter and Escape on a focused Cancel button close the dialog without building any
		// SQL.
		cancelButton.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				if (e.getKeyCode() == KeyEvent.VK_ESCAPE
					|| e.getKeyCode() == KeyEvent.VK_ENTER)
					cancelButton_actionPerformed();
			}
		});
	}
	
	/**
     * 初始化用户选择条件。
	 */
	public void initauditLoginComboBox()
	{
        // Must be added first so that index 0 always stands for all logins. If the query fails,
        // this is the only entry.
        auditLoginComboBox.addItem("All LOGINS");
	            
	    ResultSet rs = null;
	    try {
	        rs = jmDb.executeQuery(
	            "select NAME FROM SYSTEM.SYSDBA.SYSTLOGINS");
	            
	        // Adds the login names in the order the query returns them, after the "All LOGINS"
	        // entry.
	        while (rs.next()) {
	            auditLoginComboBox.addItem(rs.getString(1));
	        }
	    } catch (SQLException e) {
	        System.out.println(
	            "In ChooseUserPanel, " + e.toString());
	    } finally {
	        // Closing in finally releases the result set even when reading a row fails. Errors
	        // raised on close are ignored.
	        try {
	            if (rs != null)
	                rs.close();
	        } catch (SQLException e) {
	        }
	    }
	}
	
	/**
     * 初始化审计条件控件列表框。
     *
	 */
	public void initAuditConditionComboBox()
	{
		// Insertion order defines the indices 0, 1 and 2 that the switch in
		// okButton_actionPerformed depends on. Reordering these lines changes the generated
		// clause.
		auditConditionComboBox.addItem(
            res.getString("message.audit.condition3"));
		auditConditionComboBox.addItem(
            res.getString("message.audit.condition1"));
		auditConditionComboBox.addItem(
            res.getString("message.audit.condition0"));
	}
	
    public boolean isConfirmed()
    {
        return confirmed;
    }

    public String getAuditSQL()
    {
        return auditSQL;
    }

	/**
     * 系统审计类型选择面板。
	 */
	public static class SysAuditTypePanel extends JPanel
		implements ItemListener
	{
		private JCheckBox dbBox;
		private JCheckBox loginBox;
		private JCheckBox connectBox;
		private JCheckBox commitBox;
		private JCheckBox rollbackBox;

		/**
		 * Each checkbox's text is the audit keyword itself. setCheckBoxes compares it with the
		 * stored type, and getAuditTypes writes it into the SQL.
		 */
		private JCheckBox[] GlobalAuditOptions;
		private JPanel panel;
        final CreateGlobalAuditPanel owner;

		public SysAuditTypePanel(CreateGlobalAuditPanel owner)
		{
            this.owner = owner;
			dbBox = new JCheckBox("DATABASE");
			loginBox = new JCheckBox("LOGIN");
			connectBox = new JCheckBox("CONNECT");
			commitBox = new JCheckBox("COMMIT");
			rollbackBox = new JCheckBox("ROLLBACK");

			GlobalAuditOptions = new JCheckBox[5];
			panel = new JPanel();

            GlobalAuditOptions[0] = dbBox;
            GlobalAuditOptions[1] = loginBox;
            GlobalAuditOptions[2] = connectBox;
            GlobalAuditOptions[3] = commitBox;
            GlobalAuditOptions[4] = rollbackBox;

			// A 3-by-2 grid holds the five boxes, leaving one cell empty.
			setLayout(new GridLayout(3, 2));

			setBorder(BorderFactory.createLineBorder(Color.gray, 1));
			setPreferredSize(new Dimension(480, 90));
            for (int i = 0; i < GlobalAuditOptions.length; i++) {
                GlobalAuditOptions[i].addItemListener(this);

				// hotkey
				GlobalAuditOptions[i].addKeyListener(new KeyAdapter() {
		            public void keyPressed(KeyEvent e) {
		                if (owner.dlg!=null && e.getKeyCode() == KeyEvent.VK_ESCAPE)
		                	owner.dlg.dispose();
		            }
		        });

                add(GlobalAuditOptions[i]);
            }
		}
		
		/**
         * 设置复选框的有效和状态。
         *
		 */
		public void setCheckBoxes()
		{
		    // Example: with stored rows ("LOGIN", "") and ("COMMIT", "U1"), selecting U1 checks
		    // and disables LOGIN and COMMIT. Selecting All LOGINS turns the login name into "" and
		    // affects only LOGIN.
		    Vector dataVector = null;
		    String loginName =
	            owner.auditLoginComboBox.getSelectedItem().toString();
	        if (owner.auditLoginComboBox.getSelectedIndex() == 0) //All LOGINS
	        	loginName = "";
	        
            // Every box is first cleared and enabled so no state from the previously selected
            // login survives. The deselect events this fires return early in itemStateChanged.
            for (int i=0; i<GlobalAuditOptions.length; i++) {
            	GlobalAuditOptions[i].setSelected(false);
            	GlobalAuditOptions[i].setEnabled(true);
            }
		    
		    try {
		        // Query failures are ignored here, and a null result leaves every box unchecked
		        // and enabled.
		        dataVector = DBUtil.getGlobalAudit(owner.jmDb);
            } catch (SQLException e) {
                
            }
		    
		    if (dataVector == null)
		    	return;
		    
		    for (int i=0; i<dataVector.size(); i++) {
		    	// A row with an empty login applies to every login selection, not just to All
		    	// LOGINS.
		    	if (((Vector)dataVector.get(i)).get(1).equals("")
		    	|| ((Vector)dataVector.get(i)).get(1).equals(loginName)) {
		            for (int j=0; j<GlobalAuditOptions.length; j++) {
		                if (GlobalAuditOptions[j].getText().trim().equals(
		                    ((Vector)dataVector.get(i)).get(0))) {
		                    // setSelected fires itemStateChanged while the box is still enabled.
		                    // That clears other enabled boxes, but boxes disabled earlier in this
		                    // loop stay checked.
		                    GlobalAuditOptions[j].setSelected(true);
		                    GlobalAuditOptions[j].setEnabled(false);
		                }
		            }
		    	}
		    }
		}

		public void itemStateChanged(ItemEvent e)
		{
		    // Keeps the new choice single: when an enabled box becomes selected, every other
		    // enabled box is cleared. Disabled, already-audited boxes keep their checked state.
		    int optionIndex = -1;
		    
		    for (int i=0; i<GlobalAuditOptions.length; i++) {
		    	if (e.getSource().equals(GlobalAuditOptions[i])) {
		    		if (GlobalAuditOptions[i].isSelected()) {
		    			optionIndex = i;
		    			break;
		    		}
		    	}
		    }
		    
		    // Deselection events, and events from other sources, leave the boxes unchanged.
		    if (optionIndex == -1)
		    	return;
		    
		    for (int i=0; i<GlobalAuditOptions.length; i++) {
		    	if (i == optionIndex)
		    		continue;
		    	if (GlobalAuditOptions[i].isEnabled()) {
		    		GlobalAuditOptions[i].setSelected(false);
		    		GlobalAuditOptions[i].setEnabled(true);
		    	}
		    }
		}

		public boolean isAnySelected()
		{
			// Counts only boxes that are both selected and enabled, so already-audited options,
			// which are disabled, do not count as a new choice.
			if ((dbBox.isSelected() && dbBox.isEnabled())
				|| (loginBox.isSelected() && loginBox.isEnabled())
                || (connectBox.isSelected() && connectBox.isEnabled())
				|| (commitBox.isSelected() && commitBox.isEnabled())
				|| (rollbackBox.isSelected() && rollbackBox.isEnabled())) {
				return true;
			}

			return false;
		}

		public String getAuditTypes()
		{
			// Concatenates the keywords of the selected, enabled boxes without a separator.
			// itemStateChanged keeps at most one such box checked, so the result is normally a
			// single keyword such as "COMMIT".
			String auditTypes = "";

			for (int i=0; i<GlobalAuditOptions.length; i++) {
				if (GlobalAuditOptions[i].isEnabled()
                    && GlobalAuditOptions[i].isSelected()) {
					auditTypes += GlobalAuditOptions[i].getText().trim();
				}
			}

			return auditTypes;
		}
	}

    /**
     * <code>ActionEvent</code>事件处理函数。
     *
     * @param e 事件对象。
     */
	public void actionPerformed(ActionEvent e)
	{
		// Only the OK and Cancel buttons register this listener, so any source other than okButton
		// is handled as Cancel.
		if (e.getSource() == okButton) {
			okButton_actionPerformed();
		} else {
			cancelButton_actionPerformed();
		}
	}

    /**
     * okButton_actionPerformed
     */
    final void okButton_actionPerformed()
    {
        // When no new audit type is chosen, a warning is shown and the dialog stays open, with
        // confirmed left false.
        if (!auditTypePanel.isAnySelected()) {
            JOptionPane.showMessageDialog(this,
                res.getString("message.audit.error1"),
                "JAuditor", JOptionPane.WARNING_MESSAGE);
            return;
        }

        // Example: COMMIT, login U1 and condition index 1 append "AUDIT COMMIT BY U1 WHENEVER
        // SUCCESSFUL" to auditSQL.
        auditSQL += "AUDIT ";
        auditSQL += auditTypePanel.getAuditTypes();

        if (auditLoginComboBox.getSelectedIndex() != 0) {
            auditSQL += " BY ";
            auditSQL += auditLoginComboBox.getSelectedItem().toString();
        }

        switch (auditConditionComboBox.getSelectedIndex()) {
        case 0:
            break;
        case 1:
            auditSQL += " WHENEVER SUCCESSFUL";
            break;
        case 2:
            auditSQL += " WHENEVER NOT SUCCESSFUL";
            break;
        }

        // Set before dispose so that a caller checking isConfirmed after the dialog closes sees
        // true.
        confirmed = true;

        dlg.dispose();
    }

    /**
     * cancelButton_actionPerformed
     */
    final void cancelButton_actionPerformed()
    {
        // Closes the dialog while leaving confirmed false and auditSQL unchanged.
        dlg.dispose();
    }
}
