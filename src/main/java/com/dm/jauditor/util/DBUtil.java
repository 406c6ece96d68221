/*
 * Static helpers that read the database system catalog through a JmDatabase connection. They turn
 * the rows either into tree nodes (databases, schemas, tables, views, procedures, functions,
 * sequences, users, logins, analysis rules, privileges) added under a given SimpleNode, or into
 * Vectors of rows for the audit screens. Audit settings are read from SYSAUDITOR.SYSAUDIT into
 * fixed-position row Vectors, and the matching cancel method reads those same positions back to
 * build NOAUDIT statements, so each get/cancel pair must agree on layout. Many queries name SYSDBA
 * tables without a database prefix, so they run against whichever database switchDatabase last
 * made current. A separate path sends int messages to a local agent over a socket.
 */
package com.dm.jauditor.util;

import com.dm.JmDatabase;
import com.dm.jauditor.AuditType;
import com.dm.jauditor.Constant;
import com.dm.jauditor.action.BasicAction;
import com.dm.jauditor.object.AnalysisRule;
import com.dm.jauditor.object.Database;
import com.dm.jauditor.object.Login;
import com.dm.jauditor.object.Procedure;
import com.dm.jauditor.object.Schema;
import com.dm.jauditor.object.Sequence;
import com.dm.jauditor.object.ServerUrl;
import com.dm.jauditor.object.ServerUrlActions;
import com.dm.jauditor.object.SimpleNode;
import com.dm.jauditor.object.SystemPrivilege;
import com.dm.jauditor.object.Table;
import com.dm.jauditor.object.TreeNodeType;
import com.dm.jauditor.object.User;
import com.dm.jauditor.object.View;

import dm.jdbc.driver.DmdbConnection;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StringReader;
import java.net.Socket;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.tree.TreePath;

public class DBUtil {
	/**
	 * Shared bundle for localized labels. The cancel methods compare audit condition text against
	 * the same keys, so displayed labels and NOAUDIT keywords stay linked through this bundle.
	 */
	private static ResourceBundle res = Constant.res;
	public static final String GET_OPERATORS = "SELECT * FROM SYSTEM.SYSDBA.SYSOPERATORS ORDER BY NAME";
	public static final String GET_ALARMS = "SELECT * FROM SYSTEM.SYSDBA.SYSALERTS ORDER BY NAME";
	public static final String GET_JOBS = "SELECT * FROM SYSTEM.SYSDBA.SYSJOBS ORDER BY NAME";
	/**
	 * Column 1 is NAME and column 2 is ID; getValidDB and getDatabases read the result by these
	 * positions.
	 */
	public static final String GET_DATABASES = "SELECT NAME, ID FROM SYSTEM.SYSDBA.SYSDATABASES ORDER BY NAME";

	public static final String GET_ALL_USERNAMES =

	"SELECT USERNAME FROM SYSDBA.SYSUSERS ORDER BY USERNAME";

	/**
	 * Leaves out the four built-in roles DBA, RESOURCE, PUBLIC and AUDITOR.
	 */
	public static final String GET_ALL_NOT_DB_ROLES =

	"SELECT ROLENAME FROM SYSDBA.SYSROLES" +

			" WHERE ROLENAME NOT IN ('DBA','RESOURCE','PUBLIC','AUDITOR')" + " ORDER BY ROLENAME";

	public static final String GET_DATA_FILES = "SELECT DBID,ID,PATH FROM SYSTEM.SYSDBA.SYSFILES";

	private static final String GET_AUDITS = "SELECT * FROM SYSTEM.SYSAUDITOR.SYSAUDIT";
	
	public static final int SendToAgent_For_CheckAlive =91;
	/**
	 * Result codes of sendToAgent: 0 on success, 1 when the socket cannot be created from an
	 * invalid argument or when sending fails, 2 when waiting for or reading the echo fails, and 3
	 * when the connection to the agent port fails with an IOException.
	 */
	public static final int SUC_RUN_VALID_ETC =0;
	public static final int FAIL_STOP_INVALID_ETC =1;
	public static final int EXCEPTION_ERROR_ETC =2;
	public static final int NO_LISTENER =3;// agent listener not reachable
	

	// doubles single quotes so a value can be placed inside a SQL string literal
	private static String escapeLiteral(String value) {
		// Example: O'Neil becomes O''Neil. A null input stays null, and StringBuffer.append then
		// writes the four characters null into the statement.
		return value == null ? null : value.replace("'", "''");
	}

	// doubles double quotes so a name can be placed inside a quoted SQL identifier
	private static String escapeIdentifier(String name) {
		// Example: a"b becomes a""b, so the name cannot end the quoted identifier early.
		return name == null ? null : name.replace("\"", "\"\"");
	}

