package com.dm.jauditor.panel;

/**
 * Common fields of a table constraint (type 0 = primary key, 1 = foreign key).
 */
class Constraint
{
	int		type;
	String	constraintName;
	boolean	dropped = false;

	Constraint(int type, String constraintName)
	{
		this.type = type;
		this.constraintName = constraintName;
	}

	String getConstraintName()
	{
		return constraintName;
	}

	boolean getDropped()
	{
		return dropped;
	}

	void setDropped(boolean dropped)
	{
		this.dropped = dropped;
	}
}
