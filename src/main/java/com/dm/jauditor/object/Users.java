/*
 * Users is a tree node that groups the users of one database, and roleID selects which listing it
 * shows: plain database users when it is zero, audit-side users otherwise. toString picks the
 * matching resource label. getSubNodes asks DBUtil to load the children. getContentPane turns the
 * loaded children into a numbered read-only table whose key handler forwards shortcuts to the
 * selected User's UserActions. Three builder methods turn a Properties map into CREATE USER and
 * ALTER LOGIN statements. The key handler shares the global Constant.ACTION_IS_RUNNNING flag with
 * other listeners, so a keypress is ignored while another handler holds it.
 */
package com.dm.jauditor.object;

import com.dm.JmDatabase;
import com.dm.jauditor.Constant;
import com.dm.jauditor.action.BasicAction;
import com.dm.jauditor.table.ObjectsTable;
import com.dm.jauditor.table.ReadOnlyTableModel;
import com.dm.jauditor.util.DBUtil;
import com.dm.jauditor.util.StringUtil;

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

public class Users extends SimpleNode {
	ResourceBundle res = Constant.res;	
	private SimpleNode parent;
    private String catalogName;
    private int dbID=0;
    /**
     * Zero selects the database-user listing and the "user" label; any other value selects the
     * audit listing and the "auditor" label.
     */
    private int roleID=0;
    
	public Users(JmDatabase jmDb, SimpleNode parent, int dbID, String dbName,int roleID) {
		this.actionFactory = new UsersActions(this);
        this.jmDb = jmDb;
        this.parent = parent;
        this.dbID = dbID;
        this.catalogName = dbName;
        this.roleID = roleID;
        this.subNodes = new ArrayList();
	}
	public SimpleNode getParent() {
		return this.parent;
	}
	public String getCatalog() {
		return this.catalogName;
	}

	public int getNodeType() {
		return TreeNodeType.USERS;
	}
    public boolean isNodeExpanded() {
        return this.isNodeExpanded;
    }
	
