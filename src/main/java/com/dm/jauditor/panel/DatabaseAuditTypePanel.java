/*
 * Builds a bordered grid of audit-type checkboxes for one database and turns the user's choices
 * into an audit-type string. The first box, "ALL", switches the rest off while it is checked.
 * setCheckBoxes marks the options already recorded for a user as checked and locked, and keeps
 * their indices so they can be restored later. isAnySelected and getAuditTypes count only boxes
 * that are both checked and enabled, so these locked options never appear in the result.
 */
package com.dm.jauditor.panel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class DatabaseAuditTypePanel extends JPanel implements ItemListener
{
  /**
   * Holds 21 boxes, or 24 in the security series; each index matches the label that jbInit gives
   * it.
   */
  private JCheckBox[] jCheckBoxAuditType;

  // 预审计选项数组
  private int[] preAuditOptions = new int[24];
  int opPointer = 0;

  /**
   * An 8x3 grid has exactly 24 cells, enough for the largest box count.
   */
  private JPanel typePanel = new JPanel(new GridLayout(8, 3));
  private JPanel nPanel = new JPanel(new GridLayout());
  private boolean isSystemDatabase = false;
  private boolean isSecuritySeries = false;

  public DatabaseAuditTypePanel(String databaseName)
  {
    this(databaseName, false);
  }
  
  public DatabaseAuditTypePanel(String databaseName,boolean isServerSecuritySeries)
  {
    this.isSecuritySeries = isServerSecuritySeries;
    try
    {
      // A null name throws here and is caught below, so jbInit is skipped and the panel stays
      // empty.
      if (databaseName.equals("SYSTEM"))
      {
        isSystemDatabase = true;
      }
      jbInit();
    }
    catch(Exception e)
    {
      e.printStackTrace();
    }
  }
  private void jbInit() throws Exception
  {
    if (isSecuritySeries){
      jCheckBoxAuditType = new JCheckBox[24];
    }else{
      jCheckBoxAuditType = new JCheckBox[21];
    }
    for (int i = 0; i < jCheckBoxAuditType.length; i ++)
    {
      //新建复选框
      jCheckBoxAuditType[i] = new JCheckBox();
      jCheckBoxAuditType[i].setPreferredSize(new Dimension(150, 25));
      typePanel.add(jCheckBoxAuditType[i]);
    }
    this.setLayout(new BorderLayout());
    this.setBorder(BorderFactory.createLineBorder(Color.gray, 1));
    this.add(nPanel, BorderLayout.NORTH);
    this.add(typePanel, BorderLayout.CENTER);
    JLabel label = new JLabel();

    nPanel.add(label);
    jCheckBoxAuditType[0].setText("ALL");
    // Only ALL has a listener, so itemStateChanged runs only when ALL is toggled.
    jCheckBoxAuditType[0].addItemListener(this);
    jCheckBoxAuditType[1].setText("USER");
    jCheckBoxAuditType[2].setText("ROLE");
    jCheckBoxAuditType[3].setText("REVOKE");
    jCheckBoxAuditType[4].setText("TABLE");
    jCheckBoxAuditType[5].setText("VIEW");
    jCheckBoxAuditType[6].setText("SCHEMA");
    jCheckBoxAuditType[7].setText("PROCEDURE");
    jCheckBoxAuditType[8].setText("TRIGGER");
    jCheckBoxAuditType[9].setText("INDEX");
    jCheckBoxAuditType[10].setText("CONTEXT");
    jCheckBoxAuditType[11].setText("GRANT");
    jCheckBoxAuditType[12].setText("SEQUENCE");
    jCheckBoxAuditType[13].setText("AUDIT");
    jCheckBoxAuditType[14].setText("NOAUDIT");
    jCheckBoxAuditType[15].setText("LOCK TABLE");
    jCheckBoxAuditType[16].setText("INSERT TABLE");
    jCheckBoxAuditType[17].setText("SELECT TABLE");
    jCheckBoxAuditType[18].setText("DELETE TABLE");
    jCheckBoxAuditType[19].setText("UPDATE TABLE");
    jCheckBoxAuditType[20].setText("EXECUTE PROCEDURE");
    // Indices 21 to 23 exist only when the array was built with 24 boxes.
    if (isSecuritySeries){
      jCheckBoxAuditType[21].setText("POLICY");
      jCheckBoxAuditType[22].setText("USER POLICY");
      jCheckBoxAuditType[23].setText("TABLE POLICY");
    }
    


  }
  /**
   * Does nothing while ALL is itself locked. Checking ALL disables every other box; unchecking it
   * enables them all and then locks the recorded options again. For example, if setCheckBoxes
   * locked TABLE (index 4), box 4 ends up checked and disabled again.
   */
  public void itemStateChanged(ItemEvent e)
  {
    if (jCheckBoxAuditType[0].isEnabled())
    {
      if (jCheckBoxAuditType[0].isSelected())
      {
        // 如果"ALL"被选中：
        for (int i = 1; i < jCheckBoxAuditType.length; i ++)
        {
          jCheckBoxAuditType[i].setEnabled(false);
        }
      }
      else
      {
        for (int i = 1; i < jCheckBoxAuditType.length; i ++)
        {
          jCheckBoxAuditType[i].setEnabled(true);
        }
        for (int i = 0; i < opPointer; i ++)
        {
          jCheckBoxAuditType[preAuditOptions[i]].setEnabled(false);
          jCheckBoxAuditType[preAuditOptions[i]].setSelected(true);
        }
      }
    }
  }

  /**
   * A box that is checked but disabled, such as a recorded option or any box under a checked ALL,
   * does not count.
   */
  public boolean isAnySelected()
  {
    boolean flag = false;
    for (int i = 0; i < jCheckBoxAuditType.length; i ++)
    {
      if (jCheckBoxAuditType[i].isSelected() && jCheckBoxAuditType[i].isEnabled())
      {
        flag = true;
        break;
      }
    }
    return flag;
  }
  // 根据已有的审计选项复位复选框的选中状态
  public void setCheckBoxes(Vector AuditOptions, String UserName)
  {
    // Each row is a Vector whose element 1 is an audit-type label and element 2 a user name; a row
    // with an empty user name applies to every user.
    Vector dataVector = AuditOptions;
    String userName = UserName;
    // The reset runs before the null check, so passing null leaves every box cleared and enabled.
    opPointer = 0;
    for (int i = 0; i < jCheckBoxAuditType.length; i ++)
    {
      jCheckBoxAuditType[i].setEnabled(true);
      jCheckBoxAuditType[i].setSelected(false);
    }
    if (dataVector == null)
    {
      return;
    }
    if (dataVector != null)
    {
      for (int i = 0; i < dataVector.size(); i++)
      {
        if (((Vector) dataVector.get(i)).get(2).equals("") ||
        ((Vector) dataVector.get(i)).get(2).equals(userName)
        )
        {
          for (int j = 0; j < jCheckBoxAuditType.length; j ++)
          {
            // Matching is exact and case-sensitive against the trimmed label, so a row that
            // matches no label is ignored.
            if (jCheckBoxAuditType[j].getText().trim().equals(((Vector) dataVector.get(i)).get(1)))
            {
              jCheckBoxAuditType[j].setSelected(true);
              jCheckBoxAuditType[j].setEnabled(false);
              preAuditOptions[opPointer] = j;
              opPointer ++;
            }
          }
        }
      }
    }
  }
  /**
   * Returns just "ALL" when ALL is checked and enabled. Otherwise it joins the checked, enabled
   * labels in index order; checking TABLE and VIEW gives "TABLE,VIEW".
   */
  public String getAuditTypes()
  {
    String auditTypes = "";
    if (jCheckBoxAuditType[0].isSelected() && jCheckBoxAuditType[0].isEnabled())
    {
      auditTypes += jCheckBoxAuditType[0].getText();
    }
    else
    {
      for (int i = 1; i < jCheckBoxAuditType.length; i ++)
      {
        if (jCheckBoxAuditType[i].isSelected() && jCheckBoxAuditType[i].isEnabled())
        {
          auditTypes += jCheckBoxAuditType[i].getText();
          auditTypes += ",";
        }
      }
      // This removes the trailing comma. At least one box must qualify: with none, substring(0,
      // -1) throws StringIndexOutOfBoundsException.
      auditTypes = auditTypes.substring(0, auditTypes.length() - 1);
    }
    return auditTypes;
  }

}
