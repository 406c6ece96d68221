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
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Folder node listing analysis rules. Its children are filled into subNodes by
 * DBUtil.getAnalysisRules.
 */
public class AnalysisRules extends SimpleNode
{
    private ResourceBundle res = Constant.res;
    private SimpleNode parent;

    public AnalysisRules(JmDatabase database, SimpleNode simpletreenode)
    {
        jmDb = database;
        parent = simpletreenode;
        subNodes = new ArrayList();
        actionFactory = new AnalysisRulesActions(this);
    }

    public SimpleNode getParent()
    {
        return parent;
    }    

    /**
     * The action factories compare getNodeType against numbers such as this one.
     */
    public int getNodeType() {
        return 135;
    }
    
    /**
     * Repopulates subNodes through DBUtil and returns that same list. SQLException propagates to
     * the caller.
     */
    protected ArrayList getSubNodes() throws SQLException
    {
        DBUtil.getAnalysisRules(jmDb, this);
        return subNodes;
    }

    /**
     * The action factories compare node text with this resource string to recognize the folder, so
     * the label and the comparisons must use the same key.
     */
    public String toString()
    {
        return res.getString("string.audit.analysisrule");
    }

    /**
     * Builds the INSERT of a new rule on SYSAUDITRULES from the rule editor's property keys.
     */
    public String getCreateRuleSQL(Properties prop)
    {
        return getRuleSQL(prop, null);
    }

    /**
     * Builds the INSERT of a new rule (oldName null) or the UPDATE of the rule named oldName. Text
     * becomes a '...' literal, numbers stay numbers and empty values become NULL. A start/end
     * range leaves INTERVAL NULL (the count query); a span leaves TIME_BEGIN/TIME_END NULL. The
     * server numbers the new rule's ID.
     */
    static String getRuleSQL(Properties prop, String oldName)
    {
        boolean range = Boolean.valueOf(prop.getProperty("intervalType")).booleanValue();
        String[] columns = {"NAME", "IP_FLAG", "LOGIN_FLAG", "RULE_TYPE", "OPERATION", "DESCRIBE", "INTERVAL_TYPE",
                "\"INTERVAL\"", "TIME_BEGIN", "TIME_END", "OCCUR_TIMES", "SUCC_FLAG"};
        String[] values = {literal(prop.getProperty("ruleName")), flag(prop.getProperty("ipFlag")),
                flag(prop.getProperty("loginFlag")), number(prop.getProperty("ruleType")),
                literal(prop.getProperty("operation")), literal(prop.getProperty("description")),
                flag(prop.getProperty("intervalType")), range ? "NULL" : number(prop.getProperty("interval")),
                range ? literal(prop.getProperty("startTime")) : "NULL", range ? literal(prop.getProperty("endTime")) : "NULL",
                number(prop.getProperty("occuTimes")), number(prop.getProperty("operSuccess"))};
        StringBuffer names = new StringBuffer();
        StringBuffer inserts = new StringBuffer();
        StringBuffer updates = new StringBuffer();
        for(int i = 0; i < columns.length; i++)
        {
            names.append(i == 0 ? "" : ", ").append(columns[i]);
            inserts.append(i == 0 ? "" : ", ").append(values[i]);
            updates.append(i == 0 ? "" : ", ").append(columns[i]).append(" = ").append(values[i]);
        }
        if(oldName == null)
            return new StringBuffer("INSERT INTO SYSTEM.SYSAUDITOR.SYSAUDITRULES (").append(names).append(") VALUES (").append(inserts).append(")").toString();
        return new StringBuffer("UPDATE SYSTEM.SYSAUDITOR.SYSAUDITRULES SET ").append(updates).append(" WHERE NAME = ").append(literal(oldName)).toString();
    }

    private static String literal(String value)
    {
        return value == null || value.equals("") ? "NULL" : "'" + value.replace("'", "''") + "'";
    }

    // Digits stay a number; other text goes as a literal, which the server then rejects.
    private static String number(String value)
    {
        return value == null || !value.trim().matches("-?\\d+") ? literal(value) : value.trim();
    }

    private static String flag(String value)
    {
        return Boolean.valueOf(value).booleanValue() ? "1" : "0";
    }
    
    /**
     * Only tab 0 has content; any other index returns null. The table columns are number, node
     * text and rule name.
     */
    public JPanel getContentPane(int tabIndex)
    { 
        JScrollPane scrollPane = null;
        ObjectsTable table = null;
        ReadOnlyTableModel model = null;
        
        if(tabIndex == 0)
        {
            Vector row = null;
            
            JPanel pane = new JPanel();
            pane.setName(res.getString("Common.property"));
            pane.setLayout(new BorderLayout());
            
            Vector tableData = new Vector();
            // Rows and type bindings both come from this list, so row i and setType(i, ...) refer
            // to the same rule.
            ArrayList iterator = this.getSubNodes2();

            for(int i = 0; i < iterator.size(); i++)
            {              
                row = new Vector();
                AnalysisRule anaRule = (AnalysisRule)iterator.get(i);
            
                // Numbering starts at 1, so the third rule shows "3".
                row.add(String.valueOf(i+1));
                row.add(anaRule.toString());
                row.add(anaRule.getRuleName());
                
                tableData.add(row);
            }
            
            Vector columnNames = new Vector();
            columnNames.add(res.getString("Common.number"));
            columnNames.add(res.getString("string.schem.name"));
            columnNames.add(res.getString("CheckBox.name.user"));
            
            model = new ReadOnlyTableModel();
            
            model.setDataVector(tableData, columnNames);
            table = new ObjectsTable(model);
            
            SetObjectsTable(table);
            
            table.setBackground(SystemColor.control);
            
            for(int i = 0; i < iterator.size(); i++)
            {              
                AnalysisRule anaRule = (AnalysisRule)iterator.get(i);
                table.setType(i, anaRule);
            }           
            
            scrollPane = new JScrollPane(table);
            pane.add(scrollPane, BorderLayout.CENTER);
            
            // The table handles no key; the flag is set and cleared like the other table listeners.
            table.addKeyListener(new KeyAdapter() {
                public void keyPressed(KeyEvent e) {
                    if(Constant.ACTION_IS_RUNNNING)return;
                    Constant.ACTION_IS_RUNNNING = true;
                    Constant.ACTION_IS_RUNNNING = false;
                }
            });

            return pane;
        }
        return null;
    }	
}
