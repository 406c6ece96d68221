/*
 * Holds application-wide settings as static fields: a resource bundle for display text, paths and
 * separators read from system properties, screen and widget sizes, fonts and cursors, getTables
 * type filters, limits, routine names, ports, role and login identifiers, and a few mutable flags
 * shared by the GUI. Static initializers run in textual order when the class is first used, so
 * derived fields such as the driver directory or the bundle-backed default names depend on being
 * declared after their sources.
 */
package com.dm.jauditor;

import com.dm.jauditor.util.JAuditorUtil;

import dm.version;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Toolkit;
import java.io.File;
import java.util.ResourceBundle;

/**
 * Loading this class reads system properties, asks Toolkit for the screen size and loads the
 * resource bundle, so a missing bundle or key fails class initialization.
 */
public class Constant {
    /** 显示文字 */
    public final static ResourceBundle res = ResourceBundle.getBundle(
            "resource/ResJAuditor");

    /** JAuditor的版本号 */
    public final static String JAUDITOR_VERSION = version.getVersion();

    /** JAuditor获取到的JRE版本号 */
    public final static String JRE_VERSION = System.getProperty("java.runtime.version");
  
    /** DM的JDBC驱动类名 */
    public final static String DM_JDBC_DRIVER = "dm.jdbc.driver.DmDriver";

    /** DM的URL头 */
    public final static String DM_URL_PREFIX = "jdbc:dm://";

    /** DM数据字典的个数 */
    public final static int DICTIONARY_COUNT = 25;

    /** DM操作系统用户名的前缀 */
    public final static String OS_USER_PREFIX = "//";

    /** 是否为Windows系统 */
    public final static boolean IS_WINDOWS = (JAuditorUtil.getOS() ==
                                              JAuditorUtil.OS_WIN) ||
                                             (JAuditorUtil.getOS() ==
                                              JAuditorUtil.OS_WIN_XP);

    /** 路径分割符 */
    public final static String PATH_SEPARATOR = System.getProperty(
            "path.separator");

    /** 文件分割符 */
    public final static String FILE_SEPARATOR = System.getProperty(
            "file.separator");

    /** JAuditor的当前工作目录 */
    public final static String USER_DIR = JAuditorUtil.getUserDir();

    /** JAuditor的JDBC驱动目录 */
    public final static String JDBC_DRIVER_DIR = USER_DIR + FILE_SEPARATOR +
                                                 "lib" +
                                                 FILE_SEPARATOR +
                                                 "drivers";

    /** JAuditor的Agent工作目录 */
    public final static File AGENT_WORK_DIR = new File(USER_DIR + FILE_SEPARATOR +
            "lib" + FILE_SEPARATOR +
            "agent");

    /** 主界面的 Size */
    public final static Dimension MAIN_FRAME_SIZE = Toolkit.getDefaultToolkit().
            getScreenSize();

    /** 工具条按钮的尺寸 */
    public final static Dimension TOOLBAR_BUTTON_SIZE = new Dimension(20, 28);

    /** 字体 */
    public final static Font FONT = new Font(Font.DIALOG, Font.PLAIN, 12);

    /** 鼠标的普通形状 */
    public final static Cursor OLD_CURSOR = new Cursor(Cursor.DEFAULT_CURSOR);

    /** 鼠标的等待形状 */
    public final static Cursor WAIT_CURSOR = new Cursor(Cursor.WAIT_CURSOR);

    /** 长度为1的空串数组 */
    public final static String BLANK_COLUMN_IDENTIFIER1[] = {
            ""
    };

    /** 长度为2的空串数组 */
    public final static String BLANK_COLUMN_IDENTIFIER2[] = {
            "", ""
    };

    /** 表类型的getTables方法的参数 */
    public final static String TABLE_TYPE[] = {"TABLE"};

    /** 视图类型的getTables 方法的参数 */
    public final static String VIEW_TYPE[] = {"VIEW"};

    /** 表和视图类型的getTables 方法的参数 */
    public final static String TABLE_VIEW_TYPE[] = {
            "TABLE", "VIEW"
    };

    /** DM 默认数据库的名称 */
    public final static String DEFAULT_DATABASE = res.getString(
            "Constant.string.defaultDB");

    /** DM 默认Schema 的名称 */
    public final static String DEFAULT_SCHEMA = res.getString(
            "Constant.string.defaultSchema");

