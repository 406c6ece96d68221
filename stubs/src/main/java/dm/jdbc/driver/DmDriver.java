// Stand-in for the DM JDBC driver: opens the stand-in DM server's H2 database and checks the login.
package dm.jdbc.driver;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Properties;
import java.util.logging.Logger;

/**
 * Takes jdbc:dm://host:port; the login name and password are checked against SYSTEM.SYSDBA.SYSLOGINS.
 */
public class DmDriver implements Driver {

	private static final String PREFIX = "jdbc:dm://";

	static {
		try {
			DriverManager.registerDriver(new DmDriver());
		} catch (SQLException e) {
			throw new ExceptionInInitializerError(e);
		}
	}

	public Connection connect(String url, Properties info) throws SQLException {
		if (!acceptsURL(url)) {
			return null;
		}
		String hostPort = url.substring(PREFIX.length());
		Properties h2 = new Properties();
		h2.setProperty("user", "SA");
		h2.setProperty("password", "");
		DmdbConnection conn;
		try {
			// Unlike the DM driver, this opens the in-memory H2 database SYSTEM over TCP at the
			// URL's host and port as SA, then checks the password against the login's SYSLOGINS
			// row itself.
			conn = new DmdbConnection("jdbc:h2:tcp://" + hostPort + "/mem:SYSTEM", h2);
		} catch (SQLException e) {
			throw new SQLException("Cannot connect to the DM server at " + hostPort, e);
		}
		String password = info.getProperty("password");
		try (PreparedStatement ps = conn.prepareStatement("SELECT PASSWORD, DISABLED FROM SYSTEM.SYSDBA.SYSLOGINS WHERE NAME = ?")) {
			ps.setString(1, info.getProperty("user"));
			ResultSet rs = ps.executeQuery();
			if (rs.next() && password != null && password.equals(rs.getString(1))) {
				if (rs.getInt(2) != 1) {
					return conn;
				}
				conn.close();
				throw new SQLException("The login is disabled");
			}
		}
		conn.close();
		throw new SQLException("Wrong login name or password");
	}

	public boolean acceptsURL(String url) {
		return url != null && url.startsWith(PREFIX);
	}

	public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) {
		return new DriverPropertyInfo[0];
	}

	public int getMajorVersion() {
		return 1;
	}

	public int getMinorVersion() {
		return 0;
	}

	public boolean jdbcCompliant() {
		return false;
	}

	public Logger getParentLogger() throws SQLFeatureNotSupportedException {
		throw new SQLFeatureNotSupportedException();
	}
}
