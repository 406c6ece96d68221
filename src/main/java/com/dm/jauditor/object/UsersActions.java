/*
 * Supplies the popup actions and tree shortcuts for a Users node. getActions builds its list from
 * the global popup state and the current tree node's label. The auditor-labelled node offers
 * create, manage and drop only when the database's user type is DB_AUDIT_ADMIN, and the other
 * label offers create and cancel audit. Each call also replaces the single shared
 * ActionFactory.keyListener on the main tree. The nested actions forward either to this factory's
 * createUser or to the first selected child User's UserActions. createUser runs the dialog and, on
 * success, adds the new user as a tree child.
 */
package com.dm.jauditor.object;

import com.dm.jauditor.Constant;
import com.dm.jauditor.action.BasicAction;
import com.dm.jauditor.dialog.CreateOrEditUserDialog;
import com.dm.jauditor.util.DBUtil;
import com.dm.jauditor.util.ExceptionTracer;
import com.dm.jauditor.util.WindowCenter;

import java.awt.event.ActionEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.sql.SQLException;
import java.util.LinkedList;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.KeyStroke;
import javax.swing.tree.DefaultMutableTreeNode;

public class UsersActions extends ActionFactory {

	ResourceBundle res = Constant.res;
    /**
     * This field is not changed in this class, so the dialog in createUser always receives false.
     */
    private boolean auditUser=false;

