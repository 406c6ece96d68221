/*
 * Supplies the actions for a server group node in the main tree: adding, deleting and renaming
 * groups, and adding, deleting, renaming, connecting and disconnecting sites. getActions builds
 * the popup action list for the current menu mode and installs a tree key listener that maps
 * shortcuts to the same methods. Each public operation first reads the tree's current object and
 * compares it with this factory's group. It then shows a modal dialog, updates Configuration where
 * it does so, and edits the Swing tree through BasicAction.mainFrame's MainTree. The site
 * operations take their target from node.selectSubNode.get(0), so a site must already be selected
 * in the group's pane.
 */
package com.dm.jauditor.object;

import com.dm.jauditor.Constant;
import com.dm.jauditor.DmException;
import com.dm.jauditor.action.BasicAction;
import com.dm.jauditor.cfg.Configuration;
import com.dm.jauditor.dialog.ConfigureServerDialog;
import com.dm.jauditor.dialog.CreateServerGroupDialog;
import com.dm.jauditor.dialog.OptionDialog;
import com.dm.jauditor.tree.MainTree;
import com.dm.jauditor.util.ExceptionTracer;
import com.dm.jauditor.util.WindowCenter;

import java.awt.event.ActionEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.text.MessageFormat;
import java.util.LinkedList;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.JOptionPane;
import javax.swing.KeyStroke;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * 服务器组动作类，包含增、删、改服务器组，增、删、改服务器的动作。
 */
public class ServerGroupActions extends ActionFactory {

    /**
     * Dialog titles and messages are looked up in this bundle, which is shared through
     * Constant.res.
     */
    private ResourceBundle res = Constant.res;

    /**
     * Stores the group as node, which every operation compares with the tree's current selection
     * and whose selectSubNode supplies the site for the site operations.
     */
    public ServerGroupActions(ServerGroup group) {
        super();
        this.node = group;
    }

    /**
     * In tree mode four actions are returned, including add site; in panel mode only the three
     * group actions are returned. Any other mode gives an empty list, but the key listener is
     * still installed.
     */
    public List getActions(SimpleNode node) {

        List list = new LinkedList();
        if (Constant.POPMENU_SHOW == Constant.POPMENU_SHOW_TREE) {
            list.add(new AddGroupAction(this));
            list.add(new DelGroupAction(this));
            list.add(new RenameGroupAction(this));
            list.add(new AddSiteAction(this));
        } else if (Constant.POPMENU_SHOW == Constant.POPMENU_SHOW_PANEL) {
            list.add(new AddGroupAction(this));
            list.add(new DelGroupAction(this));
            list.add(new RenameGroupAction(this));
        }

        // The previous listener is removed before a new one is made, so repeated calls leave one
        // listener on the tree and a key press runs its action once.
        BasicAction.mainFrame.getMainTree().removeKeyListener(keyListener);
        keyListener = new KeyAdapter() {
            public void keyPressed(KeyEvent e) {

                // While the shared flag is set, key presses are ignored. Because it is reset in
                // the finally block, an exception thrown by an action does not leave the shortcuts
                // locked.
                if (Constant.ACTION_IS_RUNNNING) {
                    return;
                }
                Constant.ACTION_IS_RUNNNING = true;

                try {
                if (e.getKeyCode() == java.awt.event.KeyEvent.VK_DELETE) {
                    dropServerGroup();
                    e.consume();
                } else if (e.getKeyCode() == KeyEvent.VK_N && e.getModifiersEx() == KeyEvent.CTRL_DOWN_MASK) {
                    addServerGroup();
                    e.consume();
                } else if (e.getKeyCode() == KeyEvent.VK_R && e.getModifiersEx() == KeyEvent.CTRL_DOWN_MASK) {
                    renameServerGroup();
                    e.consume();
                } else if (e.getKeyCode() == KeyEvent.VK_C && e.getModifiersEx() == KeyEvent.CTRL_DOWN_MASK) {
                    addSite();
                    e.consume();
                } else if (e.getKeyCode() == java.awt.event.KeyEvent.VK_F5) {
                    BasicAction.mainFrame.getMainTree().refresh();
                    e.consume();
                }
                } finally {
                    Constant.ACTION_IS_RUNNNING = false;
                }
            }
        };
        BasicAction.mainFrame.getMainTree().addKeyListener(keyListener);

        return list;
    }

