/*
 * Builds the single main window: an object tree on the left, a tabbed pane on the right, a menu
 * bar and tool bar from an ActionHandle, and a status bar. The instance is created when the class
 * loads, but its content is assembled only by initFrame, which must run before the window is
 * closed or a node is used, since those paths need the handle, tree and tabbed pane.
 * setCurrentJmDb tracks the active database and forwards its login to AgentParams,
 * showButtonsOfCurrentObj binds the selected node's actions to buttons, and initHelp routes F1 to
 * context help.
 */
package com.dm.jauditor;

import com.dm.JmDatabase;
import com.dm.jauditor.action.BasicAction;
import com.dm.jauditor.action.handle.ActionHandle;
import com.dm.jauditor.cfg.HelpConstant;
import com.dm.jauditor.object.SimpleNode;
import com.dm.jauditor.object.TreeNodeType;
import com.dm.jauditor.panel.MainTabbedPane;
import com.dm.jauditor.swing.MenuItemHash;
import com.dm.jauditor.swing.SwingFactory;
import com.dm.jauditor.swing.TreeNodeButtonHash;
import com.dm.jauditor.tree.MainTree;
import com.dm.jauditor.util.AgentParams;
import com.dm.jauditor.util.DBUtil;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridLayout;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Iterator;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.DefaultFocusManager;
import javax.swing.FocusManager;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JToolBar;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * 图形化界面工具JAuditor的框架，包含了主要框架上的GUI部件的声明和操作。
 */

public class MainFrame extends JFrame 
{
    private ResourceBundle res = Constant.res;
    /**
     * Eager singleton: building it at class load runs only init, so the tree, tabbed pane and
     * actionHandle stay null until initFrame.
     */
    private static MainFrame mainFrame = new MainFrame();
    /**
     * Set by initFrame and used by processWindowEvent to run the Exit action.
     */
    private ActionHandle actionHandle = null;

    public static int QUERY_MAX_ROWS = 0;
    /** JmDatabase 对象 */
    private JmDatabase currentJmDb = null;

    private JPanel contentPane;

    // 主窗口界面元素
    private JSplitPane mainSplitPane = new JSplitPane();

    private JScrollPane treeScrollPane = new JScrollPane();

    MainTree mainTree;

    MainTabbedPane mainTabbedPane;

    // 状态条面板
    private JPanel statusPane = new JPanel();

    // 状态条左面板
    private JPanel statusBarLeft = new JPanel();

    // 状态条右面板
    private JPanel statusBarRight = new JPanel();

    private JPanel URLPanel = new JPanel();

    private JPanel userPanel = new JPanel();

    private JPanel rsPanel = new JPanel();

    private JPanel autocommitPanel = new JPanel();

    /**
     * Holds the label that setCoordinate updates; it fills the right half of the status bar.
     */
    private JPanel coordinatePanle = new JPanel();

    // 状态条标签
    private JLabel statusBarUrlLabel = new JLabel();

    private JLabel statusBarUrl = new JLabel();

    private JLabel statusBarLoginUserLabel = new JLabel();

    private JLabel statusBarLoginUser = new JLabel();

    private JLabel autoCommitStateLabel = new JLabel();

    private JLabel autoCommitState = new JLabel();

    private JLabel coordinateLabel = new JLabel();

    /**
     * Static so other classes can change the result-set text without holding the frame;
     * initStatusBar gives it its initial text and font.
     */
    public static JLabel rsLabel = new JLabel();

    public static boolean isAutoCommit = false;

    /**
     * Kept so initHelp can attach MAIN_HELP to them and the F1 handler can test whether either
     * owns focus; initFrame gets them from SwingFactory calls separate from those for the bars it
     * installs.
     */
    JMenuBar menuBar_for_help;

    JToolBar toolBar_for_help;

    /** 构造器 */
    private MainFrame() 
    {
        // 启用窗口事件
        enableEvents(AWTEvent.WINDOW_EVENT_MASK);
        init();
    }

    public static MainFrame getInstance() 
    {
        return mainFrame;
    }

    private void init() 
    {
        // Uses the screen size captured when Constant loaded, so the frame starts as large as the
        // screen.
        this.setSize(Constant.MAIN_FRAME_SIZE);
        this.setTitle(res.getString("title.JAuditor.text"));

        // The content pane gets a BorderLayout so initFrame can place the tool bar north, the
        // split pane center and the status bar south.
        contentPane = (JPanel) this.getContentPane();
        contentPane.setLayout(new BorderLayout());
    }

