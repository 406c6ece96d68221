/*
 * Forwards key releases in the limit field to the panel's jTextFieldRestrict_keyReleased; other
 * key events get KeyAdapter's empty defaults.
 */
package com.dm.jauditor.panel;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class ResourceRestrictOptionPanel_jTextFieldRestrict_keyAdapter extends KeyAdapter
{
  ResourceRestrictOptionPanel adaptee;
  ResourceRestrictOptionPanel_jTextFieldRestrict_keyAdapter(ResourceRestrictOptionPanel adaptee)
  {
      this.adaptee = adaptee;
  }
  public void keyReleased(KeyEvent e)
  {
      adaptee.jTextFieldRestrict_keyReleased(e);
  }

}
