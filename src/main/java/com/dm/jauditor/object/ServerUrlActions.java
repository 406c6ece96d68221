/*
 * Builds the Swing actions offered for one server node in the main tree and runs the operations
 * behind them: adding, deleting, renaming, connecting and disconnecting a server. getActions
 * returns the action list and also replaces the key listener on the shared main tree, so menu
 * items and keyboard shortcuts reach the same five methods. Each operation first reads the tree's
 * current object and returns early when that is a different ServerUrl, so only the factory of the
 * selected server acts. State is shared through BasicAction.mainFrame, the global
 * Constant.ACTION_IS_RUNNNING flag and the parent node's selectSubNode list, which dropSite
 * consumes and clears.
 */
package com.dm.jauditor.object;

import com.dm.JmDatabase;
import com.dm.jauditor.Constant;
import com.dm.jauditor.DmException;
import com.dm.jauditor.action.BasicAction;
import com.dm.jauditor.action.handle.ActionHandle;
import com.dm.jauditor.cfg.Configuration;
import com.dm.jauditor.dialog.ConfigureServerDialog;
import com.dm.jauditor.dialog.NetConfigDialog;
import com.dm.jauditor.dialog.OptionDialog;
import com.dm.jauditor.tree.MainTree;
import com.dm.jauditor.util.ExceptionTracer;
import com.dm.jauditor.util.WindowCenter;

import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.LinkedList;
import java.util.List;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.Action;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * The factory of the actions on ServerUrl.
 *
 */
public class ServerUrlActions extends ActionFactory {
    private ResourceBundle res = Constant.res ;

    /**
     * The stored node is what every operation compares against the tree's current object.
     */
    public ServerUrlActions(ServerUrl serverUrl) {
        node = serverUrl;
    }

    /**
     * Returns a list of actions.
     */
    public List getActions(SimpleNode node) {
        List list = new LinkedList();
        list.add(new AddSiteAction(this));
        list.add(new DelSiteAction(this));
        list.add(new RenameSiteAction(this));
        list.add(new NetConfigAction(this));
        // For a ServerUrl, getJmDatabase returns null until the node is expanded, so a server that
        // was never expanded, or was refreshed by disconnectDB, is offered Connect rather than
        // Disconnect.
        if(node.getJmDatabase() != null && node.getJmDatabase().isConnected()){
            list.add(new DisconnectSiteAction(this));
        }else{
            list.add(new ConnectSiteAction(this));
        }
        // Delete old Key_Listener
       
        BasicAction.mainFrame.getMainTree().removeKeyListener(keyListener);
        // Create a new KeyListener.
        keyListener = new KeyAdapter() {
            // Each getActions call removes the previous listener before adding this one, so
            // building the menu repeatedly does not stack listeners that would run one shortcut
            // several times.
            public void keyPressed(KeyEvent e) {
                // When shortcut is running, return.
                if (Constant.ACTION_IS_RUNNNING) {
                    // A global re-entry guard: a key pressed while another shortcut is still
                    // running is dropped, not queued.
                    return;
                }
                Constant.ACTION_IS_RUNNNING = true;

                // Ctrl shortcuts compare getModifiersEx for equality with CTRL_DOWN_MASK, so
                // Ctrl+Shift+N and similar combinations fall through unhandled, while Delete and
                // F5 ignore modifiers.
                try {
                // Execute shortcut.
                if (e.getKeyCode() == KeyEvent.VK_DELETE) {
                    // Uses Delete key.
                    dropSite();
                    // Consuming the event keeps other listeners on the tree from acting on the
                    // same key.
                    e.consume();
                } else if (e.getKeyCode() == KeyEvent.VK_N && e.getModifiersEx() == InputEvent.CTRL_DOWN_MASK) {
                    // Uses Ctrl+N to create site.
                    addSite();
                    e.consume();
                } else if (e.getKeyCode() == KeyEvent.VK_E && e.getModifiersEx() == InputEvent.CTRL_DOWN_MASK) {
                    // Uses Ctrl+E to edit site.
                    editSite();
                    e.consume();
                } else if (e.getKeyCode() == KeyEvent.VK_C && e.getModifiersEx() == InputEvent.CTRL_DOWN_MASK) {
                    // Uses Ctrl+C to connect website.
                    connectSite();
                    e.consume();
                } else if (e.getKeyCode() == KeyEvent.VK_D && e.getModifiersEx() == InputEvent.CTRL_DOWN_MASK) {
                    // Uses Ctrl+D to disconnect website.
                    disconnectSite();
                    e.consume();
                } else if (e.getKeyCode() == KeyEvent.VK_F5) {
                    // Uses F5 to refresh the tree.
                    BasicAction.mainFrame.getMainTree().refresh();
                    // F5 refreshes the whole main tree, not only this server.
                    e.consume();
                }

                } finally {
                    // Waiting for another action.
                    Constant.ACTION_IS_RUNNNING = false;
                }
            }
        };

        // The flag is cleared in finally, so an exception thrown by a handler does not block every
        // later shortcut.
        BasicAction.mainFrame.getMainTree().addKeyListener(keyListener);
        return list;
    }

