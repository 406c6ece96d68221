/*
 * Builds a Swing form for creating or editing one audit analysis rule: its name, target, type,
 * operation or description, time window and occurrence count, plus a hidden pane that previews the
 * rule's SQL. The constructor first loads the stored rule row in edit mode, then builds the
 * widgets, fills and selects them from the loaded or default fields, registers listeners, and
 * snapshots the values as "old" properties. Each widget change reads the widgets back into fields
 * and copies them into a Properties object beside that snapshot. It then enables OK only when
 * something differs and a name is set, and regenerates the SQL. OK runs that SQL with the rule's
 * values bound as parameters and then takes a new snapshot.
 */
package com.dm.jauditor.panel;

import com.dm.JmDatabase;
import com.dm.jauditor.Constant;
import com.dm.jauditor.MainFrame;
import com.dm.jauditor.dialog.CreateOrEditAnalysisRuleDialog;
import com.dm.jauditor.object.AnalysisRule;
import com.dm.jauditor.object.AnalysisRules;
import com.dm.jauditor.object.SimpleNode;
import com.dm.jauditor.swing.DmTextField;
import com.dm.jauditor.text.JAuditorTextPane;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Objects;
import java.util.Properties;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.border.Border;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;

/**
 * Widget fields stay null until faceInit creates them, so readFields, saveStatus,
 * setSqlEditorPaneText and every listener may run only after faceInit and componentInit have
 * finished; the constructor keeps that order.
 */
public class CreateOrEditAnalysisRulePanel extends JPanel {
    /**
     * Holds both time-type radio buttons, so selecting one of them deselects the other.
     */
    private ButtonGroup buttonGroup = new ButtonGroup();
    /**
     * Gray two-pixel line border that faceInit puts around the general tab's content panel.
     */
    private Border border1 = BorderFactory.createLineBorder(Color.gray, 2);
    private static final int STARTTOEND_TIME = 0; // index for start time
    private static final int SPAN_TIME = 1; // index for time span

    // this variable mark the type of this frame Is CREATE or EDIT
    public static final int EDIT_ACTION = 0;
    /**
     * The constructor's type argument takes one of these two values. Edit mode loads the stored
     * row first and previews the rule's modify SQL; create mode skips the load and previews create
     * SQL taken from currentNode.
     */
    public static final int CREATE_ACTION = 1;
    private int actionType = EDIT_ACTION;// 0 mark as 编辑, default as edit action

    /**
     * Set only by setDataSource. In create mode setSqlEditorPaneText asks it for the create SQL,
     * as an AnalysisRule when it is one and as an AnalysisRules otherwise, so it has to be set
     * before any widget event or OK press in create mode.
     */
    private SimpleNode currentNode = null;

    /**
     * componentInit fills these with year strings 1990 to 2050, month strings 1 to 12, hour
     * strings 0 to 23 and minute strings 0 to 59. The day combos hold Integer items that
     * setStartDay and setEndDay rebuild. getTime reads their selected indexes, not their item
     * text, except for the year.
     */
    private JComboBox endMin, endH, endD, endM, endY, startMin, startH, startD,
            startM, startY;

    /**
     * Span text shown only while the span radio button is selected; readFields trims it into
     * interval whichever time type is chosen.
     */
    private JTextField TimeSpanTF;

    /**
     * componentInit fixes the item order of all four combos, and readFields relies on it: index
     * positions, not item text, carry the rule type, target and condition, while the operation is
     * taken as the item text.
     */
    private JComboBox RuleTypeCombo, conditionComboBox, operTypeComboBox,
            analysisTarComboBox;

    /**
     * ocurTimeTF is trimmed into occuTimes; descriptionTF is read into description only when the
     * rule type index is 1, otherwise description becomes empty.
     */
    private JTextField ocurTimeTF, descriptionTF;

    /**
     * Created with the database's case-sensitivity flag. Its text becomes ruleName on every
     * readFields, and an empty name keeps OK disabled.
     */
    private DmTextField RuleNameTF;

    /**
     * Localized labels and messages; every visible caption in faceInit and componentInit comes
     * from this bundle by key.
     */
    private ResourceBundle res = Constant.res;

    private JButton helpButton = null;

    private JButton cancelButton = null;

    private JButton okButton = null;

    private JButton resetButton = null;

    /**
     * Toggles the SQL preview; its caption switches between the show and hide texts each time
     * showOrHideSQL runs.
     */
    private JButton showOrHideButton = null;

    /**
     * Starts as STARTTOEND_TIME; readFields takes the time type from the start-to-end radio button
     * instead of from this field.
     */
    private int timeType = STARTTOEND_TIME;

    private JPanel startTimePanel = null;

    private JPanel endTimePanel = null;

    private JPanel timeSpanPanel = null;

    /**
     * Its visibility is the state showOrHideSQL tests to decide whether to open or close the
     * preview.
     */
    private JScrollPane scrollPane = null;

    private JRadioButton TimeSpanRadioButton = null;

    private JRadioButton TimeStartToEndRadioButton = null;

    /**
     * Read-only preview with no visible caret. okButton_actionPerformed executes exactly this
     * pane's text, so the text must match the current widgets at that moment; the OK handler
     * regenerates it first.
     */
    private JAuditorTextPane sqlEditorPane = new JAuditorTextPane();

    private JPanel conditionPanel_1, operationPanel, describePanel;

    /**
     * May be null. faceInit shows the cancel button when a dialog exists and the reset button
     * otherwise; OK and cancel dispose the dialog only when it is non-null.
     */
    private CreateOrEditAnalysisRuleDialog dlg;

    private MainFrame frame;

    /**
     * Used by statusInit for the lookup query, by OK for the JDBC connection, and by faceInit for
     * the name field's case flag, so a null value fails during construction.
     */
    private JmDatabase jmDb;

    /**
     * In edit mode it supplies the initial rule name (its toString) and builds the modify SQL; it
     * may be null, which gives an empty name.
     */
    private AnalysisRule rule;

    /**
     * Becomes true after the first successful OK and is never reset, so callers can tell whether
     * the database was changed while the form was open.
     */
    private boolean isRuleCreated;

    /**
     * Holds two key sets: the "old..." keys written by saveStatus as the baseline, and the
     * camel-case keys written by setSqlEditorPaneText from the current widgets. The whole object
     * is handed to the rule classes to build SQL and parameter values.
     */
    private Properties prop = new Properties();

    /**
     * Stay at -1 until saveTimePeriod stores the selected indexes of the ten time combos.
     */
    private int endMinTemp = -1, endHTemp = -1, endDTemp = -1, endMTemp = -1,
            endYTemp = -1;

    private int startMinTemp = -1, startHTemp = -1, startDTemp = -1,
            startMTemp = -1, startYTemp = -1;

    /**
     * This field and those below hold the rule values in text or primitive form. The initial
     * values are what a new rule starts with. statusInit overwrites them from the stored row in
     * edit mode, and readFields overwrites them from the widgets on every change.
     */
    private String ruleName = "";

    /**
     * Together with loginFlag it encodes the target combo: IP only gives true/false, login only
     * false/true, both true/true. The defaults of true/true select index 2.
     */
    private boolean ipFlag = true;

    private boolean loginFlag = true;

    /**
     * 0 audits a specific operation (operation and condition shown), 1 audits by description
     * (description field shown); componentInit selects the rule-type combo at this index.
     */
    private int ruleType = 0;

    /**
     * true means the start-to-end radio button is selected, false means the span button;
     * componentInit uses it to pick which radio button and which time panels start visible.
     */
    private boolean intervalType = true;

    /**
     * Must keep the "yyyy-MM-dd HH:mm:ss" shape, because setBToEndTime cuts it at '-', ' ' and ':'
     * to select the combos. After readFields the seconds are always 00.
     */
    private String startTime = "2006-01-09 11:09:02";

    private String endTime = "2006-01-09 11:09:02";

    private String interval = "0";

    private String occuTimes = "0";

    private String operation = "CONNECT";

    private String description = "";

    /**
     * Stored condition code: 1 for the fail item, 0 for the success item, 3 for the all-conditions
     * item. readFields forces 3 whenever the rule type is 1.
     */
    private int operSuccess = 3;

    /**
     * Bottom strip holding the buttons and the SQL preview; showOrHideSQL sets its preferred
     * height to 30 when closed and 150 when open.
     */
    private JPanel cspanel;

    /**
     * Fixed-height holder of the preview scroll pane; it is hidden with the pane.
     */
    private JPanel cscpanel;

    /**
     * <p>
     * 构造函数
     * </p>
     * 
     * @param dlg
     *            CreateOrEditAnalysisRuleDialog
     * @param jmDb
     *            JmDatabase
     * @param rule
     *            AnalysisRule
     * @param type
     *            int
     */
    public CreateOrEditAnalysisRulePanel(CreateOrEditAnalysisRuleDialog dlg,
            JmDatabase jmDb, AnalysisRule rule, int type) {
        try {
            actionType = type;
            this.jmDb = jmDb;
            this.dlg = dlg;
            this.rule = rule;
            // The rule's toString becomes the name that statusInit looks up and that componentInit
            // puts in the name field.
            if (rule == null)
                ruleName = "";
            else
                ruleName = rule.toString();

        } catch (Exception ex) {
        }
        // statusInit only touches plain fields and the database, so it can run before faceInit.
        // componentInit then selects the widgets from those values, and saveStatus runs last
        // because it reads the widgets back.
        if (actionType == EDIT_ACTION) {
            statusInit();
        }
        // 界面初始化
        faceInit();
        // 组件初始化
        componentInit();
        // 保存状态
        saveStatus();
    }// constructor of CreateOrEditAnalysisRulePanel

