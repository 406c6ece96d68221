/*
 * Commands for the table list node. getActions offers create-audit and cancel-audit menu items
 * only when both Constant popup settings match the panel and single-selection modes. It also
 * replaces the shared tree key listener with one that handles only F5 refresh. Both actions
 * require exactly one selected child and forward to that Table's TableActions.
 */
package com.dm.jauditor.object;

import com.dm.jauditor.Constant;
import com.dm.jauditor.action.BasicAction;

import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.LinkedList;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.KeyStroke;

/**
 * 显示表列表的菜单功能类
 */
public class TablesActions extends ActionFactory {
    private ResourceBundle res = Constant.res;

    public TablesActions(Tables tables) {
        this.node = tables;
    }

    public List getActions(SimpleNode node) {
        List list = new LinkedList();

        // Outside that popup mode the menu list is returned empty.
        if (Constant.POPMENU_SHOW == Constant.POPMENU_SHOW_PANEL && Constant.POPMENU_SELECT == Constant.POPMENU_SELECTSINGLE) {
            list.add(new CreateAuditAction(this));
            list.add(new CancelAuditAction(this));
        }


        BasicAction.mainFrame.getMainTree().removeKeyListener(ActionFactory.keyListener);


        // This listener never sets ACTION_IS_RUNNNING, and it sets the flag to false after every
        // key press.
        keyListener = new KeyAdapter() {
            public void keyPressed(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_F5) {
                    BasicAction.mainFrame.getMainTree().refresh();
                    e.consume();
                }
                Constant.ACTION_IS_RUNNNING = false;
            }
        };

        BasicAction.mainFrame.getMainTree().addKeyListener(ActionFactory.keyListener);

        return list;
    }


    public static class CreateAuditAction extends BasicAction {
        private final TablesActions tablesActions;

        public CreateAuditAction(TablesActions tablesActions) {
            this.tablesActions = tablesActions;
            putValue(NAME, CREATE_AUDIT_ACTION);
            putValue(ACCELERATOR_KEY,
                    KeyStroke.getKeyStroke(KeyEvent.VK_N, InputEvent.CTRL_DOWN_MASK));
        }

        public void actionPerformed(ActionEvent e) {
            // With zero or several selected children the action does nothing. With one, such as a
            // single selected table, it runs that table's createAudit.
            if (tablesActions.node.selectSubNode.size() != 1)
                return;

            ((TableActions) ((Table) tablesActions.node.selectSubNode.get(0)).actionFactory)
                    .createAudit();
        }
    }


    public static class CancelAuditAction extends BasicAction {
        private final TablesActions tablesActions;

        public CancelAuditAction(TablesActions tablesActions) {
            this.tablesActions = tablesActions;
            putValue(NAME, CANCEL_AUDIT_ACTION);
            putValue(ACCELERATOR_KEY,
                    KeyStroke.getKeyStroke("DELETE"));
        }

        public void actionPerformed(ActionEvent e) {
            // Same one-selection rule as create, ending in that table's cancelAudit.
            if (tablesActions.node.selectSubNode.size() != 1)
                return;

            ((TableActions) ((Table) tablesActions.node.selectSubNode.get(0)).actionFactory)
                    .cancelAudit();
        }
    }


}
