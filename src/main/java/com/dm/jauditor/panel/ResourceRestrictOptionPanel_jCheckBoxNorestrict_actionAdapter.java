/*
 * Forwards action events from the "no limit" checkbox to the panel's
 * jCheckBoxNorestrict_actionPerformed, so that package-private method acts as the checkbox's
 * listener.
 */
package com.dm.jauditor.panel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ResourceRestrictOptionPanel_jCheckBoxNorestrict_actionAdapter implements ActionListener
{
    ResourceRestrictOptionPanel adaptee;
    ResourceRestrictOptionPanel_jCheckBoxNorestrict_actionAdapter(ResourceRestrictOptionPanel adaptee)
    {
        this.adaptee = adaptee;
    }
    public void actionPerformed(ActionEvent e)
    {
        adaptee.jCheckBoxNorestrict_actionPerformed(e);
    }
}
