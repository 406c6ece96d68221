package com.dm.jauditor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dm.jauditor.action.BasicAction;
import com.dm.jauditor.cfg.Configuration;
import com.dm.jauditor.cfg.SQLDialect;
import com.dm.jauditor.object.SimpleNode;
import com.dm.jauditor.panel.ResourceRestrictOptionPanel;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.sql.ResultSet;
import java.text.MessageFormat;
import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;
import java.util.stream.Stream;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.junit.jupiter.api.Test;

/** J28-J30 logins, J32-J34 auditor users, J41 the save prompt, and the checks of their forms, as SYSAUDITOR. */
class LoginsAndUsersTest extends StandInServerTest {
    private static final String LOGINS = Constant.res.getString("string.login.text");
    private static final String OK = Constant.res.getString("Common.OK");

    /** Clicks down from a server in Connect.cfg that logs in as login. */
    private static DefaultMutableTreeNode openAs(String login, String pwd, String... labels) throws Exception {
        // The group is created only on first use, so several logins share it.
        if (!Configuration.getAllGroups().contains("LoginGroup")) {
            Configuration.addGroup("LoginGroup");
        }
        Configuration.addServer("LoginGroup", login, false, new SQLDialect(0, 1, Constant.DM_JDBC_DRIVER, "localhost",
                String.valueOf(port), "", login, pwd));
        // The path starts with the group and the server, and the given labels continue below them.
        return open(Stream.concat(Stream.of("LoginGroup", login), Stream.of(labels)).toArray(String[]::new));
    }

    private static DefaultMutableTreeNode logins(String... login) throws Exception {
        return openAs("SYSAUDITOR", "SYSAUDITOR", Stream.concat(Stream.of(LOGINS), Stream.of(login)).toArray(String[]::new));
    }

    private static DefaultMutableTreeNode auditors(String... user) throws Exception {
        return openAs("SYSAUDITOR", "SYSAUDITOR", Stream.concat(Stream.of(Constant.res.getString("message.database.text"),
                "SYSTEM", Constant.res.getString("message.auditor.text")), Stream.of(user)).toArray(String[]::new));
    }

    private static SimpleNode node(DefaultMutableTreeNode n) {
        return (SimpleNode) n.getUserObject();
    }

    /** Runs the named action of the node's popup (the panel's when its selectSubNode is filled), answering dialogs. */
    private static List<String> run(DefaultMutableTreeNode n, String name, Object... answers) throws Exception {
        return answering(() -> SwingUtilities.invokeAndWait(() -> {
            // Panel mode is used when selectSubNode holds nodes, otherwise tree mode.
            // POPMENU_SELECT is 1 when more than one node is picked, otherwise 0. For example,
            // three picked logins give panel mode with 1.
            Constant.POPMENU_SHOW = node(n).selectSubNode.isEmpty() ? Constant.POPMENU_SHOW_TREE : Constant.POPMENU_SHOW_PANEL;
            Constant.POPMENU_SELECT = node(n).selectSubNode.size() > 1 ? 1 : 0;
            // The first action whose NAME matches is invoked with a null event. An unknown name
            // throws AssertionError on the event thread, which invokeAndWait wraps in an
            // InvocationTargetException.
            for (Object a : node(n).getActions()) {
                if (name.equals(((Action) a).getValue(Action.NAME))) {
                    ((Action) a).actionPerformed(null);
                    return;
                }
            }
            throw new AssertionError("no action " + name);
        }), answers);
    }

    /** The n-th component of a type inside c, depth first. */
    private static <T> T find(Container c, Class<T> type, int n) {
        // The count is wrapped in a one-element array so the recursive search can decrement it
        // across branches.
        return type.cast(find(c, type, new int[] {n}));
    }

