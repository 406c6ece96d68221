/*
 * Supplies the menu actions and key handling for a login list node, and runs the create, edit and
 * drop flows against the current database connection. getActions offers create, edit and drop only
 * when the current connection has the system audit admin role. It also replaces the shared tree
 * key listener so that Ctrl+N creates a login and F5 refreshes. The nested action classes forward
 * to createLogin, the selected login's own editLogin, or dropLogin. After the dialog closes,
 * createLogin builds the Login through DBUtil and inserts a tree node; dropLogin runs each
 * selected login's drop statement and counts failures.
 */
package com.dm.jauditor.object;

import com.dm.JmDatabase;
import com.dm.jauditor.Constant;
import com.dm.jauditor.action.BasicAction;
import com.dm.jauditor.dialog.CreateOrEditLoginDialog;
import com.dm.jauditor.dialog.OptionDialog;
import com.dm.jauditor.util.DBUtil;
import com.dm.jauditor.util.ExceptionTracer;
import com.dm.jauditor.util.WindowCenter;

import java.awt.event.ActionEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.sql.SQLException;
import java.text.MessageFormat;
import java.util.LinkedList;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.JOptionPane;
import javax.swing.KeyStroke;
import javax.swing.tree.DefaultMutableTreeNode;

public class LoginsActions extends ActionFactory {
	private ResourceBundle res = Constant.res;
	/**
	 * Nothing in this class sets this, so it stays false; it is handed to every create or edit
	 * dialog.
	 */
	private boolean auditFlag = false;

	public LoginsActions(Logins logins) {
		node = logins;
	}
	
	/**
	 * True only when the connection's login id equals Constant.SYSAUDITOR_LOGINID.
	 */
	private boolean isLoginSystem() {
		if(node.getJmDatabase().getLoginId() == Constant.SYSAUDITOR_LOGINID) {
			return true;
		}
		
		return false;
	}