    /**
     * Create a new server.
     */
    public void addSite() {
        SimpleNode curNode        = ((SimpleNode)BasicAction.mainFrame.getMainTree().getCurrentObject());

        // Check the context menu of tree is server or webiste menu.
        if (curNode instanceof ServerUrl) {
            if (!curNode.equals(node)) {
                return ;
            }
        }
        // A SERVER_GROUP node names the group itself; any other node takes its tree parent's name,
        // so with the menu opened on server "s1" inside group "g" the new server is registered
        // under "g".
        int currentNodeType = curNode.getNodeType();
        // Get the group name.
        String groupName = (currentNodeType == TreeNodeType.SERVER_GROUP) ? 
        curNode.toString() : BasicAction.mainFrame.getMainTree().getParentObject().toString();

        ConfigureServerDialog dlg = new ConfigureServerDialog(BasicAction.mainFrame, res.getString("string.site.add"), true);
        try {
            // An error while preparing the dialog is ignored and the dialog is still shown.
            dlg.setParameter(ConfigureServerDialog.REGISTER_SERVER, groupName, null);
        } catch (DmException ex) {}

        WindowCenter.centerWindow(dlg);
        dlg.show();
        if (!dlg.isOK()) {
            return ;
        }

        String serverName = dlg.getServer();
        // A name such as "   " trims to length 0, so nothing is added to the tree.
        if (serverName == null || serverName.trim().length() == 0) {
            return;
        }

        // Generate ServerUrl.
        ServerUrl svrUrl = new ServerUrl(serverName);
        // Generates ServerUrl's DesktopTreeNode.
        DefaultMutableTreeNode newServerNode = new DefaultMutableTreeNode(svrUrl);
        // Generate a special node for ServerUrl.
        DefaultMutableTreeNode nullSubNode = new DefaultMutableTreeNode(com.dm.jauditor.Constant.LOADING);
        // Add special node.
        newServerNode.add(nullSubNode);
        // If context menu type is ServerUrl, it will append to the parent node.
        if (curNode.getNodeType() == TreeNodeType.SERVER_URL) {
            // The new node carries one LOADING child so it has a child before any connection
            // exists; from a server node it is inserted into that server's parent, otherwise added
            // under the selected group.
            BasicAction.mainFrame.getMainTree().insertIntoParent(newServerNode, BasicAction.mainFrame.getMainTree().getParentNode());
        } else {
            // If context menu type is RootGroup/ServerGroup, it will append to destination node.
            BasicAction.mainFrame.getMainTree().addChildNode(newServerNode);
        }
    }

