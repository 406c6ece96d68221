/*
 * Actions for a folder of views or of procedures. Create and cancel audit are offered only when
 * Constant reports a panel popup with single selection, and each forwards to the selected child's
 * own factory. getActions also replaces the shared tree key listener with one that handles only
 * F5.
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

import javax.swing.KeyStroke;

/**
 * Action factory of a view list, as TablesActions is for tables. The create and cancel actions
 * hand over to the one selected child's own factory (a ViewActions or ProcedureActions), so
 * ProceduresActions uses this class as it is.
 */
public class ViewsActions extends ActionFactory {

    public ViewsActions(Views views) {
        this.node = views;
    }

    public List getActions(SimpleNode node) {
        List list = new LinkedList();

        // Both settings are read from Constant when the menu is built, so with any other popup
        // source or selection mode the list comes back empty.
        if (Constant.POPMENU_SHOW == Constant.POPMENU_SHOW_PANEL && Constant.POPMENU_SELECT == Constant.POPMENU_SELECTSINGLE) {
            list.add(new CreateAuditAction(this));
            list.add(new CancelAuditAction(this));
        }

        BasicAction.mainFrame.getMainTree().removeKeyListener(ActionFactory.keyListener);
        // Assigned through the inherited name, which is the same static ActionFactory.keyListener
        // that the next lines add to the tree.
        keyListener = new KeyAdapter() {
            public void keyPressed(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_F5) {
                    BasicAction.mainFrame.getMainTree().refresh();
                    e.consume();
                }
                // Unlike the other factories' listeners, this one never checks or sets
                // ACTION_IS_RUNNNING; it only clears the flag after every key.
                Constant.ACTION_IS_RUNNNING = false;
            }
        };
        BasicAction.mainFrame.getMainTree().addKeyListener(ActionFactory.keyListener);

        return list;
    }

    /**
     * The factory of the one selected child, or null unless exactly one child is selected.
     */
    TableActions getSelectedActions() {
        // When no child or several children are selected, this returns null, and both actions then
        // do nothing.
        if (node.selectSubNode.size() != 1)
            return null;
        // The cast holds for ViewActions and ProcedureActions, which extend TableActions; a child
        // whose factory is not a TableActions would throw ClassCastException.
        return (TableActions) ((SimpleNode) node.selectSubNode.get(0)).getActionFactory();
    }

    public static class CreateAuditAction extends BasicAction {
        private final ViewsActions viewsActions;

        public CreateAuditAction(ViewsActions viewsActions) {
            this.viewsActions = viewsActions;
            putValue(NAME, CREATE_AUDIT_ACTION);
            putValue(ACCELERATOR_KEY,
                    KeyStroke.getKeyStroke(KeyEvent.VK_N, InputEvent.CTRL_DOWN_MASK));
        }

        public void actionPerformed(ActionEvent e) {
            TableActions actions = viewsActions.getSelectedActions();
            if (actions != null)
                actions.createAudit();
        }
    }

    public static class CancelAuditAction extends BasicAction {
        private final ViewsActions viewsActions;

        public CancelAuditAction(ViewsActions viewsActions) {
            this.viewsActions = viewsActions;
            putValue(NAME, CANCEL_AUDIT_ACTION);
            putValue(ACCELERATOR_KEY,
                    KeyStroke.getKeyStroke("DELETE"));
        }

        public void actionPerformed(ActionEvent e) {
            TableActions actions = viewsActions.getSelectedActions();
            if (actions != null)
                actions.cancelAudit();
        }
    }
}
