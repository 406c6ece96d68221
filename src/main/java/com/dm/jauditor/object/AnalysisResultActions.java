/*
 * Supplies the analysis-result node's actions: the list is empty, but the shared tree key listener
 * is swapped for one where F5 refreshes the whole tree.
 */
package com.dm.jauditor.object;

import com.dm.jauditor.Constant;
import com.dm.jauditor.action.BasicAction;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.LinkedList;
import java.util.List;
import java.util.ResourceBundle;

public class AnalysisResultActions extends ActionFactory
{
    //变量声明
    private ResourceBundle res = Constant.res;
    
    //成员方法
    public AnalysisResultActions(AnalysisResult analysisResult)
    {
        node = analysisResult;
    }

    public List getActions(SimpleNode node)
    {
        List lst = new LinkedList();
        
        //键盘动作
        BasicAction.mainFrame.getMainTree().removeKeyListener(keyListener);
        keyListener = new KeyAdapter()
        {
            public void keyPressed(KeyEvent evt)
            {
                //刷新
                if(evt.getKeyCode() == KeyEvent.VK_F5)
                {
                    BasicAction.mainFrame.getMainTree().refresh();
                    // Consuming the event keeps F5 from being handled again by later listeners.
                    evt.consume();
                }
                // Cleared on every key press, not only on F5.
                Constant.ACTION_IS_RUNNNING = false;
            }
        };
        BasicAction.mainFrame.getMainTree().addKeyListener(keyListener);
        return lst;
    }
}
