/*
 * Models one database user as a tree node. It holds the user's catalog, name and ID, looks up
 * related facts in the SYSDBA system tables through the shared jmDb connection, and builds GRANT,
 * REVOKE and DROP statements for the user. Both constructors set the name through setUserName and
 * attach a UserActions factory, which supplies the node's menu actions. The first constructor
 * finds the user ID by name; the second is given the ID and uses it to class the user as system or
 * ordinary. Failed queries are swallowed and leave the defaults in place.
 */
package com.dm.jauditor.object;

import com.dm.JmDatabase;
import com.dm.jauditor.Constant;
import com.dm.jauditor.action.BasicAction;
import com.dm.jauditor.panel.CreateOrEditUserPanel;
import com.dm.jauditor.panel.ViewAuditRecordsPanel;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.JPanel;

public class User extends SimpleNode {
	private ResourceBundle res = Constant.res;
	private SimpleNode parent = null;
	private int defaultDB = 0;
	private String catalog = null;
	private String userName = null;
	private String quotedUserName = null;
	private int loginID = -1;
	private int userID = -1;
	private String dmremarks = res.getString("message.user.dm");
	private String OSremarks = res.getString("message.user.os");
	/**
	 * Either "S" or "U", as returned by isSysOrUser. Only the second constructor can set "S".
	 */
	private String type = "U";
	/**
	 * The second constructor marks IDs at or below this bound as "S".
	 */
	private final static int DICT_MAX_SYS_USER_ID = 0x3000063; 
	/**
	 * Chooses which panel getContentPane returns.
	 */
	private boolean auditFlag = false;

	private User() {
	}

	/**
	 * userID stays -1 when no row matches or the query fails, and type stays "U" whatever the ID.
	 * The name is escaped as a literal, so O'BRIEN is sent as O''BRIEN.
	 */
	public User(JmDatabase jmDb, SimpleNode parent, String catatlog,
			String userName,boolean flag) {
		this.jmDb = jmDb;
		this.parent = parent;
		this.catalog = catatlog;
		setUserName(userName);
		this.auditFlag = flag;

		try {
			ResultSet rs = jmDb
					.executeQuery2("SELECT USERID FROM SYSDBA.SYSUSERS WHERE USERNAME = '"
							+ escapeLiteral(userName) + "'");
			if (rs.next())
				this.userID = rs.getInt(1);
		} catch (SQLException ex) {
			/* do nothing */
		}
		actionFactory = new UserActions(this);
	}

	public User(JmDatabase jmDb, SimpleNode parent, int defaultDB,
			String dbName, int userID, String userName,
				boolean flag) {
		this.jmDb = jmDb;
		this.parent = parent;
		this.defaultDB = defaultDB;
		this.catalog = dbName;
		setUserName(userName);
		this.userID = userID;
		this.auditFlag = flag;
		// For example, ID 0x3000063 gives "S" and 0x3000064 gives "U".
		if (this.userID <= DICT_MAX_SYS_USER_ID)
			type = "S";
		else
			type = "U";
		subNodes = new ArrayList(4);
		actionFactory = new UserActions(this);
	}

	// escapes single quotes for use inside an SQL string literal
	private static String escapeLiteral(String value) {
		return value == null ? null : value.replace("'", "''");
	}

	// escapes double quotes for use inside a quoted SQL identifier
	private static String escapeIdentifier(String value) {
		return value == null ? null : value.replace("\"", "\"\"");
	}

	public String getCatalog() {
		return this.catalog;
	}

	public String toString() {
		return userName;
	}

	public String getUserName() {
		return userName;
	}
	
	/**
	 * A name of a"b is stored quoted as "a""b". A null name concatenates to the quoted text
	 * "null".
	 */
	public void setUserName(String name){
		userName = name;
		// The grant and revoke SQL below reads quotedUserName, which this setter assigns; both
		// constructors call it.
		quotedUserName = "\"" + escapeIdentifier(userName) + "\"";
	}

	public int getUserID() {
		return userID;
	}

