package com.ixbevan.cloud.core.dao;

import com.ixbevan.cloud.core.annotation.Id;
import com.ixbevan.cloud.core.dao.support.GenerateSupport;
import com.ixbevan.cloud.core.dao.support.MMSupport;
import com.ixbevan.cloud.core.dao.support.PagingSqlSupport;
import com.ixbevan.cloud.core.dao.support.PoJoSupport;
import com.ixbevan.cloud.core.dao.support.SqlParameter;
import com.ixbevan.cloud.core.exception.ext.DaoException;
import com.ixbevan.cloud.core.exception.ext.PagingSqlException;
import com.ixbevan.cloud.core.kit.LogKit;
import com.ixbevan.cloud.core.plugin.activerecord.MM;
import com.ixbevan.cloud.core.plugin.activerecord.Page;

import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

import org.springframework.dao.EmptyResultDataAccessException;
import org.springframework.jdbc.core.BatchPreparedStatementSetter;
import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.PreparedStatementCreator;
import org.springframework.jdbc.core.PreparedStatementSetter;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.jdbc.support.GeneratedKeyHolder;
import org.springframework.jdbc.support.KeyHolder;

/**
 * Data access over Spring's JdbcTemplate. setJt must be called before any query, and setDataSource
 * before paginate.
 */
public class CoCoDao
{
	private JdbcTemplate jt;
	private DataSource dataSource;
	/**
	 * This is constant true, so every statement is logged before it runs.
	 */
	private static final boolean isshowSql=true;	//if true then show the executed sql
	/**
	 * A shared empty argument array for the overloads without parameters; nothing writes into it.
	 */
	static final Object[] NULL_PARA_ARRAY = new Object[0];
	static final String DefaultPrimaryKey="id";
	static final int DefaultBatchSize = 50;
	
	/**
	 * Insert
	 */
	public int save(String tableName, Object entity) throws DaoException 
	{
		try 
		{
			SqlParameter sp=null;
			Map<String,Object> map=null;
			// An MM and a plain object are turned into SQL differently. In both cases the
			// generated key, if any, is written back onto the entity after the insert.
			if (entity instanceof MM){
				// for the kind of MM
				sp=MMSupport.InsertSqlByMM(tableName, (MM) entity);
				map=executeReturnId(sp.getSql(),sp.getParameters());
				Long GeneratedKey=(Long)map.get("GeneratedKey");
				if (GeneratedKey != null) MMSupport.setMMGeneratedKey((MM) entity,GeneratedKey);
			}
			else{
				//for the kind of PoJo
				sp=PoJoSupport.InsertSqlByPoJo(tableName, entity);
				map=executeReturnId(sp.getSql(),sp.getParameters());
				Long GeneratedKey=(Long)map.get("GeneratedKey");
				if (GeneratedKey != null) PoJoSupport.setPoJoGeneratedKey(entity, GeneratedKey);	
			}
			// Returns the affected row count, which executeReturnId stores as an Integer under
			// "result".
			return Integer.valueOf(map.get("result").toString());
		}
		
		catch (Exception e) {
			// Any exception from building or running the insert or reading the key is rethrown as
			// code 100101 with its message appended.
			throw new DaoException(100101, "执行 Insert 操作发生异常" + e.getMessage());
		}
	}

	/**
	 * delete
	 */
	public int delete(String tableName, Object idValue) throws DaoException 
	{
		return delete(tableName, DefaultPrimaryKey, idValue);
	}
	
	public int delete(String tableName, String primaryKey, Object idValue) throws DaoException 
	{
		try 
		{
			SqlParameter sp =  GenerateSupport.GenerateDeleteSql(tableName, primaryKey, idValue);
			return execute(sp.getSql(), sp.getParameters());
		} 
		catch (Exception e) 
		{
			// Failure codes: delete uses 100103, update 100102, insert 100101.
			throw new DaoException(100103, "执行 delete 操作发生异常" + e.getMessage());
		}
	}
	
	/**
	 * update
	 */
	public int  update(String tableName, MM mm) 
	{
		return update(tableName, DefaultPrimaryKey, mm);
	}

