// Stand-in for the DM server: an H2 TCP server holding the in-memory database SYSTEM with the DM catalog.
package dm.server;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import org.h2.tools.Server;

/**
 * Starts the stand-in server and holds the DM functions GET_AUDIT, SET_AUDIT and DB_IS_ONLINE.
 */
public class DmServer {

	private static int audit = 0;

	public static void main(String[] args) throws SQLException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 12345;
		start(port);
		System.out.println("DM stand-in server listening on localhost:" + port + " (jdbc:h2:tcp://localhost:" + port + "/mem:SYSTEM)");
	}

	public static Server start(int port) throws SQLException {
		try (Connection conn = DriverManager.getConnection("jdbc:h2:mem:SYSTEM;DB_CLOSE_DELAY=-1", "SA", "");
				Statement st = conn.createStatement()) {
			st.execute("DROP ALL OBJECTS");
			st.execute("RUNSCRIPT FROM 'classpath:/dm/server/catalog.sql'");
		}
		audit = 0;
		return Server.createTcpServer("-tcpPort", String.valueOf(port)).start();
	}

	public static int getAudit() {
		return audit;
	}

	public static int setAudit(int n) {
		audit = n;
		return n;
	}

	public static int dbIsOnline(Connection conn, String name) throws SQLException {
		try (PreparedStatement ps = conn.prepareStatement("SELECT COUNT(*) FROM SYSTEM.SYSDBA.SYSDATABASES WHERE NAME = ?")) {
			ps.setString(1, name);
			ResultSet rs = ps.executeQuery();
			rs.next();
			return rs.getInt(1) > 0 ? 1 : 0;
		}
	}
}