    private static Component find(Container c, Class<?> type, int[] left) {
        for (Component k : c.getComponents()) {
            // Every match decrements the count, and the match seen while it is 0 is returned. A
            // component that is not returned, even a matching one, is still searched inside. For
            // example, with n = 1 the second match is returned.
            Component f = type.isInstance(k) && left[0]-- == 0 ? k : k instanceof Container ? find((Container) k, type, left) : null;
            if (f != null) {
                return f;
            }
        }
        return null;
    }

    private static Container showing() {
        // Takes the last showing JDialog in Window.getWindows order. get throws
        // NoSuchElementException if none is showing.
        return Arrays.stream(Window.getWindows()).filter(w -> w instanceof JDialog && w.isShowing()).reduce((a, b) -> b).get();
    }

    /** Types into the first limit field as the user does, unchecking its no-limit box first. */
    private static JTextField sessions(Container form, String text) {
        ResourceRestrictOptionPanel limit = find(form, ResourceRestrictOptionPanel.class, 0);
        // Unticks the panel's first check box through doClick, so its listeners run as they would
        // for a user.
        if (find(limit, JCheckBox.class, 0).isSelected()) {
            find(limit, JCheckBox.class, 0).doClick();
        }
        JTextField field = find(limit, JTextField.class, 0);
        field.setText(text);
        // setText fires no key events, so each key listener gets one KEY_RELEASED. Whatever the
        // listener does to the text is what the forms test reads back.
        for (KeyListener l : field.getKeyListeners()) {
            l.keyReleased(new KeyEvent(field, KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_UNDEFINED, 'x'));
        }
        return field;
    }

    /** Clicks OK later, so that a message it opens is answered too. */
    private static void clickOk(Container c) {
        // Walks the buttons depth first until find returns null. The OK click is queued with
        // invokeLater, so this answer returns and a message opened by the click can be answered
        // next. Without an OK button it does nothing.
        for (int i = 0; find(c, AbstractButton.class, i) != null; i++) {
            if (OK.equals(find(c, AbstractButton.class, i).getText())) {
                SwingUtilities.invokeLater(find(c, AbstractButton.class, i)::doClick);
                return;
            }
        }
    }

    private static final Runnable CONFIRM = () -> clickOk(showing());

    /** Fills the login form of the showing dialog (null = leave as it is) and confirms it. */
    private static Runnable login(String name, String pwd, String sessions) {
        return () -> {
            if (name != null) {
                find(showing(), JTextField.class, 0).setText(name);
            }
            // Field 0 is the name and field 1 the password. The password is always set, even when
            // empty.
            find(showing(), JTextField.class, 1).setText(pwd);
            if (sessions != null) {
                sessions(showing(), sessions);
            }
            clickOk(showing());
        };
    }

    /** Fills the auditor form of the showing dialog (null = leave as it is) and confirms it. */
    private static Runnable user(String name, String login) {
        return () -> {
            if (name != null) {
                find(showing(), JTextField.class, 0).setText(name);
            }
            // The first combo box selects the login the auditor user is related to.
            find(showing(), JComboBox.class, 0).setSelectedItem(login);
            clickOk(showing());
        };
    }

    private static String value(String sql) throws Exception {
        ResultSet rs = jmDb.executeQuery(sql);
        // Returns the first column of the first row, or null when the query returns no rows.
        return rs.next() ? rs.getString(1) : null;
    }

    private static String sessionsOf(String login) throws Exception {
        return value("SELECT SESSION_PER_USER FROM SYSTEM.SYSDBA.SYSLOGINS WHERE NAME = '" + login + "'");
    }

    private static String loginOf(String user) throws Exception {
        return value("SELECT L.NAME FROM SYSTEM.SYSDBA.SYSUSERS U JOIN SYSTEM.SYSDBA.SYSLOGINS L ON L.ID = U.LOGINID"
                + " WHERE U.USERNAME = '" + user + "'");
    }

    private static void addLogin(String name) throws Exception {
        // Seeds the login straight into the catalog, so the tool finds it when it loads the login
        // list.
        h2("INSERT INTO SYSTEM.SYSDBA.SYSLOGINS(NAME, TYPE, SYSRID, AUTHENT_TYPE, DEFAULTDB) VALUES('" + name + "', 1, 201326595, 1, 1)");
    }

