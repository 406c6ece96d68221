/*
 * An action whose execute has no effect.
 */
package com.dm.jauditor.action;

import com.dm.jauditor.action.handle.Action;

public class NullAction extends Action {

    protected void execute() {
        //不做任何事情
    }
}