    /**
     * Deletes the server.
     */
    public void dropSite() {

        SimpleNode curNode         = ((SimpleNode)BasicAction.mainFrame.getMainTree().getCurrentObject());

        // Check the context menu of tree is server or webiste menu.
        if (curNode instanceof ServerUrl && !curNode.equals(node)) {
            return ;
        }

        // getParent throws UnsupportedOperationException when no parent was set.
        SimpleNode parentNode       = node.getParent();
        Vector childVector          = parentNode.selectSubNode;
        // Without a multi-selection in the parent's pane, or with a server selected in the tree
        // (the pane's rows were picked earlier), only this node is deleted.
        if(curNode instanceof ServerUrl || null == childVector || 0  == childVector.size()){
            // A new vector is built so the parent's selection list is not mutated by adding this
            // node; the finally block clears that list anyway.
            childVector = new Vector();
            childVector.add(node);
        }

        String message = res.getString("string.site.delete");
        // The plural confirmation text is used only when more than one server will be removed.
        if (childVector.size() > 1) {
            message = res.getString("message.action.dropSeleteSite");
        }
        OptionDialog dlg = new OptionDialog(BasicAction.mainFrame, res.getString("message.action.dropRole"), message);
        WindowCenter.centerWindow(dlg);
        dlg.show();

        // Any answer other than OK cancels with nothing changed.
        if (dlg.getSelectType() != OptionDialog.OK_SELECT) {
            return ;
        }
        
       
        try{
        // Per server the order is disconnect, remove from the configuration, set deleteFlag, then
        // remove from the tree; the connection is closed before the entry disappears.
        for(int i=0; i<childVector.size(); i++) {
            // Every selected entry is cast to ServerUrl; a ClassCastException is caught by the
            // outer catch and ends the loop.
            ServerUrl childServer = (ServerUrl)childVector.get(i);
      
            // Only an expanded server returns a connection here, so a collapsed server is not
            // disconnected.
            JmDatabase jmDatabase = childServer.getJmDatabase() ;
            if(jmDatabase != null){
                jmDatabase.disconnect() ;
            }  
            try {
            	Configuration.removeServer(parentNode.toString(), childServer.toString());
            } catch (DmException ex) {
                ExceptionTracer.traceException(BasicAction.mainFrame, ex, getClass().getName());
                // A configuration failure is reported and stops the loop: servers already handled
                // stay removed, later ones remain untouched.
                break ;
            }
            // Mark the server as deleted.
            childServer.deleteFlag = true;

            // With a server selected in the tree the index is looked up among the parent's
            // children, otherwise among the selected group's children; -1 skips removal from the
            // tree.
            int nodeIndex =  -1;
            if (curNode instanceof ServerUrl) {
                nodeIndex = parentNode.GetIndex(childServer);
            } else {
                nodeIndex = curNode.GetIndex(childServer);
            }
            if (nodeIndex >= 0 ) {
                if (Constant.POPMENU_SHOW == Constant.POPMENU_SHOW_PANEL) {
                    BasicAction.mainFrame.getMainTree().removeChildNodeFromCurrentNode(nodeIndex);
                } else {
                    BasicAction.mainFrame.getMainTree().removeCurrentNodeFromParent(nodeIndex);
                }
            }

        }
        }catch( Exception e) {
            ExceptionTracer.traceException(BasicAction.mainFrame, e, getClass().getName());
        }finally {

            // Runs on success, failure and break alike, so the multi-selection never carries over
            // to the next delete.
            parentNode.selectSubNode.clear() ;
            MainTree mainTree = BasicAction.mainFrame.getMainTree() ;
            if (curNode instanceof ServerUrl) {
                // A server selected in the tree refreshes its parent tree node; a group selection
                // refreshes the whole tree.
                mainTree.refresh(mainTree.getParentNode()) ;
            }else {
                mainTree.refresh() ;
            }
        }
        
    }