    protected void processWindowEvent(WindowEvent e) 
    {
        // The superclass handles the event first so window listeners still run; on WINDOW_CLOSING
        // the Exit action then runs with this frame, which needs initFrame to have set
        // actionHandle.
        super.processWindowEvent(e);

        if (e.getID() == WindowEvent.WINDOW_CLOSING) 
        {
            actionHandle.getAction("Exit").execute(this, actionHandle);
        }
    }
    
    
    public void initFrame(ActionHandle _actionHandle) 
    {
        // The handle is stored first because the menu, the tool bar and a later window close all
        // depend on it.
        this.actionHandle = _actionHandle;
        menuBar_for_help = SwingFactory.getMenuBar(_actionHandle);
        toolBar_for_help = SwingFactory.getToolBar(_actionHandle);

        this.setJMenuBar(SwingFactory.getMenuBar(_actionHandle));

        contentPane.add(SwingFactory.getToolBar(_actionHandle),
                BorderLayout.NORTH);
        contentPane.add(mainSplitPane, BorderLayout.CENTER);
        contentPane.add(statusPane, BorderLayout.SOUTH);

        // Both are built with this frame. They must exist before initHelp and showNodePane below,
        // which use them.
        mainTree = MainTree.getInstance(this);
        mainTabbedPane = MainTabbedPane.getInstance(this);

        treeScrollPane.getViewport().add(mainTree, null);

        // The tree goes on the left and the tabbed pane on the right, with an 8-pixel divider
        // starting 250 pixels from the left edge.
        mainSplitPane.add(treeScrollPane, JSplitPane.LEFT);
        mainSplitPane.add(mainTabbedPane, JSplitPane.RIGHT);
        mainSplitPane.setDividerSize(8);
        mainSplitPane.setDividerLocation(250);

        // Status bar and help are set up once the tree and tabbed pane exist; then the tabbed pane
        // shows the content for the tree's current object, which must be a SimpleNode.
        initStatusBar();

        initHelp();
        
        mainTabbedPane.showNodePane((SimpleNode)mainTree.getCurrentObject());
        
    }

    private void initStatusBar() 
    {
        // A default GridLayout puts all children in one row of equal cells, so the status bar
        // splits into two halves, the left half again into URL and user panels, and the right half
        // holds only the coordinate panel.
        statusPane.setLayout(new GridLayout());
        statusPane.add(statusBarLeft, null);
        statusPane.add(statusBarRight, null);

        // 用于展示URL和LOGIN USER的面板
        statusBarLeft.setLayout(new GridLayout());
        statusBarLeft.add(URLPanel, null);
        statusBarLeft.add(userPanel, null);
        statusBarRight.setLayout(new GridLayout());
        statusBarRight.add(coordinatePanle, null);

        // 用于显示URL的面板
        URLPanel.setLayout(new BorderLayout());
        URLPanel.setBorder(BorderFactory.createLoweredBevelBorder());
        URLPanel.add(statusBarUrlLabel, BorderLayout.WEST);
        URLPanel.add(statusBarUrl, BorderLayout.CENTER);
        statusBarUrlLabel.setText(res.getString("message.current.site"));

        // 用于显示USER的面板
        userPanel.setLayout(new BorderLayout());
        userPanel.setBorder(BorderFactory.createLoweredBevelBorder());
        userPanel.add(statusBarLoginUserLabel, BorderLayout.WEST);
        userPanel.add(statusBarLoginUser, BorderLayout.CENTER);
        statusBarLoginUserLabel.setText(res
                .getString("message.current.user"));

        // 用于显示AutoCommit的面板
        autocommitPanel.setLayout(new BorderLayout());
        autocommitPanel.setBorder(BorderFactory.createLoweredBevelBorder());
        autocommitPanel.add(autoCommitStateLabel, BorderLayout.WEST);
        autocommitPanel.add(autoCommitState, BorderLayout.CENTER);
        autoCommitStateLabel.setText(res.getString("message.commit.auto")
                + " ");

        // 用于显示坐标的面板
        coordinatePanle.setLayout(new BorderLayout());
        coordinatePanle.setBorder(BorderFactory.createLoweredBevelBorder());
        coordinatePanle.add(coordinateLabel, BorderLayout.CENTER);
        coordinateLabel.setHorizontalAlignment(JLabel.CENTER);
        coordinateLabel.setFont(Constant.FONT);

        // 用于显示结果集的面板
        rsPanel.setLayout(new BorderLayout());
        rsPanel.setBorder(BorderFactory.createLoweredBevelBorder());
        rsPanel.add(rsLabel, BorderLayout.CENTER);
        rsLabel.setText(res.getString("message.result.query"));
        rsLabel.setFont(Constant.FONT);
    }

