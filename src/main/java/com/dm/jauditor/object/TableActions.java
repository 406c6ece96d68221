/*
 * Commands for a single table node: creating an audit and cancelling audits on that table.
 * getActions builds the two menu actions and swaps the shared ActionFactory key listener on the
 * main tree for one that maps Ctrl+N, Delete and F5 to create, cancel and refresh. Both commands
 * open a dialog, center it, and pass the confirmed result to DBUtil, showing any SQLException in
 * an error box. The nested action classes forward to the same methods, so menu, accelerator and
 * key listener share one path.
 */
package com.dm.jauditor.object;

import com.dm.jauditor.Constant;
import com.dm.jauditor.action.BasicAction;
import com.dm.jauditor.dialog.CancelObjectAuditDialog;
import com.dm.jauditor.dialog.CreateTableAuditDialog;
import com.dm.jauditor.util.DBUtil;
import com.dm.jauditor.util.WindowCenter;

import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.sql.SQLException;
import java.util.LinkedList;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.JOptionPane;
import javax.swing.KeyStroke;

/**
 * 表节点的菜单功能类
 *
 */
public class TableActions extends ActionFactory {
    private ResourceBundle res = Constant.res;

    /**
     * A table counts as a system table only when its type is exactly "S"; a null type returns
     * false.
     */
    private boolean isTableSystem() {
        if ("S".equals(((Table) node).getTableType()))
            return true;

        return false;
    }

    public TableActions(Table table) {
        this.node = table;
    }

    public List getActions(SimpleNode node) {
        List list = new LinkedList();

        list.add(new CreateAuditAction(this));
        list.add(new CancelAuditAction(this));


        // Removing the previous shared listener before assigning and adding the new one keeps a
        // single listener from this path on the tree. Skipping the removal would stack listeners,
        // so one key press would run several commands.
        BasicAction.mainFrame.getMainTree().removeKeyListener(ActionFactory.keyListener);
        keyListener = new KeyAdapter() {
            public void keyPressed(KeyEvent e) {
                // ACTION_IS_RUNNNING acts as a guard: a key press that arrives while it is true is
                // ignored, and the flag is reset after the branch.
                if (Constant.ACTION_IS_RUNNNING)
                    return;
                Constant.ACTION_IS_RUNNNING = true;
                // getModifiersEx must equal CTRL_DOWN_MASK exactly, so Ctrl+N fires but
                // Ctrl+Shift+N does not.
                if (e.getKeyCode() == KeyEvent.VK_N && e.getModifiersEx() == InputEvent.CTRL_DOWN_MASK) {
                    createAudit();
                    e.consume();
                } else if (e.getKeyCode() == KeyEvent.VK_DELETE) {
                    cancelAudit();
                    e.consume();
                } else if (e.getKeyCode() == KeyEvent.VK_F5) {
                    BasicAction.mainFrame.getMainTree().refresh();
                    e.consume();
                }
                Constant.ACTION_IS_RUNNNING = false;
            }
        };

        BasicAction.mainFrame.getMainTree().addKeyListener(ActionFactory.keyListener);
        return list;
    }


    public void createAudit() {
        SimpleNode curNode = (SimpleNode) BasicAction.mainFrame.getMainTree().getCurrentObject();
        // Only a different Table selected in the tree stops the command. A non-Table selection,
        // such as the table list node, lets it run for this node.
        if ((curNode instanceof Table) && (!curNode.equals(this.node)))
            return;

        String schemaName = ((Table) node).getTableSchema();
        String tableName = ((Table) node).getTableName();

        CreateTableAuditDialog dlg = new CreateTableAuditDialog(BasicAction.mainFrame,
                BasicAction.CREATE_AUDIT_ACTION, BasicAction.mainFrame.getCurrentJmDb(), schemaName, tableName, 1);
        WindowCenter.centerWindow(dlg);
        // The confirmed check below reads the dialog's panel after show returns.
        dlg.show();

        if (dlg.panel.isConfirmed()) {
            try {
                // Runs the SQL built by the dialog. A failure is reported over the dialog instead
                // of being thrown.
                DBUtil.setAdudit(BasicAction.mainFrame.getCurrentJmDb(), dlg.panel.getAuditSQL());
            } catch (SQLException e) {
                JOptionPane.showMessageDialog(dlg, e.toString(), "JAuditor", JOptionPane.ERROR_MESSAGE);
            }
        }
    }


    public static class CreateAuditAction extends BasicAction {
        private final TableActions tableActions;

        public CreateAuditAction(TableActions tableActions) {
            this.tableActions = tableActions;
            putValue(NAME, CREATE_AUDIT_ACTION);
            putValue(ACCELERATOR_KEY,
                    KeyStroke.getKeyStroke(KeyEvent.VK_N, InputEvent.CTRL_DOWN_MASK));
        }

        public void actionPerformed(ActionEvent e) {
            tableActions.createAudit();
        }
    }

    public void cancelAudit() {
        SimpleNode curNode = (SimpleNode) BasicAction.mainFrame.getMainTree().getCurrentObject();
        if ((curNode instanceof Table) && (!curNode.equals(this.node)))
            return;

        // The catalog is read as a field because the cancel dialog takes it, which the create
        // dialog does not.
        String catalogName = ((Table) node).catalogName;
        String schemaName = ((Table) node).getTableSchema();
        String tableName = ((Table) node).getTableName();


        CancelObjectAuditDialog dlg = new CancelObjectAuditDialog(BasicAction.mainFrame,
                BasicAction.CANCEL_AUDIT_ACTION, BasicAction.mainFrame.getCurrentJmDb(), catalogName, schemaName,
                tableName, 1);
        WindowCenter.centerWindow(dlg);
        dlg.show();

        if (dlg.panel.isConfirmed()) {
            try {
                // Only the rows the user selected in the dialog are passed for cancellation.
                DBUtil.cancelSchemaObjectAudit(BasicAction.mainFrame.getCurrentJmDb(),
                        dlg.panel.getSelectedDataVector());
            } catch (SQLException e) {
                JOptionPane.showMessageDialog(dlg, e.toString(), "JAuditor", JOptionPane.ERROR_MESSAGE);
            }
        }
    }

    public static class CancelAuditAction extends BasicAction {
        private final TableActions tableActions;

        public CancelAuditAction(TableActions tableActions) {
            this.tableActions = tableActions;
            putValue(NAME, CANCEL_AUDIT_ACTION);
            putValue(ACCELERATOR_KEY,
                    KeyStroke.getKeyStroke("DELETE"));
        }

        public void actionPerformed(ActionEvent e) {
            tableActions.cancelAudit();
        }
    }

}
