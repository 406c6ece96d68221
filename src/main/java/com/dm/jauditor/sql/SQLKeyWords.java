package com.dm.jauditor.sql;

import java.sql.Connection;

/**
 * Holds the first database connection, the source of SQL keywords.
 */
public class SQLKeyWords {
    public static boolean dmDBHasConnected = false;

    private static Connection connection = null;

    public static void setConnection(Connection conn) {
        connection = conn;
        dmDBHasConnected = true;
    }
}
