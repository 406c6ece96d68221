package com.dm.jauditor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dm.jauditor.cfg.Configuration;
import com.dm.jauditor.cfg.SQLDialect;

import java.awt.Container;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.DataFlavor;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** J17 audit records of a node (database, table, view, procedure, sequence, user) with the IP filter, J18 deleting them, J19 copying and saving them. */
class AuditRecordsTest extends StandInServerTest {
    /**
     * Label path from the tree root to the SYSTEM database node: group, server, the localized
     * database folder, then the database itself.
     */
    private static final String[] SYSTEM = {"Records", "Auditor", res("message.database.text"), "SYSTEM"};

    private static String res(String key) {
        return Constant.res.getString(key);
    }

    @BeforeAll
    static void addServerObjectsAndRecords() throws Exception {
        Configuration.addGroup("Records");
        Configuration.addServer("Records", "Auditor", false, new SQLDialect(0, 1, Constant.DM_JDBC_DRIVER, "localhost",
                String.valueOf(port), "", "SYSAUDITOR", "SYSAUDITOR"));
        // Each record below supplies all ten columns positionally. The table shows IP in column 1
        // and operation in column 5, as the copied line in the copy test confirms.
        String rec = "INSERT INTO SYSTEM.SYSAUDITOR.SYSAUDITRECORDS VALUES";
        // Only the two T1 records in SYSTEM carry fixed timestamps, so the copied INSERT line can
        // be compared exactly. One DELETE record names database OTHER, so no SYSTEM node should
        // list it. The two LOCK records on T2 differ in IP and in the eighth value.
        h2("INSERT INTO SYSTEM.SYSDBA.SYSTABLES VALUES(1001, 'T1', 150994945), (1004, 'T2', 150994945)",
                "INSERT INTO SYSTEM.SYSDBA.SYSVIEWS(ID, NAME, SCHID) VALUES(1002, 'V1', 150994945)",
                "INSERT INTO SYSTEM.SYSDBA.SYSPROCS(ID, NAME, SQLNAME, SCHID, PFFLAG) VALUES(83887100, 'P1', 'P1', 150994945, 'Y')",
                "INSERT INTO SYSTEM.SYSDBA.SYSSEQUENCES VALUES(1003, 'S1', 150994945, 1, 1, 100, 1, 'N', 'N', 'N')",
                rec + "('SYSDBA', 'SYSDBA', '127.0.0.1', 'SYSTEM', 'SYSDBA', 'T1', 'INSERT', 0, 'insert T1', TIMESTAMP '2024-01-02 03:04:05')",
                rec + "('SYSDBA', 'SYSDBA', '10.0.0.2', 'SYSTEM', 'SYSDBA', 'T1', 'UPDATE', 0, 'update T1', TIMESTAMP '2024-01-02 03:04:06')",
                rec + "('SYSDBA', 'SYSDBA', '10.0.0.2', 'SYSTEM', 'SYSDBA', 'V1', 'SELECT', 0, 'select V1', CURRENT_TIMESTAMP)",
                rec + "('SYSAUDITOR', 'SYSAUDITOR', '10.0.0.3', 'SYSTEM', 'SYSDBA', 'P1', 'EXECUTE', 0, 'execute P1', CURRENT_TIMESTAMP)",
                rec + "('SYSAUDITOR', 'SYSAUDITOR', '10.0.0.3', 'SYSTEM', 'SYSDBA', 'S1', 'ALTER', 0, 'alter S1', CURRENT_TIMESTAMP)",
                rec + "('SYSDBA', 'SYSDBA', '127.0.0.1', 'OTHER', 'SYSDBA', 'T1', 'DELETE', 0, 'delete T1', CURRENT_TIMESTAMP)",
                rec + "('SYSAUDITOR', 'SYSAUDITOR', '10.0.0.7', 'SYSTEM', 'SYSDBA', 'T2', 'LOCK', 0, 'lock T2', CURRENT_TIMESTAMP)",
                rec + "('SYSAUDITOR', 'SYSAUDITOR', '10.0.0.8', 'SYSTEM', 'SYSDBA', 'T2', 'LOCK', 1, 'lock T2', CURRENT_TIMESTAMP)");
    }

    /**
     * Copies SYSTEM into a new list before appending, so the shared constant is never altered. For
     * example, path(schema, "SYSDBA", tables, "T1") yields the eight labels leading to table T1.
     */
    private static String[] path(String... more) {
        List<String> labels = new ArrayList<>(Arrays.asList(SYSTEM));
        labels.addAll(Arrays.asList(more));
        return labels.toArray(new String[0]);
    }

