// Stands in for the DM library's about box.
package com.dm.ui;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

import dm.version;

/**
 * Modal about box: product name, version, Java version and an OK button.
 */
public class DmAboutDialog extends JDialog {

	public DmAboutDialog(Frame owner, String productName) {
		super(owner, productName, true);
		JPanel text = new JPanel(new GridLayout(0, 1));
		text.setBorder(BorderFactory.createEmptyBorder(12, 12, 12, 12));
		text.add(new JLabel(productName));
		text.add(new JLabel("Version " + version.getVersion()));
		text.add(new JLabel("Java " + System.getProperty("java.version")));
		JButton ok = new JButton("OK");
		ok.addActionListener(e -> dispose());
		JPanel buttons = new JPanel();
		buttons.add(ok);
		getContentPane().add(text, BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		getRootPane().setDefaultButton(ok);
		pack();
		setLocationRelativeTo(owner);
	}
}
