/*
 * Supplies the menu actions and keyboard shortcuts for one User tree node and carries out the
 * operations they trigger. getActions reads the parent node's label to decide whether the node
 * lies under the auditors list or the users list. For auditors it returns create, manage and drop
 * actions, and only when the login type is DB_AUDIT_ADMIN; otherwise it returns create-audit and
 * cancel-audit actions. It also replaces the main tree's key listener with one that dispatches to
 * the same operations. Each operation first returns early when the tree's current object is a User
 * other than this factory's node. The shared ACTION_IS_RUNNNING flag keeps a key press from
 * starting an operation while another key-started one is running.
 */
package com.dm.jauditor.object;

import com.dm.JmDatabase;
import com.dm.jauditor.Constant;
import com.dm.jauditor.action.BasicAction;
import com.dm.jauditor.dialog.CancelDatabaseAuditDialog;
import com.dm.jauditor.dialog.CreateDatabaseAuditDialog;
import com.dm.jauditor.dialog.CreateOrEditUserDialog;
import com.dm.jauditor.dialog.OptionDialog;
import com.dm.jauditor.util.DBUtil;
import com.dm.jauditor.util.ExceptionTracer;
import com.dm.jauditor.util.WindowCenter;

import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.sql.SQLException;
import java.util.LinkedList;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.Action;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;
import javax.swing.tree.DefaultMutableTreeNode;

public class UserActions extends ActionFactory {
	private ResourceBundle res = Constant.res;
	/**
	 * Set by getActions from the parent label. It is read by the key listener when a key is
	 * pressed, and by isUserAuditor when dialogs are built.
	 */
	boolean auditUser = false;

	public UserActions(User user) {
		node = user;
	}

	private boolean isUserAuditor() {
		return this.auditUser;
	}

