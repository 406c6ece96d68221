/*
 * Builds the right-click actions and keyboard shortcuts for a single database tree node, and runs
 * the dialogs that create or cancel that database's audits. getActions always offers the create
 * and cancel actions for the default audit. It adds the global-statement pair only for the SYSTEM
 * database, when the login role is SYS_AUDIT_ADMIN and SYSTEM.SYSDBA.SYSTLOGINS can be queried. It
 * also swaps the tree key listener so shortcuts reach this node. Every action and shortcut ends in
 * one of four public methods, each of which checks the tree selection, shows a dialog and, on
 * confirmation, sends the dialog's result through DBUtil to the main frame's current connection.
 */
package com.dm.jauditor.object;

import com.dm.jauditor.Constant;
import com.dm.jauditor.action.BasicAction;
import com.dm.jauditor.dialog.CancelDatabaseAuditDialog;
import com.dm.jauditor.dialog.CancelGlobalAuditDialog;
import com.dm.jauditor.dialog.CreateDatabaseAuditDialog;
import com.dm.jauditor.dialog.CreateGlobalAuditDialog;
import com.dm.jauditor.util.DBUtil;
import com.dm.jauditor.util.WindowCenter;

import java.awt.event.ActionEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.sql.SQLException;
import java.util.LinkedList;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.JOptionPane;
import javax.swing.KeyStroke;

/**
 * 数据库节点的功能菜单
 */
public class DatabaseActions extends ActionFactory
{
  private ResourceBundle res = Constant.res;
  public DatabaseActions(Database database)
  {
    // Keeps the Database this factory serves; the four audit methods compare it with the tree
    // selection and pass its name to the dialogs.
    node = database;
  }

  /**
   * True only when the node's display name is exactly SYSTEM, the same test getActions uses before
   * offering global actions.
   */
  private boolean isDbSystem()
  {
    Database db = (Database)node;
    if(db.toString().equals("SYSTEM"))
    {
      return true;
    }
    return false;
  }

  
  /**
   * Tests access by running a query on SYSTEM.SYSDBA.SYSTLOGINS: any SQLException, whatever its
   * cause, is printed and read as no access, so a failed connection also hides the global actions.
   */
  private boolean canViewTloings(){
       Database db = (Database)node;
       try{
           db.getJmDatabase().executeQuery("SELECT * FROM SYSTEM.SYSDBA.SYSTLOGINS");
           return true;
       }catch(SQLException e){
           e.printStackTrace();
           return false;
       }
  }
  private boolean isDbActive()
  {
    Database db = (Database)node;
    return db.getIsActived();
  }
  /**
   * The parameter shadows the node field, so the cast and the SYSTEM test apply to the node passed
   * in. The role test is evaluated before the probe query, so the query runs only for a
   * SYS_AUDIT_ADMIN login on SYSTEM.
   */
  public List getActions(SimpleNode node){
    List list = new LinkedList();
    Database db = (Database)node;
    list.add(new DatabaseActions.CreateAuditAction(this));
    list.add(new DatabaseActions.CancelAuditAction(this));
    if(db.toString().equals("SYSTEM")){
      if(db.getJmDatabase().getLoginRole().equals("SYS_AUDIT_ADMIN") && canViewTloings()){
        list.add(new DatabaseActions.CreateGlobalAuditAction(this));
        list.add(new DatabaseActions.CancelGlobalAuditAction(this));
      }
    }
    // The listener this factory added last is removed before a new one is made, so repeated menu
    // builds leave one listener from this factory on the tree rather than a growing stack.
    BasicAction.mainFrame.getMainTree().removeKeyListener(keyListener);
    keyListener = new KeyAdapter()
            {
              public void keyPressed(final KeyEvent e) {
                // ACTION_IS_RUNNNING is shared by the key listeners: a key press arriving while
                // another keyed action runs is ignored, and the flag is set before the work and
                // cleared after it.
                if(Constant.ACTION_IS_RUNNNING)
                  return;
                Constant.ACTION_IS_RUNNNING = true;
                // Delete cancels the default audit, Ctrl+N creates one, Ctrl+G and Ctrl+D create
                // and cancel global audits, and F5 refreshes the tree; the Ctrl checks compare
                // getModifiersEx for equality, so Ctrl+Shift+N matches no branch.
                if(e.getKeyCode()==KeyEvent.VK_DELETE )
                {
                  cancelAudit();
                  e.consume();
                }
                else if(e.getKeyCode()==KeyEvent.VK_N &&
                        e.getModifiersEx()==KeyEvent.CTRL_DOWN_MASK)
                {
                  createAudit();
                  e.consume();
                }else if(e.getKeyCode()==KeyEvent.VK_G &&
                        e.getModifiersEx()==KeyEvent.CTRL_DOWN_MASK)
                {
                  createGlobalAudit();
                  e.consume();
                }else if(e.getKeyCode()==KeyEvent.VK_D &&
                        e.getModifiersEx()==KeyEvent.CTRL_DOWN_MASK)
                {
                  cancelGlobalAudit();
                  e.consume();
                }
                else if(e.getKeyCode()==KeyEvent.VK_F5)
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


  /**
   * <code>CreateAuditAction</code> 增加数据库(缺省)审计
   */
  public static class CreateAuditAction extends BasicAction
  {
    /**
     * Factory whose public methods do the work; each action class only forwards to its owner.
     */
    private final DatabaseActions owner;

    public CreateAuditAction(DatabaseActions owner)
    {
      this.owner = owner;
      // The Ctrl+N accelerator matches the key listener's Ctrl+N branch, so menu and keyboard
      // reach the same createAudit.
      putValue(NAME, CREATE_AUDIT_ACTION);
      putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_N,
      KeyEvent.CTRL_DOWN_MASK));
    }

    public void actionPerformed(ActionEvent e)
    {
      owner.createAudit();
    }
  }

  /**
   * <code>CreateGlobalAuditAction</code> 增加数据库全局语句审计
   */
  public static class CreateGlobalAuditAction extends BasicAction
  {
    private final DatabaseActions owner;

    public CreateGlobalAuditAction(DatabaseActions owner)
    {
      this.owner = owner;
      // Ctrl+G, matching the listener branch that calls createGlobalAudit.
      putValue(NAME, CREATE_GLOBAL_AUDIT_ACTION);
      putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_G,
      KeyEvent.CTRL_DOWN_MASK));
    }

