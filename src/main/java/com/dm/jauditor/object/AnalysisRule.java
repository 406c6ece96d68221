package com.dm.jauditor.object;

import com.dm.JmDatabase;
import com.dm.jauditor.panel.CreateOrEditAnalysisRulePanel;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Properties;

import javax.swing.JPanel;

public class AnalysisRule extends SimpleNode
{
    //变量声明
    private String RuleName = "";
    private int RuleID = -1;

    //成员方法
    public AnalysisRule(JmDatabase jmDb, SimpleNode parent, String RuleName, int RuleID)
    {
    	actionFactory = new AnalysisRuleActions(this);
        this.jmDb = jmDb;
        this.parent = parent;
        this.RuleName = RuleName;
        this.RuleID = RuleID;
        subNodes = new ArrayList(4);
    }

    protected ArrayList getSubNodes() throws SQLException
    {
        return subNodes;
    }

    public boolean isNodeExpanded()
    {
        return isNodeExpanded;
    }
    
    public void refresh()
    {   
        if(parent.getParent().getNodeType() == 135)
        {
            subNodes.clear();
            isNodeExpanded = false;
            needRefresh = true;                
        }
    }
    
    public int getNodeType()
    {
    	return 137;
    }
    
    public String toString()
    {
        return RuleName;
    }
    
    public String getRuleName()
    {
        return RuleName;
    }
    
    public JPanel getContentPane(int panelIndex)
    {
        switch(panelIndex)
        {
    		case 0:
    		CreateOrEditAnalysisRulePanel createOrEditAnalysisRulePanel = new CreateOrEditAnalysisRulePanel(null,jmDb, this, 0);
                return createOrEditAnalysisRulePanel;
    		default:
    		    return null;
        }
    }
    
    // Doubles embedded double quotes so the value stays inside its quoted identifier
    private static String escapeQuotes(String value)
    {
        return value == null ? null : value.replace("\"", "\"\"");
    }
    
