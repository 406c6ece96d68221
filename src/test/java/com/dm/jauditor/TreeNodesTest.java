/*
 * Walks the tree of one server against catalog rows written once for the class. It covers a
 * schema's tables, views, procedures, functions and sequences with their panes, and the login list
 * as seen by two different audit logins. It also covers the password history and disabled logins
 * under login management, and re-reading a view list with F5 or after a failed load. Paths are
 * built from resource labels with res and path, and paneCells flattens the right pane's first
 * table row by row for comparison. Rows a test adds or changes, V2 and AUD3's disabled flag, stay
 * for the rest of the class.
 */
package com.dm.jauditor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dm.jauditor.action.BasicAction;
import com.dm.jauditor.cfg.Configuration;
import com.dm.jauditor.cfg.SQLDialect;
import com.dm.jauditor.panel.ViewAuditRecordsPanel;
import com.dm.jauditor.swing.TreeNodeButtonHash;
import com.dm.jauditor.tree.MainTree;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** J16 the schema's objects and their panes, the audit logins, J35 password history, J36 disabled logins, F5. */
class TreeNodesTest extends StandInServerTest {
    /**
     * Labels from a server down to the SYSDBA schema under the SYSTEM database; MANAGE ends at the
     * login-management node.
     */
    private static final String[] SCHEMA = {"Nodes", "Auditor", res("message.database.text"), "SYSTEM",
            res("string.schema.text"), "SYSDBA"};
    private static final String[] MANAGE = {"Nodes", "Auditor", res("string.login.manage")};

    private static String res(String key) {
        return Constant.res.getString(key);
    }

    /**
     * Appends more labels to a copy of start, so SCHEMA and MANAGE themselves are never changed.
     */
    private static String[] path(String[] start, String... more) {
        List<String> labels = new ArrayList<>(Arrays.asList(start));
        labels.addAll(Arrays.asList(more));
        return labels.toArray(new String[0]);
    }

    /** The texts of all cells of the first table in the right pane. */
    private static List<String> paneCells() throws Exception {
        // Every cell goes through String.valueOf, so a null cell reads as the text null.
        JTable table = find(pane(), JTable.class, null);
        List<String> cells = new ArrayList<>();
        for (int r = 0; r < table.getRowCount(); r++) {
            for (int c = 0; c < table.getColumnCount(); c++) {
                cells.add(String.valueOf(table.getValueAt(r, c)));
            }
        }
        return cells;
    }

    /**
     * Auditor logs in as SYSAUDITOR and Other as AUD2, both on the test port. The five objects
     * share one SCHID, and P1 and F1 differ only in ID, name and PFFLAG. Of the three logins, AUD2
     * is enabled, AUD3 is disabled, and DBA2 is disabled with TYPE 0 and a different SYSRID. The
     * one SYSPWDCHGS row is the history entry the management test expects.
     */
    @BeforeAll
    static void addServersAndObjects() throws Exception {
        Configuration.addGroup("Nodes");
        Configuration.addServer("Nodes", "Auditor", false, new SQLDialect(0, 1, Constant.DM_JDBC_DRIVER, "localhost",
                String.valueOf(port), "", "SYSAUDITOR", "SYSAUDITOR"));
        Configuration.addServer("Nodes", "Other", false, new SQLDialect(0, 1, Constant.DM_JDBC_DRIVER, "localhost",
                String.valueOf(port), "", "AUD2", "AUD2"));
        h2("INSERT INTO SYSTEM.SYSDBA.SYSTABLES VALUES(1001, 'T1', 150994945)",
                "INSERT INTO SYSTEM.SYSDBA.SYSVIEWS(ID, NAME, SCHID) VALUES(1002, 'V1', 150994945)",
                "INSERT INTO SYSTEM.SYSDBA.SYSPROCS(ID, NAME, SQLNAME, SCHID, PFFLAG) VALUES(83887100, 'P1', 'P1', 150994945, 'Y')",
                "INSERT INTO SYSTEM.SYSDBA.SYSPROCS(ID, NAME, SQLNAME, SCHID, PFFLAG) VALUES(100665300, 'F1', 'F1', 150994945, 'N')",
                "INSERT INTO SYSTEM.SYSDBA.SYSSEQUENCES VALUES(1003, 'S1', 150994945, 1, 1, 100, 1, 'N', 'N', 'N')",
                "INSERT INTO SYSTEM.SYSDBA.SYSLOGINS(NAME, TYPE, SYSRID, AUTHENT_TYPE, DEFAULTDB, PASSWORD, DISABLED) VALUES"
                        + "('AUD2', 1, 201326595, 1, 1, 'AUD2', 0), ('AUD3', 1, 201326595, 1, 1, 'AUD3', 1), ('DBA2', 0, 201326592, 1, 1, 'DBA2', 1)",
                "INSERT INTO SYSTEM.SYSDBA.SYSPWDCHGS VALUES(184549377, TIMESTAMP '2024-01-02 03:04:05')");
    }

