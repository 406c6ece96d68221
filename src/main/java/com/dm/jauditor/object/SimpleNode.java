package com.dm.jauditor.object;

import com.dm.JmDatabase;
import com.dm.jauditor.Constant;
import com.dm.jauditor.table.ObjectsTable;
import com.dm.jauditor.util.ExceptionTracer;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.JPanel;

/**
 * Base of the tree nodes. Children load lazily through getSubNodes() and stay cached until
 * refresh().
 */
public abstract class SimpleNode   {

	/**
	 * Set once getChildren() loads; reset by refresh() or by a failed load.
	 */
	protected boolean isNodeExpanded = false;

	// Identifies whether the node needs to be refreshed.
	protected boolean needRefresh    = true;

	// Identifies whether the node needs to be deleted.
	public boolean deleteFlag       = false;

	// Saves the selected subnodes.
	public Vector selectSubNode = new Vector();

	/**
	 * Null until a subclass or a load sets it; addChild, GetIndex and the other child methods
	 * assume it is not null.
	 */
	protected ArrayList subNodes  = null;

	protected SimpleNode parent = null;

	protected JmDatabase jmDb;
	public JmDatabase getJmDatabase() {
		return jmDb;
	}
	public void setJmDatabase(JmDatabase jmDb) {
		this.jmDb = jmDb;
	}

	private ResourceBundle res = Constant.res ;

	private ObjectsTable table = null;

	/**
	 * The ActionFactory of the tree node.
	 */
	protected ActionFactory actionFactory;

	/**
	 * Gets the parent node.
	 *
	 * @return Parent node.
	 */
	public SimpleNode getParent() {
		// A missing parent throws instead of returning null.
		if (parent != null) {
			return parent;
		} else {
			throw new UnsupportedOperationException(res.getString("error.newPane.unfulfilment"));
		}
	}

	/**
	 * Sets the parent node of the subnode.
	 */
	public void setParent( SimpleNode parent ) {
		this.parent = parent ;
	}

	/**
	 * Adds a subnode.
	 *
	 * @param node Subnode.
	 */
	public final void addChild(SimpleNode node) {
		subNodes.add( node ) ;
		// The parent link is set here; removeChild leaves the removed node's parent link as it
		// was.
		node.setParent( this ) ;

	}

	/**
	 * Inserts a subnode into the specified position.
	 *
	 * @param node Subnode.
	 * @param index The insert position.
	 */
	public final void insertChildAt(SimpleNode node, int index) {
		subNodes.add(index, node);
		node.setParent(this);
	}

	/**
	 * Deletes a subnode.
	 *
	 * @param node Subnode.
	 */
	public final void removeChild(SimpleNode node) {
		subNodes.remove( node ) ;
	}

	/**
	 * Deletes a subnode with a specified index.
	 *
	 * @param index The index of the subnode.
	 */
	public final void removeChild(int index) {
		subNodes.remove( index ) ;
	}

	public final int GetIndex(SimpleNode node) {
		// Returns -1 when the node is not a child; matching uses equals().
		return subNodes.indexOf( node ) ;
	}

	public final SimpleNode GetNode(int index) {
		return (SimpleNode)subNodes.get( index ) ;
	}

	public final int GetChildCount() {
		return subNodes.size() ;
	}


	/**
	 * Checks if the node needs to be refreshed, only can be called during expansion operation.
	 *
	 * @return If the node is refreshed, returns true, otherwise returns false.
	 */
	public boolean needRefresh() {
		return needRefresh;
	}

	/**
	 * Gets all the subnodes. If the node has been expanded, the next calling will directly return the saved subnodes
	 * unless calls the refresh() method.
	 *
	 * @return An ArrayList of subnodes, or null if loading the subnodes fails.
	 */
	public final ArrayList getChildren() {

		if ( !isNodeExpanded ) {
			// Set before loading; a failure resets it so the node counts as unexpanded.
			isNodeExpanded = true;
			try {
				if (needRefresh) {
					needRefresh = false;
					subNodes = getSubNodes();
				}
			} catch (Exception ex) {
				ExceptionTracer.traceException(ex, getClass().getName());
				if (subNodes == null) {
					subNodes = new ArrayList();
				}

				// On failure the cached list is emptied, the node is marked for reloading and the
				// caller receives null.
				subNodes.clear();
				isNodeExpanded = false;
				needRefresh = true;
				return null;
			}
		}

		return subNodes;
	}

	/**
	 * Gets the collection object of the subnode. Derived classes can achieve this function.
	 *
	 * @return The collection of subobject. This collection can be ArrayList or Vector.
	 */
	protected abstract ArrayList getSubNodes() throws SQLException;

	/**
	 * Gets the collection object of the subnode without marking the node as expanded.
	 *
	 * @return The collection (ArrayList) of subobject.
	 */
	public ArrayList getSubNodes2() {

		if ( needRefresh ) {
			try {
				needRefresh = false;
				// Unlike getChildren(), a failure restores needRefresh so the next call retries,
				// and the result is an empty list, never null.
				subNodes = getSubNodes();
			} catch (Exception ex) {
				ExceptionTracer.traceException( ex, getClass().getName() );
				if (subNodes == null) {
					subNodes = new ArrayList();
				}
				subNodes.clear();
				needRefresh = true;
            }
		}

		return subNodes;
	}

	/**
	 * Gets the type of the node.
	 *
	 * @return The type of the node.
	 */
	public abstract int getNodeType();

	/**
	 * Gets the panes of the node.
	 *
	 * @return A list of JPanel objects.
	 */
	public List getContentPane() {
		// By default only pane 0 is requested.
		int[] idxes = new int[] {0};
		return getContentPane( idxes );
        
	}

	public List getContentPane( int[] idxes ) {
		List paneList = new ArrayList();

		for ( int i=0; i<idxes.length; i++ ) {
			JPanel pane = getContentPane( idxes[i] );

			// Indexes without a pane are skipped, so the list may be empty.
			if ( pane != null ) {
				paneList.add( pane );
			}
		}

		return paneList;
	}

	/**
	 * Gets the pane with the specified index.
	 *
	 * @param idx The index of the pane.
	 * @return Always null in the base class.
	 */
	protected JPanel getContentPane( int idx) {
		if ( idx != 0 ) {
			return null;
		}

		return null;
	}

	/**
	 * Gets all the Actions.
	 *
	 * @return A list of Actions.
	 */
	public List getActions() {
		return getActionFactory().getActions(this);
	}


	/**
	 * Identifies whether the tree node has been expanded by a user.
	 *
	 * @return Returns true, if the tree node has been expanded by a user, otherwise returns false.
	 */
	public boolean isNodeExpanded() {
		return isNodeExpanded;
	}

	/**
	 * Refreshes the node.
	 */
	public void refresh() {
		isNodeExpanded = false ;
		// Clears all the subnodes.
		if ( subNodes != null ) {
			subNodes.clear();
			needRefresh = true;
		}
	}

	public abstract String toString() ;


	public SimpleNode getSomeObject( SimpleNode object, int type ) {

		// The walk reads the parent field, so a walk with no match ends with null after the root.
		while( object != null ) {
			if ( object.getNodeType() == type ) {
				return object;
			}
			object = object.parent;
		}
		return null;
	}

	public ActionFactory getActionFactory() {
		// Falls back lazily to a plain ActionFactory.
		if(actionFactory == null ) {
			actionFactory = new ActionFactory();
		}
		return actionFactory;
	}

	public void SetObjectsTable( ObjectsTable ObjTable ){
		table = ObjTable;
	}
	public ObjectsTable GetObjectsTable(){
		return table;
	}
}