    /** Types ip into the pane's IP field and clicks View; returns the dialogs seen. */
    private static List<String> view(String ip) throws Exception {
        Container pane = pane();
        // Setting the text and clicking run in one event-thread task, so the click reads the IP
        // just set. The first text field found in the pane is taken as the IP field.
        return answering(() -> SwingUtilities.invokeAndWait(() -> {
            find(pane, JTextField.class, null).setText(ip);
            find(pane, JButton.class, res("message.action.viewAudit")).doClick();
        }));
    }

    /** Column col of the pane's record table, sorted. */
    private static List<String> column(int col) throws Exception {
        JTable table = find(pane(), JTable.class, null);
        List<String> values = new ArrayList<>();
        for (int r = 0; r < table.getRowCount(); r++) {
            // String.valueOf also turns a null cell into the text "null" rather than failing.
            values.add(String.valueOf(table.getValueAt(r, col)));
        }
        // Sorting makes the comparison independent of the order in which the server returns rows.
        Collections.sort(values);
        return values;
    }

    /**
     * Expected operations follow from the seed. SYSTEM sees every SYSTEM record, and each object
     * sees only its own. User SYSDBA sees its three records in SYSTEM; its DELETE in OTHER is
     * excluded.
     */
    @Test
    void eachNodeShowsOnlyItsOwnRecords() throws Exception {
        String schema = res("string.schema.text");
        String[][] nodes = {SYSTEM, path(schema, "SYSDBA", res("message.table.text"), "T1"),
                path(schema, "SYSDBA", res("message.view.text"), "V1"),
                path(schema, "SYSDBA", res("message.procedures.text"), "P1"),
                path(schema, "SYSDBA", res("string.sequence.text"), "S1"), path(res("message.user.text"), "SYSDBA")};
        String[][] operations = {{"ALTER", "EXECUTE", "INSERT", "SELECT", "UPDATE"}, {"INSERT", "UPDATE"}, {"SELECT"},
                {"EXECUTE"}, {"ALTER"}, {"INSERT", "SELECT", "UPDATE"}};
        for (int i = 0; i < nodes.length; i++) {
            open(nodes[i]);
            // An empty IP is accepted without any dialog, and the click also loads the table for
            // the node just opened.
            assertEquals(Arrays.asList(), view(""));
            List<String> shown = column(5);
            // LOCK rows are dropped because the delete test may already have removed one of them.
            shown.removeIf("LOCK"::equals);
            // The last label of the path names the failing node in the assertion message.
            assertEquals(Arrays.asList(operations[i]), shown, nodes[i][nodes[i].length - 1]);
        }
    }

    @Test
    void aBadIpIsRefusedAndDeleteRemovesTheRecordsShownForTheIp() throws Exception {
        open(path(res("string.schema.text"), "SYSDBA", res("message.table.text"), "T2"));
        // The four malformed IPs are: too few octets, a non-digit octet, and an octet above 255 at
        // the start or at the end. Each must raise the same single error message.
        for (String ip : new String[] {"10.0.7", "10.0.0.x", "256.0.0.7", "10.0.0.256"}) {
            assertEquals(Arrays.asList(res("message.audit.error3")), view(ip), ip);
        }
        // A well-formed IP that matches no record gives the no-records message instead of an empty
        // table.
        assertEquals(Arrays.asList(res("message.auditRecord.norecords")), view("10.0.0.9"));
        // Filtering on the first LOCK record's IP leaves exactly that one row.
        view("10.0.0.7");
        assertEquals(Arrays.asList("10.0.0.7"), column(1));

        JButton delete = find(pane(), JButton.class, res("message.action.delAudit"));
        // Cancel on the confirmation must leave the shown row in place.
        answering(() -> SwingUtilities.invokeAndWait(delete::doClick), res("Common.Cancel"));
        assertEquals(Arrays.asList("10.0.0.7"), column(1));
        // OK deletes it. The table is then left with one row whose IP cell is empty, and Delete is
        // disabled.
        answering(() -> SwingUtilities.invokeAndWait(delete::doClick), res("Common.OK"));
        assertEquals(Arrays.asList(""), column(1));
        assertFalse(delete.isEnabled());
        // An unfiltered view lists only the other LOCK record, showing that delete touched nothing
        // but the filtered row.
        view("");
        assertEquals(Arrays.asList("10.0.0.8"), column(1));
    }