	public List getActions(final SimpleNode node) {
		// When the label matches neither resource string, auditUser keeps its previous value,
		// which starts as false.
		if (node.parent.toString().equals(res.getString("message.user.text")))
			this.auditUser = false;
		else if (node.parent.toString().equals(
				res.getString("message.auditor.text")))
			this.auditUser = true;
		List list = new LinkedList();
		if (this.auditUser){
			String loginUserType = BasicAction.mainFrame.getCurrentJmDb().getUserType();
			BasicAction.mainFrame.getCurrentJmDb().getLoginRole();
			if(loginUserType.equals("DB_AUDIT_ADMIN")){
				list.add(new CreateUserAction(this));
				list.add(new ManageUserAction(this));
				list.add(new DropUserAction(this));
			}
		}else {
			list.add(new CreateAuditAction(this));
			list.add(new CancelAuditAction(this));
		}
			// Captured once, when the listener is built. A later change of login type is not seen
			// until getActions runs again.
			final boolean auditAdmin = "DB_AUDIT_ADMIN".equals(BasicAction.mainFrame.getCurrentJmDb().getUserType());
			// Removes the listener held in keyListener before a new one is stored, so repeated
			// calls do not stack listeners on the tree.
			BasicAction.mainFrame.getMainTree()
					.removeKeyListener(keyListener);

			keyListener = new KeyAdapter() {
				public void keyPressed(final KeyEvent e) {
					// A press that arrives while the flag is set is ignored. The finally block
					// clears the flag even when an operation throws. Menu actions do not touch the
					// flag.
					if (Constant.ACTION_IS_RUNNNING) {
						return;
					}
					Constant.ACTION_IS_RUNNNING = true;
					try {
					if (auditUser){
						// In auditor mode, Delete drops, Ctrl+N creates, Ctrl+P manages (these three
						// only for DB_AUDIT_ADMIN, as in the menu) and F5 refreshes the tree. The
						// modifier tests are exact matches, so Ctrl+Shift+N does nothing.
						if (auditAdmin && e.getKeyCode() == KeyEvent.VK_DELETE) {
							dropUser();
							e.consume();

						} else if (auditAdmin && (e.getKeyCode() == KeyEvent.VK_N)
								&& (e.getModifiersEx() == InputEvent.CTRL_DOWN_MASK)) {
							createUser();
							e.consume();

						} else if (auditAdmin && (e.getKeyCode() == KeyEvent.VK_P)
								&& (e.getModifiersEx() == InputEvent.CTRL_DOWN_MASK)) {
							manageUser();
							e.consume();

						} else if (e.getKeyCode() == KeyEvent.VK_F5) {
							BasicAction.mainFrame.getMainTree().refresh();
							e.consume();

						}
					}
					else{
						// In user mode only Delete (cancel audit) and Ctrl+N (create audit) are
						// handled. F5 does nothing here.
						if (e.getKeyCode() == KeyEvent.VK_DELETE) {
							cancelAudit();
							e.consume();
						} else if ((e.getKeyCode() == KeyEvent.VK_N)
								&& (e.getModifiersEx() == InputEvent.CTRL_DOWN_MASK)) {
							createAudit();
							e.consume();
						} 
					}
					
					} finally {
						Constant.ACTION_IS_RUNNNING = false;
					}
				}
			};
			BasicAction.mainFrame.getMainTree()
					.addKeyListener(keyListener);

		return list;
	}
	/**
	 * The audit SQL runs only if the panel reports confirmation after show returns. SQL errors are
	 * shown in a message box and nothing else changes.
	 */
	public void createAudit() {
		SimpleNode curNode = (SimpleNode) BasicAction.mainFrame.getMainTree().getCurrentObject();
		if(curNode instanceof User){
			if(!curNode.equals(this.node)){
				return;
			}
		}
		User user = (User) node;
		String catalogName = user.getCatalog();
		CreateDatabaseAuditDialog dlg = new CreateDatabaseAuditDialog(BasicAction.mainFrame,
				BasicAction.CREATE_AUDIT_ACTION, BasicAction.mainFrame.getCurrentJmDb(), catalogName,this.node.toString());
		WindowCenter.centerWindow(dlg);
		dlg.show();
		if (dlg.panel.isConfirmed()) {
			try {
				DBUtil.setAdudit(BasicAction.mainFrame.getCurrentJmDb(),dlg.panel.getAuditSQL());
			} catch (SQLException e) {
				JOptionPane.showMessageDialog(dlg, e.toString(),"JAuditor",JOptionPane.ERROR_MESSAGE);
			}
		}
	}
	public void cancelAudit() {
		SimpleNode curNode = (SimpleNode) BasicAction.mainFrame.getMainTree().getCurrentObject();
		if(curNode instanceof User){
			if(!curNode.equals(this.node)){
				return;
			}
		}
		User user = (User) node;
		String catalogName = user.getCatalog();
		BasicAction.mainFrame.setCursor(Constant.WAIT_CURSOR);
		// The wait cursor covers only the building of the dialog and is restored before it is
		// shown.
		CancelDatabaseAuditDialog dlg = new CancelDatabaseAuditDialog(BasicAction.mainFrame,
				BasicAction.CANCEL_AUDIT_ACTION, BasicAction.mainFrame.getCurrentJmDb(),catalogName,this.node.toString());
		WindowCenter.centerWindow(dlg);
		BasicAction.mainFrame.setCursor(Constant.OLD_CURSOR);
		dlg.show();
		if (dlg.panel.isConfirmed()) {
			try {
				DBUtil.cancelDatabaseAudit(BasicAction.mainFrame.getCurrentJmDb(),dlg.panel.getSelectedDataVector());
			} catch (SQLException e) {
				JOptionPane.showMessageDialog(dlg, e.toString(),"JAuditor",JOptionPane.ERROR_MESSAGE);
			}
		}
	}
	/**
	 * Opens the user dialog in mode 0 under this node's parent. Where the new node is placed
	 * depends on the selection. With a user node selected, it is inserted into that node's parent.
	 * Otherwise it is added as a child of the selected node. If makeUser fails, the error is
	 * traced and the tree is left unchanged.
	 */
	public void createUser() {
		SimpleNode curNode = (SimpleNode) BasicAction.mainFrame.getMainTree().getCurrentObject();
		if(curNode instanceof User){
			if(!curNode.equals(this.node)){
				return;
			}
		}
		User user = (User) this.node;
		String catalogName = user.getCatalog();
		BasicAction.mainFrame.setCursor(Constant.WAIT_CURSOR);
		CreateOrEditUserDialog cud = new CreateOrEditUserDialog(
				BasicAction.mainFrame,
				BasicAction.CREATE_AUDITOR_ACTION,
				true, this.node.getParent(),
				BasicAction.mainFrame.getCurrentJmDb(),
				0,
				isUserAuditor());
		WindowCenter.centerWindow(cud);
		BasicAction.mainFrame.setCursor(Constant.OLD_CURSOR);
		cud.show();
		if (cud.panel.isUserCreated()) {
			User newUser = null;

			try {
				if (curNode.getNodeType() == TreeNodeType.USER) {// a user node is selected, so the new user goes under its parent
					newUser = DBUtil.makeUser(BasicAction.mainFrame
							.getCurrentJmDb(), catalogName, cud.panel
							.getUserName(), (SimpleNode) BasicAction.mainFrame
							.getMainTree().getParentNode().getUserObject());
				} else {
					newUser = DBUtil.makeUser(BasicAction.mainFrame
							.getCurrentJmDb(), catalogName, cud.panel
							.getUserName(), (SimpleNode) BasicAction.mainFrame
							.getMainTree().getCurrentObject());
				}
			} catch (SQLException ex) {
				ExceptionTracer.traceException(BasicAction.mainFrame, ex,
						getClass().getName());
				return;
			}
			DefaultMutableTreeNode newUserNode = new DefaultMutableTreeNode(
					newUser);
			if (curNode.getNodeType() == TreeNodeType.USER) {
				BasicAction.mainFrame.getMainTree().insertIntoParent(
						newUserNode, BasicAction.mainFrame.getMainTree().getParentNode());
			} else {
				BasicAction.mainFrame.getMainTree().addChildNode(
						newUserNode);
			}
		}
		cud = null;
	}