    private static void addUser(String user, String login) throws Exception {
        h2("INSERT INTO SYSTEM.SYSDBA.SYSUSERS(USERNAME, TYPE, LOGINID) VALUES('" + user
                + "', 1, (SELECT ID FROM SYSTEM.SYSDBA.SYSLOGINS WHERE NAME = '" + login + "'))");
    }

    @Test
    void createAnAuditLoginShowsItUnderLoginsAndItConnects() throws Exception {
        DefaultMutableTreeNode logins = logins();
        // The limit 12 typed in the form must reach SESSION_PER_USER. The new login must also
        // connect and see its own Logins folder.
        run(logins, BasicAction.CREATE_LOGIN_ACTION, login("AUD_NEW", "secret", "12"));
        assertTrue(children(logins).contains("AUD_NEW"), children(logins).toString());
        assertEquals("12", sessionsOf("AUD_NEW"));
        assertTrue(children(openAs("AUD_NEW", "secret")).contains(LOGINS));
    }

    @Test
    void editALoginChangesItsPasswordAndLimit() throws Exception {
        addLogin("AUD_EDIT");
        // A null name keeps the name already shown in the form.
        run(logins("AUD_EDIT"), BasicAction.MANAGE_LOGIN_ACTION, login(null, "newpw", "3"));
        assertEquals("3", sessionsOf("AUD_EDIT"));
        // Connecting with the new password proves that the password changed.
        connect("AUD_EDIT", "newpw").disconnect();
    }

    @Test
    void dropOneLoginThenSeveralCountingFailures() throws Exception {
        for (String name : new String[] {"DROP_A", "DROP_B", "DROP_C", "DROP_D"}) {
            addLogin(name);
        }
        DefaultMutableTreeNode one = logins("DROP_A");
        DefaultMutableTreeNode logins = (DefaultMutableTreeNode) one.getParent();
        // A single drop runs in tree mode, with one confirmation.
        run(one, BasicAction.DROP_LOGIN_ACTION, CONFIRM);
        assertFalse(children(logins).contains("DROP_A"), children(logins).toString());

        DefaultMutableTreeNode shown = logins();
        // Picking three logins into selectSubNode makes run use panel mode with POPMENU_SELECT 1.
        for (int i = 0; i < shown.getChildCount(); i++) {
            if (shown.getChildAt(i).toString().matches("DROP_[BCD]")) {
                node(shown).selectSubNode.add(node((DefaultMutableTreeNode) shown.getChildAt(i)));
            }
        }
        // DROP_C is removed outside the tool, so its drop is the one that must fail.
        h2("DELETE FROM SYSTEM.SYSDBA.SYSLOGINS WHERE NAME = 'DROP_C'");
        // The first dialog is confirmed, and the second, the failure report, gets a null answer.
        List<String> seen = run(shown, BasicAction.DROP_LOGIN_ACTION, CONFIRM, null);
        // The report counts one failed drop.
        assertEquals(MessageFormat.format(Constant.res.getString("error.action.dropLogin"), "1"), seen.get(1));
        List<String> left = children(shown);
        // DROP_C stays in the tree because its drop failed, while B and D are gone from both the
        // tree and the catalog.
        assertTrue(left.contains("DROP_C") && !left.contains("DROP_B") && !left.contains("DROP_D"), left.toString());
        assertNull(value("SELECT NAME FROM SYSTEM.SYSDBA.SYSLOGINS WHERE NAME IN ('DROP_A', 'DROP_B', 'DROP_D')"));
    }

    @Test
    void createAnAuditorUserRelatedToALogin() throws Exception {
        addLogin("AUD_REL");
        DefaultMutableTreeNode auditors = auditors();
        run(auditors, BasicAction.CREATE_AUDITOR_ACTION, user("AUDITOR_NEW", "AUD_REL"));
        assertTrue(children(auditors).contains("AUDITOR_NEW"), children(auditors).toString());
        assertEquals("AUD_REL", loginOf("AUDITOR_NEW"));
    }

