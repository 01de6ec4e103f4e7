/*
 * Builds parameterized SQL in a SqlParameter: a delete by one key column, and an update whose SET
 * list comes from an MM's keys. Table and column names go into the text as given. Values are bound
 * through ? placeholders, added in the order the placeholders appear.
 */
package com.ixbevan.cloud.core.dao.support;

import com.ixbevan.cloud.core.kit.StrKit;
import com.ixbevan.cloud.core.plugin.activerecord.MM;

import java.util.Iterator;
import java.util.Set;

public class GenerateSupport {
	
	static final String DefaultPrimaryKey="id";
	public static   SqlParameter  GenerateDeleteSql(String tableName,String primaryKey,Object idValue){
		StringBuffer sql=new StringBuffer();
		SqlParameter sp=new SqlParameter();
		sql.append("delete from");
		sql.append(" "+tableName+"  ");
		sql.append(" where ");
		sql.append(" "+primaryKey+"  ");
		sql.append("=?");
		sp.setSql(sql.toString());
		sp.addParemeter(idValue);
		return sp;		
	}
	 
	public static   SqlParameter GenerateUpDateSql(String tableName,String primaryKey, MM mm){
		StringBuffer sql=new StringBuffer();
		SqlParameter sp = new SqlParameter();
		sql.append("update ");
		sql.append(" " + tableName + "  ");
		sql.append(" set ");
		Set<String> columns = mm.keySet();
		Iterator<String> it = columns.iterator();
		while (it.hasNext()) {
			Object myfield = it.next();
			// Both the given key and the column id are left out of SET, so keys {id, name, age}
			// give "set name = ?, age = ?" with two values.
			if (!myfield.equals(primaryKey) && !myfield.equals(DefaultPrimaryKey)) {
				sql.append(" ").append(myfield).append(" = ").append("?").append(",");
				sp.addParemeter(mm.get(myfield));
			}
		}
		// With no column left there is no comma, lastIndexOf gives -1 and deleteCharAt throws
		// StringIndexOutOfBoundsException.
		sql.deleteCharAt(sql.lastIndexOf(","));
		//Check PrimaryKey
		if (StrKit.notNull(mm.get(primaryKey))) {
			sql.append("  where ");
			sql.append(primaryKey);// Mysql 主键id
			sql.append(" =?\t");// 主键，需重点跟踪，和实体数据一至
			sp.addParemeter(mm.get(primaryKey));
		} else {
			// The SET values are still bound, but the false 1=2 condition matches no row.
			sql.append(" where 1=2");// 检查修改条件是否为空
		}
		sp.setSql(sql.toString());
		return sp; 
	}
	 
}
