package com.dm.jauditor.object;

import com.dm.JmDatabase;
import com.dm.jauditor.Constant;
import com.dm.jauditor.table.ObjectsTable;
import com.dm.jauditor.table.ReadOnlyTableModel;
import com.dm.jauditor.util.DBUtil;

import java.awt.BorderLayout;
import java.awt.SystemColor;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Folder node listing analysis rules. Its children are filled into subNodes by
 * DBUtil.getAnalysisRules.
 */
public class AnalysisRules extends SimpleNode
{
    private ResourceBundle res = Constant.res;
    private SimpleNode parent;

    public AnalysisRules(JmDatabase database, SimpleNode simpletreenode)
    {
        jmDb = database;
        parent = simpletreenode;
        subNodes = new ArrayList();
        actionFactory = new AnalysisRulesActions(this);
    }

    public SimpleNode getParent()
    {
        return parent;
    }    

    /**
     * The action factories compare getNodeType against numbers such as this one.
     */
    public int getNodeType() {
        return 135;
    }
    
    /**
     * Repopulates subNodes through DBUtil and returns that same list. SQLException propagates to
     * the caller.
     */
    protected ArrayList getSubNodes() throws SQLException
    {
        DBUtil.getAnalysisRules(jmDb, this);
        return subNodes;
    }

    /**
     * The action factories compare node text with this resource string to recognize the folder, so
     * the label and the comparisons must use the same key.
     */
    public String toString()
    {
        return res.getString("string.audit.analysisrule");
    }

    /**
     * Builds a CREATE LOGIN statement. Every key read must be present: authent_type must parse as
     * an int, and each limit must be non-null because equals is called on it. An empty string
     * means the limit is omitted.
     */
    public String getCreateRuleSQL(Properties prop)
    {
        String sql = "";
        String loginName = prop.getProperty("loginName");
        String password = prop.getProperty("password");
        String defaultDBName = prop.getProperty("defaultDBName");
        String role = prop.getProperty("role");

        int authent_type = Integer.parseInt(prop.getProperty("authent_type"));
        String session_per_user = prop.getProperty("session_per_user");
        String connect_idle_time = prop.getProperty("connect_idle_time");
        String failed_login_attemps = prop.getProperty("failed_login_attemps");
        String password_life_time = prop.getProperty("password_life_time");
        String password_reuse_time = prop.getProperty("password_reuse_time");
        String password_reuse_max = prop.getProperty("password_reuse_max");
        String password_lock_time = prop.getProperty("password_lock_time");
        String password_grace_time = prop.getProperty("password_grace_time");
        
        // The login name and password are wrapped in double quotes. The database name and role are
        // appended without quotes.
        sql = new StringBuffer(sql).append("CREATE LOGIN \"").append(loginName).append("\"").toString();

        // authent_type 2 uses external identification, and the password is not used.
        if(authent_type == 2)
            sql = new StringBuffer(sql).append(" IDENTIFIED EXTERNALLY").toString();
        else
            sql = new StringBuffer(sql).append(" IDENTIFIED BY \"").append(password).append("\"").toString();   
        
        sql = new StringBuffer(sql).append(" DEFAULT DATABASE ").toString();
        sql = new StringBuffer(sql).append(defaultDBName).toString();
        
        sql = new StringBuffer(sql).append(" ROLE ").toString();
        sql = new StringBuffer(sql).append(role).toString();
        
        // With all eight limits empty, no LIMIT clause is added.
        if(session_per_user.equals("") && 
           connect_idle_time.equals("") &&
           failed_login_attemps.equals("") &&
           password_life_time.equals("") &&
           password_reuse_time.equals("") &&
           password_reuse_max.equals("") &&
           password_lock_time.equals("") &&
           password_grace_time.equals(""))
        {
            return sql;
        }
        else
            sql = new StringBuffer(sql).append(" LIMIT ").toString();
        
        if(!session_per_user.equals(""))
        {
            sql = new StringBuffer(sql).append(" SESSION_PER_USER ").toString();
            sql = new StringBuffer(sql).append(session_per_user).toString();
            sql = new StringBuffer(sql).append(", ").toString();
        }
        
        if(!connect_idle_time.equals(""))
        {
            sql = new StringBuffer(sql).append(" CONNECT_IDLE_TIME ").toString();
            sql = new StringBuffer(sql).append(connect_idle_time).toString();
            
            // For authent_type 2 the statement ends at CONNECT_IDLE_TIME. Later limits are not
            // appended and no trailing separator is stripped.
            if(authent_type == 2)
                return sql;
            else
                sql = new StringBuffer(sql).append(", ").toString();
        }
        
        if(!failed_login_attemps.equals(""))
        {
            sql = new StringBuffer(sql).append(" FAILED_LOGIN_ATTEMPS ").toString();
            sql = new StringBuffer(sql).append(failed_login_attemps).toString();
            sql = new StringBuffer(sql).append(", ").toString();
        }
        
        if(!password_life_time.equals(""))
        {
            sql = new StringBuffer(sql).append(" PASSWORD_LIFE_TIME ").toString();
            sql = new StringBuffer(sql).append(password_life_time).toString();
            sql = new StringBuffer(sql).append(", ").toString();
        }
        
        if(!password_reuse_time.equals(""))
        {
            sql = new StringBuffer(sql).append(" PASSWORD_REUSE_TIME ").toString();
            sql = new StringBuffer(sql).append(password_reuse_time).toString();
            sql = new StringBuffer(sql).append(", ").toString();
        }
        
        if(!password_reuse_max.equals(""))
        {
            sql = new StringBuffer(sql).append(" PASSWORD_REUSE_MAX ").toString();
            sql = new StringBuffer(sql).append(password_reuse_max).toString();
            sql = new StringBuffer(sql).append(", ").toString();
        }
        
        if(!password_lock_time.equals(""))
        {
            sql = new StringBuffer(sql).append(" PASSWORD_LOCK_TIME ").toString();
            sql = new StringBuffer(sql).append(password_lock_time).toString();
            sql = new StringBuffer(sql).append(", ").toString();
        }
        
        if(!password_grace_time.equals(""))
        {
            sql = new StringBuffer(sql).append(" PASSWORD_GRACE_TIME ").toString();
            sql = new StringBuffer(sql).append(password_grace_time).toString();
            sql = new StringBuffer(sql).append(", ").toString();
        }
        
        // Every appended limit ends with ", ", and this drops the last one. For example, "...
        // LIMIT  SESSION_PER_USER 5, " becomes "... LIMIT  SESSION_PER_USER 5".
        sql = sql.substring(0, sql.length()-2);

        return sql;
    }
    
