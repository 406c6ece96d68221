/*
 * Drives the main frame through its supporting features: the configuration file that keeps groups
 * and servers, the help viewer opened from the menu and by F1, and sorting audit records by a
 * header click. It also covers the row popups of the pane tables, renaming tree labels in place,
 * and the View and Help menus. Most tests register a SYSAUDITOR server with addServer, call
 * shownFrame so windows are on screen, open a tree path and fire Swing events on the event thread
 * with invokeAndWait, reading results in the same task or right after it. Messages shown to the
 * user are checked through the list answering returns.
 */
package com.dm.jauditor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dm.jauditor.action.BasicAction;
import com.dm.jauditor.cfg.Configuration;
import com.dm.jauditor.cfg.SQLDialect;
import com.dm.jauditor.object.SimpleNode;
import com.dm.jauditor.panel.ViewAuditRecordsPanel;
import com.dm.jauditor.swing.SwingFactory;
import com.dm.jauditor.table.ObjectsTable;
import com.dm.jauditor.tree.MainTree;

import java.awt.Component;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.help.JHelp;
import javax.swing.FocusManager;
import javax.swing.JButton;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.junit.jupiter.api.Test;

/** Start-up jobs and the support classes they rest on: J1 (Connect.cfg), J2, J4, J5, J7/J10 in place, J16 popups, J17 sort. */
class SupportJobsTest extends StandInServerTest {
    /**
     * Label of the databases node under a server, used as a step of the tree paths given to open.
     */
    private static final String DATABASES = Constant.res.getString("message.database.text");

    /**
     * Adds a server at localhost on the test port that logs in as SYSAUDITOR; an existing group is
     * reused, since adding it twice throws DmException.
     */
    private static void addServer(String group, String server) throws Exception {
        if (!Configuration.getAllGroups().contains(group)) {
            Configuration.addGroup(group);
        }
        Configuration.addServer(group, server, false, new SQLDialect(0, 1, Constant.DM_JDBC_DRIVER,
                "localhost", String.valueOf(port), "", "SYSAUDITOR", "SYSAUDITOR"));
    }

