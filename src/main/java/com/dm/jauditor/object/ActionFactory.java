/*
 * Supplies the actions and the main-tree key listener for a selected tree node. keyListener is
 * static, so all factories share one slot, and each getActions call removes whatever listener the
 * previous node installed. This base version returns an empty list and leaves no listener in
 * place. RefreshAction refreshes the tree node stored under TREE_NODE.
 */
package com.dm.jauditor.object;

import com.dm.jauditor.action.BasicAction;

import java.awt.event.ActionEvent;
import java.awt.event.KeyListener;
import java.util.LinkedList;
import java.util.List;

import javax.swing.tree.DefaultMutableTreeNode;

public class ActionFactory
{
    /**
     * Static so that the next node's factory can find and remove the listener the last one added.
     */
    public static KeyListener keyListener = null;
    public SimpleNode node = null;
    
    public KeyListener getKeyListener()
    {
      return keyListener;
    }
    
    public SimpleNode getSimpleNode()
    {
      return node;
    }
    
    public List getActions(SimpleNode node)
    {
      List lst = new LinkedList();
      // A node without its own keys drops the previous node's tree key listener.
      BasicAction.mainFrame.getMainTree().removeKeyListener(keyListener);
      keyListener = null;
      return lst;
    }
    
    public static class RefreshAction extends BasicAction
    {
        private final ActionFactory actionFactory;
        
        public RefreshAction(ActionFactory actionFactory)
        {
            this.actionFactory = actionFactory;
        }

        public void actionPerformed(ActionEvent event)
        {
            DefaultMutableTreeNode selectedNode = (DefaultMutableTreeNode)getValue(TREE_NODE);
            // With no node stored under TREE_NODE the action does nothing.
            if(selectedNode != null)
            {
                mainFrame.getMainTree().refresh(selectedNode);
            }
        }
    }
}