    @Test
    void aSchemaShowsItsTablesViewsProceduresFunctionsAndSequencesWithTheirPanes() throws Exception {
        assertEquals(Arrays.asList(res("message.table.text"), res("message.view.text"), res("message.procedures.text"),
                res("string.function.text"), res("string.sequence.text")), children(open(SCHEMA)));
        String[][] objects = {{"message.table.text", "T1"}, {"message.view.text", "V1"},
                {"message.procedures.text", "P1"}, {"string.function.text", "F1"}, {"string.sequence.text", "S1"}};
        // For each kind, the object appears under its folder node and in that folder's pane, and
        // opening the object itself shows a ViewAuditRecordsPanel.
        for (String[] o : objects) {
            assertTrue(children(open(path(SCHEMA, res(o[0])))).contains(o[1]), o[0]);
            assertTrue(paneCells().contains(o[1]), o[0]);
            open(path(SCHEMA, res(o[0]), o[1]));
            assertTrue(pane() instanceof ViewAuditRecordsPanel, o[1]);
        }
    }

    @Test
    void loginsListTheAuditLoginsAndSysauditorOnlyToItself() throws Exception {
        // Seen as SYSAUDITOR the list holds AUD2, AUD3 and SYSAUDITOR, numbered 1 to 3 in the
        // pane; seen as AUD2, SYSAUDITOR is absent, and DBA2 appears to neither.
        assertEquals(Arrays.asList("AUD2", "AUD3", "SYSAUDITOR"), children(open("Nodes", "Auditor", res("string.login.text"))));
        assertEquals(Arrays.asList("1", "AUD2", "2", "AUD3", "3", "SYSAUDITOR"), paneCells());
        assertEquals(Arrays.asList("AUD2", "AUD3"), children(open("Nodes", "Other", res("string.login.text"))));
    }

    @Test
    void passwordManagementListsHistoryAndDisabledLoginsOneOfWhichIsEnabled() throws Exception {
        assertEquals(Arrays.asList(res("string.pwd.history"), res("string.login.disabled")), children(open(MANAGE)));
        open(path(MANAGE, res("string.pwd.history")));
        // The one history row is shown numbered, as SYSAUDITOR's, with its time as yyyy-MM-dd
        // HH:mm:ss.
        assertEquals(Arrays.asList("1", "SYSAUDITOR", "2024-01-02 03:04:05"), paneCells());
        String[] disabled = path(MANAGE, res("string.login.disabled"));
        // AUD3 is the only disabled login listed; DBA2, also disabled, is left out.
        assertEquals(Arrays.asList("AUD3"), children(open(disabled)));
        open(path(disabled, "AUD3"));
        // Cells 1 and 3 of the AUD3 pane must be its name and SYSTEM.
        assertEquals(Arrays.asList("AUD3", "SYSTEM"), Arrays.asList(paneCells().get(1), paneCells().get(3)));

        JButton enable = (JButton) TreeNodeButtonHash.get(BasicAction.ENABLE_LOGIN_ACTION);
        assertTrue(enable.isVisible());
        // Before enabling, the driver refuses AUD3 with its disabled message; the enable click
        // must raise no message, empty the disabled list when it is opened again and let AUD3
        // connect.
        assertEquals("The login is disabled", assertThrows(SQLException.class, () -> connect("AUD3", "AUD3")).getMessage());
        assertEquals(Arrays.asList(), answering(() -> SwingUtilities.invokeAndWait(enable::doClick)));
        assertEquals(Arrays.asList(), children(open(disabled)));
        connect("AUD3", "AUD3").disconnect();
    }

    @Test
    void f5ReadsAViewListAgain() throws Exception {
        DefaultMutableTreeNode views = open(path(SCHEMA, res("message.view.text")));
        h2("INSERT INTO SYSTEM.SYSDBA.SYSVIEWS(ID, NAME, SCHID) VALUES(1005, 'V2', 150994945)");
        MainTree tree = frame().getMainTree();
        // F5 is handed straight to every key listener of the tree rather than through focus, after
        // V2 was added behind the tree's back; the views node must then list both.
        KeyEvent f5 = new KeyEvent(tree, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_F5, KeyEvent.CHAR_UNDEFINED);
        SwingUtilities.invokeAndWait(() -> {
            for (KeyListener l : tree.getKeyListeners()) {
                l.keyPressed(f5);
            }
        });
        assertEquals(Arrays.asList("V1", "V2"), children(views));
    }

    @Test
    void aViewListThatFailedToLoadLoadsWhenSelectedAgain() throws Exception {
        DefaultMutableTreeNode schema = open(SCHEMA);
        DefaultMutableTreeNode views = (DefaultMutableTreeNode) schema.getChildAt(1);
        MainTree tree = frame().getMainTree();
        // With SYSVIEWS renamed, selecting the views node cannot read its list; the finally puts
        // the table back even if the selection throws, so other tests still find it.
        h2("ALTER TABLE SYSTEM.SYSDBA.SYSVIEWS RENAME TO SYSVIEWS_OFF");
        try {
            SwingUtilities.invokeAndWait(() -> tree.setSelectionPath(new TreePath(views.getPath())));
        } finally {
            h2("ALTER TABLE SYSTEM.SYSDBA.SYSVIEWS_OFF RENAME TO SYSVIEWS");
        }
        // Selecting the schema and then views again must load the list that failed before.
        SwingUtilities.invokeAndWait(() -> tree.setSelectionPath(new TreePath(schema.getPath())));
        SwingUtilities.invokeAndWait(() -> tree.setSelectionPath(new TreePath(views.getPath())));
        assertTrue(children(views).contains("V1"));
    }
}
