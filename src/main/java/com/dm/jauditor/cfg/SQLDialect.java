/*
 * Holds the eight connection values for one server, as built by Configuration.getSQLDialect, and
 * derives the JDBC URL and per-type defaults from the type code. Only userType, username and
 * password have setters; the other values are fixed at construction.
 */
package com.dm.jauditor.cfg;

import com.dm.jauditor.Constant;

/**
 * The connection settings of one server. Only DM (type 0) and the generic type 7, whose host holds
 * the whole URL, are built; the other types have no defaults.
 */
public class SQLDialect {
    private int dbmsType;
    private int userType;
    private String jdbcdriver;
    private String host;
    private String port;
    private String database;
    private String username;
    private String password;

    public SQLDialect(int dbmsType, int userType, String jdbcdriver, String host, String port,
            String database, String username, String password) {
        this.dbmsType = dbmsType;
        this.userType = userType;
        this.jdbcdriver = jdbcdriver;
        this.host = host;
        this.port = port;
        this.database = database;
        this.username = username;
        this.password = password;
    }

    /**
     * Any type other than 0 gets an empty string, leaving the field blank.
     */
    public static String getDefaultPort(int dbmsType) {
        if (dbmsType == 0) {
            return String.valueOf(Constant.SERVER_PORT);
        }
        return "";
    }

    public static String getDefaultJdbcstring(int dbmsType) {
        if (dbmsType == 0) {
            return Constant.DM_JDBC_DRIVER;
        }
        return "";
    }

    public String getURL() {
        // Type 7 returns host unchanged; every other type gets DM_URL_PREFIX followed by host, a
        // colon and port, so host h and port p end in h:p, and the database name is not part of
        // the URL.
        if (dbmsType == 7) {
            return host;
        }
        return Constant.DM_URL_PREFIX + host + ":" + port;
    }

    public int getDBMSType() {
        return dbmsType;
    }

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public String getJdbcdriver() {
        return jdbcdriver;
    }

    public String getHost() {
        return host;
    }

    public String getPort() {
        return port;
    }

    public String getDatabase() {
        return database;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