    public void addServerGroup() {
        // The guard only applies when the selection is a ServerGroup. Any other node type, such as
        // the container the groups sit under, passes through.
        SimpleNode curNode = (SimpleNode) BasicAction.mainFrame.getMainTree().getCurrentObject();

        if (curNode instanceof ServerGroup) {
            if (!curNode.equals(node))
                return;//若当前选定的节点与初始时的节点不同，撤消操作
        }

        CreateServerGroupDialog dlg = new CreateServerGroupDialog(BasicAction.mainFrame, res.getString("string.group.put"), null);
        WindowCenter.centerWindow(dlg);
        dlg.show();

        // Cancelling the dialog, or entering a name that is null or blank after trimming, leaves
        // both the configuration and the tree unchanged.
        if (dlg.getSelectType() != OptionDialog.OK_SELECT) {
            return;
        }
        String groupName = dlg.groupNameTF.getText();
        if (groupName == null || groupName.trim().equals("")) {
            return;
        }

        // The configuration is updated first, so the tree changes only once the name has been
        // accepted. On failure the exception's message is shown as a warning and nothing is added.
        try {
            Configuration.addGroup(groupName);
        } catch (Exception ex) {
            JOptionPane.showMessageDialog(BasicAction.mainFrame, ex.getMessage(), "jauditor",
                    JOptionPane.WARNING_MESSAGE);
            return;
        }

        ServerGroup svrGroup = new ServerGroup(groupName);
        DefaultMutableTreeNode newGroupNode = new DefaultMutableTreeNode(svrGroup);
        // The placeholder child makes the new node a non-leaf, so the tree draws it with an expand
        // handle before its contents are loaded.
        DefaultMutableTreeNode nullSubNode = new DefaultMutableTreeNode(Constant.LOADING);
        newGroupNode.add(nullSubNode);

        // When a group is selected, the new group is inserted as its sibling under the parent
        // node; otherwise it is added as a child of the selected node.
        if (curNode.getNodeType() == TreeNodeType.SERVER_GROUP)
        {
            BasicAction.mainFrame.getMainTree().insertIntoParent(newGroupNode, BasicAction.mainFrame.getMainTree().getParentNode());
        } else {
            BasicAction.mainFrame.getMainTree().addChildNode(newGroupNode);
        }
    }

    public void dropServerGroup() {

        //当前选定的节点
        SimpleNode curNode = (SimpleNode) BasicAction.mainFrame.getMainTree().getCurrentObject();

        //若当前选定的节点与初始时的节点不同，撤消操作
        if (curNode instanceof ServerGroup) {
            if (!curNode.equals(node)) {
                return;
            }
        }

        SimpleNode parentNode = node.getParent();
        // The parent's selectSubNode holds the groups selected together in the parent's pane. If it
        // is null or empty, or a group is the tree's selection (the pane's rows were picked
        // earlier), only this factory's group is deleted. For example, three selected groups give
        // a size of 3 and the plural confirmation message.
        java.util.Vector childVector = parentNode.selectSubNode;
        if (curNode instanceof ServerGroup || null == childVector || 0 == childVector.size()) {
            childVector = new java.util.Vector();
            childVector.add(node);
        }

        String message = res.getString("string.serverGroup.delete");
        if (childVector.size() > 1) {
            message = res.getString("message.action.dropSeleteServerGroup");
        }
        OptionDialog dlg = new OptionDialog(BasicAction.mainFrame, res.getString("string.group.delete"), message);
        WindowCenter.centerWindow(dlg);
        dlg.show();

        // Only OK goes ahead; any other choice leaves every group in place and keeps selectSubNode
        // as it is.
        if (dlg.getSelectType() == OptionDialog.OK_SELECT) {
            try {
                ServerGroup childServerGroup;
                for (int i = 0; i < childVector.size(); i++) {

                    childServerGroup = (ServerGroup) childVector.get(i);

                    try {
                        // If removal fails for one group, the error is traced and the loop stops.
                        // Groups earlier in the vector stay removed, and the finally block still
                        // clears the selection and refreshes the tree.
                        Configuration.removeGroup(childServerGroup.toString());
                    } catch (DmException ex) {

                        ExceptionTracer.traceException(BasicAction.mainFrame, ex, getClass().getName());
                        return;
                    }

                    childServerGroup.deleteFlag = true;//置删除标志

                    //从 jtree 上去除所删除的分组
                    int nodeIndex = -1;
                    // When a group is the tree selection, the group is looked up among its
                    // parent's children. Otherwise the selected node is the parent shown in the
                    // pane, and the index is taken from it.
                    if (curNode instanceof ServerGroup) {

                        nodeIndex = parentNode.GetIndex(childServerGroup);
                    } else {
                        nodeIndex = curNode.GetIndex(childServerGroup);
                    }
                    // A negative index means the group is not among those children, so only the
                    // configuration and the flag change.
                    if (nodeIndex >= 0) {
                        // In panel mode the row is a child of the selected node. In tree mode the
                        // selected group itself is removed from its parent at that index.
                        if (Constant.POPMENU_SHOW == Constant.POPMENU_SHOW_PANEL) {
                            BasicAction.mainFrame.getMainTree().removeChildNodeFromCurrentNode(nodeIndex);
                        } else {
                            BasicAction.mainFrame.getMainTree().removeCurrentNodeFromParent(nodeIndex);
                        }
                    }

                }

            } catch (Exception e) {
                System.err.println(e);
            } finally {
                // The selection is cleared even after a failure, so a later delete does not reuse
                // stale entries.
                parentNode.selectSubNode.clear();
                MainTree mainTree = BasicAction.mainFrame.getMainTree();
                if (curNode instanceof ServerGroup) {

                    mainTree.refresh(); // the current node is already the root here
                } else {
                    mainTree.refresh();
                }
            }

        }
    }

