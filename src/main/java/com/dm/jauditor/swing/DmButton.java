/*
 * Builds toolbar buttons that send their action command to a shared ActionHandle and use a fixed
 * preferred size. Two flags choose which static registry the button joins, keyed by the name also
 * used as its tooltip. The tree-node flag wins when both are true, and a button registered there
 * starts hidden and stays hidden until setVisible(true) is called on it.
 */
package com.dm.jauditor.swing;

import com.dm.jauditor.Constant;
import com.dm.jauditor.action.handle.ActionHandle;

import javax.swing.Icon;
import javax.swing.JButton;

public class DmButton  extends JButton
{
  public DmButton()
  {
  }

  public DmButton(ActionHandle actionHandle, String actionName, boolean addToTreeNodeHash, boolean addToSQLHash)
  {
    this.addActionListener(actionHandle);
    this.setActionCommand(actionName);
    this.setToolTipText(actionName);
    this.setPreferredSize(Constant.TOOLBAR_BUTTON_SIZE);
    if(addToTreeNodeHash)
    {
      // Hidden before registering, so SwingFactory can add every registered button to the toolbar
      // while they remain invisible.
      this.setVisible(false);
      TreeNodeButtonHash.put(actionName, this);
    }
    else if(addToSQLHash)
      SQLButtonHash.put(actionName, this);
  }

  public DmButton(ActionHandle actionHandle, String actionName, Icon icon, boolean addToTreeNodeHash, boolean addToSQLHash)
  {
    this.addActionListener(actionHandle);
    this.setActionCommand(actionName);
    this.setIcon(icon);
    this.setToolTipText(actionName);
    this.setPreferredSize(Constant.TOOLBAR_BUTTON_SIZE);
    if(addToTreeNodeHash)
    {
      this.setVisible(false);
      TreeNodeButtonHash.put(actionName, this);
    }
    else if(addToSQLHash)
      SQLButtonHash.put(actionName, this);
  }

  /**
   * Command and key are split here: listeners receive action, while the tooltip and the registry
   * key come from actionName.
   */
  public DmButton(ActionHandle actionHandle, String action, String actionName, Icon icon, boolean addToTreeNodeHash, boolean addToSQLHash)
  {
    this.addActionListener(actionHandle);
    this.setActionCommand(action);
    this.setIcon(icon);
    this.setToolTipText(actionName);
    this.setPreferredSize(Constant.TOOLBAR_BUTTON_SIZE);
	if(addToTreeNodeHash)
	{
	  this.setVisible(false);
	  TreeNodeButtonHash.put(actionName, this);
	}
	else if(addToSQLHash)
	  SQLButtonHash.put(actionName, this);
  }
}
