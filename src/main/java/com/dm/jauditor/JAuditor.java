package com.dm.jauditor;

import com.dm.jauditor.action.handle.ActionHandle;

/**
 * Starts JAuditor: splash, main frame, action handle, then the frame.
 */
public class JAuditor {
    public static void main(String[] args) {
        SplashWindow splash = new SplashWindow(null, SplashWindow.START_FLAG);
        splash.setVisible(true);
        MainFrame frame = MainFrame.getInstance();
        frame.initFrame(ActionHandle.getInstantce(frame));
        frame.setVisible(true);
        splash.dispose();
    }
}
