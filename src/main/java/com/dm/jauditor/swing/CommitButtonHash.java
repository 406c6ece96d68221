/*
 * Keeps a static, process-wide HashMap from action name to component. A put with an existing name
 * replaces the old entry, and the getters return live key and value views in hash order, not
 * insertion order.
 */
package com.dm.jauditor.swing;

import java.util.Collection;
import java.util.HashMap;

public class CommitButtonHash
{
  private static HashMap hash = new HashMap(3);

  public CommitButtonHash()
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

  public static Collection getButtons()
  {
    return hash.values();
  }
}
