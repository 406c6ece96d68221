/*
 * Checks the audit dialogs end to end. Catalog rows for a schema, a table, a view and a procedure
 * are inserted once with h2. Each test then opens a node under SYSTEM, sets audits through its
 * dialog and cancels them through the matching cancel dialog. The rows that dialog lists are
 * compared with the expected audits, and DBUtil is then asked to confirm that nothing is left in
 * the database.
 */
package com.dm.jauditor;

import static org.junit.jupiter.api.Assertions.*;

import com.dm.jauditor.cfg.Configuration;
import com.dm.jauditor.cfg.SQLDialect;
import com.dm.jauditor.object.*;
import com.dm.jauditor.util.DBUtil;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.*;

import javax.swing.*;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

/** J20-J26: audits set through the audit dialogs, listed by the cancel dialogs and cancelled there. */
class AuditDialogsTest extends StandInServerTest {
    private static final String OK = Constant.res.getString("Common.OK");

    /** The last answer: closes the dialogs, so a refusal fails the test instead of hanging it. */
    private static final Runnable CLOSE_ALL = () -> {
        for (Window w : Window.getWindows()) {
            if (w instanceof JDialog) {
                w.dispose();
            }
        }
    };

    @BeforeAll
    static void addObjectsAndServer() throws Exception {
        // The catalog IDs tie the table, view and procedure to schema 100, S1, so they appear
        // under it in the tree.
        h2("INSERT INTO SYSDBA.SYSSCHEMAS VALUES(100, 'S1', 50331649)", "INSERT INTO SYSDBA.SYSTABLES VALUES(101, 'T1', 100)",
                "INSERT INTO SYSDBA.SYSVIEWS(ID, NAME, SCHID) VALUES(102, 'V1', 100)",
                "INSERT INTO SYSDBA.SYSPROCS(ID, NAME, SQLNAME, SCHID, PFFLAG) VALUES(83887104, 'P1', 'P1', 100, 'Y')");
        Configuration.addGroup("AuditGroup");
        Configuration.addServer("AuditGroup", "Auditor", false, new SQLDialect(0, 1, Constant.DM_JDBC_DRIVER,
                "localhost", String.valueOf(port), "", "SYSAUDITOR", "SYSAUDITOR"));
    }

    /** The action factory of the database SYSTEM, or of its object in schema S1 under the folder. */
    private static <T> T actions(String... folderKeyAndObject) throws Exception {
        // With no argument the path ends at the database SYSTEM; with a folder key and a name it
        // goes on through schema S1 and that folder to the object.
        String[] path = { "AuditGroup", "Auditor", Constant.res.getString("message.database.text"), "SYSTEM" };
        if (folderKeyAndObject.length > 0) {
            path = new String[] { path[0], path[1], path[2], path[3], Constant.res.getString("string.schema.text"), "S1",
                    Constant.res.getString(folderKeyAndObject[0]), folderKeyAndObject[1] };
        }
        // The cast is unchecked, so the caller's variable type picks the action class, and a
        // mismatch fails at the caller.
        return (T) ((SimpleNode) open(path).getUserObject()).getActionFactory();
    }

    /** Sets an audit with the dialog action opens: chooses the user and the condition, then ticks the boxes. */
    private static void set(Runnable action, String user, String condition, String[] boxes) throws Exception {
        // The answers are given in order: fill the first JDialog and press OK, then run CLOSE_ALL.
        answering(() -> SwingUtilities.invokeAndWait(action), fill(JDialog.class, d -> {
            choose(d, user);
            choose(d, condition);
            for (String box : boxes) {
                find(d, AbstractButton.class, box).doClick();
            }
        }, OK), CLOSE_ALL);
    }

    /**
     * Every combo box below c receives the item, so the user and then the condition are offered to
     * each combo in turn.
     */
    private static void choose(Container c, String item) {
        for (Component k : c.getComponents()) {
            if (k instanceof JComboBox) {
                ((JComboBox) k).setSelectedItem(item); // kept when not in the list
            } else if (k instanceof Container) {
                choose((Container) k, item);
            }
        }
    }

