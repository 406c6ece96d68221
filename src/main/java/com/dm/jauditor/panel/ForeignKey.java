/*
 * Holds one foreign-key column row, with empty-string and zero defaults.
 */
package com.dm.jauditor.panel;

class ForeignKey
{
	String fkName	= "";
	String pkSchema	= "";
	String pkTable	= "";
	int	keySeq		= 0;
	String fkColName	= "";
	String pkColumn	= "";
}
