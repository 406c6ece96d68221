/*
 * Tree node listing the tables of one schema. Its constructor stores the database, catalog, schema
 * and user IDs, reads the identifier quote string from the JmDatabase, and attaches TablesActions.
 * getSubNodes hands this node to DBUtil.getTables and returns subNodes. The content pane shows one
 * numbered row per child Table, registers the ObjectsTable with this node and maps each row to its
 * Table. It also adds a key listener that sends Ctrl+N and Delete to the selected table's own
 * TableActions.
 */
package com.dm.jauditor.object;

import com.dm.JmDatabase;
import com.dm.jauditor.Constant;
import com.dm.jauditor.table.ObjectsTable;
import com.dm.jauditor.table.ReadOnlyTableModel;
import com.dm.jauditor.util.DBUtil;

import java.awt.BorderLayout;
import java.awt.SystemColor;
import java.awt.event.InputEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * 数据库中显示表列表的节点类
 *
 */
public class Tables extends SimpleNode {
    private ResourceBundle res = Constant.res;
    private String catalogName, schemaName; // 目录名，模式名
    private int dbID, schemaID, userID; // 数据库ID，模式ID，用户ID
    private StringBuffer tableConstraints = new StringBuffer(); // 表约束
    private ArrayList columns = new ArrayList(); // 列集
    private boolean priKeyCluster = false; // 主键索引是否是簇
    private String identifierQuoteString; // 标识符引号字符串
    private ArrayList priKeys = new ArrayList(); // 主键列集
    // 操作类型
    public static final String ACTIONTYPE = "actionType";
    public static final String CATALOGNAME = "catalogName"; // 目录名
    public static final String SCHEMANAME = "schemaName"; // 模式名
    public static final String TABLENAME = "tableName"; // 表名
    public static final String ALLCOLUMNSTRING = "allColumnString"; // 列的格式化说明
    // 表的主键约束
    public static final String PRIMARYKEY = "primaryKey";
    public static final String TABLECONSTRAINTS = "tableConstraints";
    public static final String UNIQUES = "uniques"; // 唯一键约束
    public static final String INITCLUSTERSIZE = "initClusterSize";
    public static final String ALLOCCLUSTERSIZE = "allocClusterSize";
    public static final String MINRESERVECLUSTERSIZE = "minReserveClusterSize";
    public static final String DATABASENAME = "databaseName"; // 数据库名
    // 标识符引号字符串
    public static final String IDENTIFIERQUOTESTRING = "identifierQuoteString";

    /**
     * 构造函数
     */
    public Tables() {
    }

    /**
     * 构造函数
     *
     * @param jmDb        JmDatabase
     * @param catalogName String
     * @param schemaName  String
     */
    public Tables(JmDatabase jmDb, int dbID, String catalogName, int schemaID, String schemaName, int userID) {
        // The quote string is read first, so a null jmDb fails here before any field is set.
        this.identifierQuoteString = jmDb.getIdentifierQuoteString();
        this.actionFactory = new TablesActions(this);

        this.jmDb = jmDb;
        this.dbID = dbID;
        this.catalogName = catalogName;
        this.schemaID = schemaID;
        this.schemaName = schemaName;
        this.userID = userID;
        this.subNodes = new ArrayList();
    }

    /**
     * 获取数据库结点ID
     *
     * @return int
     */
    public int getDBId() {
        return this.dbID;
    }

    /**
     * 获取目录
     *
     * @return String
     */
    public String getCatalog() {
        return this.catalogName;
    }

    /**
     * 获取模式名
     *
     * @return String
     */
    public String getSchema() {
        return schemaName;
    }

    public int getNodeType() {
        return TreeNodeType.TABLES;
    }

    /**
     * The returned list is whatever getTables left in subNodes, which the constructor creates
     * empty.
     */
    protected ArrayList getSubNodes() throws SQLException {
        DBUtil.getTables(jmDb, catalogName, schemaName, schemaID, this);
        return subNodes;
    }

