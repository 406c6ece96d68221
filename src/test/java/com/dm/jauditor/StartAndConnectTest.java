/*
 * Opens the main frame against the database server the tests reach on port and checks both sides
 * of logging in. A server entry whose login is SYSAUDITOR opens to its database, login,
 * login-management and audit-analysis nodes. One that logs in as SYSDBA is refused with the
 * not-an-audit-login message, and its node stays collapsed. Both tests put their server into the
 * same StartGroup, which addServer creates only on first use.
 */
package com.dm.jauditor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dm.jauditor.cfg.Configuration;
import com.dm.jauditor.cfg.SQLDialect;

import java.util.Arrays;
import java.util.List;

import javax.swing.JMenuBar;
import javax.swing.tree.DefaultMutableTreeNode;

import org.junit.jupiter.api.Test;

/** J1 start-up with the configured groups, J12 connect as an audit login, and the refusal of SYSDBA. */
class StartAndConnectTest extends StandInServerTest {

    /**
     * The login name doubles as the password; the group check matters because
     * Configuration.addGroup throws DmException on a name it already has.
     */
    private static void addServer(String group, String server, String login) throws Exception {
        if (!Configuration.getAllGroups().contains(group)) {
            Configuration.addGroup(group);
        }
        Configuration.addServer(group, server, false, new SQLDialect(0, 1, Constant.DM_JDBC_DRIVER,
                "localhost", String.valueOf(port), "", login, login));
    }

    @Test
    void startShowsMenusAndGroupsThenConnectsAsAuditor() throws Exception {
        addServer("StartGroup", "Auditor", "SYSAUDITOR");
        MainFrame frame = frame();
        JMenuBar bar = frame.getJMenuBar();
        // View is menu 1 and Help is menu 3, as SupportJobsTest reads them.
        assertEquals(4, bar.getMenuCount());

        DefaultMutableTreeNode server = open("StartGroup", "Auditor");
        List<String> labels = children(server);
        assertEquals(Arrays.asList(Constant.res.getString("message.database.text"), Constant.res.getString("string.login.text"),
                Constant.res.getString("string.login.manage"), Constant.res.getString("string.audit.analysis")), labels);
    }

    @Test
    void aLoginThatIsNoAuditLoginIsRefused() throws Exception {
        addServer("StartGroup", "Dba", "SYSDBA");
        List<String> seen = answering(() -> open("StartGroup", "Dba"));
        assertTrue(seen.contains(Constant.res.getString("message.login.notAuditUser")), seen.toString());
        assertFalse(frame().getMainTree().isExpanded(frame().getMainTree().getSelectionPath()));
    }
}