    /**
     * 修改服务器组名
     */
    public void renameServerGroup() {

        SimpleNode curNode = (SimpleNode) BasicAction.mainFrame.getMainTree().getCurrentObject();

        if (curNode instanceof ServerGroup) {
            if (!curNode.equals(node)) {
                return;
            }
        }

        // This only starts in-place editing of the selected row; the method itself does not touch
        // the configuration.
        BasicAction.mainFrame.getMainTree().startEditingAtPath(BasicAction.mainFrame.getMainTree().getCurrentTreePath());

    }

    //增加一个site
    public void addSite() {

        SimpleNode curNode = (SimpleNode) BasicAction.mainFrame.getMainTree().getCurrentObject();

        if (curNode instanceof ServerGroup) {
            if (!curNode.equals(node)) {
                return;
            }
        }

        int currentNodeType = curNode.getNodeType();

        // The site is registered under the selected group's name when a group is selected, and
        // under the selected node's parent otherwise.
        String groupName = (currentNodeType == TreeNodeType.SERVER_GROUP ? curNode.toString()
                : BasicAction.mainFrame.getMainTree().getParentObject().toString());

        ConfigureServerDialog dlg = new ConfigureServerDialog(BasicAction.mainFrame, res.getString("string.site.add"), true);
        try {
            // The dialog opens in register mode with no server name. A DmException from setting it
            // up is ignored and the dialog is still shown.
            dlg.setParameter(ConfigureServerDialog.REGISTER_SERVER, groupName, null);
        } catch (DmException ex1) {
        }

        WindowCenter.centerWindow(dlg);
        dlg.show();
        if (!dlg.isOK()) {
            return;
        }

        String serverName = dlg.getServer();
        // A name that is null or blank after trimming is ignored, just as with the OK check above.
        if (serverName == null || serverName.trim().length() == 0) {
            return;
        }

        ServerUrl svrUrl = new ServerUrl(serverName);
        DefaultMutableTreeNode newServerNode = new DefaultMutableTreeNode(svrUrl);
        DefaultMutableTreeNode nullSubNode = new DefaultMutableTreeNode(Constant.LOADING);
        newServerNode.add(nullSubNode);
        // When a group is selected, the new server goes under the current node; otherwise it is
        // added as a child of the selected node.
        if (curNode.getNodeType() == TreeNodeType.SERVER_GROUP)
        {
            BasicAction.mainFrame.getMainTree().insertIntoParent(newServerNode, BasicAction.mainFrame.getMainTree().getCurrentNode());
        } else {
            BasicAction.mainFrame.getMainTree().addChildNode(newServerNode);
        }
    }

