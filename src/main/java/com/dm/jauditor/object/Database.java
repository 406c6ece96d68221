/*
 * A tree node for one database. Its constructor asks the server whether the database is online and
 * fixes hasUser and isActived from the answer. An online database whose parent is a DATABASES node
 * gets a Schemas child and two Users children from getSubNodes, while an offline one, or one whose
 * query failed, gets none. Pane index 0 shows the audit records for this database name.
 */
package com.dm.jauditor.object;

import com.dm.JmDatabase;
import com.dm.jauditor.panel.ViewAuditRecordsPanel;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import javax.swing.JPanel;

public class Database extends SimpleNode {
    private int dbID;
    private String dbName;
    private SimpleNode parent;
    private boolean hasUser;
    private boolean isActived;

    /**
     * Sets the same defaults as the public constructor but no connection, parent or name.
     */
    private Database() {
        dbID = -1;
        hasUser = false;
        isActived = true;
        actionFactory = new DatabaseActions(this);
    }

    public Database(JmDatabase jmDb, SimpleNode parent, int dbID, String dbName) {
        // Defaults are set before the query, so if it fails the node keeps hasUser false and
        // isActived true.
        this.dbID = -1;
        hasUser = false;
        isActived = true;
        actionFactory = new DatabaseActions(this);

        this.jmDb = jmDb;
        this.parent = parent;
        this.dbID = dbID;
        this.dbName = dbName;
        ResultSet rs = null;
        try {
            // quotes in the name are doubled so it stays a single SQL string literal
            rs = jmDb.executeQuery2((new StringBuilder()).append("SELECT DB_IS_ONLINE('").append(dbName == null ? null : dbName.replace("'", "''")).append("')").toString());
            // The result of next() is not checked; with no row, getInt throws SQLException, which
            // is handled by the catch below. A null name reaches the server as the text null.
            rs.next();
            int ret = rs.getInt(1);
            // Only 0 counts as offline, and any other value is taken as online.
            if (ret == 0) {
                subNodes = new ArrayList(1);
                hasUser = false;
                isActived = false;
            } else {
                subNodes = new ArrayList(5);
                hasUser = true;
                isActived = true;
            }
        } catch (SQLException ex) {
            // After a failed query the list is empty, and hasUser stays false, so getSubNodes adds
            // nothing.
            subNodes = new ArrayList(0);
        }
    }

    public SimpleNode getParent() {
        return parent;
    }

    public String getDbName() {
        return dbName;
    }

    public int getID() {
        return dbID;
    }

    protected ArrayList getSubNodes() throws SQLException {
        // All three conditions must hold at call time. For example, an online database under a
        // DATABASES node gets three children, while the same database under any other parent type
        // gets none.
        if (parent.getNodeType() == TreeNodeType.DATABASES && isActived && hasUser)
        {
            subNodes.add(new Schemas(jmDb, this, dbID, dbName, -1));
            subNodes.add(new Users(jmDb, this, dbID, dbName, 0));
            subNodes.add(new Users(jmDb, this, -1, dbName, 1));
        }
        return subNodes;
    }

    public int getNodeType() {
        return TreeNodeType.DATABASE;
    }

    public boolean isNodeExpanded() {
        return isNodeExpanded;
    }

    public boolean getHasUser() {
        return hasUser;
    }

    public String toString() {
        return dbName;
    }

    public JPanel getContentPane(int idx) {
        if (idx != 0) {
            return null;
        } else {
            // The three trailing arguments are passed as empty strings.
            return new ViewAuditRecordsPanel(jmDb, dbName, "", "", "");
        }
    }

    public boolean getIsActived() {
        return isActived;
    }

    /**
     * Changes only the flag; children already built stay in the list, and getSubNodes checks the
     * flag on its next call.
     */
    public void setIsActived(boolean actived) {
        isActived = actived;
    }
}