	/***************************************************************************
	 * 切换到指定的数据库
	 * 
	 * @param dbName
	 *            String 数据库名称
	 */
	public static void switchDatabase(JmDatabase jmDb, String dbName) {
		// The name is quoted and escaped so names with lower case or special characters keep their
		// exact spelling.
		String sql = null;
		sql = new StringBuffer().append("SET CURRENT DATABASE \"").append(escapeIdentifier(dbName)).append("\"").toString();

		try {
			jmDb.executeUpdate(sql);
			// currentCatalog is updated only after the statement succeeds. On failure the old name
			// is kept, and the error is only printed.
			jmDb.currentCatalog = dbName;
		} catch (SQLException ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Returns the names of databases whose own SYSUSERS table holds a user mapped to loginName,
	 * with SYSTEM added in front if it did not match. Each database is checked by a query that
	 * uses its name as a prefix, so the current database is never switched. If the first catalog
	 * query fails, the list stays empty and the result is just SYSTEM.
	 */
	public static ArrayList getValidDB(JmDatabase jmDb, String loginName) {
		ResultSet rs = null;
		ArrayList databases = null;
		ArrayList dbTemp = new ArrayList();
		ArrayList validDB = new ArrayList();
		StringBuffer filterDBSql = new StringBuffer();
		try {
			rs = jmDb.executeQuery(GET_DATABASES);
			while (rs.next()) {
				dbTemp.add(rs.getString(1));
			}
		} catch (SQLException e) {
		}
		for (int i = 0; i < dbTemp.size(); i++) {
			try {
				// StringBuffer.delete clamps its end index to the length, so deleting up to
				// capacity() (which is at least the length) empties the buffer for the next
				// database.
				filterDBSql.delete(0, filterDBSql.capacity());
				// The login ID comes from SYSTEM's SYSLOGINS and is compared with LOGINID in the
				// probed database's SYSUSERS.
				filterDBSql.append(new StringBuffer().append("SELECT * FROM \"").append(escapeIdentifier(String.valueOf(dbTemp.get(i)))).append("\".SYSDBA.SYSUSERS WHERE LOGINID ")

				.append("= (SELECT  ID  FROM SYSTEM.SYSDBA.SYSLOGINS WHERE NAME = ").append("'").append(escapeLiteral(loginName)).append("')").toString());

				rs = jmDb.executeQuery(filterDBSql.toString());
				// Any returned row counts as access. A SQLException, for example when the database
				// cannot be read, silently skips that database.
				if (rs.next()) {
					validDB.add(dbTemp.get(i));
				}
			} catch (SQLException e) {

			}
		}
		// Example: if the matches are A and B, the result is SYSTEM, A, B. If SYSTEM itself
		// matched, it stays where the catalog order put it.
		if (!validDB.contains("SYSTEM")) {
			validDB.add(0, "SYSTEM");
		}
		return validDB;
	}

	/**
	 * Works in two modes. With a parent, it rebuilds that node's children as Database nodes. With
	 * a null parent, it only stores the readable names in AgentParams.databaseList. A failure of
	 * the first catalog query is thrown before the tree is touched.
	 */
	public static void getDatabases(JmDatabase jmDb, SimpleNode parent) throws SQLException {
		ResultSet rs = null;
		ArrayList databases = null;

		ArrayList dbTemp = new ArrayList();
		ArrayList dbNotPermit = new ArrayList();
		StringBuffer filterDBSql = new StringBuffer();
		rs = jmDb.executeQuery(GET_DATABASES);
		while (rs.next()) {
			dbTemp.add(rs.getString(1));
		}
		// Each database is probed by reading its SYSUSERS. Any SQLException marks it as not
		// permitted, and it is skipped when the nodes are built.
		for (int i = 0; i < dbTemp.size(); i++) {
			try {
				filterDBSql.delete(0, filterDBSql.capacity());

				filterDBSql.append(new StringBuffer().append("SELECT USERNAME FROM \"").append(escapeIdentifier(dbTemp.get(i).toString())).append("\".SYSDBA.SYSUSERS").toString());
				jmDb.executeQuery(filterDBSql.toString());
			} catch (SQLException e) {
				dbNotPermit.add(dbTemp.get(i).toString());
			}
		}

		if (parent == null) {
			databases = new ArrayList();
		} else {
			int num = parent.getSubNodes2().size();

			if (num > 0) {
				// Children are removed from the last index down, so the indices still to be
				// removed do not shift.
				for (int a = num - 1; a >= 0; a--) {
					parent.removeChild(a);
				}

			}
		}

		// The catalog is read again to get IDs with the names. Names are matched against
		// dbNotPermit by exact string.
		rs = jmDb.executeQuery(GET_DATABASES);

		Database db;
		while (rs.next()) {
			if (dbNotPermit.contains(rs.getString(1))) {
				continue;
			}

			if (parent != null) {
				db = new Database(jmDb, parent, rs.getInt(2), rs.getString(1));
				parent.addChild(db);
			}
			if (parent == null) {
				databases.add(rs.getString(1));
			}
		}

		// When every database was skipped, one Database node with ID 0 and
		// Constant.DEFAULT_DATABASE is added, so the branch is not left empty.
		if ((parent != null) && (parent.getSubNodes2().size() == 0)) {
			db = new Database(jmDb, parent, 0, Constant.DEFAULT_DATABASE);
			parent.addChild(db);
		}

		if (parent == null) {
			// Set even when the list is empty, replacing any earlier list.
			AgentParams.databaseList = databases;
		}
		if (rs != null) {
			rs.close();
			rs = null;
		}
	}

	public static void getSchemas(JmDatabase jmDb, int dbID, String dbName, int userID, SimpleNode parent) throws SQLException {
		ResultSet rs = null;

		// grandparent of node type DATABASE: list all schemas, otherwise only the schemas of the user
		if (parent.getParent().getNodeType() == TreeNodeType.DATABASE) {
			// When the parent's parent is a database node, every schema is listed with its owner
			// UID from the row. Otherwise only schemas owned by userID are listed, and userID is
			// stored as their owner. The query is not prefixed, so it reads the current database;
			// dbName is only passed on to the nodes.
			String sql = "SELECT SCHID, NAME, UID FROM SYSDBA.SYSSCHEMAS ORDER BY NAME";
			rs = jmDb.executeQuery(sql);

			while (rs.next()) {
				Schema schema = new Schema(jmDb, parent, dbID, dbName, rs.getInt(1), rs.getString(2), rs.getInt(3));
				parent.addChild(schema);
			}
		} else {
			String sql = new StringBuffer().append("SELECT SCHID, NAME FROM SYSDBA.SYSSCHEMAS WHERE UID = ").append(userID)

			.append(" ORDER BY NAME").toString();
			rs = jmDb.executeQuery(sql);

			while (rs.next()) {
				Schema schema = new Schema(jmDb, parent, dbID, dbName, rs.getInt(1), rs.getString(2), userID);
				parent.addChild(schema);
			}
		}
		if (rs != null) {
			rs.close();
			rs = null;
		}
	}

	public static void getTables(JmDatabase jmDb, String catalogName, String schemaName, int schemaID, SimpleNode parent) throws SQLException {
		String sql = new StringBuffer().append("SELECT NAME, ID FROM SYSDBA.SYSTABLES WHERE SCHID = ").append(schemaID)

		// do not show the ***DMBLOB tables
		.append(" AND NAME NOT LIKE '%DMBLOB' ORDER BY NAME").toString();

		ResultSet rs = jmDb.executeQuery(sql);

		while (rs.next()) {
			int tableId = rs.getInt(2);
			// Worked example of the split: ID 999 gets code S with the system label, and ID 1000
			// gets U with the user label.
			Table table = new Table(jmDb, catalogName, schemaName, rs.getString(1), schemaID, tableId);
			// table IDs below 1000 are system tables
			table.setProperty(tableId < 1000 ? "S" : "U", tableId < 1000 ? res.getString("message.table.system") : res.getString("message.table.user"));
			parent.addChild(table);
			// The Table constructor takes no parent, so the back link is set here after the node
			// is added.
			table.setParent(parent);
		}
		if (rs != null) {
			rs.close();
			rs = null;
		}
	}

	public static void getAnalysisRules(JmDatabase jmDb, SimpleNode parent) throws SQLException {

		// The rules table is fully qualified with SYSTEM, so the result does not depend on the
		// current database.
		String sql = "SELECT ID,NAME FROM \"SYSTEM\".\"SYSAUDITOR\".\"SYSAUDITRULES\" ORDER BY NAME";
		ResultSet rs = jmDb.executeQuery(sql);
		while (rs.next()) {
			AnalysisRule analysisRule = new AnalysisRule(jmDb, parent, rs.getString("NAME"), rs.getInt("ID"));
			parent.addChild(analysisRule);
		}
		if (rs != null) {
			rs.close();
			rs = null;
		}

	}

	public static void getViews(JmDatabase jmDb, String catalogName, String schemaName, int schemaID, SimpleNode parent) throws SQLException {

		String sql = new StringBuffer().append("SELECT NAME, ID, TYPE, CHECK_OPT, UPDATABLE FROM SYSDBA.SYSVIEWS WHERE SCHID = ")

		.append(schemaID).append(" ORDER BY NAME").toString();
		ResultSet rs = jmDb.executeQuery(sql);

		while (rs.next()) {
			// TYPE, CHECK_OPT and UPDATABLE are handed to View as the raw strings from the
			// catalog.
			View view = new View(jmDb, catalogName, schemaName, rs.getString(1), schemaID, rs.getInt(2), rs.getString(3), rs.getString(4), rs.getString(5));
			parent.addChild(view);
		}
		if (rs != null) {
			rs.close();
			rs = null;
		}

	}

	public static void getProcedures(JmDatabase jmDb, String catalogName, String schemaName, int schemaID, SimpleNode parent) throws SQLException {
		StringBuffer sql = new StringBuffer();
		// The SYSPROCS table is prefixed with catalogName, so the given database is read without
		// switching. PFFLAG 'Y' selects procedures; getFuncs uses 'N' for functions.
		sql.append("SELECT SQLNAME, ID FROM \"").append(escapeIdentifier(catalogName)).append("\".SYSDBA.SYSPROCS WHERE SCHID = ").append(schemaID).append(" AND PFFLAG = 'Y' ORDER BY SQLNAME ASC");
		ResultSet rs = jmDb.executeQuery2(sql.toString());

		String procType = "";
		while (rs.next()) {
			int procId = rs.getInt(2);
			// The last argument 0 marks a procedure node; getFuncs passes 1.
			Procedure procedure = new Procedure(jmDb, catalogName, schemaName, schemaID, rs.getString(1), procId, 0);

			// The bound is inclusive: DICT_MAX_SYS_PROC_ID itself is labelled system. The label goes in the
			// first argument and the second is left empty.
			if (procId <= Procedure.DICT_MAX_SYS_PROC_ID) {
				// 系统过程
				procType = res.getString("message.procedure.system");
			} else {
				// Any ID above the bound gets the user label. procType is set again on every row,
				// so no label carries over from the previous row.
				procType = res.getString("message.procedure.user");
			}
			procedure.setProperty(procType, "");

			parent.addChild(procedure);
		}
		if (rs != null) {
			rs.close();
			rs = null;
		}
	}

	public static void getFuncs(JmDatabase jmDb, String catalogName, String schemaName, int schemaID, SimpleNode parent) throws SQLException {
		StringBuffer sql = new StringBuffer();
		// Same query as getProcedures, with PFFLAG 'N' to select functions instead of procedures.
		sql.append("SELECT SQLNAME, ID FROM \"").append(escapeIdentifier(catalogName)).append("\".SYSDBA.SYSPROCS WHERE SCHID = ").append(schemaID).append(" AND PFFLAG = 'N' ORDER BY SQLNAME ASC");
		ResultSet rs = jmDb.executeQuery2(sql.toString());

		String procType = "";
		while (rs.next()) {
			int procId = rs.getInt(2);
			Procedure procedure = new Procedure(jmDb, catalogName, schemaName, schemaID, rs.getString(1), procId, 1);

			// The bound is inclusive: DICT_MAX_SYS_FUNC_ID itself is labelled system.
			if (procId <= Procedure.DICT_MAX_SYS_FUNC_ID) {
				// 系统函数
				procType = res.getString("message.function.system");
			} else {
				procType = res.getString("message.function.user");
			}
			// As with procedures, the label goes in the first argument and the second stays empty.
			procedure.setProperty(procType, "");
			parent.addChild(procedure);
		}
		if (rs != null) {
			rs.close();
			rs = null;
		}
	}

	public static void getUsers(JmDatabase jmDb, String catalog, SimpleNode parent) throws SQLException {

		// JDBC getSchemas puts the schema name in column 1. Each schema name becomes a User node
		// for the given catalog.
		ResultSet rs = jmDb.getMetaData().getSchemas();

		while (rs.next()) {
			User user = new User(jmDb, parent, catalog, rs.getString(1), false);
			parent.addChild(user);
		}
		if (rs != null) {
			rs.close();
			rs = null;
		}
	}

	public static User makeUser(JmDatabase jmDb, String catalog, String userName, SimpleNode parent) throws SQLException {

		// Both filters sit in the ON clause of the join. The database row is found in SYSTEM,
		// while SYSUSERS is read from the current database.
		String sql = new StringBuffer().append("SELECT DB.ID,DB.NAME,US.USERID,US.USERNAME FROM SYSTEM.SYSDBA.SYSDATABASES AS DB JOIN SYSDBA.SYSUSERS AS US ON DB.NAME = '")

		.append(escapeLiteral(catalog)).append("' AND US.USERNAME = '").append(escapeLiteral(userName)).append("'").toString();

		ResultSet rs = jmDb.executeQuery(sql);
		User user = null;

		// Only the first matching row is used. With no match the method returns null, so callers
		// must check for it.
		if (rs.next()) {
			user = new User(jmDb, parent, rs.getInt(1), rs.getString(2), rs.getInt(3), rs.getString(4), true);
		}
		if (rs != null) {
			rs.close();
			rs = null;
		}
		return user;
	}

	public static Login makeLogin(JmDatabase jmDb, String loginName, SimpleNode parent) throws SQLException {

		// TYPE = 1 limits the lookup to the same kind of login that getAuditLogins lists.
		String sql = new StringBuffer()

		.append("SELECT ID, AUTHENT_TYPE, DEFAULTDB FROM SYSTEM.SYSDBA.SYSLOGINS WHERE TYPE = 1 AND NAME=").append("'").append(escapeLiteral(loginName)).append("'").toString();

		ResultSet rs1 = jmDb.executeQuery(sql);
		Login login = null;

		while (rs1.next()) {
			int id = rs1.getInt("ID");
			int authentType = rs1.getInt("AUTHENT_TYPE");
			String defaultDB = rs1.getString("DEFAULTDB");
			// If several rows match, the last one wins, and null is returned when none match. The
			// node is always built with SYSTEM as its database and false as its last flag, while
			// getAuditLogins passes true.
			login = new Login(jmDb, parent, loginName, id, authentType, "SYSTEM", false);
		}
		if (rs1 != null) {
			rs1.close();
			rs1 = null;
		}
		return login;
	}

	public static AnalysisRule makeRule(JmDatabase jmDb, String ruleName, SimpleNode parent) throws SQLException {
		String sql = new StringBuffer().append("SELECT ID, NAME FROM SYSTEM.SYSAUDITOR.SYSAUDITRULES WHERE NAME=").append("'").append(escapeLiteral(ruleName)).append("'").toString();
		ResultSet rs1 = jmDb.executeQuery(sql);
		AnalysisRule rule = null;

		// As in makeLogin, the last matching row wins, and the result is null when no rule has
		// that name.
		while (rs1.next()) {
			int id = rs1.getInt("ID");
			rule = new AnalysisRule(jmDb, parent, ruleName, id);
		}
		if (rs1 != null) {
			rs1.close();
			rs1 = null;
		}
		return rule;
	}

	public static void getAuditLogins(JmDatabase jmDb, SimpleNode parent) throws SQLException {

		String sql = "SELECT NAME, ID, SYSRID, AUTHENT_TYPE, DEFAULTDB FROM SYSTEM.SYSDBA.SYSLOGINS " +

		"WHERE TYPE = 1"

		+ " ORDER BY NAME";

		// Any SQLException is swallowed, so the parent keeps whatever Login nodes were added
		// before the failure and the caller gets no error.
		try {
			ResultSet rs1 = jmDb.executeQuery(sql);

			while (rs1.next()) {
				String loginName = rs1.getString("NAME");
				int id = rs1.getInt("ID");
				int sysrid = rs1.getInt("SYSRID");
				int authentType = rs1.getInt("AUTHENT_TYPE");
				String defaultDB = rs1.getString("DEFAULTDB");

				// login SYSAUDITOR_LOGINID is only shown to itself
				if ((jmDb.getLoginId() != Constant.SYSAUDITOR_LOGINID) && (id == Constant.SYSAUDITOR_LOGINID)) {
					// Example: when SYSAUDITOR_LOGINID itself is connected, its own login is
					// listed; for every other login that row is skipped.
					continue;
				}

				parent.addChild(new Login(jmDb, parent, loginName, id, authentType, "SYSTEM", true));
			}
			rs1.close();

		} catch (SQLException ex) {
		}
	}

	public static void getUsersOfDatabase(JmDatabase jmDb, int dbID, String dbName, SimpleNode parent, boolean isPublic) throws SQLException {
		// TYPE = 0 users become nodes with flag false, while getUsersOfAudit lists TYPE = 1 users
		// with flag true. When isPublic is true, neither method adds anything. dbID and dbName are
		// only passed on to the nodes.
		String sql = "SELECT USERNAME, USERID FROM SYSDBA.SYSUSERS WHERE TYPE = 0";

		if (!isPublic) {
			ResultSet rs = jmDb.executeQuery(sql);

			while (rs.next()) {
				parent.addChild(new User(jmDb, parent, dbID, dbName, rs.getInt(2), rs.getString(1), false));
			}
			if (rs != null) {
				rs.close();
				rs = null;
			}
		}
	} // ~ end getUsersOfDatabase()

	public static void getUsersOfAudit(JmDatabase jmDb, int dbID, String dbName, SimpleNode parent, boolean isPublic) throws SQLException {
		// Same as getUsersOfDatabase, but for TYPE = 1 users, whose nodes get true as the last
		// flag.
		String tmpStr = "SELECT USERNAME, USERID FROM SYSDBA.SYSUSERS WHERE TYPE = 1";

		if (!isPublic) {
			ResultSet rs = jmDb.executeQuery(tmpStr);

			while (rs.next()) {
				parent.addChild(new User(jmDb, parent, dbID, dbName, rs.getInt(2), rs.getString(1), true));
			}
			if (rs != null) {
				rs.close();
				rs = null;
			}
		}
	} // ~ end getUsersOfAudit()

	/*******************************************************************************************************************
	 * Get the user names of the current database.
	 * 
	 * @param jmDb
	 *            JmDatabase
	 * @param dbName
	 *            String the database name; not used by the query.
	 * @param isPublic
	 *            boolean if true, SYSDBA and SYSAUDITOR are left out.
	 * @throws SQLException
	 * @return Vector of String[2]: [0]--user name; [1]--user flag, always "G".
	 */
	public static Vector getUsersOfDB(JmDatabase jmDb, String dbName, boolean isPublic) throws SQLException {
		ResultSet rs = null;
		String tmpStr = null;
		Vector value = new Vector();

		tmpStr = "SELECT USERNAME FROM SYSDBA.SYSUSERS";
		if (isPublic) {
			// The filter is appended before ORDER BY, so the clauses stay in a valid order, e.g.
			// SELECT USERNAME FROM SYSDBA.SYSUSERS WHERE ... ORDER BY USERNAME.
			tmpStr = new StringBuffer().append(tmpStr).append(" WHERE USERNAME <> 'SYSDBA' AND USERNAME <> 'SYSAUDITOR'").toString();
		}
		tmpStr = new StringBuffer().append(tmpStr).append(" ORDER BY USERNAME").toString();
		rs = jmDb.executeQuery(tmpStr);

		while (rs.next()) {
			String[] row = new String[2];

			row[0] = rs.getString(1);
			row[1] = "G";
			value.add(row);
		}
		if (rs != null) {
			rs.close();
			rs = null;
		}

		return value;
	}

	public static void getUsersOfRole(JmDatabase jmDb, int dbID, String dbName, int roleID, SimpleNode parent) throws SQLException {
		// A user belongs to the role when its USERID appears as URID in a SYSURGRANTS row for
		// roleID.
		String sql = new StringBuffer().append("SELECT USERNAME, SYSDBA.SYSUSERS.USERID FROM SYSDBA.SYSUSERS, SYSDBA.SYSURGRANTS WHERE SYSDBA.SYSURGRANTS.ROLEID = ")

		.append(roleID).append(" AND SYSDBA.SYSUSERS.USERID = SYSDBA.SYSURGRANTS.URID")

		.append(" ORDER BY USERNAME").toString();
		ResultSet rs = jmDb.executeQuery(sql);

		while (rs.next()) {
			parent.addChild(new User(jmDb, parent, dbID, dbName, rs.getInt(2), rs.getString(1), false));
		}
		if (rs != null) {
			rs.close();
			rs = null;
		}
	}

	public static void getSystemPrivilegesOfUR(JmDatabase jmDb, int urID, SimpleNode parent, String dbName) throws SQLException {

		String sql = "SELECT NAME FROM SYSTEM.SYSDBA.SYSPRIVILEGES, SYSDBA.SYSSYSGRANTS";

		// Privilege names come from SYSTEM's SYSPRIVILEGES and are matched by ID to the grants in
		// the current database's SYSSYSGRANTS for grantee urID.
		sql = new StringBuffer().append(sql).append(" WHERE URID = ").append(urID).append(" AND PRIV = ID").toString();

		sql = new StringBuffer().append(sql).append(" ORDER BY NAME").toString();
		ResultSet rs = jmDb.executeQuery(sql);
		String privName = null;

		while (rs.next()) {
			privName = rs.getString(1);

			SystemPrivilege priv = new SystemPrivilege(jmDb, privName, dbName);
			parent.addChild(priv);
		}
		rs.close();
	}

	public static void getSequences(JmDatabase jmDb, String catalogName, String schemaName, int schemaID, SimpleNode parent) throws SQLException {

		String sql = new StringBuffer()

		.append("SELECT NAME, START_VALUE, STEP_BY, MAX_VALUE, MIN_VALUE, IS_CYCLE, IN_CACHE, IS_ORDER, ID FROM SYSDBA.SYSSEQUENCES WHERE SCHID = ")

		.append(schemaID).append(" ORDER BY NAME").toString();

		ResultSet rs = jmDb.executeQuery(sql);

		while (rs.next()) {

			// ID is read by name, while the other columns are read by their position in the select
			// list.
			Sequence sequence = new Sequence(jmDb, catalogName, schemaName, schemaID, rs.getString(1), rs.getInt("ID"));

			// start, step, max value, min value, is_cycle, in_cache, is_order
			sequence.setProperty(new StringBuffer().append(rs.getInt(2)).append("").toString(), new StringBuffer().append(rs.getInt(3)).append("").toString(), new StringBuffer().append(rs.getInt(4)).append("").toString(), new StringBuffer().append(rs.getInt(5)).append("").toString(), rs.getString(6), rs.getString(7), rs.getString(8));

			// The four numeric values are read with getInt and turned into decimal strings, e.g. a
			// step of 5 becomes "5"; the three flag columns stay as strings.
			parent.addChild(sequence);
		}

		if (rs != null) {
			rs.close();
			rs = null;
		}
	}

	/**
	 * Returns the stored source text starting just after the routine's name. It returns the whole
	 * text when the driver cannot parse it, and " " on a SQLException. The connection must be a
	 * DmdbConnection, because the parser methods are called through that cast.
	 */
	public static String getProcedureDefinition(JmDatabase jmDb, String catalog, int schemaID, String procName, int type) {
		String procDefinition = " ";
		String procedureName = "";
		try {
			String sql = new StringBuffer().append("SELECT TXT, NAME FROM SYSDBA.SYSPROCS WHERE SCHID = ")

			.append(schemaID).append(" AND NAME = '").append(escapeLiteral(procName)).append("'").toString();

			ResultSet rs = jmDb.executeQuery(sql);

			// With no matching row the text stays " ", and that is what gets parsed.
			if (rs.next()) {
				procDefinition = rs.getString(1);
				procedureName = rs.getString(2);
			}

			if (rs != null) {
				rs.close();
				rs = null;
			}
			// intercept procedure
			StringReader reader;
			long err;
			reader = new StringReader(procDefinition);
			err = ((DmdbConnection) jmDb.getJdbcConnection()).parse_it(reader);
			// A nonzero result from parse_it means the text could not be split into words, so it
			// is returned unchanged.
			if (err != 0) {
				return procDefinition;
			}
			String[] sqlWordList = ((DmdbConnection) jmDb.getJdbcConnection()).getSqlWordList(0);
			int[] sqlWordPos = ((DmdbConnection) jmDb.getJdbcConnection()).getSqlWordPos(0);
			int i = 0;
			int bodyPos = 0;
			// The search stops at the first PROCEDURE or FUNCTION word and skips the name, which
			// may have one or two dot qualifiers. For words CREATE, PROCEDURE, S, ., P, ( the
			// keyword is at 1, word 3 is a dot but word 5 is not, so bodyPos is 5. The text is
			// then cut at the start of "(" onward.
			for (i = 0; i < sqlWordList.length; i++) {
				if (sqlWordList[i].equalsIgnoreCase("PROCEDURE") || sqlWordList[i].equalsIgnoreCase("FUNCTION")) {
					if (!sqlWordList[i + 2].equals(".")) {
						bodyPos = i + 2;
					} else if (!sqlWordList[i + 4].equals(".")) {
						bodyPos = i + 4;
					} else {
						bodyPos = i + 6;
					}
					break;
				}
			}
			// If no keyword is found, bodyPos stays 0 and the text is cut at the start of the
			// first word.
			procDefinition = procDefinition.substring(sqlWordPos[bodyPos]);

		} catch (SQLException e) {
			procDefinition = " ";
		}

		return procDefinition;
	}

	/*******************************************************************************************************************
	 * To get all the file groups of the database whose name is dbName. The result
	 * includes an identifier of file group and its name. For example, this function returns an array list which
	 * contains one subarray whose element are 1 and "xfgdsfgds".
	 * 
	 * @param jmDb
	 *            database connection
	 * @param dbName
	 *            String
	 * @return ArrayList
	 * @throws SQLException
	 */
	public static ArrayList getDBNameDataFileGroups(JmDatabase jmDb, String dbName) throws SQLException {

		ArrayList allFiles = new ArrayList();

		ResultSet rs = jmDb.executeQuery(new StringBuffer().append("SELECT ID FROM SYSTEM.SYSDBA.SYSDATABASES WHERE NAME = '")

		.append(escapeLiteral(dbName)).append("'").toString());

		// Stays -1 when no database has that name, and -1 is then passed to SP_FILEGROUPS. If
		// several rows match, the last ID wins.
		int dbID = -1;

		while (rs.next()) {
			dbID = rs.getInt(1);
		}
		rs.close();

		// The stored procedure call is run as a query. Each result row gives an int ID in column 1
		// and a name in column 2.
		String sql = new StringBuffer().append("SYSTEM.SYSDBA.SP_FILEGROUPS(").append(dbID).append(")").toString();

		rs = jmDb.executeQuery(sql);

		while (rs.next()) {
			Object[] oneFile = new Object[2];

			oneFile[0] = new Integer(rs.getInt(1));
			oneFile[1] = rs.getString(2);
			allFiles.add(oneFile);
		}
		rs.close();

		return allFiles;
	}

	/**
	 * Returns false for a null connection. When the server is not started, it also disconnects
	 * jmDb before returning false, so callers must not reuse that connection as if it were open.
	 */
	public static boolean isServerStart(JmDatabase jmDb) {
		if (jmDb == null) {
			return false;
		}
		// 判断Server是否已经启动

		if (!jmDb.isServerStart()) {
			jmDb.disconnect();
			return false;
		}
		return true;
	}

	/**
	 * Opens a connection to the agent port on localhost and writes one int. With waitEchoValue false,
	 * it returns as soon as the int is sent. It returns one of the four result codes declared
	 * above.
	 */
	public static int sendToAgent(int mes, boolean waitEchoValue) {
		Socket socket = null;
		ObjectInputStream in = null;
		ObjectOutputStream out = null;
		try {
			socket = new Socket("localhost", Constant.AGENT_PORT);
		} catch (IllegalArgumentException ey) {
			System.out.println("IllegalArgumentException on creating socket to connect to agentserver!");
			return FAIL_STOP_INVALID_ETC;
		} catch (UnknownHostException e1) {
		} catch (IOException e2) {
			System.out.println("IOException on creating socket to connect to agentserver!");
			return NO_LISTENER;
		}
		// Constructing an ObjectInputStream reads the peer's stream header, so this step waits
		// until the agent has created its ObjectOutputStream. The local output stream is created
		// only after that.
		try {
			in = new ObjectInputStream(socket.getInputStream());
			out = new ObjectOutputStream(socket.getOutputStream());
			out.writeInt(mes);
			System.out.println(new StringBuffer().append("send to agentserver:").append(mes).toString());
			// writeInt goes into the stream's block buffer, so the flush is what actually sends
			// the int.
			out.flush();
		} catch (IOException e5) {
			System.out.println("IOException on messenging to agentserver!");
			try {
				socket.close();
			} catch (IOException e7) {
			}
			return FAIL_STOP_INVALID_ETC;
		}
		// In fire-and-forget mode the streams are closed without reading, and success is reported
		// once the int is flushed.
		if (waitEchoValue == false) {
			try {
				out.close();
				socket.close();
			} catch (IOException e6) {
				System.out.println("IOException on closing out putstream or socket after send mes to agentserver!");
			}
			return SUC_RUN_VALID_ETC;
		}
		try {
			// Reads time out after 1000 ms. The timeout surfaces as an IOException in readInt, so
			// a slow agent ends in EXCEPTION_ERROR_ETC.
			socket.setSoTimeout(1000);
		} catch (SocketException e3) {
			System.out.println("SocketException on set time wait for returning message of agentserver time!");
			return EXCEPTION_ERROR_ETC;
		} catch (IllegalArgumentException e4) {
			System.out.println("IllegalArgumentException on set time wait for returning message of agentserver time!");
			return EXCEPTION_ERROR_ETC;
		}
		try {
			// The echoed value is only printed; any int that can be read counts as success.
			int result = in.readInt();
			System.out.println(new StringBuffer().append("received from agentserver：").append(result).toString());
		} catch (IOException e6) {

			System.out.println("IOException on accepting messenge from agentserver!");
			try {
				socket.close();
			} catch (IOException e7) {
			}
			return EXCEPTION_ERROR_ETC;
		}
		try {
			out.close();
			in.close();
			socket.close();
		} catch (IOException e6) {

			System.out.println("IOException on closing outputstream or inputstream or socket after send mes to agentserver!");
		}
		return SUC_RUN_VALID_ETC;
	}

	/**
	 * Walks up from the selected node to the nearest node of type SERVER_URL, moving the TreePath in step
	 * so both point at the same node. That node must be a ServerUrl, and such an ancestor must
	 * exist.
	 */
	public static void collapseCurrentServerUrl() {
		// The tree path and the node walk up together, so when the loop ends tp is the path of the
		// server node.
		TreePath tp = BasicAction.mainFrame.getMainTree().getCurrentTreePath();
		SimpleNode node = (SimpleNode) BasicAction.mainFrame.getMainTree().getCurrentObject();
		while ((node.getNodeType() != TreeNodeType.SERVER_URL)) {
			node = node.getParent();
			tp = tp.getParentPath();
		}
		((ServerUrlActions) ((ServerUrl) node).getActionFactory()).disconnectSite();
		// After disconnectSite, the server node becomes the current path and is collapsed, hiding
		// the children of the closed connection.
		BasicAction.mainFrame.getMainTree().setCurrentTreePath(tp);
		BasicAction.mainFrame.getMainTree().collapsePath(tp);
	}

	public static void setAdudit(JmDatabase jmDb, String auditSQL) throws SQLException {
		try {
			// The statement is run exactly as given. The catch only rethrows, so the caller
			// receives the SQLException unchanged.
			jmDb.execute(auditSQL);
		} catch (SQLException e) {
			throw e;
		}
	}

	public static void cancelAudit(JmDatabase jmDb, String auditSQL) throws SQLException {
		try {
			// Same as setAdudit: the statement is run unchanged, and any failure goes back to the
			// caller.
			jmDb.execute(auditSQL);
		} catch (SQLException e) {
			throw e;
		}
	}

	public static Vector getDatabaseAudit(JmDatabase jmDb, String databaseName, String userName) throws SQLException {

		ResultSet rs = null;
		String dbid;
		String userid;
		String username;
		String sql;
		Vector temp;
		Vector dataVector;
		AuditType auditType;
		HashMap userMap;
		String type;
		String condition;
		try {
			// 求出数据库的id
			rs = jmDb.executeQuery(new StringBuffer().append("SELECT ID FROM SYSTEM.SYSDBA.SYSDATABASES WHERE NAME='").append(escapeLiteral(databaseName)).append("'").toString());
			// The database is assumed to exist. dbid is taken from the first row and appended to
			// the audit query without quotes.
			rs.next();
			dbid = rs.getString(1);

			// user id -> user name
			userMap = new HashMap();
			// Map from user ID string to user name, used to resolve the userid column of each
			// audit row.
			rs = jmDb.executeQuery(new StringBuffer().append("SELECT userid, username FROM SYSDBA.SYSUSERS").toString());
			while (rs.next()) {
				userid = rs.getString("userid");
				username = rs.getString("username");
				userMap.put(userid, username);
			}

			// Only statement-level settings are read here: rows for this database with type below
			// 60 and no object ID. getGlobalAudit covers types 60 to 64.
			sql = "SELECT type,  userid, \"WHENEVER\" FROM SYSAUDITOR.SYSAUDIT" + " WHERE dbid=" + dbid + " AND type < 60 AND tvid is null" + " ORDER BY type, userid, \"WHENEVER\" DESC";

			rs = jmDb.executeQuery(sql);

			dataVector = new Vector(0);
			temp = null;

			auditType = new AuditType();

			while (rs.next()) {
				type = auditType.getType(rs.getInt("type"));

				condition = "";
				// WHENEVER values 0, 1 and 3 map to the localized condition labels. Any other
				// value leaves the condition empty.
				switch (rs.getInt("WHENEVER")) {
				case 0:
					condition = condition + res.getString("message.audit.condition0");
					break;
				case 1:
					condition = condition + res.getString("message.audit.condition1");
					break;
				case 3:
					condition = condition + res.getString("message.audit.condition3");
					break;
				}

				userid = rs.getString("userid");
				username = "";
				// A null or empty userid gives "". An ID missing from the map gives null, and such
				// a row is then dropped whenever userName is not empty.
				if ((userid != null) && (!userid.equals(""))) {
					username = (String) userMap.get(rs.getString("userid"));
				}

				// Row layout is database name, type, user name, condition label, Boolean false.
				// cancelDatabaseAudit reads positions 1 to 3 of this layout.
				if (userName.equals("")) { // 用户名为空则取出所有
					temp = new Vector(0);
					temp.add(databaseName);
					temp.add(type);
					temp.add(username);
					temp.add(condition);
					temp.add(new Boolean(false));
					dataVector.add(temp);
				} else if (userName.equals(username)) {
					temp = new Vector(0);
					temp.add(databaseName);
					temp.add(type);
					temp.add(username);
					temp.add(condition);
					temp.add(new Boolean(false));
					dataVector.add(temp);
				}
			}
			// Returns null rather than an empty Vector when nothing matches, so callers must test
			// for null.
			return (dataVector.size() == 0) ? null : dataVector;
		} catch (SQLException e) {
			throw e;
		}
	}

	public static Vector getGlobalAudit(JmDatabase jmDb) throws SQLException {

		ResultSet rs;
		String sql;
		Vector temp;
		Vector dataVector;
		AuditType auditType;
		String type;
		String condition;
		String loginid;
		String loginname;
		HashMap userMap;
		String userid;
		String username;

		rs = null;

		try {

			userMap = new HashMap();

			// Login names are keyed by their ID string, so the userid column of a global audit row
			// resolves to a login name.
			rs = jmDb.executeQuery(new StringBuffer()

			.append("SELECT NAME, ID FROM SYSDBA.SYSTLOGINS").toString());

			while (rs.next()) {

				userid = rs.getString("ID");

				username = rs.getString("NAME");

				userMap.put(userid, username);

			}

			// Global settings are the rows with dbid 0 and type from 60 through 64 inclusive.
			sql = "SELECT type,  userid, \"WHENEVER\" FROM SYSAUDITOR.SYSAUDIT"

			+ " WHERE dbid= 0 AND type >= 60 AND type <=64 "

			+ " ORDER BY type, userid, \"WHENEVER\" DESC";

			rs = jmDb.executeQuery(sql);

			dataVector = new Vector(0);

			temp = null;

			auditType = new AuditType();

			while (rs.next()) {

				type = auditType.getType(rs.getInt("type"));

				condition = "";

				switch (rs.getInt("WHENEVER")) {

				case 0:

					condition = condition + res.getString("message.audit.condition0");

					break;

				case 1:

					condition = condition + res.getString("message.audit.condition1");

					break;

				case 3:

					condition = condition + res.getString("message.audit.condition3");

					break;

				default:

					break;

				}

				loginid = rs.getString("userid");

				loginname = "";

				if ((loginid != null) && (!loginid.equals(""))) {

					loginname = (String) userMap.get(rs.getString("userid"));

				}

				// Row layout is type, login name, condition label, Boolean false.
				// cancelGlobalAudit reads positions 0 to 2.
				temp = new Vector(0);

				temp.add(type);

				temp.add(loginname);

				temp.add(condition);

				temp.add(new Boolean(false));

				dataVector.add(temp);

			}

			return (dataVector.size() == 0) ? null : dataVector;

		} catch (SQLException e) {

			throw e;

		}

	}

	/**
	 * Builds one NOAUDIT statement per row from getGlobalAudit and runs each at once. Example:
	 * type T, user U1 and the condition1 label give NOAUDIT T BY "U1" WHENEVER SUCCESSFUL. The
	 * first failure stops the loop and is thrown, so rows already run are not revisited.
	 */
	public static void cancelGlobalAudit(JmDatabase jmDb, Vector dataVector) throws SQLException {
		Vector temp = null;
		String type;
		String user;
		String condition;
		String noauditSQL;

		for (int i = 0; i < dataVector.size(); i++) {

			temp = (Vector) dataVector.elementAt(i);

			type = temp.elementAt(0).toString();
			user = temp.elementAt(1).toString();
			condition = temp.elementAt(2).toString();

			// The labels are mapped back to keywords: condition1 gives SUCCESSFUL and condition0
			// gives NOT SUCCESSFUL. The condition3 label, or any other text, drops the WHENEVER
			// clause.
			if (condition.equals(res.getString("message.audit.condition1"))) {
				condition = "SUCCESSFUL";
			} else if (condition.equals(res.getString("message.audit.condition0"))) {
				condition = "NOT SUCCESSFUL";
			} else {
				condition = "";
			}

			noauditSQL = "NOAUDIT ";
			noauditSQL = new StringBuffer().append(noauditSQL).append(type).toString();
			noauditSQL = new StringBuffer().append(noauditSQL).append(" ").toString();

			// An empty user leaves out the BY clause, so the statement applies without naming a
			// user.
			if (!user.equals("") && user != null) {
				noauditSQL = new StringBuffer().append(noauditSQL).append("BY ").toString();
				noauditSQL = new StringBuffer().append(noauditSQL).append("\"").append(escapeIdentifier(user)).append("\"").toString();
			}

			if (!condition.equals("") && condition != null) {
				noauditSQL = new StringBuffer().append(noauditSQL).append(" WHENEVER ").toString();
				noauditSQL = new StringBuffer().append(noauditSQL).append(condition).toString();
			}

			try {
				jmDb.execute(noauditSQL);
			} catch (SQLException e) {
				throw e;
			}
		}
	}

	/**
	 * Same statement building as cancelGlobalAudit, but it reads positions 1 to 3 of a
	 * getDatabaseAudit row. The database name at position 0 does not appear in the statement.
	 */
	public static void cancelDatabaseAudit(JmDatabase jmDb, Vector dataVector) throws SQLException {
		Vector temp = null;
		String type;
		String user;
		String condition;
		String noauditSQL;

		for (int i = 0; i < dataVector.size(); i++) {

			temp = (Vector) dataVector.elementAt(i);

			// Type, user and condition sit one position further right than in global rows, because
			// position 0 holds the database name.
			type = temp.elementAt(1).toString();
			user = temp.elementAt(2).toString();
			condition = temp.elementAt(3).toString();

			if (condition.equals(res.getString("message.audit.condition1"))) {
				condition = "SUCCESSFUL";
			} else if (condition.equals(res.getString("message.audit.condition0"))) {
				condition = "NOT SUCCESSFUL";
			} else {
				condition = "";
			}

			noauditSQL = "NOAUDIT ";
			noauditSQL = new StringBuffer().append(noauditSQL).append(type).toString();
			noauditSQL = new StringBuffer().append(noauditSQL).append(" ").toString();

			if (!user.equals("") && user != null) {
				noauditSQL = new StringBuffer().append(noauditSQL).append("BY ").toString();
				noauditSQL = new StringBuffer().append(noauditSQL).append("\"").append(escapeIdentifier(user)).append("\"").toString();
			}

			if (!condition.equals("") && condition != null) {
				noauditSQL = new StringBuffer().append(noauditSQL).append(" WHENEVER ").toString();
				noauditSQL = new StringBuffer().append(noauditSQL).append(condition).toString();
			}

			try {
				jmDb.execute(noauditSQL);
			} catch (SQLException e) {
				throw e;
			}
		}
	}

	public static Vector getSchemaObjectAudit(JmDatabase jmDb, String databaseName, String schemaName, String objectName, int objectType) throws SQLException {

		ResultSet rs;
		String dbid;
		String userid;
		String username;
		String tvid;
		String sql;
		Vector temp;
		Vector dataVector;
		AuditType auditType;
		HashMap userMap;

		String type;
		String condition;

		try {
			rs = jmDb.executeQuery(new StringBuffer().append("SELECT ID FROM SYSTEM.SYSDBA.SYSDATABASES WHERE NAME='").append(escapeLiteral(databaseName)).append("'").toString());
			dbid = "";
			if (rs.next()) {
				dbid = rs.getString(1);
			} else {
				// An unknown database name returns null before any object lookup.
				return null;
			}

			// user id -> user name
			userMap = new HashMap();
			rs = jmDb.executeQuery(new StringBuffer().append("SELECT userid, username FROM SYSDBA.SYSUSERS").toString());
			while (rs.next()) {
				userid = rs.getString("userid");
				username = rs.getString("username");
				userMap.put(userid, username);
			}

			tvid = "";
			// objectType: 1 table, 2 view, 3 procedure
			switch (objectType) {
			// The object ID is looked up by joining schema and object catalogs on SCHID and
			// filtering by both names. These catalogs are read from the current database.
			case 1:
				rs = jmDb.executeQuery(new StringBuffer().append("SELECT id FROM sysdba.sysschemas AS a, sysdba.systables AS b WHERE a.name='").append(escapeLiteral(schemaName)).append("' AND b.name='").append(escapeLiteral(objectName))

				.append("' AND a.schid=b.schid").toString());
				break;
			case 2:
				rs = jmDb.executeQuery(new StringBuffer().append("SELECT id FROM sysdba.sysschemas AS a, sysdba.sysviews AS b WHERE a.name='").append(escapeLiteral(schemaName)).append("' AND b.name='").append(escapeLiteral(objectName))

				.append("' AND a.schid=b.schid").toString());
				break;
			case 3:
				rs = jmDb.executeQuery(new StringBuffer().append("SELECT id FROM sysdba.sysschemas AS a, sysdba.sysprocs AS b WHERE a.name='").append(escapeLiteral(schemaName)).append("' AND b.name='").append(escapeLiteral(objectName))

				.append("' AND a.schid=b.schid").toString());
				break;
			}

			// The first matching object's ID becomes tvid and is appended to the audit query
			// without quotes.
			rs.next();
			tvid = rs.getString("id");

			// Unlike getDatabaseAudit, there is no type bound and no user filter; every setting on
			// this object is returned.
			sql = new StringBuffer().append("SELECT type,  userid, \"WHENEVER\" FROM SYSAUDITOR.SYSAUDIT WHERE dbid=").append(dbid)

			.append(" AND tvid=").append(tvid).append(" ORDER BY type, userid, \"WHENEVER\" DESC").toString();
			rs = jmDb.executeQuery(sql);

			dataVector = new Vector(0);
			temp = null;

			auditType = new AuditType();

			while (rs.next()) {
				type = auditType.getType(rs.getInt("type"));

				condition = "";
				switch (rs.getInt("WHENEVER")) {
				case 0:
					condition = condition + res.getString("message.audit.condition0");
					break;
				case 1:
					condition = condition + res.getString("message.audit.condition1");
					break;
				case 3:
					condition = condition + res.getString("message.audit.condition3");
					break;
				}

				userid = rs.getString("userid");
				username = "";
				if ((userid != null) && (!userid.equals(""))) {
					username = (String) userMap.get(rs.getString("userid"));
				}

				// Row layout is database, schema, object, type, user name, condition label,
				// Boolean false. cancelSchemaObjectAudit reads positions 1 to 5.
				temp = new Vector(0);
				temp.add(databaseName);
				temp.add(schemaName);
				temp.add(objectName);
				temp.add(type);
				temp.add(username);
				temp.add(condition);
				temp.add(new Boolean(false));
				dataVector.add(temp);
			}
			return (dataVector.size() == 0) ? null : dataVector;
		} catch (SQLException e) {
			throw e;
		}
	}

	// 判断数据库是否已经全操作审计
	public static boolean isAuditAll(JmDatabase jmDb) {
		boolean isAuditAll = false;
		String sql;
		ResultSet rs = null;
		try {
			// Any row with type 0 and no object ID counts as auditing everything. A query failure
			// is treated the same as no such row and yields false.
			sql = new StringBuffer().append("SELECT * FROM SYSAUDITOR.SYSAUDIT WHERE TYPE = 0 AND TVID IS NULL").toString();
			rs = jmDb.executeQuery(sql);
			if (rs.next()) {
				isAuditAll = true;
			}
		} catch (SQLException e) {
		}
		return isAuditAll;
	}

	/**
	 * Builds NOAUDIT <type> ON "schema"."object", followed by optional BY and WHENEVER clauses,
	 * for each row from getSchemaObjectAudit. Example: schema S, object T, type X, user U and the
	 * condition0 label give NOAUDIT X ON "S"."T" BY "U" WHENEVER NOT SUCCESSFUL. The first failure
	 * stops the loop.
	 */
	public static void cancelSchemaObjectAudit(JmDatabase jmDb, Vector dataVector) throws SQLException {
		Vector temp = null;
		String schemaName;
		String objectName;
		String type;
		String user;
		String condition;
		String noauditSQL;

		for (int i = 0; i < dataVector.size(); i++) {

			temp = (Vector) dataVector.elementAt(i);

			schemaName = temp.elementAt(1).toString();
			objectName = temp.elementAt(2).toString();
			type = temp.elementAt(3).toString();
			user = temp.elementAt(4).toString();
			condition = temp.elementAt(5).toString();

			// Same label-to-keyword mapping as the other cancel methods; anything other than the
			// condition0 or condition1 label leaves out WHENEVER.
			if (condition.equals(res.getString("message.audit.condition1"))) {
				condition = "SUCCESSFUL";
			} else if (condition.equals(res.getString("message.audit.condition0"))) {
				condition = "NOT SUCCESSFUL";
			} else {
				condition = "";
			}

			noauditSQL = "NOAUDIT ";
			noauditSQL = new StringBuffer().append(noauditSQL).append(type).toString();

			noauditSQL = new StringBuffer().append(noauditSQL).append(" ON ").toString();
			noauditSQL = new StringBuffer().append(noauditSQL).append("\"").append(escapeIdentifier(schemaName)).append("\"").toString();
			noauditSQL = new StringBuffer().append(noauditSQL).append(".").toString();
			noauditSQL = new StringBuffer().append(noauditSQL).append("\"").append(escapeIdentifier(objectName)).append("\"").toString();

			noauditSQL = new StringBuffer().append(noauditSQL).append(" ").toString();

			if (!user.equals("") && user != null) {
				noauditSQL = new StringBuffer().append(noauditSQL).append("BY ").toString();
				noauditSQL = new StringBuffer().append(noauditSQL).append("\"").append(escapeIdentifier(user)).append("\"").toString();
			}
			if (!condition.equals("") && condition != null) {
				noauditSQL = new StringBuffer().append(noauditSQL).append(" WHENEVER ").toString();
				noauditSQL = new StringBuffer().append(noauditSQL).append(condition).toString();
			}

			try {
				jmDb.execute(noauditSQL);
			} catch (SQLException e) {
				throw e;
			}
		}
	}

	public static Vector getAuditRecords(JmDatabase jmDb, String databaseName, String schemaName, String objectName, String userName, String ip) throws SQLException {

		Vector dataVector;
		Vector temp;
		ResultSet rs;
		String sql;
		dataVector = new Vector(0);
		temp = null;

		sql = "SELECT username, ip, dbname, schname, objname, operation, succ_flag, describe, optime FROM system.sysauditor.sysauditrecords";

		// The database filter is always added. A null databaseName makes escapeLiteral return
		// null, and the clause becomes dbname='null'.
		sql = new StringBuffer().append(sql).append(" WHERE dbname='").append(escapeLiteral(databaseName)).append("'").toString();

		// Each of the other filters is added only when its argument is neither null nor empty, so
		// empty arguments widen the result.
		if ((schemaName != null) && (!schemaName.equals(""))) {
			sql = new StringBuffer().append(sql).append(" AND schname='").append(escapeLiteral(schemaName)).append("'").toString();
		}

		if ((objectName != null) && (!objectName.equals(""))) {
			sql = new StringBuffer().append(sql).append(" AND objname='").append(escapeLiteral(objectName)).append("'").toString();
		}

		if ((userName != null) && (!userName.equals(""))) {
			sql = new StringBuffer().append(sql).append(" AND username='").append(escapeLiteral(userName)).append("'").toString();
		}

		if ((ip != null) && (!ip.equals(""))) {
			sql = new StringBuffer().append(sql).append(" AND ip='").append(escapeLiteral(ip)).append("'").toString();
		}

		try {
			rs = jmDb.executeQuery(sql);
			
			while (rs.next()) {
				temp = new Vector(0);
				// Each row keeps all nine columns as strings, in select order, from username
				// through optime.
				for (int i = 1; i <= 9; i++) {

					temp.add(rs.getString(i));
				}
				dataVector.add(temp);
			}
		} catch (SQLException e) {
			throw e;
		}
		// Null is returned instead of an empty Vector when no record matches.
		return (dataVector.size() == 0) ? null : dataVector;
	}

	public static void delAuditRecords(JmDatabase jmDb, String databaseName, String schemaName, String objectName, String userName, String ip) throws SQLException {

		Vector dataVector = new Vector(0);
		Vector temp = null;
		String sql;

		sql = "DELETE FROM system.sysauditor.sysauditrecords";
		// The WHERE clause is built exactly as in getAuditRecords, so the same arguments delete
		// exactly the rows that method lists.
		sql = new StringBuffer().append(sql).append(" WHERE dbname='").append(escapeLiteral(databaseName)).append("'").toString();
		if ((schemaName != null) && (!schemaName.equals(""))) {
			sql = new StringBuffer().append(sql).append(" AND schname='").append(escapeLiteral(schemaName)).append("'").toString();
		}
		if ((objectName != null) && (!objectName.equals(""))) {
			sql = new StringBuffer().append(sql).append(" AND objname='").append(escapeLiteral(objectName)).append("'").toString();
		}
		if ((userName != null) && (!userName.equals(""))) {
			sql = new StringBuffer().append(sql).append(" AND username='").append(escapeLiteral(userName)).append("'").toString();
		}
		if ((ip != null) && (!ip.equals(""))) {
			sql = new StringBuffer().append(sql).append(" AND ip='").append(escapeLiteral(ip)).append("'").toString();
		}

		try {

			jmDb.executeUpdate(sql);

		} catch (SQLException e) {
			throw e;
		}
	}

	// 检查当前连接的用户是否为SYSAUDITOR角色
	public static boolean isRoleSysauditadmin(JmDatabase jmDb) {
		// The current login's SYSRID is read from SYSTEM's SYSLOGINS. The result is true only when
		// it equals Constant.SYS_AUDIT_ADMIN; a missing row or a SQLException gives false.
		String sql = new StringBuffer().append("SELECT SYSRID FROM SYSTEM.SYSDBA.SYSLOGINS WHERE NAME='").append(escapeLiteral(jmDb.getLoginUser())).append("'").toString();

		try {
			ResultSet rs = jmDb.executeQuery(sql);
			if (rs.next()) {
				int sysrid = rs.getInt(1);
				if (sysrid == Constant.SYS_AUDIT_ADMIN) {
					return true;
				} else {
					return false;
				}
			} else {
				return false;
			}
		} catch (SQLException e) {
			return false;
		}
	}
}
