/*
 * Lets the user change the host and port stored for one configured server, then writes them back
 * through Configuration.editServer. The constructor lays out two labelled fields at fixed bounds.
 * It then walks up from the tree's current node to the server node and its group, and loads that
 * server's SQLDialect to fill the fields. The OK handler builds a new SQLDialect that copies every
 * other setting from the loaded one, so it depends on the constructor having found a dialect. When
 * none was found, OK is disabled and Cancel, which only disposes the dialog, is the way out.
 */
package com.dm.jauditor.dialog;

import com.dm.jauditor.Constant;
import com.dm.jauditor.MainFrame;
import com.dm.jauditor.cfg.Configuration;
import com.dm.jauditor.cfg.SQLDialect;
import com.dm.jauditor.object.ServerUrl;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Edits the host and port kept in the configuration for the server selected in the tree; they
 * are used at the next connect.
 */
public class NetConfigDialog extends BaseDialog
{
    private ResourceBundle res = Constant.res;

    private JPanel connectPanel = new JPanel();
    private JLabel hostLabel = new JLabel(res.getString("label.host.name"));
    private JTextField hostTF = new JTextField();
    private JLabel portLabel = new JLabel(res.getString("label.port.num"));
    private JTextField portTF = new JTextField();
    private JButton okButton = new JButton(res.getString("Common.OK"));
    private JButton cancelButton = new JButton(res.getString("Common.Cancel"));
    private String groupName = null;
    private String serverName = null;
    private SQLDialect sqlDialect = null;

    public NetConfigDialog(Frame owner, String title, boolean modal)
    {
        super(owner, title, modal);
        this.setResizable(false);

        JPanel panel = (JPanel) getContentPane();
        // With a null layout every component is placed by the setBounds calls below, so moving one
        // means editing its Rectangle; the explicit preferred size gives the content pane a size,
        // since a null layout computes none.
        panel.setLayout(null);
        panel.setPreferredSize(new Dimension(350, 120));
        connectPanel.setLayout(null);
        connectPanel.setBorder(BorderFactory.createTitledBorder(res.getString("message.connect.info")));
        connectPanel.setBounds(new Rectangle(10, 10, 330, 100));
        hostLabel.setBounds(new Rectangle(15, 25, 75, 18));
        hostTF.setBounds(new Rectangle(110, 25, 205, 22));
        portLabel.setBounds(new Rectangle(15, 60, 75, 18));
        portTF.setBounds(new Rectangle(110, 60, 205, 22));
        connectPanel.add(hostLabel, null);
        connectPanel.add(hostTF, null);
        connectPanel.add(portLabel, null);
        connectPanel.add(portTF, null);
        panel.add(connectPanel, null);

        // The selected node or its nearest ancestor that is a server; its parent is the group.
        DefaultMutableTreeNode treeNode = MainFrame.getInstance().getMainTree().getCurrentNode();
        // If the current node is null, or no ancestor holds a ServerUrl, treeNode ends as null and
        // the fields stay empty.
        while (treeNode != null && !(treeNode.getUserObject() instanceof ServerUrl))
        {
            treeNode = (DefaultMutableTreeNode) treeNode.getParent();
        }
        if (treeNode != null)
        {
            serverName = treeNode.getUserObject().toString();
            // Assumes a server node always has a parent node; that parent's text is the group
            // name, which together with the server name keys the configuration lookup.
            groupName = ((DefaultMutableTreeNode) treeNode.getParent()).getUserObject().toString();
            sqlDialect = Configuration.getSQLDialect(groupName, serverName);
        }
        if (sqlDialect != null)
        {
            hostTF.setText(sqlDialect.getHost());
            portTF.setText(sqlDialect.getPort());
        }
        else
        {
            // Without a stored dialect there is nothing for the OK handler to copy, so the dialog
            // can then only be cancelled.
            okButton.setEnabled(false);
        }

        okButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                okButton_actionPerformed();
            }
        });
        cancelButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                dispose();
            }
        });
        super.addButton(okButton);
        super.addButton(cancelButton);
        super.setHelpID("CONFIG_SERVER_DIALOG_HELP_ID");
        pack();
    }

    final void okButton_actionPerformed()
    {
        // Only an empty host is rejected; the port is saved as typed, even when it is empty or not
        // a number.
        if (hostTF.getText().equals(""))
        {
            JOptionPane.showMessageDialog(this, res.getString("message.Error.HostNameNull"), "JAuditor",
                JOptionPane.WARNING_MESSAGE);
            return;
        }
        // Everything but host and port is kept as stored.
        SQLDialect newDialect = new SQLDialect(
            sqlDialect.getDBMSType(),
            sqlDialect.getUserType(),
            sqlDialect.getJdbcdriver(),
            hostTF.getText(),
            portTF.getText(),
            sqlDialect.getDatabase(),
            sqlDialect.getUsername(),
            sqlDialect.getPassword());
        // The server name is passed as both old and new name, so the server keeps its name, and
        // its current password requirement is passed back unchanged.
        Configuration.editServer(groupName, serverName, serverName,
            Configuration.needPassword(groupName, serverName), newDialect);
        dispose();
    }
}
