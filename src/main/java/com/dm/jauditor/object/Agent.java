/*
 * Tree node for the agent. Expanding it first asks the agent to answer a check-alive call and
 * shows a message if the answer is not the success code. Its child list is created empty and is
 * not filled here, so both branches return the same list. getContentPane(0) builds a one-column
 * read-only table listing the nodes from getSubNodes2 by display name, with each row bound to its
 * node.
 */
package com.dm.jauditor.object;

import com.dm.JmDatabase;
import com.dm.jauditor.Constant;
import com.dm.jauditor.action.BasicAction;
import com.dm.jauditor.table.ObjectsTable;
import com.dm.jauditor.table.ReadOnlyTableModel;
import com.dm.jauditor.util.DBUtil;

import java.awt.BorderLayout;
import java.awt.SystemColor;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class Agent extends SimpleNode
{
    //变量声明
    private ResourceBundle res = Constant.res;
    
    //成员方法
    public Agent(JmDatabase conn)
    {
        jmDb = conn;
        // The 3 is only a capacity hint; the list starts empty.
        subNodes = new ArrayList(3);
    }
    
    public int getNodeType()
    {
        return TreeNodeType.AGENT;
    }
    
    protected ArrayList getSubNodes() throws SQLException
    {
        //观察代理程序是否启动
        if(DBUtil.sendToAgent(DBUtil.SendToAgent_For_CheckAlive,true) != DBUtil.SUC_RUN_VALID_ETC)
        {
            //提示代理程序没有启动
            JOptionPane.showMessageDialog(BasicAction.mainFrame, res.getString("message.agent.notStart"), "JAuditor", JOptionPane.INFORMATION_MESSAGE);
            // The same list is returned whether or not the agent responded; the only difference is
            // the message to the user.
            return subNodes;
        }
        return subNodes;
    }
    
    public String toString()
    {
        return res.getString("message.agent.dm");
    }
    
    public JPanel getContentPane(int panelIndex)
    {
        switch(panelIndex)
        {
    		case 0:
    		    JPanel loadPanel = new JPanel();
                loadPanel.setName(res.getString("Common.property"));
                loadPanel.setLayout(new BorderLayout());
                Vector vec = new Vector();
                // First pass builds one single-cell row per node, holding its display name.
                Iterator it = getSubNodes2().iterator();
                while(it.hasNext())
                {
                    Vector tmp = new Vector(1);
                    SimpleNode nd = (SimpleNode)it.next();
                    tmp.add(nd.toString());
                    vec.add(tmp);
                }
                // A single column whose header is an empty string.
                Vector vec1 = new Vector(1);
                vec1.add("");
                ReadOnlyTableModel model = new ReadOnlyTableModel();
                model.setDataVector(vec,vec1);
                ObjectsTable table = new ObjectsTable(model);
                table.setBackground(SystemColor.control);
                int index = 0;
                // Second pass walks the same nodes in the same order, so row index n is bound to
                // the node shown in row n.
                it = getSubNodes2().iterator();
                while(it.hasNext())
                {
                    SimpleNode nd = (SimpleNode)it.next();
                    table.setType(index++, nd);
                }
                JScrollPane scr = new JScrollPane(table);
                loadPanel.add(scr, BorderLayout.CENTER);
                return loadPanel;
    		// Only index 0 has a panel; any other index gives null.
    		default:
    		    return null;
        }
    }
}
