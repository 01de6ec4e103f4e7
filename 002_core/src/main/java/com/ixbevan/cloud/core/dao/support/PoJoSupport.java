package com.ixbevan.cloud.core.dao.support;

import com.ixbevan.cloud.core.annotation.Id;
import com.ixbevan.cloud.core.kit.StrKit;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * Columns are the entity's declared non-static fields, by field name, whose values are not null.
 * The key is the field carrying @Id, whose column is the annotation's value, else the field "id".
 */
public class PoJoSupport {
	
	static final String DefaultPrimaryKey="id";

	public static   SqlParameter InsertSqlByPoJo(String tableName,Object entity) throws IllegalAccessException{
		StringBuffer sql=new StringBuffer();
		StringBuffer values=new StringBuffer();
		SqlParameter sp=new SqlParameter();
		sql.append("insert into ");
		sql.append(" " + tableName + " ");
		sql.append(" (");
		for (Field field : fields(entity)) {
			Object value = field.get(entity);
			// A null key is left out, so the database generates it.
			if (value != null) {
				sql.append(" ").append(columnName(field)).append(" ").append(",");
				values.append("?,");
				sp.addParemeter(value);
			}
		}
		sql.deleteCharAt(sql.lastIndexOf(","));
		values.deleteCharAt(values.lastIndexOf(","));
		sql.append(")");
		sql.append(" values(").append(values).append(") ");
		sp.setSql(sql.toString());
		return sp;
	}
	
	/**
	 * Writes the generated key into the key field, as an Integer where the field is int or Integer.
	 */
	public  static void  setPoJoGeneratedKey(Object entity,Long GeneratedKey) throws IllegalAccessException{
		Field key = keyField(fields(entity));
		if (key != null) {
			Class<?> type = key.getType();
			key.set(entity, type == Integer.class || type == int.class ? (Object) Integer.valueOf(GeneratedKey.intValue()) : GeneratedKey);
		}
	}
	
	public static   SqlParameter UpdateSqlByPoJo(String tableName,Object entity) throws IllegalAccessException{
		StringBuffer sql=new StringBuffer();
		SqlParameter sp = new SqlParameter();
		List<Field> fields = fields(entity);
		Field key = keyField(fields);
		sql.append("update ");
		sql.append(" " + tableName + "  ");
		sql.append(" set ");
		for (Field field : fields) {
			Object value = field.get(entity);
			if (field != key && value != null) {
				sql.append(" ").append(columnName(field)).append(" = ").append("?").append(",");
				sp.addParemeter(value);
			}
		}
		sql.deleteCharAt(sql.lastIndexOf(","));
		Object keyValue = key != null ? key.get(entity) : null;
		if (StrKit.notNull(keyValue)) {
			sql.append("  where ");
			sql.append(columnName(key));
			sql.append(" =?");
			sp.addParemeter(keyValue);
		} else {
			// Without a key value the update matches no rows.
			sql.append(" where 1=2");
		}
		sp.setSql(sql.toString());
		return sp;
	}
	
	private static List<Field> fields(Object entity) {
		List<Field> fields = new ArrayList<Field>();
		for (Field field : entity.getClass().getDeclaredFields()) {
			if (!Modifier.isStatic(field.getModifiers())) {
				field.setAccessible(true);
				fields.add(field);
			}
		}
		return fields;
	}
	
	private static Field keyField(List<Field> fields) {
		Field key = null;
		for (Field field : fields) {
			if (field.getAnnotation(Id.class) != null) {
				return field;
			}
			if (field.getName().equals(DefaultPrimaryKey)) {
				key = field;
			}
		}
		return key;
	}
	
	private static String columnName(Field field) {
		Id id = field.getAnnotation(Id.class);
		return id != null ? id.value() : field.getName();
	}
}
