package com.dm.jauditor.object;

import com.dm.JmDatabase;
import com.dm.jauditor.Constant;
import com.dm.jauditor.cfg.Configuration;
import com.dm.jauditor.cfg.SQLDialect;
import com.dm.jauditor.table.ObjectsTable;
import com.dm.jauditor.table.ReadOnlyTableModel;

import java.awt.BorderLayout;
import java.awt.SystemColor;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.ResourceBundle;

import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * The server tree node.
 *
 */
public class ServerUrl extends SimpleNode {
    private ResourceBundle res = Constant.res ;
    private String serverName        = null;  // server name
    private String jdbcDriverString  = null;  // jdbc driver
    private String serverUrl         = null;  // server address
    private String serverUser        = null;  // server user name
    private String serverPwd         = null;  // server password
    private int userType       = 1;
    private String host              = null;
    private String port              = null;
    public ServerUrl(String serverName) {
        this.serverName = serverName;
        // Capacity 4 covers the at most four children getSubNodes adds.
        subNodes = new ArrayList(4);
        actionFactory = new ServerUrlActions(this);
    }

    /**
     * Set the server information.
     *
     */
    public void setProperty(SQLDialect sqlDialect) {
        // Only stores the settings; an open connection keeps the old ones until connectDB runs
        // again.
        jdbcDriverString = sqlDialect.getJdbcdriver();
        serverUrl        = sqlDialect.getURL();
        userType         = sqlDialect.getUserType();
        serverUser       = sqlDialect.getUsername();
        serverPwd        = sqlDialect.getPassword();
        host             = sqlDialect.getHost();
        port             = sqlDialect.getPort();
        
    }

    /**
     * Check whether creates a database connection.
     *
     */
    public boolean isConnected() {
        // Connection state comes from the expansion flag, so after refresh() this is false even
        // while jmDb still exists.
        return isNodeExpanded;
    }

    /**
     * Create a database connection.
     *
     */
    public void connectDB() throws SQLException {
        // Each call builds a new JmDatabase from the stored settings, using the encoding from
        // Configuration.
        jmDb = new JmDatabase(serverUrl, jdbcDriverString, serverUser, serverPwd, Configuration.getEncoding());
        jmDb.setUserType(userType);
        jmDb.connect( 1 ) ;
        
    }

    /**
     * Disconnects with database server.
     *
     */
    public void disconnectDB() {
        if (jmDb != null) {
            jmDb.disconnect();
        }
        
        // refresh() clears the children and marks the node unexpanded, so isConnected() and
        // getJmDatabase() then report no connection.
        refresh();
    }

    protected void finalize() throws Throwable {
        // Any exception from disconnect is ignored, so nothing propagates out of the finalizer.
        try {
            if (jmDb != null) {
                jmDb.disconnect();
            }
        } catch (Exception e) {}
    }

    /**
     * Returns the JM database connection, if the tree node is not expanded, returns null.
     *
     */
    public JmDatabase getJmDatabase() {
        // Gated on expansion; getTheJmDatabase() returns the field whatever the state.
        return isNodeExpanded ? jmDb : null;
    }

    /**
     * Gets the JmDatabase connection.
     *
     */
    public JmDatabase getTheJmDatabase() {
        return jmDb;
    }

    /**
     * Reads all the subnodes.
     *
     * @return The list of subnodes; if there is no database connection, the current list unchanged.
     */
    protected ArrayList getSubNodes() {
        // If not set, return
        if (this.jmDb == null) {
            return subNodes;
        }

        // Database login
        if (this.jmDb.getLoginType() == 1) {
            // Appends without clearing, so an up-to-date list relies on refresh() having emptied
            // subNodes first. Children are added only for login type 1, and PasswordManagement
            // only for that exact login id.
            subNodes.add(new Databases(this.jmDb));
            subNodes.add(new Logins(this.jmDb, this));
            if(jmDb.getLoginId() == Constant.SYSAUDITOR_LOGINID){
                subNodes.add(new PasswordManagement(this.jmDb, this, null)) ;

            }
            subNodes.add(new AuditAnalysis(this.jmDb, this));
        }
		
        return subNodes;
    }

    public int getNodeType() {
        // 2 marks a server node; ServerUrlActions.addSite tests for this value.
        return TreeNodeType.SERVER_URL;
    }

    public String getHost(){
        return host;
    }

    public String getPort(){
        return port;
    }
	

    /**
     * Refresh the node.
     */
    public void refresh() {
        // subNodes is created in the constructor, so no null check is needed and needRefresh is
        // always set, unlike the base refresh().
        subNodes.clear();
        needRefresh     = true;
        isNodeExpanded  = false;
    }

    /**
     * Sets the name of server.
     *
     * @param serverName The name of server.
     */
    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    /**
     * Return the name of server.
     */
    public String toString() {
        return serverName;
    }

    /**
     * Get the pane of ServerUrl tree node. The index of information pane is 0.
     *
     * @param idx The index of information pane, the index of information pane is 0.
     * @return ServerUrl tree node information pane.
     */
    public JPanel getContentPane(int idx) {
        // The index of information pane of ServerUrl tree node is 0.
        if (idx != 0) {
            return null;
        }

        // Creates basic information pane.
        JPanel pane = new JPanel();
        pane.setName(res.getString("Common.property"));
        pane.setLayout(new BorderLayout());
        String[][] tableData;
        // Rows need an expanded node with an open connection; otherwise an empty table with two
        // columns is shown, so the pane still renders.
        if (isNodeExpanded && jmDb != null && !jmDb.isClosed()) {
            tableData = new String[][] {
                    {"Database Product", jmDb.getDatabaseProductName()},
                    {"Database Version", jmDb.getDatabaseProductVersion()},
                    {"Database Url", serverUrl},
                    {"Jdbc Driver", jdbcDriverString},
                    {"Driver Version", jmDb.getDriverVersion()},
                    {"User Name", serverUser},
                    {"JAuditor Version", Constant.JAUDITOR_VERSION},
                    {"JRE Version", Constant.JRE_VERSION}
            };
        } else {
            tableData = new String[0][2];
        }

        ReadOnlyTableModel model = new ReadOnlyTableModel();
        model.setDataVector(tableData, Constant.BLANK_COLUMN_IDENTIFIER2);

        ObjectsTable table = new ObjectsTable(model);
        // Kept so GetObjectsTable() returns the table from the latest call.
        SetObjectsTable(table);

        table.setBackground(SystemColor.control);
        JScrollPane scrollPane = new JScrollPane(table);
        pane.add(scrollPane, BorderLayout.CENTER);
        
        return pane;
    }

    public String getServerName() {
        return serverName;
    }

}
