/*
 * A Swing tree browses a console root of server groups, servers and database objects, loading each
 * node's children only when the node is first opened. Expansion events run processTreeWillExpand,
 * which swaps a placeholder child for tree nodes built from the SimpleNode's child list. For a
 * SERVER_URL node it connects first. It then updates the parent frame's buttons, status bar and
 * tabbed pane. Selection, collapse and mouse handlers rewrite the shared current path, node and
 * object fields that the getters expose to actions, and canContinue offers to reconnect when the
 * current database's server is down. The insert, remove and refresh methods keep the model and the
 * SimpleNode children in step, then fire the expansion handler again to rebuild the view.
 */
package com.dm.jauditor.tree;

import com.dm.JmDatabase;
import com.dm.jauditor.Constant;
import com.dm.jauditor.DmException;
import com.dm.jauditor.MainFrame;
import com.dm.jauditor.action.BasicAction;
import com.dm.jauditor.cfg.Configuration;
import com.dm.jauditor.cfg.SQLDialect;
import com.dm.jauditor.dialog.ConnectDialog;
import com.dm.jauditor.object.ConsoleRoot;
import com.dm.jauditor.object.Database;
import com.dm.jauditor.object.Login;
import com.dm.jauditor.object.Logins;
import com.dm.jauditor.object.Procedure;
import com.dm.jauditor.object.Schema;
import com.dm.jauditor.object.Sequence;
import com.dm.jauditor.object.ServerGroup;
import com.dm.jauditor.object.ServerUrl;
import com.dm.jauditor.object.SimpleNode;
import com.dm.jauditor.object.Table;
import com.dm.jauditor.object.TreeNodeType;
import com.dm.jauditor.object.User;
import com.dm.jauditor.object.View;
import com.dm.jauditor.sql.SQLKeyWords;
import com.dm.jauditor.swing.SwingFactory;
import com.dm.jauditor.util.DBUtil;
import com.dm.jauditor.util.WindowCenter;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.sql.SQLException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.event.TreeWillExpandListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellEditor;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.ExpandVetoException;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * Acts as its own expansion, editor, mouse and selection listener, so every event handler reads
 * and writes the same current-node fields below.
 */
