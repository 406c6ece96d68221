/*
 * Maps numeric audit type codes, stored as decimal string keys, to display names, keeping
 * insertion order through a LinkedHashMap; getType looks up an int code by its string form.
 */
package com.dm.jauditor;

import java.util.LinkedHashMap;

public class AuditType {
	private LinkedHashMap type = null;
	public AuditType()
	{
		type = new LinkedHashMap(); 
		type.put("0", "ALL");
		type.put("12","USER");
		type.put("13","ROLE");
		type.put("14","SCHEMA");
		type.put("15","TABLE");
		type.put("16","VIEW");
		type.put("17","INDEX");
		type.put("18","PROCEDURE");
		type.put("19","TRIGGER");
		type.put("20","SEQUENCE");
		type.put("21","CONTEXT");
		type.put("22","GRANT");
		type.put("23","REVOKE");
		type.put("24","AUDIT");
		type.put("25","NOAUDIT");
		type.put("26","LOCK TABLE");
		type.put("27","EXECUTE PROCEDURE");
		type.put("30","INSERT TABLE");
		type.put("31","SELECT TABLE");
		type.put("32","DELETE TABLE");
		type.put("33","UPDATE TABLE");
		type.put("34","POLICY");
		type.put("35","USER POLICY");
		type.put("36","TABLE POLICY");
		type.put("50","INSERT");
		type.put("51","SELECT");
		type.put("52","DELETE");
		type.put("53","UPDATE");
		type.put("54","EXECUTE");
		type.put("60","DATABASE");
		type.put("61","LOGIN");
		type.put("62","COMMIT");
		type.put("63","ROLLBACK");
		type.put("64","CONNECT");
	}
	public String getType(int key)
	{
		// The int is turned into its decimal string to match the keys, so 15 yields "TABLE" and a
		// code with no entry, such as 1, yields null.
		return (String)type.get(key+"");
	}
}