	public int update(String tableName, String primaryKey, MM mm) 
	{
		try 
		{
			SqlParameter sp =  GenerateSupport.GenerateUpDateSql(tableName, primaryKey, mm);
			return execute(sp.getSql(), sp.getParameters());
		} 
		catch (Exception e) 
		{
			throw new DaoException(100102, "执行 update 操作发生异常" + e.getMessage());
		}
	}
	
	public int  updatePoJo(String tableName, Object entity) 
	{
		try 
		{
			 SqlParameter sp=PoJoSupport.UpdateSqlByPoJo(tableName, entity);
			 return execute(sp.getSql(), sp.getParameters());
		} 
		catch (Exception e) 
		{
			throw new DaoException(100102, "执行 update 操作发生异常" + e.getMessage());
		}
	}
	
	/**
	 * General update , such as update and delete
	 */
	public int update(String sql) {
		return update(sql, NULL_PARA_ARRAY);
	}

	/**
	 * Runs any DML statement and returns the affected row count.
	 */
	public int update(String sql, Object... paras) {
		try {
			return execute(sql, paras);
		} catch (Exception e) {
			throw new DaoException(100102, "执行 DML操作发生异常" + e.getMessage());
		}
	}
	
	/**
	 * FindObjById
	 */
	public <T> T findObjById(String tableName, Object idValue, Class<T> clazz)
	{
		
		Object primaryKey=null;
		Object [] paras = {idValue};
		
		// the primary key column is taken from the field annotated with @Id
		Field [] fields=clazz.getDeclaredFields();
		for (Field field : fields) {
			field.setAccessible(true);
			Id myId = field.getAnnotation(Id.class);
			if (myId != null) {
				primaryKey = myId.value();
				break;
			}
		}

		//reset the default PrimaryKey value
		primaryKey=primaryKey == null ? DefaultPrimaryKey :primaryKey;
		
		//ready the sql
		StringBuffer sb=new StringBuffer();
		sb.append("select * from ").append(tableName).append(" where ").append(primaryKey).append("=?");
		String sql=sb.toString();
		if(isIsshowsql())
			LogKit.info("[COCO SQL] >>>"+sql);
		
		// BeanPropertyRowMapper matches columns to bean properties by name.
		RowMapper<T> rm=BeanPropertyRowMapper.newInstance(clazz);
		List<T> list=jt.query(sql, paras, rm);
		// No row gives null; several rows give the first.
		return list != null && !list.isEmpty() ?  list.get(0): null;
	}
	
	/**
	 * If Entity,then reflect to Object<br>
	 * but you need to confirm the order of something
	 *@param  sql
	 * @param  clazz
	 * @return T
	 */
	public <T> T findObj(String sql,Class<T> clazz)
	{
		return findObj(sql,clazz,NULL_PARA_ARRAY);
	}
	
	
	/**
	 * If Entity,then reflect to Object<br>
	 * but you need to confirm the order of something
	 *@param  sql
	 * @param  paras
	 * @param  clazz
	 * @return T
	 */
	public <T> T findObj(String sql,Class<T> clazz, Object... paras)
	{
		if (isIsshowsql()) {
			LogKit.info("[COCO SQL] >>>"+getExecuteSql(sql, paras));
		}

		RowMapper<T> rm=BeanPropertyRowMapper.newInstance(clazz);
		List<T> list=jt.query(sql, paras, rm);
		// Returns null when nothing matches, unlike findFirstMM, which returns an empty MM.
		return list != null && !list.isEmpty() ?  list.get(0): null;
	}
	
	
	//list method=========================================================================
	/**
	 * List<br>
     *Find data,return by List,each of them has any colum you want<br>
     *without any paras
	 * @param sql
	 * @param clazz
	 * @return List<T>
	 */
	public <T> List<T> query(String sql,Class<T> clazz)
	{
		return query(sql,clazz, NULL_PARA_ARRAY);
	}
	
