/*
 * Menu actions for the database list node that create or cancel the default audit of the one
 * database selected in its panel. getActions offers them only when the popup comes from the panel
 * with a single selection. It also replaces the tree key listener with one that handles only F5.
 * Each action switches the current connection to the selected database, then hands off to that
 * Database node's DatabaseActions.
 */
package com.dm.jauditor.object;

import com.dm.jauditor.Constant;
import com.dm.jauditor.action.BasicAction;
import com.dm.jauditor.util.DBUtil;

import java.awt.event.ActionEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.LinkedList;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.KeyStroke;

public class DatabasesActions extends ActionFactory
{
  private ResourceBundle res = Constant.res;
  public DatabasesActions(Databases databases)
  {
    node = databases;
  }

  public List getActions(SimpleNode node)
  {
    List list = new LinkedList();

    // Both conditions read shared Constant values; a popup from elsewhere or a multi-row selection
    // yields an empty list.
    if(Constant.POPMENU_SHOW==Constant.POPMENU_SHOW_PANEL)
    {
      if(Constant.POPMENU_SELECT==Constant.POPMENU_SELECTSINGLE)
      {
        list.add(new DatabasesActions.CreateAuditAction(this));
        list.add(new DatabasesActions.CancelAuditAction(this));
      }
    }
    // Replaces this factory's previous listener so repeated menu builds do not stack listeners;
    // F5, which refreshes the whole tree, is the only key handled.
    BasicAction.mainFrame.getMainTree().removeKeyListener(keyListener);
    keyListener = new KeyAdapter()
            {
              public void keyPressed(final KeyEvent e) {
                if(Constant.ACTION_IS_RUNNNING)
                  return;
                Constant.ACTION_IS_RUNNNING = true;
                  if(e.getKeyCode()==KeyEvent.VK_F5)
                {
                  BasicAction.mainFrame.getMainTree().refresh();
                  e.consume();
                }
                Constant.ACTION_IS_RUNNNING = false;
              }
            };
    BasicAction.mainFrame.getMainTree().addKeyListener(keyListener);

    return list;
  }

  public static class CreateAuditAction extends BasicAction
  {
    private final DatabasesActions owner;

    public CreateAuditAction(DatabasesActions owner)
    {
      this.owner = owner;
      putValue(NAME, CREATE_AUDIT_ACTION);
      // Ctrl+E here, unlike the Ctrl+N used by the table's own key listener and by
      // DatabaseActions.
      putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_E,
      KeyEvent.CTRL_DOWN_MASK));
    }

    public void actionPerformed(ActionEvent e)
    {
      // With zero or several selected children the action does nothing.
      if(owner.node.selectSubNode.size() !=1)
      {
        return;
      }
      // The current connection is switched to the chosen database by name before the dialog opens,
      // since DatabaseActions passes getCurrentJmDb to its dialogs and SQL calls.
      DBUtil.switchDatabase(mainFrame.getCurrentJmDb(),owner.node.selectSubNode.get(0).toString());
      ((DatabaseActions)(((Database)owner.node.selectSubNode.get(0)).actionFactory)).createAudit();
    }
  }

  public static class CancelAuditAction extends BasicAction
  {
    private final DatabasesActions owner;

    public CancelAuditAction(DatabasesActions owner)
    {
      this.owner = owner;
      putValue(NAME, CANCEL_AUDIT_ACTION);
      putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0));
    }

    public void actionPerformed(ActionEvent e)
    {
      if(owner.node.selectSubNode.size() !=1)
      {
        return;
      }
      // Same switch by name before cancelAudit, so the cancel dialog works on the selected
      // database.
      DBUtil.switchDatabase(mainFrame.getCurrentJmDb(),owner.node.selectSubNode.get(0).toString());
     
      ((DatabaseActions)(((Database)owner.node.selectSubNode.get(0)).actionFactory)).cancelAudit();
    }
  }

}
