// Stand-in for the DM JDBC driver's connection: an H2 connection whose statements also carry the DM-only statements.
package dm.jdbc.driver;

import java.io.IOException;
import java.io.StringReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.h2.jdbc.JdbcConnection;

/**
 * Runs SET CURRENT DATABASE, AUDIT/NOAUDIT, the login and user statements and GRANT/REVOKE of roles as
 * changes to the catalog rows; everything else goes to H2. Also a small word tokenizer for parse_it.
 */
public class DmdbConnection extends JdbcConnection {

	private static final List<String> LIMITS = Arrays.asList("SESSION_PER_USER", "CONNECT_IDLE_TIME", "FAILED_LOGIN_ATTEMPS",
			"PASSWORD_LIFE_TIME", "PASSWORD_REUSE_TIME", "PASSWORD_REUSE_MAX", "PASSWORD_LOCK_TIME", "PASSWORD_GRACE_TIME");

	private static final Map<String, Integer> AUDIT_TYPES = new HashMap<>();

	static {
		String[] words = { "ALL", "0", "USER", "12", "ROLE", "13", "SCHEMA", "14", "TABLE", "15", "VIEW", "16", "INDEX", "17",
				"PROCEDURE", "18", "TRIGGER", "19", "SEQUENCE", "20", "CONTEXT", "21", "GRANT", "22", "REVOKE", "23", "AUDIT", "24",
				"NOAUDIT", "25", "LOCK TABLE", "26", "EXECUTE PROCEDURE", "27", "INSERT TABLE", "30", "SELECT TABLE", "31",
				"DELETE TABLE", "32", "UPDATE TABLE", "33", "POLICY", "34", "USER POLICY", "35", "TABLE POLICY", "36", "INSERT", "50",
				"SELECT", "51", "DELETE", "52", "UPDATE", "53", "EXECUTE", "54", "DATABASE", "60", "LOGIN", "61", "COMMIT", "62",
				"ROLLBACK", "63", "CONNECT", "64" };
		for (int i = 0; i < words.length; i += 2) {
			AUDIT_TYPES.put(words[i], Integer.valueOf(words[i + 1]));
		}
	}

	private String[] sqlWords = new String[0];
	private int[] sqlWordPos = new int[0];

	public DmdbConnection(String url, Properties info) throws SQLException {
		super(url, info, info.getProperty("user"), info.getProperty("password"), false);
	}

	/**
	 * Only execute and executeUpdate called with a single SQL string are checked for the DM
	 * statements. The overloads with extra arguments, addBatch/executeBatch and every
	 * prepareStatement or prepareCall pass their SQL to H2 unchanged, without the catalog row
	 * changes made here. The real driver instead sends SQL from all of these routes to the DM
	 * server.
	 */
	public Statement createStatement() throws SQLException {
		final Statement st = super.createStatement();
		return (Statement) Proxy.newProxyInstance(DmdbConnection.class.getClassLoader(), new Class<?>[] { Statement.class },
				(proxy, m, args) -> {
					String name = m.getName();
					if ((name.equals("execute") || name.equals("executeUpdate")) && args.length == 1
							&& args[0] instanceof String && dmStatement((String) args[0])) {
						return name.equals("execute") ? (Object) Boolean.FALSE : (Object) Integer.valueOf(0);
					}
					try {
						return m.invoke(st, args);
					} catch (InvocationTargetException e) {
						throw e.getCause();
					}
				});
	}

	public long parse_it(StringReader reader) {
		StringBuilder sb = new StringBuilder();
		try {
			for (int c = reader.read(); c >= 0; c = reader.read()) {
				sb.append((char) c);
			}
		} catch (IOException e) {
			return -1;
		}
		List<String> words = new ArrayList<>();
		List<Integer> pos = new ArrayList<>();
		tokenize(sb.toString(), words, pos);
		sqlWords = words.toArray(new String[0]);
		sqlWordPos = pos.stream().mapToInt(Integer::intValue).toArray();
		return 0;
	}

	public String[] getSqlWordList(int n) {
		return sqlWords;
	}

	public int[] getSqlWordPos(int n) {
		return sqlWordPos;
	}

