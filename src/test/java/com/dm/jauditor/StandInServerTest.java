package com.dm.jauditor;

import com.dm.JmDatabase;
import com.dm.jauditor.action.handle.ActionHandle;
import com.dm.jauditor.cfg.Configuration;
import com.dm.jauditor.tree.MainTree;

import dm.server.DmServer;

import java.awt.Window;
import java.net.ServerSocket;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.h2.tools.Server;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;

/**
 * Base of the tests: a fresh stand-in DM server for each test class, a SYSAUDITOR session on it,
 * the program's main frame built as JAuditor.main builds it, and a watcher that answers dialogs.
 */
public abstract class StandInServerTest {
    protected static Server server;
    protected static int port;
    protected static JmDatabase jmDb;

    @BeforeAll
    static void startServer() throws Exception {
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        server = DmServer.start(port);
        new java.io.File(Constant.CONFIG_FILE).delete();
        jmDb = connect("SYSAUDITOR", "SYSAUDITOR");
    }

    @AfterAll
    static void stopServer() throws Exception {
        // The root selected, a later class's first click does not find the tree below a stopped server (J14).
        MainTree tree = MainFrame.getInstance().getMainTree();
        if (tree != null) {
            SwingUtilities.invokeAndWait(() -> tree.setSelectionRow(0));
        }
        jmDb.disconnect();
        server.stop();
    }

    protected static JmDatabase connect(String user, String password) throws SQLException {
        JmDatabase db = new JmDatabase(Constant.DM_URL_PREFIX + "localhost:" + port, Constant.DM_JDBC_DRIVER,
                user, password, Configuration.getEncoding());
        db.setUserType(1);
        db.connect(1);
        return db;
    }

    protected interface Step {
        void run() throws Exception;
    }

    /** Plain SQL straight to H2, as a tester adds rows with H2's shell. */
    protected static void h2(String... sql) throws SQLException {
        try (Connection c = DriverManager.getConnection("jdbc:h2:tcp://localhost:" + port + "/mem:SYSTEM", "SA", "");
             Statement st = c.createStatement()) {
            for (String s : sql) {
                st.execute(s);
            }
        }
    }

    /** The main frame, built once per JVM as JAuditor.main builds it. */
    protected static synchronized MainFrame frame() throws Exception {
        MainFrame frame = MainFrame.getInstance();
        if (frame.getMainTree() == null) {
            SwingUtilities.invokeAndWait(() -> frame.initFrame(ActionHandle.getInstantce(frame)));
        }
        return frame;
    }

    /**
     * Runs r (on this thread: wrap Swing calls in invokeAndWait); each dialog that opens meanwhile is answered with the next of
     * answers (a JOptionPane value; null or none left: the dialog is closed) and the text of its
     * option pane, or its title, is returned in order.
     */
    protected static List<String> answering(Step r, Object... answers) throws Exception {
        List<String> seen = new ArrayList<>();
        List<Window> handled = new ArrayList<>();
        Timer timer = new Timer(100, e -> {
            for (Window w : Window.getWindows()) {
                if (w instanceof JDialog && w.isShowing() && !handled.contains(w)) {
                    handled.add(w);
                    JOptionPane pane = find((JDialog) w);
                    seen.add(pane != null ? String.valueOf(pane.getMessage()) : ((JDialog) w).getTitle());
                    Object answer = seen.size() <= answers.length ? answers[seen.size() - 1] : null;
                    if (answer instanceof Runnable) {
                        ((Runnable) answer).run();
                    } else if (pane != null && answer != null) {
                        pane.setValue(answer);
                    } else {
                        w.dispose();
                    }
                }
            }
        });
        timer.start();
        try {
            r.run();
        } finally {
            timer.stop();
        }
        return seen;
    }

    /**
     * Refreshes the root, then selects and expands the tree path of labels below it, as the user
     * clicks down the tree, and returns the last node; null when a label is not found.
     */
    protected static DefaultMutableTreeNode open(String... labels) throws Exception {
        MainTree tree = frame().getMainTree();
        DefaultMutableTreeNode[] node = {(DefaultMutableTreeNode) tree.getModel().getRoot()};
        SwingUtilities.invokeAndWait(() -> tree.refresh(node[0]));
        for (String label : labels) {
            SwingUtilities.invokeAndWait(() -> {
                TreePath path = new TreePath(node[0].getPath());
                tree.setSelectionPath(path);
                tree.expandPath(path);
                DefaultMutableTreeNode next = null;
                for (int i = 0; i < node[0].getChildCount(); i++) {
                    if (node[0].getChildAt(i).toString().equals(label)) {
                        next = (DefaultMutableTreeNode) node[0].getChildAt(i);
                    }
                }
                node[0] = next;
            });
            if (node[0] == null) {
                return null;
            }
        }
        SwingUtilities.invokeAndWait(() -> {
            TreePath path = new TreePath(node[0].getPath());
            tree.setSelectionPath(path);
            tree.expandPath(path);
        });
        return node[0];
    }

    /** The labels of a tree node's children. */
    protected static List<String> children(DefaultMutableTreeNode node) {
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < node.getChildCount(); i++) {
            labels.add(node.getChildAt(i).toString());
        }
        return labels;
    }

    /** The right pane shown for the selected tree node. */
    protected static java.awt.Container pane() throws Exception {
        return (java.awt.Container) frame().getMainTabbedPane().getViewport().getView();
    }

    /** The first component of class cls inside c; when text is given, the button with that text. */
    protected static <T extends java.awt.Component> T find(java.awt.Container c, Class<T> cls, String text) {
        for (java.awt.Component k : c.getComponents()) {
            if (cls.isInstance(k) && (text == null || k instanceof javax.swing.AbstractButton
                    && text.equals(((javax.swing.AbstractButton) k).getText()))) {
                return cls.cast(k);
            }
            if (k instanceof java.awt.Container) {
                T t = find((java.awt.Container) k, cls, text);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    /**
     * An answer for answering: fills each showing dialog of class cls, then clicks its button with
     * that text once the watcher is done, so a dialog the click opens gets the next answer.
     */
    protected static <T extends JDialog> Runnable fill(Class<T> cls, java.util.function.Consumer<T> filler, String button) {
        return () -> {
            for (Window w : Window.getWindows()) {
                if (w.isShowing() && cls.isInstance(w)) {
                    filler.accept(cls.cast(w));
                    SwingUtilities.invokeLater(find(w, javax.swing.AbstractButton.class, button)::doClick);
                }
            }
        };
    }

    private static JOptionPane find(java.awt.Container c) {
        for (java.awt.Component k : c.getComponents()) {
            if (k instanceof JOptionPane) {
                return (JOptionPane) k;
            }
            if (k instanceof java.awt.Container) {
                JOptionPane p = find((java.awt.Container) k);
                if (p != null) {
                    return p;
                }
            }
        }
        return null;
    }
}