	/**<br>
     *Find data,return by List,each of them has any colum you want<br>
     *with your paras
	 * @param sql
	 * @param clazz
	 * @param paras
	 * @return List<T>
	 */
	public <T> List<T> query(String sql,Class<T> clazz, Object... paras) 
	{
		if (isIsshowsql()) {
			LogKit.info("[COCO SQL] >>>"+getExecuteSql(sql, paras));
		}
		
		RowMapper<T> rm=BeanPropertyRowMapper.newInstance(clazz);
	    return jt.query(sql, paras, rm);
	}
	
	/**
	 *FindMany<br>
	 *Find data, return by List, each row as an MM<br>
	 * without any paras
	 * @param sql
	 * @return List
	 */
	public List<MM> findManyMM(String sql)
	{
		return findManyMM(sql, NULL_PARA_ARRAY);
	}
	
	
	/**
	 *FindMany<br>
	 *Find data, return by List, each row as an MM<br>
	 * with your paras
	 * @param sql
	 * @param  paras
	 * @return List
	 */
	public List<MM> findManyMM(String sql,Object... paras) 
	{
		if (isIsshowsql()) {
			LogKit.info("[COCO SQL] >>>"+getExecuteSql(sql, paras));
		}
		return jt.query(sql, paras, new baseMapper());
	}
		
	/**
	 * FindFirst<br>
	 * return by MM<br>
	 * withou any paras, do just first data,
	 * @param sql
	 * @return MM
	 */
	public MM findFirstMM(String sql) 
	{
		return findFirstMM(sql, NULL_PARA_ARRAY);
	}
	
	/**
	 * FindFirst<br>
	 * return by MM<br>
	 * with paras, do just need the first data,
	 * @param sql
	 * @param paras
	 * @return MM
	 */
	public MM findFirstMM(String sql, Object... paras)
	{
		if (isIsshowsql()) {
			LogKit.info("[COCO SQL] >>>"+getExecuteSql(sql, paras));
		}
		List<MM> list =jt.query(sql, paras, new baseMapper());
		// Never null: no row gives a new empty MM.
		return list != null && !list.isEmpty() ?  list.get(0): new MM();
	}
	
	/**
	 * return the first object value
	 * returnType is MM
	 * @param tableName
	 * @param idValue
	 * @return MM
	 */
	public MM findMMById(String tableName, Object idValue) {
		Object [] paras = {idValue};
		StringBuffer sb=new StringBuffer();
		// The key column is always "id" here. Use the overload with primaryKey for any other
		// column.
		sb.append("select * from ").append(tableName).append(" where ").append(DefaultPrimaryKey).append("=?");
		String sql=sb.toString();
		if(isIsshowsql())
			LogKit.info("[COCO SQL] >>>"+sql);
		List<MM> list =jt.query(sql, paras, new baseMapper());
		return list!= null && !list.isEmpty() ?list.get(0): new MM();
	}
	
	public MM findMMById(String tableName,String primaryKey, Object idValue) {
		Object [] paras = {idValue};
		StringBuffer sb=new StringBuffer();
		sb.append("select * from ").append(tableName).append(" where ").append(primaryKey).append("=?");
		String sql=sb.toString();
		if(isIsshowsql())
			LogKit.info("[COCO SQL] >>>"+sql);
		List<MM> list =jt.query(sql, paras, new baseMapper());
		return list!= null && !list.isEmpty() ?list.get(0): new MM();
	}

	public String queryStr(String sql) {
		return queryStr(sql, NULL_PARA_ARRAY);
	}
	
	public String queryStr(String sql, Object... paras) {
		return (String) queryColumn(sql, String.class, paras);
	}
	public Integer queryInt(String sql) {
		return queryInt(sql, NULL_PARA_ARRAY);
	}
	
	public Integer queryInt(String sql, Object... paras) {
		// queryForObject with Integer.class already returns an Integer, so the cast holds.
		return (Integer) queryColumn(sql, Integer.class, paras);
	}
	
	public Long queryLong(String sql) {
		return queryLong(sql, NULL_PARA_ARRAY);
	}
	
	public Long queryLong(String sql, Object... paras) {
		return (Long) queryColumn(sql, Long.class, paras);
	}
	