	/** Splits SQL text into words: names, quoted names and strings, numbers, and single other characters. */
	private static void tokenize(String s, List<String> words, List<Integer> pos) {
		int n = s.length();
		for (int i = 0; i < n;) {
			char c = s.charAt(i);
			int j = i + 1;
			if (Character.isWhitespace(c)) {
				i++;
				continue;
			}
			if (s.startsWith("--", i)) {
				j = s.indexOf('\n', i);
				i = j < 0 ? n : j;
				continue;
			}
			if (s.startsWith("/*", i)) {
				j = s.indexOf("*/", i);
				i = j < 0 ? n : j + 2;
				continue;
			}
			if (c == '"' || c == '\'') {
				while (j < n && (s.charAt(j) != c || (j + 1 < n && s.charAt(j + 1) == c && ++j > 0))) {
					j++;
				}
				j = Math.min(j + 1, n);
			} else if (Character.isLetterOrDigit(c) || c == '_' || c == '$') {
				while (j < n && (Character.isLetterOrDigit(s.charAt(j)) || "_$#".indexOf(s.charAt(j)) >= 0)) {
					j++;
				}
			}
			words.add(s.substring(i, j));
			pos.add(i);
			i = j;
		}
	}

	/** The words of one statement, read from left to right. */
	private static class Words {
		private final List<String> list = new ArrayList<>();
		private int i = 0;

		Words(String sql) {
			tokenize(sql, list, new ArrayList<>());
			if (!list.isEmpty() && list.get(list.size() - 1).equals(";")) {
				list.remove(list.size() - 1);
			}
		}

		boolean more() {
			return i < list.size();
		}

		boolean at(String keyword) {
			return more() && list.get(i).equalsIgnoreCase(keyword);
		}

		boolean is(String keyword) {
			return at(keyword) && ++i > 0;
		}

		void expect(String keyword) throws SQLException {
			if (!is(keyword)) {
				throw new SQLException("Syntax error: " + keyword + " expected");
			}
		}

		String word() throws SQLException {
			if (!more()) {
				throw new SQLException("Syntax error: unexpected end of statement");
			}
			return list.get(i++).toUpperCase();
		}

		/** A name: quoted as written, raw in upper case. */
		String name() throws SQLException {
			return more() && list.get(i).startsWith("\"") ? text() : word();
		}

		/** A quoted text without its quotes, or a raw word as written. */
		String text() throws SQLException {
			word();
			String s = list.get(i - 1);
			return s.startsWith("\"") ? s.substring(1, s.length() - 1).replace("\"\"", "\"") : s;
		}
	}

	private boolean dmStatement(String sql) throws SQLException {
		Words w = new Words(sql);
		if (!w.more()) {
			return false;
		}
		String first = w.word();
		switch (first) {
		case "SET":
			if (!w.is("CURRENT")) {
				return false;
			}
			w.expect("DATABASE");
			String db = w.name();
			if (!db.equals("SYSTEM")) {
				throw new SQLException("Database " + db + " cannot be used");
			}
			return true;
		case "AUDIT":
			audit(w, true);
			return true;
		case "NOAUDIT":
			audit(w, false);
			return true;
		case "CREATE":
			if (w.is("LOGIN")) {
				createLogin(w);
			} else if (w.is("USER")) {
				createUser(w);
			} else {
				return false;
			}
			return true;
		case "ALTER":
			if (!w.is("LOGIN")) {
				return false;
			}
			alterLogin(w);
			return true;
		case "DROP":
			if (w.is("LOGIN")) {
				String login = w.name();
				found(update("DELETE FROM SYSTEM.SYSDBA.SYSLOGINS WHERE NAME = ?", login), "Login " + login);
			} else if (w.is("USER")) {
				String user = w.name();
				int id = find("User " + user, "SELECT USERID FROM SYSDBA.SYSUSERS WHERE USERNAME = ?", user)[0];
				update("DELETE FROM SYSDBA.SYSURGRANTS WHERE URID = ?", id);
				update("DELETE FROM SYSDBA.SYSUSERS WHERE USERID = ?", id);
			} else {
				return false;
			}
			return true;
		case "GRANT":
		case "REVOKE":
			boolean grant = first.equals("GRANT");
			String role = w.name();
			w.expect(grant ? "TO" : "FROM");
			String user = w.name();
			int roleId = find("Role " + role, "SELECT ROLEID FROM SYSDBA.SYSROLES WHERE ROLENAME = ?", role)[0];
			int userId = find("User " + user, "SELECT USERID FROM SYSDBA.SYSUSERS WHERE USERNAME = ?", user)[0];
			if (grant) {
				update("INSERT INTO SYSDBA.SYSURGRANTS(URID, ROLEID) VALUES(?, ?)", userId, roleId);
			} else {
				found(update("DELETE FROM SYSDBA.SYSURGRANTS WHERE URID = ? AND ROLEID = ?", userId, roleId), "Grant of " + role);
			}
			return true;
		default:
			return false;
		}
	}