    /**
     * Call after setCurrentJmDb: with a database holding a JDBC connection the URL and login user
     * are shown, otherwise the URL, user and auto-commit fields are cleared.
     */
    public void setStatusBarContents() 
    {
        if ((currentJmDb != null) && (currentJmDb.getJdbcConnection() != null)) 
        {
            statusBarUrl.setText(currentJmDb.getServerUrl());
            statusBarLoginUser.setText(currentJmDb.getLoginUser());
            currentJmDb.getLoginUserType();
        } 
        else 
        {
            statusBarUrl.setText("");
            statusBarLoginUser.setText("");
            autoCommitState.setText("");
        }
    }

    /*
     * 获取审计开关的状态
     */
    public boolean getAuditFlag() 
    {
        // Returns true only when get_audit() yields a nonzero byte. It returns false on a null result
        // set or after showing an SQLException, and currentJmDb must be set.
        ResultSet rs;
        boolean audit_flag = false;
        try 
        {
            rs = currentJmDb.executeQuery("select get_audit();");
            if (rs == null) 
            {
                return audit_flag;
            }
            // Only the first column of the first row is read, as a byte, so 1 gives true and 0
            // gives false.
            rs.next();
            byte auditOn = rs.getByte(1);
            rs.close();

            if (auditOn != 0)
            {
                audit_flag = true;
            }
        } 
        catch (SQLException e) 
        {
            JOptionPane.showMessageDialog(this, e.getMessage(), "JAuditor",
                    JOptionPane.ERROR_MESSAGE);
        }

        return audit_flag;
    }

    /*
     * 设置菜单上审计开关的状态
     */
    public void setAuditState(boolean auditFlag) 
    {
        ((JCheckBoxMenuItem) MenuItemHash
                .get(ActionHandle.SET_AUDIT_FLAG_ACTION)).setEnabled(true);
        ((JCheckBoxMenuItem) MenuItemHash
                .get(ActionHandle.SET_AUDIT_FLAG_ACTION)).setState(auditFlag);
    }

    public void showButtonsOfCurrentObj() 
    {
        // Every registered tree-node button is hidden first, so only buttons whose name matches an
        // action of the current node end up visible.
        Iterator iterator = TreeNodeButtonHash.getButtons().iterator();
        while (iterator.hasNext()) 
        {
            JButton button = (JButton) iterator.next();
            button.setVisible(false);
        }

        SimpleNode cur_obj = (SimpleNode) mainTree.getCurrentObject();
        List list = cur_obj.getActions();
        list.add(new MainTree.RefreshAction(mainTree));
        if (list.size() == 0)
        {
            return;
        }

        new JPopupMenu();
        Iterator iter = list.iterator();
        while (iter.hasNext()) 
        {
            Action item = (Action) iter.next();
            String s = (String) item.getValue(Action.NAME);
            // The current tree node and its object are stored in the action, so when the button
            // fires the action knows which node it targets.
            item.putValue(BasicAction.TREE_NODE, mainTree.getCurrentNode());
            item.putValue(BasicAction.TREE_OBJECT, cur_obj);

            JButton button = (JButton)TreeNodeButtonHash.get(s);
            if (button != null)
            {
                // setAction replaces the button's text, icon and tooltip with the action's values,
                // so the button's own icon and tooltip are saved before and restored after, and
                // the text is blanked to keep an icon-only button.
                Icon i = button.getIcon();
                String tip = button.getToolTipText();
                button.setAction(item);
                button.setText("");
                button.setIcon(i);
                button.setToolTipText(tip);
                button.setVisible(true);
            }
        }
    }

    public JmDatabase getCurrentJmDb() 
    {
        return currentJmDb;
    }

