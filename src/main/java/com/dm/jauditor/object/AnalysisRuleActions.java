/*
 * Supplies the popup and accelerator actions for one audit analysis rule node in the main tree,
 * and carries out creating, editing and deleting rules. getActions returns create, modify and
 * delete actions that each call back into this factory, and swaps in a new tree key listener. Each
 * operation first reads the tree's current object and returns early when it does not fit this
 * factory's node. Create and delete open a dialog, change the current database only when the user
 * confirms, and then update the tree.
 */
package com.dm.jauditor.object;

import com.dm.JmDatabase;
import com.dm.jauditor.Constant;
import com.dm.jauditor.action.BasicAction;
import com.dm.jauditor.dialog.CreateOrEditAnalysisRuleDialog;
import com.dm.jauditor.dialog.OptionDialog;
import com.dm.jauditor.panel.CreateOrEditAnalysisRulePanel;
import com.dm.jauditor.util.DBUtil;
import com.dm.jauditor.util.ExceptionTracer;
import com.dm.jauditor.util.WindowCenter;

import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.sql.SQLException;
import java.util.LinkedList;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.KeyStroke;
import javax.swing.tree.DefaultMutableTreeNode;

public class AnalysisRuleActions extends ActionFactory {
    private ResourceBundle res = Constant.res;
    
    /**
     * Binds the factory to one rule: the modify and delete methods act on this node, and delete
     * casts it back to AnalysisRule.
     */
    public AnalysisRuleActions(AnalysisRule p)
    {
        this.node = p;
    }

    /**
     * Returns a new list of three actions on each call; the argument is not read. The factory's
     * previous listener is removed before a new one is made, so a repeat call on the same factory
     * replaces its listener instead of adding a second one.
     */
    public List getActions(SimpleNode simpleobject)
    {
        List list = new LinkedList();
        list.add(new CreateAnalysisRuleAction(this));
        list.add(new ModifyAnalysisRuleAction(this));
        list.add(new DeleteAnalysisRuleAction(this));
        
        BasicAction.mainFrame.getMainTree().removeKeyListener(keyListener);
        // F5 refreshes the tree and consumes the key; any key press, F5 or not, clears the shared
        // ACTION_IS_RUNNNING flag.
        keyListener = new KeyAdapter() {
           public void keyPressed(KeyEvent e) {
               if(e.getKeyCode() == KeyEvent.VK_F5)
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
     * Ctrl+N; hands the work to the owning factory, so the action and the factory share the same
     * node.
     */
    public static class CreateAnalysisRuleAction extends BasicAction
    {
        public CreateAnalysisRuleAction(AnalysisRuleActions owner)
        {
            actions = owner;
            putValue(NAME, BasicAction.CREATE_ANALYSISRULE_ACTION);
            putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_N, InputEvent.CTRL_DOWN_MASK));
        }

        public void actionPerformed(ActionEvent actionevent)
        {
            actions.CreateAnalysisRule();
        }
        private final AnalysisRuleActions actions;        
    }
    /**
     * Ctrl+M; runs ModifyAnalysisRule on the owning factory.
     */
    public static class ModifyAnalysisRuleAction extends BasicAction
    {
        public ModifyAnalysisRuleAction(AnalysisRuleActions owner)
        {
            actions = owner;
            putValue(NAME, BasicAction.MODIFY_ANALYSISRULE_ACTION);
            putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_M, InputEvent.CTRL_DOWN_MASK));
        }

