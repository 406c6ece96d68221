package com.dm.jauditor.swing;

import java.util.Collection;
import java.util.LinkedHashMap;

public class SQLButtonHash
{
  /**
   * Kept in insertion order. The count is only the initial capacity, so more buttons still fit.
   */
  private static LinkedHashMap hash = new LinkedHashMap(SwingFactory.SQL_BUTTON_COUNT);

  public SQLButtonHash()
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