    /**
     * Searches only windows that are showing and returns the first component of the given type
     * found in any of them, or null, so a popup or help viewer that has been hidden is not found.
     */
    private static <T extends Component> T findShowing(Class<T> type) {
        for (Window w : Window.getWindows()) {
            T found = w.isShowing() ? find(w, type, null) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static String helpTopic(String expected) throws Exception {
        String id = null;
        // Polls every 100 ms for up to 50 rounds, about five seconds, because the viewer may not
        // be on its topic yet when the click returns; the last ID seen is returned even on a
        // timeout, so a failing assertion shows the topic actually open, or null when no viewer
        // was showing or it had no current ID.
        for (int i = 0; i < 50 && !expected.equals(id); i++) {
            Thread.sleep(100);
            JHelp help = findShowing(JHelp.class);
            id = help == null || help.getModel().getCurrentID() == null ? null : help.getModel().getCurrentID().id;
        }
        return id;
    }

    private static MainFrame shownFrame() throws Exception {
        MainFrame frame = frame();
        // findShowing skips windows that are not showing, so tests that look for a popup or the
        // help viewer need the frame made visible first; this runs on the event thread.
        SwingUtilities.invokeAndWait(() -> frame.setVisible(true));
        return frame;
    }

    /**
     * Checks the error cases of Configuration and that groups and servers survive through the file
     * alone.
     */
    @Test
    void configurationKeepsGroupsAndServersAcrossARestart() throws Exception {
        Configuration.addGroup("CfgA");
        Configuration.addGroup("CfgB");
        addServer("CfgA", "S1");
        Configuration.addServer("CfgA", "S2", true, new SQLDialect(0, 1, Constant.DM_JDBC_DRIVER, "h2", "7", "",
                "U2", "secret"));
        // Each of these must throw DmException: a duplicate group, renaming onto an existing
        // group, renaming a group that is not there, renaming a server onto a sibling's name and
        // removing a server that is not there; adding an existing server instead returns false.
        assertThrows(DmException.class, () -> Configuration.addGroup("CfgA"));
        assertThrows(DmException.class, () -> Configuration.renameGroup("CfgB", "CfgA"));
        assertThrows(DmException.class, () -> Configuration.renameGroup("NoSuchGroup", "CfgC"));
        assertThrows(DmException.class, () -> Configuration.renameServer("CfgA", "S2", "S1"));
        assertThrows(DmException.class, () -> Configuration.removeServer("CfgA", "NoSuchServer"));
        assertFalse(Configuration.addServer("CfgA", "S1", false, Configuration.getSQLDialect("CfgA", "S1")));

        // a restart: all that is kept is the file
        List<?> groups = Configuration.getAllGroups();
        // Deleting the file must empty the group list and writing the saved bytes back must
        // restore it, so Configuration must take its groups from CONFIG_FILE as it stands rather
        // than from what it read earlier.
        File cfg = new File(Constant.CONFIG_FILE);
        byte[] kept = Files.readAllBytes(cfg.toPath());
        assertTrue(cfg.delete());
        assertEquals(Collections.emptyList(), Configuration.getAllGroups());
        Files.write(cfg.toPath(), kept);

        assertEquals(groups, Configuration.getAllGroups());
        assertTrue(groups.containsAll(Arrays.asList("CfgA", "CfgB")));
        // S1 and S2 come back in the order they were added.
        assertEquals(Arrays.asList("S1", "S2"), Configuration.getServers("CfgA"));
        SQLDialect s1 = Configuration.getSQLDialect("CfgA", "S1");
        assertEquals(Arrays.asList("localhost", String.valueOf(port), "SYSAUDITOR", "SYSAUDITOR"),
                Arrays.asList(s1.getHost(), s1.getPort(), s1.getUsername(), s1.getPassword()));
        // S2 was added with the password flag set, so its username is kept but its password comes
        // back null, while S1 keeps both.
        assertFalse(Configuration.needPassword("CfgA", "S1"));
        assertTrue(Configuration.needPassword("CfgA", "S2"));
        assertNull(Configuration.getSQLDialect("CfgA", "S2").getPassword());
        assertEquals("U2", Configuration.getSQLDialect("CfgA", "S2").getUsername());
    }

    @Test
    void helpMenuAndF1OpenTheViewerOnTheTopic() throws Exception {
        MainFrame frame = shownFrame();
        // Help is menu 3; item 0 opens the main help and item 1 is About, clicked in the last
        // test.
        JMenuItem help = frame.getJMenuBar().getMenu(3).getItem(0);
        SwingUtilities.invokeAndWait(help::doClick);
        assertEquals("MAIN_HELP", helpTopic("MAIN_HELP"));

        Configuration.addGroup("HelpGroup");
        open("HelpGroup");
        MainTree tree = frame.getMainTree();
        // F1 is handed to the current focus manager with the tree as the source, and the topic
        // expected is the server-group one, matching the HelpGroup node just opened.
        SwingUtilities.invokeAndWait(() -> FocusManager.getCurrentManager().processKeyEvent(tree,
                new KeyEvent(tree, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, KeyEvent.VK_F1,
                        KeyEvent.CHAR_UNDEFINED)));
        assertEquals("CONFIG_SERVERGROUP_DIALOG_HELP_ID", helpTopic("CONFIG_SERVERGROUP_DIALOG_HELP_ID"));
    }

    @Test
    void aHeaderClickSortsTheAuditRecords() throws Exception {
        // Rows go in as BOB, ANN, CAROL, which is in neither sorted order, so the first header
        // click has to reorder them.
        h2("INSERT INTO SYSTEM.SYSAUDITOR.SYSAUDITRECORDS(USERNAME, IP, DBNAME, SCHNAME, OBJNAME, OPERATION, SUCC_FLAG, "
                + "DESCRIBE, OPTIME) VALUES ('BOB', '1.1.1.1', 'SYSTEM', 'SYSDBA', 'T1', 'INSERT', 0, 'b', CURRENT_TIMESTAMP),"
                + "('ANN', '1.1.1.2', 'SYSTEM', 'SYSDBA', 'T2', 'SELECT', 1, 'a', CURRENT_TIMESTAMP),"
                + "('CAROL', '1.1.1.3', 'SYSTEM', 'SYSDBA', 'T3', 'DELETE', 0, 'c', CURRENT_TIMESTAMP)");
        addServer("SortGroup", "Auditor");
        shownFrame();
        open("SortGroup", "Auditor", DATABASES, "SYSTEM");
        ViewAuditRecordsPanel panel = (ViewAuditRecordsPanel) pane();
        JButton view = find(panel, JButton.class, Constant.res.getString("message.action.viewAudit"));
        // Loading the records must raise no message.
        assertEquals(List.of(), answering(() -> SwingUtilities.invokeAndWait(view::doClick)));

        JTable table = find(panel, JTable.class, null);
        List<List<Object>> orders = new ArrayList<>();
        // Each click goes straight to the header over column 0 and the column is read inside the
        // same event-thread task, so sorting has to take effect before the click handling returns;
        // the first click must give ascending order and the second descending.
        for (int click = 0; click < 2; click++) {
            SwingUtilities.invokeAndWait(() -> {
                Rectangle r = table.getTableHeader().getHeaderRect(0);
                table.getTableHeader().dispatchEvent(new MouseEvent(table.getTableHeader(), MouseEvent.MOUSE_CLICKED,
                        System.currentTimeMillis(), 0, r.x + 5, r.y + 5, 1, false, MouseEvent.BUTTON1));
                List<Object> users = new ArrayList<>();
                for (int row = 0; row < table.getRowCount(); row++) {
                    users.add(table.getValueAt(row, 0));
                }
                orders.add(users);
            });
        }
        assertEquals(List.of(List.of("ANN", "BOB", "CAROL"), List.of("CAROL", "BOB", "ANN")), orders);
    }

    /** Right-presses a row of a pane table; returns the texts of the popup that shows, then hides it. */
    private static List<String> rightClick(ObjectsTable table, int row) throws Exception {
        List<String> names = new ArrayList<>();
        SwingUtilities.invokeAndWait(() -> {
            Rectangle r = table.getCellRect(row, 1, true);
            // The press carries BUTTON3_DOWN_MASK and popupTrigger set to true, aimed inside the
            // cell of column 1 of that row.
            table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(),
                    InputEvent.BUTTON3_DOWN_MASK, r.x + 5, r.y + 5, 1, true, MouseEvent.BUTTON3));
            JPopupMenu popup = findShowing(JPopupMenu.class);
            for (int i = 0; popup != null && i < popup.getComponentCount(); i++) {
                // Every popup entry is cast to JMenuItem, so the popup is expected to hold menu
                // items only.
                names.add(((JMenuItem) popup.getComponent(i)).getText());
            }
            // Hiding the popup keeps it from being found again by the next call's findShowing.
            if (popup != null) {
                popup.setVisible(false);
            }
        });
        return names;
    }

