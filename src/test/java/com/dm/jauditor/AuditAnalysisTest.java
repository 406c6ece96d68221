/*
 * Drives the analysis-rule screens through Swing against a live database connection. A group and a
 * server are added once, and then each test inserts rules or audit records with h2, opens tree
 * nodes, calls actions on the event thread and answers the dialogs those actions open. The answers
 * are Runnables handed to answering, and the tests compare or count the list it returns. Results
 * are checked against tree children, against rows read back from SYSAUDITRULES, and against the
 * values shown in the panes' tables and fields.
 */
package com.dm.jauditor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dm.jauditor.action.BasicAction;
import com.dm.jauditor.cfg.Configuration;
import com.dm.jauditor.cfg.SQLDialect;
import com.dm.jauditor.dialog.CreateOrEditAnalysisRuleDialog;
import com.dm.jauditor.object.AnalysisRuleActions;
import com.dm.jauditor.object.AnalysisRulesActions;
import com.dm.jauditor.object.SimpleNode;
import com.dm.jauditor.panel.CreateOrEditAnalysisRulePanel;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** J37 create, modify and delete analysis rules; J38 run the analysis and save its results. */
class AuditAnalysisTest extends StandInServerTest {
    /**
     * Tree path from the group down to the analysis-rule folder, given as labels; the last two
     * come from the resource bundle, so the path follows the running locale.
     */
    private static final String[] RULES = {"AnalysisGroup", "Auditor", Constant.res.getString("string.audit.analysis"),
            Constant.res.getString("string.audit.analysisrule")};
    /**
     * Prefix of a direct rule insert; callers append the quoted rule name followed by RANGE or
     * their own eleven values, in the listed column order.
     */
    private static final String RULE = "INSERT INTO SYSTEM.SYSAUDITOR.SYSAUDITRULES(NAME, IP_FLAG, LOGIN_FLAG, RULE_TYPE, "
            + "OPERATION, DESCRIBE, INTERVAL_TYPE, \"INTERVAL\", TIME_BEGIN, TIME_END, OCCUR_TIMES, SUCC_FLAG) VALUES";
    /**
     * The rest of a rule row after its name: a CONNECT rule grouped by IP, with fixed time bounds,
     * three occurrences and SUCC_FLAG 1.
     */
    private static final String RANGE = "1, 0, 0, 'CONNECT', NULL, 1, NULL, '2024-01-01 00:00:00', '2024-12-31 23:59:00', 3, 1)";

    @BeforeAll
    static void addServer() throws Exception {
        Configuration.addGroup("AnalysisGroup");
        Configuration.addServer("AnalysisGroup", "Auditor", false, new SQLDialect(0, 1, Constant.DM_JDBC_DRIVER,
                "localhost", String.valueOf(port), "", "SYSAUDITOR", "SYSAUDITOR"));
    }

    /**
     * invokeAndWait takes a Runnable, so checked exceptions from the step are wrapped to get them
     * off the event thread and fail the caller.
     */
    private static void edt(Step step) throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            try {
                step.run();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
    }

