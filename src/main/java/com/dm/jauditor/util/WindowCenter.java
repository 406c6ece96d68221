package com.dm.jauditor.util;

import java.awt.Window;

/**
 * Centres windows on the screen.
 */
public class WindowCenter {
    public static void centerWindow(Window window) {
        window.setLocationRelativeTo(null);
    }
}