    public void dropSite() {

        SimpleNode curNode = (SimpleNode) BasicAction.mainFrame.getMainTree().getCurrentObject();

        if (curNode instanceof ServerGroup) {
            if (!curNode.equals(node)) {
                return;
            }
        }

        // The parent's name is used only in the confirmation text, as argument {0} of the message
        // pattern.
        SimpleNode group = node.getParent();

        Object args[] = {group.toString()};
        MessageFormat form = new MessageFormat(res.getString("string.remove.sure"));

        OptionDialog dlg = new OptionDialog(BasicAction.mainFrame, res.getString("message.action.removeSite"), form.format(args));
        WindowCenter.centerWindow(dlg);
        dlg.show();
        // Only CANCEL_SELECT aborts; any other result of the dialog goes ahead with the removal.
        if (dlg.getSelectType() == OptionDialog.CANCEL_SELECT) {
            return;
        }

        try {
            // The selected node's name is passed as the group and the first selected site's name
            // as the server. On a DmException the error is traced and the tree is left unchanged.
            Configuration.removeServer(curNode.toString(), node.selectSubNode.get(0).toString());
        } catch (DmException ex) {

            ExceptionTracer.traceException(BasicAction.mainFrame, ex, getClass().getName());
            return;
        }
        ((SimpleNode) node.selectSubNode.get(0)).deleteFlag = true;

        //从 jtree 上去除所删除的服务
        int nodeIndex = curNode.GetIndex((SimpleNode) node.selectSubNode.get(0));

        // When a site is the tree selection, it is removed from its parent at the index. Otherwise
        // the selected group is the parent, and the child at that index is removed.
        if (curNode.getNodeType() == TreeNodeType.SERVER_URL)
        {
            if (nodeIndex >= 0) {
                BasicAction.mainFrame.getMainTree().removeCurrentNodeFromParent(nodeIndex);
            }
        } else {
            if (nodeIndex >= 0) {
                BasicAction.mainFrame.getMainTree().removeChildNodeFromCurrentNode(nodeIndex);
            }
        }
    }


    public void editSite() {	//Rename Site

        SimpleNode curNode = (SimpleNode) BasicAction.mainFrame.getMainTree().getCurrentObject();

        if (curNode instanceof ServerGroup) {
            if (!curNode.equals(node)) {
                return;
            }
        }

        // The group name comes from the selected node and the old site from the first selected
        // entry. Both must be read before the dialog, because the rename paths below need the
        // original object.
        String groupName = curNode.toString();
        String oldServerName = node.selectSubNode.get(0).toString();
        ServerUrl oldServer = (ServerUrl) node.selectSubNode.get(0);

        ConfigureServerDialog dlg = new ConfigureServerDialog(BasicAction.mainFrame, res.getString("string.site.rename"), true);
        try {
            // The dialog opens in edit mode preloaded with the old name. If setup fails, a warning
            // is shown and nothing changes.
            dlg.setParameter(ConfigureServerDialog.EDIT_SERVER, groupName, oldServerName);
        } catch (DmException ex2) {

            JOptionPane.showMessageDialog(BasicAction.mainFrame, ex2.getMessage(), "JAuditor", JOptionPane.WARNING_MESSAGE);
            return;
        }

        WindowCenter.centerWindow(dlg);
        dlg.show();
        if (!dlg.isOK()) {
            return;
        }

        String newServerName = dlg.getServer();
        // The site's index under the current tree node is used to fetch its Swing node, whose user
        // object the rename replaces.
        int nodeIndex = curNode.GetIndex((SimpleNode) node.selectSubNode.get(0));//选中数据库在树上的位置
        DefaultMutableTreeNode oldSerevrNode = (DefaultMutableTreeNode) BasicAction.mainFrame.getMainTree().getCurrentNode().getChildAt(nodeIndex);//从树上得到该数据库节点

        //true表示已经连接
        boolean isConnected = ((ServerUrl) node.selectSubNode.get(0)).isConnected();
        /**
         修改未连接站点
         */
        if (!isConnected) {
            //未连接状态下修改站点
            if (!oldServerName.equals(newServerName)) {

                ServerGroup serverGroup = (ServerGroup) BasicAction.mainFrame.getMainTree().getCurrentObject();
                ServerUrl newServer = new ServerUrl(newServerName);
                // A new ServerUrl replaces the user object instead of the old one being changed.
                // It takes over the old parent, and the group records the rename; nodeChanged
                // repaints the row's label.
                oldSerevrNode.setUserObject(newServer);
                BasicAction.mainFrame.getMainTree().getTreeModel().nodeChanged(oldSerevrNode);  //服务器列表显示数据节点名字
                newServer.setParent(oldServer.getParent());
                serverGroup.renameServer(oldServer, newServer);
                BasicAction.mainFrame.getMainTree().refresh();
            }
        }

        /**
         修改已连接站点
         */
        if (isConnected) {

            // For a connected site, Yes disconnects first and then renames as for an unconnected
            // site, refreshing the parent node. No keeps the connection, sets the new name on the
            // existing object and shows the group pane again.
            int choice = JOptionPane.showConfirmDialog(BasicAction.mainFrame,
                    res.getString("string.disconnect.info"), "JAuditor", JOptionPane.YES_NO_OPTION);

            //如果是选的是“是”
            if (choice == JOptionPane.YES_OPTION) {
                //先把连接的的 clear掉
                disconnectSite();
                // After the disconnect, an unchanged name still leaves the site disconnected,
                // without any rename.
                if (!oldServerName.equals(newServerName)) {
                    ServerGroup serverGroup = (ServerGroup) node;
                    ServerUrl newServer = new ServerUrl(newServerName);
                    oldSerevrNode.setUserObject(newServer);
                    BasicAction.mainFrame.getMainTree().getTreeModel().nodeChanged(oldSerevrNode);//服务器列表显示数据节点名字
                    newServer.setParent(oldServer.getParent());
                    serverGroup.renameServer(oldServer, newServer);
                    BasicAction.mainFrame.getMainTree().refresh(BasicAction.mainFrame.getMainTree().getParentNode());
                }
            } else {
                oldServer.setServerName(newServerName);
                BasicAction.mainFrame.getMainTree().getTreeModel().nodeChanged(oldSerevrNode);//服务器列表显示数据节点名字
                ServerGroup serverGroup = (ServerGroup) BasicAction.mainFrame.getMainTree().getCurrentObject();
                //去除已连接的信息，同时显示未连接的信息
                BasicAction.mainFrame.getMainTabbedPane().showNodePane(serverGroup);
            }
        }
    }

