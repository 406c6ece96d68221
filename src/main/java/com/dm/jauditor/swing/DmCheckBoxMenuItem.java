/*
 * Builds check-box menu items that start checked, forward clicks to a shared ActionHandle, and
 * optionally register in MenuItemHash under their label text.
 */
package com.dm.jauditor.swing;

import com.dm.jauditor.action.handle.ActionHandle;

import javax.swing.JCheckBoxMenuItem;

public class DmCheckBoxMenuItem extends JCheckBoxMenuItem
{
  public DmCheckBoxMenuItem(ActionHandle actionHandle, String actionName, boolean addToHash)
  {
    this.addActionListener(actionHandle);
    this.setActionCommand(actionName);
    this.setState(true);
    this.setText(actionName);
    if(addToHash)
      MenuItemHash.put(actionName, this);
  }

  /**
   * Listeners see action as the command, while the label and the MenuItemHash key come from
   * actionName.
   */
  public DmCheckBoxMenuItem(ActionHandle actionHandle, String action, String actionName, boolean addToHash)
  {
    this.addActionListener(actionHandle);
    this.setActionCommand(action);
    this.setState(true);
    this.setText(actionName);
    if(addToHash)
      MenuItemHash.put(actionName, this);
  }
}
