/*
 * Shows a borderless splash window owned by a dialog, centred on screen. A logo image sits on top,
 * and below it two centred orange text lines sit on a green background. The first line is the
 * localized main-frame title. The second depends on the flag: START_FLAG shows the version string,
 * DATABASE_FLAG a wait message, and any other value leaves it empty.
 */
package com.dm.jauditor;

import com.dm.jauditor.util.WindowCenter;
import com.dm.util.ImageFactory;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JWindow;
import javax.swing.SwingConstants;

public class SplashWindow extends JWindow {
    private ResourceBundle res = Constant.res;
    private final Font font = new Font(Font.DIALOG, Font.PLAIN, 13);
    private final Color color = new Color(98, 160, 138);
    private JLabel logoLabel = new JLabel(ImageFactory.getIcon("images/dm2.gif"));
    private JPanel jPanel1 = new JPanel();
    /**
     * Zero rows and one column lets the grid hold any number of rows, so the two text labels stack
     * vertically in the order they are added.
     */
    private GridLayout gridLayout1 = new GridLayout(0, 1);
    private JLabel jLabel1 = new JLabel();
    private JLabel jLabel2 = new JLabel();
    
    public final static int START_FLAG = 0;
    public final static int DATABASE_FLAG = 1;
    
    private int flag;

    /**
     * Constructs a new SplashWindow.
     *
     * @param owner dialog that owns the window
     * @param flag JAuditor的启动标志
     */
    public SplashWindow(JDialog owner, int flag) {
        super(owner);
        // The flag must be stored before jbInit runs, because jbInit reads it to choose the second
        // label's text.
        this.flag = flag;
        jbInit();
        pack();
        // The fixed 450 by 180 size replaces the size pack computed from the preferred sizes set
        // in jbInit.
        setSize(450,180);        
       
        getRootPane().setBorder(BorderFactory.createLineBorder(Color.black));
        // Centring comes last so the position is computed from the final 450 by 180 size.
        WindowCenter.centerWindow(this);
     }

    private void jbInit() {
      this.getContentPane().setBackground(color);
      this.setForeground(Color.orange);
      jLabel1.setFont(font);
      jLabel1.setForeground(Color.orange);
      jLabel1.setHorizontalAlignment(SwingConstants.CENTER);
      jLabel1.setText(res.getString("title.JAuditor.mainFrame"));
      jLabel1.setPreferredSize(new Dimension(450, 30));
      jPanel1.setLayout(gridLayout1);
      jPanel1.setBackground(color);
      jPanel1.setForeground(Color.orange);
      jLabel2.setFont(font);
      jLabel2.setForeground(Color.orange);
      jLabel2.setHorizontalAlignment(SwingConstants.CENTER);
      if(flag == START_FLAG) {  //启动时
          jLabel2.setText(Constant.JAUDITOR_VERSION);
      }else if(flag == DATABASE_FLAG) { //连接到数据库时
          jLabel2.setText(res.getString("message.wait.text"));
      }
      jLabel2.setPreferredSize(new Dimension(450, 30));
      logoLabel.setPreferredSize(new Dimension(450, 125));
      logoLabel.setBorder(BorderFactory.createLineBorder(Color.yellow));
      jPanel1.add(jLabel1, null);
      jPanel1.add(jLabel2, null);
      this.getContentPane().add(jPanel1,  BorderLayout.CENTER);
      this.getContentPane().add(logoLabel, BorderLayout.NORTH);
    }

    
}
