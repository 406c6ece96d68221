/*
 * Persists the server tree as an ordered map of group name, then server name, then a Properties of
 * the FIELDS settings. Every public method calls read or load to rebuild that map from the file. A
 * change edits the map in memory and passes the whole of it to write, which renumbers every group
 * and server from 0 in map order. Lookups turn an IOException into a trace and a null or empty
 * result, while changes either throw DmException or return false.
 */
package com.dm.jauditor.cfg;

import com.dm.jauditor.Constant;
import com.dm.jauditor.DmException;
import com.dm.jauditor.util.ExceptionTracer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;
import java.util.ResourceBundle;

/**
 * Keeps the server groups and their servers in Constant.CONFIG_FILE, a properties file of the form
 * group.i = name, group.i.server.j = name and group.i.server.j.field = value, numbered in order.
 * Every call reads the file; every change writes it back whole.
 */
public class Configuration {
    private static ResourceBundle res = Constant.res;

    /**
     * Per-server keys, in the order toProperties fills them and load and write copy them; a
     * setting not named here is neither read from nor written to the file. Adding a field needs a
     * matching entry at the same index in the values array of toProperties.
     */
    private static final String[] FIELDS = {
        "dbmsType", "userType", "jdbcdriver", "host", "port", "database", "username", "password", "needPassword"
    };

    public static String getEncoding() {
        return "UTF-8";
    }

    public static ArrayList getAllGroups() {
        try {
            // The key set of the LinkedHashMap keeps file order, so the list follows group.0,
            // group.1 and so on. On an IOException this returns null, unlike getServers, which
            // returns an empty list.
            return new ArrayList(load().keySet());
        } catch (IOException ex) {
            ExceptionTracer.traceException(ex, Configuration.class.getName());
            return null;
        }
    }

    /**
     * The server names of a group in file order; empty for an unknown group.
     */
    public static ArrayList getServers(String group) {
        try {
            Map servers = (Map) load().get(group);
            if (servers != null) {
                return new ArrayList(servers.keySet());
            }
        } catch (IOException ex) {
            ExceptionTracer.traceException(ex, Configuration.class.getName());
        }
        return new ArrayList();
    }

    public static void addGroup(String group) throws DmException {
        LinkedHashMap groups = read();
        if (groups.containsKey(group)) {
            throw new DmException(res.getString("error.Configure.groupExist"));
        }
        // The new group starts with no servers and is appended last, so write numbers it after the
        // others; with two groups already present it becomes group.2.
        groups.put(group, new LinkedHashMap());
        write(groups);
    }

    public static void removeGroup(String group) throws DmException {
        LinkedHashMap groups = read();
        // Map.remove returns null when the name is absent, and that case is reported as an error
        // instead of being ignored.
        if (groups.remove(group) == null) {
            throw new DmException(res.getString("error.configure.read"));
        }
        write(groups);
    }

    public static void renameGroup(String oldGroup, String newGroup) throws DmException {
        LinkedHashMap groups = read();
        if (!groups.containsKey(oldGroup)) {
            throw new DmException(res.getString("error.configure.read"));
        }
        if (groups.containsKey(newGroup)) {
            throw new DmException(res.getString("error.Configure.groupExist"));
        }
        // replace rebuilds the map so the renamed group keeps its position and number instead of
        // moving to the end, and its servers map is carried over as it is.
        write(replace(groups, oldGroup, newGroup, groups.get(oldGroup)));
    }

    public static boolean isServerExisted(String group, String server) {
        return getServer(group, server) != null;
    }

    public static SQLDialect getSQLDialect(String group, String server) {
        Properties s = getServer(group, server);
        if (s == null) {
            return null;
        }
        // A missing dbmsType defaults to 0 and a missing userType to 1, the database login as
        // ConnectDialog reads it; missing string fields stay null. A stored type that is not a
        // number makes parseInt throw NumberFormatException, which is not caught here.
        return new SQLDialect(Integer.parseInt(s.getProperty("dbmsType", "0")),
                Integer.parseInt(s.getProperty("userType", "1")),
                s.getProperty("jdbcdriver"), s.getProperty("host"), s.getProperty("port"),
                s.getProperty("database"), s.getProperty("username"), s.getProperty("password"));
    }

