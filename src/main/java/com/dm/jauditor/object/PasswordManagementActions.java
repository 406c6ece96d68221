package com.dm.jauditor.object;

import com.dm.jauditor.Constant;
import com.dm.jauditor.action.BasicAction;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.LinkedList;
import java.util.List;

/**
 * Offers no menu actions; the only key handled is F5, which refreshes. Also serves the other
 * folders and leaves that have no actions of their own.
 */
public class PasswordManagementActions extends ActionFactory{
	public PasswordManagementActions(SimpleNode passwordManagement){
		node = passwordManagement;
	}
	
	public java.util.List getActions(SimpleNode node) {
		java.util.List list = new LinkedList();
		
		// Replaces the shared tree key listener, so while this node is active only F5 is handled.
		BasicAction.mainFrame.getMainTree().removeKeyListener(ActionFactory.keyListener);
		ActionFactory.keyListener = new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				// The flag must be cleared at the end, or later key presses are ignored.
				if(Constant.ACTION_IS_RUNNNING) {
					return;
				} else {
					Constant.ACTION_IS_RUNNNING = true;
				}

				if(e.getKeyCode() == KeyEvent.VK_F5) {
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