    /**
     * 获取结点名称
     *
     * @return String
     */
    public String toString() {
        return res.getString("message.table.text");
    }

    public JPanel getContentPane(int idx) {
        if (idx != 0) {
            return null;
        } else {
            Vector row = null;
            JPanel pane = new JPanel();
            pane.setName(res.getString("Common.property"));
            pane.setLayout(new BorderLayout());

            Vector tableData = new Vector();
            // Children come from getSubNodes2 and are cast to Table, so the list is expected to
            // hold only Table nodes.
            ArrayList children = getSubNodes2();

            int i;
            Table r;
            for (i = 0; i < children.size(); ++i) {
                row = new Vector();
                r = (Table) children.get(i);
                // Columns per row are number i+1, schema, table name, table ID boxed as Integer,
                // and remarks; for example, the third child gets number 3.
                row.add(String.valueOf(i + 1));
                row.add(r.getTableSchema());
                row.add(r.getTableName());
                row.add(new Integer(r.getTableID()));
                row.add(r.getRemarks());
                tableData.add(row);
            }
            Vector columnNames = new Vector();
            columnNames.add(res.getString("Common.number"));
            columnNames.add(res.getString("string.schem.name"));
            columnNames.add(res.getString("message.table.name"));
            columnNames.add(res.getString("message.table.id"));
            // Header labels follow the row order above; the fifth column, which holds remarks,
            // uses the Common.property key.
            columnNames.add(res.getString("Common.property"));

            ReadOnlyTableModel model = new ReadOnlyTableModel();
            model.setDataVector(tableData, columnNames);

            ObjectsTable table = new ObjectsTable(model);
            // Storing the table on the node lets the key listener below reach it through
            // GetObjectsTable.
            this.SetObjectsTable(table);
            table.setBackground(SystemColor.control);

            // setType links row i to child i, which the key handler uses to turn a selected row
            // back into its Table.
            for (i = 0; i < children.size(); ++i) {
                r = (Table) children.get(i);
                table.setType(i, r);
            }

            JScrollPane scrollPane = new JScrollPane(table);
            pane.add(scrollPane, BorderLayout.CENTER);

            table.addKeyListener(new KeyAdapter() {

                public void keyPressed(KeyEvent e) {
                    // Shares the ACTION_IS_RUNNNING guard with the tree listeners, so presses that
                    // arrive during a running action are dropped.
                    if (Constant.ACTION_IS_RUNNNING)
                        return;
                    Constant.ACTION_IS_RUNNNING = true;
                    if (e.getKeyCode() == KeyEvent.VK_N && e.getModifiersEx() == InputEvent.CTRL_DOWN_MASK) {
                        int[] row = Tables.this.GetObjectsTable().getSelectedRows();
                        // Exactly one selected row is required. With zero or several rows the
                        // guard is cleared and nothing happens; for example, selecting rows 2 and
                        // 5 and then pressing Ctrl+N does nothing.
                        if (row.length != 1) {
                            Constant.ACTION_IS_RUNNNING = false;
                            return;
                        }

                        // getType returns the Table stored for that row, and that table's
                        // TableActions performs the command.
                        Table t = (Table) Tables.this.GetObjectsTable().getType(row[0]);

                        ((TableActions) t.actionFactory).createAudit();
                        e.consume();
                    } else if (e.getKeyCode() == KeyEvent.VK_DELETE) {
                        int[] row = Tables.this.GetObjectsTable().getSelectedRows();
                        if (row.length != 1) {
                            Constant.ACTION_IS_RUNNNING = false;
                            return;
                        }
                        Table t = (Table) Tables.this.GetObjectsTable().getType(row[0]);
                        ((TableActions) t.actionFactory).cancelAudit();
                        e.consume();
                    }
                    // The flag is reset after either branch and after unmatched keys, so other
                    // keys leave it false.
                    Constant.ACTION_IS_RUNNNING = false;
                }
            });
            return pane;
        }
    }

}