    /** Runs a cancel action, ticks every row its dialog lists and confirms; returns the rows, less the check. */
    private static List<List<Object>> cancelAll(Runnable action) throws Exception {
        List<List<Object>> rows = new ArrayList<>();
        answering(() -> SwingUtilities.invokeAndWait(action), fill(JDialog.class, d -> {
            JTable table = find(d, JTable.class, null);
            // The tick column is the last one; each row's values are read before the row is
            // ticked, and the tick column is left out of the returned row.
            int check = table.getColumnCount() - 1;
            for (int i = 0; i < table.getRowCount(); i++) {
                rows.add(new ArrayList<>());
                for (int j = 0; j < check; j++) {
                    rows.get(i).add(table.getValueAt(i, j));
                }
                table.setValueAt(Boolean.TRUE, i, check);
            }
        }, OK), CLOSE_ALL);
        return rows;
    }

    private static List<Object> row(Object... values) {
        return Arrays.asList(values);
    }

    @Test
    void databaseAuditIsSetListedAndCancelled() throws Exception {
        DatabaseActions db = actions();
        String no = Constant.res.getString("message.audit.condition0");
        set(db::createAudit, "SYSDBA", no, new String[] { "TABLE", "VIEW" });
        // Each ticked type gets one listed row, TABLE before VIEW.
        assertEquals(row(row("SYSTEM", "TABLE", "SYSDBA", no), row("SYSTEM", "VIEW", "SYSDBA", no)), cancelAll(db::cancelAudit));
        // After the cancel, no database audit is found for SYSTEM.
        assertNull(DBUtil.getDatabaseAudit(jmDb, "SYSTEM", ""));
    }

    @Test
    void globalAuditOnSystemIsSetListedAndCancelled() throws Exception {
        DatabaseActions db = actions();
        String yes = Constant.res.getString("message.audit.condition1");
        set(db::createGlobalAudit, "SYSDBA", yes, new String[] { "CONNECT" });
        assertEquals(row(row("CONNECT", "SYSDBA", yes)), cancelAll(db::cancelGlobalAudit));
        assertNull(DBUtil.getGlobalAudit(jmDb));
    }

    /** J24 table, J25 view, J26 procedure: set with a user and a condition, then listed and cancelled. */
    @ParameterizedTest
    @CsvSource({ "message.table.text, T1, 1, SYSAUDITOR, message.audit.condition1, INSERT SELECT",
            "message.view.text, V1, 2, SYSDBA, message.audit.condition0, UPDATE",
            "message.procedures.text, P1, 3, All USERS, message.audit.condition3, EXECUTE" })
    void objectAuditIsSetListedAndCancelled(String folderKey, String object, int type, String user, String conditionKey,
            String boxes) throws Exception {
        TableActions actions = actions(folderKey, object);
        String condition = Constant.res.getString(conditionKey);
        set(actions::createAudit, user, condition, boxes.split(" "));
        List<List<Object>> expected = new ArrayList<>();
        for (String box : boxes.split(" ")) {
            // The listed user is empty for the All USERS choice and is the user name otherwise.
            expected.add(row("SYSTEM", "S1", object, box, user.startsWith("All") ? "" : user, condition));
        }
        assertEquals(expected, cancelAll(actions::cancelAudit));
        // type is the object kind passed to DBUtil: the CSV pairs 1 with the table, 2 with the
        // view and 3 with the procedure.
        assertNull(DBUtil.getSchemaObjectAudit(jmDb, "SYSTEM", "S1", object, type));
    }

    @Test
    void okWithNoAuditTypeTickedShowsError1AndSetsNothing() throws Exception {
        TableActions table = actions("message.table.text", "T1");
        // No box is ticked before OK, and the second collected entry must be the error1 message.
        List<String> seen = answering(() -> SwingUtilities.invokeAndWait(table::createAudit), fill(JDialog.class, d -> { }, OK), CLOSE_ALL);
        assertEquals(Constant.res.getString("message.audit.error1"), seen.get(1));
        // T1 still has no audit afterwards.
        assertNull(DBUtil.getSchemaObjectAudit(jmDb, "SYSTEM", "S1", "T1", 1));
    }
}
