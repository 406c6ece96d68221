/*
 * Supplies the actions for the analysis rules folder node: creating rules under it and deleting
 * the rules selected in its panel. getActions chooses which actions to offer from the popup state,
 * while modify is passed on to the selected rule's own AnalysisRuleActions. Create reads the
 * dialog and adds the new rule to the tree. Delete asks once, then removes each selected rule from
 * the database and the tree, counts the failures and reports them together.
 */
package com.dm.jauditor.object;

import com.dm.JmDatabase;
import com.dm.jauditor.Constant;
import com.dm.jauditor.action.BasicAction;
import com.dm.jauditor.dialog.CreateOrEditAnalysisRuleDialog;
import com.dm.jauditor.dialog.OptionDialog;
import com.dm.jauditor.panel.CreateOrEditAnalysisRulePanel;
import com.dm.jauditor.util.DBUtil;
import com.dm.jauditor.util.WindowCenter;

import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.sql.SQLException;
import java.text.MessageFormat;
import java.util.LinkedList;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.JOptionPane;
import javax.swing.KeyStroke;
import javax.swing.tree.DefaultMutableTreeNode;

public class AnalysisRulesActions extends ActionFactory {
    private ResourceBundle res = Constant.res;
    
    public AnalysisRulesActions(AnalysisRules p)
    {
        this.node = p;
    }

    /**
     * Create is always offered. Modify and delete are added only when the popup is shown on the
     * panel, and modify only for a single selection; the listener swap works as in
     * AnalysisRuleActions.
     */
    public List getActions(SimpleNode simpleobject)
    {
        List list = new LinkedList();
        list.add(new CreateAnalysisRuleAction(this));
        
        if (Constant.POPMENU_SHOW == Constant.POPMENU_SHOW_PANEL)
        {
            if(Constant.POPMENU_SELECT== Constant.POPMENU_SELECTSINGLE)
            {
                list.add(new ModifyAnalysisRuleAction(this));
            }
            
            list.add(new DeleteAnalysisRuleAction(this));
        }
        
        BasicAction.mainFrame.getMainTree().removeKeyListener(keyListener);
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
    
    public static class CreateAnalysisRuleAction extends BasicAction
    {
        public CreateAnalysisRuleAction(AnalysisRulesActions owner)
        {
            actions = owner;
            putValue(NAME, BasicAction.CREATE_ANALYSISRULE_ACTION);
            putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_N, InputEvent.CTRL_DOWN_MASK));
        }