    /**
     * <p>
     * Discription:保存状态
     * </p>
     */
    public void saveStatus() {
        // The baseline is read back from the widgets, not copied from the loaded fields, so it
        // holds the same normalized forms readFields produces later. For example, stored seconds
        // become 00, the hidden operation or description becomes empty, and operSuccess is 3 for
        // rule type 1. Without this, a freshly opened rule would already compare as changed.
        readFields();
        // Each "old..." key here pairs with a camel-case key in setSqlEditorPaneText's key array;
        // renaming one side without the other makes the comparison read a null property.
        prop.setProperty("oldrulename", ruleName);
        prop.setProperty("oldipflag", Boolean.toString(ipFlag));
        prop.setProperty("oldloginflag", Boolean.toString(loginFlag));
        prop.setProperty("oldruletype", Integer.toString(ruleType));
        prop.setProperty("oldoperation", operation);
        prop.setProperty("olddescription", description);
        prop.setProperty("oldintervaltype", Boolean.toString(intervalType));
        prop.setProperty("oldinterval", interval);
        prop.setProperty("oldstarttime", startTime);
        prop.setProperty("oldendtime", endTime);
        prop.setProperty("oldoccuTimes", occuTimes);
        prop.setProperty("oldopersuccess", Integer.toString(operSuccess));
        // Stores the time combos' selected indexes alongside the property snapshot.
        saveTimePeriod();
    }

    /**
     * <p>
     * Discription:如果是编辑规则，需要从规则数据库中读取规则的各项值
     * </p>
     */
    public void statusInit() {
        // 规则名中的单引号需要转义
        String searchRuleSQL = new StringBuffer().append(
                "SELECT * FROM SYSTEM.SYSAUDITOR.SYSAUDITRULES WHERE NAME = '")
                .append(ruleName == null ? null : ruleName.replace("'", "''"))
                .append("'").toString();
        // The name is quoted by doubling single quotes before concatenation, so a name a'b is
        // searched as 'a''b'. When no row matches, every field keeps its default and the form
        // opens as if new, apart from the name.
        ResultSet rs = null;
        try {
            rs = jmDb.executeQuery(searchRuleSQL);
            // Only the first matching row is read.
            if (rs.next()) {
                // JDBC getBoolean and getInt return false and 0 for SQL NULL, so a NULL flag reads
                // as false and a NULL rule type or success code as 0.
                ipFlag = rs.getBoolean("IP_FLAG");
                loginFlag = rs.getBoolean("LOGIN_FLAG");
                ruleType = rs.getInt("RULE_TYPE");
                // The rule SQL leaves the unused operation or times NULL; they read as "".
                operation = Objects.toString(rs.getString("OPERATION"), "");
                // Unlike the operation and the times, a NULL description, interval or occurrence
                // count stays null here and reaches the text fields as null.
                description = rs.getString("DESCRIBE");
                intervalType = rs.getBoolean("INTERVAL_TYPE");
                interval = rs.getString("INTERVAL");
                startTime = Objects.toString(rs.getString("TIME_BEGIN"), "");
                endTime = Objects.toString(rs.getString("TIME_END"), "");
                occuTimes = rs.getString("OCCUR_TIMES");
                operSuccess = rs.getInt("SUCC_FLAG");
            }
            rs.close();
        } catch (SQLException e) {
            // Fields assigned before the failing column keep the values already read; the rest
            // keep their defaults. The error is shown before the form opens.
            e.printStackTrace();
            JOptionPane.showMessageDialog(this, e.getMessage(), "JAuditor", JOptionPane.ERROR_MESSAGE);
            // The result set is closed again on the error path, with any close failure ignored.
            if (rs != null)
                try {
                    rs.close();
                } catch (SQLException ex) {
                }
        }
    }

    /**
     * <p>
     * 根据起始时间中的年、月动态生成始时间中的日
     * </p>
     */
    public void setStartDay() {
        // Rebuilds the start-day list to the length of the selected start month, keeping the
        // previously selected day when it still fits. The year and month listeners call it before
        // regenerating the SQL.
        int i, year = -1, month = -1, days = -1, selectedIndex = -1;

        // 将原先的日期选择LIST的每日选项进行存储
        selectedIndex = startD.getSelectedIndex();
        if (startD.getItemCount() > 0)
            startD.removeAllItems();
        // Parses the selected month and year strings, so both combos must already be filled and
        // have a selection; componentInit fills them before its first call.
        month = Integer.parseInt(startM.getSelectedItem().toString());
        year = Integer.parseInt(startY.getSelectedItem().toString());
        switch (month) {
        case 1:
        case 3:
        case 5:
        case 7:
        case 8:
        case 10:
        case 12:
            days = 31;
            break;
        case 2:
            // Gregorian leap rule: 2000 gives 29 days (divisible by 400), 2001 gives 28.
            if ((year % 4 == 0 && year % 100 != 0) || (year % 400 == 0))
                days = 29;
            else
                days = 28;
            break;
        case 4:
        case 6:
        case 9:
        case 11:
            days = 30;
            break;
        default:
            // An unexpected month leaves days at -1, so the loop adds nothing and the day list
            // stays empty.
            days = -1;
            break;
        }
        // Days go in as Integer objects 1..days; the combo model selects the first item added, so
        // day 1 is selected unless the old index is restored below.
        for (i = 1; i <= days; i++)
            startD.addItem(new Integer(i));

        // Restores the old day only when it exists in the new month. Index 30 (day 31) moving into
        // a 30-day month fails 30 < 30 and falls back to day 1. Index 0 needs no restore because
        // day 1 is already selected.
        if (selectedIndex > 0 && selectedIndex < days)
            startD.setSelectedIndex(selectedIndex);
    }// StartDay()

    /**
     * <p>
     * 根据终止时间中的年、月动态生成始时间中的日
     * </p>
     */
    public void setEndDay() {
        // Same rebuild as setStartDay applied to the end-date combos. For example, end month 2
        // with year 2001 gives 28 days, so a previously selected day 30 or 31 falls back to day 1.
        int i, year = -1, month = -1, days = -1, selectedIndex = -1;

        selectedIndex = endD.getSelectedIndex();
        if (endD.getItemCount() > 0)
            endD.removeAllItems();
        month = Integer.parseInt(endM.getSelectedItem().toString());
        year = Integer.parseInt(endY.getSelectedItem().toString());
        switch (month) {
        case 1:
        case 3:
        case 5:
        case 7:
        case 8:
        case 10:
        case 12:
            days = 31;
            break;
        case 2:
            if ((year % 4 == 0 && year % 100 != 0) || (year % 400 == 0))
                days = 29;
            else
                days = 28;
            break;
        case 4:
        case 6:
        case 9:
        case 11:
            days = 30;
            break;
        default:
            days = -1;
            break;
        }
        for (i = 1; i <= days; i++)
            endD.addItem(new Integer(i));

        if (selectedIndex > 0 && selectedIndex < days)
            endD.setSelectedIndex(selectedIndex);
    }// EndDay()

    /*
     * 保存时间选择组件的当前选中项
     */
    public void saveTimePeriod() {
        // Copies the selected index of each of the ten time combos into the matching Temp field;
        // -1 means the combo had no selection.
        endMinTemp = endMin.getSelectedIndex();
        endHTemp = endH.getSelectedIndex();
        endDTemp = endD.getSelectedIndex();
        endMTemp = endM.getSelectedIndex();
        endYTemp = endY.getSelectedIndex();

        startMinTemp = startMin.getSelectedIndex();
        startHTemp = startH.getSelectedIndex();
        startDTemp = startD.getSelectedIndex();
        startMTemp = startM.getSelectedIndex();
        startYTemp = startY.getSelectedIndex();
    }

    /**
     * 初始化审计规则类型的事件处理
     */
    public void ruleTypeActionPerformed() {
        int selectedIndex = -1;

        // Index 1 (by description) shows the description row and hides the operation row; index 0,
        // and -1 when nothing is selected, show the operation row instead.
        selectedIndex = RuleTypeCombo.getSelectedIndex();
        if (selectedIndex == 1) { // 0 means 审计特定操作
            operationPanel.setVisible(false);
            describePanel.setVisible(true);
        } else {
            operationPanel.setVisible(true);
            describePanel.setVisible(false);
        }
    }// ruleTypeActionPerformed()

    /**
     * 设置审计规则的 SQL 语句
     */
    public void setSqlEditorPaneText() {
        // Runs on every widget event: it refreshes the fields, publishes them under the camel-case
        // keys, recomputes OK, and rebuilds the preview.
        readFields();
        prop.setProperty("ruleName", ruleName);
        prop.setProperty("ipFlag", Boolean.toString(ipFlag));
        prop.setProperty("loginFlag", Boolean.toString(loginFlag));
        prop.setProperty("ruleType", Integer.toString(ruleType));
        prop.setProperty("operation", operation);
        prop.setProperty("description", description);
        prop.setProperty("intervalType", Boolean.toString(intervalType));
        prop.setProperty("interval", interval);
        prop.setProperty("startTime", startTime);
        prop.setProperty("endTime", endTime);
        prop.setProperty("occuTimes", occuTimes);
        prop.setProperty("operSuccess", Integer.toString(operSuccess));
        // OK is enabled while a name is set and a value differs from the saveStatus snapshot.
        String[] keys = {"ruleName", "oldrulename", "ipFlag", "oldipflag", "loginFlag", "oldloginflag",
                "ruleType", "oldruletype", "operation", "oldoperation", "description", "olddescription",
                "intervalType", "oldintervaltype", "interval", "oldinterval", "startTime", "oldstarttime",
                "endTime", "oldendtime", "occuTimes", "oldoccuTimes", "operSuccess", "oldopersuccess"};
        boolean changed = false;
        // Keys sit in current/old pairs, so stepping by two compares each current value with its
        // snapshot. For example, a changed occurrence count from "0" to "5" sets changed to true
        // even when all other pairs match.
        for (int i = 0; i < keys.length; i += 2)
            changed |= !prop.getProperty(keys[i]).equals(prop.getProperty(keys[i + 1]));
        // OK requires both a difference from the snapshot and a non-empty name. needSave reports
        // this flag, so a name-less edit counts as nothing to save.
        okButton.setEnabled(changed && !ruleName.equals(""));

        // Create mode asks currentNode for the create statement; edit mode asks the rule being
        // edited for the modify statement, and both get the full property set including the old
        // values.
        if (actionType == CREATE_ACTION) {
            if (currentNode instanceof AnalysisRule)
                sqlEditorPane.setText(((AnalysisRule) currentNode)
                        .getCreateRuleSQL(prop));
            else
                sqlEditorPane.setText(((AnalysisRules) currentNode)
                        .getCreateRuleSQL(prop));
        } else {
            sqlEditorPane.setText(rule.getModifyRuleSQL(prop));
        }
    }