    @Test
    void aRightClickOnRowsOpensTheActionsForThoseRows() throws Exception {
        addServer("PopupGroup", "Auditor");
        Configuration.addGroup("PopupGroup2");
        shownFrame();
        SimpleNode databases = (SimpleNode) open("PopupGroup", "Auditor", DATABASES).getUserObject();
        ObjectsTable table = databases.GetObjectsTable();
        // Row 0 of the databases table is SYSTEM; right-pressing it must offer exactly the create
        // and cancel audit actions, record that row as selectSubNode, and set the static popup
        // switches to the panel and to a single selection.
        assertEquals(List.of(BasicAction.CREATE_AUDIT_ACTION, BasicAction.CANCEL_AUDIT_ACTION), rightClick(table, 0));
        assertEquals("SYSTEM", table.getType(0).toString());
        assertEquals(List.of(table.getType(0)), databases.selectSubNode);
        assertEquals(Constant.POPMENU_SHOW_PANEL, Constant.POPMENU_SHOW);
        assertEquals(Constant.POPMENU_SELECTSINGLE, Constant.POPMENU_SELECT);

        SimpleNode root = (SimpleNode) open().getUserObject();
        ObjectsTable groups = root.GetObjectsTable();
        // With rows 0 and 1 selected, right-pressing row 1 keeps both: selectSubNode lists both
        // groups, the switch reads multi, and only the add-group action is offered.
        SwingUtilities.invokeAndWait(() -> groups.setRowSelectionInterval(0, 1));
        assertEquals(List.of(BasicAction.ADD_GROUP_ACTION), rightClick(groups, 1));
        assertEquals(List.of(groups.getType(0), groups.getType(1)), root.selectSubNode);
        assertEquals(Constant.POPMENU_SELECTMULTI, Constant.POPMENU_SELECT);
        // POPMENU_SHOW is static, so it is set back to the tree value to keep later tests from
        // starting with the panel setting.
        Constant.POPMENU_SHOW = Constant.POPMENU_SHOW_TREE;
    }

