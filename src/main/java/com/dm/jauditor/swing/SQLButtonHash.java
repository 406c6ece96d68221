package com.dm.jauditor.swing;

import java.util.Collection;
import java.util.LinkedHashMap;

public class SQLButtonHash
{
  /**
   * Kept in insertion order. 18 matches SwingFactory.SQL_BUTTON_COUNT but is only the initial
   * capacity, so more buttons still fit.
   */
  private static LinkedHashMap hash = new LinkedHashMap(18);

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