        public void actionPerformed(ActionEvent actionevent)
        {
            actions.ModifyAnalysisRule();
        }
        private final AnalysisRuleActions actions;        
    }
    /**
     * Ctrl+D; runs DeleteAnalysisRule, which asks for confirmation before touching the database.
     */
    public static class DeleteAnalysisRuleAction extends BasicAction
    {
        public DeleteAnalysisRuleAction(AnalysisRuleActions owner)
        {
            actions = owner;
            putValue(NAME, BasicAction.DELETE_ANALYSISRULE_ACTION);
            putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_D, InputEvent.CTRL_DOWN_MASK));
        }

        public void actionPerformed(ActionEvent actionevent)
        {
            actions.DeleteAnalysisRule();
        }
        private final AnalysisRuleActions actions;        
    }    
    
    
    /**
     * Shows the create dialog and, if the user confirms, makes the rule and adds it to the tree.
     * It runs only when a rule is selected, or a popup menu is open with POPMENU_SELECT 0.
     */
    public void CreateAnalysisRule()
    {
        // The guard passes when the tree's current object is a rule, or when the popup is shown on
        // the panel with a single selection; any other state does nothing.
        SimpleNode curNode = (SimpleNode) BasicAction.mainFrame.getMainTree().getCurrentObject();
        // 不是审计规则对象，直接返回
        if(!( curNode instanceof AnalysisRule || (Constant.POPMENU_SHOW==Constant.POPMENU_SHOW_PANEL && Constant.POPMENU_SELECT==Constant.POPMENU_SELECTSINGLE)))
        {
            return;
        }

        BasicAction.mainFrame.setCursor(Constant.WAIT_CURSOR);
        BasicAction.mainFrame.getMainTree().setCursor(Constant.WAIT_CURSOR);
        
        // No rule is passed because one is being created; the last argument tells the dialog
        // whether the rules folder itself is the current object.
        CreateOrEditAnalysisRuleDialog dlg = new CreateOrEditAnalysisRuleDialog(
                BasicAction.mainFrame, BasicAction.CREATE_ANALYSISRULE_ACTION, true, 
                BasicAction.mainFrame.getCurrentJmDb(),null,
                CreateOrEditAnalysisRulePanel.CREATE_ACTION, curNode instanceof AnalysisRules);
        
        // 设置窗口面板的数据源
        dlg.panel.setDataSource(node);

        // 将对话框放到所属窗口中心
        WindowCenter.centerWindow(dlg);
        // The results are read right after show returns, so this relies on show blocking until the
        // dialog closes; the wait cursor stays on until then.
        dlg.show();
        
        BasicAction.mainFrame.setCursor(Constant.OLD_CURSOR);
        BasicAction.mainFrame.getMainTree().setCursor(Constant.OLD_CURSOR);
        
        JmDatabase jmDB = BasicAction.mainFrame.getCurrentJmDb();
        
        // 取得对话框中输入的新审计规则的名
        String ruleName = dlg.panel.getAnalysisRuleName();
        
        // 如果用户取消了规则创建
        if (!dlg.panel.isRuleCreated())
        {
            // Nothing is written to the database and the tree is not changed.
            return;
        }
        
        // The folder's toString is the string.audit.analysisrule text, so a current folder stays
        // as the parent passed to makeRule; any other node, such as a rule, is replaced by its
        // parent.
        if(!curNode.toString().equals(res.getString("string.audit.analysisrule")))
            curNode = curNode.getParent();
        
        AnalysisRule newRule = null;
        
        try
        {
            // An SQLException is reported through ExceptionTracer and ends the method before the
            // tree gains a node.
            newRule = DBUtil.makeRule(jmDB, ruleName, curNode);
        }
        catch(SQLException se)
        {
            ExceptionTracer.traceException(BasicAction.mainFrame, se, getClass().getName());
            return;
        }
 
        DefaultMutableTreeNode newRuleNode = new DefaultMutableTreeNode(newRule);
        
        // This tests the selected node, not curNode after the parent substitution. A selected rule
        // (137) gets the new rule beside it in its parent; otherwise it is added under the selection.
        if(BasicAction.mainFrame.getMainTree().getCurrentNodeType() == TreeNodeType.ANALYSISRULE)
        {
            BasicAction.mainFrame.getMainTree().insertIntoParent(newRuleNode, BasicAction.mainFrame.getMainTree().getParentNode());
        }
        else
        {
            BasicAction.mainFrame.getMainTree().addChildNode(newRuleNode);
        }

        dlg = null;
    }
    
    public void ModifyAnalysisRule()
    {
        // Returns only when a different rule is current. If the folder or any non-rule object is
        // current, this factory's node is edited, which is how the folder's modify action reaches
        // this method.
        SimpleNode curNode = (SimpleNode) BasicAction.mainFrame.getMainTree().getCurrentObject();
        // 当前选中的是其他审计规则对象，直接返回
        if(curNode instanceof AnalysisRule && !curNode.equals(node))
        {
            return;
        }

        BasicAction.mainFrame.setCursor(Constant.WAIT_CURSOR);

        // Edit mode gets this node as the rule to edit; the last argument is true for the
        // AnalysisRule the constructor stores.
        CreateOrEditAnalysisRuleDialog cpd = new CreateOrEditAnalysisRuleDialog( BasicAction.mainFrame, 
                BasicAction.MODIFY_ANALYSISRULE_ACTION, true, BasicAction.mainFrame.getCurrentJmDb(),(AnalysisRule) node,
                CreateOrEditAnalysisRulePanel.EDIT_ACTION, node instanceof AnalysisRule);
        
        // 将对话框放到所属窗口中心
        WindowCenter.centerWindow(cpd);

        // Unlike create, the cursor is restored before show, and nothing is read back from the
        // dialog afterwards.
        BasicAction.mainFrame.setCursor(Constant.OLD_CURSOR);
        
        cpd.show();
    }    

    public void DeleteAnalysisRule()
    {
        SimpleNode curNode = (SimpleNode) BasicAction.mainFrame.getMainTree().getCurrentObject();
        // Same guard as ModifyAnalysisRule: a different current rule stops the delete.
        if(curNode instanceof AnalysisRule && !curNode.equals(node))
        {
            return;
        }
        
        JmDatabase jmDb = BasicAction.mainFrame.getCurrentJmDb();
        
        // The prompt is the action text followed by a space, the quoted rule name and a question
        // mark; for a rule named R1 the text ends with "R1"?.
        OptionDialog dlg = new OptionDialog(BasicAction.mainFrame, BasicAction.DELETE_ANALYSISRULE_ACTION,
                                            new StringBuffer(BasicAction.DELETE_ANALYSISRULE_ACTION).append(" \"").append(((AnalysisRule)node).getRuleName()).append("\"?").toString());
        WindowCenter.centerWindow(dlg);
        dlg.show();
        
        if (dlg.getSelectType()==OptionDialog.OK_SELECT)
        {
            try
            {
                // The session switches to the SYSTEM database before the delete. An exception from
                // either statement is reported and returns with deleteFlag still false and the
                // tree unchanged.
                jmDb.execute("SET CURRENT DATABASE SYSTEM");
				String sql = "";
				// The delete statement is built from the node's toString text.
				sql =((AnalysisRule) node).getDeleteRuleSQL(node.toString());
                jmDb.executeUpdate(sql);
            }
            catch(Exception e)
            {
                ExceptionTracer.traceException(BasicAction.mainFrame, e, getClass().getName());
                return;
            }            
            
            // Set only after both statements succeeded.
            node.deleteFlag = true;
            
            // When the current node is a rule, its own position in its parent is used; otherwise
            // this node's position among the current node's children.
            int nodeIndex = curNode.getNodeType() == TreeNodeType.ANALYSISRULE ? curNode.getParent().GetIndex(curNode) : curNode.GetIndex(node);
            // Type 137 removes the entry from the current node's parent; otherwise the rule's child
            // index is removed from the current node. A negative index removes nothing.
            if(curNode.getNodeType() == TreeNodeType.ANALYSISRULE)
            {
                if(nodeIndex>=0)
                    BasicAction.mainFrame.getMainTree().removeCurrentNodeFromParent(nodeIndex);
            }
            else
            {
                if(nodeIndex>=0)
                    BasicAction.mainFrame.getMainTree().removeChildNodeFromCurrentNode(nodeIndex);
            }
        }
    }
}