    /**
     * True when the credentials are asked at every connect (then no password is stored).
     */
    public static boolean needPassword(String group, String server) {
        Properties s = getServer(group, server);
        // Boolean.valueOf is true only for the text true, ignoring case, so a missing or other
        // value gives false.
        return s != null && Boolean.valueOf(s.getProperty("needPassword")).booleanValue();
    }

    public static boolean addServer(String group, String server, boolean needPassword, SQLDialect dialect) {
        try {
            LinkedHashMap groups = read();
            LinkedHashMap servers = (LinkedHashMap) groups.get(group);
            // Returns false without writing when the group does not exist or already has a server
            // of that name.
            if (servers == null || servers.containsKey(server)) {
                return false;
            }
            servers.put(server, toProperties(needPassword, dialect));
            write(groups);
            return true;
        } catch (DmException ex) {
            ExceptionTracer.traceException(ex, Configuration.class.getName());
            return false;
        }
    }

    public static boolean editServer(String group, String oldServer, String newServer, boolean needPassword,
            SQLDialect dialect) {
        try {
            LinkedHashMap groups = read();
            LinkedHashMap servers = (LinkedHashMap) groups.get(group);
            // Keeping the same name is allowed, but a different new name must not be taken in the
            // group: editing s1 to s1 passes, while editing s1 to s2 fails when s2 exists.
            if (servers == null || !servers.containsKey(oldServer)
                    || (!oldServer.equals(newServer) && servers.containsKey(newServer))) {
                return false;
            }
            // The old entry is swapped in place for freshly built properties, so every old field
            // is dropped and only the values from the dialect remain.
            groups.put(group, replace(servers, oldServer, newServer, toProperties(needPassword, dialect)));
            write(groups);
            return true;
        } catch (DmException ex) {
            ExceptionTracer.traceException(ex, Configuration.class.getName());
            return false;
        }
    }

    public static void removeServer(String group, String server) throws DmException {
        LinkedHashMap groups = read();
        LinkedHashMap servers = (LinkedHashMap) groups.get(group);
        if (servers == null || servers.remove(server) == null) {
            throw new DmException(res.getString("error.ConfigPara.unableCatch"));
        }
        write(groups);
    }

    public static void renameServer(String group, String oldServer, String newServer) throws DmException {
        LinkedHashMap groups = read();
        LinkedHashMap servers = (LinkedHashMap) groups.get(group);
        if (servers == null || !servers.containsKey(oldServer)) {
            throw new DmException(res.getString("error.ConfigPara.unableCatch"));
        }
        // Unlike editServer, renaming a server to its own name fails here, because that name is
        // found in the map.
        if (servers.containsKey(newServer)) {
            throw new DmException(res.getString("error.Configure.nameExist"));
        }
        groups.put(group, replace(servers, oldServer, newServer, servers.get(oldServer)));
        write(groups);
    }

    private static Properties getServer(String group, String server) {
        try {
            Map servers = (Map) load().get(group);
            return servers == null ? null : (Properties) servers.get(server);
        } catch (IOException ex) {
            ExceptionTracer.traceException(ex, Configuration.class.getName());
            return null;
        }
    }

    private static Properties toProperties(boolean needPassword, SQLDialect dialect) {
        // The values are listed in FIELDS order so that index i pairs up in both arrays. When
        // needPassword is true the password is null and so not stored; any other null value, such
        // as an absent port, is skipped by the loop in the same way.
        String[] values = {
            String.valueOf(dialect.getDBMSType()), String.valueOf(dialect.getUserType()),
            dialect.getJdbcdriver(), dialect.getHost(), dialect.getPort(), dialect.getDatabase(),
            dialect.getUsername(), needPassword ? null : dialect.getPassword(), String.valueOf(needPassword)
        };
        Properties s = new Properties();
        for (int i = 0; i < FIELDS.length; i++) {
            if (values[i] != null) {
                s.setProperty(FIELDS[i], values[i]);
            }
        }
        return s;
    }