    /** 装载信息 */
    public final static String LOADING = res.getString("Constant.string.loading");

    /** 表排序器是否可用 */
    public final static boolean TABLE_SORTER_ENABLED = true;
    
    /**
     * Edition codes; versionType below is mutable and starts as enterpriseVersion, which is 1.
     */
    public final static int personalVersion = 0;
    public final static int enterpriseVersion = 1;
    public static int versionType = enterpriseVersion;
    
    /**
     * Mutable global flag that any class can toggle at run time.
     */
    public static boolean DEBUG=false;
    /**
     * Resolved once at class load from the user.dir property, so a working directory /opt/app
     * gives /opt/app/Connect.cfg where the separator is /.
     */
    public static final String CONFIG_FILE = System.getProperty("user.dir") + File.separator +"Connect.cfg";
    public static final String EMAIL_FORMAT = "^(\\w)+(\\.(\\w)*)?@(\\w)+\\.(com|net|org|edu|cn)(\\.(\\w)+)?$";
    
    public static final int ROW_HEIGHT = 40;
    
    public static final int MESSAGE_MAX_LENGTH = 1800;
 	
    public static final int DESCRIPTION_MAX_LENGTH = 512;
    
    public static final int NAME_MAX_LENGTH =128;
    
    public static final String INCR_BAK_STRING = "SYSTEM.SYSDBA.sf_bak_incr";
    public static final String FULL_BAK_STRING = "SYSTEM.SYSDBA.sf_bak_full";
    public static final String DB_ORGANIZE_STRING = "db_reorganize";
    public static final String UPDATE_STATISTIC_STRING = "update_statistic";
    public static final String CHECK_CONSISTENCY_STRING = "check_consistency";
	public static final String SET_BAK_DEV = "SYSTEM.SYSDBA.sf_set_bak_dev";
	public static final String GET_BAK_DEV = "SYSTEM.SYSDBA.sf_get_bak_dev";
	public static final String BAK_DEL = "SYSTEM.SYSDBA.sf_bak_del";
	
	public static final int JISQL = 0;
	public static final int JAUDITOR = 1;
	
	/**
	 * MainFrame.setCurrentJmDb compares getAuthentType() with PUBLIC and, on a match, puts
	 * OS_USER_PREFIX in front of the login user.
	 */
	public static final int PUBLIC = 0;
	public static final int PUBLIC_AUDIT = 1;

	public static final int DM_AUTHENT = 1;
	public static final int OS_AUTHENT = 2;

	/**
	 * Role identifiers forming one consecutive run from 0xC000000 to 0xC000005.
	 */
	public static final int SYS_ADMIN = 0xC000000;
	public static final int SYS_OPER = 0xC000001;
	public static final int SYS_AUDIT_ADMIN = 0xC000002;
	public static final int SYS_AUDIT_OPER = 0xC000003;
	public static final int SYS_POLICY_ADMIN = 0xC000004;
	public static final int SYS_POLICY_OPER = 0xC000005;

	/**
	 * The first three login identifiers are consecutive; DEFAULT_LOGINID is 0xBFFFFFF, set apart
	 * above them.
	 */
	public static final int SYSDBA_LOGINID = 0xB000000;
	public static final int SYSAUDITOR_LOGINID = 0xB000001;
	public static final int SYSSSO_LOGINID = 0xB000002;
	public static final int  DEFAULT_LOGINID = 0xBFFFFFF;
	
	/**
	 * POPMENU_SHOW and POPMENU_SELECT are mutable globals holding one of the constants declared
	 * after each; their initial 0 equals POPMENU_SHOW_TREE and POPMENU_SELECTSINGLE.
	 */
	public static int POPMENU_SHOW=0;
	public static final int POPMENU_SHOW_TREE = 0;
	public static final int POPMENU_SHOW_PANEL = 1;
	public static int POPMENU_SELECT=0;
	public static final int POPMENU_SELECTSINGLE = 0;
	public static final int POPMENU_SELECTMULTI = 1;
	
	public static final int SERVER_PORT = 12345;
	 
	public static final int AGENT_PORT = 4545; 
	
	/**
	 * Shared mutable flag that starts false; any class may set it.
	 */
	public static boolean ACTION_IS_RUNNNING = false;
}
