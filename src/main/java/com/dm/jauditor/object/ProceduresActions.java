package com.dm.jauditor.object;

/**
 * Action factory of a procedure or function list; ViewsActions does the work.
 */
public class ProceduresActions extends ViewsActions {

    public ProceduresActions(Procedures procedures) {
        super(null);
        this.node = procedures;
    }
}