	/**
	 * Looks up the login ID in SYSUSERS and resolves it to a name in SYSTEM.SYSDBA.SYSLOGINS. If
	 * several rows come back, the last one wins. Returns "" when there is no row or the query
	 * fails.
	 */
	public String getLoginName() {
		String loginName = "";
		String sql = "SELECT NAME FROM SYSTEM.SYSDBA.SYSLOGINS WHERE ID = (SELECT LOGINID FROM SYSDBA.SYSUSERS WHERE USERID = "
				+ this.userID + ")";
		try {
			ResultSet rs = jmDb.executeQuery(sql);
			while (rs.next())
				loginName = rs.getString(1);
		} catch (SQLException ex) {
			/* do nothing */
		}

		return loginName;
	}

	/**
	 * Runs a query on every call, through getUserType.
	 */
	public String getRemarks() {
		if (getUserType() == 0)
			return OSremarks;

		return dmremarks; // for all DM users
	}

	public boolean isNodeExpanded() {
		// The expanded state is tracked only under a grandparent of node type DATABASE. Anywhere else
		// the node always reports itself expanded.
		if (this.parent.getParent().getNodeType() == TreeNodeType.DATABASE)
			return isNodeExpanded;
		return true;
	}
	
	/**
	 * Needs a parent that itself has a parent. It clears the children, marks the node collapsed
	 * and sets needRefresh, but only under a DATABASE grandparent.
	 */
	public void refresh(){
		if (this.parent.getParent().getNodeType() == TreeNodeType.DATABASE){
			subNodes.clear();
			this.isNodeExpanded = false;
			needRefresh = true;
		}
	}

	/**
	 * 获取用户的类型，DM用户还是系统用户。
	 * 
	 * @return 0 for OS user; 1 for DM user.
	 */
	public int getUserType() {
		// Defaults to 1, so a failed query reports a DM user. Any SYSAUTHS row whose OS_USERNAME
		// equals the name makes it 0.
		int userType = 1;
		String sql = "SELECT UID FROM SYSTEM.SYSDBA.SYSAUTHS WHERE OS_USERNAME = '"
				+ escapeLiteral(userName) + "'";
		try {
			ResultSet rs = jmDb.executeQuery(sql);
			if (rs.next())
				userType = 0;
			else
				userType = 1;
		} catch (SQLException ex) {
			/* do nothing */
		}
		return userType;
	}

	public String isSysOrUser() {
		return type;
	}

	public int getNodeType() {
		return TreeNodeType.USER;
	}

	/**
	 * Under a SECURITY parent, null is returned in place of the child list.
	 */
	protected ArrayList getSubNodes() {
		if (this.parent.getNodeType() == TreeNodeType.SECURITY)
			return null;

		return subNodes;
	}

	/**
	 * With auditFlag true, this returns the user edit panel in mode 1. Otherwise it returns the
	 * audit records panel, filtered by this catalog and user name.
	 */
	public JPanel getContentPane(int idx) {
		if (this.auditFlag){
			return new CreateOrEditUserPanel(null, this, jmDb, 1,
			BasicAction.mainFrame,this.auditFlag);
		}else {
			return new ViewAuditRecordsPanel(jmDb, this.catalog, "", "",this.userName);
		}
		
	}

	@SuppressWarnings("unchecked")

	public void grantSysPrivilege(String priv, boolean grantable)
			throws SQLException {
		String sql = grantSysPrivilegeSql(priv, grantable);
		jmDb.execute(sql);

	}

	public String grantSysPrivilegeSql(String priv, boolean grantable) {
		String grantOption = "";
		String sql = "";
		if (grantable)
			grantOption = " WITH GRANT OPTION";
		// priv goes in unquoted, as privilege keywords. With priv CREATE TABLE, quotedUserName "A" and
		// grantable true, this gives: GRANT CREATE TABLE TO "A" WITH GRANT OPTION.
		sql = "GRANT " + priv + " TO " + quotedUserName + grantOption;
		return sql;
	}

	@SuppressWarnings("unchecked")

	public void revokeSysPrivilege(String priv) throws SQLException {
		String sql = revokeSysPrivilegeSql(priv);
		jmDb.execute(sql);
	}

	public String revokeSysPrivilegeSql(String priv) {
		return "REVOKE " + priv + " FROM " + quotedUserName;
	}

	public void changeSysPrivilege(String priv, String grantable)
			throws SQLException {
		String sql = changeSysPrivilegeSql(priv, grantable);
		jmDb.execute(sql);
	}