    public void setCurrentJmDb(JmDatabase jmDb) 
    {
        // Stored even when null; login forwarding and database switching below run only for a
        // non-null database.
        currentJmDb = jmDb;

        // At a path depth of 3 or more nodes the login details are forwarded; with PUBLIC
        // authentication the user gets the // prefix, so user u becomes //u.
        int treePathLength = mainTree.getCurrentTreePathLength();
        if (treePathLength >= 3 && currentJmDb != null) 
        {
            if (jmDb.getAuthentType() == Constant.PUBLIC)
            {
                setParameter(jmDb.getServerUrl(), Constant.OS_USER_PREFIX
                        + jmDb.getLoginUser(), jmDb.getLoginUserType(), jmDb
                        .getLoginPassword());
            }
            else
            {
                setParameter(jmDb.getServerUrl(), jmDb.getLoginUser(), jmDb
                        .getLoginUserType(), jmDb.getLoginPassword());
            }
        }

        // At depth 5 or more, path component 4, the fifth node, is taken as the database; it is
        // switched when it is a different object from component 4 of the previous path, or the
        // previous path was shorter so lastDatabase is null, and component 3's text equals the
        // localized database label.
        if (treePathLength >= 5 && currentJmDb != null) 
        {
            Object currentDatabase = mainTree.getCurrentTreePath()
                    .getPathComponent(4);
            Object lastDatabase = null;
            if (mainTree.getLastTreePath().getPathCount() >= 5)
            {
                lastDatabase = mainTree.getLastTreePath().getPathComponent(4);
            }

            if ((currentDatabase != lastDatabase)
                    && res
                            .getString("message.database.text")
                            .equals(
                                    mainTree.getCurrentTreePath()
                                            .getPathComponent(3).toString())) 
            {
                DBUtil.switchDatabase(this.currentJmDb, currentDatabase
                        .toString());
            }
        }

    }

    public void setParameter(String url, String userName, String userRole,
            String userPassword) 
    {
        // Takes the host between // and the last colon, so a URL ending in //h:9000 gives h;
        // without a port the last colon is the scheme's, before //, so index2 < index1 and
        // everything after // is taken.
        int index1 = url.indexOf(Constant.OS_USER_PREFIX);
        int index2 = url.lastIndexOf(":");
        String retUrl = "";
        if (index2 > index1)
        {
            retUrl = url.substring(index1 + 2, index2);
        }
        else
        {
            retUrl = url.substring(index1 + 2);
        }

        AgentParams.setLoginInfo(userName, userPassword, userRole, retUrl);

    }

    private void initHelp() 
    {
        HelpConstant.setHelpIDString(this.getRootPane(), "MAIN_HELP");
        HelpConstant.setHelpID(menuBar_for_help, "MAIN_HELP");
        HelpConstant.setHelpID(toolBar_for_help, "MAIN_HELP");
        HelpConstant.setHelpID(treeScrollPane, "MAIN_HELP");
        HelpConstant.setHelpID(mainTabbedPane, "MAIN_HELP");
        // 按 F1 时显示帮助
        FocusManager.setCurrentManager(new DefaultFocusManager() {
            public void processKeyEvent(Component c, KeyEvent e) {
                super.processKeyEvent(c, e);
                if (e.getID() != KeyEvent.KEY_PRESSED)
                {
                    return;
                }
                if (e.getKeyCode() != KeyEvent.VK_F1)
                {
                    return;
                }

                // Outside the tree, each pass checks whether the saved menu bar, tool bar or
                // tabbed pane owns focus and shows MAIN_HELP if so; when none does, the loop
                // climbs past the top of the hierarchy and no help is shown.
                if (!c.equals(mainTree)) 
                {
                    boolean show = false;
                    Component parent = c;
                    while (parent != null) 
                    {

                        if (menuBar_for_help.isFocusOwner()) 
                        {
                            HelpConstant.showID("MAIN_HELP");
                            show = true;
                            break;
                        }

                        if (toolBar_for_help.isFocusOwner()) 
                        {
                            HelpConstant.showID("MAIN_HELP");
                            show = true;
                            break;
                        }

                        if (mainTabbedPane.isFocusOwner()) 
                        {
                            HelpConstant.showID("MAIN_HELP");
                            show = true;
                            break;
                        }

                        parent = parent.getParent();
                    }

                    return;
                }
                // In the tree, with no selection or no last path component the main help is shown;
                // otherwise the selected node picks its own help.
                TreePath treePath = mainTree.getSelectionPath();
                if (treePath == null) 
                {
                    HelpConstant.showID("MAIN_HELP");
                    return;
                }

                Object obj = treePath
                        .getLastPathComponent();
                if (obj == null) 
                {
                    HelpConstant.showID("MAIN_HELP");
                    return;
                }
                treeNodeShowHelp((DefaultMutableTreeNode) obj);
            }
        });

    }

