/*
 * Closes the current database connection, if there is one, then ends the JVM with status 0.
 */
package com.dm.jauditor.action;

import com.dm.jauditor.action.handle.Action;

import java.sql.SQLException;

public class Exit extends Action {
    /**
     * 退出操作
     */
    protected void execute() {
        // Errors while closing are ignored so the exit below still runs.
        try {
            if (mainFrame.getCurrentJmDb() != null) {
                mainFrame.getCurrentJmDb().getJdbcConnection().close();
            }
        }catch (SQLException ex) {
            
        }catch (NullPointerException e){
            
        }
        //关闭连接后退出程序
        System.exit(0);
    }

}