    public UsersActions(Users users) {
		this.node = users;
	}
	public List getActions(SimpleNode obj) {
        List list = new LinkedList();
        SimpleNode curNode = (SimpleNode) BasicAction.mainFrame.getMainTree().getCurrentObject();
		// A single selection in the panel popup gets the full action set; a tree popup or a
		// multi-selection only gets user creation, and only on the auditor-labelled node for
		// DB_AUDIT_ADMIN.
		if (Constant.POPMENU_SHOW == Constant.POPMENU_SHOW_PANEL && Constant.POPMENU_SELECT==Constant.POPMENU_SELECTSINGLE) {
			curNode.getJmDatabase().getLoginRole();
			if (curNode.toString().equals(res.getString("message.auditor.text"))) {
				// The user type is compared case-insensitively.
				if (curNode.getJmDatabase().getUserType().equalsIgnoreCase("DB_AUDIT_ADMIN")) { 
				   list.add(new CreateUserAction(this));
			       list.add(new ManageUserAction(this));
				   list.add(new DropUserAction(this));
				}
				
			} else {
				list.add(new CreateAuditAction(this));
				list.add(new CancelAuditAction(this));				
			}			
        } else {
			curNode.getJmDatabase().getLoginRole();
			if (curNode.toString().equals(res.getString("message.auditor.text"))) {
				if (curNode.getJmDatabase().getUserType().equalsIgnoreCase("DB_AUDIT_ADMIN")) { 
				   list.add(new CreateUserAction(this));
				}
				
			} 			
		}	
		
		// The previous listener is removed before a new one is stored in the static field, so
		// repeated getActions calls leave only one of these listeners on the tree.
		BasicAction.mainFrame.getMainTree()
				.removeKeyListener(ActionFactory.keyListener);
		ActionFactory.keyListener = new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				if (Constant.ACTION_IS_RUNNNING) {
					return;
				} else
					Constant.ACTION_IS_RUNNNING = true;
				SimpleNode curNode = (SimpleNode) BasicAction.mainFrame
						.getMainTree().getCurrentObject();
				// The tree shortcut checks getLoginUserType on the current database, while the
				// menu checks getUserType on the node's database. Both must allow DB_AUDIT_ADMIN
				// for Ctrl+N to behave like the menu item.
				if (e.getKeyCode() == KeyEvent.VK_N
						&& e.getModifiersEx() == KeyEvent.CTRL_DOWN_MASK
						&& curNode.toString().equals(
								res.getString("message.auditor.text")) && (BasicAction.mainFrame.getCurrentJmDb()).getLoginUserType().equalsIgnoreCase("DB_AUDIT_ADMIN")) {
					createUser();
					e.consume();
				} else if (e.getKeyCode() == KeyEvent.VK_F5) {
					BasicAction.mainFrame.getMainTree().refresh();
					e.consume();
				} 
				// The guard flag is released after every key, matched or not.
				Constant.ACTION_IS_RUNNNING = false;
			}
		};
		BasicAction.mainFrame.getMainTree().addKeyListener(ActionFactory.keyListener);

        return list;
    }

	static public class CreateUserAction extends BasicAction {
		private final UsersActions owner;

		public CreateUserAction(UsersActions usersActions) {
			this.owner = usersActions;
			this.putValue(NAME, BasicAction.CREATE_AUDITOR_ACTION);
			// This is the same Ctrl+N stroke the tree and table handlers react to, so the menu and
			// the keyboard stay consistent.
			this.putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_N,
					KeyEvent.CTRL_DOWN_MASK));
		}

		public void actionPerformed(ActionEvent e) {
			owner.createUser();
		}
	}

	static public class DropUserAction extends BasicAction {
		private final UsersActions owner;

		public DropUserAction(UsersActions myaction) {
			this.owner = myaction;
			this.putValue(NAME, BasicAction.DROP_AUDITOR_ACTION);
			this.putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke("DELETE"));
		}
		/**
		 * Acts on the first selected subnode only; with none selected it does nothing.
		 */
		public void actionPerformed(ActionEvent e) {			
			if (owner.node.selectSubNode.size() == 0) return;
			((UserActions)((User)owner.node.selectSubNode.get(0)).actionFactory).dropUser();
		}
	}
	static public class ManageUserAction extends BasicAction {
		private final UsersActions owner;

		public ManageUserAction(UsersActions myaction) {
			this.owner = myaction;
			this.putValue(NAME, BasicAction.MANAGE_AUDITOR_ACTION);
			this.putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_P,
					KeyEvent.CTRL_DOWN_MASK));
		}
		public void actionPerformed(ActionEvent e) {
	        // Unlike drop, create-audit and cancel-audit, managing needs exactly one selected
	        // child and not just the first of several.
	        if (owner.node.selectSubNode.size() != 1) return;

			((UserActions)((User)owner.node.selectSubNode.get(0)).actionFactory).manageUser();
		}
	}

	static public class CreateAuditAction extends BasicAction {
		private final UsersActions owner;

		public CreateAuditAction(UsersActions usersActions) {
			this.owner = usersActions;
			this.putValue(NAME, BasicAction.CREATE_AUDIT_ACTION);
			this.putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_N,
					KeyEvent.CTRL_DOWN_MASK));
		}

		public void actionPerformed(ActionEvent e) {			
			// With several children selected, only the first one is acted on.
			if (owner.node.selectSubNode.size() == 0) return;
			((UserActions)((User)owner.node.selectSubNode.get(0)).actionFactory).createAudit();
		}
	}

	static public class CancelAuditAction extends BasicAction {
		private final UsersActions owner;

		public CancelAuditAction(UsersActions usersActions) {
			this.owner = usersActions;
			this.putValue(NAME, BasicAction.CANCEL_AUDIT_ACTION);
			this.putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke("DELETE"));
		}
		/**
		 * Acts on the first selected subnode only; with none selected it does nothing.
		 */
		public void actionPerformed(ActionEvent e) {			
			if (owner.node.selectSubNode.size() == 0) return;
			((UserActions)((User)owner.node.selectSubNode.get(0)).actionFactory).cancelAudit();
		}
	}

    public void createUser() {
        BasicAction.mainFrame.setCursor(Constant.WAIT_CURSOR);
        // The wait cursor covers only the dialog's construction and is restored before show.
        CreateOrEditUserDialog cud = new CreateOrEditUserDialog(BasicAction.mainFrame,BasicAction.CREATE_AUDITOR_ACTION,true,node,BasicAction.mainFrame.getCurrentJmDb(),0,auditUser);  
        WindowCenter.centerWindow(cud);
        BasicAction.mainFrame.setCursor(Constant.OLD_CURSOR);
        // The dialog's panel is read right after show, so the result depends on show returning
        // once the user has finished with the dialog.
        cud.show();
        String catalogName=null;
        // The catalog comes from the node whether it is a User or a Users; any other node type
        // would fail the cast to Users.
        if (node.getNodeType()==TreeNodeType.USER) catalogName = ((User) node).getCatalog();
        else catalogName = ((Users) node).getCatalog();
        	
        // Only on success is the new user looked up by name and added under the current tree node.
        // A SQLException is reported through ExceptionTracer and leaves the tree unchanged.
        if (cud.panel.isUserCreated()) {
	           User newUser=null;
	           try {
	              newUser = DBUtil.makeUser(BasicAction.mainFrame.getCurrentJmDb(),catalogName,cud.panel.getUserName(), (SimpleNode) BasicAction.mainFrame.getMainTree().getCurrentObject() );
	           } catch (SQLException ex) {
	           	ExceptionTracer.traceException(BasicAction.mainFrame,ex,this.getClass().getName()); 
	            return;
	           }
               DefaultMutableTreeNode newUserNode = new DefaultMutableTreeNode(newUser);
               BasicAction.mainFrame.getMainTree().addChildNode(newUserNode);        	
        } 
       cud = null; 
    }
}
