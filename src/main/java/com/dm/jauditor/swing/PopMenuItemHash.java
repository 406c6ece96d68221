package com.dm.jauditor.swing;

import java.util.Collection;
import java.util.LinkedHashMap;

public class PopMenuItemHash
{
  /**
   * Insertion order here is the popup menu order. 40 is a starting capacity, not a limit, and
   * re-putting a key keeps its slot.
   */
  private static LinkedHashMap hash = new LinkedHashMap(40);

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
