package com.dm.jauditor.cfg;

import com.dm.jauditor.util.ExceptionTracer;

import java.awt.Component;

import javax.help.BadIDException;
import javax.help.CSH;
import javax.help.HelpBroker;
import javax.help.HelpSet;
import javax.swing.AbstractButton;

/**
 * Context help over the help set help/JAuditor.hs on the class path. When it cannot be loaded,
 * help ids are still attached and showing help does nothing.
 */
public class HelpConstant {
    private static HelpSet helpSet = null;

    private static HelpBroker helpBroker = null;

    static {
        try {
            ClassLoader loader = HelpConstant.class.getClassLoader();
            helpSet = new HelpSet(loader, HelpSet.findHelpSet(loader, "help/JAuditor.hs"));
            helpBroker = helpSet.createHelpBroker();
        } catch (Exception ex) {
            ExceptionTracer.traceException(ex, HelpConstant.class.getName());
        }
    }

    public static void setHelpIDString(Component comp, String id) {
        CSH.setHelpIDString(comp, id);
    }

    /**
     * Attaches the id and lets F1 on the component show it.
     */
    public static void setHelpID(Component comp, String id) {
        if (helpBroker == null) {
            CSH.setHelpIDString(comp, id);
            return;
        }
        helpBroker.enableHelpKey(comp, id, helpSet);
    }

    public static void showHelpOnButton(AbstractButton button, String id) {
        if (helpBroker != null) {
            helpBroker.enableHelpOnButton(button, id, helpSet);
        }
    }

    public static void showID(String id) {
        if (helpBroker == null) {
            return;
        }
        try {
            helpBroker.setCurrentID(id);
            helpBroker.setDisplayed(true);
        } catch (BadIDException ex) {
            ExceptionTracer.traceException(ex, HelpConstant.class.getName());
        }
    }
}