	public Double queryDouble(String sql) {
		return queryDouble(sql, NULL_PARA_ARRAY);
	}
	
	public Double queryDouble(String sql, Object... paras) {
		return (Double) queryColumn(sql, Double.class, paras);
	}
	
	public Float queryFloat(String sql) {
		return queryFloat(sql, NULL_PARA_ARRAY);
	}
	
	public Float queryFloat(String sql, Object... paras) {
		return (Float) queryColumn(sql, Float.class, paras);
	}
	
	public BigDecimal queryBigDecimal(String sql) {
		return queryBigDecimal(sql, NULL_PARA_ARRAY);
	}
	
	public BigDecimal queryBigDecimal(String sql, Object... paras) {
		return (BigDecimal) queryColumn(sql, BigDecimal.class, paras);
	}
	
	
	public Page<MM> paginate(String sql, int pageNumber, int pageSize) {
		return paginate(sql, pageNumber, pageSize, NULL_PARA_ARRAY);
	}

	public Page<MM> paginate(String sql, int pageNumber, int pageSize, Object... paras) {
		if (isIsshowsql()) {
			LogKit.info("[COCO SQL] >>>"+getExecuteSql(sql, paras));
		}
		Page<MM> page = new  Page<MM>();
		
		// The connection is used only to read the driver name, which selects the paging SQL. Both
		// queries run through jt, and this connection is closed when the block ends.
		try (Connection conn = dataSource.getConnection()) {
			DatabaseMetaData dm = conn.getMetaData();

			PagingSqlSupport ps = new PagingSqlSupport(dm.getDriverName());
			// The count query and the page query receive the same parameters, so both must contain
			// the same placeholders.
			Long total = queryLong(ps.getCountSql(sql), paras);
			List<MM> list = jt.query(ps.getPagingSql(sql, pageNumber, pageSize), paras, new baseMapper());
			page.setList(list);
			page.setTotal(total);
		} catch (SQLException e) {
			throw new PagingSqlException(100104, "执行 paginate 操作发生异常" + e.getMessage());
		}

		return page;
	}
	
	/**
	 * Batch Insert , return the total of updated rows
     * when batchSize is not greater than 0,then batchSize will be set as DefaultBatchSize=50<br>
	 * @param sql
	 * @param parameter
	 * @param batchSize
	 * @return int
	 */
	public int batch(String sql, List<Object[]> parameter,int batchSize) throws DaoException 
	{
		try 
		{
			// A batchSize of zero or less falls back to DefaultBatchSize.
			int bz=batchSize > 0 ? batchSize : DefaultBatchSize;
			return batchInsert(sql, parameter, bz);
		}
		catch (Exception e) {
			throw new DaoException(100101, "执行 Insert 操作发生异常" + e.getMessage());
		}
	}

	//****************************************************************************************************************************
	
	private  Object  queryColumn(String sql, Class c,Object... paras){
		try {
			// queryForObject expects one row with one column. No row becomes null here, while more
			// than one row still throws.
			return jt.queryForObject(sql, c, paras);
		} catch (EmptyResultDataAccessException e) {
			return null;
		}
	}
	
	private String getExecuteSql(String sql,Object... parameters){	
		StringBuilder sb = new StringBuilder();
		// This text is for the log only; the executed statement keeps its placeholders. Each ? is
		// replaced by the next parameter in quotes, so "a=? and b=?" with {1, 2} logs a='1' and
		// b='2'. Text after the last ? is copied as is.
		String[] sqls = sql.split("\\?");
		
		for (int i = 0; i < sqls.length; i++) {
			if (!sql.endsWith("?") && i == sqls.length - 1) {
				sb.append(sqls[i]);
			} else {
				sb.append(sqls[i]).append("'")
						.append(getParameter(i, parameters)).append("'");
			}
		}
		
		return sb.toString();
	}
	
	
	private static Object getParameter(int i, Object[] parameters) {
		Object obj;
		// When there are fewer parameters than placeholders, the missing ones are logged as '?'.
		if (i < parameters.length) {
			obj = parameters[i];
		} else {
			obj = "?";
		}
		return obj;
	}
	