    /**
     * Reads the widgets back into the rule's fields; indexes follow the item order of
     * componentInit. The operation or the description, whichever the rule type hides, is empty.
     */
    private void readFields() {
        // The name field's text is taken untrimmed, so a name of only spaces is non-empty and
        // still allows OK.
        ruleName = RuleNameTF.getText();
        // Target index mapping: 0 gives ipFlag true and loginFlag false, 1 gives false and true, 2
        // gives true and true.
        ipFlag = analysisTarComboBox.getSelectedIndex() != 1;
        loginFlag = analysisTarComboBox.getSelectedIndex() != 0;
        ruleType = RuleTypeCombo.getSelectedIndex();
        // Only rule type 0 keeps an operation, taken as the combo item text such as "UPDATE"; type
        // 1 stores an empty string.
        operation = ruleType == 0 ? operTypeComboBox.getSelectedItem().toString() : "";
        description = ruleType == 1 ? descriptionTF.getText() : "";
        // Condition index 0 (fail) maps to 1, index 1 (success) to 0, index 2 (all) to 3;
        // componentInit applies the reverse mapping when it selects the combo.
        operSuccess = ruleType == 0 ? new int[] {1, 0, 3}[conditionComboBox.getSelectedIndex()] : 3;
        // Span and interval text are read regardless of time type, so switching to span still
        // carries the start and end times, and the reverse.
        intervalType = TimeStartToEndRadioButton.isSelected();
        interval = TimeSpanTF.getText().trim();
        startTime = getTime(startY, startM, startD, startH, startMin);
        endTime = getTime(endY, endM, endD, endH, endMin);
        occuTimes = ocurTimeTF.getText().trim();
    }

    // The "yyyy-MM-dd HH:mm:ss" text setBToEndTime parses.
    private String getTime(JComboBox y, JComboBox m, JComboBox d, JComboBox h, JComboBox min) {
        // Month and day are index plus one and hour and minute are the index itself, each
        // zero-padded to two digits, and seconds are always 00. For example, month index 2 and
        // minute index 5 appear as 03 and 05; the year is the selected item text.
        return String.format("%s-%02d-%02d %02d:%02d:00", y.getSelectedItem(), m.getSelectedIndex() + 1,
                d.getSelectedIndex() + 1, h.getSelectedIndex(), min.getSelectedIndex());
    }

    /**
     * Must be called before any event in create mode, since the create SQL is taken from this
     * node.
     */
    public void setDataSource(SimpleNode node) {
        currentNode = node;
    }

    /**
     * <p>
     * 有时间起始值的直接显示在时间控件中
     * </p>
     * 
     * @param bTime
     *            String
     * @param enTime
     *            String
     */
    public void setBToEndTime(String bTime, String enTime) {
        // Selects the start and end combos from two "yyyy-MM-dd HH:mm:ss" strings by cutting each
        // at its separators in turn; componentInit calls it after the day lists exist.
        String sTime = bTime, eTime = enTime, tempSubString = null;

        // An empty start or end leaves both sets of combos at their first items, as happens when a
        // stored time was NULL.
        if (sTime.trim().equals("") || eTime.trim().equals(""))
            return;

        // 起始时间
        // 初始年
        startY.setSelectedItem(sTime.substring(0, sTime.indexOf('-')));
        // The year is chosen by matching item text; a year outside 1990 to 2050 matches no item,
        // and the non-editable combo keeps its current selection.
        tempSubString = sTime.substring(sTime.indexOf('-') + 1);
        // 初始月
        startM.setSelectedIndex(Integer.parseInt(tempSubString.substring(0,
                tempSubString.indexOf('-'))) - 1);
        // Each step drops the part just used, so after the month the remainder starts with the
        // day. For example, "07 13:45:10" gives day index 6 and, after the cut at ' ', leaves
        // "13:45:10".
        tempSubString = tempSubString.substring(tempSubString.indexOf('-') + 1);
        // The day list was built for the combos' first year and month, which has 31 entries, so
        // any day index up to 30 is selectable here; it is rebuilt later only when a year or month
        // listener fires.
        startD.setSelectedIndex(Integer.parseInt(tempSubString.substring(0,
                tempSubString.indexOf(' '))) - 1);
        tempSubString = tempSubString.substring(tempSubString.indexOf(' ') + 1);
        // The hour text is the index itself because the hour items run from 0; a value above 23
        // throws IllegalArgumentException from setSelectedIndex.
        startH.setSelectedIndex(Integer.parseInt(tempSubString.substring(0,
                tempSubString.indexOf(':'))));
        tempSubString = tempSubString.substring(tempSubString.indexOf(':') + 1);
        // Takes the text up to the second ':' as the minute index, so "45:10" selects minute 45
        // and the seconds are ignored.
        startMin.setSelectedIndex(Integer.parseInt(tempSubString.substring(0,
                tempSubString.indexOf(':'))));

        // 终止时间
        endY.setSelectedItem(enTime.substring(0, enTime.indexOf('-')));
        // The end time is cut with the same steps as the start time.
        tempSubString = enTime.substring(enTime.indexOf('-') + 1);
        endM.setSelectedIndex(Integer.parseInt(tempSubString.substring(0,
                tempSubString.indexOf('-'))) - 1);
        tempSubString = tempSubString.substring(tempSubString.indexOf('-') + 1);
        endD.setSelectedIndex(Integer.parseInt(tempSubString.substring(0,
                tempSubString.indexOf(' '))) - 1);
        tempSubString = tempSubString.substring(tempSubString.indexOf(' ') + 1);
        endH.setSelectedIndex(Integer.parseInt(tempSubString.substring(0,
                tempSubString.indexOf(':'))));
        tempSubString = tempSubString.substring(tempSubString.indexOf(':') + 1);
        endMin.setSelectedIndex(Integer.parseInt(tempSubString.substring(0,
                tempSubString.indexOf(':'))));
    }// setBToEndTime()