    public void connectSite() {

        SimpleNode curNode = (SimpleNode) BasicAction.mainFrame.getMainTree().getCurrentObject();
        if (curNode instanceof ServerGroup) {
            if (!curNode.equals(node)) {
                return;
            }
        }

        // The site is connected by refreshing its tree node, which is found by its index under the
        // current node.
        int nodeIndex = curNode.GetIndex((SimpleNode) node.selectSubNode.get(0));
        BasicAction.mainFrame.getMainTree().refresh((DefaultMutableTreeNode) BasicAction.mainFrame.getMainTree().getCurrentNode().getChildAt(nodeIndex));
    }

    public void disconnectSite() {

        SimpleNode curNode = (SimpleNode) BasicAction.mainFrame.getMainTree().getCurrentObject();
        if (curNode instanceof ServerGroup) {
            if (!curNode.equals(node)) {
                return;
            }
        }

        // The cursors of the tabbed pane and the tree are reset first, so neither is left showing
        // a busy cursor.
        BasicAction.mainFrame.getMainTabbedPane().setCursor(Constant.OLD_CURSOR);
        BasicAction.mainFrame.getMainTree().setCursor(Constant.OLD_CURSOR);

        ((ServerUrl) node.selectSubNode.get(0)).disconnectDB();

        // The site's path is taken from its tree node under the current group node, whichever
        // siblings before it are expanded.
        int nodeIndex = curNode.GetIndex((SimpleNode) node.selectSubNode.get(0));

        TreePath tmp = new TreePath(((DefaultMutableTreeNode) BasicAction.mainFrame.getMainTree().getCurrentNode().getChildAt(nodeIndex)).getPath());

        // The site's path is collapsed so that no rows remain expanded under a closed connection.
        if (!BasicAction.mainFrame.getMainTree().isCollapsed(tmp)) {
            BasicAction.mainFrame.getMainTree().collapsePath(tmp);
        }

        //设置当前数据库为 null
        BasicAction.mainFrame.setCurrentJmDb(null);

        //工具条设灰
        BasicAction.mainFrame.showButtonsOfCurrentObj();
        BasicAction.mainFrame.setStatusBarContents();

        // This call is made after the disconnect, so the tree's edit state reflects the
        // disconnected site.
        BasicAction.mainFrame.getMainTree().setTreeNodeEditable();

        //回到 [快捷操作] 标签页
        BasicAction.mainFrame.getMainTabbedPane().setLastSelectedPane(0);

        BasicAction.mainFrame.setCursor(Constant.OLD_CURSOR);
    }