public class MainTree extends JTree implements TreeWillExpandListener, CellEditorListener, MouseListener,
		TreeSelectionListener {
	private static final long serialVersionUID = 1397022739300350950L;

	/**
	 * Created once by getInstance; valueChanged and mouseClicked call through this field, so the
	 * tree must be obtained from getInstance.
	 */
	private static MainTree mainTree = null;

	/**
	 * Set only by the first getInstance call; nearly every handler calls into this frame for
	 * buttons, status bar, tabbed pane and the current database.
	 */
	private static MainFrame parent = null;

	private static JPopupMenu popupMenu = null;

	/**
	 * Raised only around removeNodeFromParent in removeCurrentNodeFromParent so valueChanged
	 * ignores the selection events fired while the node is being detached.
	 */
	private boolean isNodeRemoving = false;

	/**
	 * Path whose pane was last shown; processTreeWillExpand and treeWillCollapse return early when
	 * the event path equals it, which avoids rebuilding the same pane twice.
	 */
	private TreePath lastTreePath;

	/**
	 * The path, node, object and type of the node most recently handled; each handler overwrites
	 * all four before using them, and actions read them through the getters.
	 */
	private TreePath currentTreePath;

	private DefaultMutableTreeNode consoleRootNode;

	private DefaultMutableTreeNode currentNode;

	private DefaultMutableTreeNode parentNode;

	/**
	 * Scratch fields reused by the child-building loops; nullSubNode holds the LOADING placeholder
	 * whose presence gives an unloaded node an expand handle.
	 */
	private DefaultMutableTreeNode subOfNode;

	private DefaultMutableTreeNode nullSubNode;

	private int currentNodeType;

	private Object currentObj;

	private Object lastObj;

	private DefaultTreeModel treeModel;

	private DefaultTreeCellRenderer treeRenderer;

	private DefaultTreeCellEditor treeEditor;

	private ResourceBundle res = Constant.res;

	/**
	 * True only while insertIntoParent selects a freshly added server, telling
	 * processTreeWillExpand to skip that one event instead of connecting.
	 */
	private boolean addServerUrl = false;

	/**
	 * Bound to Enter in init: toggles the selected path between expanded and collapsed, and does
	 * nothing when no row is selected.
	 */
	private Action expandAction = new AbstractAction() {
		public void actionPerformed(ActionEvent e) {
			TreePath path = getSelectionPath();
			if (path != null) {
				if (isCollapsed(path)) {
					expandPath(path);
				} else {
					collapsePath(path);
				}
			}
		}
	};

	public MainTree() {
		init();
	}

	/**
	 * The first call stores the frame, builds the tree in single-selection mode and marks the tree
	 * as the popup owner; later calls ignore the argument and return the same instance.
	 */
	public static MainTree getInstance(MainFrame _parent) {
		if (mainTree == null) {
			parent = _parent;
			mainTree = new MainTree();
			mainTree.getSelectionModel().setSelectionMode(
					TreeSelectionModel.SINGLE_TREE_SELECTION);
			Constant.POPMENU_SHOW = Constant.POPMENU_SHOW_TREE;
			popupMenu = SwingFactory.getPopupMenu(_parent.getActionHandle());
		}

		return mainTree;
	}

	/**
	 * Builds the model under a ConsoleRoot node and gives the root one placeholder child, so the
	 * first expansion of the root goes through the loading handler; the current fields start out
	 * pointing at the root.
	 */
	private void init() {
		this.addTreeWillExpandListener(this);
		this.addTreeSelectionListener(this);
		this.addMouseListener(this);

		consoleRootNode = new DefaultMutableTreeNode(new ConsoleRoot());
		treeModel = new DefaultTreeModel(consoleRootNode);
		this.setModel(treeModel);

		treeRenderer = new MainTreeCellRenderer();
		treeEditor = new MainTreeCellEditor(this, treeRenderer);
		treeEditor.addCellEditorListener(this);

		this.putClientProperty("JTree.lineStyle", "Angled");
		this.setCellRenderer(treeRenderer);
		this.setCellEditor(treeEditor);
		this.setShowsRootHandles(false);

		nullSubNode = new DefaultMutableTreeNode(Constant.LOADING);
		treeModel.insertNodeInto(nullSubNode, consoleRootNode, consoleRootNode
				.getChildCount());
		currentTreePath = new TreePath(consoleRootNode);
		currentObj = consoleRootNode.getUserObject();
		currentNode = consoleRootNode;

		// Enter is mapped only while the tree has focus, and runs expandAction.
		getInputMap(WHEN_FOCUSED).put(
				KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "Expand");
		getActionMap().put("Expand", expandAction);
	}

	// tree will expand
	@SuppressWarnings("unchecked")
	public synchronized void treeWillExpand(TreeExpansionEvent e)
			throws ExpandVetoException {
		// The finally block restores the cursor even when the expansion is vetoed, including
		// vetoes thrown from connect and canContinue's dialogs.
		setCursor(Constant.WAIT_CURSOR);
		try {
			processTreeWillExpand(e);
		} finally {
			setCursor(Constant.OLD_CURSOR);
		}
	}

	/**
	 * Configures the ServerUrl with the dialect and connects. The tree children are rebuilt from
	 * the server's own child list, so the iterator argument is replaced before use. Only a login
	 * type of 1 continues; any other is warned about, disconnected and vetoed. On SQLException the
	 * message is shown. A passwordless server vetoes; otherwise processTreeWillExpand runs again
	 * and reopens the connect dialog. Failed attempts can repeat until a connection succeeds or
	 * the dialog is cancelled.
	 */
	@SuppressWarnings( { "unused", "unchecked" })
	private void connect(TreeExpansionEvent e, Iterator childIterator,
			SQLDialect sqlDialect) throws ExpandVetoException {
		((ServerUrl) currentObj).setProperty(sqlDialect);
		try {
			((ServerUrl) currentObj).connectDB();

			JmDatabase jmDb = ((ServerUrl) currentObj).getTheJmDatabase();

			if (jmDb.getLoginType() != 1) {
				JOptionPane.showMessageDialog(parent, res
						.getString("message.login.notAuditUser"),
						"JAuditor", JOptionPane.WARNING_MESSAGE);

				jmDb.disconnect();
				throw new ExpandVetoException(e);
			}

			// Drops the placeholder before the real children are added; each child gets its own
			// placeholder so it can be loaded later.
			currentNode.removeAllChildren();
			for (childIterator = ((ServerUrl) currentObj).getChildren()
					.listIterator(); childIterator.hasNext();) {
				nullSubNode = new DefaultMutableTreeNode(Constant.LOADING);

				subOfNode = new DefaultMutableTreeNode((SimpleNode) childIterator.next());
				currentNode.add(subOfNode);
				((SimpleNode) subOfNode.getUserObject()).setParent((SimpleNode) currentNode.getUserObject());

				subOfNode.add(nullSubNode);
			}
			
			// The keyword helper receives a JDBC connection only while dmDBHasConnected is false;
			// the flag is then raised, so later connections made here leave it unchanged.
			JmDatabase currentJmDb = ((ServerUrl) currentObj).getJmDatabase();
			if (!SQLKeyWords.dmDBHasConnected) {
			    SQLKeyWords.setConnection(currentJmDb.getJdbcConnection());
			    SQLKeyWords.dmDBHasConnected = true;
			}
			parent.setCurrentJmDb(jmDb);
			parent.setAuditState(parent.getAuditFlag());
			// The server's pane was built while it was closed, so it is shown again below.
			lastTreePath = null;
		} catch (SQLException ex) {
			// The cursor is reset before the dialog because the retry below may show the connect
			// dialog again.
			setCursor(Constant.OLD_CURSOR);

			JOptionPane.showMessageDialog(parent, ex.getMessage(),
					"JAuditor", JOptionPane.WARNING_MESSAGE);

			// Only a server that needs a password retries, through the connect dialog again.
			if (!Configuration.needPassword(((DefaultMutableTreeNode) currentNode.getParent()).getUserObject().toString(), currentObj.toString())) {
				throw new ExpandVetoException(e);
			}
			processTreeWillExpand(e);
		}
	}
	
	/**
	 * Shared by real expansion and by every fireTreeWillExpand call in this class. It records and
	 * selects the event path and skips the one flagged server event. Unless canContinue refuses, a
	 * node whose SimpleNode is not yet expanded gets its children rebuilt according to its type.
	 * The frame's database, buttons and status bar are then updated, and the pane is redrawn
	 * unless the path equals lastTreePath.
	 */
	@SuppressWarnings("unchecked")
    private void processTreeWillExpand(TreeExpansionEvent e)
        throws ExpandVetoException {
		currentTreePath = e.getPath();
		// Selecting a path different from the current selection fires valueChanged before the rest
		// of this method runs.
		this.setSelectionPath(currentTreePath);
		currentNode = (DefaultMutableTreeNode) currentTreePath.getLastPathComponent();
		currentObj = currentNode.getUserObject();
		currentNodeType = ((SimpleNode) currentObj).getNodeType();
		
		// insertIntoParent sets this flag while it selects a new node of type SERVER_URL. The first
		// such event is skipped, so no connection is attempted, and the flag is cleared.
		if (addServerUrl && currentNodeType == TreeNodeType.SERVER_URL) {
			addServerUrl = false;
			return;
		}

		// A refusal from canContinue leaves the tree children untouched and skips all frame
		// updates.
		if (!canContinue()) { return; }
		
		boolean isNodeExpanded = ((SimpleNode) currentObj).isNodeExpanded();
		
		if (!isNodeExpanded) {
			// The iterator stays null for SERVER_URL nodes; connect builds its own from the
			// server's children after a successful login.
			ListIterator i = null;
			
			// server url nodes load their children only after connecting
			if (currentNodeType != TreeNodeType.SERVER_URL) {
				// The placeholder is removed before getChildren is read; if the list is null the
				// node is left with no children and nothing else is updated.
				currentNode.removeAllChildren();
				ArrayList children = ((SimpleNode) currentObj).getChildren();
				if (children == null) { return; }
				i = children.listIterator();
			}
	
			// Each case gives children one of three shapes: every child expandable with a
			// placeholder, every child a leaf, or a mix chosen by child type.
			switch (currentNodeType) {
			case TreeNodeType.CONSOLE_ROOT:
			case TreeNodeType.SERVER_GROUP:
			case TreeNodeType.PROCEDURES:
			case TreeNodeType.TABLE:
			case TreeNodeType.VIEW:
			case TreeNodeType.PROCEDURE:
			case TreeNodeType.USER:
			case TreeNodeType.DATABASES:
			case TreeNodeType.DATABASE:
			case TreeNodeType.SCHEMA:
			    while(i.hasNext()) {
			        nullSubNode = new DefaultMutableTreeNode(Constant.LOADING);
			        SimpleNode childNode = (SimpleNode) i.next();
	                subOfNode = new DefaultMutableTreeNode(childNode);
	                // Children of types PROCEDURE and ONLINEBAK are added as leaves.
	                if (childNode.getNodeType() != TreeNodeType.PROCEDURE && 
	                    childNode.getNodeType() != TreeNodeType.ONLINEBAK) {
	                    subOfNode.add(nullSubNode);
	                }
	                currentNode.add(subOfNode);
	                
	                ((SimpleNode) (subOfNode.getUserObject())).setParent(((SimpleNode) currentNode.getUserObject()));
			    }
			    break;
			// Any connection held by the frame's current database is closed before the next server
			// connects.
			case TreeNodeType.SERVER_URL:
				boolean isConnect = false;
				if (parent.getCurrentJmDb() != null) {
					isConnect = parent.getCurrentJmDb().isConnected();
				}
				if (isConnect) {
					parent.getCurrentJmDb().disconnect();
				}
				// Configuration identifies a server by its group name plus its own name, so the
				// group is read from the parent tree node.
				String groupName = ((DefaultMutableTreeNode) currentNode.getParent()).getUserObject().toString();
				String serverName = currentObj.toString();
				SQLDialect sqlDialect = Configuration.getSQLDialect(groupName, serverName);
				
				// A null dialect means the stored configuration for this server could not be read,
				// so the expansion is vetoed after a warning.
				if (sqlDialect == null) {
					setCursor(Constant.OLD_CURSOR);
	
					JOptionPane.showMessageDialog(parent,
							res.getString("error.configure.read"),
							"JAuditor", JOptionPane.WARNING_MESSAGE);
	
					throw new ExpandVetoException(e);
				}
	
				// Servers without a stored password requirement connect straight away with the
				// stored dialect.
				if (!Configuration.needPassword(groupName, serverName)) {
					connect(e, i, sqlDialect);
					break;
				}
	
				ConnectDialog conDlg = new ConnectDialog(parent, new StringBuffer()
						.append(res.getString("message.connect.to")).append(" ").append(
								currentObj.toString())
						.toString(), sqlDialect, true);

				WindowCenter.centerWindow(conDlg);
				setCursor(Constant.OLD_CURSOR);
				conDlg.show();
	
				// The dialog's user name, password and user type are copied into the dialect
				// before connecting; cancelling vetoes the expansion, leaving the server's
				// children untouched.
				if (conDlg.isOK()) {
					sqlDialect.setUsername(conDlg.getUserName());
					sqlDialect.setPassword(conDlg.getUserPwd());
					sqlDialect.setUserType(conDlg.getUserType());
					connect(e, i, sqlDialect);
				} else {
					setCursor(Constant.OLD_CURSOR);
					throw new ExpandVetoException(e);
				}
				break;
			// These container types list objects that never expand, so their children get no
			// placeholder.
			case TreeNodeType.TABLES:
			case TreeNodeType.VIEWS:
			case TreeNodeType.USERS:
			case TreeNodeType.SEQUENCES:
			case TreeNodeType.DISABLED_USERS:
				while (i.hasNext()) {
					subOfNode = new DefaultMutableTreeNode((SimpleNode) i.next());
					currentNode.add(subOfNode);

					((SimpleNode) (subOfNode.getUserObject())).setParent(((SimpleNode) currentNode.getUserObject()));
				}
				break;
			case TreeNodeType.SCHEMAS:
			    // The children get placeholders only when this node's own parent is of type DATABASE.
			    // Otherwise they are leaves. The same rule applies to type LOGINS below.
			    if (((SimpleNode) currentObj).getParent().getNodeType() == TreeNodeType.DATABASE) {  
			        while(i.hasNext()) {
			            nullSubNode = new DefaultMutableTreeNode(Constant.LOADING);
			            subOfNode = new DefaultMutableTreeNode((SimpleNode)i.next());
			            subOfNode.add(nullSubNode);
			            currentNode.add(subOfNode);
			            
			            ((SimpleNode)(subOfNode.getUserObject())).setParent(((SimpleNode) currentNode.getUserObject())); 
			        }
			    } else {
			        while(i.hasNext()) {
			            subOfNode = new DefaultMutableTreeNode((SimpleNode) i.next());
			            currentNode.add(subOfNode);
			           
			            ((SimpleNode)(subOfNode.getUserObject())).setParent(((SimpleNode) currentNode.getUserObject()));
			        }
			    }
			    break;
			case TreeNodeType.PASSWORD_MANAGEMENT:
			    while(i.hasNext()) {
			    	SimpleNode tmpNode = (SimpleNode) i.next();

					// Only children of type DISABLED_USERS stay expandable; the others are leaves. Type
					// AUDITANALYSIS does the same for children of type ANALYSISRULES.
					if (tmpNode.getNodeType() == TreeNodeType.DISABLED_USERS) {
						nullSubNode = new DefaultMutableTreeNode(Constant.LOADING);

						subOfNode = new DefaultMutableTreeNode(tmpNode);
						subOfNode.add(nullSubNode);
						currentNode.add(subOfNode);

						((SimpleNode) (subOfNode.getUserObject()))
								.setParent(((SimpleNode) (currentNode
										.getUserObject())));

						continue;
					}

					subOfNode = new DefaultMutableTreeNode(tmpNode);
					currentNode.add(subOfNode);

					((SimpleNode) (subOfNode.getUserObject()))
							.setParent(((SimpleNode) (currentNode
									.getUserObject())));
				}
			    break;
			case TreeNodeType.LOGINS:
			    if (((SimpleNode)currentObj).getParent().getNodeType() == TreeNodeType.DATABASE) {
			    	while (i.hasNext()) {
				        nullSubNode = new DefaultMutableTreeNode(Constant.LOADING);
				        subOfNode = new DefaultMutableTreeNode((SimpleNode) i.next());
				        subOfNode.add(nullSubNode);
				        currentNode.add(subOfNode);
				        		            
				        ((SimpleNode) subOfNode.getUserObject()).setParent((SimpleNode) currentNode.getUserObject());
			    	}
			    } else {
			    	while (i.hasNext()) {
				        subOfNode = new DefaultMutableTreeNode((SimpleNode) i.next());
				        currentNode.add(subOfNode);
			    
				        ((SimpleNode) (subOfNode.getUserObject())).setParent(((SimpleNode) currentNode.getUserObject()));
			    	}
			    }
			    break;
			case TreeNodeType.AUDITANALYSIS:
			    while(i.hasNext()) {
			    	SimpleNode tmpNode = (SimpleNode) i.next();

					if (tmpNode.getNodeType() == TreeNodeType.ANALYSISRULES) {
						nullSubNode = new DefaultMutableTreeNode(Constant.LOADING);

						subOfNode = new DefaultMutableTreeNode(tmpNode);
						subOfNode.add(nullSubNode);
						currentNode.add(subOfNode);

						((SimpleNode) (subOfNode.getUserObject()))
								.setParent(((SimpleNode) (currentNode
										.getUserObject())));

						continue;
					}

					subOfNode = new DefaultMutableTreeNode(tmpNode);
					currentNode.add(subOfNode);

					((SimpleNode) (subOfNode.getUserObject()))
							.setParent(((SimpleNode) (currentNode
									.getUserObject())));
				}
			    break;
			// Rules under a rule set are leaves.
			case TreeNodeType.ANALYSISRULES:
			    while (i.hasNext()) {
			        subOfNode = new DefaultMutableTreeNode((SimpleNode) i.next());
			        currentNode.add(subOfNode);
			    
			        ((SimpleNode) (subOfNode.getUserObject())).setParent(((SimpleNode) currentNode.getUserObject()));
			    }
			    break;
	    	// Any other type ends up with no children, because the placeholder was already removed
	    	// above.
	    	default: { }
			}
	
			// Reload tells the model's listeners that the whole subtree under currentNode changed,
			// so the view redraws the new children.
			treeModel.reload(currentNode);
		}
	
		parent.setCurrentJmDb(((SimpleNode) currentObj).getJmDatabase());
		setTreeNodeEditable();
		parent.showButtonsOfCurrentObj();
		parent.setStatusBarContents();
	
		// Expanding the node whose pane is already showing stops here, with the frame updated but
		// the pane not rebuilt.
		if (currentTreePath.equals(lastTreePath)) {
			setCursor(Constant.OLD_CURSOR);
			return;
		}
	
		if (((SimpleNode) currentObj).isNodeExpanded()) {
			parent.getMainTabbedPane().setScrollPane();
		}
	
		parent.getMainTabbedPane().showNodePane((SimpleNode) currentObj);
		
		lastTreePath = currentTreePath;
		lastObj = currentObj;
	}

	/**
	 * A collapse counts as choosing that node: unless its path is the one already shown, the
	 * state, frame and pane are updated for it. The frame's database is switched before
	 * canContinue, so the server check applies to the collapsed node's database.
	 */
	public synchronized void treeWillCollapse(TreeExpansionEvent e)
			throws ExpandVetoException {
		currentTreePath = e.getPath();

		if (currentTreePath.equals(lastTreePath)) {
			return;
		}

		currentNode = (DefaultMutableTreeNode) (currentTreePath
				.getLastPathComponent());
		currentObj = currentNode.getUserObject();
		currentNodeType = ((SimpleNode) currentObj).getNodeType();

		parent.setCurrentJmDb(((SimpleNode) currentObj).getJmDatabase());

        if (!canContinue()) { return; }
		setTreeNodeEditable();
		parent.showButtonsOfCurrentObj();
		parent.setStatusBarContents();

		parent.getMainTabbedPane().showNodePane((SimpleNode) currentObj);

		lastTreePath = currentTreePath;
		lastObj = currentObj;
	}
	
	/**
	 * The editor leaves its edited value as the node's user object; this reads it as the new name,
	 * puts the original ServerGroup or ServerUrl back, and then validates. A path of two
	 * components (root, group) is a group; anything else reaching here is a server, since
	 * setTreeNodeEditable allows editing only at lengths 2 and 3.
	 */
	public void editingStopped(ChangeEvent e) {
		DefaultMutableTreeNode curNode = (DefaultMutableTreeNode) currentTreePath
				.getLastPathComponent();
		currentNode = curNode;

		Object newObject = curNode.getUserObject();
		Object oldObject = currentObj;

		if (currentTreePath.getPathCount() == 2) { // node=group
			String oldGroupName = oldObject.toString();
			String newGroupName = newObject.toString();

			ServerGroup serverGroup = (ServerGroup) oldObject;
			// The original object is restored before validation so the node never keeps the
			// editor's value, whichever branch follows.
			currentNode.setUserObject(serverGroup);

			// A name that is blank after trimming, such as three spaces, gets the generic error;
			// one longer than NAME_MAX_LENGTH after trimming gets the too-long message. Either way
			// the old name is put back and the node reloaded.
			if (newGroupName == null || newGroupName.trim().length() == 0 || newGroupName.trim().length() > Constant.NAME_MAX_LENGTH) {
				if (newGroupName.trim().length() > Constant.NAME_MAX_LENGTH) {
					Object[] args = { res.getString("message.server.group"), String.valueOf(Constant.NAME_MAX_LENGTH) };
					MessageFormat form = new MessageFormat(res.getString("message.name.tooLong"));
					JOptionPane.showMessageDialog(parent, form.format(args), res.getString("Common.error"),
							JOptionPane.ERROR_MESSAGE);
				} else {
					JOptionPane.showMessageDialog(parent, res.getString("error.Configure.name"), 
						res.getString("Common.error"), JOptionPane.ERROR_MESSAGE);
				}
				serverGroup.setGroupName(oldGroupName);
				treeModel.reload(currentNode);
			} else {
				serverGroup.setGroupName(newGroupName);
				// An unchanged name skips the Configuration call; a failed rename reverts the
				// object and the display.
				if (!oldGroupName.equals(newGroupName)) {
					try {
						Configuration.renameGroup(oldGroupName, newGroupName);
					} catch (DmException ex) {
						JOptionPane.showMessageDialog(parent, ex.getMessage(),
								"JAuditor", JOptionPane.WARNING_MESSAGE);

						serverGroup.setGroupName(oldGroupName);
						treeModel.reload(currentNode);
					}
				}
			}
		} else { // node=server
			String oldServerName = oldObject.toString();
			String newServerName = newObject.toString();

			ServerUrl serverUrl = (ServerUrl) oldObject;
			currentNode.setUserObject(serverUrl);

			if (newServerName == null || newServerName.trim().length() == 0 || newServerName.trim().length() > Constant.NAME_MAX_LENGTH) {
				if (newServerName.trim().length() > Constant.NAME_MAX_LENGTH) {
					Object[] args = { res.getString("string.configure.text"), String.valueOf(Constant.NAME_MAX_LENGTH) };
					MessageFormat form = new MessageFormat(res.getString("message.name.tooLong"));
					JOptionPane.showMessageDialog(parent, form.format(args), res.getString("Common.error"),
							JOptionPane.ERROR_MESSAGE);
				} else {
					JOptionPane.showMessageDialog(parent,
							res.getString("error.Configure.name"),
							res.getString("Common.error"),
							JOptionPane.ERROR_MESSAGE);
				}
				serverUrl.setServerName(oldServerName);
				treeModel.reload(currentNode);
			} else {
				serverUrl.setServerName(newServerName);
				if (!oldServerName.equals(newServerName)) {
					try {
						// Servers are renamed within their group, whose name comes from the parent
						// tree node.
						Configuration.renameServer(((DefaultMutableTreeNode) curNode.getParent()).getUserObject().toString(), oldServerName, newServerName);
					} catch (DmException ex) {
						JOptionPane.showMessageDialog(parent, ex.getMessage(), "JAuditor",
								JOptionPane.WARNING_MESSAGE);

						serverUrl.setServerName(oldServerName);
						treeModel.reload(currentNode);
					}
				}
			}
		}// end node=server
	}
	
	// cancel Editing
	public void editingCanceled(ChangeEvent e) {

	}

	// set tree editable
	public void setTreeNodeEditable() {
		
		// Only groups and not-yet-expanded servers are editable. For example, path [root, group]
		// has length 2 and is editable, [root, group, server] is editable only while the server is
		// unexpanded, and [root] or [root, group, server, tables] is not.
		int pathCount = getCurrentTreePathLength();
		if(pathCount > 3 || pathCount == 1) {
			setEditable(false);
			return;
		}
		
		boolean isEditable = false;
			
		if(pathCount == 3 && !((SimpleNode)currentObj).isNodeExpanded()) {
			isEditable = true;
		}
		else if(pathCount == 2) {
			isEditable = true;
		}
		
		setEditable(isEditable);
	}

	/**
	 * Selection events are ignored while a node is being removed. Otherwise the current state and
	 * the frame's database follow the new path, and canContinue may stop the update.
	 */
	public void valueChanged(TreeSelectionEvent e) {
		if (isNodeRemoving) { return; }
		currentTreePath = e.getPath();
		currentNode = (DefaultMutableTreeNode) currentTreePath.getLastPathComponent();
		currentObj = currentNode.getUserObject();
		currentNodeType = ((SimpleNode) currentObj).getNodeType();

		parent.setCurrentJmDb(((SimpleNode) currentObj).getJmDatabase());
		
		if (!canContinue()) { return; }

		setCursor(Constant.WAIT_CURSOR);

		//refresh mainTree instance
		mainTree.setCurrentTreePath(currentTreePath);

		int nodeType = getCurrentNodeType();

		// Selecting a node whose children are not loaded runs the expansion handler, which builds
		// the children and updates the pane. The path is not visually expanded. Server nodes (type
		// SERVER_URL) are excluded so that a selection never opens a connection.
		if (!((SimpleNode) currentObj).isNodeExpanded() && (nodeType != TreeNodeType.SERVER_URL)) {
			// The expansion handler restores the cursor in its finally block, so returning here
			// does not leave the wait cursor up; on a veto the message is shown and the ordinary
			// update below runs instead.
			try {
				fireTreeWillExpand(currentTreePath);
				return;
			} catch (ExpandVetoException ex) {
				JOptionPane.showMessageDialog(parent, ex.getMessage(),
						"JAuditor", JOptionPane.WARNING_MESSAGE);
			}
		}

		setTreeNodeEditable();
		parent.showButtonsOfCurrentObj();
		parent.setStatusBarContents();

		if (((SimpleNode) currentObj).isNodeExpanded()) {
			parent.getMainTabbedPane().setScrollPane();
		}

		parent.getMainTabbedPane().showNodePane((SimpleNode) currentObj);

		// Recording the path here makes a following expansion of the same node skip rebuilding its
		// pane.
		lastTreePath = currentTreePath;
		lastObj = currentObj;
		
		setCursor(Constant.OLD_CURSOR);
	}

	/**
	 * 如果数据库没有启动, 重置树节点对象、按钮、菜单等
	 * 如果数据库连接有问题, 重置数据库链接和对象
	 */
	private boolean canContinue() {
		// Acts only when DBUtil reports that the frame's current database's server is not started
		// and the current path is deeper than three components. Component 2 of [root, group,
		// server, ...] is the server node. A server node with fewer than two children returns
		// false without prompting.
		if (!DBUtil.isServerStart(parent.getCurrentJmDb())) {
			TreePath tp = getCurrentTreePath();
			if (tp.getPathCount() > 3) {
				DefaultMutableTreeNode siteNode = (DefaultMutableTreeNode) tp.getPathComponent(2);
				if (siteNode.getChildCount() < 2) { 
					return false; 
				}
				// The dialog's default button is No.
				String[] option = { res.getString("Common.YES"),
						res.getString("Common.NO") };
				int result = JOptionPane.showOptionDialog(parent, Constant.res
						.getString("message.server.notStart"),
						"JAuditor", JOptionPane.DEFAULT_OPTION,
						JOptionPane.INFORMATION_MESSAGE, null, option, option[1]);
				// Any answer but Yes, including closing the dialog, resets the server to a single
				// placeholder and refreshes its object. The server is collapsed with this listener
				// detached so no expand or collapse handler runs. Its pane is then shown.
				if (result != JOptionPane.YES_OPTION) {
					siteNode.removeAllChildren();
					siteNode.add(new DefaultMutableTreeNode("loading..."));
					SimpleNode site = (SimpleNode) siteNode.getUserObject();
					site.refresh();
					treeModel.reload(siteNode);
					
					try {
					    removeTreeWillExpandListener(this);
					    collapsePath(new TreePath(siteNode.getPath()));
					} finally {
					    addTreeWillExpandListener(this);
					}
					
					parent.getMainTabbedPane().showNodePane((SimpleNode) siteNode.getUserObject());
					return false;
				}
				
				// On Yes the old connection is closed before the server reconnects; a failed
				// reconnect gets the same reset as No.
				if (parent.getCurrentJmDb() != null) {
				    parent.getCurrentJmDb().disconnect();
				}
				
				try {
					((ServerUrl) siteNode.getUserObject()).connectDB();
				} catch (SQLException ex) {
					JOptionPane.showMessageDialog(parent, ex.getMessage(),
							"JAuditor", JOptionPane.WARNING_MESSAGE);
					siteNode.removeAllChildren();
					siteNode.add(new DefaultMutableTreeNode("loading..."));
					SimpleNode site = (SimpleNode) siteNode.getUserObject();
					site.refresh();
					treeModel.reload(siteNode);
					
					try {
					    removeTreeWillExpandListener(this);
					    collapsePath(new TreePath(siteNode.getPath()));
					} finally {
					    addTreeWillExpandListener(this);
					}
					
					parent.getMainTabbedPane().showNodePane((SimpleNode) siteNode.getUserObject());
					return false;
				}
				
				// After a successful reconnect the new database is set on the frame and on every
				// object in the server's subtree, and true lets the caller carry on.
				JmDatabase jmDb = ((ServerUrl) siteNode.getUserObject()).getJmDatabase();
				parent.setCurrentJmDb(jmDb);
				resetJmDatabase(siteNode, jmDb);
				parent.getMainTabbedPane().showNodePane((SimpleNode) currentObj);
			}
		}
		return true;
	}
	
	/**
	 * Walks the tree nodes depth-first, setting the database on each SimpleNode user object;
	 * placeholder nodes, whose user object is not a SimpleNode, end the walk. A node whose object
	 * neither needs a refresh nor is expanded also passes the database to each object in
	 * getSubNodes2, skipping a null list.
	 */
	@SuppressWarnings("unchecked")
    private void resetJmDatabase(DefaultMutableTreeNode treeNode, JmDatabase jmDb) {
	    Object userObject = treeNode.getUserObject();
	    if (userObject instanceof SimpleNode) {
            ((SimpleNode) userObject).setJmDatabase(jmDb);
            
            Enumeration enu = treeNode.children();
            while (enu.hasMoreElements()) {
                DefaultMutableTreeNode node = (DefaultMutableTreeNode) enu.nextElement();
                resetJmDatabase(node, jmDb);
            }
            
            if (((SimpleNode) userObject).needRefresh() || ((SimpleNode) userObject).isNodeExpanded()) {
                return;
            }
            
            List children = ((SimpleNode) userObject).getSubNodes2();
            if (children == null) { return; }
            for (int i = 0; i < children.size(); ++i) {
                ((SimpleNode) children.get(i)).setJmDatabase(jmDb);
            }
	    }
    }

	// mouseClicked
	public synchronized void mouseClicked(MouseEvent e) {
	    // Every click first runs the server check, and a click outside any row, where the row is
	    // -1, does nothing more.
	    if (!canContinue()) { return; }
		mainTree.grabFocus();

		int clickedRow = getRowForLocation(e.getX(), e.getY());

		if (clickedRow == -1) {
			return;
		}

		if (SwingUtilities.isRightMouseButton(e)) { // right mouse pressed
			Constant.POPMENU_SHOW = Constant.POPMENU_SHOW_TREE;
			// A right click selects the clicked row first, which fires valueChanged, so the menu
			// acts on that row's node.
			currentTreePath = getPathForRow(clickedRow);

			mainTree.setSelectionPath(currentTreePath);
			
			SimpleNode cur_obj = (SimpleNode) getCurrentObject();

			// RefreshAction is appended for every node except a Database object whose getHasUser
			// is false.
			List new_list = cur_obj.getActions();
			if(!(cur_obj instanceof Database) || ((Database)cur_obj).getHasUser())
				new_list.add(new RefreshAction(this));

			parent.getMainTabbedPane().showNodePane((SimpleNode) currentObj);
				
			JPopupMenu popmenu = new JPopupMenu();
			Action		item;
			
			for(Iterator iter = new_list.iterator(); iter.hasNext();) {
				item = (Action) iter.next();
				
				// Each action receives the current tree node and object as values, so it can work
				// without reading the tree's state later.
				item.putValue(BasicAction.TREE_NODE, getCurrentNode());
				item.putValue(BasicAction.TREE_OBJECT, cur_obj);
				popmenu.add(item);
			}
			
			popmenu.show(this,e.getX(),e.getY());
			return;
		}
	}

	// mouse released
	public void mouseReleased(MouseEvent e) {
	}

	public void mousePressed(MouseEvent e) {
	}

	public void mouseEntered(MouseEvent e) {
	}

	public void mouseExited(MouseEvent e) {
	}

	/**
	 * Recomputes the type from currentObj on each call, so it tracks the current object even if
	 * the cached type went stale.
	 */
	public int getCurrentNodeType() {
		currentNodeType = ((SimpleNode) currentObj).getNodeType();

		return currentNodeType;
	}

	public Object getCurrentObject() {
		return currentObj;
	}

	public Object getLastObject() {
		return lastObj;
	}

	public Object getParentObject() {
		return getParentNode().getUserObject();
	}

	public DefaultMutableTreeNode getCurrentNode() {
		return currentNode;
	}

	/**
	 * Also caches the parent in parentNode; the result is the current node's parent at the time of
	 * the call.
	 */
	public DefaultMutableTreeNode getParentNode() {
		parentNode = (DefaultMutableTreeNode) currentNode.getParent();

		return parentNode;
	}

	public TreePath getCurrentTreePath() {
		return currentTreePath;
	}

	/**
	 * A null path is ignored; otherwise the node, object and type are derived from it without
	 * changing the tree's selection.
	 */
	public void setCurrentTreePath(TreePath path) {
		if(path == null) return;
			
		currentTreePath = path;
		currentNode = (DefaultMutableTreeNode) currentTreePath.getLastPathComponent();
		currentObj = currentNode.getUserObject();
		currentNodeType = ((SimpleNode) currentObj).getNodeType();
	}

	public TreePath getLastTreePath() {
		return lastTreePath;
	}

	/**
	 * TreePath returns null here when the current path has a single component, the root.
	 */
	public TreePath getParentTreePath() {
		return currentTreePath.getParentPath();
	}

	public int getCurrentTreePathLength() {
		return currentTreePath.getPathCount();
	}

	public DefaultTreeModel getTreeModel() {
		return treeModel;
	}

	/**
	 * 树删除当前节点的一个子节点
	 * 
	 * @param index
	 */
	@SuppressWarnings("unchecked")
    public void removeChildNodeFromCurrentNode(int index) {
		// The tree node and the SimpleNode child list lose the same index, which keeps both
		// sequences aligned.
		currentNode.remove(index);
		((SimpleNode) currentObj).removeChild(index);
		
		TreePath tp = new TreePath(currentNode);
		treeModel.reload(currentNode);
		parent.getMainTabbedPane().showNodePane((SimpleNode) currentObj);

		this.setSelectionInterval(this.getMaxSelectionRow(), this.getMaxSelectionRow());
		
		// The object's table then selects the row that moved into the removed slot, or the
		// previous row if the last one was removed. With three children and index 2 removed, two
		// remain, so row 1 is selected; removing the only child, index 0, selects nothing.
		if (index >= currentNode.getChildCount()) {
		    if (index > 0) {
		        ((SimpleNode) currentObj).GetObjectsTable().setRowSelectionInterval(index - 1, index - 1);
		    }
		} else {
			((SimpleNode) currentObj).GetObjectsTable().setRowSelectionInterval(index, index);
		}
	}

	/**
	 * 树删除当前节点
	 */
	@SuppressWarnings("unchecked")
    public void removeCurrentNodeFromParent(int nodeIndex) {
		// The parent is taken before detaching, and removal suppresses valueChanged, so
		// currentTreePath still names the removed node and its parent path is pNode's path.
		DefaultMutableTreeNode pNode = getParentNode();
		((SimpleNode) pNode.getUserObject())
				.removeChild((SimpleNode) currentObj);

		isNodeRemoving = true;
		treeModel.removeNodeFromParent(currentNode);
		isNodeRemoving = false;

		TreePath parentPath = getParentTreePath();
		try {
			// Firing expansion on the parent selects it and reloads its pane. The sibling at
			// nodeIndex is then selected relative to the parent's row, assuming the siblings above
			// it are collapsed. For a parent on row 4 with child 1 of 3 removed, row 4 + 1 + 1 = 6
			// holds the child that moved to index 1. A negative nodeIndex skips this.
			fireTreeWillExpand(parentPath);
			parent.getMainTabbedPane().showNodePane((SimpleNode) pNode.getUserObject());

			if (nodeIndex >= 0) {
				if (nodeIndex >= pNode.getChildCount()) {
					this.setSelectionInterval(this.getMaxSelectionRow() + nodeIndex, this.getMaxSelectionRow() + nodeIndex);
				} else {
					this.setSelectionInterval(this.getMaxSelectionRow() + nodeIndex + 1, this.getMaxSelectionRow() + nodeIndex + 1);
				}
			}
		} catch (ExpandVetoException ex) {
			JOptionPane.showMessageDialog(parent, ex.getMessage(),
					"JAuditor", JOptionPane.WARNING_MESSAGE);
		}
	}

	/**
	 * 树插入一个子节点
	 */
	public void insertNodeInto(DefaultMutableTreeNode childNode,
			DefaultMutableTreeNode parentNode) {
		// Appends at the end of both the model and the SimpleNode children, then fires expansion
		// on the parent so the parent becomes current and its pane is rebuilt.
		treeModel.insertNodeInto(childNode, parentNode,
				parentNode.getChildCount());
		((SimpleNode) parentNode.getUserObject())
				.addChild((SimpleNode) childNode.getUserObject());

		TreePath parentPath = new TreePath(parentNode.getPath());
		try {
			fireTreeWillExpand(parentPath);
		} catch (ExpandVetoException ex) {
			JOptionPane.showMessageDialog(parent, ex.getMessage(),
					"JAuditor", JOptionPane.WARNING_MESSAGE);
		}
	}

	/**
	 * 树插入一个子节点
	 */
	public void addChildNode(DefaultMutableTreeNode childNode) {
		TreePath currentPath;
	
		// Inserts in name order under the current node. A node with no sortable name is dropped,
		// and the model and the SimpleNode get the same index. The current node then fires an
		// expansion event, the child fires one, and the child is selected.
		int index = findTableNodeIndex(childNode,currentNode);
		
		// node has no sortable name, do not insert it
		if (index == -1) {
			return;
		}

		
		treeModel.insertNodeInto(childNode, currentNode, index);
		((SimpleNode) currentNode.getUserObject())
			.insertChildAt((SimpleNode) childNode.getUserObject(),index);

		currentPath = new TreePath(currentNode.getPath());
		TreePath childPath = new TreePath(childNode.getPath());
		try {
			fireTreeWillExpand(currentPath);
			fireTreeWillExpand(new TreePath(childNode.getPath()));
			this.setSelectionPath(childPath);
		} catch (ExpandVetoException ex) {
			JOptionPane.showMessageDialog(parent, ex.getMessage(),
					"JAuditor", JOptionPane.WARNING_MESSAGE);
		}
	}
	
	/**
	 * 树插入一个子节点
	 */
	public void insertIntoParent(DefaultMutableTreeNode childNode,
			DefaultMutableTreeNode parentNode) {
		TreePath currentPath;
		
		// Same sorted insertion as addChildNode, under the given parent.
		int index = findTableNodeIndex(childNode,parentNode);
		if (index == -1) {
			return;
		}
		
		treeModel.insertNodeInto(childNode, parentNode, index);
		((SimpleNode) parentNode.getUserObject()).insertChildAt(
				(SimpleNode) childNode.getUserObject(), index);

		currentPath = new TreePath(childNode.getPath());

		// a new server url node is only selected, not expanded
		TreePath parentPath = getParentTreePath();
		int nodeType = ((SimpleNode) childNode.getUserObject()).getNodeType();
		// The flag is raised only for the duration of the selection call, and the new server is
		// never expanded here.
		if (nodeType == TreeNodeType.SERVER_URL) {
		    addServerUrl = true;
			this.setSelectionPath(currentPath);
			addServerUrl = false;
			return;
		}

		try {
			// Expands the parent and shows the child's pane. The child then gets an expansion
			// event that loads its children, followed by a collapse event that makes it the
			// current node.
			fireTreeWillExpand(parentPath);
			parent.getMainTabbedPane().showNodePane(
					(SimpleNode) childNode.getUserObject());
			fireTreeWillExpand(currentPath);
			fireTreeWillCollapse(currentPath);
		} catch (ExpandVetoException ex) {
			JOptionPane.showMessageDialog(parent, ex.getMessage(),
					"JAuditor", JOptionPane.WARNING_MESSAGE);
		}
	}

	/**
	 * 从服务器刷新当前节点
	 */
	public void refresh() {
		refresh(currentNode);
	}

	/**
	 * 从服务器刷新指定节点
	 */
	@SuppressWarnings("unchecked")
    public void refresh(DefaultMutableTreeNode treeNode) {
		// Clears the tree children and asks the object to reload itself. Collapse and expansion
		// events are then fired so the handlers rebuild the children, and expandPath shows them.
		// If a server's expansion is vetoed, a placeholder is re-added so it keeps an expand
		// handle; other vetoed nodes stay empty.
		treeNode.removeAllChildren();
		SimpleNode object = (SimpleNode) treeNode.getUserObject();
		object.refresh();

		treeModel.reload(treeNode);
		
		TreePath parentPath = new TreePath(treeNode.getPath());
		try {
			fireTreeWillCollapse(parentPath);
			fireTreeWillExpand(parentPath);
			expandPath(parentPath);

			parent.getMainTabbedPane().showNodePane((SimpleNode) currentObj);

		} catch (ExpandVetoException ex) {
			if (((SimpleNode) treeNode.getUserObject()).getNodeType() == TreeNodeType.SERVER_URL) {
				DefaultMutableTreeNode nullSubNode = new DefaultMutableTreeNode(
						Constant.LOADING);
				treeNode.add(nullSubNode);
			}
		}
	}
	
	/**
	 * Gives the name used for sorting siblings; types not listed return null, which
	 * findTableNodeIndex treats as unsortable.
	 */
	private String getNodeMainName(DefaultMutableTreeNode node) {
		
		int nodeType = ((SimpleNode)node.getUserObject()).getNodeType();
		
		switch(nodeType) {
		case TreeNodeType.SERVER_GROUP:
			return ((ServerGroup)node.getUserObject()).getGroupName();
		case TreeNodeType.SERVER_URL:
			return ((ServerUrl)node.getUserObject()).getServerName();
		case TreeNodeType.TABLE:
			return ((Table)node.getUserObject()).getTableName();
		case TreeNodeType.VIEW:
			return ((View)node.getUserObject()).getViewName();
		case TreeNodeType.PROCEDURE:
			return ((Procedure)node.getUserObject()).getProcedureName();
		case TreeNodeType.USER:	
			return ((User)node.getUserObject()).getUserName();
		case TreeNodeType.DATABASE:
			return ((Database)node.getUserObject()).toString();
		case TreeNodeType.SCHEMA:
		    return ((Schema)node.getUserObject()).getSchemaName();
		case TreeNodeType.SEQUENCE: 
			return ((Sequence)node.getUserObject()).getSequenceName();
		case TreeNodeType.LOGINS:
		    return ((Logins)node.getUserObject()).toString();
		case TreeNodeType.LOGIN:    
			return ((Login)node.getUserObject()).toString();
		case TreeNodeType.ANALYSISRULE:
			return ((com.dm.jauditor.object.AnalysisRule)node.getUserObject()).getRuleName();
		}
		
		return null;
	}
	
	/**
	 * Returns the index of the first sibling whose name sorts after the new one under
	 * String.compareTo, which compares by character code, so case matters. With siblings ACCOUNT
	 * and ORDERS, inserting CUSTOMER returns 1. Equal names go after the existing ones, unnamed
	 * siblings are skipped, and a name larger than all returns the child count.
	 */
	public int findTableNodeIndex(DefaultMutableTreeNode newNode, DefaultMutableTreeNode parentNode) {
		String newTableName = getNodeMainName(newNode);
		
		if (newTableName == null) {
			return -1;
		}
		
		for (int i = 0; i < parentNode.getChildCount(); i++) {
			DefaultMutableTreeNode node = (DefaultMutableTreeNode)parentNode.getChildAt(i);
			if (node == null) {
				continue;
			}
			String tableName = getNodeMainName(node);
			if (tableName == null) {
				continue;
			}
			if (tableName.compareTo(newTableName) > 0) {
				return i;
			}
		}
		
		return parentNode.getChildCount();
	}
	
    /**
     * Context-menu action that refreshes whatever node is current on the tree, which mouseClicked
     * sets to the clicked row before showing the menu.
     */
    public static class RefreshAction extends BasicAction {
        private final MainTree tree;

        public RefreshAction(MainTree tree) {
            this.tree = tree;
            putValue(NAME, REFRESH_ACTION);

            // Use Function Key F5
            putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_F5, 0));
        }

        public void actionPerformed(ActionEvent e) {
            tree.refresh();
        }
    }
}