    /**
     * getDeclaredField looks only at the object's own class, so the named field must be declared
     * there rather than inherited; lookup or access failures become a RuntimeException.
     */
    @SuppressWarnings("unchecked")
    private static <T> T field(Object o, String name) {
        try {
            Field f = o.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return (T) f.get(o);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Returns the first showing window of the type in Window.getWindows order, or null when none
     * is showing.
     */
    private static Window showing(Class<?> type) {
        for (Window w : Window.getWindows()) {
            if (type.isInstance(w) && w.isShowing()) {
                return w;
            }
        }
        return null;
    }

    /** The components of a type below c, in layout order. */
    private static <T> List<T> all(Container c, Class<T> type) {
        // The search is depth-first and adds a match before its descendants, so tests can pick the
        // first or second table of a pane by index.
        List<T> found = new ArrayList<>();
        for (Component k : c.getComponents()) {
            if (type.isInstance(k)) {
                found.add(type.cast(k));
            }
            if (k instanceof Container) {
                found.addAll(all((Container) k, type));
            }
        }
        return found;
    }

    /**
     * The key is looked up in the resource bundle, so buttons are found by their translated text.
     */
    private static void click(Container c, String key) {
        find(c, AbstractButton.class, Constant.res.getString(key)).doClick();
    }

    /** Answers the rule dialog: fills it through its panel and presses OK, later, so that the watcher can answer an error. */
    private static Runnable rule(Runnable fill) {
        return () -> {
            fill.run();
            // The dialog is looked up after fill, so it must still be showing when fill returns;
            // dispose then closes it whether or not OK already did.
            CreateOrEditAnalysisRuleDialog dialog = (CreateOrEditAnalysisRuleDialog) showing(CreateOrEditAnalysisRuleDialog.class);
            SwingUtilities.invokeLater(() -> {
                ((AbstractButton) field(dialog.panel, "okButton")).doClick();
                dialog.dispose();
            });
        };
    }

    private static CreateOrEditAnalysisRulePanel dialogPanel() {
        return ((CreateOrEditAnalysisRuleDialog) showing(CreateOrEditAnalysisRuleDialog.class)).panel;
    }

    /**
     * Acts by widget type: a text field takes a String, and a combo box takes an Integer as an
     * index and anything else as an item. Any other widget is treated as a button and selected
     * with the value ignored, as set("TimeSpanRadioButton", true) does.
     */
    private static void set(String widget, Object value) {
        Object w = field(dialogPanel(), widget);
        if (w instanceof JTextField) {
            ((JTextField) w).setText((String) value);
        } else if (w instanceof JComboBox) {
            if (value instanceof Integer) {
                ((JComboBox<?>) w).setSelectedIndex((Integer) value);
            } else {
                ((JComboBox<?>) w).setSelectedItem(value);
            }
        } else {
            ((AbstractButton) w).setSelected(true);
        }
    }

    private static List<String> column(JTable table, int col) {
        List<String> values = new ArrayList<>();
        for (int i = 0; i < table.getRowCount(); i++) {
            // String.valueOf turns null cells into "null", so the expected lists compare as text.
            values.add(String.valueOf(table.getValueAt(i, col)));
        }
        return values;
    }

    private static List<String> rows(String names) throws Exception {
        List<String> rows = new ArrayList<>();
        // names is pasted into the SQL as given, so callers pass it quoted and comma-separated;
        // ORDER BY NAME fixes the order, which puts DROP_BURST before FAILED_CONNECTS.
        java.sql.ResultSet rs = jmDb.executeQuery("SELECT * FROM SYSTEM.SYSAUDITOR.SYSAUDITRULES WHERE NAME IN (" + names + ") ORDER BY NAME");
        while (rs.next()) {
            StringBuilder row = new StringBuilder(rs.getString("NAME"));
            // Columns 3 to 13, read by position, give eleven values. The expected strings show
            // them in the insert's order from IP_FLAG to SUCC_FLAG, and null columns append as
            // "null".
            for (int i = 3; i <= 13; i++) {
                row.append(' ').append(rs.getString(i));
            }
            rows.add(row.toString());
        }
        return rows;
    }

    @Test
    void createRuleByOperationInRangeAndByDescriptionWithInterval() throws Exception {
        DefaultMutableTreeNode folder = open(RULES);
        AnalysisRulesActions actions = (AnalysisRulesActions) ((SimpleNode) folder.getUserObject()).getActionFactory();
        // The first rule comes from the folder's own action. The stored row below traces the index
        // choices: analysisTarComboBox 0 gives IP_FLAG 1 and LOGIN_FLAG 0, and conditionComboBox 0
        // gives SUCC_FLAG 1.
        List<String> seen = answering(() -> edt(actions::CreateAnalysisRule), rule(() -> {
            set("RuleNameTF", "FAILED_CONNECTS");
            set("conditionComboBox", 0);
            set("analysisTarComboBox", 0);
            set("startY", "2024");
            set("startD", 0);
            set("startH", 0);
            set("startMin", 0);
            set("endY", "2024");
            set("endM", 11);
            set("endD", 30);
            set("endH", 23);
            set("endMin", 59);
            set("ocurTimeTF", "3");
        }));
        assertEquals(Arrays.asList(BasicAction.CREATE_ANALYSISRULE_ACTION), seen);
        // The new rule is now selected: the second comes from its popup.
        AnalysisRuleActions ruleActions = (AnalysisRuleActions) ((SimpleNode) frame().getMainTree().getCurrentObject()).getActionFactory();
        // The second rule is created through the new rule's actions, yet it lands in the same
        // folder. RuleTypeCombo 1, the ticked time-span button and TimeSpanTF 10 appear as
        // RULE_TYPE 1, INTERVAL_TYPE 0 and INTERVAL 10 with both time bounds null, and the
        // untouched condition leaves SUCC_FLAG 3.
        seen = answering(() -> edt(ruleActions::CreateAnalysisRule), rule(() -> {
            set("RuleNameTF", "DROP_BURST");
            set("RuleTypeCombo", 1);
            set("descriptionTF", "DROP");
            set("analysisTarComboBox", 1);
            set("TimeSpanRadioButton", true);
            set("TimeSpanTF", "10");
            set("ocurTimeTF", "2");
        }));
        assertEquals(Arrays.asList(BasicAction.CREATE_ANALYSISRULE_ACTION), seen);
        assertTrue(children(folder).containsAll(Arrays.asList("DROP_BURST", "FAILED_CONNECTS")));
        assertEquals(Arrays.asList("DROP_BURST 0 1 1 null DROP 0 10 null null 2 3",
                "FAILED_CONNECTS 1 0 0 CONNECT null 1 null 2024-01-01 00:00:00 2024-12-31 23:59:00 3 1"), rows("'DROP_BURST', 'FAILED_CONNECTS'"));

        // Reopening the folder rebuilds its pane, and the assertion expects the rule names in
        // column 1 of its table.
        open(RULES);
        assertTrue(column(find(pane(), JTable.class, null), 1).containsAll(Arrays.asList("DROP_BURST", "FAILED_CONNECTS")));
    }

    @Test
    void modifyRuleShowsTheChangeAfterRefresh() throws Exception {
        // The rule is inserted straight into the table, so opening the path must load it from the
        // database.
        h2(RULE + "('MOD_RULE', " + RANGE);
        SimpleNode rule = (SimpleNode) open(RULES[0], RULES[1], RULES[2], RULES[3], "MOD_RULE").getUserObject();
        AnalysisRuleActions actions = (AnalysisRuleActions) rule.getActionFactory();
        List<String> seen = answering(() -> edt(actions::ModifyAnalysisRule), rule(() -> {
            set("RuleNameTF", "MOD_RULE2");
            set("ocurTimeTF", "5");
        }));
        assertEquals(Arrays.asList(BasicAction.MODIFY_ANALYSISRULE_ACTION), seen);
        // Once the rename is saved, the folder no longer lists the old name.
        assertFalse(children(open(RULES)).contains("MOD_RULE"));

        // The reopened node's pane shows the saved occurrence count, and the fields left untouched
        // in the dialog, the operation and the end year, keep their values.
        open(RULES[0], RULES[1], RULES[2], RULES[3], "MOD_RULE2");
        CreateOrEditAnalysisRulePanel pane = (CreateOrEditAnalysisRulePanel) pane();
        assertEquals("5", ((JTextField) field(pane, "ocurTimeTF")).getText());
        assertEquals("CONNECT", ((JComboBox<?>) field(pane, "operTypeComboBox")).getSelectedItem());
        assertEquals("2024", ((JComboBox<?>) field(pane, "endY")).getSelectedItem());
    }

    @Test
    void deleteRuleFromItsNodeAndFromTheFolderPane() throws Exception {
        h2(RULE + "('DEL_A', " + RANGE, RULE + "('DEL_B', " + RANGE);
        DefaultMutableTreeNode node = open(RULES[0], RULES[1], RULES[2], RULES[3], "DEL_A");
        DefaultMutableTreeNode folder = (DefaultMutableTreeNode) node.getParent();
        // Presses OK in the confirmation dialog that a delete opens.
        Runnable ok = () -> click((Container) showing(com.dm.jauditor.dialog.OptionDialog.class), "Common.OK");
        assertEquals(Arrays.asList(BasicAction.DELETE_ANALYSISRULE_ACTION),
                answering(() -> edt(((AnalysisRuleActions) ((SimpleNode) node.getUserObject()).getActionFactory())::DeleteAnalysisRule), ok));
        assertFalse(children(folder).contains("DEL_A"));

        folder = open(RULES);

        // As a right click on the rule's row in the folder pane selects it.
        SimpleNode rules = (SimpleNode) folder.getUserObject();
        rules.selectSubNode.clear();
        // The child is found by the index of its label in children(folder), so that list must
        // follow getChildAt order.
        rules.selectSubNode.add(((DefaultMutableTreeNode) folder.getChildAt(children(folder).indexOf("DEL_B"))).getUserObject());
        // Exactly one entry is collected, as in the delete from the rule node above.
        assertEquals(1, answering(() -> edt(((AnalysisRulesActions) rules.getActionFactory())::DeleteAnalysisRule), ok).size());
        assertFalse(children(folder).contains("DEL_B"), children(folder).toString());
        // Reopening reads the folder afresh, so neither rule may come back from the database.
        List<String> left = children(open(RULES));
        assertFalse(left.contains("DEL_A") || left.contains("DEL_B"), left.toString());
    }

    @Test
    void aRulesOwnCreateAndDeleteWithItsFolderSelectedActInTheFolder() throws Exception {
        h2(RULE + "('A0_KEEP', " + RANGE, RULE + "('A1_GONE', " + RANGE);
        DefaultMutableTreeNode folder = open(RULES);
        SimpleNode gone = (SimpleNode) ((DefaultMutableTreeNode) folder.getChildAt(children(folder).indexOf("A1_GONE"))).getUserObject();
        AnalysisRuleActions actions = (AnalysisRuleActions) gone.getActionFactory();
        Runnable ok = () -> click((Container) showing(com.dm.jauditor.dialog.OptionDialog.class), "Common.OK");
        // The rule deletes itself through its own actions while its folder stays open, and only
        // A1_GONE may leave the folder.
        answering(() -> edt(actions::DeleteAnalysisRule), ok);
        assertTrue(children(folder).contains("A0_KEEP") && !children(folder).contains("A1_GONE"), children(folder).toString());

        // As the folder pane's popup on one row sets it.
        Constant.POPMENU_SHOW = Constant.POPMENU_SHOW_PANEL;
        Constant.POPMENU_SELECT = Constant.POPMENU_SELECTSINGLE;
        // actions still belongs to the deleted A1_GONE node, and with the panel flags set the new
        // rule must appear under the folder. The finally resets the show mode so that later tests
        // see tree mode.
        try {
            answering(() -> edt(actions::CreateAnalysisRule), rule(() -> {
                set("RuleNameTF", "A2_NEW");
                set("ocurTimeTF", "2");
            }));
        } finally {
            Constant.POPMENU_SHOW = Constant.POPMENU_SHOW_TREE;
        }
        assertTrue(children(folder).contains("A2_NEW"), children(folder).toString());
    }

    @Test
    void analysisReturnsTheRowsMatchingEachRuleAndSavesThem() throws Exception {
        // ANA_CONNECTS needs three successful CONNECT rows for one IP inside its bounds. The first
        // IP has four rows but one failed, which gives 3; the second IP has only two rows inside
        // the bounds. ANA_DROPS needs two DROP rows per login under INTERVAL 10: one login's pair
        // lies five minutes apart and matches, while the other's lies thirty apart and does not.
        h2(RULE + "('ANA_CONNECTS', " + RANGE,
                RULE + "('ANA_DROPS', 0, 1, 1, NULL, 'DROP', 0, 10, NULL, NULL, 2, 3)",
                "INSERT INTO SYSTEM.SYSAUDITOR.SYSAUDITRECORDS(LOGINNAME, IP, OPERATION, SUCC_FLAG, DESCRIBE, OPTIME) VALUES"
                        + "('ALICE', '10.0.0.1', 'CONNECT', 1, 'login', '2024-03-01 10:00:00'),"
                        + "('ALICE', '10.0.0.1', 'CONNECT', 1, 'login', '2024-03-01 10:01:00'),"
                        + "('ALICE', '10.0.0.1', 'CONNECT', 1, 'login', '2024-03-02 10:00:00'),"
                        + "('ALICE', '10.0.0.1', 'CONNECT', 0, 'login', '2024-03-02 10:05:00'),"
                        + "('BOB', '10.0.0.2', 'CONNECT', 1, 'login', '2024-03-01 10:00:00'),"
                        + "('BOB', '10.0.0.2', 'CONNECT', 1, 'login', '2024-03-01 10:02:00'),"
                        + "('BOB', '10.0.0.2', 'CONNECT', 1, 'login', '2023-03-01 10:00:00'),"
                        + "('EVE', '10.0.0.3', 'DELETE', 0, 'DROP TABLE T1', '2024-05-01 10:00:00'),"
                        + "('EVE', '10.0.0.3', 'DELETE', 0, 'DROP TABLE T2', '2024-05-01 10:05:00'),"
                        + "('BOB', '10.0.0.2', 'DELETE', 0, 'DROP TABLE T3', '2024-05-01 10:00:00'),"
                        + "('BOB', '10.0.0.2', 'DELETE', 0, 'DROP TABLE T4', '2024-05-01 10:30:00')");
        open(RULES[0], RULES[1], RULES[2], Constant.res.getString("string.audit.analysisresult"));
        Container pane = pane();
        // By all's depth-first order, the first table is the rule list and the second is the
        // results.
        JTable rules = all(pane, JTable.class).get(0);
        JTable results = all(pane, JTable.class).get(1);
        edt(() -> {
            List<String> names = column(rules, 0);
            // The last column is the tick column, and each rule's row is found by its name in
            // column 0.
            rules.setValueAt(Boolean.TRUE, names.indexOf("ANA_CONNECTS"), rules.getColumnCount() - 1);
            rules.setValueAt(Boolean.TRUE, names.indexOf("ANA_DROPS"), rules.getColumnCount() - 1);
            click(pane, "string.audit.beginAnalysis");
        });
        assertEquals(Arrays.asList("ANA_CONNECTS", "ANA_DROPS"), column(results, 0));
        // Each result row leaves empty the field its rule does not group by: the IP for the login
        // rule, and the login for the IP rule.
        assertEquals(Arrays.asList("10.0.0.1", ""), column(results, 1));
        assertEquals(Arrays.asList("", "EVE"), column(results, 2));
        assertEquals(Arrays.asList("3", ""), column(results, 3));

        File file = File.createTempFile("analysis", ".txt");
        // The save button opens a file chooser inside a dialog; the answer selects the temporary
        // file and approves it, so the results are written there.
        answering(() -> edt(() -> click(pane, "string.audit.saveResults")), (Runnable) () -> {
            JFileChooser chooser = find((Container) showing(javax.swing.JDialog.class), JFileChooser.class, null);
            chooser.setSelectedFile(file);
            chooser.approveSelection();
        });
        String saved = new String(Files.readAllBytes(file.toPath()));
        file.delete();
        // Each result is saved as lines of the form key: value, with empty values kept.
        assertTrue(saved.contains("rule_name: ANA_CONNECTS\nip: 10.0.0.1\nlogin: \noccur_times: 3\n"), saved);
        assertTrue(saved.contains("rule_name: ANA_DROPS\nip: \nlogin: EVE\n"), saved);
    }

    @Test
    void selectAllLeavesTicksOnRolloverAndFailuresAreShown() throws Exception {
        // A span rule saved with its span left empty: no interval and no time bounds.
        h2(RULE + "('ANA_NO_TIMES', 1, 0, 0, 'CONNECT', NULL, 0, NULL, NULL, NULL, 2, 3)");
        open(RULES[0], RULES[1], RULES[2], Constant.res.getString("string.audit.analysisresult"));
        Container pane = pane();
        JTable rules = all(pane, JTable.class).get(0);
        // The rule's row is looked up by name, because its position depends on the other rules in
        // the table.
        int row = column(rules, 0).indexOf("ANA_NO_TIMES");
        edt(() -> {
            rules.setValueAt(Boolean.TRUE, row, rules.getColumnCount() - 1);
            // The first check box in the pane gets a rollover, which must not clear the tick set
            // on the rule just before.
            find(pane, javax.swing.JCheckBox.class, null).getModel().setRollover(true);
        });
        assertEquals(Boolean.TRUE, rules.getValueAt(row, rules.getColumnCount() - 1));
        // Running the analysis on a rule with neither an interval nor time bounds collects exactly
        // one entry, and afterwards the cursor must be back to the default.
        assertEquals(1, answering(() -> edt(() -> click(pane, "string.audit.beginAnalysis"))).size());
        assertEquals(java.awt.Cursor.DEFAULT_CURSOR, pane.getCursor().getType());

        // A disconnected database is passed to a new results panel, and building that panel must
        // collect exactly one entry.
        com.dm.JmDatabase closed = connect("SYSAUDITOR", "SYSAUDITOR");
        closed.disconnect();
        assertEquals(1, answering(() -> edt(() -> new com.dm.jauditor.panel.ViewAnalysisResultsPanel(closed))).size());
    }
}