	public void dropUser() {
		SimpleNode curNode = (SimpleNode) BasicAction.mainFrame.getMainTree().getCurrentObject();
		if(curNode instanceof User){
			if(!curNode.equals(this.node)){
				return;
			}
		}
		User svrUser = (User) this.node;
		// ask for confirmation before dropping the user
		OptionDialog dlg = new OptionDialog(BasicAction.mainFrame,
				BasicAction.DROP_AUDITOR_ACTION, new StringBuffer(
						BasicAction.DROP_AUDITOR_ACTION).append(" \"")
						.append(svrUser.getUserName()).append("\"").append(
								res.getString("string.resource.all")).append(
								"?").toString());
		WindowCenter.centerWindow(dlg);
		dlg.show();

		if (dlg.getSelectType() == OptionDialog.OK_SELECT) {
			try {
				JmDatabase jmDb = BasicAction.mainFrame.getCurrentJmDb();
				// Runs DROP USER "name" CASCADE. Any exception is reported and the method returns
				// before the tree is changed.
				jmDb.executeUpdate(svrUser.getDropUserSql(svrUser
						.getUserName()));
			} catch (Exception ex) {
				ExceptionTracer.traceException(BasicAction.mainFrame, ex,
						getClass().getName());
				return;
			}

			// deleteFlag is set only once the drop has succeeded.
			node.deleteFlag = true;
			int nodeIndex = -1;

			// With a node of type USERS selected, the user is looked up among its children. Otherwise
			// the selected node's own position in its parent is used.
			if (curNode.getNodeType() == TreeNodeType.USERS) {
				nodeIndex = curNode.GetIndex(this.node);
			} else {
				nodeIndex = curNode.getParent().GetIndex(curNode);
			}

			// The node is removed through the parent of the selected USER node, or else from among
			// the selected node's children. An index of -1 leaves the tree as it is.
			if (curNode.getNodeType() == TreeNodeType.USER) {
				if (nodeIndex >= 0) {
					BasicAction.mainFrame.getMainTree()
							.removeCurrentNodeFromParent(nodeIndex);
				}
			} else {
				if (nodeIndex >= 0) {
					BasicAction.mainFrame.getMainTree()
							.removeChildNodeFromCurrentNode(nodeIndex);
				}
			}
		}
	}

