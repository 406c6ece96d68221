package com.dm.jauditor.object;

import com.dm.jauditor.action.BasicAction;
import com.dm.jauditor.dialog.CreateProcAuditDialog;
import com.dm.jauditor.util.WindowCenter;

/**
 * Action factory of one procedure or function: set audit through CreateProcAuditDialog (type 3
 * procedure, 4 function), cancel as an object of type 3. The rest is ViewActions'.
 */
public class ProcedureActions extends ViewActions {

    public ProcedureActions(Procedure procedure) {
        super(null);
        this.node = procedure;
    }

    public void createAudit() {
        if (isOtherNode())
            return;

        Procedure procedure = (Procedure) node;
        CreateProcAuditDialog dlg = new CreateProcAuditDialog(BasicAction.mainFrame,
                BasicAction.CREATE_AUDIT_ACTION, BasicAction.mainFrame.getCurrentJmDb(),
                procedure.getProcedureSchema(), procedure.getProcedureName(), procedure.type == 0 ? 3 : 4);
        WindowCenter.centerWindow(dlg);
        dlg.show();

        if (dlg.panel.isConfirmed()) {
            setAudit(dlg, dlg.panel.getAuditSQL());
        }
    }

    public void cancelAudit() {
        Procedure procedure = (Procedure) node;
        cancelAudit(procedure.getProcedureCatalog(), procedure.getProcedureSchema(),
                procedure.getProcedureName(), 3);
    }
}