	/** AUDIT / NOAUDIT types [ON s.o] [BY u] [WHENEVER [NOT] SUCCESSFUL]: one SYSAUDIT row per type. */
	private void audit(Words w, boolean add) throws SQLException {
		StringBuilder types = new StringBuilder();
		while (w.more() && !w.at("ON") && !w.at("BY") && !w.at("WHENEVER")) {
			types.append(types.length() > 0 ? " " : "").append(w.word());
		}
		Integer tvid = null;
		if (w.is("ON")) {
			String schema = w.name();
			w.expect(".");
			String object = w.name();
			tvid = find("Object " + schema + "." + object, "SELECT B.ID FROM SYSDBA.SYSSCHEMAS A, (SELECT ID, NAME, SCHID FROM SYSDBA.SYSTABLES"
					+ " UNION ALL SELECT ID, NAME, SCHID FROM SYSDBA.SYSVIEWS UNION ALL SELECT ID, NAME, SCHID FROM SYSDBA.SYSPROCS) B"
					+ " WHERE A.NAME = ? AND B.NAME = ? AND A.SCHID = B.SCHID", schema, object)[0];
		}
		String by = w.is("BY") ? w.name() : null;
		int whenever = 3;
		if (w.is("WHENEVER")) {
			whenever = w.is("NOT") ? 0 : 1;
			w.expect("SUCCESSFUL");
		}
		if (w.more()) {
			throw new SQLException("Syntax error at " + w.word());
		}
		for (String type : types.toString().split(" , ")) {
			Integer code = AUDIT_TYPES.get(type);
			if (code == null) {
				throw new SQLException("Unknown audit type " + type);
			}
			boolean global = code.intValue() >= 60;
			int dbid = global ? 0 : find("Database SYSTEM", "SELECT ID FROM SYSTEM.SYSDBA.SYSDATABASES WHERE NAME = ?", "SYSTEM")[0];
			Integer userid = null;
			if (by != null) {
				userid = global ? find("Login " + by, "SELECT ID FROM SYSTEM.SYSDBA.SYSTLOGINS WHERE NAME = ?", by)[0]
						: find("User " + by, "SELECT USERID FROM SYSDBA.SYSUSERS WHERE USERNAME = ?", by)[0];
			}
			update("DELETE FROM SYSAUDITOR.SYSAUDIT WHERE TYPE = ? AND DBID = ? AND TVID IS NOT DISTINCT FROM ?"
					+ " AND USERID IS NOT DISTINCT FROM ? AND \"WHENEVER\" = ?", code, dbid, tvid, userid, whenever);
			if (add) {
				update("INSERT INTO SYSAUDITOR.SYSAUDIT(TYPE, DBID, TVID, USERID, \"WHENEVER\") VALUES(?, ?, ?, ?, ?)", code, dbid, tvid,
						userid, whenever);
			}
		}
	}

	private void createLogin(Words w) throws SQLException {
		String login = w.name();
		Map<String, Object> set = loginClauses(w);
		set.put("NAME", login);
		update("INSERT INTO SYSTEM.SYSDBA.SYSLOGINS(" + String.join(", ", set.keySet()) + ") VALUES(?" + ", ?".repeat(set.size() - 1) + ")",
				set.values().toArray());
	}