    @Test
    void manageAnAuditorUserRelatesItToAnotherLogin() throws Exception {
        addLogin("AUD_OLD");
        addLogin("AUD_OTHER");
        addUser("AUDITOR_MAN", "AUD_OLD");
        // A null name keeps the user's name, and only the related login changes.
        run(auditors("AUDITOR_MAN"), BasicAction.MANAGE_AUDITOR_ACTION, user(null, "AUD_OTHER"));
        assertEquals("AUD_OTHER", loginOf("AUDITOR_MAN"));
    }

    @Test
    void dropAnAuditorUser() throws Exception {
        addUser("AUDITOR_DROP", "SYSAUDITOR");
        DefaultMutableTreeNode user = auditors("AUDITOR_DROP");
        DefaultMutableTreeNode auditors = (DefaultMutableTreeNode) user.getParent();
        // Dropping must remove the user row itself, so no related login is found afterwards.
        run(user, BasicAction.DROP_AUDITOR_ACTION, CONFIRM);
        assertFalse(children(auditors).contains("AUDITOR_DROP"), children(auditors).toString());
        assertNull(loginOf("AUDITOR_DROP"));
    }

    @Test
    void withoutAuditAdminTheDeleteKeyOnAnAuditorDropsNothing() throws Exception {
        // This login differs from the others by having a password and by being related to user
        // AUD_PLAIN_U. It is used to open the auditor list.
        h2("INSERT INTO SYSTEM.SYSDBA.SYSLOGINS(NAME, TYPE, SYSRID, AUTHENT_TYPE, DEFAULTDB, PASSWORD) VALUES('AUD_PLAIN', 1, 201326595, 1, 1, 'pw')");
        addUser("AUD_PLAIN_U", "AUD_PLAIN");
        addUser("AUDITOR_KEEP", "SYSAUDITOR");
        DefaultMutableTreeNode user = openAs("AUD_PLAIN", "pw", Constant.res.getString("message.database.text"), "SYSTEM",
                Constant.res.getString("message.auditor.text"), "AUDITOR_KEEP");
        javax.swing.JTree tree = frame().getMainTree();
        List<String> seen = answering(() -> SwingUtilities.invokeAndWait(() -> {
            Constant.POPMENU_SHOW = Constant.POPMENU_SHOW_TREE;
            // This login gets no popup actions on the auditor node, and the Delete key sent below
            // must raise no dialog. CONFIRM is passed in case one appears.
            assertTrue(node(user).getActions().isEmpty());
            for (KeyListener l : tree.getKeyListeners()) {
                l.keyPressed(new KeyEvent(tree, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_DELETE, KeyEvent.CHAR_UNDEFINED));
            }
        }), CONFIRM);
        assertEquals(Arrays.asList(), seen);
        // AUDITOR_KEEP must still be related to SYSAUDITOR afterwards.
        assertEquals("SYSAUDITOR", loginOf("AUDITOR_KEEP"));
    }

    @Test
    void dropAuditorOrCreateAuditWithNoUserPickedDoesNothing() throws Exception {
        for (String list : new String[] {"message.auditor.text", "message.user.text"}) {
            DefaultMutableTreeNode n = openAs("SYSAUDITOR", "SYSAUDITOR", Constant.res.getString("message.database.text"), "SYSTEM",
                    Constant.res.getString(list));
            // Panel mode with an empty selectSubNode runs each listed action with no user picked.
            // The test passes as long as none of them throws.
            SwingUtilities.invokeAndWait(() -> {
                node(n).selectSubNode.clear();
                Constant.POPMENU_SHOW = Constant.POPMENU_SHOW_PANEL;
                Constant.POPMENU_SELECT = 0;
                for (Object a : node(n).getActions()) {
                    Object name = ((Action) a).getValue(Action.NAME);
                    if (name.equals(BasicAction.DROP_AUDITOR_ACTION) || name.equals(BasicAction.CREATE_AUDIT_ACTION)
                            || name.equals(BasicAction.CANCEL_AUDIT_ACTION)) {
                        ((Action) a).actionPerformed(null);
                    }
                }
                // Tree mode is restored for the tests that follow.
                Constant.POPMENU_SHOW = Constant.POPMENU_SHOW_TREE;
            });
        }
    }

