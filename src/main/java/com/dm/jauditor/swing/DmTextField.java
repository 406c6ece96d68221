/*
 * Text field that, when its flag is on, upper-cases its content after each key release unless the
 * text starts with a double quote. getText strips every double quote so callers get the unquoted
 * value, while getRawText keeps them for the quote test.
 */
package com.dm.jauditor.swing;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JTextField;

/**
 * <p>Description: JTextField子类，用于处理大小写可敏感的文本输入</p>
 */

public class DmTextField extends JTextField
{
  public boolean flag;

  public DmTextField(boolean caseSensitive)
  {
    this.flag = caseSensitive;
    this.addKeyListener(new KeyAdapter()
                         {
        public void keyReleased(KeyEvent e)
        {
          // The caret is saved before setText replaces the content and restored afterward, so
          // typing continues where it was.
          int pos = getCaretPosition();
          String temp = getRawText();

          // Uses the raw text because getText has already removed the quote this test looks for.
          if(flag && !temp.startsWith("\""))
          {
            if(!temp.equals(temp.toUpperCase()))
              setText(temp.toUpperCase());
            setCaretPosition(pos);
          }
        }
      });
    }

  // Returns the text with all double quotes removed
  public String getText()
  {
    String temp = super.getText();
    String ret = "";

    // Cuts around each quote in turn. Example: ab"c"d gives ret ab and rest c"d, then ret abc and
    // rest d, and returns abcd.
    while(temp.indexOf("\"") != -1)
    {
      ret += temp.substring(0,temp.indexOf("\""));
      temp = temp.substring(temp.indexOf("\"")+1);
    }
    return ret + temp;
  }

  public String getRawText()
  {
    return super.getText();
  }

  public void setFlag(boolean flag)
  {
    this.flag = flag;
  }
}