    /**
     * Edits the server.
     */
    public void editSite() {
        SimpleNode curNode = ((SimpleNode)BasicAction.mainFrame.getMainTree().getCurrentObject());

        // Check the context menu of tree is server or webiste menu.
        if (curNode instanceof ServerUrl) {
            if (!curNode.equals(node)) {
                return ;
            }
        }

        // Gets the group name.
        String groupName    = BasicAction.mainFrame.getMainTree().getParentObject().toString();
        // Gets the server name.
        String oldServerName     = node.toString();
        ServerUrl oldServer = (ServerUrl)node;

        ConfigureServerDialog dlg = new ConfigureServerDialog(BasicAction.mainFrame, res.getString("string.site.rename"), true);
        try {
            // In edit mode the dialog receives the old name; a DmException is shown as a warning
            // and the rename is abandoned.
            dlg.setParameter(ConfigureServerDialog.EDIT_SERVER, groupName, oldServerName);
        } catch (DmException ex) {
            JOptionPane.showMessageDialog(BasicAction.mainFrame, ex.getMessage(), "jauditor", JOptionPane.WARNING_MESSAGE);
            return ;
        }

        WindowCenter.centerWindow(dlg);
        dlg.show();
        if (!dlg.isOK()) {
            return ;
        }

        String newServerName = dlg.getServer();
        DefaultMutableTreeNode oldSerevrNode = BasicAction.mainFrame.getMainTree().getCurrentNode();
        // toString returns serverName, so nodeChanged is needed for the tree to redraw the label
        // with the new name.
        oldServer.setServerName(newServerName);
        BasicAction.mainFrame.getMainTree().getTreeModel().nodeChanged(oldSerevrNode);

        // isConnected reports the expanded state, not a live check of the connection.
        boolean isConnected = ((ServerUrl)node).isConnected();
        if (isConnected) {
            int confirm = JOptionPane.showConfirmDialog(BasicAction.mainFrame, res.getString("string.disconnect.info"), "JAuditor", JOptionPane.YES_NO_OPTION);
            // If user chooose only Yes option, then disconnect the database.
            if (confirm == JOptionPane.YES_OPTION) {
                ActionHandle actionHandle = BasicAction.mainFrame.getActionHandle();
                // On Yes the registered "Disconnect" action runs through the action handle; on No
                // the connection stays open under the new name.
                actionHandle.getAction("Disconnect").execute(BasicAction.mainFrame, actionHandle);
            }
        }
    }

    /**
     * Connect to Database.
     */
    public void connectSite() {
        SimpleNode curNode = ((SimpleNode)BasicAction.mainFrame.getMainTree().getCurrentObject());

        // Check the context menu of tree is server or webiste menu.
        if (curNode instanceof ServerUrl) {
            if (!curNode.equals(node)) {
                return ;
            }
        }

        // No connection is opened here directly; the method only expands the current tree path and
        // leaves the rest to the tree's expansion handling.
        BasicAction.mainFrame.getMainTree().expandPath(BasicAction.mainFrame.getMainTree().getCurrentTreePath());
    }

    /**
     * Disconnects from Database.
     */
    public void disconnectSite() {
        SimpleNode curNode = ((SimpleNode)BasicAction.mainFrame.getMainTree().getCurrentObject());

        if (curNode instanceof ServerUrl) {
            if (!curNode.equals(node)) {
                return ;
            }
        }

        // Both cursors are reset before disconnecting, so a busy cursor does not remain after the
        // node closes.
        BasicAction.mainFrame.getMainTabbedPane().setCursor(Constant.OLD_CURSOR);
        BasicAction.mainFrame.getMainTree().setCursor(Constant.OLD_CURSOR);
        ((ServerUrl)node).disconnectDB();

        // The path is collapsed only when expanded, since disconnectDB has already marked the node
        // as not expanded.
        if (!BasicAction.mainFrame.getMainTree().isCollapsed(BasicAction.mainFrame.getMainTree().getCurrentTreePath())) {
            BasicAction.mainFrame.getMainTree().collapsePath(BasicAction.mainFrame.getMainTree().getCurrentTreePath());
        }
        // Sets CurrentJmDb as null, disables the event about disconnection. 
        BasicAction.mainFrame.setCurrentJmDb(null);
        // After disconnectDB the node is no longer expanded, so its information pane is built with
        // an empty table.
        BasicAction.mainFrame.getMainTabbedPane().showNodePane(node);
        // Shows the buttons when closing occurs.
        BasicAction.mainFrame.showButtonsOfCurrentObj();
        // Sets the status bar.
        BasicAction.mainFrame.setStatusBarContents();
        // Sets treenode can edit.
        BasicAction.mainFrame.getMainTree().setTreeNodeEditable();
        // Sets tabbed pane can use.
        BasicAction.mainFrame.getMainTabbedPane().setLastSelectedPane(0);
        // Sets Mouse show status. 
        BasicAction.mainFrame.setCursor(Constant.OLD_CURSOR);
    }

