/*
 * A text field and a "no limit" checkbox that edit one resource limit for a login. The value "0"
 * means unlimited: it checks the box and disables the field, and getRestrictText then returns
 * "UNLIMITED". Every key release filters the field to at most seven digits, caps it at the maximum
 * and turns 0 into 1. Each edit or checkbox toggle then asks the parent, if there is one, to
 * update its OK button and SQL text.
 */
package com.dm.jauditor.panel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JTextField;

public  class ResourceRestrictOptionPanel extends JPanel
{
        FlowLayout flowLayout1 = new FlowLayout();
        JTextField jTextFieldRestrict = new JTextField();
        JCheckBox jCheckBoxNorestrict = new JCheckBox();
        /**
         * Text of MAXLEN characters or more is cut to MAXLEN-1, seven, before filtering.
         */
        private int MAXLEN =8;
        String norestrict = null;
        String restrictText = null;
        int restrictMaxValue;
        CreateOrEditLoginPanel parent;
        private String tooltip;

        public ResourceRestrictOptionPanel(CreateOrEditLoginPanel p,String resText,int maxValue ,String flagText,String tips)
        {
          try
          {
              parent = p;
              norestrict = flagText;
              restrictMaxValue = maxValue;
              tooltip = tips;
              // Runs before jbInit, which works because the field initializers have already
              // created the components; jbInit then writes restrictText into the field again.
              this.setRestrictText(resText);
              jbInit();
          }
          catch(Exception e)
          {
                e.printStackTrace();

          }
        }

        private void jbInit() throws Exception
        {
          this.setDebugGraphicsOptions(0);
          this.setLayout(new BorderLayout());
          jTextFieldRestrict.setText(restrictText);
          jTextFieldRestrict.addKeyListener(new ResourceRestrictOptionPanel_jTextFieldRestrict_keyAdapter(this));
          jCheckBoxNorestrict.setPreferredSize(new Dimension(65, 25));
          jCheckBoxNorestrict.setText(norestrict);
          jCheckBoxNorestrict.addActionListener(new ResourceRestrictOptionPanel_jCheckBoxNorestrict_actionAdapter(this));
          this.add(jTextFieldRestrict, BorderLayout.CENTER);
          this.add(jCheckBoxNorestrict, BorderLayout.EAST);
          // The literal string "null" is treated like a missing tooltip.
          if(tooltip!=null && !tooltip.equals("null"))
            jTextFieldRestrict.setToolTipText(tooltip);
        }
        /**
         * Passes the state only to the two child components; the panel's own enabled state is left
         * unchanged.
         */
        public void setEnabled(boolean bool)
        {
          jTextFieldRestrict.setEnabled(bool);
          jCheckBoxNorestrict.setEnabled(bool);
        }
        public String getRestrictText()
        {
          if (jCheckBoxNorestrict.isSelected())
          {
              return "UNLIMITED";
          }
          return restrictText;
        }
        public void setRestrictText(String num)
        {
               // The resText must not be null; a null value throws at the equals call.
               if (num.equals("0"))
               {
                   jCheckBoxNorestrict.setSelected(true);
                   jTextFieldRestrict.setText("");
                   jTextFieldRestrict.setEnabled(false);
                   restrictText ="";
               }
               else
               {
                   jTextFieldRestrict.setEnabled(true);
                   jTextFieldRestrict.setText(num);
                   jCheckBoxNorestrict.setSelected(false);
                   restrictText =num;
               }


        }

        /**
         * The field is cleared either way. restrictText is not changed here, but getRestrictText
         * ignores it while the box is checked.
         */
        void jCheckBoxNorestrict_actionPerformed(ActionEvent e)
        {
          if (jCheckBoxNorestrict.isSelected())
          {
              jTextFieldRestrict.setText("");
              jTextFieldRestrict.setEnabled(false);
          }
          else
          {
              jTextFieldRestrict.setText("");
              jTextFieldRestrict.setEnabled(true);
          }
      		if (parent!= null){
               	parent.setOkButtonEnabled();
                parent.setSqlEditorPaneText();
	         	}

        }

        void jTextFieldRestrict_keyReleased(KeyEvent e)
        {
          restrictText =jTextFieldRestrict.getText();
          if (restrictText.length() >=MAXLEN )//只允许输入MAXLEN-1位
          {
              // The cut happens before non-digits are removed, so they count toward the limit:
              // "12a4567890" becomes "12a4567" and then "124567".
              restrictText =restrictText.substring(0,MAXLEN-1);
          }
          String temp ="";
          //只保留0到9的数字字符
          for (int i =0; i < restrictText.length(); i++)
          {
            char ch = restrictText.charAt(i);
            if (ch >= '0' && ch <= '9')
            {
                temp += ch;
            }
          }
          // With a maximum of 100, typing "1a50" keeps "150", which becomes "100". Typing "00"
          // becomes "1", because 0 means unlimited. Seven digits at most always fit in an int.
          if (!temp.equals(""))
          {
              //如果此数比其最大值大，则跳回到最大值，
              if (Integer.parseInt(temp) > restrictMaxValue)
              {
                    temp =restrictMaxValue+"";
              }
              else if (Integer.parseInt(temp) == 0) //如果等于0 则跳回到1，因为设置此值为0，意味着不限制
              {
                  temp = "1";
              }
          }
          // The field is overwritten with the filtered text, so any rejected characters vanish
          // from view.
          jTextFieldRestrict.setText(temp);
          restrictText =temp;
			// The parent refreshes only after restrictText holds the final filtered value.
			if (parent!= null){
            	parent.setOkButtonEnabled();
               parent.setSqlEditorPaneText();
        		}
         }
}
