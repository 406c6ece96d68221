package com.dm.jauditor.object;

import com.dm.jauditor.action.BasicAction;
import com.dm.jauditor.dialog.CancelObjectAuditDialog;
import com.dm.jauditor.dialog.CreateTableAuditDialog;
import com.dm.jauditor.util.DBUtil;
import com.dm.jauditor.util.WindowCenter;

import java.awt.Component;
import java.sql.SQLException;

import javax.swing.JOptionPane;

/**
 * Action factory of one view (audit object type 2). The actions, keys and tree listener are
 * TableActions'; only the set and cancel steps differ. ProcedureActions builds on this class.
 */
public class ViewActions extends TableActions {

    public ViewActions(View view) {
        super(null);
        this.node = view;
    }

    public void createAudit() {
        if (isOtherNode())
            return;

        View view = (View) node;
        CreateTableAuditDialog dlg = new CreateTableAuditDialog(BasicAction.mainFrame,
                BasicAction.CREATE_AUDIT_ACTION, BasicAction.mainFrame.getCurrentJmDb(), view.getViewSchema(),
                view.getViewName(), 2);
        WindowCenter.centerWindow(dlg);
        dlg.show();

        if (dlg.panel.isConfirmed()) {
            setAudit(dlg, dlg.panel.getAuditSQL());
        }
    }

    public void cancelAudit() {
        View view = (View) node;
        cancelAudit(view.getViewCatalog(), view.getViewSchema(), view.getViewName(), 2);
    }

    /**
     * True when the tree's current object is another node of this node's class; the actions then
     * do nothing, as in TableActions.
     */
    boolean isOtherNode() {
        SimpleNode curNode = (SimpleNode) BasicAction.mainFrame.getMainTree().getCurrentObject();
        return curNode != null && curNode.getClass() == node.getClass() && !curNode.equals(node);
    }

    /**
     * Runs the AUDIT statement; a SQLException is shown over the dialog.
     */
    void setAudit(Component dlg, String auditSQL) {
        try {
            DBUtil.setAdudit(BasicAction.mainFrame.getCurrentJmDb(), auditSQL);
        } catch (SQLException e) {
            JOptionPane.showMessageDialog(dlg, e.toString(), "JAuditor", JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Shows the cancel dialog for a schema object (2 view, 3 procedure) and cancels the chosen
     * audits.
     */
    void cancelAudit(String catalogName, String schemaName, String objectName, int objectType) {
        if (isOtherNode())
            return;

        CancelObjectAuditDialog dlg = new CancelObjectAuditDialog(BasicAction.mainFrame,
                BasicAction.CANCEL_AUDIT_ACTION, BasicAction.mainFrame.getCurrentJmDb(), catalogName, schemaName,
                objectName, objectType);
        WindowCenter.centerWindow(dlg);
        dlg.show();

        if (dlg.panel.isConfirmed()) {
            try {
                DBUtil.cancelSchemaObjectAudit(BasicAction.mainFrame.getCurrentJmDb(),
                        dlg.panel.getSelectedDataVector());
            } catch (SQLException e) {
                JOptionPane.showMessageDialog(dlg, e.toString(), "JAuditor", JOptionPane.ERROR_MESSAGE);
            }
        }
    }
}
