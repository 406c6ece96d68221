package com.dm.jauditor.swing;

import java.util.Collection;
import java.util.LinkedHashMap;

public class PopMenuItemHash
{
  /**
   * Insertion order here is the popup menu order. The count is a starting capacity, not a limit, and
   * re-putting a key keeps its slot.
   */
  private static LinkedHashMap hash = new LinkedHashMap(SwingFactory.POP_MENUITEM_COUNT);

  public PopMenuItemHash()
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
