package com.dm.jauditor.swing;

import java.util.Collection;
import java.util.LinkedHashMap;

public class MenuItemHash
{
  /**
   * Kept in insertion order. The count is only the starting capacity, not a limit.
   */
  private static LinkedHashMap hash = new LinkedHashMap(SwingFactory.MENUITEM_COUNT);

  public MenuItemHash()
  {
  }

  public static void put(Object actionName, Object menuItem)
  {
    hash.put(actionName, menuItem);
  }

  public static Object get(Object actionName)
  {
    return hash.get(actionName);
  }

  public static Collection getActionNames()
  {
    return hash.keySet();
  }

  public static Collection getMenuItems()
  {
    return hash.values();
  }
}