    /**
     * Each nested action holds the factory and delegates to one of its methods; the accelerators
     * mirror the shortcuts handled by the key listener.
     */
    public static class AddSiteAction extends BasicAction {

        private final ServerUrlActions actions;

        public AddSiteAction(ServerUrlActions actions) {
            this.actions = actions;
            putValue(Action.NAME, ADD_SITE_ACTION);
            putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_N, InputEvent.CTRL_DOWN_MASK));
        }

        public void actionPerformed(ActionEvent e) {
            actions.addSite();
        }
    }

    public static class DelSiteAction extends BasicAction {

        private final ServerUrlActions actions;

        public DelSiteAction(ServerUrlActions actions) {
            this.actions = actions;
            putValue(Action.NAME, DEL_SITE_ACTION);
            // The Delete accelerator is built from its key name, with no modifier.
            putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke("DELETE"));
        }

        public void actionPerformed(ActionEvent e) {
            actions.dropSite();
        }
    }

    public static class RenameSiteAction extends BasicAction {
        private final ServerUrlActions actions;

        public RenameSiteAction(ServerUrlActions actions) {
            this.actions = actions;
            putValue(Action.NAME, RENAME_SITE_ACTION);
            putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_E, InputEvent.CTRL_DOWN_MASK));
        }

        public void actionPerformed(ActionEvent e) {
            actions.editSite();
        }
    }

    public static class ConnectSiteAction extends BasicAction {
        private final ServerUrlActions actions;

        public ConnectSiteAction(ServerUrlActions actions) {
            this.actions = actions;
            putValue(Action.NAME, CONNECT_ACTION);
            putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_C, InputEvent.CTRL_DOWN_MASK));
        }

        public void actionPerformed(ActionEvent e) {
            actions.connectSite();
        }
    }

    public static class DisconnectSiteAction extends BasicAction {
        private final ServerUrlActions actions;

        public DisconnectSiteAction(ServerUrlActions actions) {
            this.actions = actions;
            putValue(Action.NAME, DISCONNECT_ACTION);
            putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_D, InputEvent.CTRL_DOWN_MASK));
        }
        public void actionPerformed(ActionEvent e) {
            actions.disconnectSite();
        }
    }

    /**
     * This action has no accelerator and no matching case in the key listener.
     */
    public static class NetConfigAction extends BasicAction {
        private final ServerUrlActions actions;
        public NetConfigAction(ServerUrlActions actions) {
            this.actions = actions;
            putValue(Action.NAME, NET_CONFIG_ACTION);
        }
        public void actionPerformed(ActionEvent e) {
            SimpleNode obj = (SimpleNode)getValue(TREE_OBJECT);
            // The static nested class reads the factory's private res through its actions
            // reference.
            NetConfigDialog dlg = new NetConfigDialog(mainFrame, actions.res.getString("message.action.netConfig"), true);
            WindowCenter.centerWindow(dlg);
            dlg.show();
            dlg = null;
        }
    }
}
