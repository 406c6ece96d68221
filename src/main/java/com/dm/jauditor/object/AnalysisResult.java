/*
 * Tree node for analysis results, with no children. Its only panel, index 0, is a results viewer
 * built on the node's database connection. Its actions come from AnalysisResultActions, which
 * binds F5 on the main tree to a refresh.
 */
package com.dm.jauditor.object;

import com.dm.JmDatabase;
import com.dm.jauditor.Constant;
import com.dm.jauditor.panel.ViewAnalysisResultsPanel;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.ResourceBundle;

import javax.swing.JPanel;

public class AnalysisResult extends SimpleNode
{
    //变量声明
    private ResourceBundle res = Constant.res;
    private SimpleNode parent;

    //成员方法
    public AnalysisResult(JmDatabase jmDb, SimpleNode parent)
    {
        this.jmDb = jmDb;
        this.parent = parent;
        subNodes = new ArrayList();
        // The factory keeps this node so its getActions can act for it later.
        actionFactory = new AnalysisResultActions(this);
    }

    public SimpleNode getParent()
    {
        return parent;
    }

    public int getNodeType()
    {
        return TreeNodeType.ANALYSISRESULT;
    }

    public boolean isNodeExpanded()
    {
    	return isNodeExpanded;
    }

    protected ArrayList getSubNodes() throws SQLException
    {
        return subNodes;
    }

    public String toString()
    {
        return res.getString("string.audit.analysisresult");
    }
    
    public JPanel getContentPane(int panelIndex)
    {
        switch(panelIndex)
        {
    		case 0:
                // A new viewer panel is created on every call.
                return new ViewAnalysisResultsPanel(jmDb);
    		default:
    		    return null;
        }
    }
}
