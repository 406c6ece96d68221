/*
 * Forwards each item event from a login name combo box to loginNameComboBox_itemStateChanged on
 * the CreateOrEditUserPanel given at construction.
 */
package com.dm.jauditor.panel;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class CreateOrEditUserPanel_loginNameComboBox_itemAdapter implements ItemListener
{
	CreateOrEditUserPanel adaptee;

    CreateOrEditUserPanel_loginNameComboBox_itemAdapter(CreateOrEditUserPanel adaptee)
    {
        this.adaptee = adaptee;
    }

	public void itemStateChanged(ItemEvent e)
	{
		adaptee.loginNameComboBox_itemStateChanged(e);
	}
}
