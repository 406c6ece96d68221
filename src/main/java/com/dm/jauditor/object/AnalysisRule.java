/*
 * Tree node for one audit rule, held by name and number. Its panel opens the rule editor in edit
 * mode, and it builds the SQL text that creates, modifies or deletes the rule. Create and modify
 * both go through AnalysisRules.getRuleSQL, passing either no old name or the name saved by the
 * editor. refresh clears children and marks the node for reload only when its grandparent is the
 * rules node.
 */
package com.dm.jauditor.object;

import com.dm.JmDatabase;
import com.dm.jauditor.panel.CreateOrEditAnalysisRulePanel;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Properties;

import javax.swing.JPanel;

public class AnalysisRule extends SimpleNode
{
    //变量声明
    private String RuleName = "";
    private int RuleID = -1;

    //成员方法
    public AnalysisRule(JmDatabase jmDb, SimpleNode parent, String RuleName, int RuleID)
    {
    	actionFactory = new AnalysisRuleActions(this);
        this.jmDb = jmDb;
        this.parent = parent;
        this.RuleName = RuleName;
        this.RuleID = RuleID;
        subNodes = new ArrayList(4);
    }

    protected ArrayList getSubNodes() throws SQLException
    {
        return subNodes;
    }

    public boolean isNodeExpanded()
    {
        return isNodeExpanded;
    }
    
    public void refresh()
    {   
        // Reads parent.getParent(), so this node needs a parent that itself has a parent.
        if(parent.getParent().getNodeType() == TreeNodeType.ANALYSISRULES)
        {
            subNodes.clear();
            isNodeExpanded = false;
            needRefresh = true;                
        }
    }
    
    public int getNodeType()
    {
    	return TreeNodeType.ANALYSISRULE;
    }
    
    public String toString()
    {
        return RuleName;
    }
    
    public String getRuleName()
    {
        return RuleName;
    }
    
    public JPanel getContentPane(int panelIndex)
    {
        switch(panelIndex)
        {
    		case 0:
                // A new editor panel is built on every call, in edit mode for this rule.
                return new CreateOrEditAnalysisRulePanel(null,jmDb, this, CreateOrEditAnalysisRulePanel.EDIT_ACTION);
    		default:
    		    return null;
        }
    }
    
    public String getCreateRuleSQL(Properties userProperties)
    {
        // Passes no old name, unlike getModifyRuleSQL.
        return AnalysisRules.getRuleSQL(userProperties, null);
    }
    
    // The rule is found by the name it had when the editor last saved it.
    public String getModifyRuleSQL(Properties userProperties)
    {
        return AnalysisRules.getRuleSQL(userProperties, userProperties.getProperty("oldrulename"));
    }
    
    public String getDeleteRuleSQL(String ruleName)
    {
        String delectRuleSQL = "";
        
        // Single quotes in the name are doubled for the SQL literal, so a rule named a'b gives
        // WHERE NAME = 'a''b'.
        delectRuleSQL = new StringBuffer().append(delectRuleSQL).append("DELETE FROM \"SYSTEM\".\"SYSAUDITOR\".\"SYSAUDITRULES\" WHERE NAME = '").append(ruleName.replace("'", "''")).append("'").toString();
        return delectRuleSQL;
    }
}