    public void actionPerformed(ActionEvent e)
    {
      owner.createGlobalAudit();
    }
  }

  public static class CancelAuditAction extends BasicAction
  {
    private final DatabaseActions owner;

    /**
     * <code>CancelAuditAction</code> 取消当前数据库的默认审计
     */
    public CancelAuditAction(DatabaseActions owner)
    {
      this.owner = owner;
      putValue(NAME, CANCEL_AUDIT_ACTION);
      // Delete with no modifier; the listener's Delete branch does not check modifiers at all.
      putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_DELETE,0));
    }

    public void actionPerformed(ActionEvent e)
    {
      owner.cancelAudit();
    }
  }

  /**
   * <code>CancelGlobalAuditAction</code> 取消当前数据库的全部语句审计
   */
  public static class CancelGlobalAuditAction extends BasicAction
  {
    private final DatabaseActions owner;

    public CancelGlobalAuditAction(DatabaseActions owner)
    {
      this.owner = owner;
      // Ctrl+D, matching the listener branch that calls cancelGlobalAudit.
      putValue(NAME, CANCEL_GLOBAL_AUDIT_ACTION);
      putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_D,
      KeyEvent.CTRL_DOWN_MASK));
    }

    public void actionPerformed(ActionEvent e)
    {
      owner.cancelGlobalAudit();
    }
  }

  /**
   * <code>CreateAudit</code> 得到新建数据库级缺省审计的窗口CreateDatabaseAuditDialog
   */
  public void createAudit()
  {
    // If the tree's current object is a different Database the call is dropped, so a shortcut
    // fired for a stale node does nothing; when the current object is not a Database, such as the
    // database list node, the check is skipped and the dialog opens for this node.
    SimpleNode curNode = (SimpleNode)BasicAction.mainFrame.getMainTree().getCurrentObject();
    if(curNode instanceof Database)
    {
      if(!curNode.equals(node))
      {
        return;
      }
    }

    // The dialog gets the main frame's current connection and this node's name; the last argument
    // is passed as an empty string.
    CreateDatabaseAuditDialog dlg = new CreateDatabaseAuditDialog(BasicAction.mainFrame ,res.getString("message.action.createAudit"), BasicAction.mainFrame.getCurrentJmDb(), node.toString() ,"");
    WindowCenter.centerWindow(dlg);
    dlg.show();

    // isConfirmed is read as soon as show returns; if the dialog was not confirmed, no SQL runs.
    if (dlg.panel.isConfirmed())
    {
      try    {
       
        // The text from getAuditSQL goes unchanged to DBUtil.setAdudit on the current connection;
        // a database error appears in a message box over the dialog and is not rethrown.
        DBUtil.setAdudit(BasicAction.mainFrame.getCurrentJmDb() ,dlg.panel.getAuditSQL());
      }
      catch (SQLException e)     {
        JOptionPane.showMessageDialog(dlg, e.toString(), "JAuditor", JOptionPane.ERROR_MESSAGE);
      }

    }
  }

  /**
   * <code>CreateGlobalAudit</code> 数据库级全局语句审计
   */
  public void createGlobalAudit()
  {
    SimpleNode curNode = (SimpleNode)BasicAction.mainFrame.getMainTree().getCurrentObject();
    if(curNode instanceof Database)
    {
      if(!curNode.equals(node))
      {
        return;
      }
    }

    // Same flow as createAudit but with the global statement dialog; the resulting SQL goes
    // through the same DBUtil.setAdudit call.
    CreateGlobalAuditDialog dlg = new CreateGlobalAuditDialog(BasicAction.mainFrame ,res.getString("menu.globalAudit.text"), BasicAction.mainFrame.getCurrentJmDb(), node.toString() ,"");
    WindowCenter.centerWindow(dlg);
    dlg.show();

    if (dlg.panel.isConfirmed())
    {
      try    {
       
        DBUtil.setAdudit(BasicAction.mainFrame.getCurrentJmDb() ,dlg.panel.getAuditSQL());
      }
      catch (SQLException e)     {
        JOptionPane.showMessageDialog(dlg, e.toString(), "JAuditor", JOptionPane.ERROR_MESSAGE);
      }

    }
  }

  /**
   * <code>CancelAudit</code> 取消数据库级(缺省)审计
   */
  public void cancelAudit()
  {
    SimpleNode curNode = (SimpleNode)BasicAction.mainFrame.getMainTree().getCurrentObject();
    if(curNode instanceof Database)
    {
      if(!curNode.equals(node))
      {
        return;
      }
    }
    // The wait cursor covers building the dialog and is restored before show, so the dialog is not
    // shown with a busy cursor.
    BasicAction.mainFrame.setCursor(Constant.WAIT_CURSOR);
    CancelDatabaseAuditDialog dlg = new CancelDatabaseAuditDialog(BasicAction.mainFrame ,res.getString("message.action.cancelAudit"), BasicAction.mainFrame.getCurrentJmDb(), node.toString() ,"");
    WindowCenter.centerWindow(dlg);
    BasicAction.mainFrame.setCursor(Constant.OLD_CURSOR);
    dlg.show();

    if (dlg.panel.isConfirmed())
    {
      try    {
        
        // The rows the user picked, as getSelectedDataVector returns them, go to
        // DBUtil.cancelDatabaseAudit; errors are reported in a message box.
        DBUtil.cancelDatabaseAudit(BasicAction.mainFrame.getCurrentJmDb() ,dlg.panel.getSelectedDataVector());
      }
      catch (SQLException e)     {
        JOptionPane.showMessageDialog(dlg, e.toString(), "JAuditor", JOptionPane.ERROR_MESSAGE);
      }

    }
  }

  /**
   * <code>CancelGlobalAudit</code> 取消当前数据库的全局语句审计
   */
  public void cancelGlobalAudit()
  {
    SimpleNode curNode = (SimpleNode)BasicAction.mainFrame.getMainTree().getCurrentObject();
    if(curNode instanceof Database)
    {
      if(!curNode.equals(node))
      {
        return;
      }
    }
    BasicAction.mainFrame.setCursor(Constant.WAIT_CURSOR);
    CancelGlobalAuditDialog dlg = new CancelGlobalAuditDialog(BasicAction.mainFrame ,res.getString("menu.cancelGlobalAudit.text"), BasicAction.mainFrame.getCurrentJmDb(), node.toString() ,"");
    WindowCenter.centerWindow(dlg);
    BasicAction.mainFrame.setCursor(Constant.OLD_CURSOR);
    dlg.show();

    if (dlg.panel.isConfirmed())
    {
      try    {
        
        // Like cancelAudit, but the chosen rows go to DBUtil.cancelGlobalAudit.
        DBUtil.cancelGlobalAudit(BasicAction.mainFrame.getCurrentJmDb() ,dlg.panel.getSelectedDataVector());
      }
      catch (SQLException e)     {
        JOptionPane.showMessageDialog(dlg, e.toString(), "JAuditor", JOptionPane.ERROR_MESSAGE);
      }

    }
  }

}
