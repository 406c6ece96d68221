/*
 * Describes a foreign-key constraint, which passes type code 1 to Constraint, that refers to a
 * schema and a table. Its two vectors run in parallel: fkColumn holds the numbers of the
 * referencing columns and pkColumn the names of the referenced ones. The copy constructor copies
 * their entries into new vectors.
 */
package com.dm.jauditor.panel;

import java.util.Vector;

/*
 * 设计外键时所需的字段
 */
class ForeignKeys extends Constraint
{
	String pkSchema = "";
	String pkTable  = "";
	Vector	fkColumn = new Vector(0);
	Vector	pkColumn = new Vector(0);

	public ForeignKeys(String fkName, String pkSchema, String pkTable)
	{
		// 调用父类的构造方法(类型为外键)
		super(1, fkName);
		if (pkSchema != null)
		{
			this.pkSchema = pkSchema;
		}
		if (pkTable != null)
		{
			this.pkTable = pkTable;
		}
	}
	
	public ForeignKeys(ForeignKeys fks)
	{
		super(1, fks.getConstraintName());
		setDropped(fks.getDropped());
		this.pkSchema = fks.pkSchema;
		this.pkTable = fks.pkTable;
		// 逐个复制列，不与原对象共享列表
		for (int i = 0; i < fks.fkColumn.size(); ++i)
		{
			this.fkColumn.add(fks.fkColumn.get(i));
		}
		for (int i = 0; i < fks.pkColumn.size(); ++i)
		{
			this.pkColumn.add(fks.pkColumn.get(i));
		}
	}
	
	// 添加一列信息
	public void addForeignKeyCol(int fkColNo, String pkColName)
	{
		// Both vectors grow together, so entry i of one is paired with entry i of the other.
		fkColumn.add(new Integer(fkColNo));
		pkColumn.add(pkColName);
	}
	public void setPkSchema(String name)
	{
		// A null name is ignored and the earlier value kept; this also applies to setPkTable.
		if (name != null)
		{
			pkSchema = name;
		}
	}
	public void setPkTable(String name)
	{
		if (name != null)
		{
			pkTable = name;
		}
	}
	/**
	 * Blanks each referenced name but keeps the count, so the pairing with fkColumn still holds.
	 */
	public void resetPkColumns()
	{
		int count = pkColumn.size();
		for(int i=0;i<count;i++)
		{
			pkColumn.set(i,"");
		}
	}
	public void removeAllCol()
	{
		fkColumn.clear();
		pkColumn.clear();
	}
}
