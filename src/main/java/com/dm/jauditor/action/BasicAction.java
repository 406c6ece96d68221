/*
 * Base class for tree-oriented Swing actions, and the table of localized action names used across
 * the UI. Each construction fetches the main frame singleton into a static field shared by every
 * subclass, and the action handle into an instance field. The name constants are read from the
 * resource bundle during class initialisation. That works because res is declared above them and
 * static fields initialise in textual order. A missing key makes class initialisation fail.
 */
package com.dm.jauditor.action;

import com.dm.jauditor.Constant;
import com.dm.jauditor.MainFrame;
import com.dm.jauditor.action.handle.ActionHandle;
import com.dm.jauditor.object.SimpleNode;

import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.tree.DefaultMutableTreeNode;

public abstract class BasicAction extends AbstractAction {
    /**
     * 树节点
     */
    public static final String TREE_NODE = "Tree_Node";
    /**
     * 树节点对象
     */
    public static final String TREE_OBJECT = "Tree_Object";
    /**
     * 操作句柄
     */
    protected ActionHandle actionHandle;
    /**
     * 主窗口
     */
    public static MainFrame mainFrame;
    
    private static ResourceBundle res = Constant.res;
    
    /**
     * 构造函数
     */
    public BasicAction() {
        mainFrame = MainFrame.getInstance();//得到主面板
        actionHandle = ActionHandle.getInstantce(mainFrame);//得到操作句柄
    }

    
    /**
     * 插入树节点
     * @param child 子节点
     * @param isParent 是否在父级加
     */
    public void insertNode(SimpleNode child, boolean isParent) {
        // If nothing is stored under TREE_NODE this is null, and the getParent call below throws
        // NullPointerException when isParent is false.
        DefaultMutableTreeNode parentNode = (DefaultMutableTreeNode)
                getValue(TREE_NODE);
        // With isParent true the stored node itself is refreshed; with false the refresh moves one
        // level up to that node's parent.
        if (!isParent) { //如果不需要插入在父级
            parentNode = (DefaultMutableTreeNode)parentNode.getParent();
        }
        // Only the chosen node is passed to the main tree's refresh, so which part of the tree is
        // redrawn depends on isParent.
        mainFrame.getMainTree().refresh(parentNode);
    }
    
    //树操作
    //文件夹操作
    public final static String ADD_GROUP_ACTION =
        res.getString("message.action.addGroup");
    /**
     * Each constant is a localized display string, not a fixed identifier, so its value changes
     * with the locale of the loaded bundle.
     */
    public final static String DEL_GROUP_ACTION =
        res.getString("message.action.delGroup");
    public final static String RENAME_GROUP_ACTION =
        res.getString("message.action.renameGroup");
    //站点操作
    public final static String ADD_SITE_ACTION=
        res.getString("message.action.addNewSite");
    public final static String DEL_SITE_ACTION=
        res.getString("message.action.removeSite");
    public final static String RENAME_SITE_ACTION =
        res.getString("message.action.renameSite");
    //数据库链接
    public final static String CONNECT_ACTION =
        res.getString("message.action.connect");
    public final static String DISCONNECT_ACTION =
        res.getString("message.action.disconnect");
    //网络配置
    public final static String NET_CONFIG_ACTION =
        res.getString("message.action.netConfig");
    //设置数据库审计
    public final static String SET_AUDIT_ACTION =
        res.getString("message.action.setAudit");
    public final static String CANCEL_AUDIT_ACTION =
        res.getString("message.action.cancelAudit");
    /**
     * Read from a menu text key, unlike most neighbours, so it shows the same string as anything
     * else that reads that key.
     */
    public final static String CANCEL_GLOBAL_AUDIT_ACTION =
        res.getString("menu.cancelGlobalAudit.text");
    //登录操作
    public final static String CREATE_LOGIN_ACTION =
        res.getString("message.action.createLogin");
    public final static String MANAGE_LOGIN_ACTION =
        res.getString("message.action.manageLogin");
    public final static String DROP_LOGIN_ACTION =
        res.getString("message.action.dropLogin");
    public final static String ENABLE_LOGIN_ACTION =
        res.getString("message.action.enableLogin");
    //审计员操作
    public final static String CREATE_AUDITOR_ACTION =
        res.getString("message.action.createAuditor");
    public final static String DROP_AUDITOR_ACTION =
        res.getString("message.action.dropAuditor");
    public final static String MANAGE_AUDITOR_ACTION =
        res.getString("message.action.manageAuditor");
    //审计操作
    public final static String CREATE_AUDIT_ACTION =
        res.getString("message.action.createAudit");
    /**
     * Also read from a menu text key rather than a message.action key.
     */
    public final static String CREATE_GLOBAL_AUDIT_ACTION =
        res.getString("menu.globalAudit.text");
    //右键操作
    public final static String PROPERTY_ACTION =
        res.getString("message.action.Property");
    public final static String REFRESH_ACTION =
        res.getString("message.action.Refresh");
    //大写变成小写
    public final static String TO_LOWERCASE_ACTION =
        res.getString("message.action.lowercase");
    //显示工具条
    public final static String SHOW_TOOL_BAR_ACTION =
        res.getString("message.action.showToolBar");
    //显示状态栏
    public final static String SHOW_STATUS_BAR_ACTION =
        res.getString("message.action.showStatusBar");
    //打开JISQL
    public final static String OPEN_JISQL_ACTION =
        res.getString("message.action.OpenJISQL");
    //打开JDTS
    public final static String OPEN_JDTS_ACTION =
        res.getString("message.action.OpenJDTS");
    //打开JImpExp
    public final static String OPEN_JIMPEXP_ACTION =
    		res.getString("message.action.OpenJImpExp");
    //打开JConsole
    public final static String OPEN_JCONSOLE_ACTION =
        res.getString("message.action.OpenJConsole");
    //打开JMonitor
    public final static String OPEN_JMONITOR_ACTION =
            res.getString("message.action.OpenJMonitor");        
    //设置审计标记
    public final static String SET_AUDIT_FLAG_ACTION =
        res.getString("message.action.setAuditFlag");
    //审计分析规则
    public final static String CREATE_ANALYSISRULE_ACTION =
        res.getString("string.audit.createanalysisrule");
    /**
     * The analysis rule and record action names come from string.audit keys in the same bundle.
     */
    public final static String MODIFY_ANALYSISRULE_ACTION =
        res.getString("string.audit.modifyanalysisrule");
    public final static String DELETE_ANALYSISRULE_ACTION =
        res.getString("string.audit.deleteanalysisrule");
    //数据表相关数据操作
    public final static String COPY_ACTION =
        res.getString("string.audit.copySelectedRecords");   
    public final static String SAVE_ACTION = 
        res.getString("string.audit.saveSelectedRecords");
    //帮助
    public final static String HELP_ACTION = 
        res.getString("Common.help");
    /**
     * Help, about and exit use the shared Common keys.
     */
    public final static String ABOUT_ACTION =
        res.getString("Common.about");
    public final static String EXIT_ACTION = 
        res.getString("Common.exit");
}