    /**
     * Each nested action holds the factory that created it and delegates to one of its methods.
     * Its accelerator is shown in the menu, while getActions' key listener handles the same keys
     * on the tree.
     */
    public static class AddGroupAction extends BasicAction {

        private final ServerGroupActions actions;

        public AddGroupAction(ServerGroupActions actions) {
            super();
            this.actions = actions;
            putValue(NAME, BasicAction.ADD_GROUP_ACTION);
            putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_N, KeyEvent.CTRL_DOWN_MASK));
        }

        public void actionPerformed(ActionEvent e) {
            actions.addServerGroup();
        }
    }

    public static class DelGroupAction extends BasicAction {

        private final ServerGroupActions actions;

        public DelGroupAction(ServerGroupActions actions) {
            this.actions = actions;
            putValue(NAME, BasicAction.DEL_GROUP_ACTION);
            putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0));
        }

        public void actionPerformed(ActionEvent e) {
            actions.dropServerGroup();
        }
    }

    public static class RenameGroupAction extends BasicAction {

        private final ServerGroupActions actions;

        public RenameGroupAction(ServerGroupActions actions) {
            this.actions = actions;
            putValue(NAME, BasicAction.RENAME_GROUP_ACTION);
            putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_R, KeyEvent.CTRL_DOWN_MASK));
            // Renaming relies on in-place editing of the tree, so the action starts out disabled
            // when the tree is not editable.
            if (!mainFrame.getMainTree().isEditable()) {
                setEnabled(false);
            }
        }

        public void actionPerformed(ActionEvent e) {
            actions.renameServerGroup();
        }
    }

    public static class AddSiteAction extends BasicAction {

        private final ServerGroupActions actions;

        public AddSiteAction(ServerGroupActions actions) {
            super();
            this.actions = actions;
            putValue(NAME, ADD_SITE_ACTION);
            putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_C, KeyEvent.CTRL_DOWN_MASK));
        }

        public void actionPerformed(ActionEvent e) {
            actions.addSite();
        }
    }

    /**
     * These site actions delegate in the same way, to dropSite, editSite, connectSite and
     * disconnectSite, which all read the first entry of the group's selectSubNode.
     */
    public static class DelSiteAction extends BasicAction {

        private final ServerGroupActions actions;

        public DelSiteAction(ServerGroupActions actions) {
            this.actions = actions;
            putValue(NAME, DEL_SITE_ACTION);
            putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0));
        }

        public void actionPerformed(ActionEvent e) {

            actions.dropSite();
        }
    }

    public static class RenameSiteAction extends BasicAction {

        private final ServerGroupActions actions;

        public RenameSiteAction(ServerGroupActions actions) {
            super();
            this.actions = actions;
            putValue(NAME, RENAME_SITE_ACTION);
            putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_E, KeyEvent.CTRL_DOWN_MASK));
        }

        public void actionPerformed(ActionEvent e) {

            actions.editSite();
        }
    }

    public static class ConnectSiteAction extends BasicAction {

        private final ServerGroupActions actions;

        public ConnectSiteAction(ServerGroupActions actions) {
            super();
            this.actions = actions;
            putValue(NAME, BasicAction.CONNECT_ACTION);
            putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_C, KeyEvent.CTRL_DOWN_MASK));
        }

        public void actionPerformed(ActionEvent e) {

            actions.connectSite();
        }
    }

    public static class DisconnectSiteAction extends BasicAction {

        private final ServerGroupActions actions;

        public DisconnectSiteAction(ServerGroupActions actions) {
            super();
            this.actions = actions;
            putValue(NAME, BasicAction.DISCONNECT_ACTION);
            putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_D, KeyEvent.CTRL_DOWN_MASK));
        }

        public void actionPerformed(ActionEvent e) {

            actions.disconnectSite();
        }
    }
}
