package com.dm.jauditor.util;

import java.awt.Component;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JOptionPane;

/**
 * Reports exceptions: in a message box over an owner, or as a log line.
 */
public class ExceptionTracer {
    public static void traceException(Component owner, Exception ex, String className) {
        JOptionPane.showMessageDialog(owner, ex.getMessage(), "JAuditor", JOptionPane.ERROR_MESSAGE);
    }

    public static void traceException(Exception ex, String className) {
        Logger.getLogger(className).log(Level.WARNING, ex.getMessage(), ex);
    }
}
