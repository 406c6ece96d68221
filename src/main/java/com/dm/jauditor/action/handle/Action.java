/*
 * Base for command objects: execute stores the frame and dispatching handle in protected fields,
 * then runs the subclass's parameterless execute.
 */
package com.dm.jauditor.action.handle;

import com.dm.jauditor.MainFrame;

/**
 * 抽象的响应Action
 * @see ActionHandle
 */
public abstract class Action 
{
	protected ActionHandle actionHandle;
	protected MainFrame mainFrame;
	
	public void execute(MainFrame _mainFrame, ActionHandle _actionHandle)
	{
		this.actionHandle = _actionHandle;
		this.mainFrame = _mainFrame;
		execute();
	}
	
	protected abstract void execute();
}