	/**
	 * Any value other than "N" or "Y" returns "". A null grantable throws NullPointerException.
	 * With "N", SELECT and "A", this gives REVOKE GRANT OPTION FOR SELECT FROM "A" CASCADE.
	 */
	public String changeSysPrivilegeSql(String priv, String grantable) {
		String sql = "";
		if (grantable.equals("N"))
			sql = "REVOKE GRANT OPTION FOR " + priv + " FROM " + quotedUserName
					+ " CASCADE";
		else if (grantable.equals("Y"))
			sql = "GRANT " + priv + " TO " + quotedUserName + " WITH GRANT OPTION";
		return sql;
	}

	public void grantRolePrivilege(String priv, boolean grantable)
			throws SQLException {
		String sql = grantRolePrivilegeSql(priv, grantable);
		jmDb.execute(sql);
	}

	public String grantRolePrivilegeSql(String priv, boolean grantable) {
		String grantOption = "";
		String sql = "";
		if (grantable)
			grantOption = " WITH GRANT OPTION";
		// Unlike system privileges, role names are quoted as identifiers: role R for user "A"
		// gives GRANT "R" TO "A".
		sql = "GRANT \"" + escapeIdentifier(priv) + "\" TO " + quotedUserName + "" + grantOption;
		return sql;
	}

	public void revokeRolePrivilege(String priv) throws SQLException {
		String sql = revokeRolePrivilegeSql(priv);
		try {
			jmDb.execute(sql);
		} catch (SQLException e) {
			throw e;
		}
	}

	public String revokeRolePrivilegeSql(String priv) {
		return "REVOKE \"" + escapeIdentifier(priv) + "\" FROM " + quotedUserName;
	}

	/**
	 * Builds the statement from the name argument, not from this user's own name.
	 */
	public String getDropUserSql(String name) {
		return new String("DROP USER \"" + escapeIdentifier(name) + "\" CASCADE");
	}

	/**
	 * Both property values are placed into the statement unquoted.
	 */
	public String getAlterUserSql(Properties prop) {
		String loginName = prop.getProperty("loginName");
		String userName = prop.getProperty("userName");
		prop.getProperty("catalog");
		return new String("ALTER USER " + userName + " RELATED BY "
				+ loginName);
	}

	/**
	 * @return true if this user has a role DB_AUDIT_ADMIN
	 */
	public boolean hasRoleDbAuditAdmin() {
		// Matches on userID, so a user whose ID lookup failed (-1) finds no row and gets false.
		String sql = "SELECT SYSDBA.SYSROLES.ROLEID FROM SYSDBA.SYSURGRANTS,SYSDBA.SYSROLES "
				+ "WHERE  SYSDBA.SYSURGRANTS.ROLEID=SYSDBA.SYSROLES.ROLEID AND SYSDBA.SYSURGRANTS.URID="
				+ userID + " AND SYSDBA.SYSROLES.ROLENAME='DB_AUDIT_ADMIN'";
		try {
			ResultSet rs = jmDb.executeQuery(sql);
			if (rs.next())
				return true;
		} catch (SQLException e) {
			return false;
		}
		return false;
	}
	public Vector getUserRoles(){
		Vector got = new Vector(0);
		// For SYSAUDITOR, this returns DB_AUDIT_ADMIN without querying.
		if(userName.equals("SYSAUDITOR"))
		{
			got.add("DB_AUDIT_ADMIN");
			return got;
		}
		
		String sql = "SELECT ROLENAME FROM SYSDBA.SYSUSERS AS USERS, SYSDBA.SYSURGRANTS AS GRANTS, SYSDBA.SYSROLES AS ROLES "
				+ "WHERE USERS.USERID = GRANTS.URID AND GRANTS.ROLEID = ROLES.ROLEID AND USERS.USERNAME = '"+escapeLiteral(getUserName())+"'";
		try {
			ResultSet rs = jmDb.executeQuery(sql);
			while(rs.next()){
				// DB_AUDIT_PUBLIC is left out of the result. If the query fails partway, the roles
				// gathered so far are kept.
				if(!rs.getString(1).equals("DB_AUDIT_PUBLIC")){
					got.add(rs.getString(1)) ;
				}
			}
			return got;
		}catch (SQLException e) {}
		return got;
	}

}
