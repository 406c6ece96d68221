/*
 * Represents the folder of audit analysis rules in the main tree and builds the SQL used to store
 * rules. It keeps its parent and a list of child rules, which getSubNodes hands to DBUtil along
 * with this node, and gives its popup actions to an AnalysisRulesActions bound to itself.
 * getRuleSQL and getRuleValues work as a pair: the first builds the parameterised INSERT or UPDATE
 * on SYSAUDITRULES, the second the values in matching parameter order. getContentPane lists the
 * child rules in a read-only table.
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
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class AnalysisRules extends SimpleNode
{
    private ResourceBundle res = Constant.res;
    private SimpleNode parent;

    /**
     * subNodes starts empty; getSubNodes passes this node to DBUtil and returns this same list.
     */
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

    public int getNodeType() {
        return TreeNodeType.ANALYSISRULES;
    }
    
    /**
     * Returns the field itself, not a copy, after DBUtil.getAnalysisRules has been called with
     * this node.
     */
    protected ArrayList getSubNodes() throws SQLException
    {
        DBUtil.getAnalysisRules(jmDb, this);
        return subNodes;
    }

    /**
     * The create methods compare node text against this string to tell the folder from other
     * nodes, so changing it changes where new rules are attached.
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
     * Builds the INSERT of a new rule (oldName null) or the UPDATE of the rule named oldName, with
     * a parameter for each value of getRuleValues. The server numbers the new rule's ID.
     */
    static String getRuleSQL(Properties prop, String oldName)
    {
        // INTERVAL is written as a quoted identifier while the other names are bare; this order
        // must match the value order in getRuleValues.
        String[] columns = {"NAME", "IP_FLAG", "LOGIN_FLAG", "RULE_TYPE", "OPERATION", "DESCRIBE", "INTERVAL_TYPE",
                "\"INTERVAL\"", "TIME_BEGIN", "TIME_END", "OCCUR_TIMES", "SUCC_FLAG"};
        StringBuffer names = new StringBuffer();
        StringBuffer inserts = new StringBuffer();
        StringBuffer updates = new StringBuffer();
        // All three lists are built in one pass so names, placeholders and assignments keep the
        // same order; the first two columns give "NAME, IP_FLAG", "?, ?" and "NAME = ?, IP_FLAG =
        // ?".
        for(int i = 0; i < columns.length; i++)
        {
            names.append(i == 0 ? "" : ", ").append(columns[i]);
            inserts.append(i == 0 ? "?" : ", ?");
            updates.append(i == 0 ? "" : ", ").append(columns[i]).append(" = ?");
        }
        // The INSERT has 12 placeholders; the UPDATE has 12 assignments plus the WHERE NAME
        // parameter, 13 in all.
        if(oldName == null)
            return new StringBuffer("INSERT INTO SYSTEM.SYSAUDITOR.SYSAUDITRULES (").append(names).append(") VALUES (").append(inserts).append(")").toString();
        return new StringBuffer("UPDATE SYSTEM.SYSAUDITOR.SYSAUDITRULES SET ").append(updates).append(" WHERE NAME = ?").toString();
    }

    /**
     * The parameter values of getRuleSQL in order (the old name last for an UPDATE); empty values
     * are NULL. A start/end range leaves INTERVAL NULL (the count query); a span leaves
     * TIME_BEGIN/TIME_END NULL.
     */
    public static String[] getRuleValues(Properties prop, String oldName)
    {
        // Boolean.valueOf is true only for the text true in any letter case; a missing or other
        // value selects the span form.
        boolean range = Boolean.valueOf(prop.getProperty("intervalType")).booleanValue();
        // Thirteen values: the twelfth is SUCC_FLAG and the last is the old name. For example,
        // intervalType "TRUE" with startTime " 08:00 " gives a null INTERVAL and a TIME_BEGIN of
        // "08:00".
        String[] values = {value(prop.getProperty("ruleName")), flag(prop.getProperty("ipFlag")),
                flag(prop.getProperty("loginFlag")), value(prop.getProperty("ruleType")),
                value(prop.getProperty("operation")), value(prop.getProperty("description")),
                flag(prop.getProperty("intervalType")), range ? null : value(prop.getProperty("interval")),
                range ? value(prop.getProperty("startTime")) : null, range ? value(prop.getProperty("endTime")) : null,
                value(prop.getProperty("occuTimes")), value(prop.getProperty("operSuccess")), oldName};
        // For an INSERT the last slot, which holds the null old name, is cut so the 12 values
        // match the 12 placeholders.
        return oldName == null ? java.util.Arrays.copyOf(values, 12) : values;
    }

    /**
     * A null or whitespace-only value becomes null; anything else is trimmed.
     */
    private static String value(String value)
    {
        return value == null || value.trim().equals("") ? null : value.trim();
    }
    /**
     * Only true, in any letter case, gives "1"; null, empty or any other text gives "0".
     */
    private static String flag(String value)
    {
        return Boolean.valueOf(value).booleanValue() ? "1" : "0";
    }
    
    public JPanel getContentPane(int tabIndex)
    { 
        JScrollPane scrollPane = null;
        ObjectsTable table = null;
        ReadOnlyTableModel model = null;
        
        // Only tab 0 has content; any other index returns null.
        if(tabIndex == 0)
        {
            Vector row = null;
            
            JPanel pane = new JPanel();
            pane.setName(res.getString("Common.property"));
            pane.setLayout(new BorderLayout());
            
            Vector tableData = new Vector();
            ArrayList rules = this.getSubNodes2();

            // Rows are numbered from 1 and show the rule's toString and its getRuleName.
            for(int i = 0; i < rules.size(); i++)
            {              
                row = new Vector();
                AnalysisRule anaRule = (AnalysisRule)rules.get(i);
            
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
            
            // Passes each row index with its rule, in the same order the rows were added.
            for(int i = 0; i < rules.size(); i++)
            {              
                AnalysisRule anaRule = (AnalysisRule)rules.get(i);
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
