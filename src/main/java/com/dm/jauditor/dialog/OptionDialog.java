/*
 * Shows a modal OK/Cancel dialog with one message line and records which choice closed it. The
 * constructor lays out empty side panels around a centered label and a button row, wires both
 * buttons and their keys to two handlers, and packs. Each handler stores its choice and disposes
 * the window. Because the dialog is modal, a caller that shows it blocks until then and can read
 * getSelectType afterwards.
 */
package com.dm.jauditor.dialog;

import com.dm.jauditor.Constant;
import com.dm.jauditor.object.SimpleNode;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class OptionDialog extends JDialog
{
    //变量声明
    private ResourceBundle res = Constant.res;
    
    private JButton okButton = new JButton(res.getString("Common.OK"));
    private JButton cancelButton = new JButton(res.getString("Common.Cancel"));
    private JPanel nPanel = new JPanel();
    private JPanel sPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
    private JPanel ePanel = new JPanel();
    private JPanel wPanel = new JPanel();
    private JPanel cPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
    private JLabel label = new JLabel();
    /**
     * Stays -1 unless a handler ran, so closing by the title bar gives neither OK_SELECT nor
     * CANCEL_SELECT.
     */
    private int selectType = -1;

    private SimpleNode node = null;
    
    public static final int OK_SELECT = 0;
    public static final int CANCEL_SELECT = 1;
    
    //成员方法
    public OptionDialog(Frame owner, String title, String msg)
    {
        // The true flag makes the dialog modal, which is what lets callers read the choice once
        // setVisible returns.
        super(owner,title,true);
        this.setResizable(false);
        ((JPanel)this.getContentPane()).setPreferredSize(new Dimension(250, 80));
        ((JPanel)this.getContentPane()).setLayout(new BorderLayout());
        ((JPanel)this.getContentPane()).add(nPanel, BorderLayout.NORTH);
        ((JPanel)this.getContentPane()).add(sPanel, BorderLayout.SOUTH);
        ((JPanel)this.getContentPane()).add(ePanel, BorderLayout.EAST);
        ((JPanel)this.getContentPane()).add(wPanel, BorderLayout.WEST);
        ((JPanel)this.getContentPane()).add(cPanel, BorderLayout.CENTER);
        label.setText(msg);
        cPanel.add(label);
        
        // BorderLayout gives a south component the container's width whatever its preferred width,
        // so only the 40-pixel height takes effect here.
        sPanel.setPreferredSize(new Dimension(1000,40));
        sPanel.add(okButton);
        sPanel.add(cancelButton);
        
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
                cancelButton_actionPerformed();
            }
        });
        
        // On the OK button, Enter confirms and Escape cancels, so the dialog works from the
        // keyboard.
        okButton.addKeyListener(new KeyAdapter()
        {
            public void keyPressed(KeyEvent e)
            {
                if (e.getKeyCode() == KeyEvent.VK_ESCAPE)
                    cancelButton_actionPerformed();
                else if (e.getKeyCode() == KeyEvent.VK_ENTER)
                    okButton_actionPerformed();
            } 
        });

        // On the Cancel button both Enter and Escape cancel, so Enter never confirms from here.
        cancelButton.addKeyListener(new KeyAdapter()
        {
            public void keyPressed(KeyEvent e)
            {
                if (e.getKeyCode() == KeyEvent.VK_ESCAPE || e.getKeyCode() == KeyEvent.VK_ENTER)
                    cancelButton_actionPerformed();
            } 
        });
        
        // pack sizes the window from the content pane's fixed 250x80 preferred size.
        this.pack();
    }
    
    final void cancelButton_actionPerformed()
    {
        this.selectType = CANCEL_SELECT;
        dispose();
    }

    final void okButton_actionPerformed()
    {
        this.selectType = OK_SELECT;
        dispose();
    }

    /**
     * Read after the modal dialog returns: 0 for OK, 1 for Cancel, -1 if no handler ran.
     */
    public int getSelectType()
    {
        return selectType;
    }
}
