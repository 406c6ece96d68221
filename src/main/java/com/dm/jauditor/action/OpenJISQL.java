/*
 * Launches the separate JISQL program from a folder two levels above the working directory. If
 * lib/JISQL.jar is missing there, a warning naming the folder is shown and nothing starts.
 * Otherwise JISQLW.exe on Windows, or JISQL-linux elsewhere, is started as a new process.
 */
package com.dm.jauditor.action;

import com.dm.jauditor.Constant;
import com.dm.jauditor.action.handle.Action;

import java.io.File;
import java.io.IOException;
import java.util.ResourceBundle;

import javax.swing.JOptionPane;

public class OpenJISQL extends Action {
    private ResourceBundle res = Constant.res;

    protected void execute() {
        mainFrame.setCursor(Constant.WAIT_CURSOR);
        
        System.out.println("Constant.USER_DIR: " + Constant.USER_DIR);
        // Example with separator /: USER_DIR /opt/app/bin has parent /opt/app, whose parent /opt
        // gives /opt/JISQL/. With too few levels the grandparent is null, and the StringBuffer
        // constructor throws NullPointerException outside the try.
        String workDir = new StringBuffer(new File(Constant.USER_DIR).getParentFile().getParent())
            .append(Constant.FILE_SEPARATOR).append("JISQL")
            .append(Constant.FILE_SEPARATOR).toString();
        
        //判断JISQL程序是否存在
        try {
            if(!new File((new StringBuffer(workDir)).append("lib").append(Constant.FILE_SEPARATOR)
                    .append("JISQL.jar").toString()).exists()){
                // The wait cursor is restored on each exit path: here, after a successful start,
                // and in the catch.
                mainFrame.setCursor(Constant.OLD_CURSOR);
                JOptionPane.showMessageDialog(mainFrame,
                    (new StringBuffer(res.getString("message.buffer.underPath")))
                    .append(workDir).append(res.getString("message.buffer.UnableFindJISQL"))
                    .toString(), "JManager", JOptionPane.WARNING_MESSAGE);
                return;
            }
            
	    	System.out.println("workDir is " + workDir);
	    	// exec only starts the process and does not wait for it; a missing executable surfaces
	    	// as the IOException handled below.
	    	Runtime.getRuntime().exec(
	    		Constant.IS_WINDOWS ?
	    			new StringBuffer(workDir).append("JISQLW.exe")
	    				.toString() :
	    			new StringBuffer(workDir).append("JISQL-linux")
	    				.toString());
	    	mainFrame.setCursor(Constant.OLD_CURSOR);
        }catch (IOException ex) {
            mainFrame.setCursor(Constant.OLD_CURSOR);
            JOptionPane.showMessageDialog(mainFrame,
                (new StringBuffer(res.getString("message.buffer.WrongPath")))
                .append(ex.toString()).toString(), "JAuditor",
                JOptionPane.ERROR_MESSAGE);
        }
    }
}
