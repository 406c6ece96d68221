package com.dm.jauditor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dm.jauditor.action.BasicAction;
import com.dm.jauditor.action.handle.ActionHandle;
import com.dm.jauditor.cfg.Configuration;
import com.dm.jauditor.cfg.SQLDialect;
import com.dm.jauditor.dialog.OptionDialog;
import com.dm.jauditor.object.SimpleNode;
import com.dm.jauditor.panel.DatabaseAuditTypePanel;
import com.dm.jauditor.panel.ViewAuditRecordsPanel;
import com.dm.jauditor.swing.TreeNodeButtonHash;
import com.dm.jauditor.util.DBUtil;

import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.junit.jupiter.api.Test;

/** Joins G1-G4, G6 and slips S6, S7, S11, S12/S14, S16 (F1 and S10's rename are in SupportJobsTest). */
class JoinsAndSlipsTest extends StandInServerTest {
    static final String DBS = Constant.res.getString("message.database.text");
    static final String OK = Constant.res.getString("Common.OK");

    static SQLDialect dialect(String password) {
        return new SQLDialect(0, 1, Constant.DM_JDBC_DRIVER, "localhost", String.valueOf(port), "", "SYSAUDITOR", password);
    }

    /**
     * Adds the group only when it is absent, so several tests can register servers under the same
     * group.
     */
    static void server(String group, String name, boolean ask, String password) throws Exception {
        if (!Configuration.getAllGroups().contains(group)) {
            Configuration.addGroup(group);
        }
        Configuration.addServer(group, name, ask, dialect(password));
    }

    static void select(DefaultMutableTreeNode node) throws Exception {
        MainFrame frame = frame();
        // Selecting runs on the event thread, so the tree's selection listeners react before this
        // returns.
        SwingUtilities.invokeAndWait(() -> frame.getMainTree().setSelectionPath(new TreePath(node.getPath())));
    }

    static DefaultMutableTreeNode child(DefaultMutableTreeNode node, String label) {
        // Finds the child by its label. An unknown label gives index -1, and getChildAt then
        // throws.
        return (DefaultMutableTreeNode) node.getChildAt(children(node).indexOf(label));
    }

    static Step click(Object button) {
        // Returned rather than run, so answering can run it and handle any dialogs it raises.
        return () -> SwingUtilities.invokeAndWait(((AbstractButton) button)::doClick);
    }

    /** A key on the tree, as its key listeners get it. */
    static Step press(int key, int modifiers) {
        // Events go straight to the listeners on the event thread, so the tree needs no focus. The
        // character is left undefined as zero.
        return () -> SwingUtilities.invokeAndWait(() -> {
            for (KeyListener l : BasicAction.mainFrame.getMainTree().getKeyListeners()) {
                l.keyPressed(new KeyEvent(BasicAction.mainFrame.getMainTree(), KeyEvent.KEY_PRESSED, 0, modifiers, key, '\0'));
            }
        });
    }

    /**
     * Returns the first showing JDialog in Window.getWindows order, or null when none is showing.
     */
    static JDialog dialog() {
        for (Window w : Window.getWindows()) {
            if (w instanceof JDialog && w.isShowing()) {
                return (JDialog) w;
            }
        }
        return null;
    }

    @Test
    void optionsAuditSwitchTurnsAuditingOffAndOn() throws Exception {
        server("Joins", "Srv", false, "SYSAUDITOR");
        open("Joins", "Srv");
        AbstractButton item = frame().getJMenuBar().getMenu(2).getItem(0); // Options
        List<Object> seen = new ArrayList<>();
        // The audit starts off, so the first click turns it on, giving 1 and a selected item. The
        // second click turns it off again.
        for (int i = 0; i < 2; i++) {
            click(item).run();
            ResultSet rs = jmDb.executeQuery("SELECT GET_AUDIT()");
            rs.next();
            seen.add(rs.getInt(1));
            seen.add(item.isSelected());
        }
        assertEquals(List.of(1, true, 0, false), seen);
        // Audit is turned on outside the tool; reopening the server must read that state back into
        // the menu item.
        jmDb.executeQuery("SELECT SET_AUDIT(1)");
        open("Joins", "Srv");
        assertTrue(item.isSelected());
    }