	/**
	 * Opens the user dialog in mode 1 for this node itself. The tree is not updated when the
	 * dialog closes.
	 */
	public void manageUser() {
		SimpleNode curNode = (SimpleNode) BasicAction.mainFrame.getMainTree().getCurrentObject();
		if(curNode instanceof User){
			if(!curNode.equals(this.node)){
				return;
			}
		}
		BasicAction.mainFrame.setCursor(Constant.WAIT_CURSOR);
		User user = (User) this.node;
		user.getCatalog();
		CreateOrEditUserDialog cud = new CreateOrEditUserDialog(
				BasicAction.mainFrame,
				BasicAction.MANAGE_AUDITOR_ACTION,
				true, this.node, BasicAction.mainFrame.getCurrentJmDb(),
				1,
				isUserAuditor());
		WindowCenter.centerWindow(cud);
		BasicAction.mainFrame.setCursor(Constant.OLD_CURSOR);
		cud.show();
		cud = null;
	}

	/**
	 * This and the classes below are menu actions that hold the factory and delegate to one of its
	 * operations.
	 */
	public static class CreateAuditAction extends BasicAction {
		private final UserActions userActions;

		public CreateAuditAction(UserActions userActions) {
			this.userActions = userActions;
			// It mirrors the Ctrl+N that the key listener in getActions handles.
			putValue(Action.NAME, CREATE_AUDIT_ACTION);
			putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_N,
					InputEvent.CTRL_DOWN_MASK));
		}

		public void actionPerformed(final ActionEvent e) {
			userActions.createAudit();
		}
	}
	public static class CancelAuditAction extends BasicAction {
		private final UserActions userActions;

		public CancelAuditAction(UserActions userActions) {
			this.userActions = userActions;
			// The Delete accelerator matches the Delete key that the listener handles in user
			// mode.
			putValue(Action.NAME, CANCEL_AUDIT_ACTION);
			putValue(Action.ACCELERATOR_KEY, KeyStroke
					.getKeyStroke("DELETE"));
		}

		public void actionPerformed(final ActionEvent e) {
			userActions.cancelAudit();
		}
	}

	public static class CreateUserAction extends BasicAction {
		private final UserActions userActions;

		/**
		 * Shares Ctrl+N with CreateAuditAction. getActions adds one set of actions or the other,
		 * never both.
		 */
		public CreateUserAction(UserActions userActions) {
			this.userActions = userActions;
			putValue(Action.NAME, CREATE_AUDITOR_ACTION);
			putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_N,
					InputEvent.CTRL_DOWN_MASK));
		}

		public void actionPerformed(final ActionEvent e) {
			userActions.createUser();
		}
	}

	

	public static class DropUserAction extends BasicAction {
		private final UserActions userActions;

		public DropUserAction(UserActions userActions) {
			this.userActions = userActions;
			// Delete here matches the listener's auditor-mode drop. In the listener it takes
			// effect only for DB_AUDIT_ADMIN.
			putValue(Action.NAME, DROP_AUDITOR_ACTION);
			putValue(Action.ACCELERATOR_KEY, KeyStroke
					.getKeyStroke("DELETE"));
		}

		public void actionPerformed(final ActionEvent e) {
			userActions.dropUser();
		}
	}

	public static class ManageUserAction extends BasicAction {
		private final UserActions userActions;

		public ManageUserAction(UserActions userActions) {
			this.userActions = userActions;
			// getActions builds this action only after setting auditUser to true, so there the
			// name is always assigned.
			if (userActions.isUserAuditor())
				putValue(Action.NAME, MANAGE_AUDITOR_ACTION);
			putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_P,
					InputEvent.CTRL_DOWN_MASK));
		}

		public void actionPerformed(final ActionEvent e) {
			userActions.manageUser();
		}
	}

}