	private void alterLogin(Words w) throws SQLException {
		String login = w.name();
		int id = find("Login " + login, "SELECT ID FROM SYSTEM.SYSDBA.SYSLOGINS WHERE NAME = ?", login)[0];
		if (w.at("ADD") || w.at("DROP")) {
			boolean add = w.word().equals("ADD");
			w.expect("USER");
			String user = w.name();
			w.expect("AT");
			w.name();
			found(update("UPDATE SYSDBA.SYSUSERS SET LOGINID = ? WHERE USERNAME = ?", add ? Integer.valueOf(id) : null, user), "User " + user);
			return;
		}
		Map<String, Object> set = loginClauses(w);
		List<Object> values = new ArrayList<>(set.values());
		values.add(id);
		update("UPDATE SYSTEM.SYSDBA.SYSLOGINS SET " + String.join(" = ?, ", set.keySet()) + " = ? WHERE ID = ?", values.toArray());
		if (set.get("PASSWORD") != null) {
			update("INSERT INTO SYSTEM.SYSDBA.SYSPWDCHGS(LOGINID, MODIFIED_TIME) VALUES(?, CURRENT_TIMESTAMP)", id);
		}
	}

	/** The clauses of CREATE / ALTER LOGIN as SYSLOGINS column values. */
	private Map<String, Object> loginClauses(Words w) throws SQLException {
		Map<String, Object> set = new LinkedHashMap<>();
		while (w.more()) {
			if (w.is("IDENTIFIED")) {
				boolean external = w.is("EXTERNALLY");
				if (!external) {
					w.expect("BY");
				}
				set.put("PASSWORD", external ? null : w.text());
				set.put("AUTHENT_TYPE", external ? 2 : 1);
			} else if (w.is("DEFAULT")) {
				w.expect("DATABASE");
				String db = w.name();
				set.put("DEFAULTDB", find("Database " + db, "SELECT ID FROM SYSTEM.SYSDBA.SYSDATABASES WHERE NAME = ?", db)[0]);
			} else if (w.is("ROLE")) {
				String role = w.name();
				set.put("SYSRID", find("Role " + role, "SELECT ROLEID FROM SYSTEM.SYSDBA.SYSROLES WHERE ROLENAME = ?", role)[0]);
				set.put("TYPE", role.equals("SYS_AUDIT_ADMIN") || role.equals("SYS_AUDIT_OPER") ? 1 : 0);
			} else if (w.is("LIMIT") || w.is(",")) {
				String limit = w.word();
				if (!LIMITS.contains(limit)) {
					throw new SQLException("Unknown limit " + limit);
				}
				String n = w.word();
				set.put(limit, n.equals("UNLIMITED") ? null : Integer.valueOf(n));
			} else if (w.is("ENABLE")) {
				set.put("DISABLED", 0);
			} else {
				throw new SQLException("Syntax error at " + w.word());
			}
		}
		return set;
	}

	private void createUser(Words w) throws SQLException {
		String user = w.name();
		Integer loginId = null;
		int type = 0;
		if (w.is("RELATED")) {
			w.expect("BY");
			String login = w.name();
			int[] row = find("Login " + login, "SELECT ID, TYPE FROM SYSTEM.SYSDBA.SYSLOGINS WHERE NAME = ?", login);
			loginId = row[0];
			type = row[1];
		}
		update("INSERT INTO SYSDBA.SYSUSERS(USERNAME, TYPE, LOGINID) VALUES(?, ?, ?)", user, type, loginId);
	}

	private int update(String sql, Object... args) throws SQLException {
		try (PreparedStatement ps = prepareStatement(sql)) {
			for (int i = 0; i < args.length; i++) {
				ps.setObject(i + 1, args[i]);
			}
			return ps.executeUpdate();
		}
	}

	/** The int columns of the first row, or an SQLException "<what> not found". */
	private int[] find(String what, String sql, Object... args) throws SQLException {
		try (PreparedStatement ps = prepareStatement(sql)) {
			for (int i = 0; i < args.length; i++) {
				ps.setObject(i + 1, args[i]);
			}
			ResultSet rs = ps.executeQuery();
			if (!rs.next()) {
				throw new SQLException(what + " not found");
			}
			int[] row = new int[rs.getMetaData().getColumnCount()];
			for (int i = 0; i < row.length; i++) {
				row[i] = rs.getInt(i + 1);
			}
			return row;
		}
	}

	private static void found(int count, String what) throws SQLException {
		if (count == 0) {
			throw new SQLException(what + " not found");
		}
	}
}
