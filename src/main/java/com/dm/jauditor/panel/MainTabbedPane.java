/*
 * A single scroll pane that shows the content panel for the tree node picked in the main frame.
 * showNodePane checks on each call whether the server is running. If the server is down and the
 * node is not the console root, a server group or a server URL, the first such call only collapses
 * the server node. The next call shows a server pane in its place. When the server is running and
 * an edit panel with unsaved changes is open, the user is asked whether to save before it is
 * replaced. The new panel is the last one in the node's content list.
 */
package com.dm.jauditor.panel;

import com.dm.jauditor.Constant;
import com.dm.jauditor.MainFrame;
import com.dm.jauditor.object.ServerUrl;
import com.dm.jauditor.object.SimpleNode;
import com.dm.jauditor.object.TreeNodeType;
import com.dm.jauditor.util.DBUtil;
import com.dm.log.Log;
import com.dm.log.LogFactory;

import java.awt.Component;
import java.util.Iterator;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneLayout;

/**
 *
 *设置显示面板
 */
public class MainTabbedPane
    extends JScrollPane
{
	private ResourceBundle res = Constant.res;

	/**
	 * Set only by the first getInstance call; showNodePane reads it to find the current database.
	 */
	private static MainFrame mainFrame = null;
    private static MainTabbedPane mainTabbedPane = null;

    private JPanel tableScrollPane = null;
    
    private int lastSelectedIndex = 0;
    ScrollPaneLayout scrollPaneLayout = new ScrollPaneLayout();

    /**
     * The component now in the viewport, kept so it can be removed before the next one is added.
     */
    Component item;

	private Log log;
  private int lastSelectedPane;

  /**
   * While true, the next call on a stopped server collapses the node instead of switching panels.
   */
  private boolean doCollapseServerUrlFlag = true;

    public MainTabbedPane(){
    	
    	LogFactory.getFactory();
		log = LogFactory.getLog("JAuditor");

		lastSelectedPane = 0;
    	init();
    }
    /**
     * Creates the pane lazily; on every call after the first, the argument is ignored.
     */
    public static MainTabbedPane getInstance(MainFrame _mainFrame) {
        if (mainTabbedPane == null) {
            mainFrame = _mainFrame;
            mainTabbedPane = new MainTabbedPane();
        }
        return mainTabbedPane;
    }

    private void init(){
        this.setLayout(scrollPaneLayout);
        tableScrollPane = new JPanel();

        item = tableScrollPane;
        getViewport().add(tableScrollPane, null);

    }

    public void showNodePane(SimpleNode node)
    {
      boolean svrStart = DBUtil.isServerStart(mainFrame.getCurrentJmDb());
      // The console root, group and server nodes are shown even when the server is stopped. Any
      // other type first collapses the current server node and returns without changing the pane.
      if (
          ( node.getNodeType() != TreeNodeType.CONSOLE_ROOT) &&
          ( node.getNodeType() != TreeNodeType.SERVER_GROUP) &&
          ( node.getNodeType() != TreeNodeType.SERVER_URL) &&
          ( !svrStart ) &&
          (doCollapseServerUrlFlag)
          )
      {
        // Cleared so that the next such call on a stopped server falls through and shows the
        // server pane instead.
        doCollapseServerUrlFlag = false;
        //折叠服务器信息节点
        DBUtil.collapseCurrentServerUrl();
        return;
      }

      if(svrStart)
      {
        // A node with deleteFlag set skips the save prompt for all three kinds of edit panel.
        if((!node.deleteFlag) && (item instanceof CreateOrEditLoginPanel))
        {
          CreateOrEditLoginPanel openPane = (CreateOrEditLoginPanel) item;
          if (openPane.needSave())
          {
            String[] option =
              {
              res.getString("Common.OK"),
              res.getString("Common.Cancel")
            };
            int result = JOptionPane.showOptionDialog(this,
                                                      res.getString(
                "message.result.save"),
                                                      res.getString(
                "Common.tip"),
                                                      JOptionPane.DEFAULT_OPTION,
                                                      JOptionPane.WARNING_MESSAGE,
                                                      null, option, null);
            // 0 is the first option, OK. Cancel or closing the dialog (-1) drops the unsaved
            // changes.
            if(result == 0)
            {
              openPane.okButton_actionPerformed(false);
            }
          }
        }
        else if((!node.deleteFlag) && (item instanceof CreateOrEditUserPanel))
        {
          CreateOrEditUserPanel openPane = (CreateOrEditUserPanel) item;
          if (openPane.needSave())
          {
            String[] option =
              {
              res.getString("Common.OK"),
              res.getString("Common.Cancel")
            };
            int result = JOptionPane.showOptionDialog(this,
                                                      res.getString(
                "message.result.save"),
                                                      res.getString(
                "Common.tip"),
                                                      JOptionPane.DEFAULT_OPTION,
                                                      JOptionPane.WARNING_MESSAGE,
                                                      null, option, null);
            if(result == 0)
            {
              openPane.okButton_actionPerformed(false);
            }
          }
        }
        else if((!node.deleteFlag) && (item instanceof CreateOrEditAnalysisRulePanel))
        {
          CreateOrEditAnalysisRulePanel openPane = (CreateOrEditAnalysisRulePanel) item;
          if (openPane.needSave())
          {
            String[] option =
              {
              res.getString("Common.OK"),
              res.getString("Common.Cancel")
            };
            int result = JOptionPane.showOptionDialog(this,
                                                      res.getString(
                "message.result.save"),
                                                      res.getString(
                "Common.tip"),
                                                      JOptionPane.DEFAULT_OPTION,
                                                      JOptionPane.WARNING_MESSAGE,
                                                      null, option, null);
            if(result == 0)
            {
              openPane.okButton_actionPerformed(false);
            }
          }
        }
      }
      // Reached only when the collapse flag was already cleared by an earlier call.
      if (( !svrStart ) &&
          ( node.getNodeType() != TreeNodeType.CONSOLE_ROOT) &&
          ( node.getNodeType() != TreeNodeType.SERVER_GROUP) &&
          ( node.getNodeType() != TreeNodeType.SERVER_URL) )
      {
        //服务器未启动时显示服务器节点的面板
        this.remove(item);

        // Shows a server pane in place of the node's own panel.
        item = new ServerUrl("").getContentPane(0);
        getViewport().add(item, null);
        return;
      }
        List panes = node.getContentPane();
        // An empty list is logged at debug level and leaves the current panel and the flag as they
        // were.
        if (panes.size() == 0) {
			if (log.isDebugEnabled()) {
				log.debug(node.getClass().getName() + res.getString("error.newPane.unfulfilment"));
			}
            	return;
        }

		if (log.isDebugEnabled()) {
			log.debug(node.getClass().getName() + res.getString("message.use.getcontentPane"));
		}

        this.remove(item);

        // 取列表中的最后一个面板
        Iterator iter=panes.iterator();
        // Only the last element is kept; for a list [a, b], b is shown.
        while(iter.hasNext())
        {
                item =(Component)iter.next();
        }

        getViewport().add(item,null);
        // Re-arms the collapse for the next time the server is found stopped.
        doCollapseServerUrlFlag = true;

    }
    public void setScrollPane()
    {
    	// Adds the placeholder panel built in init straight to the scroll pane.
    	this.add(tableScrollPane);
    }
    public void setLastSelectedPane(int index){
    	lastSelectedPane = index;
    }
}