    @Test
    void copyTakesTheSelectedRecordAndSaveAppendsAllRecordsToAFile() throws Exception {
        open(path(res("string.schema.text"), "SYSDBA", res("message.table.text"), "T1"));
        view("");
        JTable table = find(pane(), JTable.class, null);
        // T1 has exactly two SYSTEM records, INSERT and UPDATE, so the INSERT one is in row 0 or
        // row 1.
        int insert = "INSERT".equals(table.getValueAt(0, 5)) ? 0 : 1;
        // The event is handed straight to the table's key listeners on the event thread, so the
        // table needs no keyboard focus.
        KeyEvent ctrlC = new KeyEvent(table, KeyEvent.KEY_PRESSED, 0, InputEvent.CTRL_DOWN_MASK, KeyEvent.VK_C, 'c');
        SwingUtilities.invokeAndWait(() -> {
            table.setRowSelectionInterval(insert, insert);
            for (KeyListener l : table.getKeyListeners()) {
                l.keyPressed(ctrlC);
            }
        });
        // Each copied cell is followed by three spaces, and the line ends with a newline.
        assertEquals("SYSDBA   127.0.0.1   SYSTEM   SYSDBA   T1   INSERT   0   insert T1   2024-01-02 03:04:05   \n",
                Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor));

        File file = new File(Files.createTempDirectory("records").toFile(), "records.txt");
        // Answers the save dialog by finding a file chooser in any showing window, selecting the
        // target file and approving it.
        Runnable chooseFile = () -> {
            for (Window w : Window.getWindows()) {
                JFileChooser chooser = w.isShowing() ? find(w, JFileChooser.class, null) : null;
                if (chooser != null) {
                    chooser.setSelectedFile(file);
                    chooser.approveSelection();
                }
            }
        };
        // Saving twice to the same file. The checks below expect two headers, so the second save
        // must append rather than overwrite.
        for (int i = 0; i < 2; i++) {
            answering(() -> SwingUtilities.invokeAndWait(find(pane(), JButton.class, res("message.action.save"))::doClick),
                    chooseFile);
        }
        String saved = new String(Files.readAllBytes(file.toPath()));
        // With limit -1, split keeps trailing empty pieces, so the piece count minus one is the
        // number of headers. Two saves give three pieces.
        assertEquals(2, saved.split("Audit records saved at :", -1).length - 1);
        assertTrue(saved.contains("Records Number1:") && saved.contains("Records Number2:"), saved);
        assertTrue(saved.contains("10.0.0.2   SYSTEM   SYSDBA   T1   UPDATE"), saved);
    }

    @Test
    void copyAfterSortingTakesTheRowShownAndAFailedSaveIsReported() throws Exception {
        open(path(res("string.schema.text"), "SYSDBA", res("message.table.text"), "T1"));
        view("");
        JTable table = find(pane(), JTable.class, null);
        java.awt.Rectangle operation = table.getTableHeader().getHeaderRect(5);
        KeyEvent ctrlC = new KeyEvent(table, KeyEvent.KEY_PRESSED, 0, InputEvent.CTRL_DOWN_MASK, KeyEvent.VK_C, 'c');
        SwingUtilities.invokeAndWait(() -> {
            for (int i = 0; i < 2; i++) { // by operation, descending
                table.getTableHeader().dispatchEvent(new java.awt.event.MouseEvent(table.getTableHeader(),
                        java.awt.event.MouseEvent.MOUSE_CLICKED, 0, 0, operation.x + 1, operation.y + 1, 1, false));
            }
            // After two header clicks, row 0 in view order is UPDATE, which sorts after INSERT.
            // Copy must therefore follow view order, not model order.
            table.setRowSelectionInterval(0, 0);
            for (KeyListener l : table.getKeyListeners()) {
                l.keyPressed(ctrlC);
            }
        });
        assertTrue(String.valueOf(Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor))
                .startsWith("SYSDBA   10.0.0.2   SYSTEM   SYSDBA   T1   UPDATE   "));

        // The directory named missing is never created, so writing to this file cannot succeed.
        File file = new File(Files.createTempDirectory("records").toFile(), "missing/records.txt");
        List<String> seen = answering(() -> SwingUtilities.invokeAndWait(find(pane(), JButton.class, res("message.action.save"))::doClick),
                (Runnable) () -> {
                    for (Window w : Window.getWindows()) {
                        JFileChooser chooser = w.isShowing() ? find(w, JFileChooser.class, null) : null;
                        if (chooser != null) {
                            chooser.setSelectedFile(file);
                            chooser.approveSelection();
                        }
                    }
                });
        // The test expects exactly two recorded dialogs during the save, and no file may be left
        // behind.
        assertEquals(2, seen.size(), seen.toString());
        assertFalse(file.exists());
    }
}