	/**
	 * protected class baseMapper
     *it would reflect to MM, means the resault data type is MM
	 */
	 protected class baseMapper implements RowMapper
	
	 {
		 public MM mapRow(ResultSet rs,int rowNum) throws SQLException
		 {
			 MM mm=new MM();
			 ResultSetMetaData rsm = rs.getMetaData();
			 int columnCount = rsm.getColumnCount();
			 for (int i = 1; i <= columnCount; i++)
			 {
				 // Keys are the lowercased column labels. An alias given with AS becomes the key,
				 // and lookups must use lower case.
				 String columnName = rsm.getColumnLabel(i).toLowerCase();
				 mm.set(columnName, rs.getObject(i));
			 }
			 return mm;
		 }
	 }
	 
	 
	protected class objMapper implements RowMapper{
		/**
		 * One row is returned as a list of its column values in column order; element 0 is column
		 * 1.
		 */
		public List mapRow(ResultSet rs, int rowNum) throws SQLException {
			List result=new ArrayList();
			ResultSetMetaData rsm = rs.getMetaData();
			int columnCount = rsm.getColumnCount();
			 for (int i = 1; i <= columnCount; i++) 
			 {
		    	 result.add(rs.getObject(i));
		     } 
			 return result;
	    }
		
	}
	 
	protected int execute(final String sql,final Object... paras) throws Exception
	{
		if (CoCoDao.isIsshowsql()) {
			LogKit.info("[COCO SQL] >>>"+getExecuteSql(sql, paras));
		}		
		
		return jt.update(sql, new PreparedStatementSetter() {
			public void setValues(PreparedStatement pst) throws SQLException 
			{
				// An empty array leaves the statement unbound. Otherwise values bind in order from
				// JDBC index 1.
				if (paras.length > 0) {
					int i = 1;
					
					for (Object par : paras) 
					{
						if (par instanceof String)
						{
							pst.setString(i, par.toString());
						} 
						else if( par instanceof Boolean)
						{
							pst.setBoolean(i, Boolean.valueOf(par.toString()));
						}
						else if (par instanceof Long) 
						{
							pst.setLong(i, Long.valueOf(par.toString()));
						}
						else if (par instanceof Integer) 
						{
							pst.setInt(i, Integer.valueOf(par.toString()));
						}
						else if (par instanceof java.sql.Date) 
					   {
						    // java.sql.Date is tested before java.util.Date because it is a
						    // subclass. Swapping the two branches would bind every java.sql.Date
						    // as a Timestamp.
						    pst.setDate(i, (Date)par);
					   }
						else if (par instanceof java.util.Date)
						{
							Timestamp sqldate = new Timestamp(((java.util.Date)par).getTime());
							// Any other java.util.Date is bound as a Timestamp, so its time of day
							// is kept.
							pst.setTimestamp(i, sqldate);								
						}
						else if(par instanceof Character)
						{
							// A Character binds as a one-letter string.
							pst.setString(i,par.toString());
						}
						else
							pst.setObject(i, par);
						
						i++;
					}
				}
			}
		});
	}
	