    /**
     * Selects the node, starts editing it, types into the editor's text field and commits with
     * stopEditing, all in one event-thread task; returns the messages answering collected, which
     * are empty when the new name was accepted.
     */
    private static List<String> rename(DefaultMutableTreeNode node, String name) throws Exception {
        MainTree tree = frame().getMainTree();
        return answering(() -> SwingUtilities.invokeAndWait(() -> {
            tree.setSelectionPath(new TreePath(node.getPath()));
            tree.startEditingAtPath(new TreePath(node.getPath()));
            find(tree, JTextField.class, null).setText(name);
            tree.stopEditing();
        }));
    }

    @Test
    void aGroupOrServerLabelIsRenamedInPlaceButNotBlankOrTooLong() throws Exception {
        addServer("RenameGroup", "RenameServer");
        shownFrame();
        DefaultMutableTreeNode group = open("RenameGroup");
        // One character over the 128 that the tooLong message is expected to name.
        String tooLong = "x".repeat(129);
        MessageFormat form = new MessageFormat(Constant.res.getString("message.name.tooLong"));

        // A blank name, a 129-character name and an existing group name are each refused with
        // their own message and leave the label unchanged; only RenamedGroup goes through, with no
        // message, and replaces the old name in both the tree and the configuration.
        assertEquals(List.of(Constant.res.getString("error.Configure.name")), rename(group, "   "));
        assertEquals(List.of(form.format(new Object[] {Constant.res.getString("message.server.group"), "128"})),
                rename(group, tooLong));
        Configuration.addGroup("TakenGroup");
        assertEquals(List.of(Constant.res.getString("error.Configure.groupExist")), rename(group, "TakenGroup"));
        assertEquals("RenameGroup", group.toString());
        assertEquals(List.of(), rename(group, "RenamedGroup"));
        assertEquals("RenamedGroup", group.toString());
        assertTrue(Configuration.getAllGroups().contains("RenamedGroup"));
        assertFalse(Configuration.getAllGroups().contains("RenameGroup"));

        DefaultMutableTreeNode server = (DefaultMutableTreeNode) group.getChildAt(0);
        // For a server the tooLong message names the server label instead of the group label, with
        // the same 128 limit.
        assertEquals(List.of(form.format(new Object[] {Constant.res.getString("string.configure.text"), "128"})),
                rename(server, tooLong));
        assertEquals(List.of(), rename(server, "RenamedServer"));
        assertEquals(List.of("RenamedServer"), Configuration.getServers("RenamedGroup"));
    }

    @Test
    void viewMenuHidesAndShowsTheBarsAndAboutOpens() throws Exception {
        MainFrame frame = shownFrame();
        JMenu view = frame.getJMenuBar().getMenu(1);
        // Items 0 and 1 of the View menu belong to the tool bar and the status bar in that order;
        // each is clicked twice and must hide its bar, then show it again.
        Component[] bars = {SwingFactory.getToolBar(null), frame.getStatusBar()};
        for (int i = 0; i < 2; i++) {
            JMenuItem item = view.getItem(i);
            SwingUtilities.invokeAndWait(item::doClick);
            assertFalse(bars[i].isVisible());
            SwingUtilities.invokeAndWait(item::doClick);
            assertTrue(bars[i].isVisible());
        }
        JMenuItem about = frame.getJMenuBar().getMenu(3).getItem(1);
        // About must raise exactly one message, JAuditor.
        assertEquals(List.of("JAuditor"), answering(() -> SwingUtilities.invokeAndWait(about::doClick)));
    }
}
