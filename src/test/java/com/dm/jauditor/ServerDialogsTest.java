package com.dm.jauditor;

import static org.junit.jupiter.api.Assertions.*;

import com.dm.JmDatabase;
import com.dm.jauditor.cfg.Configuration;
import com.dm.jauditor.cfg.SQLDialect;
import com.dm.jauditor.dialog.*;
import com.dm.jauditor.object.*;
import com.dm.jauditor.tree.MainTree;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

import javax.swing.*;
import javax.swing.text.JTextComponent;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.junit.jupiter.api.Test;

/** J6-J8 server groups, J9-J11 servers kept in Connect.cfg, J12-J13 connect with the connect dialog and disconnect. */
class ServerDialogsTest extends StandInServerTest {
    /**
     * Buttons are found by their visible text, so this must be the localized label that the
     * dialogs put on their OK buttons.
     */
    private static final String OK = Constant.res.getString("Common.OK");

    /** Types into the dialog's private text fields: name, text, name, text... */
    private static void type(Object dlg, String... fieldsAndTexts) {
        // getDeclaredField looks only at the dialog's own class, so a field declared in a
        // superclass fails with NoSuchFieldException, which is rethrown as IllegalStateException.
        // An odd-length argument list fails at i + 1.
        try {
            for (int i = 0; i < fieldsAndTexts.length; i += 2) {
                Field f = dlg.getClass().getDeclaredField(fieldsAndTexts[i]);
                f.setAccessible(true);
                ((JTextComponent) f.get(dlg)).setText(fieldsAndTexts[i + 1]);
                // Checks that the field is really placed inside the dialog and not just declared;
                // the field name, such as "nameTF", is the failure message.
                assertTrue(SwingUtilities.isDescendingFrom((JTextComponent) f.get(dlg), (java.awt.Component) dlg), fieldsAndTexts[i]);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Unchecked cast: T is inferred from the assignment target, so a wrong action type shows up as
     * a ClassCastException at the caller.
     */
    private static <T> T actions(DefaultMutableTreeNode node) {
        return (T) ((SimpleNode) node.getUserObject()).getActionFactory();
    }

    /** The row of label picked earlier in the folder's pane, as a right-click there leaves it. */
    private static void pickedInPane(DefaultMutableTreeNode folder, String label) {
        ((SimpleNode) folder.getUserObject()).selectSubNode.add(((DefaultMutableTreeNode) folder.getChildAt(children(folder).indexOf(label))).getUserObject());
    }

    /**
     * Exceptions thrown inside r come back wrapped in InvocationTargetException rather than as
     * themselves.
     */
    private static void edt(Runnable r) throws Exception {
        SwingUtilities.invokeAndWait(r);
    }

    private static SQLDialect auditor(String password) {
        return new SQLDialect(0, 1, Constant.DM_JDBC_DRIVER, "localhost", String.valueOf(port), "", "SYSAUDITOR", password);
    }

    @Test
    void serverGroupIsAddedRenamedAndDeleted() throws Exception {
        // Kept exists before the tree is opened, so it is a root child that the later pane pick
        // can point at.
        Configuration.addGroup("Kept");
        DefaultMutableTreeNode root = open();
        ConsoleRootActions rootActions = actions(root);
        List groups = Configuration.getAllGroups();
        // A whitespace-only name followed by OK must leave the group list unchanged.
        answering(() -> edt(rootActions::addServerGroup), fill(CreateServerGroupDialog.class, d -> d.groupNameTF.setText("  "), OK));
        assertEquals(groups, Configuration.getAllGroups());
        answering(() -> edt(rootActions::addServerGroup), fill(CreateServerGroupDialog.class, d -> d.groupNameTF.setText("Grp1"), OK));
        assertTrue(Configuration.getAllGroups().contains("Grp1") && children(root).contains("Grp1"));

        DefaultMutableTreeNode group = open("Grp1");
        ServerGroupActions groupActions = actions(group);
        MainTree tree = frame().getMainTree();
        // Rename and commit run in one event-thread task, so the in-place editor's text field
        // exists when find looks for it under the tree. stopEditing commits the typed name.
        edt(() -> {
            groupActions.renameServerGroup();
            find(tree, JTextField.class, null).setText("Grp2");
            tree.stopEditing();
        });
        assertTrue(group.toString().equals("Grp2") && Configuration.getAllGroups().contains("Grp2")
                && !Configuration.getAllGroups().contains("Grp1"));

        // Leaves Kept as the pane pick while Grp2's own actions drop the group; the asserts check
        // that only Grp2 goes.
        pickedInPane(root, "Kept");
        answering(() -> edt(groupActions::dropServerGroup), fill(OptionDialog.class, d -> { }, OK));
        assertFalse(Configuration.getAllGroups().contains("Grp2") || children(open()).contains("Grp2"));
        assertTrue(Configuration.getAllGroups().contains("Kept"));
    }

    @Test
    void addServerRefusesBlankOrTakenNameAndEmptyUserHostOrPassword() throws Exception {
        Configuration.addGroup("CheckGroup");
        Configuration.addServer("CheckGroup", "Taken", false, auditor("SYSAUDITOR"));
        MainFrame frame = frame();
        ConfigureServerDialog[] dlg = new ConfigureServerDialog[1];
        // The dialog is only constructed and filled here; clicks go straight to its OK button.
        edt(() -> dlg[0] = new ConfigureServerDialog(frame, "", true));
        dlg[0].setParameter(0, "CheckGroup", null);
        // Each row holds name, user, host, password and the resource key of the one error message
        // expected; for example " " as the name must give error.Configure.name.
        String[][] cases = { { " ", "U", "localhost", "P", "error.Configure.name" },
                { "Taken", "U", "localhost", "P", "error.Configure.nameExist" }, { "New", "", "localhost", "P", "message.Error.UserNameNull" },
                { "New", "U", "", "P", "message.Error.HostNameNull" }, { "New", "U", "localhost", "", "message.Error.PasswordNull" } };
        for (String[] c : cases) {
            type(dlg[0], "nameTF", c[0], "usernameTF", c[1], "hostTF", c[2], "passwordField", c[3]);
            // answering gets no answers, so every error dialog is disposed and its message text
            // collected. Exactly one message per click is expected.
            assertEquals(Arrays.asList(Constant.res.getString(c[4])), answering(() -> edt(find(dlg[0], AbstractButton.class, OK)::doClick)));
        }
        // After all refused cases, only the server seeded before the loop is stored.
        assertEquals(Arrays.asList("Taken"), Configuration.getServers("CheckGroup"));
    }

    @Test
    void addServerTakesTheDatabaseAndForTypeOtherTheDriver() throws Exception {
        Configuration.addGroup("TypeGroup");
        MainFrame frame = frame();
        ConfigureServerDialog[] dlg = new ConfigureServerDialog[2];
        // Two dialogs are used, one filled through the database check box and one with a type
        // picked from the list.
        edt(() -> { dlg[0] = new ConfigureServerDialog(frame, "", true); dlg[1] = new ConfigureServerDialog(frame, "", true); });
        dlg[0].setParameter(0, "TypeGroup", null);
        dlg[1].setParameter(0, "TypeGroup", null);
        edt(() -> find(dlg[0], JCheckBox.class, Constant.res.getString("label.database.name")).doClick());
        // The list index chosen here is expected back unchanged as the stored DBMS type.
        edt(() -> find(dlg[1], JList.class, null).setSelectedIndex(7));
        type(dlg[0], "nameTF", "Db", "usernameTF", "SYSAUDITOR", "passwordField", "SYSAUDITOR", "databaseTF", "SYSTEM");
        // For this type, hostTF carries the full URL prefix with host and port, and driverTF the
        // driver class that must be stored.
        type(dlg[1], "nameTF", "Other", "usernameTF", "SYSAUDITOR", "passwordField", "SYSAUDITOR",
                "hostTF", Constant.DM_URL_PREFIX + "localhost:" + port, "driverTF", Constant.DM_JDBC_DRIVER);
        for (ConfigureServerDialog d : dlg) {
            edt(find(d, AbstractButton.class, OK)::doClick);
        }
        SQLDialect other = Configuration.getSQLDialect("TypeGroup", "Other");
        assertEquals(Arrays.asList("SYSTEM", 7, Constant.DM_JDBC_DRIVER), Arrays.asList(
                Configuration.getSQLDialect("TypeGroup", "Db").getDatabase(), other.getDBMSType(), other.getJdbcdriver()));
    }

    @Test
    void serverIsAddedEditedAndDeletedInConnectCfg() throws Exception {
        Configuration.addGroup("SrvGroup");
        Configuration.addServer("SrvGroup", "Kept", false, auditor("SYSAUDITOR"));
        DefaultMutableTreeNode group = open("SrvGroup");
        ServerGroupActions groupActions = actions(group);
        // fill types into the dialog that addSite shows and clicks OK later through invokeLater;
        // the port is stored as a string.
        answering(() -> edt(groupActions::addSite), fill(ConfigureServerDialog.class, d -> type(d,
                "nameTF", "Srv1", "usernameTF", "SYSAUDITOR", "passwordField", "SYSAUDITOR", "portTF", String.valueOf(port)), OK));
        assertEquals(String.valueOf(port), Configuration.getSQLDialect("SrvGroup", "Srv1").getPort());

        DefaultMutableTreeNode server = (DefaultMutableTreeNode) group.getChildAt(children(group).indexOf("Srv1"));
        MainTree tree = frame().getMainTree();
        // Selects the new server as a user would before editing it; the rename must also relabel
        // this same node.
        edt(() -> tree.setSelectionPath(new TreePath(server.getPath())));
        ServerUrlActions serverActions = actions(server);
        answering(() -> edt(serverActions::editSite),
                fill(ConfigureServerDialog.class, d -> type(d, "nameTF", "Srv2", "hostTF", "127.0.0.1"), OK));
        assertEquals("Srv2", server.toString());
        assertEquals("127.0.0.1", Configuration.getSQLDialect("SrvGroup", "Srv2").getHost());

        // As in the group test, a stale pane pick of Kept must not divert the drop from the server
        // whose actions are used.
        pickedInPane(group, "Kept");
        answering(() -> edt(serverActions::dropSite), fill(OptionDialog.class, d -> { }, OK));
        assertEquals(Arrays.asList(Arrays.asList("Kept"), Arrays.asList("Kept")),
                Arrays.asList(Configuration.getServers("SrvGroup"), children(open("SrvGroup"))));
    }

    @Test
    void connectDialogAsksAgainAfterAWrongPasswordAndCancelLeavesTheServerCollapsed() throws Exception {
        Configuration.addGroup("AskGroup");
        // The flag is true and no password is stored, so opening the node shows ConnectDialog.
        Configuration.addServer("AskGroup", "Ask", true, auditor(null));
        String title = Constant.res.getString("message.connect.to") + " Ask";
        // The answers are, in order: a wrong password with OK, null to close the error message,
        // then the right password with OK. seen therefore expects title, error text, title.
        List<String> seen = answering(() -> open("AskGroup", "Ask"),
                fill(ConnectDialog.class, d -> type(d, "passwordField", "wrong"), OK), null,
                fill(ConnectDialog.class, d -> type(d, "passwordField", "SYSAUDITOR"), OK));
        assertEquals(Arrays.asList(title, "Wrong login name or password", title), seen);
        MainTree tree = frame().getMainTree();
        TreePath path = tree.getSelectionPath();
        assertTrue(tree.isExpanded(path) && frame().getCurrentJmDb().isConnected());
        assertEquals(8, find(pane(), JTable.class, null).getRowCount());

        ServerUrlActions serverActions = actions((DefaultMutableTreeNode) path.getLastPathComponent());
        // Disconnecting must collapse the node, clear the frame's current database and empty the
        // pane's table.
        edt(serverActions::disconnectSite);
        assertFalse(tree.isExpanded(path));
        assertNull(frame().getCurrentJmDb());
        assertEquals(0, find(pane(), JTable.class, null).getRowCount());

        // Cancel leaves one dialog seen and the selected node collapsed.
        seen = answering(() -> open("AskGroup", "Ask"), fill(ConnectDialog.class, d -> { }, Constant.res.getString("Common.Cancel")));
        assertEquals(Arrays.asList(title), seen);
        assertFalse(tree.isExpanded(tree.getSelectionPath()));
    }

    @Test
    void deletingAConnectedServerFromItsGroupsPaneClosesItsConnection() throws Exception {
        Configuration.addGroup("DropGroup");
        Configuration.addServer("DropGroup", "Open", false, auditor("SYSAUDITOR"));
        DefaultMutableTreeNode server = open("DropGroup", "Open");
        JmDatabase db = ((ServerUrl) server.getUserObject()).getTheJmDatabase();
        DefaultMutableTreeNode group = (DefaultMutableTreeNode) server.getParent();
        MainTree tree = frame().getMainTree();
        edt(() -> tree.setSelectionPath(new TreePath(group.getPath())));
        pickedInPane(group, "Open");
        ServerUrlActions serverActions = actions(server);
        // Panel mode makes dropSite act as if called from the group's pane. The finally block
        // restores tree mode even if the drop throws, so later tests are not affected.
        Constant.POPMENU_SHOW = Constant.POPMENU_SHOW_PANEL;
        try {
            answering(() -> edt(serverActions::dropSite), fill(OptionDialog.class, d -> { }, OK));
        } finally {
            Constant.POPMENU_SHOW = Constant.POPMENU_SHOW_TREE;
        }
        assertEquals(Arrays.asList(), Configuration.getServers("DropGroup"));
        // db was captured before the drop, so this checks the very connection the node held.
        assertFalse(db.isConnected());
    }

    @Test
    void aGroupRenamesAConnectedSiteAfterDisconnectingItAndRemovesASite() throws Exception {
        Configuration.addGroup("SiteGroup");
        Configuration.addServer("SiteGroup", "Site1", false, auditor("SYSAUDITOR"));
        DefaultMutableTreeNode server = open("SiteGroup", "Site1");
        DefaultMutableTreeNode group = (DefaultMutableTreeNode) server.getParent();
        MainTree tree = frame().getMainTree();
        edt(() -> {
            // Collapse and select the group in one event-thread task, so the group's editSite
            // works on the pane pick Site1.
            tree.collapsePath(new TreePath(server.getPath()));
            tree.setSelectionPath(new TreePath(group.getPath()));
        });
        pickedInPane(group, "Site1");
        ServerGroupActions groupActions = actions(group);
        answering(() -> edt(groupActions::editSite),
                fill(ConfigureServerDialog.class, d -> type(d, "nameTF", "Site2"), OK), JOptionPane.YES_OPTION);
        assertEquals(Arrays.asList(Arrays.asList("Site2"), Arrays.asList("Site2")),
                Arrays.asList(Configuration.getServers("SiteGroup"), children(open("SiteGroup"))));

        DefaultMutableTreeNode group2 = open("SiteGroup");
        // The site's user object is kept before the drop, so its deleteFlag can be checked after
        // the node is gone.
        SimpleNode site = (SimpleNode) ((DefaultMutableTreeNode) group2.getChildAt(0)).getUserObject();
        pickedInPane(group2, "Site2");
        ServerGroupActions groupActions2 = actions(group2);
        answering(() -> edt(groupActions2::dropSite), fill(OptionDialog.class, d -> { }, OK));
        assertEquals(Arrays.asList(), Configuration.getServers("SiteGroup"));
        // Only the dropped site is flagged deleted, not the group that removed it.
        assertTrue(site.deleteFlag && !((SimpleNode) group2.getUserObject()).deleteFlag);
    }
}
