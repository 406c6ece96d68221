/*
 * Action factory for the audit analysis node. It offers no menu actions, so getActions always
 * returns an empty list, but each call replaces the main tree's shared key listener with one that
 * refreshes the tree on F5.
 */
package com.dm.jauditor.object;

import com.dm.jauditor.Constant;
import com.dm.jauditor.action.BasicAction;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.LinkedList;
import java.util.List;

public class AuditAnalysisActions extends ActionFactory {

    public AuditAnalysisActions(AuditAnalysis auditAnalysis) {
        node = auditAnalysis;
    }

    public List getActions(SimpleNode node) {
        List list = new LinkedList();

        // The listener lives in a static field shared by the factories, so the old one is removed
        // first and only one handler is attached to the tree at a time.
        BasicAction.mainFrame.getMainTree().removeKeyListener(ActionFactory.keyListener);
        ActionFactory.keyListener = new KeyAdapter() {
            public void keyPressed(KeyEvent e) {
                // The shared busy flag makes keypresses that arrive while another action runs do
                // nothing.
                if (Constant.ACTION_IS_RUNNNING)
                    return;
                Constant.ACTION_IS_RUNNNING = true;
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
}