    /**
     * Only tab 0 has content; any other index returns null. The table columns are number, node
     * text and rule name.
     */
    public JPanel getContentPane(int tabIndex)
    { 
        JScrollPane scrollPane = null;
        ObjectsTable table = null;
        ReadOnlyTableModel model = null;
        
        if(tabIndex == 0)
        {
            Vector row = null;
            
            JPanel pane = new JPanel();
            pane.setName(res.getString("Common.property"));
            pane.setLayout(new BorderLayout());
            
            Vector tableData = new Vector();
            // Rows and type bindings both come from this list, so row i and setType(i, ...) refer
            // to the same rule.
            ArrayList iterator = this.getSubNodes2();

            for(int i = 0; i < iterator.size(); i++)
            {              
                row = new Vector();
                AnalysisRule anaRule = (AnalysisRule)iterator.get(i);
            
                // Numbering starts at 1, so the third rule shows "3".
                row.add(String.valueOf(i+1));
                row.add(anaRule.toString());
                row.add(anaRule.getRuleName());
                
                tableData.add(row);
            }
            
            Vector columnNames = new Vector();
            columnNames.add(res.getString("Common.number"));
            columnNames.add(res.getString("string.schem.name"));
            columnNames.add(res.getString("CheckBox.name.user"));
            
            model = new ReadOnlyTableModel();
            
            model.setDataVector(tableData, columnNames);
            table = new ObjectsTable(model);
            
            SetObjectsTable(table);
            
            table.setBackground(SystemColor.control);
            
            for(int i = 0; i < iterator.size(); i++)
            {              
                AnalysisRule anaRule = (AnalysisRule)iterator.get(i);
                table.setType(i, anaRule);
            }           
            
            scrollPane = new JScrollPane(table);
            pane.add(scrollPane, BorderLayout.CENTER);
            
            // Sets ACTION_IS_RUNNNING on key press. The early return leaves an already set flag as
            // is; the tree key listeners in the action factories clear it.
            table.addKeyListener(new KeyAdapter() {
                public void keyPressed(KeyEvent e) {
                    if(Constant.ACTION_IS_RUNNNING)return;
                    Constant.ACTION_IS_RUNNNING = true;
                }
            });

            return pane;
        }
        return null;
    }	
}