    @Test
    void toolbarShowsSetAuditAndRefreshOnADatabaseAndBothWork() throws Exception {
        server("Joins", "Srv", false, "SYSAUDITOR");
        DefaultMutableTreeNode system = open("Joins", "Srv", DBS, "SYSTEM");
        Object setAudit = TreeNodeButtonHash.get(BasicAction.CREATE_AUDIT_ACTION);
        Object refresh = TreeNodeButtonHash.get(ActionHandle.REFRESH_ACTION);
        assertTrue(((AbstractButton) setAudit).isVisible() && ((AbstractButton) refresh).isVisible());
        // The answer ticks SELECT TABLE in the dialog and confirms it with OK.
        answering(click(setAudit), fill(JDialog.class, d -> find(d, AbstractButton.class, "SELECT TABLE").setSelected(true), OK));
        assertEquals("SELECT TABLE", ((Vector) DBUtil.getDatabaseAudit(jmDb, "SYSTEM", "").get(0)).get(1));

        // The user list is loaded before NEWCOMER exists. Refresh on SYSTEM must reload it,
        // listing NEWCOMER after SYSDBA.
        select(child(system, Constant.res.getString("message.user.text")));
        h2("INSERT INTO SYSTEM.SYSDBA.SYSUSERS(USERNAME) VALUES('NEWCOMER')");
        select(system);
        click(refresh).run();
        DefaultMutableTreeNode users = child(system, Constant.res.getString("message.user.text"));
        select(users);
        assertEquals(List.of("SYSDBA", "NEWCOMER"), children(users));
    }

    @Test
    void aServersNetworkConfigurationOpensFromItsActionsAndSavesTheHost() throws Exception {
        server("Joins", "Net", false, "SYSAUDITOR");
        select(child(open("Joins"), "Net"));
        Object button = TreeNodeButtonHash.get(ActionHandle.NET_CONFIG_ACTION);
        assertTrue(((AbstractButton) button).isVisible()); // shown for an action of the popup's list
        // The first text field of the configuration dialog is taken as the host.
        answering(click(button), fill(JDialog.class, d -> find(d, JTextField.class, null).setText("127.0.0.1"), OK));
        assertEquals("127.0.0.1", Configuration.getSQLDialect("Joins", "Net").getHost());
    }

    /** Opens a create-audit dialog, chooses each user and notes whether box is ticked and locked. */
    static List<Boolean> lockedFor(Step open, String box, String... users) throws Exception {
        List<Boolean> locked = new ArrayList<>();
        // All choices are made inside one answer while the dialog is open. Disposing it at the end
        // lets the opening step return.
        answering(open, (Runnable) () -> {
            JComboBox c = find(dialog(), JComboBox.class, null);
            for (String u : users) {
                c.setSelectedItem(u);
                AbstractButton b = find(dialog(), AbstractButton.class, box);
                // Counts as true only when the box is both ticked and disabled.
                locked.add(b.isSelected() && !b.isEnabled());
            }
            dialog().dispose();
        });
        return locked;
    }

    @Test
    void choosingAUserInTheCreateAuditDialogsShowsItsAuditsTickedAndLocked() throws Exception {
        server("Joins", "Srv", false, "SYSAUDITOR");
        h2("INSERT INTO SYSTEM.SYSDBA.SYSPROCS(ID, NAME, SQLNAME, SCHID, PFFLAG) VALUES(100, 'P1', 'P1', 150994945, 'Y')");
        // All three audits are set for SYSDBA only, so SYSAUDITOR should get unlocked boxes.
        for (String s : new String[] {"TABLE", "LOGIN", "EXECUTE ON SYSDBA.P1"}) {
            jmDb.execute("AUDIT " + s + " BY SYSDBA");
        }
        open("Joins", "Srv", DBS, "SYSTEM");
        Object setAudit = TreeNodeButtonHash.get(BasicAction.CREATE_AUDIT_ACTION);
        // SYSDBA's TABLE box is ticked and locked, while SYSAUDITOR's is not, giving true then
        // false.
        assertEquals(List.of(true, false), lockedFor(click(setAudit), "TABLE", "SYSDBA", "SYSAUDITOR"));
        // Ctrl+G on the tree opens the same kind of dialog from the keyboard, checked here with
        // LOGIN.
        assertEquals(List.of(true, false), lockedFor(press(KeyEvent.VK_G, KeyEvent.CTRL_DOWN_MASK), "LOGIN", "SYSDBA",
                "SYSAUDITOR"));
        // The same check on the procedure node concerns its EXECUTE audit.
        open("Joins", "Srv", DBS, "SYSTEM", Constant.res.getString("string.schema.text"), "SYSDBA",
                Constant.res.getString("message.procedures.text"), "P1");
        assertEquals(List.of(true, false), lockedFor(click(setAudit), "EXECUTE", "SYSDBA", "SYSAUDITOR"));
    }

    @Test
    void aSecuritySeriesServerOffersThePolicyAudits() {
        // The panel is built directly with the true flag, so no server connection is involved.
        assertTrue(find(new DatabaseAuditTypePanel("SYSTEM", true), AbstractButton.class, "TABLE POLICY") != null);
    }

