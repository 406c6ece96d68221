package com.dm.jauditor.dialog;

import com.dm.jauditor.Constant;
import com.dm.jauditor.cfg.HelpConstant;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

/**
 * Dialog base: a content pane above a button bar at the bottom, an optional Help button with F1,
 * and Esc to close.
 */
public class BaseDialog extends JDialog
{
    private ResourceBundle res = Constant.res;

    /** Returned by getContentPane, so subclasses lay out only the area above the button bar. */
    private JPanel contentPanel = new JPanel();
    private JPanel buttonPanel = new JPanel(new BorderLayout());
    private JPanel helpPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
    private JPanel normalPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));

    public BaseDialog(Frame frame, String title, boolean modal)
    {
        super(frame, title, modal);

        JPanel rootPanel = (JPanel) super.getContentPane();
        rootPanel.setLayout(new BorderLayout());
        rootPanel.add(contentPanel, BorderLayout.CENTER);
        rootPanel.add(buttonPanel, BorderLayout.SOUTH);
        buttonPanel.add(helpPanel, BorderLayout.WEST);
        buttonPanel.add(normalPanel, BorderLayout.CENTER);
        // The bar shows once a button is added.
        buttonPanel.setVisible(false);

        getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW)
            .put(KeyStroke.getKeyStroke("ESCAPE"), "closeDialog");
        getRootPane().getActionMap().put("closeDialog", new AbstractAction()
        {
            public void actionPerformed(ActionEvent e)
            {
                dispose();
            }
        });
    }

    public Container getContentPane()
    {
        // Null only while JDialog's own constructor runs, before the fields are set.
        return contentPanel == null ? super.getContentPane() : contentPanel;
    }

    /**
     * Fills the area above the button bar with the panel and packs the dialog.
     */
    void setPanel(JPanel panel)
    {
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(panel, BorderLayout.CENTER);
        pack();
    }

    /**
     * Puts the button in the button bar, after those added before.
     */
    public void addButton(JButton button)
    {
        normalPanel.add(button);
        buttonPanel.setVisible(true);
    }

    /**
     * Adds a Help button for the help ID at the left of the button bar, and F1 for it.
     */
    public void setHelpID(String helpID)
    {
        JButton helpButton = new JButton(res.getString("Common.help"));
        HelpConstant.showHelpOnButton(helpButton, helpID);
        helpPanel.add(helpButton);
        buttonPanel.setVisible(true);

        HelpConstant.setHelpID(getRootPane(), helpID);
    }
}
