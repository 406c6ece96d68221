package com.dm.jauditor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dm.jauditor.util.DBUtil;

import dm.server.DmServer;

import java.sql.SQLException;
import java.util.List;
import java.util.Vector;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.junit.jupiter.api.Test;

/** Issues 3/4: AUDIT and NOAUDIT through DBUtil, a refused password, and a server that stops while connected. */
class AuditStatementsTest extends StandInServerTest {

    @Test
    void databaseAuditsAreListedAndCancelledAndGlobalOnesListed() throws Exception {
        DBUtil.setAdudit(jmDb, "AUDIT SELECT TABLE,INSERT TABLE BY SYSDBA WHENEVER SUCCESSFUL");
        Vector rows = DBUtil.getDatabaseAudit(jmDb, "SYSTEM", "");
        String ok = Constant.res.getString("message.audit.condition1");
        // Rows come back with INSERT TABLE before SELECT TABLE, each as database, audit, user,
        // condition text and a false flag.
        assertEquals(List.of(List.of("SYSTEM", "INSERT TABLE", "SYSDBA", ok, false),
                List.of("SYSTEM", "SELECT TABLE", "SYSDBA", ok, false)), rows);
        // Cancelling only the first row must leave exactly the second.
        DBUtil.cancelDatabaseAudit(jmDb, new Vector(rows.subList(0, 1)));
        assertEquals(List.of(rows.get(1)), DBUtil.getDatabaseAudit(jmDb, "SYSTEM", ""));

        DBUtil.setAdudit(jmDb, "AUDIT LOGIN");
        assertEquals("LOGIN", ((Vector) DBUtil.getGlobalAudit(jmDb).get(0)).get(0));
        assertThrows(SQLException.class, () -> connect("SYSAUDITOR", "wrong"));
    }

    @Test
    void aServerStoppedWhileConnectedAsksAndNoCollapsesItYesReconnects() throws Exception {
        JoinsAndSlipsTest.server("Stop", "Srv", false, "SYSAUDITOR");
        String ask = Constant.res.getString("message.server.notStart");
        DefaultMutableTreeNode dbs = open("Stop", "Srv", JoinsAndSlipsTest.DBS);
        DefaultMutableTreeNode srv = (DefaultMutableTreeNode) dbs.getParent();
        // Stopping the server while the node is open means the next selection finds the connection
        // gone.
        server.stop();
        assertEquals(List.of(ask), answering(() -> JoinsAndSlipsTest.select((DefaultMutableTreeNode) dbs.getChildAt(0)),
                Constant.res.getString("Common.NO")));
        // Answering NO collapses the server node and leaves it with a single child.
        assertFalse(frame().getMainTree().isExpanded(new TreePath(srv.getPath())));
        assertEquals(1, srv.getChildCount());

        server = DmServer.start(port);
        DefaultMutableTreeNode again = open("Stop", "Srv", JoinsAndSlipsTest.DBS);
        // The server is stopped and started again so the opened node holds a dead connection. jmDb
        // is renewed because its old connection died with the first server.
        server.stop();
        server = DmServer.start(port);
        jmDb = connect("SYSAUDITOR", "SYSAUDITOR");
        assertEquals(List.of(ask), answering(() -> JoinsAndSlipsTest.select((DefaultMutableTreeNode) again.getChildAt(0)),
                Constant.res.getString("Common.YES")));
        // YES reconnects the frame's database and selects SYSTEM.
        assertTrue(frame().getCurrentJmDb().isServerStart());
        assertEquals("SYSTEM", frame().getMainTree().getCurrentObject().toString());
    }
}