    /** Edits the node's pane, then clicks the node's parent and answers the save prompt with OK. */
    private static List<String> leave(DefaultMutableTreeNode n, Consumer<Container> edit) throws Exception {
        MainFrame frame = frame();
        // The pane is the view of the tabbed pane's viewport, and the edit runs on the event
        // thread.
        SwingUtilities.invokeAndWait(() -> edit.accept((Container) frame.getMainTabbedPane().getViewport().getView()));
        TreePath parent = new TreePath(((DefaultMutableTreeNode) n.getParent()).getPath());
        // Selecting the parent leaves the edited node, and the save prompt that follows is
        // answered with OK.
        return answering(() -> SwingUtilities.invokeAndWait(() -> frame.getMainTree().setSelectionPath(parent)), OK);
    }

    @Test
    void leavingAnEditedLoginOrAuditorPaneAsksToSaveAndSaves() throws Exception {
        addLogin("AUD_SAVE");
        addUser("AUDITOR_SAVE", "AUD_SAVE");
        // The login pane gets a limit of 5, and the auditor pane is related to SYSAUDITOR instead
        // of AUD_SAVE.
        List<String> seen = leave(logins("AUD_SAVE"), pane -> sessions(pane, "5"));
        seen.addAll(leave(auditors("AUDITOR_SAVE"), pane -> find(pane, JComboBox.class, 0).setSelectedItem("SYSAUDITOR")));
        String save = Constant.res.getString("message.result.save");
        // Each departure must raise exactly one save prompt, and both edits must reach the
        // catalog.
        assertEquals(Arrays.asList(save, save), seen);
        assertEquals("5", sessionsOf("AUD_SAVE"));
        assertEquals("SYSAUDITOR", loginOf("AUDITOR_SAVE"));
    }

    @Test
    void theFormsRefuseAnEmptyNameOrPasswordAndKeepDigitsInLimits() throws Exception {
        // A one-element array lets the lambda hand the typed text back to the test.
        String[] typed = new String[1];
        // Types the limit text and confirms the form with the name left empty, which should raise
        // the empty-name message.
        Runnable noName = () -> {
            typed[0] = sessions(showing(), "1a5x").getText();
            login(null, "pw", null).run();
        };
        // Closes the last showing dialog, then confirms with a name but an empty password.
        Runnable noPassword = () -> {
            ((Window) showing()).dispose();
            login("AUD_NOPW", "", null).run();
        };
        // Disposes every dialog so the action can return.
        Runnable closeAll = () -> Arrays.stream(Window.getWindows()).filter(w -> w instanceof JDialog).forEach(Window::dispose);
        List<String> seen = run(logins(), BasicAction.CREATE_LOGIN_ACTION, noName, noPassword, closeAll);
        seen.addAll(run(auditors(), BasicAction.CREATE_AUDITOR_ACTION, user(null, "SYSAUDITOR"), closeAll));
        String noNameText = Constant.res.getString("message.Error.UserNameNull");
        // Each form appears in the list as its action name, ahead of the error texts it raised.
        assertEquals(Arrays.asList(BasicAction.CREATE_LOGIN_ACTION, noNameText, Constant.res.getString("message.Error.PasswordNull"),
                BasicAction.CREATE_AUDITOR_ACTION, noNameText), seen);
        // Of the typed characters only the digits remain in the limit field.
        assertEquals("15", typed[0]);
    }
}