    // the same entries in the same order, with oldKey replaced by newKey
    private static LinkedHashMap replace(LinkedHashMap map, Object oldKey, Object newKey, Object value) {
        LinkedHashMap result = new LinkedHashMap();
        for (Iterator it = map.entrySet().iterator(); it.hasNext();) {
            Map.Entry entry = (Map.Entry) it.next();
            // Only the matching key is swapped; when oldKey is absent the result holds the same
            // entries as the input.
            if (entry.getKey().equals(oldKey)) {
                result.put(newKey, value);
            } else {
                result.put(entry.getKey(), entry.getValue());
            }
        }
        return result;
    }

    private static LinkedHashMap read() throws DmException {
        try {
            return load();
        } catch (IOException ex) {
            // Wraps the I/O failure so callers of the change methods see one checked exception
            // type.
            throw new DmException(ex);
        }
    }

    // group name -> (server name -> Properties of that server)
    private static LinkedHashMap load() throws IOException {
        Properties p = new Properties();
        File file = new File(Constant.CONFIG_FILE);
        // A missing file reads as no groups, and the first write creates it.
        if (file.exists()) {
            InputStream in = new FileInputStream(file);
            try {
                p.load(in);
            } finally {
                in.close();
            }
        }
        LinkedHashMap groups = new LinkedHashMap();
        // Numbering must have no gaps from 0: the loop stops at the first missing group.i, so
        // later groups are not loaded. The same rule holds for servers within a group.
        for (int i = 0; p.getProperty("group." + i) != null; i++) {
            String groupKey = "group." + i;
            LinkedHashMap servers = new LinkedHashMap();
            for (int j = 0; p.getProperty(groupKey + ".server." + j) != null; j++) {
                String serverKey = groupKey + ".server." + j;
                Properties s = new Properties();
                for (int k = 0; k < FIELDS.length; k++) {
                    String value = p.getProperty(serverKey + "." + FIELDS[k]);
                    if (value != null) {
                        s.setProperty(FIELDS[k], value);
                    }
                }
                // Two servers with the same name in one group collapse into one entry, and the
                // later one wins.
                servers.put(p.getProperty(serverKey), s);
            }
            groups.put(p.getProperty(groupKey), servers);
        }
        return groups;
    }

    private static void write(LinkedHashMap groups) throws DmException {
        Properties p = new Properties();
        // i and j are recounted from 0 on every write, so after a removal the later entries shift
        // down; for example, group.2 becomes group.1.
        int i = 0;
        for (Iterator git = groups.entrySet().iterator(); git.hasNext(); i++) {
            Map.Entry group = (Map.Entry) git.next();
            String groupKey = "group." + i;
            p.setProperty(groupKey, (String) group.getKey());
            int j = 0;
            for (Iterator sit = ((Map) group.getValue()).entrySet().iterator(); sit.hasNext(); j++) {
                Map.Entry server = (Map.Entry) sit.next();
                String serverKey = groupKey + ".server." + j;
                p.setProperty(serverKey, (String) server.getKey());
                Properties s = (Properties) server.getValue();
                for (int k = 0; k < FIELDS.length; k++) {
                    if (s.getProperty(FIELDS[k]) != null) {
                        p.setProperty(serverKey + "." + FIELDS[k], s.getProperty(FIELDS[k]));
                    }
                }
            }
        }
        try {
            // The file is rewritten from p alone, so any entries outside the group scheme that
            // load did not read are lost.
            OutputStream out = new FileOutputStream(Constant.CONFIG_FILE);
            try {
                p.store(out, "JAuditor server groups");
            } finally {
                out.close();
            }
        } catch (IOException ex) {
            throw new DmException(ex);
        }
    }
}