	public java.util.List getActions(final SimpleNode node) {
		java.util.List list = new LinkedList();

		if (DBUtil.isRoleSysauditadmin(BasicAction.mainFrame
				.getCurrentJmDb())) {
			list.add(new CreateLoginAction(this));
			// Edit and drop are added only when the popup menu is shown as a panel, and edit also
			// needs single-select mode.
			if (Constant.POPMENU_SHOW == Constant.POPMENU_SHOW_PANEL) {
				if (Constant.POPMENU_SELECT == Constant.POPMENU_SELECTSINGLE)
					list.add(new EditLoginAction(this));
				list.add(new DropLoginAction(this));
			}
		}

		// ActionFactory.keyListener is one static slot shared by every factory, so the previous
		// listener is removed first; otherwise listeners from earlier selections would keep
		// reacting to keys.
		BasicAction.mainFrame.getMainTree().removeKeyListener(
				ActionFactory.keyListener);
		ActionFactory.keyListener = new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				// Constant.ACTION_IS_RUNNNING serves as a reentrancy guard, so a key press that
				// arrives while another action runs is ignored.
				if (Constant.ACTION_IS_RUNNNING) {
					return;
				} else {
					Constant.ACTION_IS_RUNNNING = true;
				}

				// getModifiersEx must equal CTRL_DOWN_MASK exactly, so Ctrl+Shift+N does not
				// trigger a create.
				if (e.getKeyCode() == KeyEvent.VK_N && e.getModifiersEx() == KeyEvent.CTRL_DOWN_MASK) {
					// The role is checked again when the key is pressed, because the current
					// connection may have changed since the menu was built.
					if (DBUtil.isRoleSysauditadmin(BasicAction.mainFrame
							.getCurrentJmDb())) {
						createLogin();
						e.consume();
					}
				}
				
				if (e.getKeyCode() == KeyEvent.VK_F5) {
					BasicAction.mainFrame.getMainTree().refresh();
					e.consume();
				}

				Constant.ACTION_IS_RUNNNING = false;
			}
		};

		BasicAction.mainFrame.getMainTree().addKeyListener(
				ActionFactory.keyListener);
		return list;
	}

	public static class CreateLoginAction extends BasicAction {
		private final LoginsActions loginsActions;

		public CreateLoginAction(LoginsActions loginsActions) {
			this.loginsActions = loginsActions;
			putValue(NAME, CREATE_LOGIN_ACTION);
			// This matches the Ctrl+N combination that the tree key listener handles.
			putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_N,
					KeyEvent.CTRL_DOWN_MASK));
		}

		public void actionPerformed(ActionEvent e) {
			loginsActions.createLogin();
		}
	}

	public void createLogin() {
		Login newLogin;

		// The wait cursor covers building the dialog and is restored before show, since the
		// dialog's result is read directly after show returns.
		BasicAction.mainFrame.setCursor(Constant.WAIT_CURSOR);

		CreateOrEditLoginDialog cld = new CreateOrEditLoginDialog(
				BasicAction.mainFrame, BasicAction.CREATE_LOGIN_ACTION, true,
				BasicAction.mainFrame.getCurrentJmDb(),
				0, null, auditFlag);
		cld.panel.setDataSource(node, BasicAction.mainFrame);

		WindowCenter.centerWindow(cld);
		BasicAction.mainFrame.setCursor(Constant.OLD_CURSOR);

		cld.show();

		if (cld.panel.isLoginCreated()) {

			newLogin = null;

			try {
				// When this node is itself a login, the new login belongs to the tree's parent
				// node; otherwise the current tree object is the owning folder.
				if (node.getNodeType() == TreeNodeType.LOGIN) {
					newLogin = DBUtil
							.makeLogin(BasicAction.mainFrame.getCurrentJmDb(),
									cld.panel.getLoginName(),
									(SimpleNode) BasicAction.mainFrame
											.getMainTree().getParentNode()
											.getUserObject());
				} else {
					newLogin = DBUtil
							.makeLogin(BasicAction.mainFrame.getCurrentJmDb(),
									cld.panel.getLoginName(),
									(SimpleNode) BasicAction.mainFrame
											.getMainTree().getCurrentObject());
				}
			} catch (SQLException ex) {
				// If makeLogin fails, the error is reported and the tree stays unchanged.
				ExceptionTracer.traceException(BasicAction.mainFrame, ex, this
						.getClass().getName());
				return;
			}

			DefaultMutableTreeNode newLoginNode = new DefaultMutableTreeNode(
					newLogin);

			// The new node is placed to match the branch above: beside the current login, or under
			// the current folder.
			if (node.getNodeType() == TreeNodeType.LOGIN)
				BasicAction.mainFrame.getMainTree().insertIntoParent(
						newLoginNode,
						BasicAction.mainFrame.getMainTree().getParentNode());
			else {
				BasicAction.mainFrame.getMainTree().addChildNode(newLoginNode);
			}
		}

		cld = null;
	}

	public static class EditLoginAction extends BasicAction {
		private final LoginsActions loginsActions;

		public EditLoginAction(LoginsActions loginsActions) {
			this.loginsActions = loginsActions;
			putValue(NAME, MANAGE_LOGIN_ACTION);
			putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_E,
					KeyEvent.CTRL_DOWN_MASK));
		}

		public void actionPerformed(ActionEvent e) {
			// This only acts with exactly one selected child, and it calls that Login's own
			// LoginActions.editLogin, not this factory's method.
			if(loginsActions.node.selectSubNode.size() != 1) {
				return;
			}
			((LoginActions) ((Login) loginsActions.node.selectSubNode.get(0)).actionFactory).editLogin();
		}
	}

	public void editLogin() {
		// When the tree's current object is a Login other than this node, no dialog opens.
		SimpleNode curNode = (SimpleNode)BasicAction.mainFrame.getMainTree().getCurrentObject();
		if (curNode instanceof Login) {
			if (!curNode.equals(node))
				return;
		}
		
		BasicAction.mainFrame.setCursor(Constant.WAIT_CURSOR);

		// Mode 1 with the node passed in opens the dialog for editing; createLogin uses mode 0
		// with no login.
		CreateOrEditLoginDialog cpd = new CreateOrEditLoginDialog(
				BasicAction.mainFrame, BasicAction.MANAGE_LOGIN_ACTION, true, BasicAction.mainFrame
						.getCurrentJmDb(),
						1, (Login) node, auditFlag);

		cpd.panel.setDataSource(node, BasicAction.mainFrame);

		WindowCenter.centerWindow(cpd);
		BasicAction.mainFrame.setCursor(Constant.OLD_CURSOR);

		cpd.show();
	}

	public static class DropLoginAction extends BasicAction {
		private final LoginsActions loginsActions;

		public DropLoginAction(LoginsActions loginsActions) {
			this.loginsActions = loginsActions;
			putValue(NAME, DROP_LOGIN_ACTION);
			putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke("DELETE"));
		}

		public void actionPerformed(ActionEvent event) {
			loginsActions.dropLogin();
		}
	}

	public void dropLogin() {
		Login l;
		// With nothing selected, no confirmation is shown.
		if(node.selectSubNode.size() == 0) {
			return;
		}
		JmDatabase jmDb = BasicAction.mainFrame.getCurrentJmDb();
		String sql;
		
		SimpleNode pNode = null;
		int nodeIndex = 0;
		int i;
		int dropFailed = 0;
		
		OptionDialog dlg = new OptionDialog(BasicAction.mainFrame, BasicAction.DROP_LOGIN_ACTION,res.getString("message.action.dropSelectLogins"));
		WindowCenter.centerWindow(dlg);
		dlg.show();
		
		// One confirmation covers all selected logins. A failed drop is counted, not retried, and
		// the loop continues with the next login.
		if(dlg.getSelectType() == OptionDialog.OK_SELECT) {
			for(i=0; i<node.selectSubNode.size(); i++) {
				l = (Login)node.selectSubNode.get(i);
				sql = l.getDropLoginSql(l.getLoginName());
				try {
					jmDb.executeUpdate(sql);
					pNode = l.getParent();
					// The index is looked up again for each login, because every removal shifts
					// the indices of the remaining children.
					nodeIndex = pNode.GetIndex(l);
					if(nodeIndex >= 0) {
						BasicAction.mainFrame.getMainTree().removeChildNodeFromCurrentNode(nodeIndex);
					}
					// deleteFlag is set even when the node was not found in its parent (index
					// below 0).
					l.deleteFlag = true;
				}catch(SQLException ex) {
					dropFailed = dropFailed + 1;
				}
			}
			
			if(dropFailed != 0) {
				// The failure count fills the message placeholder; for example, with three
				// selected and one failing, the message gets "1".
				Object[] args = {new String(String.valueOf(dropFailed))};
		        MessageFormat form = new MessageFormat(res.getString("error.action.dropLogin"));
		        javax.swing.JOptionPane.showMessageDialog(BasicAction.mainFrame, form.format(args), "JAuditor", javax.swing.JOptionPane.ERROR_MESSAGE);
			}
		}
	}
}