	/**
	 * batch Insert
	 * @param sql
	 * @param parameter
	 * @param batchSize
	 * @return Integer
	 * @throws Exception
	 */
	protected int batchInsert(final String sql,final List<Object[]> parameter,final int batchSize) throws Exception
	{
		int[] updatedCountArray = jt.batchUpdate(sql, new BatchPreparedStatementSetter() 
		{
			public void setValues(PreparedStatement pst, int index) throws SQLException	
			{
				 // Each array holds one row's values, bound in placeholder order starting at JDBC
				 // index 1.
				 Object[] pars=parameter.get(index);
			    if (pars.length > 0) 
			    {
				int i = 1;
				
				for (Object par : pars) 
				{
					if (par instanceof String)
					{
						pst.setString(i, par.toString());
					} 
					else if( par instanceof Boolean)
					{
						pst.setBoolean(i, Boolean.valueOf(par.toString()));
					}
					else if (par instanceof Long) 
					{
						pst.setLong(i, Long.valueOf(par.toString()));
					}
					else if (par instanceof Integer) 
					{
						pst.setInt(i, Integer.valueOf(par.toString()));
					}
					else if (par instanceof java.sql.Date) 
				   {
					    // As in execute, java.sql.Date must stay ahead of its superclass
					    // java.util.Date.
					    pst.setDate(i, (Date)par);
				   }
					else if (par instanceof java.util.Date)
					{
						Timestamp sqldate = new Timestamp(((java.util.Date)par).getTime());
						pst.setTimestamp(i, sqldate);								
					}
					else if(par instanceof Character)
					{
						pst.setString(i,par.toString());
					}
					else
						pst.setObject(i, par);
					
					i++;
				 }
			   }			    
			}
		
			// All rows go in one batch, and setValues runs once for each index from 0 to
			// parameter.size()-1.
			public int getBatchSize() {
				// decide the batch size
				return parameter.size();
			}
		});
		
		// The result is the sum of the per-row counts the driver reports. For example, 3 rows
		// inserting 1 each give 3.
		int sumInsertedCount = 0;
		for (int a : updatedCountArray) {
			sumInsertedCount += a;
		}
		
		return sumInsertedCount;
	}
	
	
	/**
	 *INSERT and return the autokeys
     *use spring GeneratedKeyHolder<br>
	 *@param sql
	 *@param paras
	 *@return Map<String,Object> has two keys,so you can use keys as "GeneratedKey" and "result" to get the Object value
	 */
	protected Map<String,Object>  executeReturnId(final String sql,final Object... paras) throws Exception
	{
		 if (isIsshowsql()) {
			LogKit.info("[COCO SQL] >>>"+getExecuteSql(sql, paras));
		 }		 
		
		 KeyHolder keyHolder = new GeneratedKeyHolder();
		 Map<String,Object> map=new HashMap<String, Object>();
		 Long GeneratedKey;
		
		 int result = jt.update(
			new PreparedStatementCreator() 
			{
				
				public PreparedStatement createPreparedStatement(Connection con) throws SQLException 
				{
					// RETURN_GENERATED_KEYS is what lets the driver fill keyHolder. getKey then
					// expects a single numeric key column.
					PreparedStatement pst =
							con.prepareStatement(sql, Statement.RETURN_GENERATED_KEYS);
				
					if (paras.length > 0) 
					{
						int i = 1;
						
						for (Object par : paras) 
						{
							if (par instanceof String)
							{
								pst.setString(i, par.toString());
							} 
							else if( par instanceof Boolean)
							{
								pst.setBoolean(i, Boolean.valueOf(par.toString()));
							}
							else if (par instanceof Long) 
							{
								pst.setLong(i, Long.valueOf(par.toString()));
							}
							else if (par instanceof Integer) 
							{
								pst.setInt(i, Integer.valueOf(par.toString()));
							}
							
							else if (par instanceof java.sql.Date) 
							{
							    // java.sql.Date stays ahead of its superclass java.util.Date, so
							    // it binds as a DATE rather than a Timestamp.
							    pst.setDate(i, (Date)par);
							}
							else if (par instanceof java.util.Date)
							{
								Timestamp sqldate = new Timestamp(((java.util.Date)par).getTime());
								pst.setTimestamp(i, sqldate);								
							}
							else if(par instanceof Character)
							{
								pst.setString(i,par.toString());
							}
							else
								pst.setObject(i, par);
							
							i++;
						}
					}
					return pst;
				}
			},keyHolder);
			
			// The key is stored as a Long, or null when the table generates none, and the count as an
			// Integer. save casts and parses these two entries by exactly these names.
			Number key=keyHolder.getKey();
			GeneratedKey=key != null ? key.longValue() : null;
			map.put("GeneratedKey", GeneratedKey);
			map.put("result", result);
			return map;
	}
	
	
	public static boolean isIsshowsql(){
		return isshowSql;
	}

   public void setJt(JdbcTemplate jt) {
		this.jt = jt;
	}
   
   
	public void setDataSource(DataSource dataSource) {
		this.dataSource = dataSource;
	}

}
