package com.dm.jauditor.table;

import com.dm.jauditor.Constant;
import com.dm.jauditor.MainFrame;
import com.dm.jauditor.action.BasicAction;
import com.dm.jauditor.object.SimpleNode;
import com.dm.jauditor.tree.MainTree;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

import javax.swing.Action;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.TableModel;

/**
 * A table in a node's pane whose rows stand for that node's children. A right click on bound rows
 * puts their nodes into the folder node's selectSubNode and shows the folder node's actions in
 * panel mode.
 */
public class ObjectsTable extends JTable {
    // row -> the SimpleNode of that row
    private Hashtable types = new Hashtable();

    public ObjectsTable(TableModel model) {
        super(model);
        addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent e) {
                if (SwingUtilities.isRightMouseButton(e)) {
                    showPopup(e);
                }
            }
        });
    }

    public void setType(int row, SimpleNode node) {
        types.put(Integer.valueOf(row), node);
    }

    public SimpleNode getType(int row) {
        return (SimpleNode) types.get(Integer.valueOf(row));
    }

    private void showPopup(MouseEvent e) {
        int row = rowAtPoint(e.getPoint());
        if (row == -1 || getType(row) == null) {
            return;
        }
        if (!isRowSelected(row)) {
            setRowSelectionInterval(row, row);
        }

        // The pane holding this table belongs to the current tree node.
        MainTree mainTree = MainFrame.getInstance().getMainTree();
        SimpleNode folder = (SimpleNode) mainTree.getCurrentObject();

        int[] rows = getSelectedRows();
        folder.selectSubNode.clear();
        for (int i = 0; i < rows.length; i++) {
            if (getType(rows[i]) != null) {
                folder.selectSubNode.add(getType(rows[i]));
            }
        }

        Constant.POPMENU_SHOW = Constant.POPMENU_SHOW_PANEL;
        Constant.POPMENU_SELECT = folder.selectSubNode.size() > 1 ? Constant.POPMENU_SELECTMULTI
                : Constant.POPMENU_SELECTSINGLE;

        List list = folder.getActions();
        if (list.size() == 0) {
            return;
        }
        JPopupMenu popmenu = new JPopupMenu();
        for (Iterator iter = list.iterator(); iter.hasNext();) {
            Action item = (Action) iter.next();
            item.putValue(BasicAction.TREE_NODE, mainTree.getCurrentNode());
            item.putValue(BasicAction.TREE_OBJECT, folder);
            popmenu.add(item);
        }
        popmenu.show(this, e.getX(), e.getY());
    }
}