    public String getCreateRuleSQL(Properties userProperties)
    {
        String str_sql = ""; 
        String password = "";
        
        String loginName = (String)userProperties.getProperty("loginName");
        password = (String)userProperties.getProperty("password");
        
        String defaultDBName = (String)userProperties.getProperty("defaultDBName");
        String role = (String)userProperties.getProperty("role");
        int identType = Integer.parseInt((String)userProperties.getProperty("authent_type"));
        String sessionPerUser = (String)userProperties.getProperty("session_per_user");
        String connectIdleTime = (String)userProperties.getProperty("connect_idle_time");
        String failedLoginAttemps = (String)userProperties.getProperty("failed_login_attemps");
        String passwordLifetime = (String)userProperties.getProperty("password_life_time");
        String passwordReuseTime = (String)userProperties.getProperty("password_reuse_time");
        String passwordReuseMax = (String)userProperties.getProperty("password_reuse_max");
        String passwordLockTime = (String)userProperties.getProperty("password_lock_time");
        String passwordGraceTime = (String)userProperties.getProperty("password_grace_time");
        
        str_sql = new StringBuffer().append(str_sql).append("CREATE LOGIN \"").append(escapeQuotes(loginName)).append("\"").toString();
        
        if (identType == 2)
        {
            str_sql = new StringBuffer().append(str_sql).append(" IDENTIFIED EXTERNALLY").toString();
        } else {
            str_sql = new StringBuffer().append(str_sql).append(" IDENTIFIED BY \"").append(escapeQuotes(password)).append("\"").toString();
        }
        str_sql = new StringBuffer().append(str_sql).append(" DEFAULT DATABASE ").toString();
        str_sql = new StringBuffer().append(str_sql).append(defaultDBName).toString();
                
        str_sql = new StringBuffer().append(str_sql).append(" ROLE ").toString();
        str_sql = new StringBuffer().append(str_sql).append(role).toString();
        if (sessionPerUser.equals("") && connectIdleTime.equals("") && failedLoginAttemps.equals("") && passwordLifetime.equals("") && passwordReuseTime.equals("") && passwordReuseMax.equals("") && passwordLockTime.equals("") && passwordGraceTime.equals("")) 
        {
            return str_sql;
        }
        str_sql = new StringBuffer().append(str_sql).append(" LIMIT ").toString();
        if (!sessionPerUser.equals(""))
        {
            str_sql = new StringBuffer().append(str_sql).append(" SESSION_PER_USER ").toString();
            str_sql = new StringBuffer().append(str_sql).append(sessionPerUser).toString();
            str_sql = new StringBuffer().append(str_sql).append(", ").toString();
        }
        if (!connectIdleTime.equals("")) 
        {
            str_sql = new StringBuffer().append(str_sql).append(" CONNECT_IDLE_TIME ").toString();
            str_sql = new StringBuffer().append(str_sql).append(connectIdleTime).toString();
            if (identType == 2) 
            {
                return str_sql; 
            }
            str_sql = new StringBuffer().append(str_sql).append(", ").toString();
        }
        if (!failedLoginAttemps.equals("")) 
        {
            str_sql = new StringBuffer().append(str_sql).append(" FAILED_LOGIN_ATTEMPS ").toString();
            str_sql = new StringBuffer().append(str_sql).append(failedLoginAttemps).toString();
            str_sql = new StringBuffer().append(str_sql).append(", ").toString();
        }
        if (!passwordLifetime.equals("")) 
        {
            str_sql = new StringBuffer().append(str_sql).append(" PASSWORD_LIFE_TIME ").toString();
            str_sql = new StringBuffer().append(str_sql).append(passwordLifetime).toString();
            str_sql = new StringBuffer().append(str_sql).append(", ").toString();
        }
        if (!passwordReuseTime.equals("")) 
        {
            str_sql = new StringBuffer().append(str_sql).append(" PASSWORD_REUSE_TIME ").toString();
            str_sql = new StringBuffer().append(str_sql).append(passwordReuseTime).toString();
            str_sql = new StringBuffer().append(str_sql).append(", ").toString();
        }
        if (!passwordReuseMax.equals("")) 
        {
            str_sql = new StringBuffer().append(str_sql).append(" PASSWORD_REUSE_MAX ").toString();
            str_sql = new StringBuffer().append(str_sql).append(passwordReuseMax).toString();
            str_sql = new StringBuffer().append(str_sql).append(", ").toString();
        }
        if (!passwordLockTime.equals("")) 
        {
            str_sql = new StringBuffer().append(str_sql).append(" PASSWORD_LOCK_TIME ").toString();
            str_sql = new StringBuffer().append(str_sql).append(passwordLockTime).toString();
            str_sql = new StringBuffer().append(str_sql).append(", ").toString();
        }
        if (!passwordGraceTime.equals("")) 
        {
            str_sql = new StringBuffer().append(str_sql).append(" PASSWORD_GRACE_TIME ").toString();
            str_sql = new StringBuffer().append(str_sql).append(passwordGraceTime).toString();
            str_sql = new StringBuffer().append(str_sql).append(", ").toString();
        }
        str_sql = str_sql.substring(0, str_sql.length() - 2);
        
        return str_sql;
    }
    
    public String getModifyRuleSQL(Properties userProperties)
    {
        String modifyRuleSQL = "";
            
        return modifyRuleSQL;    
    }
    
    public String getDeleteRuleSQL(String ruleName)
    {
        String delectRuleSQL = "";
        
        delectRuleSQL = new StringBuffer().append(delectRuleSQL).append("DELETE FROM \"SYSTEM\".\"SYSAUDITOR\".\"SYSAUDITRULES\" WHERE NAME = \"").append(escapeQuotes(ruleName)).append("\"").toString();
        return delectRuleSQL;
    }
}
