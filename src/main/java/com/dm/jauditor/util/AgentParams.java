/*
 * Keeps one process-wide set of agent login data in static fields. setLoginInfo replaces all four
 * values together, and databaseList is a single list shared by any class that uses it.
 */
package com.dm.jauditor.util;

import java.util.ArrayList;

/**
 * Login data and database names for the local agent.
 */
public class AgentParams {
    public static ArrayList databaseList = new ArrayList();

    private static String userName;
    private static String password;
    private static String role;
    private static String host;

    public static void setLoginInfo(String userName, String password, String role, String host) {
        AgentParams.userName = userName;
        AgentParams.password = password;
        AgentParams.role = role;
        AgentParams.host = host;
    }
}