        public void actionPerformed(ActionEvent actionevent)
        {
            actions.CreateAnalysisRule();
        }
        private final AnalysisRulesActions actions;        
    }
    public static class ModifyAnalysisRuleAction extends BasicAction
    {
        public ModifyAnalysisRuleAction(AnalysisRulesActions owner)
        {
            actions = owner;
            putValue(NAME, BasicAction.MODIFY_ANALYSISRULE_ACTION);
            putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_M, InputEvent.CTRL_DOWN_MASK));
        }

        public void actionPerformed(ActionEvent actionevent)
        {
            // Needs exactly one selected rule, and with none or several does nothing. The edit
            // goes to that rule's own factory, whose guard returns only if some other rule is the
            // tree's current object.
            if(actions.node.selectSubNode.size() != 1)
                return;
            
            ((AnalysisRuleActions)((AnalysisRule)actions.node.selectSubNode.get(0)).actionFactory).ModifyAnalysisRule();
        }
        private final AnalysisRulesActions actions;        
    }    
    public static class DeleteAnalysisRuleAction extends BasicAction
    {
        public DeleteAnalysisRuleAction(AnalysisRulesActions owner)
        {
            actions = owner;
            putValue(NAME, BasicAction.DELETE_ANALYSISRULE_ACTION);
            putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_D, InputEvent.CTRL_DOWN_MASK));
        }

        public void actionPerformed(ActionEvent actionevent)
        {
            actions.DeleteAnalysisRule();
        }
        private final AnalysisRulesActions actions;        
    }    
    
    /**
     * Follows AnalysisRuleActions.CreateAnalysisRule, but tests for AnalysisRule instead of
     * AnalysisRules.
     */
    public void CreateAnalysisRule()
    {
        // Passes when the folder is current or the panel popup has a single selection.
        SimpleNode curNode = (SimpleNode) BasicAction.mainFrame.getMainTree().getCurrentObject();
        // 不是审计规则对象，直接返回
        if(!( curNode instanceof AnalysisRules || (Constant.POPMENU_SHOW==Constant.POPMENU_SHOW_PANEL && Constant.POPMENU_SELECT==Constant.POPMENU_SELECTSINGLE)))
        {
            return;
        }

        BasicAction.mainFrame.setCursor(Constant.WAIT_CURSOR);
        BasicAction.mainFrame.getMainTree().setCursor(Constant.WAIT_CURSOR);
        
        // The last argument is true only when a rule is the current object.
        CreateOrEditAnalysisRuleDialog dlg = new CreateOrEditAnalysisRuleDialog(
                BasicAction.mainFrame, BasicAction.CREATE_ANALYSISRULE_ACTION, true, 
                BasicAction.mainFrame.getCurrentJmDb(),null,
                CreateOrEditAnalysisRulePanel.CREATE_ACTION, curNode instanceof AnalysisRule);
        
        // 设置窗口面板的数据源
        dlg.panel.setDataSource(node);

        // 将对话框放到所属窗口中心
        WindowCenter.centerWindow(dlg);
        dlg.show();
        
        BasicAction.mainFrame.setCursor(Constant.OLD_CURSOR);
        BasicAction.mainFrame.getMainTree().setCursor(Constant.OLD_CURSOR);
        
        JmDatabase jmDB = BasicAction.mainFrame.getCurrentJmDb();
        
        // 取得对话框中输入的新审计规则的名
        String ruleName = dlg.panel.getAnalysisRuleName();
        
        // 如果用户取消了规则创建
        if (!dlg.panel.isRuleCreated())
        {
            return;
        }
        
        // Only a node whose text equals the string.audit.analysisrule resource (the folder) is
        // kept; any other is replaced by its parent.
        if(!curNode.toString().equals(res.getString("string.audit.analysisrule")))
            curNode = curNode.getParent();
        
        AnalysisRule newRule = null;
        
        try
        {
            newRule = DBUtil.makeRule(jmDB, ruleName, curNode);
        }
        catch(SQLException se)
        {
            // Unlike the single-rule factory, the error appears as a plain message dialog with the
            // exception text; no tree change follows.
            JOptionPane.showMessageDialog(BasicAction.mainFrame, se.getMessage(), "JAuditor", JOptionPane.ERROR_MESSAGE);
            return;
        }
 
        DefaultMutableTreeNode newRuleNode = new DefaultMutableTreeNode(newRule);
        
        // This tests curNode after it may have been replaced by its parent; a folder leads to
        // addChildNode under the current tree node.
        if(curNode.getNodeType() == TreeNodeType.ANALYSISRULE)
        {
            BasicAction.mainFrame.getMainTree().insertIntoParent(newRuleNode, BasicAction.mainFrame.getMainTree().getParentNode());
        }
        else
        {
            BasicAction.mainFrame.getMainTree().addChildNode(newRuleNode);
        }

        dlg = null;
    }
    
    public void DeleteAnalysisRule()
    {
        // With nothing selected there is no dialog and no change.
        if(node.selectSubNode.size() == 0)
            return;
        
        JmDatabase jmDb = BasicAction.mainFrame.getCurrentJmDb();
        AnalysisRule  ar = null;
        // One confirmation covers every selected rule.
        OptionDialog dlg = new OptionDialog(BasicAction.mainFrame, 
                BasicAction.DELETE_ANALYSISRULE_ACTION, res.getString("message.action.dropSelectLogins"));
        
        WindowCenter.centerWindow(dlg);
        dlg.show();

        // dropFailed counts the rules whose delete threw SQLException; nodeIndex and pNode are
        // reused on each pass.
        int dropFailed=0;
        int nodeIndex = 0;
        SimpleNode pNode = null;

        if (dlg.getSelectType()==OptionDialog.OK_SELECT)
        {
            // Each rule is handled on its own: a failure skips only that rule's tree removal and
            // deleteFlag, and the loop goes on.
            for(int i=0; i<node.selectSubNode.size(); i++)
            {
                ar = (AnalysisRule)node.selectSubNode.get(i);
                
                String sql = "";
                try
                {
                    // Unlike the single-rule delete, the SQL is built from getRuleName and no SET
                    // CURRENT DATABASE statement runs first.
                    sql =ar.getDeleteRuleSQL(ar.getRuleName());
                    jmDb.executeUpdate(sql);
                    
                    pNode = ar.getParent();
                    // The index is the rule's place in its own parent, but the removal is from the
                    // tree's current node; a negative index skips the removal.
                    nodeIndex = pNode.GetIndex(ar);
                    
                    if(nodeIndex>=0)
                        BasicAction.mainFrame.getMainTree().removeChildNodeFromCurrentNode(nodeIndex);                        
                }
                catch(SQLException e)
                {
                    dropFailed++;
                    continue;
                }
                
                // Reached only when neither the delete nor the tree step threw SQLException.
                ar.deleteFlag = true;
            }
            
            // Failures are reported once after the loop; for example, two failed rules pass the
            // string "2" as the first MessageFormat argument.
            if(dropFailed !=0)
            {
                Object[] args = new Object[]{new String()};
                args[0] = String.valueOf(dropFailed);
                MessageFormat form = new MessageFormat(res.getString("error.action.dropLogin"));
                JOptionPane.showMessageDialog(BasicAction.mainFrame, form.format(args), "JAuditor", JOptionPane.ERROR_MESSAGE);
            }
        }
    }
}
