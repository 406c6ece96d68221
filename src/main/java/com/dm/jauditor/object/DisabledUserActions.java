/*
 * Offers one action for a disabled login: it enables the login with ALTER LOGIN and removes its
 * node from the tree. getActions also installs a key listener on the tree so that F5 refreshes it.
 * The listener lives in a static field shared with the other factories, so the previous one is
 * removed before the new one is stored and added, and the earlier factory's keys stop working.
 */
package com.dm.jauditor.object;

import com.dm.jauditor.Constant;
import com.dm.jauditor.action.BasicAction;
import com.dm.jauditor.util.ExceptionTracer;
import com.dm.jauditor.util.StringUtil;

import java.awt.event.ActionEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.sql.SQLException;
import java.util.LinkedList;
import java.util.List;

/**
 * Action factory of a disabled login: Enable login, and F5 to refresh.
 */
public class DisabledUserActions extends ActionFactory {

	public DisabledUserActions(DisabledUser disabledUser) {
		node = disabledUser;
	}

	public List getActions(SimpleNode node) {
		List list = new LinkedList();
		list.add(new EnableLoginAction(this));

		BasicAction.mainFrame.getMainTree().removeKeyListener(ActionFactory.keyListener);
		ActionFactory.keyListener = new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				// ACTION_IS_RUNNNING is a shared flag: a key pressed while it is set is ignored,
				// and it is cleared after handling so that the next key is accepted.
				if (Constant.ACTION_IS_RUNNNING) {
					return;
				} else {
					Constant.ACTION_IS_RUNNNING = true;
				}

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

	/**
	 * Sends ALTER LOGIN ... ENABLE and removes the node from its parent. Acts only while this node
	 * is the tree's current node; a failure is shown and leaves the tree as it is.
	 */
	public void enableLogin() {
		SimpleNode curNode = (SimpleNode) BasicAction.mainFrame.getMainTree().getCurrentObject();
		if (!node.equals(curNode))
			return;

		// The login name is escaped by StringUtil.escapeIdentifier before it is placed between the
		// double quotes.
		String sql = new StringBuffer().append("ALTER LOGIN \"")
				.append(StringUtil.escapeIdentifier(((DisabledUser) node).getLoginName())).append("\" ENABLE").toString();
		try {
			BasicAction.mainFrame.getCurrentJmDb().executeUpdate(sql);
		} catch (SQLException ex) {
			ExceptionTracer.traceException(BasicAction.mainFrame, ex, getClass().getName());
			return;
		}
		node.deleteFlag = true;
		// removeCurrentNodeFromParent takes a position, so the node's index within its parent is
		// looked up first.
		BasicAction.mainFrame.getMainTree().removeCurrentNodeFromParent(node.getParent().GetIndex(node));
	}

	public static class EnableLoginAction extends BasicAction {
		private final DisabledUserActions disabledUserActions;

		public EnableLoginAction(DisabledUserActions disabledUserActions) {
			this.disabledUserActions = disabledUserActions;
			putValue(NAME, ENABLE_LOGIN_ACTION);
		}

		public void actionPerformed(ActionEvent e) {
			disabledUserActions.enableLogin();
		}
	}
}
