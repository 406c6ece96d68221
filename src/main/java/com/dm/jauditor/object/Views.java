/*
 * Views groups the views of one schema in the tree. getSubNodes asks DBUtil.getViews to load the
 * children into subNodes. getContentPane lists them in a read-only table with number, schema,
 * name, id and system/user type columns. Its key handler maps Ctrl+N and Delete on a single
 * selected row to that View's ViewActions. getCreateViewText assembles CREATE VIEW text from a
 * Properties map.
 */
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

public class Views extends SimpleNode {
	private ResourceBundle res = Constant.res;	
	private String catalogName;
	private String schemaName;
    private int dbID;
    private int schemaID;
    private int userID;
    
	public Views(JmDatabase jmDb,int dbID, String dbName,int schemaID,String schemaName,int userID) {
		this.actionFactory = new ViewsActions(this);
        this.jmDb = jmDb;
        this.dbID = dbID;
        this.catalogName = dbName;
        this.schemaID = schemaID;
        this.schemaName = schemaName;
        this.userID = userID;
        this.subNodes = new ArrayList();
	}
    public int getDBId() {
		return this.dbID;
	}
	public String getCatalog() {
		return this.catalogName;
	}
	public String getSchema() {
		return this.schemaName;
	}
	public int getNodeType() {
		return TreeNodeType.VIEWS;
	}
    public boolean isNodeExpanded() {
        return this.isNodeExpanded;
    }
    @Override
    protected ArrayList getSubNodes() throws SQLException {
       // DBUtil.getViews runs on every call and receives both the schema name and the schema id
       // together with this node.
       DBUtil.getViews(jmDb, catalogName,schemaName, schemaID,this);
        return this.subNodes;
    }

    public String toString() {
        return this.res.getString("message.view.text");
    }

    public JPanel getContentPane(int idx)
    {
        if(idx != 0)
            return null;
        View view = null;
        JPanel panel = new JPanel();
        panel.setName(res.getString("Common.property"));
        panel.setLayout(new BorderLayout());

        Vector tableData = new Vector();
        ArrayList viewList=getSubNodes2();
        for(int i = 0; i < viewList.size(); i++)
        {
            Vector record = new Vector();
            view = (View)viewList.get(i);
            
            // The number column is the position plus one, so the first view shows as 1.
            record.add(String.valueOf(i + 1));
            record.add(view.getViewSchema());
            record.add(view.getViewName());
            // The ID column holds an Integer, while the other columns hold strings.
            record.add(new Integer(view.getViewID()));
      	    record.add(view.viewTypeString());
      	    tableData.add(record);
        }
    
        
        Vector colName = new Vector();
        colName.add(res.getString("Common.number"));
        colName.add(res.getString("string.schema.view"));
        colName.add(res.getString("string.view.name"));
        colName.add("ID");
		colName.add(res.getString("Common.property"));		

        ReadOnlyTableModel model = new ReadOnlyTableModel();
        model.setDataVector(tableData, colName);
        
        ObjectsTable table = new ObjectsTable(model);
        this.SetObjectsTable(table);
        table.setBackground(SystemColor.control);
        // Rows are bound to their View objects in the same order as the data loop, so getType(row)
        // returns the view shown in that row.
        for(int i = 0; i < viewList.size(); i++)
        {
        	view = (View)viewList.get(i);
            table.setType(i, view);
         }		
        JScrollPane scrollpane = new JScrollPane(table);
        panel.add(scrollpane, BorderLayout.CENTER);
                			        
        table.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				// The keypress is dropped while another handler holds the shared flag; otherwise
				// the flag is claimed before any work.
				if (Constant.ACTION_IS_RUNNNING) {
					return;
				} else
					Constant.ACTION_IS_RUNNNING = true;
				if (e.getKeyCode() == KeyEvent.VK_N
						&& e.getModifiersEx() == KeyEvent.CTRL_DOWN_MASK) {
					int[] row = GetObjectsTable().getSelectedRows();
					// Exactly one selected row is required for Ctrl+N (create audit); the flag is
					// released before the early return.
					if (row.length != 1) {
						Constant.ACTION_IS_RUNNNING = false;
						return;
					}
					View t = (View) GetObjectsTable().getType(row[0]);
					((ViewActions) t.actionFactory).createAudit();					
					e.consume();
				} else if (e.getKeyCode() == KeyEvent.VK_DELETE) {
						int[] row = GetObjectsTable().getSelectedRows();
						// Delete cancels the audit of the single selected view under the same
						// one-row rule.
						if (row.length != 1) {
							Constant.ACTION_IS_RUNNNING = false;
							return;
						}
						View t = (View) GetObjectsTable().getType(row[0]);
						((ViewActions) t.actionFactory).cancelAudit();						
						e.consume();

				}
				// The flag is released after every key, including unmatched ones.
				Constant.ACTION_IS_RUNNNING = false;
			}
		});
        
        return panel;
    }

    public String getCreateViewText(Properties p) {
    	String catalog   = p.getProperty("catalog");
       	String schema    = p.getProperty("schema");
       	String view      = p.getProperty("view");
      	String searchText = p.getProperty("search");
    	p.getProperty("actionType");
    	
    	p.getProperty("acrionType");
    	
    	StringBuffer sqlString = new StringBuffer();
    	sqlString.append("CREATE VIEW ");
    	
    	sqlString.append("\"");
    	// The schema takes precedence as the qualifier; the catalog is used only when there is no
    	// schema. Both null gives just "V".
    	if (schema !=null) {
    		sqlString.append(schema).append("\"").append(".").append("\"");		
    	}else if (catalog !=null) {
    		sqlString.append(catalog).append("\"").append(".").append("\"");
    	}
         sqlString.append(view).append("\"").append("\n");
         // Example: schema S, view V and search SELECT 1 give CREATE VIEW "S"."V", a newline, then
         // SELECT 1. The search text is appended unchanged.
         sqlString.append(searchText);
    	
      	return sqlString.toString();
    }

}