    @Test
    void copyAfterSortingTakesTheRecordsAsShown() throws Exception {
        server("Joins", "Srv", false, "SYSAUDITOR");
        // B is inserted before A, so only a working sort can put A in the top row.
        h2("INSERT INTO SYSTEM.SYSAUDITOR.SYSAUDITRECORDS(USERNAME, DBNAME) VALUES('B', 'SYSTEM'), ('A', 'SYSTEM')");
        open("Joins", "Srv", DBS, "SYSTEM");
        ViewAuditRecordsPanel records = (ViewAuditRecordsPanel) pane();
        JTable table = find(records, JTable.class, null);
        SwingUtilities.invokeAndWait(() -> {
            records.showTableData();
            // One click at (5, 5) falls in the header's first column, the user name, and sorts it
            // ascending.
            table.getTableHeader().dispatchEvent(new MouseEvent(table.getTableHeader(), MouseEvent.MOUSE_CLICKED, 0, 0,
                    5, 5, 1, false));
            table.setRowSelectionInterval(0, 0);
        });
        // getSelectedRecords must map the selected view row back to its model row to return A.
        assertEquals("A", ((Vector) records.getSelectedRecords().get(0)).get(0));
    }

    @Test
    void aServerSavedWithAPasswordThatIsRefusedIsNotRetried() throws Exception {
        server("Retry", "Saved", false, "wrong");
        // a second refusal would be a retry; mending the password then ends it
        List<String> seen = answering(() -> open("Retry", "Saved"), null, (Runnable) () -> {
            Configuration.editServer("Retry", "Saved", "Saved", false, dialect("SYSAUDITOR"));
            dialog().dispose();
        });
        // Exactly one refusal message is expected. A second one would mean the stored wrong
        // password had been tried again.
        assertEquals(List.of("Wrong login name or password"), seen);
    }

    @Test
    void deleteOnTheRootDropsTheGroupsSelectedInItsPaneAndOnAGroupThatGroup() throws Exception {
        // Removing every group first makes the root's children exactly the three groups added
        // below.
        for (Object g : Configuration.getAllGroups()) {
            Configuration.removeGroup((String) g);
        }
        for (String g : new String[] {"DropA", "DropB", "Keep"}) {
            Configuration.addGroup(g);
        }
        DefaultMutableTreeNode root = open();
        SimpleNode console = (SimpleNode) root.getUserObject();
        // as a right click on the rows of the root's pane leaves them
        console.selectSubNode.clear();
        console.selectSubNode.add(child(root, "DropA").getUserObject());
        console.selectSubNode.add(child(root, "DropB").getUserObject());
        // Panel mode makes Delete act on the nodes in selectSubNode instead of on the tree
        // selection.
        Constant.POPMENU_SHOW = Constant.POPMENU_SHOW_PANEL;
        // The confirmation is an OptionDialog, answered with OK and nothing filled in.
        answering(press(KeyEvent.VK_DELETE, 0), fill(OptionDialog.class, d -> { }, OK));
        Constant.POPMENU_SHOW = Constant.POPMENU_SHOW_TREE;
        assertEquals(List.of("Keep"), Configuration.getAllGroups());
        assertEquals(List.of("Keep"), children(root));

        // In tree mode, Delete on a selected group drops just that group, here the last one.
        select(child(root, "Keep"));
        answering(press(KeyEvent.VK_DELETE, 0), fill(OptionDialog.class, d -> { }, OK));
        assertEquals(List.of(), Configuration.getAllGroups());
        assertEquals(List.of(), children(root));
        // No action may still be marked as running once the deletes finish.
        assertFalse(Constant.ACTION_IS_RUNNNING);
    }

    @Test
    void aNodeWithoutKeysDropsThePreviousNodesKeys() throws Exception {
        server("Joins", "Srv", false, "SYSAUDITOR");
        DefaultMutableTreeNode system = open("Joins", "Srv", DBS, "SYSTEM");
        DefaultMutableTreeNode manage = child((DefaultMutableTreeNode) system.getParent().getParent(),
                Constant.res.getString("string.login.manage"));
        // The management node is expanded so its children exist to be selected.
        SwingUtilities.invokeAndWait(() -> BasicAction.mainFrame.getMainTree().expandPath(new TreePath(manage.getPath())));
        // SYSTEM, which has key bindings, is selected first; then comes a node without them.
        // Delete must then raise no dialog at all.
        select(system);
        select(child(manage, Constant.res.getString("string.pwd.history")));
        assertEquals(List.of(), answering(press(KeyEvent.VK_DELETE, 0)));
    }
}
