// Stands in for the DM client library's JDBC session class (one connection to one server).
package com.dm;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * A JDBC session: opens the connection, reads the login's catalog rows and runs statements.
 */
public class JmDatabase {

	public String currentCatalog;

	public boolean caseSensitive = false;

	private String serverUrl;

	private String driverClass;

	private String loginUser;

	private String loginPassword;

	private int userKind;

	private Connection conn;

	private Statement stmt;

	private Statement stmt2;

	private int loginId;

	private int loginType;

	private int authentType;

	private String loginRole = "";

	private String userType = "";

	public JmDatabase(String url, String driverClass, String user, String password, String encoding) {
		this.serverUrl = url;
		this.driverClass = driverClass;
		this.loginUser = user;
		this.loginPassword = password;
	}

	public void connect(int mode) throws SQLException {
		try {
			Class.forName(driverClass);
		} catch (ClassNotFoundException e) {
			throw new SQLException("JDBC driver not found: " + driverClass, e);
		}
		conn = DriverManager.getConnection(serverUrl, loginUser, loginPassword);
		currentCatalog = "SYSTEM";
		PreparedStatement ps = conn.prepareStatement("SELECT L.ID, L.TYPE, L.AUTHENT_TYPE, R.ROLENAME FROM SYSTEM.SYSDBA.SYSLOGINS L"
				+ " LEFT JOIN SYSTEM.SYSDBA.SYSROLES R ON R.ROLEID = L.SYSRID WHERE L.NAME = ?");
		ps.setString(1, loginUser);
		ResultSet rs = ps.executeQuery();
		if (rs.next()) {
			loginId = rs.getInt(1);
			loginType = rs.getInt(2);
			authentType = rs.getInt(3);
			loginRole = rs.getString(4) == null ? "" : rs.getString(4);
		}
		ps.close();
		ps = conn.prepareStatement("SELECT R.ROLENAME FROM SYSDBA.SYSUSERS U, SYSDBA.SYSURGRANTS G, SYSDBA.SYSROLES R"
				+ " WHERE U.LOGINID = ? AND G.URID = U.USERID AND R.ROLEID = G.ROLEID AND R.ROLENAME <> 'DB_AUDIT_PUBLIC' ORDER BY R.ROLEID");
		ps.setInt(1, loginId);
		rs = ps.executeQuery();
		userType = rs.next() ? rs.getString(1) : "";
		ps.close();
		stmt = conn.createStatement();
		stmt2 = conn.createStatement();
	}

	public void disconnect() {
		try {
			if (conn != null) {
				conn.close();
			}
		} catch (SQLException e) {
		}
		conn = null;
		stmt = null;
		stmt2 = null;
	}

	public boolean isConnected() {
		return !isClosed();
	}

	public boolean isClosed() {
		try {
			return conn == null || conn.isClosed();
		} catch (SQLException e) {
			return true;
		}
	}

	public boolean isServerStart() {
		try (Statement s = conn.createStatement()) {
			s.executeQuery("SELECT 1").close();
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	public ResultSet executeQuery(String sql) throws SQLException {
		checkConnected();
		return stmt.executeQuery(sql);
	}

	public ResultSet executeQuery2(String sql) throws SQLException {
		checkConnected();
		return stmt2.executeQuery(sql);
	}

	public void execute(String sql) throws SQLException {
		checkConnected();
		try (Statement s = conn.createStatement()) {
			s.execute(sql);
		}
	}

	public void executeUpdate(String sql) throws SQLException {
		checkConnected();
		try (Statement s = conn.createStatement()) {
			s.executeUpdate(sql);
		}
	}

	// after disconnect, statements fail as on a closed session
	private void checkConnected() throws SQLException {
		if (conn == null) {
			throw new SQLException("Not connected");
		}
	}

	public Connection getJdbcConnection() {
		return conn;
	}

	public DatabaseMetaData getMetaData() throws SQLException {
		return conn.getMetaData();
	}

	public String getIdentifierQuoteString() {
		try {
			return conn.getMetaData().getIdentifierQuoteString();
		} catch (SQLException e) {
			return "\"";
		}
	}

	public String getDatabaseProductName() {
		try {
			return conn.getMetaData().getDatabaseProductName();
		} catch (SQLException e) {
			return "";
		}
	}

	public String getDatabaseProductVersion() {
		try {
			return conn.getMetaData().getDatabaseProductVersion();
		} catch (SQLException e) {
			return "";
		}
	}

	public String getDriverVersion() {
		try {
			return conn.getMetaData().getDriverVersion();
		} catch (SQLException e) {
			return "";
		}
	}

	public String getServerUrl() {
		return serverUrl;
	}

	public String getLoginUser() {
		return loginUser;
	}

	public String getLoginPassword() {
		return loginPassword;
	}

	public int getLoginId() {
		return loginId;
	}

	public int getLoginType() {
		return loginType;
	}

	public int getAuthentType() {
		return authentType;
	}

	public String getLoginRole() {
		return loginRole;
	}

	public String getUserType() {
		return userType;
	}

	public String getLoginUserType() {
		return userType;
	}

	public void setUserType(int userType) {
		this.userKind = userType;
	}

	public boolean isServerSecuritySeries() {
		return false;
	}
}
