/*
 * Lazily builds and caches the menu bar, popup menu and toolbar, each on its first request, from
 * Dm components that register themselves by name in static registries. The popup and toolbar are
 * not filled from a list of components. The constructors fill PopMenuItemHash and
 * TreeNodeButtonHash, and the getters then copy those registries, in insertion order, into the
 * container. Because each getter caches its result, the ActionHandle passed on later calls is not
 * used, and the first caller's handler stays wired in. Icons load once as static fields when the
 * class initializes.
 */
package com.dm.jauditor.swing;

import com.dm.jauditor.Constant;
import com.dm.jauditor.action.BasicAction;
import com.dm.jauditor.action.handle.ActionHandle;
import com.dm.util.ImageFactory;

import java.awt.Insets;
import java.awt.event.KeyEvent;
import java.util.Iterator;
import java.util.ResourceBundle;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;

public class SwingFactory
{
  /**
   * Menu titles are looked up by key in the bundle held by Constant.
   */
  private static ResourceBundle res = Constant.res;

  /**
   * Initial capacities for the four LinkedHashMap registries; going past them only makes a map
   * grow. getToolBar creates 20 tree-node buttons and 2 SQL buttons, and getPopupMenu creates 14
   * popup items.
   */
  public static final int TREE_NODE_BUTTON_COUNT = 40;
  public static final int SQL_BUTTON_COUNT = 18;
  public static final int MENUITEM_COUNT = 20;
  public static final int POP_MENUITEM_COUNT = 40;

  private static ActionHandle actionHandle;

  /**
   * Each is null until its getter first runs; after that, every caller receives the same instance.
   */
  private static JMenuBar menuBar = null;
  private static JToolBar toolBar = null;
  private static JPopupMenu popupMenu = null;

  public SwingFactory()
  {
  }

