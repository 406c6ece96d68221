/*
 * Signals failures as an SQLException; the Exception constructor keeps only the wrapped
 * exception's message.
 */
package com.dm.jauditor;

import java.sql.SQLException;

public class DmException extends SQLException
{
  
  public DmException()
  {
    super();
  }
  
  public DmException(String s)
  {
    super(s);
  }
  
  public DmException(Exception e)
  {
    super(e.getMessage());
  }
}