    @Override
    protected ArrayList getSubNodes() throws SQLException {
        // DBUtil receives this node, and the method returns whatever subNodes holds afterwards;
        // both branches pass false as the last argument.
        if (roleID==0) DBUtil.getUsersOfDatabase(jmDb, dbID,catalogName ,this,false);
        else DBUtil.getUsersOfAudit(jmDb, dbID,catalogName ,this,false);
        return this.subNodes;
    }
    public String toString() {
		// The tree node's text is also compared against "message.auditor.text" by the key handlers
		// and by UsersActions, so this label decides which action set is offered.
		if (roleID==0) return res.getString("message.user.text");
	    else return res.getString("message.auditor.text");
	}
    public JPanel getContentPane(int idx)
    {
        // Only tab index 0 has content; any other index yields no panel.
        if(idx != 0)
            return null;
        User user = null;
        JPanel panel = new JPanel();
        panel.setName(res.getString("Common.property"));
        panel.setLayout(new BorderLayout());

        Vector tableData = new Vector();
        ArrayList userList=getSubNodes2();
        for(int i = 0; i < userList.size(); i++)
        {
            Vector record = new Vector();
            user = (User)userList.get(i);
            
            // The number column is the list position plus one, so the third user in the list shows
            // as 3.
            record.add(String.valueOf(i + 1));
            record.add(user.toString());
            record.add(user.getLoginName());
            tableData.add(record);
        }
    
        
        Vector colName = new Vector();
            colName.add(res.getString("Common.number"));
            colName.add(res.getString("CheckBox.name.user"));    
            colName.add(res.getString("message.login.name"));

        ReadOnlyTableModel model = new ReadOnlyTableModel();
        model.setDataVector(tableData, colName);
        
        ObjectsTable table = new ObjectsTable(model);
        this.SetObjectsTable(table);
        table.setBackground(SystemColor.control);
        // This loop walks userList in the same order as the row loop, so row i maps back to its
        // User through getType(i).
        for(int i = 0; i < userList.size(); i++)
        {
        	user = (User)userList.get(i);
            table.setType(i, user);
         }		
        JScrollPane scrollpane = new JScrollPane(table);
        panel.add(scrollpane, BorderLayout.CENTER);
                			        
        table.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				SimpleNode curNode = (SimpleNode) BasicAction.mainFrame
						.getMainTree().getCurrentObject();
				// Re-entrancy guard: the keypress is dropped if another handler has the flag set,
				// and the flag is set before any work starts.
				if (Constant.ACTION_IS_RUNNNING) {
					return;
				} else
					Constant.ACTION_IS_RUNNNING = true;
				// The modifier test is an equality, so Ctrl+Shift+N does not match. On the
				// auditor-labelled node Ctrl+N creates a user; otherwise it creates an audit.
				if (e.getKeyCode() == KeyEvent.VK_N
						&& e.getModifiersEx() == KeyEvent.CTRL_DOWN_MASK) {
					int[] row = GetObjectsTable().getSelectedRows();
					// Exactly one selected row is required, and the flag is cleared before
					// returning so that later keypresses are not blocked.
					if (row.length != 1) {
						Constant.ACTION_IS_RUNNNING = false;
						return;
					}
					User u = (User) GetObjectsTable().getType(row[0]);
					if (curNode.toString().equals(
							res.getString("message.auditor.text"))) {
						((UserActions) u.actionFactory).createUser();						
					} else {
						((UserActions) u.actionFactory).createAudit();						
					}
					e.consume();
				} else if (e.getKeyCode() == KeyEvent.VK_DELETE) {
					int[] row = GetObjectsTable().getSelectedRows();
					if (row.length != 1) {
						Constant.ACTION_IS_RUNNNING = false;
						return;
					}
					User u = (User) GetObjectsTable().getType(row[0]);
					// Delete drops the user on the auditor-labelled node and cancels the audit
					// elsewhere.
					if (curNode.toString().equals(
							res.getString("message.auditor.text"))) {
						((UserActions) u.actionFactory).dropUser();						
					} else {
						((UserActions) u.actionFactory).cancelAudit();						
					}
					e.consume();
				} else if (e.getKeyCode() == KeyEvent.VK_P
						&& e.getModifiersEx() == KeyEvent.CTRL_DOWN_MASK) {
					int[] row = GetObjectsTable().getSelectedRows();
					if (row.length != 1) {
						Constant.ACTION_IS_RUNNNING = false;
						return;
					}
					User u = (User) GetObjectsTable().getType(row[0]);
					// Ctrl+P only manages a user on the auditor-labelled node; on the other label
					// it does nothing but still consumes the event.
					if (curNode.toString().equals(
							res.getString("message.auditor.text"))) {
						((UserActions) u.actionFactory).manageUser();						
					} 	
					e.consume();
				}
				// The flag is cleared after every key, including keys that matched no branch.
				Constant.ACTION_IS_RUNNNING = false;
			}
		});
        
        return panel;
    }
           
	/**
	 * Example: userName alice with an empty loginName gives CREATE USER "alice"; with loginName
	 * bob it gives CREATE USER "alice" RELATED BY "bob". loginName must not be null, because trim
	 * is called on it.
	 */
	public String getCreateUserSql(Properties p) {
		StringBuffer sb = new StringBuffer("CREATE USER \"");
		String userName = p.getProperty("userName");
		String loginName = p.getProperty("loginName");

		sb.append(StringUtil.escapeIdentifier(userName) + "\"");
        if (!loginName.trim().equals("")) 
		   sb.append(" RELATED BY \"" + StringUtil.escapeIdentifier(loginName) + "\"");
	    
		return sb.toString();
	}
	public String getAlterUserSql(Properties p) {
		String loginName = p.getProperty("loginName");
		String userName = p.getProperty("userName");
		String catalog  = p.getProperty("catalog");
		
		// Builds ALTER LOGIN "login" ADD USER "user" AT "catalog", passing each name through
		// StringUtil.escapeIdentifier.
		return (new String("ALTER LOGIN \""+StringUtil.escapeIdentifier(loginName)+"\" ADD USER \""+StringUtil.escapeIdentifier(userName)+"\" AT \""+StringUtil.escapeIdentifier(catalog)+"\"") );		
	}
	public String getDropUserSql(Properties p) {
		String loginName = p.getProperty("loginName");
		String userName = p.getProperty("userName");
		String oldUserName = p.getProperty("oldUserName");
		String catalog  = p.getProperty("catalog");
		// Without oldUserName the current userName is dropped. Example: oldUserName a and userName
		// b give ... DROP USER "a" AT ..., which removes the previous name.
		if (oldUserName==null) oldUserName = userName;
		return (new String("ALTER LOGIN \""+StringUtil.escapeIdentifier(loginName)+"\" DROP USER \""+StringUtil.escapeIdentifier(oldUserName)+"\" AT \""+StringUtil.escapeIdentifier(catalog)+"\"") );		
	}
	
}