  /**
   * Builds four menus on the first call only; later calls return the cached bar whatever handler
   * they pass.
   */
  public static JMenuBar getMenuBar(ActionHandle actionHandle)
  {
    if(menuBar == null)
	{
	  menuBar = new JMenuBar();

	  //系统菜单
	  JMenu fileMenu = new JMenu(res.getString("message.system.text"));
	  // Three-string constructor: the command is the literal Exit, and the label is EXIT_ACTION.
	  // Both flags are false, so the item joins no registry.
	  DmMenuItem exitMI = new DmMenuItem(actionHandle, "Exit", ActionHandle.EXIT_ACTION,
                                        exitIcon1, false, false);
	  fileMenu.add(exitMI);
	  menuBar.add(fileMenu);

      //视图菜单
      JMenu viewMenu = new JMenu(res.getString("menu.view.text"));
      // Here the literal is the command and the constant is the label. addToHash true puts both
      // items in MenuItemHash, and both start checked.
      DmCheckBoxMenuItem showToolBarMI = new DmCheckBoxMenuItem(actionHandle, "ShowToolBar", ActionHandle.SHOW_TOOL_BAR_ACTION, true);
      DmCheckBoxMenuItem showStatusBarMI = new DmCheckBoxMenuItem(actionHandle, "ShowStatusBar", ActionHandle.SHOW_STATUS_BAR_ACTION, true);
      viewMenu.add(showToolBarMI);
      viewMenu.add(showStatusBarMI);
      menuBar.add(viewMenu);

	  //选项菜单
	  JMenu optionMenu = new JMenu(res.getString("menu.option.text"));
	  // Added without a local reference, so code needing this item later must fetch it from
	  // MenuItemHash under SET_AUDIT_FLAG_ACTION.
	  optionMenu.add(new DmCheckBoxMenuItem(actionHandle, "SetAuditFlag", ActionHandle.SET_AUDIT_FLAG_ACTION, true));
	  menuBar.add(optionMenu);

	  //帮助菜单
	  JMenu helpMenu = new JMenu(res.getString("Common.help"));
	  DmMenuItem helpMI = new DmMenuItem(actionHandle, "Help", ActionHandle.HELP_ACTION,
                                        helpIcon1, false, false);
      DmMenuItem aboutMI = new DmMenuItem(actionHandle, "About", ActionHandle.ABOUT_ACTION,
                                        aboutIcon1, false, false);
	  helpMenu.add(helpMI);
	  helpMI.setEnabled(true);
      helpMenu.add(aboutMI);
	  menuBar.add(helpMenu);

	  // Alt+X fires Exit through the menu bar, the same shortcut the toolbar's exit tooltip shows.
	  // The false argument makes the stroke act on key press rather than release.
	  exitMI.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_X, KeyEvent.ALT_DOWN_MASK, false));
	}

	return menuBar;
  }

  /**
   * Builds the popup once; its items exist only through the registry side effect of their
   * constructors.
   */
  public static JPopupMenu getPopupMenu(ActionHandle actionHandle)
  {
    if(popupMenu == null)
    {
      popupMenu = new JPopupMenu();

      // The result is discarded on purpose, because addToPopHash true makes each item store itself
      // in PopMenuItemHash under its action name, which is also its label and command.
      new DmMenuItem(actionHandle, ActionHandle.ADD_GROUP_ACTION,     false, true);
      new DmMenuItem(actionHandle, ActionHandle.DEL_GROUP_ACTION,     false, true);
      new DmMenuItem(actionHandle, ActionHandle.RENAME_GROUP_ACTION,  false, true);
      new DmMenuItem(actionHandle, ActionHandle.ADD_SITE_ACTION,      false, true);
      new DmMenuItem(actionHandle, ActionHandle.DEL_SITE_ACTION,      false, true);
      new DmMenuItem(actionHandle, ActionHandle.RENAME_SITE_ACTION,   false, true);
      new DmMenuItem(actionHandle, ActionHandle.NET_CONFIG_ACTION,    false, true);
      new DmMenuItem(actionHandle, ActionHandle.CONNECT_ACTION,       false, true);
      new DmMenuItem(actionHandle, ActionHandle.DISCONNECT_ACTION,    false, true);
      new DmMenuItem(actionHandle, ActionHandle.SET_AUDIT_ACTION,     false, true);
      new DmMenuItem(actionHandle, ActionHandle.CANCEL_AUDIT_ACTION,  false, true);
      new DmMenuItem(actionHandle, ActionHandle.ANALYSE_AUDIT_ACTION, false, true);
      new DmMenuItem(actionHandle, ActionHandle.PROPERTY_ACTION,      false, true);
      new DmMenuItem(actionHandle, ActionHandle.REFRESH_ACTION,       false, true);

      // Adds values in insertion order, so the popup lists items in the order created above, and
      // anything already put in PopMenuItemHash elsewhere shows up too.
      Iterator iterator = PopMenuItemHash.getMenuItems().iterator();
      while (iterator.hasNext()) {
        popupMenu.add( (JMenuItem) iterator.next());
      }
    }
    return popupMenu;
  }

  /**
   * Builds the toolbar once: tree-node buttons first, in creation order, then Help and Exit at the
   * end.
   */
  public static JToolBar getToolBar(ActionHandle actionHandle)
  {
    if(toolBar == null)
	{
	  toolBar = new JToolBar();
	  // Fixed in place rather than draggable, with borders drawn on hover and margins of 0 top and
	  // bottom and 1 on each side.
	  toolBar.setFloatable(false);
	  toolBar.setRollover(true);
	  toolBar.setMargin(new Insets(0, 1, 0, 1));

	  // Tree-node buttons are built hidden and registered in TreeNodeButtonHash, so they reach the
	  // toolbar only through the loop below.
	  new DmButton(actionHandle, ActionHandle.ADD_GROUP_ACTION,     addGroupIcon,      true, false);
	  new DmButton(actionHandle, ActionHandle.DEL_GROUP_ACTION,     removeGroupIcon,   true, false);
	  new DmButton(actionHandle, ActionHandle.RENAME_GROUP_ACTION,  editIcon,          true, false);
	  new DmButton(actionHandle, ActionHandle.ADD_SITE_ACTION,      addUrlIcon,        true, false);
	  new DmButton(actionHandle, ActionHandle.DEL_SITE_ACTION,      delUrlIcon,        true, false);
	  new DmButton(actionHandle, ActionHandle.RENAME_SITE_ACTION,   editUrlIcon,       true, false);
	  new DmButton(actionHandle, ActionHandle.NET_CONFIG_ACTION,    netIcon,           true, false);
	  new DmButton(actionHandle, ActionHandle.CONNECT_ACTION,       connectIcon,       true, false);
	  new DmButton(actionHandle, ActionHandle.DISCONNECT_ACTION,    disconnectIcon,    true, false);
	  // This command comes from BasicAction, not ActionHandle, so its tooltip and key use that
	  // class's constant.
	  new DmButton(actionHandle, BasicAction.CREATE_AUDIT_ACTION,   setAuditIcon,      true, false);
	  new DmButton(actionHandle, ActionHandle.CANCEL_AUDIT_ACTION,  cancelAuditIcon,   true, false);
	  // The auditor and login buttons share createIcon, removeIcon, auditorIcon and editIcon, so
	  // only their tooltips tell them apart.
	  new DmButton(actionHandle, ActionHandle.CREATE_AUDITOR_ACTION,   createIcon,       true, false);
	  new DmButton(actionHandle, ActionHandle.DROP_AUDITOR_ACTION,  removeIcon,        true, false);
	  new DmButton(actionHandle, ActionHandle.MANAGE_AUDITOR_ACTION,   auditorIcon,      true, false);
      new DmButton(actionHandle, ActionHandle.CREATE_LOGIN_ACTION,   createIcon,       true, false);
      new DmButton(actionHandle, ActionHandle.DROP_LOGIN_ACTION,  removeIcon,        true, false);
      new DmButton(actionHandle, ActionHandle.MANAGE_LOGIN_ACTION,   auditorIcon,      true, false);
      new DmButton(actionHandle, ActionHandle.ENABLE_LOGIN_ACTION,   editIcon,       true, false);
      new DmButton(actionHandle, ActionHandle.PROPERTY_ACTION,      propertyIcon,      true, false);
      new DmButton(actionHandle, ActionHandle.REFRESH_ACTION,       refreshIcon,       true, false);
      // These go to SQLButtonHash only and are not added to this toolbar. They stay visible,
      // because only the tree-node path hides buttons.
      new DmButton(actionHandle, ActionHandle.TO_LOWERCASE_ACTION,  toLowercaseIcon,   false, true);
      new DmButton(actionHandle, ActionHandle.TO_UPPERCASE_ACTION,  toUppercaseIcon,   false, true);

	  // Help and Exit join no registry, so they are kept as locals and added after the loop, which
	  // puts them last.
	  DmButton helpB = new DmButton(actionHandle, "Help", ActionHandle.HELP_ACTION,
                                      helpIcon1, false, false);
	  DmButton exitB = new DmButton(actionHandle, "Exit", ActionHandle.EXIT_ACTION,
                                      exitIcon2, false, false);
      // Appends a shortcut hint, so a tooltip T becomes T followed by two spaces and (F1).
      helpB.setToolTipText(helpB.getToolTipText() + "  (F1)");
      exitB.setToolTipText(exitB.getToolTipText() + "  (Alt-X)");

	  // Walks the whole registry, so buttons put into TreeNodeButtonHash before this call also
	  // land on the toolbar, each still hidden.
	  Iterator iterator = TreeNodeButtonHash.getButtons().iterator();
	  while(iterator.hasNext())
	  {
		toolBar.add((JButton)iterator.next());
	  }

      // Unlike the hidden tree-node buttons, these two are visible and enabled from the start.
      helpB.setEnabled(true);
      exitB.setEnabled(true);

	  toolBar.add(helpB);
	  toolBar.add(exitB);
	}

	return toolBar;
  }

  /**
   * 图标文件
   */
  private static final ImageIcon addGroupIcon = ImageFactory
		.getIcon("addservergroup.png");
  /**
   * Static finals initialize in textual order during class initialization, before any getter can
   * run. If ImageFactory.getIcon throws here, SwingFactory fails to initialize.
   */
  private static final ImageIcon removeGroupIcon = ImageFactory
		.getIcon("delservergroup.png");
  private static final ImageIcon addUrlIcon = ImageFactory
		.getIcon("addserver.png");
  private static final ImageIcon delUrlIcon = ImageFactory
		.getIcon("delserver.png");
  private static final ImageIcon editUrlIcon = ImageFactory
		.getIcon("editserver.png");
  private static final ImageIcon connectIcon = ImageFactory
		.getIcon("connect.png");
  private static final ImageIcon disconnectIcon = ImageFactory
		.getIcon("disconnect.png");
  private static final ImageIcon manageUserIcon = ImageFactory
		.getIcon("changeuserrole.png");
  private static final ImageIcon manageRoleIcon = ImageFactory
		.getIcon("managerole.png");
  private static final ImageIcon changePwdIcon = ImageFactory
		.getIcon("changepwd.png");
  /**
   * One ImageIcon instance can be painted by several buttons, so createIcon, editIcon and
   * removeIcon each back more than one toolbar entry.
   */
  private static final ImageIcon createIcon = ImageFactory.getIcon("create.png");
  private static final ImageIcon editIcon = ImageFactory.getIcon("edit.png");
  private static final ImageIcon removeIcon = ImageFactory.getIcon("delete.png");
  private static final ImageIcon refreshIcon = ImageFactory.getIcon("refresh.png");
  private static final ImageIcon propertyIcon = ImageFactory.getIcon("property.png");
  private static final ImageIcon executeAllIcon = ImageFactory.getIcon("executeall.png");
  private static final ImageIcon executeCurrentIcon = ImageFactory.getIcon("executecurrent.png");
  private static final ImageIcon executeToCursorIcon = ImageFactory.getIcon("executetocursor.png");
  private static final ImageIcon executeFromCursorIcon = ImageFactory.getIcon("executefromcursor.png");
  private static final ImageIcon executeSelectedIcon = ImageFactory.getIcon("executeselected.png");
  private static final ImageIcon clearSqlAreaIcon = ImageFactory.getIcon("clearsqlarea.png");
  private static final ImageIcon clearInfoAreaIcon = ImageFactory.getIcon("clearinfoarea.png");
  private static final ImageIcon undoIcon = ImageFactory.getIcon("undo.png");
  private static final ImageIcon redoIcon = ImageFactory.getIcon("redo.png");
  private static final ImageIcon cutIcon = ImageFactory.getIcon("cut.png");
  private static final ImageIcon copyIcon = ImageFactory.getIcon("copy.png");
  private static final ImageIcon pasteIcon = ImageFactory.getIcon("paste.png");
  private static final ImageIcon toLowercaseIcon = ImageFactory.getIcon("tolower.png");
  private static final ImageIcon toUppercaseIcon = ImageFactory.getIcon("toupper.png");
  private static final ImageIcon goToLineIcon = ImageFactory.getIcon("gotoline.png");
  private static final ImageIcon openFileIcon = ImageFactory.getIcon("openfile.png");
  private static final ImageIcon saveFileIcon = ImageFactory.getIcon("savefile.png");
  private static final ImageIcon relativityIcon = ImageFactory.getIcon("relativity.png");
  private static final ImageIcon objPrivilegeIcon = ImageFactory.getIcon("objPrivilege.png");
  private static final ImageIcon sysPrivilegeIcon = ImageFactory.getIcon("sysPrivilege.png");
  private static final ImageIcon mergeIcon = ImageFactory.getIcon("merge.png");
  private static final ImageIcon statisticIcon = ImageFactory.getIcon("statistic.png");
  private static final ImageIcon configIcon = ImageFactory.getIcon("config.png");
  private static final ImageIcon netIcon = ImageFactory.getIcon("net.png");
  private static final ImageIcon indexIcon = ImageFactory.getIcon("serverindex.png");
  private static final ImageIcon appointIcon = ImageFactory.getIcon("handup.png");
  private static final ImageIcon enabletriggerIcon = ImageFactory
		.getIcon("enabletrigger.png");
  private static final ImageIcon dropDupSalveIcon = ImageFactory
		.getIcon("deleterecr.png");
  private static final ImageIcon commitIcon      = ImageFactory.getIcon("commit.png");
  private static final ImageIcon rollbackIcon    = ImageFactory.getIcon("rollback.png");
  private static final ImageIcon autocommitIcon  = ImageFactory.getIcon("autocommit.png");
  private static final ImageIcon jisqlIcon1      = ImageFactory.getIcon("jisql16.png");
  private static final ImageIcon jisqlIcon2      = ImageFactory.getIcon("jisql.png");
  private static final ImageIcon jdtsIcon1       = ImageFactory.getIcon("jdts.png");
  private static final ImageIcon jdtsIcon2       = ImageFactory.getIcon("jdts.png");
  private static final ImageIcon jconsoleIcon    = ImageFactory.getIcon("jconsole.png");
  private static final ImageIcon aboutIcon1      = ImageFactory.getIcon("about.png");
  private static final ImageIcon jisqlIcon       = ImageFactory.getIcon("JISQL.png");
  private static final ImageIcon helpIcon1       = ImageFactory.getIcon("help.png");
  private static final ImageIcon helpIcon2       = ImageFactory.getIcon("jhelp.png");
  /**
   * exitIcon1 goes to the Exit menu item and exitIcon2 to the Exit toolbar button, each loaded
   * from the same file.
   */
  private static final ImageIcon exitIcon1       = ImageFactory.getIcon("exit.png");
  private static final ImageIcon exitIcon2       = ImageFactory.getIcon("exit.png");
  private static final ImageIcon planIcon        = ImageFactory.getIcon("plan.png");
  /**
   * setAuditIcon backs the CREATE_AUDIT_ACTION button, cancelAuditIcon the cancel-audit button,
   * and auditorIcon both manage buttons.
   */
  private static final ImageIcon setAuditIcon        = ImageFactory.getIcon("setAudit.png");
  private static final ImageIcon cancelAuditIcon        = ImageFactory.getIcon("cancelAudit.png");
  private static final ImageIcon auditorIcon        = ImageFactory.getIcon("auditor.png");
}
