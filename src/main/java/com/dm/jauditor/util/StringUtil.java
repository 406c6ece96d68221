package com.dm.jauditor.util;

/**
 * String helpers for SQL text.
 */
public class StringUtil {
    /**
     * Doubles the double quotes of a name, for use inside a double-quoted identifier. Example: a"b
     * becomes a""b.
     */
    public static String escapeIdentifier(String name) {
        return name == null ? null : name.replace("\"", "\"\"");
    }
}
