/*
 * Modal prompt with one text field for a group name, optionally prefilled, that records whether
 * the user confirmed. OK and Enter set selectType to OptionDialog.OK_SELECT before closing, while
 * Cancel sets CANCEL_SELECT, and Esc or the window close leave it unchanged. The caller reads
 * getSelectType and then the public groupNameTF once the modal dialog returns. No check is made on
 * the name here, so an empty name reaches the caller.
 */
package com.dm.jauditor.dialog;

import com.dm.jauditor.Constant;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Asks for the name of a new server group.
 */
public class CreateServerGroupDialog extends BaseDialog
{
    private ResourceBundle res = Constant.res;

    /**
     * Public so the caller can read the typed name after the dialog closes.
     */
    public JTextField groupNameTF = new JTextField();
    private JLabel nameLabel = new JLabel();
    private JButton okButton = new JButton(res.getString("Common.OK"));
    private JButton cancelButton = new JButton(res.getString("Common.Cancel"));
    // Closing the window counts as cancel.
    private int selectType = OptionDialog.CANCEL_SELECT;

    /**
     * @param name the initial group name, or null
     */
    public CreateServerGroupDialog(Frame owner, String title, Object name)
    {
        super(owner, title, true);
        this.setResizable(false);

        JPanel panel = (JPanel) getContentPane();
        // Absolute layout in a 330 by 60 pane, with the label and field placed by the bounds
        // below.
        panel.setLayout(null);
        panel.setPreferredSize(new Dimension(330, 60));
        nameLabel.setText(res.getString("message.server.group"));
        nameLabel.setBounds(new Rectangle(15, 20, 80, 20));
        groupNameTF.setBounds(new Rectangle(95, 20, 220, 22));
        panel.add(nameLabel, null);
        panel.add(groupNameTF, null);
        if (name != null)
        {
            // toString lets any object passed in supply the starting text.
            groupNameTF.setText(name.toString());
        }

        // Enter in the name field confirms.
        ActionListener okListener = new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                selectType = OptionDialog.OK_SELECT;
                dispose();
            }
        };
        okButton.addActionListener(okListener);
        groupNameTF.addActionListener(okListener);
        cancelButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                selectType = OptionDialog.CANCEL_SELECT;
                dispose();
            }
        });
        super.addButton(okButton);
        super.addButton(cancelButton);
        super.setHelpID("CONFIG_SERVERGROUP_DIALOG_HELP_ID");
        pack();
    }

    /**
     * Still CANCEL_SELECT unless OK or Enter closed the dialog.
     */
    public int getSelectType()
    {
        return selectType;
    }
}
