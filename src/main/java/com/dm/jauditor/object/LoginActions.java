package com.dm.jauditor.object;

import com.dm.jauditor.Constant;
import com.dm.jauditor.action.BasicAction;
import com.dm.jauditor.dialog.OptionDialog;
import com.dm.jauditor.util.DBUtil;
import com.dm.jauditor.util.ExceptionTracer;
import com.dm.jauditor.util.WindowCenter;

import java.awt.event.ActionEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.sql.SQLException;
import java.util.LinkedList;
import java.util.List;

import javax.swing.KeyStroke;

/**
 * Action factory of one Login node. Editing is LoginsActions.editLogin, which acts on a Login;
 * dropping works on this login alone.
 */
public class LoginActions extends LoginsActions {

	public LoginActions(Login login) {
		super(null);
		node = login;
	}

	/**
	 * Manage and drop are offered only when the current login passes DBUtil.isRoleSysauditadmin;
	 * the keys Ctrl+E and Delete follow the same check.
	 */
	public List getActions(SimpleNode node) {
		List list = new LinkedList();
		final boolean isAdmin = DBUtil.isRoleSysauditadmin(BasicAction.mainFrame.getCurrentJmDb());

		if (isAdmin) {
			list.add(new ManageLoginAction(this));
			list.add(new DropLoginAction(this));
		}

		BasicAction.mainFrame.getMainTree().removeKeyListener(ActionFactory.keyListener);
		ActionFactory.keyListener = new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				if (Constant.ACTION_IS_RUNNNING) {
					return;
				} else {
					Constant.ACTION_IS_RUNNNING = true;
				}

				if (isAdmin && e.getKeyCode() == KeyEvent.VK_E && e.getModifiersEx() == KeyEvent.CTRL_DOWN_MASK) {
					editLogin();
					e.consume();
				} else if (isAdmin && e.getKeyCode() == KeyEvent.VK_DELETE) {
					dropLogin();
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

	/**
	 * Asks, sends DROP LOGIN and removes the node. Acts only while this login is the tree's
	 * current node; a failure is shown and leaves the tree as it is.
	 */
	public void dropLogin() {
		SimpleNode curNode = (SimpleNode) BasicAction.mainFrame.getMainTree().getCurrentObject();
		if (!node.equals(curNode))
			return;

		Login login = (Login) node;
		OptionDialog dlg = new OptionDialog(BasicAction.mainFrame, BasicAction.DROP_LOGIN_ACTION,
				new StringBuffer(BasicAction.DROP_LOGIN_ACTION).append(" \"").append(login.getLoginName())
						.append("\"?").toString());
		WindowCenter.centerWindow(dlg);
		dlg.show();
		if (dlg.getSelectType() != OptionDialog.OK_SELECT)
			return;

		try {
			BasicAction.mainFrame.getCurrentJmDb().executeUpdate(login.getDropLoginSql(login.getLoginName()));
		} catch (SQLException ex) {
			ExceptionTracer.traceException(BasicAction.mainFrame, ex, getClass().getName());
			return;
		}
		node.deleteFlag = true;
		BasicAction.mainFrame.getMainTree().removeCurrentNodeFromParent(node.getParent().GetIndex(node));
	}

	public static class ManageLoginAction extends BasicAction {
		private final LoginActions loginActions;

		public ManageLoginAction(LoginActions loginActions) {
			this.loginActions = loginActions;
			putValue(NAME, MANAGE_LOGIN_ACTION);
			putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_E, KeyEvent.CTRL_DOWN_MASK));
		}

		public void actionPerformed(ActionEvent e) {
			loginActions.editLogin();
		}
	}
}
