/*
 * Turns an MM into an insert statement with one column and one ? per key, binding the values in
 * key-set order. setMMGeneratedKey writes a generated key back into the MM under "id".
 */
package com.ixbevan.cloud.core.dao.support;

import com.ixbevan.cloud.core.plugin.activerecord.MM;

import java.util.Date;
import java.util.Iterator;
import java.util.Set;

public class MMSupport {
	
	static final String DefaultPrimaryKey="id";
	public static   SqlParameter InsertSqlByMM(String tableName,MM mm){
		StringBuffer sql=new StringBuffer();
		SqlParameter sp=new SqlParameter();
		sql.append("insert into ");
		sql.append(" " + tableName + " ");
		sql.append(" (");
		Set<String> columns = mm.keySet();
		Iterator it = columns.iterator();
		while (it.hasNext()) {
			Object myfield = it.next();
			sql.append(" ").append(myfield).append(" ").append(",");
			sp.addParemeter(mm.get(myfield));
		}
		sql.deleteCharAt(sql.lastIndexOf(","));
		sql.append(")");
		sql.append(" values(");

		// Walks the same key set again so the placeholder count equals the column count. Keys
		// {name, age} give "insert into t ( name , age ) values(?,?)". Both branches append ?, so
		// Date values are bound the same way.
		it = columns.iterator();
		while (it.hasNext()) {
			Object vals = mm.get(it.next());
			if (vals instanceof Date) {
				sql.append("?");

			} else {
				sql.append("?");
			}
			sql.append(",");

		}
		sql.deleteCharAt(sql.lastIndexOf(","));
		sql.append(") ");
		sp.setSql(sql.toString());
		return sp;
	}
	
	public  static void  setMMGeneratedKey(MM mm,Long GeneratedKey){
	 
		mm.set(DefaultPrimaryKey, GeneratedKey);
	}
	 
}
