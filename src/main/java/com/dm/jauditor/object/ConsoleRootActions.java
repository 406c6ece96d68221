/*
 * Actions for the console root: a menu entry that adds a server group, and key handling on the
 * main tree for Delete, Ctrl+N and F5. addServerGroup asks for a name in a dialog and saves it
 * through Configuration. It then either inserts a new tree node with a loading placeholder or
 * refreshes the whole tree, depending on whether the selected node is expanded. dropServerGroup
 * hands the delete to the ServerGroupActions of the first selected child. AddGroupAction and
 * DelGroupAction are menu actions that call back into these two methods.
 */
package com.dm.jauditor.object;

import com.dm.jauditor.Constant;
import com.dm.jauditor.DmException;
import com.dm.jauditor.action.BasicAction;
import com.dm.jauditor.cfg.Configuration;
import com.dm.jauditor.dialog.CreateServerGroupDialog;
import com.dm.jauditor.dialog.OptionDialog;
import com.dm.jauditor.util.ExceptionTracer;
import com.dm.jauditor.util.WindowCenter;

import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.LinkedList;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.JOptionPane;
import javax.swing.KeyStroke;
import javax.swing.tree.DefaultMutableTreeNode;

public class ConsoleRootActions extends ActionFactory {
    private ResourceBundle res = Constant.res;

    public ConsoleRootActions(ConsoleRoot group) {
        node = group;
    }

    public List getActions(SimpleNode node) {
        List list = new LinkedList();

        // Both menu modes add the same entry; any other POPMENU_SHOW value leaves the list empty.
        if (Constant.POPMENU_SHOW == Constant.POPMENU_SHOW_TREE) {
            list.add(new AddGroupAction(this));
        } else if (Constant.POPMENU_SHOW == Constant.POPMENU_SHOW_PANEL) {
            list.add(new AddGroupAction(this));
        }
        // The old shared listener is removed before the new one is stored and attached, so only
        // this factory's keys are handled.
        BasicAction.mainFrame.getMainTree().removeKeyListener(ActionFactory.keyListener);
        ActionFactory.keyListener = new KeyAdapter() {
            public void keyPressed(KeyEvent e) {
                if (Constant.ACTION_IS_RUNNNING)
                    return;
                Constant.ACTION_IS_RUNNNING = true;
                // The busy flag is reset in finally, so an exception from a dialog or a delete
                // cannot leave it set and block every later keypress.
                try {
                if (e.getKeyCode() == KeyEvent.VK_DELETE) {
                    dropServerGroup();
                    e.consume();
                } else if (e.getKeyCode() == KeyEvent.VK_N && e.getModifiersEx() == InputEvent.CTRL_DOWN_MASK) {
                    addServerGroup();
                    e.consume();
                } else if (e.getKeyCode() == KeyEvent.VK_F5) {
                    BasicAction.mainFrame.getMainTree().refresh();
                    e.consume();
                }
                } finally {
                    Constant.ACTION_IS_RUNNNING = false;
                }
            }
        };
        BasicAction.mainFrame.getMainTree().addKeyListener(ActionFactory.keyListener);

        return list;
    }

    public void addServerGroup() {

        SimpleNode curNode = (SimpleNode) BasicAction.mainFrame.getMainTree().getCurrentObject();
        // Returns without showing the dialog when the selected node is a ServerGroup that is not
        // equal to this factory's node.
        if ((((curNode instanceof ServerGroup)) && (!curNode.equals(node)))) {

            return;
        }
        CreateServerGroupDialog dlg = new CreateServerGroupDialog(BasicAction.mainFrame, res.getString("string.group.put"), null);
        WindowCenter.centerWindow(dlg);
        dlg.show();
        // Cancel ends the action without changing the configuration or the tree.
        if (dlg.getSelectType() == OptionDialog.CANCEL_SELECT) {

            return;
        }
        String groupName = dlg.groupNameTF.getText();
        // Empty names and names made only of spaces are dropped without a message, while an
        // accepted name is stored as typed, untrimmed.
        if ((groupName == null) || (groupName.trim().equals(""))) {

            return;
        } else {
            try {
                // The configuration is written before the tree changes, so a rejected name is
                // shown as a warning and leaves the tree untouched.
                Configuration.addGroup(groupName);
            } catch (Exception ex) {

                JOptionPane.showMessageDialog(BasicAction.mainFrame, ex.getMessage(), "jauditor", JOptionPane.WARNING_MESSAGE);
                return;
            }
            ServerGroup svrGroup = new ServerGroup(groupName);
            DefaultMutableTreeNode newGroupNode = new DefaultMutableTreeNode(svrGroup);
            // The placeholder child makes the new group show as expandable before its real
            // children are loaded.
            DefaultMutableTreeNode nullSubNode = new DefaultMutableTreeNode(Constant.LOADING);
            newGroupNode.add(nullSubNode);

            // If the selected node is expanded, the new node is inserted directly: into the
            // selected node's parent when that node is a server group, or as its child otherwise.
            // If it is not expanded, the whole tree is refreshed.
            boolean isConsoleRootExpanded = curNode.isNodeExpanded();
            if (isConsoleRootExpanded) {
                if (curNode.getNodeType() == TreeNodeType.SERVER_GROUP) {
                    BasicAction.mainFrame.getMainTree().insertIntoParent(newGroupNode, BasicAction.mainFrame.getMainTree().getParentNode());
                } else {
                    BasicAction.mainFrame.getMainTree().addChildNode(newGroupNode);
                }
            } else {
                BasicAction.mainFrame.getMainTree().refresh();
            }
        }
    }

    public void dropServerGroup() {
        // The root is no group: Delete acts on the groups selected in the root's pane, through
        // the group's own delete.
        if (node.selectSubNode.isEmpty()) {
            return;
        }
        ((ServerGroupActions) ((SimpleNode) node.selectSubNode.get(0)).getActionFactory()).dropServerGroup();
    }

    /**
     * Menu action with the Ctrl+N accelerator, the same key the tree listener maps to
     * addServerGroup.
     */
    public static class AddGroupAction extends BasicAction {
        private final ConsoleRootActions rootActions;

        public AddGroupAction(ConsoleRootActions rootActions) {
            this.rootActions = rootActions;
            putValue(NAME, BasicAction.ADD_GROUP_ACTION);
            putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_N, InputEvent.CTRL_DOWN_MASK));

        }

        public void actionPerformed(ActionEvent e) {
            rootActions.addServerGroup();
        }
    }

    /**
     * Menu action with the Delete accelerator; it forwards to dropServerGroup, which acts only on
     * the first selected group.
     */
    public static class DelGroupAction extends BasicAction {
        private final ConsoleRootActions rootActions;

        public DelGroupAction(ConsoleRootActions rootActions) {
            this.rootActions = rootActions;
            putValue(NAME, BasicAction.DEL_GROUP_ACTION);
            putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke("DELETE"));
        }

        public void actionPerformed(ActionEvent e) {
            rootActions.dropServerGroup();
        }
    }

}