    /**
     * <p>
     * 组件的初始化，填充选项并注册监听器
     * </p>
     */
    public void componentInit() {
        // Fills every combo, selects them from the field values, sets text fields, and only then
        // registers listeners, so none of this initial selection triggers a SQL rebuild.
        int loopCounter = 0;

        // A null name from the constructor becomes an empty field.
        if (ruleName == null)
            RuleNameTF.setText("");
        else
            RuleNameTF.setText(ruleName);
        RuleTypeCombo.addItem(res.getString("string.audit.specificOper"));
        RuleTypeCombo.addItem(res.getString("string.audit.byDesrciption"));
        // Selecting by index works only because the two items were just added in the order 0 and
        // 1; ruleTypeActionPerformed then shows the matching row.
        RuleTypeCombo.setSelectedIndex(ruleType);
        ruleTypeActionPerformed();

        // 审计操作
        operTypeComboBox.addItem("CONNECT");
        // The four operation items; readFields stores the selected item text as the operation.
        operTypeComboBox.addItem("INSERT");
        operTypeComboBox.addItem("UPDATE");
        operTypeComboBox.addItem("DELETE");
        // 操作条件
        conditionComboBox.addItem(res.getString("string.audit.fail"));
        // Item order fail, success, all must match the mapping in readFields and the selection
        // below.
        conditionComboBox.addItem(res.getString("string.audit.success"));
        conditionComboBox.addItem(res.getString("string.audit.allcondition"));

        // An operation not among the items, including the empty operation of a description rule,
        // leaves CONNECT selected, since the non-editable combo ignores unknown items.
        operTypeComboBox.setSelectedItem(operation.toUpperCase().trim());
        if (ruleType == 0) {// 如果规则类型是指定操作
            // Reverse of readFields: code 3 selects all (index 2), 0 selects success (index 1),
            // anything else, including 1, selects fail (index 0).
            if (operSuccess == 3)
                conditionComboBox.setSelectedIndex(2);
            else if (operSuccess == 0)
                conditionComboBox.setSelectedIndex(1);
            else
                conditionComboBox.setSelectedIndex(0);
        } else
            descriptionTF.setText(description);

        // 审计目标
        analysisTarComboBox.addItem(res.getString("string.audit.iptarget"));
        // Item order IP, login, both must match the index mapping in readFields.
        analysisTarComboBox.addItem(res.getString("string.audit.logintarget"));
        analysisTarComboBox.addItem(res.getString("string.audit.ipandlogin"));

        // Both flags give index 2 and login alone gives index 1; every other combination,
        // including both false, selects IP only, which readFields reads back as ipFlag true.
        if (ipFlag == true && loginFlag == true)
            analysisTarComboBox.setSelectedIndex(2);
        else if (loginFlag == true)
            analysisTarComboBox.setSelectedIndex(1);
        else
            analysisTarComboBox.setSelectedIndex(0);

        /*******************************************************************************************/
        /* 时间组件的初始化和处理控制 */

        // 确定时间选择组件的状态
        if (intervalType == true) {
            // Start-to-end shows the start and end panels and hides the span panel; the span
            // choice does the reverse. The two radio buttons are set to agree with the panels.
            endTimePanel.setVisible(true);
            startTimePanel.setVisible(true);
            timeSpanPanel.setVisible(false);
            TimeSpanRadioButton.setSelected(false);
            TimeStartToEndRadioButton.setSelected(true);
        } else {
            endTimePanel.setVisible(false);
            startTimePanel.setVisible(false);
            timeSpanPanel.setVisible(true);
            TimeSpanRadioButton.setSelected(true);
            TimeStartToEndRadioButton.setSelected(false);
        }
        // Years are added as strings so setBToEndTime can select them by matching text.
        for (loopCounter = 1990; loopCounter <= 2050; loopCounter++) {
            startY.addItem(new Integer(loopCounter).toString());
            endY.addItem(new Integer(loopCounter).toString());
        }
        for (loopCounter = 1; loopCounter <= 12; loopCounter++) {
            startM.addItem(new Integer(loopCounter).toString());
            endM.addItem(new Integer(loopCounter).toString());
        }
        for (loopCounter = 0; loopCounter <= 23; loopCounter++) {
            startH.addItem(new Integer(loopCounter).toString());
            endH.addItem(new Integer(loopCounter).toString());
        }
        for (loopCounter = 0; loopCounter <= 59; loopCounter++) {
            startMin.addItem(new Integer(loopCounter).toString());
            endMin.addItem(new Integer(loopCounter).toString());
        }
        // The day lists must exist before setBToEndTime selects a day index in them.
        setStartDay();
        setEndDay();
        // 初始化时间间隔文本框
        TimeSpanTF.setText(interval);
        // 起始时间的初始化
        setBToEndTime(startTime, endTime);
        // 初始化统计次数文本框
        ocurTimeTF.setText(occuTimes);
        /******************************************************************************************/
        startMin.addItemListener(new ItemListener() {
            // Minute, hour and day changes only regenerate the SQL; year and month changes first
            // rebuild the day list below.
            public void itemStateChanged(ItemEvent e) {
                setSqlEditorPaneText();
            }
        });
        startH.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                setSqlEditorPaneText();
            }
        });
        startD.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                setSqlEditorPaneText();
            }
        });
        startY.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                // Rebuilding first lets a change such as February's length take effect before
                // getTime reads the day index.
                setStartDay();
                setSqlEditorPaneText();
            }
        });
        startM.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                setStartDay();
                setSqlEditorPaneText();
            }
        });
        endMin.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                setSqlEditorPaneText();
            }
        });
        endH.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                setSqlEditorPaneText();
            }
        });
        endD.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                setSqlEditorPaneText();
            }
        });
        endY.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                setEndDay();
                setSqlEditorPaneText();
            }
        });
        endM.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                setEndDay();
                setSqlEditorPaneText();
            }
        });

        TimeSpanRadioButton.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                // Item events fire on deselection as well as selection, so switching the time type
                // runs both radio listeners and regenerates the SQL twice.
                TimeSpanRadioButtonActionPerformed();
                setSqlEditorPaneText();
            }
        });

        TimeStartToEndRadioButton.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                TimeStartToEndRadioButtonActionPerformed();
                setSqlEditorPaneText();
            }
        });
        okButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Passes true for needRefresh.
                okButton_actionPerformed(true);
            }
        });
        // OK starts disabled; it becomes enabled only through setSqlEditorPaneText once a value
        // differs from the snapshot.
        okButton.setEnabled(false);
        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                cancelButton_actionPerformed();
            }
        });
        resetButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                resetButton_actionPerformed();
            }
        });
        showOrHideButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                showOrHideSQL();
            }
        });
        // 文本框增加内容有变化时的监听器
        RuleNameTF.addCaretListener(new CaretListener() {
            // Caret events fire on caret moves as well as text edits, so clicking in the field
            // also regenerates the SQL.
            public void caretUpdate(CaretEvent e) {
                setSqlEditorPaneText();
            }
        });
        analysisTarComboBox.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                setSqlEditorPaneText();
            }
        });
        RuleTypeCombo.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                ruleTypeActionPerformed();
                setSqlEditorPaneText();
            }
        });
        operTypeComboBox.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                // Re-running the type handler here only reapplies the panel visibility for the
                // current rule type; the operation choice does not affect it.
                ruleTypeActionPerformed();
                setSqlEditorPaneText();
            }
        });
        descriptionTF.addCaretListener(new CaretListener() {
            public void caretUpdate(CaretEvent e) {
                setSqlEditorPaneText();
            }
        });
        conditionComboBox.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                setSqlEditorPaneText();
            }
        });
        // One shared listener serves the span and occurrence fields, since both only need a SQL
        // rebuild.
        CaretListener textListener = new CaretListener() {
            public void caretUpdate(CaretEvent e) {
                setSqlEditorPaneText();
            }
        };
        TimeSpanTF.addCaretListener(textListener);
        ocurTimeTF.addCaretListener(textListener);
    }// componentInit()

    /**
     * Runs the rule's INSERT (create) or UPDATE (edit) shown in the SQL pane with the rule's values
     * as its parameters; a failure is shown
     * and the form stays. Then the current values become the new "old" baseline, the rule is
     * marked created, OK is disabled so needSave returns false until OK is enabled again, and the
     * dialog, if any, closes.
     */
    public void okButton_actionPerformed(boolean needRefresh) {
        // Rebuilds the preview from the current widgets so the executed text and the bound values
        // come from the same read.
        setSqlEditorPaneText();
        // Create mode passes null as the old name; edit mode passes the snapshot name so the
        // update can address the row under its previous name even after a rename.
        String[] values = AnalysisRules.getRuleValues(prop,
                actionType == CREATE_ACTION ? null : prop.getProperty("oldrulename"));
        // The statement text is whatever the preview pane holds; try-with-resources closes the
        // statement on both success and failure.
        try (PreparedStatement ps = jmDb.getJdbcConnection().prepareStatement(sqlEditorPane.getText())) {
            // Values are bound as strings to parameters 1..n in the order getRuleValues returns
            // them.
            for (int i = 0; i < values.length; i++)
                ps.setString(i + 1, values[i]);
            ps.executeUpdate();
        } catch (SQLException e) {
            JOptionPane.showMessageDialog(this, e.getMessage(), "JAuditor", JOptionPane.ERROR_MESSAGE);
            // On failure the error is shown and the method returns before the snapshot, so the
            // pending change and OK's state remain for another attempt.
            return;
        }
        // The just-saved values become the new baseline, so further edits are compared with what
        // was written.
        saveStatus();

        isRuleCreated = true;
        okButton.setEnabled(false);
        if (dlg != null)
            dlg.dispose();
    }

    /**
     * Closes the dialog when there is one; the panel's values are not saved.
     */
    public void cancelButton_actionPerformed() {
        if (dlg != null)
            dlg.dispose();
    }

    private void resetButton_actionPerformed() {
    }

    public void TimeSpanRadioButtonActionPerformed() {
        // Hides the start and end rows and shows the span row; the occurrence-count row stays
        // visible in either mode.
        endTimePanel.setVisible(false);
        startTimePanel.setVisible(false);
        timeSpanPanel.setVisible(true);
    }

    public void TimeStartToEndRadioButtonActionPerformed() {
        endTimePanel.setVisible(true);
        startTimePanel.setVisible(true);
        timeSpanPanel.setVisible(false);
    }

    /*
     * 初始化界面
     */
    public void faceInit() {
        // Builds the whole widget tree: a tabbed center with the general tab, and a bottom strip
        // with buttons and a hidden SQL preview. Nested BorderLayout panels and empty filler
        // panels place each label at 75 pixels wide and each field at its preferred width.
        this.setPreferredSize(new Dimension(600, 600));
        JPanel cpanel = new JPanel();
        cpanel.setLayout(new BorderLayout());

        JTabbedPane tabbedPane = new JTabbedPane();
        cpanel.add(tabbedPane);

        JPanel commonpanel = new JPanel();
        commonpanel.setLayout(new BorderLayout());
        tabbedPane.add(commonpanel, res.getString("Common.general"));

        JPanel cccpanel = new JPanel();
        cccpanel.setLayout(new BorderLayout());
        commonpanel.add(cccpanel);

        JPanel cccnpanel = new JPanel();
        cccnpanel.setPreferredSize(new Dimension(0, 20));
        cccnpanel.setLayout(new BorderLayout());
        cccpanel.add(cccnpanel, BorderLayout.NORTH);

        JLabel NameLabel = new JLabel();
        NameLabel.setPreferredSize(new Dimension(75, 20));
        NameLabel.setText(res.getString("string.audit.rulename"));
        cccnpanel.add(NameLabel, BorderLayout.WEST);

        JPanel nameFieldHolder = new JPanel();
        nameFieldHolder.setLayout(new BorderLayout());
        cccnpanel.add(nameFieldHolder);

        JPanel nameFieldWrap = new JPanel();
        nameFieldWrap.setLayout(new BorderLayout());
        nameFieldWrap.setPreferredSize(new Dimension(300, 0));
        nameFieldHolder.add(nameFieldWrap);

        // Dereferences jmDb here, so a null database fails during construction.
        RuleNameTF = new DmTextField(jmDb.caseSensitive);
        nameFieldWrap.add(RuleNameTF, BorderLayout.WEST);
        RuleNameTF.setPreferredSize(new Dimension(200, 20));

        JPanel nameFieldEast = new JPanel();
        nameFieldHolder.add(nameFieldEast, BorderLayout.WEST);

        JPanel ccccpanel = new JPanel();
        ccccpanel.setLayout(new BorderLayout());
        cccpanel.add(ccccpanel);

        JPanel ccccnpanel = new JPanel();
        ccccpanel.add(ccccnpanel, BorderLayout.NORTH);

        JPanel ruleSectionPanel = new JPanel();
        ruleSectionPanel.setLayout(new BorderLayout());
        ccccpanel.add(ruleSectionPanel);

        JPanel ruleTargetHeader = new JPanel();
        ruleTargetHeader.setPreferredSize(new Dimension(0, 20));
        ruleTargetHeader.setLayout(new BorderLayout());
        ruleSectionPanel.add(ruleTargetHeader, BorderLayout.NORTH);

        JLabel RuleObject = new JLabel();
        RuleObject.setPreferredSize(new Dimension(75, 20));
        RuleObject.setText(res.getString("string.audit.ruletarget"));
        ruleTargetHeader.add(RuleObject, BorderLayout.WEST);

        JPanel ruleTargetBody = new JPanel();
        ruleTargetBody.setLayout(new BorderLayout());
        ruleTargetHeader.add(ruleTargetBody);

        JPanel ruleTargetFieldRow = new JPanel();
        ruleTargetBody.add(ruleTargetFieldRow);
        ruleTargetFieldRow.setLayout(new BorderLayout());

        JPanel ruleTargetFiller = new JPanel();
        ruleTargetFiller.setLayout(new BorderLayout());
        ruleTargetFieldRow.add(ruleTargetFiller);

        analysisTarComboBox = new JComboBox();

        analysisTarComboBox.setPreferredSize(new Dimension(200, 20));
        ruleTargetFieldRow.add(analysisTarComboBox, BorderLayout.WEST);

        JPanel ruleTargetEast = new JPanel();
        ruleTargetBody.add(ruleTargetEast, BorderLayout.WEST);

        JPanel ruleTypeSection = new JPanel();
        ruleTypeSection.setLayout(new BorderLayout());
        ruleSectionPanel.add(ruleTypeSection);

        JPanel ruleTypeNorth = new JPanel();
        ruleTypeSection.add(ruleTypeNorth, BorderLayout.NORTH);

        JPanel ruleTypeBody = new JPanel();
        ruleTypeBody.setLayout(new BorderLayout());
        ruleTypeSection.add(ruleTypeBody);

        JPanel ruleTypeHeader = new JPanel();
        ruleTypeHeader.setPreferredSize(new Dimension(0, 20));
        ruleTypeHeader.setLayout(new BorderLayout());
        ruleTypeBody.add(ruleTypeHeader, BorderLayout.NORTH);

        JLabel RuleType = new JLabel();
        RuleType.setPreferredSize(new Dimension(75, 20));
        RuleType.setText(res.getString("string.audit.ruletype"));
        ruleTypeHeader.add(RuleType, BorderLayout.WEST);

        JPanel ruleTypeFieldHolder = new JPanel();
        ruleTypeFieldHolder.setLayout(new BorderLayout());
        ruleTypeHeader.add(ruleTypeFieldHolder);

        JPanel ruleTypeFieldRow = new JPanel();
        ruleTypeFieldHolder.add(ruleTypeFieldRow);
        ruleTypeFieldRow.setLayout(new BorderLayout());

        // Shows at most five rows when opened.
        RuleTypeCombo = new JComboBox();
        RuleTypeCombo.setMaximumRowCount(5);
        RuleTypeCombo.setPreferredSize(new Dimension(200, 20));
        ruleTypeFieldRow.add(RuleTypeCombo, BorderLayout.WEST);

        JPanel ruleTypeEast = new JPanel();
        ruleTypeFieldHolder.add(ruleTypeEast, BorderLayout.WEST);

        JPanel ruleDetailSection = new JPanel();
        ruleDetailSection.setLayout(new BorderLayout());
        ruleTypeBody.add(ruleDetailSection);

        JPanel ruleDetailBody = new JPanel();
        ruleDetailBody.setLayout(new BorderLayout());
        ruleDetailSection.add(ruleDetailBody);

        JPanel ruleDetailInner = new JPanel();
        ruleDetailInner.setLayout(new BorderLayout());
        ruleDetailBody.add(ruleDetailInner);

        JPanel ruleDetailNorth = new JPanel();
        ruleDetailNorth.setLayout(new BorderLayout());
        ruleDetailInner.add(ruleDetailNorth, BorderLayout.NORTH);

        JPanel operationRow = new JPanel();
        operationRow.setLayout(new BorderLayout());
        ruleDetailNorth.add(operationRow);

        // Fixed 20-pixel-high row with the operation combo and the condition combo;
        // ruleTypeActionPerformed hides it for description rules.
        operationPanel = new JPanel();
        operationPanel.setPreferredSize(new Dimension(0, 20));
        operationPanel.setLayout(new BorderLayout());
        operationRow.add(operationPanel, BorderLayout.NORTH);

        JPanel operTypeLabelHolder = new JPanel();
        operTypeLabelHolder.setLayout(new BorderLayout());
        operationPanel.add(operTypeLabelHolder, BorderLayout.WEST);

        JLabel operTypeLabel = new JLabel();
        operTypeLabel.setPreferredSize(new Dimension(75, 20));
        operTypeLabel.setText(res.getString("string.audit.analysisOper"));
        operTypeLabelHolder.add(operTypeLabel);

        JPanel operTypeFieldHolder = new JPanel();
        operTypeFieldHolder.setLayout(new BorderLayout());
        operationPanel.add(operTypeFieldHolder);

        JPanel operTypeFieldBody = new JPanel();
        operTypeFieldBody.setLayout(new BorderLayout());
        operTypeFieldHolder.add(operTypeFieldBody);

        operTypeComboBox = new JComboBox();
        operTypeComboBox.setPreferredSize(new Dimension(200, 20));
        operTypeFieldBody.add(operTypeComboBox, BorderLayout.WEST);

        JPanel conditionHolder = new JPanel();
        conditionHolder.setLayout(new BorderLayout());
        operTypeFieldBody.add(conditionHolder);

        conditionPanel_1 = new JPanel();
        conditionHolder.add(conditionPanel_1);
        conditionPanel_1.setLayout(new BorderLayout());

        JPanel conditionFieldRow = new JPanel();
        conditionFieldRow.setLayout(new BorderLayout());
        conditionPanel_1.add(conditionFieldRow);

        JPanel conditionFieldFiller = new JPanel();
        conditionFieldRow.add(conditionFieldFiller);

        conditionComboBox = new JComboBox();
        conditionComboBox.setPreferredSize(new Dimension(150, 20));
        conditionFieldRow.add(conditionComboBox, BorderLayout.WEST);

        JPanel conditionLabelHolder = new JPanel();
        conditionLabelHolder.setLayout(new BorderLayout());
        conditionHolder.add(conditionLabelHolder, BorderLayout.WEST);

        JPanel conditionLabelInner = new JPanel();
        conditionLabelInner.setLayout(new BorderLayout());
        conditionLabelHolder.add(conditionLabelInner);

        JLabel conditonLabel = new JLabel();
        conditonLabel.setPreferredSize(new Dimension(100, 20));
        conditonLabel.setText(res.getString("string.audit.analysisOperCondition"));
        conditionLabelInner.add(conditonLabel);

        JPanel conditionLabelEast = new JPanel();
        conditionLabelHolder.add(conditionLabelEast, BorderLayout.WEST);

        JPanel operationEast = new JPanel();
        operTypeFieldHolder.add(operationEast, BorderLayout.WEST);

        JPanel describeRow = new JPanel();
        describeRow.setLayout(new BorderLayout());
        operationRow.add(describeRow);

        JPanel describeBody = new JPanel();
        describeBody.setLayout(new BorderLayout());
        describeRow.add(describeBody);

        // Fixed 20-pixel-high row with the description field; shown only when the rule type index
        // is 1.
        describePanel = new JPanel();

        describePanel.setLayout(new BorderLayout());
        describePanel.setPreferredSize(new Dimension(0, 20));
        describeBody.add(describePanel, BorderLayout.NORTH);

        JPanel describeLabelHolder = new JPanel();
        describeLabelHolder.setLayout(new BorderLayout());
        describeLabelHolder.setPreferredSize(new Dimension(75, 20));
        describePanel.add(describeLabelHolder, BorderLayout.WEST);

        JLabel desField = new JLabel();
        desField.setPreferredSize(new Dimension(75, 20));
        desField.setText(res.getString("string.audit.analysisDesc"));
        describeLabelHolder.add(desField);

        JPanel describeFieldHolder = new JPanel();
        describeFieldHolder.setLayout(new BorderLayout());
        describePanel.add(describeFieldHolder);

        JPanel describeFieldRow = new JPanel();
        describeFieldRow.setLayout(new BorderLayout());
        describeFieldHolder.add(describeFieldRow);

        descriptionTF = new JTextField();
        descriptionTF.setPreferredSize(new Dimension(200, 20));
        describeFieldRow.add(descriptionTF, BorderLayout.WEST);

        JPanel describeFieldEast = new JPanel();
        describeFieldHolder.add(describeFieldEast, BorderLayout.WEST);

        JPanel describeFiller = new JPanel();
        describeBody.add(describeFiller);

        JPanel describeNorth = new JPanel();
        describeRow.add(describeNorth, BorderLayout.NORTH);

        JPanel ruleDetailTop = new JPanel();
        ruleDetailNorth.add(ruleDetailTop, BorderLayout.NORTH);

        JPanel timeTypeSection = new JPanel();
        timeTypeSection.setLayout(new BorderLayout());
        ruleDetailInner.add(timeTypeSection);

        JPanel timeTypeHeader = new JPanel();
        timeTypeHeader.setPreferredSize(new Dimension(0, 20));
        timeTypeHeader.setLayout(new BorderLayout());
        timeTypeSection.add(timeTypeHeader, BorderLayout.NORTH);

        JLabel TimeType = new JLabel();
        TimeType.setPreferredSize(new Dimension(75, 20));
        TimeType.setText(res.getString("string.audit.timetype"));
        timeTypeHeader.add(TimeType, BorderLayout.WEST);

        JPanel timeTypeFieldHolder = new JPanel();
        timeTypeFieldHolder.setLayout(new BorderLayout());
        timeTypeHeader.add(timeTypeFieldHolder);

        JPanel timeTypeWest = new JPanel();
        timeTypeFieldHolder.add(timeTypeWest, BorderLayout.WEST);

        JPanel timeTypeRadioHolder = new JPanel();
        timeTypeRadioHolder.setLayout(new BorderLayout());
        timeTypeFieldHolder.add(timeTypeRadioHolder);

        JPanel timeTypeRadioRow = new JPanel();
        timeTypeRadioRow.setLayout(new BorderLayout());
        timeTypeRadioHolder.add(timeTypeRadioRow, BorderLayout.WEST);

        // Both radio buttons join buttonGroup, so at most one is selected; componentInit selects
        // one of them.
        TimeSpanRadioButton = new JRadioButton();

        buttonGroup.add(TimeSpanRadioButton);

        TimeSpanRadioButton.setText(res.getString("string.audit.specifyspan"));
        timeTypeRadioRow.add(TimeSpanRadioButton);

        TimeStartToEndRadioButton = new JRadioButton();

        buttonGroup.add(TimeStartToEndRadioButton);

        TimeStartToEndRadioButton.setText(res.getString("string.audit.specifystartend"));
        timeTypeRadioRow.add(TimeStartToEndRadioButton, BorderLayout.WEST);

        JPanel timeTypeEast = new JPanel();
        timeTypeRadioHolder.add(timeTypeEast);

        JPanel timeDetailSection = new JPanel();
        timeDetailSection.setLayout(new BorderLayout());
        timeTypeSection.add(timeDetailSection);

        JPanel timeDetailInner = new JPanel();
        timeDetailInner.setLayout(new BorderLayout());
        timeDetailSection.add(timeDetailInner);

        JPanel timeDetailBody = new JPanel();
        timeDetailBody.setLayout(new BorderLayout());
        timeDetailInner.add(timeDetailBody);

        JPanel timeDetailTop = new JPanel();
        timeDetailBody.add(timeDetailTop, BorderLayout.NORTH);

        JPanel timeDetailCore = new JPanel();
        timeDetailCore.setLayout(new BorderLayout());
        timeDetailBody.add(timeDetailCore);

        JPanel timeDetailRight = new JPanel();
        timeDetailRight.setLayout(new BorderLayout());
        timeDetailCore.add(timeDetailRight);

        JPanel timeDetailLeft = new JPanel();
        timeDetailRight.add(timeDetailLeft, BorderLayout.NORTH);

        JPanel timeDetailRightInner = new JPanel();
        timeDetailRightInner.setLayout(new BorderLayout());
        timeDetailRight.add(timeDetailRightInner);

        JPanel occurBody = new JPanel();
        occurBody.setLayout(new BorderLayout());
        timeDetailRightInner.add(occurBody);

        JPanel occurBodyInner = new JPanel();
        occurBodyInner.setLayout(new BorderLayout());
        occurBody.add(occurBodyInner);

        JPanel occurFiller = new JPanel();
        occurBodyInner.add(occurFiller);

        JPanel occurHeader = new JPanel();
        occurHeader.setLayout(new BorderLayout());
        occurBodyInner.add(occurHeader, BorderLayout.NORTH);

        JLabel label = new JLabel();
        label.setPreferredSize(new Dimension(75, 20));
        label.setText(res.getString("string.audit.occurtimes"));
        occurHeader.add(label, BorderLayout.WEST);

        JPanel occurFieldHolder = new JPanel();
        occurFieldHolder.setLayout(new BorderLayout());
        occurHeader.add(occurFieldHolder);

        JPanel occurFieldRow = new JPanel();
        occurFieldRow.setLayout(new BorderLayout());
        occurFieldHolder.add(occurFieldRow);

        JPanel occurFieldBody = new JPanel();
        occurFieldBody.setLayout(new BorderLayout());
        occurFieldRow.add(occurFieldBody, BorderLayout.WEST);

        ocurTimeTF = new JTextField();
        ocurTimeTF.setPreferredSize(new Dimension(200, 20));
        occurFieldBody.add(ocurTimeTF);

        JPanel occurUnitHolder = new JPanel();
        occurUnitHolder.setLayout(new BorderLayout());
        occurFieldRow.add(occurUnitHolder);

        JPanel occurUnitRow = new JPanel();
        occurUnitRow.setLayout(new BorderLayout());
        occurUnitHolder.add(occurUnitRow);

        JPanel occurUnitLabelHolder = new JPanel();
        occurUnitLabelHolder.setLayout(new BorderLayout());
        occurUnitRow.add(occurUnitLabelHolder, BorderLayout.WEST);

        JLabel label_1 = new JLabel();

        label_1.setText(res.getString("string.audit.times"));
        occurUnitLabelHolder.add(label_1);

        JPanel occurUnitFiller = new JPanel();
        occurUnitRow.add(occurUnitFiller);

        JPanel occurUnitEast = new JPanel();
        occurUnitHolder.add(occurUnitEast, BorderLayout.WEST);

        JPanel occurSpacer = new JPanel();
        occurSpacer.setLayout(new FlowLayout());
        occurFieldHolder.add(occurSpacer, BorderLayout.WEST);

        JPanel occurBottom = new JPanel();
        occurBody.add(occurBottom, BorderLayout.NORTH);

        // End-time row of year, month, day, hour and minute combos with their unit labels; hidden
        // while the span mode is active.
        endTimePanel = new JPanel();
        endTimePanel.setLayout(new BorderLayout());
        timeDetailRightInner.add(endTimePanel, BorderLayout.NORTH);

        JLabel EndTimeLabel = new JLabel();
        EndTimeLabel.setPreferredSize(new Dimension(75, 20));
        EndTimeLabel.setText(res.getString("string.audit.endtime"));
        endTimePanel.add(EndTimeLabel, BorderLayout.WEST);

        JPanel endFieldsHolder = new JPanel();
        endFieldsHolder.setLayout(new BorderLayout());
        endTimePanel.add(endFieldsHolder);

        JPanel endFieldsRow = new JPanel();
        endFieldsRow.setLayout(new BorderLayout());
        endFieldsHolder.add(endFieldsRow);

        JPanel endYearHolder = new JPanel();
        endYearHolder.setLayout(new BorderLayout());
        endFieldsRow.add(endYearHolder, BorderLayout.WEST);

        endY = new JComboBox();
        endY.setMaximumRowCount(5);
        endY.setPreferredSize(new Dimension(50, 20));
        endYearHolder.add(endY);

        JPanel endYearRest = new JPanel();
        endYearRest.setLayout(new BorderLayout());
        endFieldsRow.add(endYearRest);

        JPanel endYearSpacer = new JPanel();
        endYearRest.add(endYearSpacer, BorderLayout.WEST);

        JPanel endMonthRest = new JPanel();
        endMonthRest.setLayout(new BorderLayout());
        endYearRest.add(endMonthRest);

        JPanel endMonthRow = new JPanel();
        endMonthRow.setLayout(new BorderLayout());
        endMonthRest.add(endMonthRow);

        JPanel endMonthSpacer = new JPanel();
        endMonthSpacer.setLayout(new BorderLayout());
        endMonthRow.add(endMonthSpacer, BorderLayout.WEST);

        JPanel endMonthWest = new JPanel();
        endMonthSpacer.add(endMonthWest, BorderLayout.WEST);

        JPanel endMonthBox = new JPanel();
        endMonthBox.setLayout(new BorderLayout());
        endMonthSpacer.add(endMonthBox);

        endM = new JComboBox();
        endM.setMaximumRowCount(5);
        endM.setPreferredSize(new Dimension(50, 20));
        endMonthBox.add(endM);

        JPanel endMonthRest2 = new JPanel();
        endMonthRest2.setLayout(new BorderLayout());
        endMonthRow.add(endMonthRest2);

        JPanel endMonthRest3 = new JPanel();
        endMonthRest2.add(endMonthRest3, BorderLayout.WEST);

        JPanel endMonthRest4 = new JPanel();
        endMonthRest4.setLayout(new BorderLayout());
        endMonthRest2.add(endMonthRest4);

        JPanel endMonthLabelHolder = new JPanel();
        endMonthLabelHolder.setLayout(new BorderLayout());
        endMonthRest4.add(endMonthLabelHolder, BorderLayout.WEST);

        JLabel mmLabel_1 = new JLabel();
        mmLabel_1.setText(res.getString("string.audit.month"));
        endMonthLabelHolder.add(mmLabel_1);

        JPanel endDayHolder = new JPanel();
        endDayHolder.setLayout(new BorderLayout());
        endMonthRest4.add(endDayHolder);

        JPanel endDayWest = new JPanel();
        endDayHolder.add(endDayWest, BorderLayout.WEST);

        JPanel endDayRest = new JPanel();
        endDayRest.setLayout(new BorderLayout());
        endDayHolder.add(endDayRest);

        JPanel endDayRow = new JPanel();
        endDayRow.setLayout(new BorderLayout());
        endDayRest.add(endDayRow);

        JPanel endDayRowA = new JPanel();
        endDayRow.add(endDayRowA, BorderLayout.WEST);

        JPanel endDayRowB = new JPanel();
        endDayRowB.setLayout(new BorderLayout());
        endDayRow.add(endDayRowB);

        JPanel endDayRowC = new JPanel();
        endDayRowC.setLayout(new BorderLayout());
        endDayRowB.add(endDayRowC, BorderLayout.WEST);

        JLabel ddLabel_1_1 = new JLabel();
        ddLabel_1_1.setText(res.getString("string.audit.day"));
        endDayRowC.add(ddLabel_1_1);

        JPanel endDayRowD = new JPanel();
        endDayRowD.setLayout(new BorderLayout());
        endDayRowB.add(endDayRowD);

        JPanel endDayRowE = new JPanel();
        endDayRowD.add(endDayRowE, BorderLayout.WEST);

        JPanel endHourRest = new JPanel();
        endHourRest.setLayout(new BorderLayout());
        endDayRowD.add(endHourRest);

        JPanel endHourRow = new JPanel();
        endHourRow.setLayout(new BorderLayout());
        endHourRest.add(endHourRow, BorderLayout.WEST);

        endH = new JComboBox();
        endH.setMaximumRowCount(5);
        endH.setPreferredSize(new Dimension(50, 20));
        endHourRow.add(endH);

        JPanel endHourRest2 = new JPanel();
        endHourRest2.setLayout(new BorderLayout());
        endHourRest.add(endHourRest2);

        JPanel endHourRest3 = new JPanel();
        endHourRest2.add(endHourRest3, BorderLayout.WEST);

        JPanel endHourRest4 = new JPanel();
        endHourRest4.setLayout(new BorderLayout());
        endHourRest2.add(endHourRest4);

        JPanel endHourLabelHolder = new JPanel();
        endHourLabelHolder.setLayout(new BorderLayout());
        endHourRest4.add(endHourLabelHolder, BorderLayout.WEST);

        JLabel hhLabel_1 = new JLabel();
        hhLabel_1.setText(res.getString("string.audit.hour"));
        endHourLabelHolder.add(hhLabel_1);

        JPanel endMinRest = new JPanel();
        endMinRest.setLayout(new BorderLayout());
        endHourRest4.add(endMinRest);

        JPanel endMinWest = new JPanel();
        endMinRest.add(endMinWest, BorderLayout.WEST);

        JPanel endMinRest2 = new JPanel();
        endMinRest2.setLayout(new BorderLayout());
        endMinRest.add(endMinRest2);

        JPanel endMinBox = new JPanel();
        endMinBox.setLayout(new BorderLayout());
        endMinRest2.add(endMinBox, BorderLayout.WEST);

        endMin = new JComboBox();

        endMin.setMaximumRowCount(5);
        endMin.setPreferredSize(new Dimension(50, 20));
        endMinBox.add(endMin);

        JPanel endSecRest = new JPanel();
        endSecRest.setLayout(new BorderLayout());
        endMinRest2.add(endSecRest);

        JPanel endSecRest2 = new JPanel();
        endSecRest2.setLayout(new BorderLayout());
        endSecRest.add(endSecRest2);

        JPanel endSecLabelHolder = new JPanel();
        endSecLabelHolder.setLayout(new BorderLayout());
        endSecRest2.add(endSecLabelHolder, BorderLayout.WEST);

        JLabel ssLabel_1 = new JLabel();
        ssLabel_1.setText(res.getString("string.audit.minute"));
        endSecLabelHolder.add(ssLabel_1);

        JPanel endSecEast = new JPanel();
        endSecRest2.add(endSecEast);

        JPanel endMinEast = new JPanel();
        endSecRest.add(endMinEast, BorderLayout.WEST);

        JPanel endDayBox = new JPanel();
        endDayBox.setLayout(new BorderLayout());
        endDayRest.add(endDayBox, BorderLayout.WEST);

        endD = new JComboBox();
        endD.setMaximumRowCount(5);
        endD.setPreferredSize(new Dimension(50, 20));

        endDayBox.add(endD);

        JPanel endYearLabelHolder = new JPanel();
        endYearLabelHolder.setLayout(new BorderLayout());
        endMonthRest.add(endYearLabelHolder, BorderLayout.WEST);

        JLabel yyLabel_1 = new JLabel();
        yyLabel_1.setText(res.getString("string.audit.year"));
        endYearLabelHolder.add(yyLabel_1, BorderLayout.WEST);

        JPanel endYearEast = new JPanel();
        endFieldsHolder.add(endYearEast, BorderLayout.WEST);

        // Start-time row mirroring the end-time row; it sits above the end row and is toggled with
        // it.
        startTimePanel = new JPanel();

        startTimePanel.setLayout(new BorderLayout());
        timeDetailCore.add(startTimePanel, BorderLayout.NORTH);

        JLabel StartTimeLabel = new JLabel();
        StartTimeLabel.setPreferredSize(new Dimension(75, 20));
        StartTimeLabel.setText(res.getString("string.audit.starttime"));
        startTimePanel.add(StartTimeLabel, BorderLayout.WEST);

        JPanel startFieldsHolder = new JPanel();
        startFieldsHolder.setLayout(new BorderLayout());
        startTimePanel.add(startFieldsHolder);

        JPanel startFieldsRow = new JPanel();
        startFieldsRow.setLayout(new BorderLayout());
        startFieldsHolder.add(startFieldsRow);

        JPanel startYearHolder = new JPanel();
        startYearHolder.setLayout(new BorderLayout());
        startFieldsRow.add(startYearHolder, BorderLayout.WEST);

        startY = new JComboBox();
        startY.setMaximumRowCount(5);
        startY.setPreferredSize(new Dimension(50, 20));
        startYearHolder.add(startY);

        JPanel startYearRest = new JPanel();
        startYearRest.setLayout(new BorderLayout());
        startFieldsRow.add(startYearRest);

        JPanel startYearSpacer = new JPanel();
        startYearRest.add(startYearSpacer, BorderLayout.WEST);

        JPanel startMonthRest = new JPanel();
        startMonthRest.setLayout(new BorderLayout());
        startYearRest.add(startMonthRest);

        JPanel startMonthRow = new JPanel();
        startMonthRow.setLayout(new BorderLayout());
        startMonthRest.add(startMonthRow);

        JPanel startMonthSpacer = new JPanel();
        startMonthSpacer.setLayout(new BorderLayout());
        startMonthRow.add(startMonthSpacer, BorderLayout.WEST);

        JPanel startMonthWest = new JPanel();
        startMonthSpacer.add(startMonthWest, BorderLayout.WEST);

        JPanel startMonthBox = new JPanel();
        startMonthBox.setLayout(new BorderLayout());
        startMonthSpacer.add(startMonthBox);

        startM = new JComboBox();
        startM.setMaximumRowCount(5);
        startM.setPreferredSize(new Dimension(50, 20));
        startMonthBox.add(startM);

        JPanel startMonthRest2 = new JPanel();
        startMonthRest2.setLayout(new BorderLayout());
        startMonthRow.add(startMonthRest2);

        JPanel startMonthRest3 = new JPanel();
        startMonthRest2.add(startMonthRest3, BorderLayout.WEST);

        JPanel startMonthRest4 = new JPanel();
        startMonthRest4.setLayout(new BorderLayout());
        startMonthRest2.add(startMonthRest4);

        JPanel startMonthLabelHolder = new JPanel();
        startMonthLabelHolder.setLayout(new BorderLayout());
        startMonthRest4.add(startMonthLabelHolder, BorderLayout.WEST);

        JLabel mmLabel = new JLabel();
        mmLabel.setText(res.getString("string.audit.month"));
        startMonthLabelHolder.add(mmLabel);

        JPanel startDayHolder = new JPanel();
        startDayHolder.setLayout(new BorderLayout());
        startMonthRest4.add(startDayHolder);

        JPanel startDayWest = new JPanel();
        startDayHolder.add(startDayWest, BorderLayout.WEST);

        JPanel startDayRest = new JPanel();
        startDayRest.setLayout(new BorderLayout());
        startDayHolder.add(startDayRest);

        JPanel startDayRow = new JPanel();
        startDayRow.setLayout(new BorderLayout());
        startDayRest.add(startDayRow);

        JPanel startDayRowA = new JPanel();
        startDayRow.add(startDayRowA, BorderLayout.WEST);

        JPanel startDayRowB = new JPanel();
        startDayRowB.setLayout(new BorderLayout());
        startDayRow.add(startDayRowB);

        JPanel startDayRowC = new JPanel();
        startDayRowC.setLayout(new BorderLayout());
        startDayRowB.add(startDayRowC, BorderLayout.WEST);

        JLabel ddLabel_1 = new JLabel();
        ddLabel_1.setText(res.getString("string.audit.day"));
        startDayRowC.add(ddLabel_1);

        JPanel startDayRowD = new JPanel();
        startDayRowD.setLayout(new BorderLayout());
        startDayRowB.add(startDayRowD);

        JPanel startDayRowE = new JPanel();
        startDayRowD.add(startDayRowE, BorderLayout.WEST);

        JPanel startHourRest = new JPanel();
        startHourRest.setLayout(new BorderLayout());
        startDayRowD.add(startHourRest);

        JPanel startHourRow = new JPanel();
        startHourRow.setLayout(new BorderLayout());
        startHourRest.add(startHourRow, BorderLayout.WEST);

        startH = new JComboBox();
        startH.setMaximumRowCount(5);
        startH.setPreferredSize(new Dimension(50, 20));
        startHourRow.add(startH);

        JPanel startHourRest2 = new JPanel();
        startHourRest2.setLayout(new BorderLayout());
        startHourRest.add(startHourRest2);

        JPanel startHourRest3 = new JPanel();
        startHourRest2.add(startHourRest3, BorderLayout.WEST);

        JPanel startHourRest4 = new JPanel();
        startHourRest4.setLayout(new BorderLayout());
        startHourRest2.add(startHourRest4);

        JPanel startHourLabelHolder = new JPanel();
        startHourLabelHolder.setLayout(new BorderLayout());
        startHourRest4.add(startHourLabelHolder, BorderLayout.WEST);

        JLabel hhLabel = new JLabel();
        hhLabel.setText(res.getString("string.audit.hour"));
        startHourLabelHolder.add(hhLabel);

        JPanel startMinRest = new JPanel();
        startMinRest.setLayout(new BorderLayout());
        startHourRest4.add(startMinRest);

        JPanel startMinWest = new JPanel();
        startMinRest.add(startMinWest, BorderLayout.WEST);

        JPanel startMinRest2 = new JPanel();
        startMinRest2.setLayout(new BorderLayout());
        startMinRest.add(startMinRest2);

        JPanel startMinRest3 = new JPanel();
        startMinRest3.setLayout(new BorderLayout());
        startMinRest2.add(startMinRest3, BorderLayout.WEST);

        startMin = new JComboBox();

        startMin.setMaximumRowCount(5);
        startMin.setPreferredSize(new Dimension(50, 20));
        startMinRest3.add(startMin);

        JPanel startSecRest = new JPanel();
        startSecRest.setLayout(new BorderLayout());
        startMinRest2.add(startSecRest);

        JPanel startSecRest2 = new JPanel();
        startSecRest2.setLayout(new BorderLayout());
        startSecRest.add(startSecRest2);

        JPanel startSecLabelHolder = new JPanel();
        startSecLabelHolder.setLayout(new BorderLayout());
        startSecRest2.add(startSecLabelHolder, BorderLayout.WEST);

        JLabel ssLabel = new JLabel();
        ssLabel.setText(res.getString("string.audit.minute"));
        startSecLabelHolder.add(ssLabel);

        JPanel startSecEast = new JPanel();
        startSecRest2.add(startSecEast);

        JPanel startMinEast = new JPanel();
        startSecRest.add(startMinEast, BorderLayout.WEST);

        JPanel startDayBox = new JPanel();
        startDayBox.setLayout(new BorderLayout());
        startDayRest.add(startDayBox, BorderLayout.WEST);

        startD = new JComboBox();

        startD.setMaximumRowCount(5);
        startD.setPreferredSize(new Dimension(50, 20));
        startDayBox.add(startD);

        JPanel startYearLabelHolder = new JPanel();
        startYearLabelHolder.setLayout(new BorderLayout());
        startMonthRest.add(startYearLabelHolder, BorderLayout.WEST);

        JLabel yyLabel = new JLabel();
        yyLabel.setText(res.getString("string.audit.year"));
        startYearLabelHolder.add(yyLabel, BorderLayout.WEST);

        JPanel startYearEast = new JPanel();
        startFieldsHolder.add(startYearEast, BorderLayout.WEST);

        // Span row with the span field and a minute unit label; shown only in span mode.
        timeSpanPanel = new JPanel();
        timeSpanPanel.setPreferredSize(new Dimension(0, 20));
        timeSpanPanel.setLayout(new BorderLayout());
        timeDetailInner.add(timeSpanPanel, BorderLayout.NORTH);

        JPanel spanFieldHolder = new JPanel();
        spanFieldHolder.setPreferredSize(new Dimension(200, 25));
        spanFieldHolder.setLayout(new BorderLayout());
        timeSpanPanel.add(spanFieldHolder);

        JPanel spanWest = new JPanel();
        spanFieldHolder.add(spanWest, BorderLayout.WEST);

        JPanel spanFieldRow = new JPanel();
        spanFieldRow.setLayout(new BorderLayout());
        spanFieldHolder.add(spanFieldRow);

        TimeSpanTF = new JTextField();
        spanFieldRow.add(TimeSpanTF, BorderLayout.WEST);
        TimeSpanTF.setPreferredSize(new Dimension(200, 20));

        JPanel spanUnitHolder = new JPanel();
        spanUnitHolder.setLayout(new BorderLayout());
        spanFieldRow.add(spanUnitHolder);

        JPanel spanUnitWest = new JPanel();
        spanUnitHolder.add(spanUnitWest, BorderLayout.WEST);

        JPanel spanUnitBody = new JPanel();
        spanUnitBody.setLayout(new BorderLayout());
        spanUnitHolder.add(spanUnitBody);

        JPanel spanUnitInner = new JPanel();
        spanUnitBody.add(spanUnitInner);

        JLabel spanMinlabel = new JLabel();
        spanMinlabel.setText(res.getString("string.audit.minute1"));
        spanUnitBody.add(spanMinlabel, BorderLayout.WEST);

        JLabel spanTimeLabel = new JLabel();
        spanTimeLabel.setPreferredSize(new Dimension(75, 20));
        spanTimeLabel.setText(res.getString("string.audit.timespan"));
        timeSpanPanel.add(spanTimeLabel, BorderLayout.WEST);

        JPanel timeDetailNorth = new JPanel();
        timeDetailSection.add(timeDetailNorth, BorderLayout.NORTH);

        JPanel ccnpanel = new JPanel();
        commonpanel.add(ccnpanel, BorderLayout.NORTH);

        JPanel ccspanel = new JPanel();
        commonpanel.add(ccspanel, BorderLayout.SOUTH);

        JPanel ccwpanel = new JPanel();
        commonpanel.add(ccwpanel, BorderLayout.WEST);

        JPanel ccepanel = new JPanel();
        commonpanel.add(ccepanel, BorderLayout.EAST);

        // Its preferred height is the only size showOrHideSQL changes when it opens or closes the
        // preview.
        cspanel = new JPanel();

        cspanel.setLayout(new BorderLayout());

        cpanel.add(cspanel, BorderLayout.SOUTH);

        JPanel buttonRowHolder = new JPanel();
        buttonRowHolder.setLayout(new BorderLayout());
        cspanel.add(buttonRowHolder, BorderLayout.NORTH);

        JPanel swpanel = new JPanel();
        buttonRowHolder.add(swpanel, BorderLayout.WEST);

        helpButton = new JButton();
        helpButton.setText(res.getString("Common.help"));
        swpanel.add(helpButton);

        JPanel scpanel = new JPanel();
        buttonRowHolder.add(scpanel);

        FlowLayout flowLayout = new FlowLayout();
        flowLayout.setAlignment(FlowLayout.RIGHT);
        scpanel.setLayout(flowLayout);

        okButton = new JButton();
        okButton.setText(res.getString("Common.OK"));
        scpanel.add(okButton);

        resetButton = new JButton();
        resetButton.setText(res.getString("button.reset.text"));

        cancelButton = new JButton();

        cancelButton.setText(res.getString("Common.Cancel"));
        // A panel inside a dialog gets a cancel button; without a dialog it gets the reset button
        // instead.
        if (dlg == null)
            scpanel.add(resetButton);
        else
            scpanel.add(cancelButton);
        showOrHideButton = new JButton();

        showOrHideButton.setText(res.getString("message.show.SQL"));
        scpanel.add(showOrHideButton);

        cscpanel = new JPanel();
        // Holds the preview at a preferred height of 150 pixels; it starts hidden.
        cscpanel.setPreferredSize(new Dimension(0, 150));
        cscpanel.setLayout(new BorderLayout());
        cspanel.add(cscpanel);

        scrollPane = new JScrollPane();
        cscpanel.add(scrollPane);

        this.setLayout(new BorderLayout());
        // The preview sits in the scroll pane's viewport so long statements can scroll.
        scrollPane.getViewport().add(sqlEditorPane, null);
        sqlEditorPane.setText("");
        sqlEditorPane.setEditable(false);
        sqlEditorPane.setLineHighlightEnabled(false);
        sqlEditorPane.setCaretVisible(false);

        JPanel npanel = new JPanel();
        this.add(npanel, BorderLayout.NORTH);

        JPanel spanel = new JPanel();
        this.add(spanel, BorderLayout.SOUTH);

        JPanel wpanel = new JPanel();
        this.add(wpanel, BorderLayout.WEST);

        JPanel epanel = new JPanel();
        this.add(epanel, BorderLayout.EAST);

        this.add(cpanel, BorderLayout.CENTER);
        commonpanel.setBorder(border1);
        cspanel.setPreferredSize(new Dimension(this.getSize().width, 30));
        // The form opens with the preview closed and the bottom strip at 30 pixels; the show
        // button opens it.
        cscpanel.setVisible(false);
        scrollPane.setVisible(false);
    }

    private void showOrHideSQL() {
        // When the preview is closed, it resizes the strip to 150, shows the pane, switches the
        // caption and regenerates the SQL so the shown text is current. Otherwise it shrinks the
        // strip back to 30 and hides the pane.
        if (!scrollPane.isVisible()) {
            cspanel.setPreferredSize(new Dimension(this.getSize().width, 150));
            sqlEditorPane.setVisible(true);
            scrollPane.setVisible(true);
            cscpanel.setVisible(true);
            showOrHideButton.setText(res.getString("message.hide.SQL"));
            // Calling this also recomputes OK, so merely opening the preview can enable or disable
            // OK.
            setSqlEditorPaneText();
        } else {
            cspanel.setPreferredSize(new Dimension(this.getSize().width, 30));
            cscpanel.setVisible(false);
            scrollPane.setVisible(false);
            showOrHideButton.setText(res.getString("message.show.SQL"));
        }
    }

    /**
     * True while OK is enabled, meaning a value differs from the last snapshot and the name is
     * non-empty; a successful OK disables it.
     */
    public boolean needSave() {
        return okButton.isEnabled();
    }

    /**
     * The name in the rule-name field as last read back.
     */
    public String getAnalysisRuleName() {
        // Updated on every readFields, so after construction this is the name field's text, not
        // the constructor's rule name.
        return ruleName;
    }

    /**
     * True once an insert or update has succeeded through OK.
     */
    public boolean isRuleCreated() {
        return isRuleCreated;
    }
}
