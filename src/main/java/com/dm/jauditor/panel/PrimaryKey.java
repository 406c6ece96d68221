/*
 * Describes a primary-key constraint, which passes type code 0 to Constraint, as a vector of
 * column numbers and a clustered flag. The copy constructor copies the column entries into a new
 * vector.
 */
package com.dm.jauditor.panel;

import java.util.Vector;

/*
 * 设计主键时所需的字段
 */
class PrimaryKey extends Constraint
{
	Vector		primaryKeyColNo = new Vector(0);
	boolean		hasClusteredPK = false;

	public PrimaryKey()
	{
		// 调用父类的构造方法(类型为主键)
		super(0, "");
	}

	public PrimaryKey (String name)
	{
		super(0, name);
	}
	
	public PrimaryKey(PrimaryKey pk)
	{
		super(0, pk.getConstraintName());
		setDropped(pk.getDropped());
		this.hasClusteredPK = pk.hasClusteredPK;
		setPrimaryKeyColNo(pk.getPrimaryKeyColNo(), true);
	}
	
	Vector getPrimaryKeyColNo()
	{
		return primaryKeyColNo;
	}

	/**
	 * With clone true, the entries are copied into a fresh vector. With false, the caller's vector
	 * is stored itself, so later changes on either side show up in both.
	 */
	void setPrimaryKeyColNo(Vector primaryKeyColNo, boolean clone)
	{
		this.primaryKeyColNo = new Vector(0);
		if (clone == true)
		{
			for (int i = 0; i < primaryKeyColNo.size(); ++i)
			{
				this.primaryKeyColNo.add(primaryKeyColNo.get(i));
			}
		}
		else
		{
			this.primaryKeyColNo = primaryKeyColNo;
		}
	}

	void setHasClusteredPK(boolean hasClusteredPK)
	{
		this.hasClusteredPK = hasClusteredPK;
	}

	boolean getHasClusteredPK()
	{
		return hasClusteredPK;
	}
}
