/*
 * Routes Swing action events to command objects: actionPerformed records the event, treats its
 * command string as a class name under a fixed package, instantiates that class by reflection and
 * runs it with the frame and this handler. A single shared instance is created lazily and keeps
 * the frame given on first creation. Names that cannot be turned into an Action fall back to
 * NullAction. The static string constants hold command names read from the shared resource bundle.
 */
package com.dm.jauditor.action.handle;

import com.dm.jauditor.Constant;
import com.dm.jauditor.MainFrame;
import com.dm.jauditor.action.NullAction;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

/**
 * ActionHandle用来响应所有Action事件
 */
public class ActionHandle implements ActionListener
{
	private static final String PACKAGE_PREFIX = "com.dm.jauditor.action.";
	private static final int ACTION_COUNT = 82;
	
	/**
	 * Shared instance, created on the first getInstantce call and reused afterwards.
	 */
	private static ActionHandle handle = null;

	private ActionEvent actionEvent = null;

	/**
	 * Frame passed to every executed action; fixed at construction.
	 */
	private MainFrame frame = null;

	/**
	 * Declared before the constants below so it is initialized first; static fields initialize in
	 * textual order, and moving it after them would make their getString calls fail on null during
	 * class loading.
	 */
	private static ResourceBundle res = Constant.res;

	private ActionHandle(MainFrame aFrame)
	{
		this.frame = aFrame;
	}

	/**
	 * Only the first call's frame is used; later calls return the existing instance and ignore
	 * their argument.
	 */
	public static ActionHandle getInstantce(MainFrame aFrame)
	{
		if (handle == null)
		{
			handle = new ActionHandle(aFrame);
		}
		return handle;
	}
	
	public ActionEvent getActionEvent()
	{
		return actionEvent;
	}
	
	/**
	 * Builds a fully qualified name, e.g. "Refresh" becomes "com.dm.jauditor.action.Refresh", and
	 * calls its no-argument constructor. A missing class, inaccessible constructor or a class that
	 * is not an Action (ClassCastException) are all caught, yielding a NullAction, so callers
	 * never receive null.
	 */
	public Action getAction(String actionName)
	{
		try
		{
			return (Action) Class.forName(PACKAGE_PREFIX + actionName).newInstance();
		} catch (Exception ex)
		{
			return new NullAction();
		}
	}
	
	/**
	 * Null events are ignored before the event is stored.
	 */
	public void actionPerformed(ActionEvent e)
	{
		if (e == null)
		{
			return;
		}
		
		// Stored before execution so the action can read it through getActionEvent while it runs;
		// it stays until the next event replaces it.
		actionEvent = e;
		getAction(e.getActionCommand()).execute(frame, this);
	}
	
	/**
	 *	TREE Action
	 */
	public static final String ADD_GROUP_ACTION = res.getString("message.action.addGroup");
	/**
	 * For getAction to find a class, a command string used as an event's command must equal a
	 * simple class name in the prefix package.
	 */
	public static final String DEL_GROUP_ACTION = res.getString("message.action.delGroup");
	public static final String RENAME_GROUP_ACTION = res.getString("message.action.renameGroup");
	public static final String ADD_SITE_ACTION = res.getString("message.action.addNewSite");
	public static final String DEL_SITE_ACTION = res.getString("message.action.removeSite");
	public static final String RENAME_SITE_ACTION = res.getString("message.action.renameSite");
	public static final String CONNECT_ACTION = res.getString("message.action.connect");
	public static final String DISCONNECT_ACTION = res.getString("message.action.disconnect");
	public static final String NET_CONFIG_ACTION = res.getString("message.action.netConfig");
	public static final String SET_AUDIT_ACTION = res.getString("message.action.setAudit");
	public static final String CANCEL_AUDIT_ACTION = res.getString("message.action.cancelAudit");
	public static final String CREATE_LOGIN_ACTION = res.getString("message.action.createLogin"); 
	public static final String DROP_LOGIN_ACTION = res.getString("message.action.dropLogin");
	public static final String MANAGE_LOGIN_ACTION = res.getString("message.action.manageLogin");
	public static final String SHOW_TOOL_BAR_ACTION = res.getString("message.action.showToolBar");
	public static final String SHOW_STATUS_BAR_ACTION = res.getString("message.action.showStatusBar");
	public static final String ENABLE_LOGIN_ACTION = res.getString("message.action.enableLogin");
	public static final String CREATE_AUDITOR_ACTION = res.getString("message.action.createAuditor");
	public static final String DROP_AUDITOR_ACTION = res.getString("message.action.dropAuditor");
	public static final String MANAGE_AUDITOR_ACTION = res.getString("message.action.manageAuditor");
	public static final String PROPERTY_ACTION = res.getString("message.action.Property");
	public static final String REFRESH_ACTION = res.getString("message.action.Refresh");
	public static final String ANALYSE_AUDIT_ACTION = res.getString("message.action.AnalyseAudit");
	
	/**
	 * TABLEPANEL Action
	 */
	public static final String TO_LOWERCASE_ACTION = res.getString("message.action.lowercase");
	public static final String TO_UPPERCASE_ACTION = res.getString("message.action.uppercase");
	public static final String ROLLBACK_ACTION = res.getString("message.action.rollback");

	/**
	 * TOOLBAR Action
	 */
	public static final String OPEN_JISQL_ACTION = res.getString("message.action.OpenJISQL");
	public static final String OPEN_JDTS_ACTION = res.getString("message.action.OpenJDTS");
	public static final String OPEN_JIMPEXP_ACTION = res.getString("message.action.OpenJImpExp");
	public static final String OPEN_JCONSOLE_ACTION = res.getString("message.action.OpenJConsole");
	public static final String OPEN_JMONITOR_ACTION = res.getString("message.action.OpenJMonitor");

	/**
	 * REMOTE OPEARTOR MENU Action
	 */
	public static final String SET_AUDIT_FLAG_ACTION = res.getString("message.action.setAuditFlag");
	
	public static final String HELP_ACTION = res.getString("Common.help");
	public static final String ABOUT_ACTION = res.getString("Common.about");
	public static final String EXIT_ACTION = res.getString("Common.exit");
	public static final String ENCODING_ACTION = res.getString("Common.encoding");

}
