package com.dm.jauditor.util;

/**
 * System facts read while Constant initialises, so nothing here may use Constant.
 */
public class JAuditorUtil {
    public static final int OS_WIN = 0;
    public static final int OS_WIN_XP = 1;
    private static final int OS_OTHER = 2;

    public static int getOS() {
        String osName = System.getProperty("os.name");
        if (osName.equals("Windows XP")) {
            return OS_WIN_XP;
        }
        if (osName.startsWith("Windows")) {
            return OS_WIN;
        }
        return OS_OTHER;
    }

    public static String getUserDir() {
        return System.getProperty("user.dir");
    }
}
