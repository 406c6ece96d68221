package com.dm.jauditor.swing;

import java.util.Collection;
import java.util.LinkedHashMap;

public class TreeNodeButtonHash
{
  /**
   * Insertion order becomes toolbar order. The count is only an initial capacity, and re-putting a key
   * replaces the button in its old slot.
   */
  private static LinkedHashMap hash = new LinkedHashMap(SwingFactory.TREE_NODE_BUTTON_COUNT);

  public TreeNodeButtonHash()
  {
  }

  public static void put(Object actionName, Object Button)
  {
    hash.put(actionName, Button);
  }

  public static Object get(Object actionName)
  {
    return hash.get(actionName);
  }

  public static Collection getActionNames()
  {
    return hash.keySet();
  }

  public static Collection getButtons()
  {
    return hash.values();
  }
}
