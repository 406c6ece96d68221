/*
 * Builds plain menu items wired to a shared ActionHandle, with the label doubling as the registry
 * key. addToHash puts the item in MenuItemHash; otherwise addToPopHash puts it in PopMenuItemHash,
 * which SwingFactory walks in insertion order to fill the popup menu.
 */
package com.dm.jauditor.swing;

import com.dm.jauditor.action.handle.ActionHandle;

import javax.swing.Icon;
import javax.swing.JMenuItem;

public class DmMenuItem  extends JMenuItem
{
  public DmMenuItem(ActionHandle actionHandle, String actionName, boolean addToHash, boolean addToPopHash)
  {
    this.addActionListener(actionHandle);
    this.setActionCommand(actionName);
    this.setText(actionName);
    // The registries are exclusive: with both flags true, only MenuItemHash gets the item.
    if(addToHash)
      MenuItemHash.put(actionName, this);
    else if(addToPopHash)
      PopMenuItemHash.put(actionName, this);
  }

  public DmMenuItem(ActionHandle actionHandle, String actionName, Icon icon, boolean addToHash, boolean addToPopHash)
  {
    this.addActionListener(actionHandle);
    this.setActionCommand(actionName);
    this.setIcon(icon);
    this.setText(actionName);
    if(addToHash)
      MenuItemHash.put(actionName, this);
    else if(addToPopHash)
      PopMenuItemHash.put(actionName, this);
  }

  /**
   * action goes to listeners, while actionName is only the label and key, so two items sharing a
   * label but not a command overwrite each other in a registry.
   */
  public DmMenuItem(ActionHandle actionHandle, String action, String actionName, Icon icon, boolean addToHash, boolean addToPopHash)
  {
    this.addActionListener(actionHandle);
    this.setActionCommand(action);
    this.setIcon(icon);
    this.setText(actionName);
    if(addToHash)
      MenuItemHash.put(actionName, this);
    else if(addToPopHash)
      PopMenuItemHash.put(actionName, this);
  }
}