    /**
     * The node's user object must be a SimpleNode; its type picks a help ID that is set on the
     * tree and then read back through CSH.getHelpIDString, so the topic shown is the one just set,
     * and unlisted types fall back to MAIN_HELP.
     */
    final void treeNodeShowHelp(DefaultMutableTreeNode treeNode) 
    {
        int nodeType = ((SimpleNode) treeNode.getUserObject()).getNodeType();
        SimpleNode node = (SimpleNode) treeNode.getUserObject();

        switch (nodeType) 
        {
        case TreeNodeType.SERVER_GROUP:
            HelpConstant.setHelpIDString(this.getMainTree(),
                    "CONFIG_SERVERGROUP_DIALOG_HELP_ID");
            break;
        case TreeNodeType.SERVER_URL:
            HelpConstant.setHelpIDString(this.getMainTree(),
                    "CONNECT_DIALOG_HELP");
            break;
        case TreeNodeType.TABLES:
        case TreeNodeType.VIEWS:
        case TreeNodeType.PROCEDURES:
        case TreeNodeType.DATABASES:
        case TreeNodeType.SEQUENCES:
            HelpConstant.setHelpIDString(this.getMainTree(),
                    "GENERAL_AUDIT_HELP");
            break;

        case TreeNodeType.USERS:
            // The same USERS type gets different help depending on whether the node's text equals
            // the localized user label.
            if (node.toString().equals(res.getString("message.user.text"))) 
            {
                HelpConstant.setHelpIDString(this.getMainTree(),
                        "GENERAL_AUDIT_HELP");
            } 
            else 
            {
                HelpConstant.setHelpIDString(this.getMainTree(),
                        "NEW_AUDITOR_HELP");
            }
            break;

        case TreeNodeType.TABLE:
        case TreeNodeType.VIEW:
        case TreeNodeType.PROCEDURE:
        case TreeNodeType.DATABASE:
        case TreeNodeType.SEQUENCE:
            HelpConstant.setHelpIDString(this.getMainTree(),
                    "LOOK_OR_REMOVE_AUDITRECORD_HELP");
            break;

        case TreeNodeType.USER:
            // For a single user the choice rests on the parent's text: under the localized user
            // label audit-record help is shown, elsewhere auditor management help.
            if (node.getParent().toString().equals(
                    res.getString("message.user.text"))) 
            {
                HelpConstant.setHelpIDString(this.getMainTree(),
                        "LOOK_OR_REMOVE_AUDITRECORD_HELP");
            }
            else 
            {
                HelpConstant.setHelpIDString(this.getMainTree(),
                        "MANAGE_AUDITOR_HELP");
            }
            break;
        case TreeNodeType.PASSWORD_MANAGEMENT:
        case TreeNodeType.PASSWORD_HISTORY:
        case TreeNodeType.DISABLED_USERS:
        case TreeNodeType.DISABLED_USER:
            HelpConstant.setHelpIDString(this.getMainTree(),
                    "DISABLED_AUDITLOGIN_HELP");
            break;
        case TreeNodeType.LOGINS:
            HelpConstant.setHelpIDString(this.getMainTree(),
                    "AUDITLOGIN_GENERAL");
            break;
        case TreeNodeType.LOGIN:
            HelpConstant.setHelpIDString(this.getMainTree(),
                    "MODIFY_AUDITLOGIN_HELP");
            break;
        default:
            HelpConstant.setHelpIDString(this.getMainTree(), "MAIN_HELP");
            break;
        }
        HelpConstant.showID(javax.help.CSH.getHelpIDString(this.getMainTree()));
    }

    public void setCoordinate(int x, int y) 
    {
        // Writes the pair as x:y, so (3, 7) shows 3:7.
        coordinateLabel.setText(x + ":" + y);
    }

    public void setCoordinateEnabled(boolean enabled) 
    {
        // Only the label is hidden; its bordered panel stays in the status bar.
        coordinateLabel.setVisible(enabled);
    }

    public MainTree getMainTree() 
    {
        return mainTree;
    }

    public JPanel getStatusBar() 
    {
        return statusPane;
    }

    public JSplitPane getMainSplitPane() 
    {
        return mainSplitPane;
    }

    public JScrollPane getTreeScrollPane() 
    {
        return treeScrollPane;
    }

    public MainTabbedPane getMainTabbedPane() 
    {
        return mainTabbedPane;
    }

    public ActionHandle getActionHandle() 
    {
        return actionHandle;
    }
}
