package com.ixbevan.cloud.core.service;

import com.ixbevan.cloud.cache.CacheLevel;
import com.ixbevan.cloud.core.plugin.activerecord.MM;
import com.ixbevan.cloud.core.plugin.activerecord.Page;

import java.math.BigDecimal;
import java.util.List;

/**
 * Service facade for table-based CRUD, SQL queries, paging and batch calls. In CoCoServiceImpl
 * every non-cache method passes its arguments to CoCoDao unchanged and returns its result. The
 * cache_ reads look in the cache first and query only on a miss, then store the result. LV1 uses
 * the Ehcache region cacheName, and any other level uses Redis keyed by cachekey alone. The cache_
 * writes clear the level's entry before writing, and return the DAO's row count.
 */
public interface CoCoService {
	/**
	 * @MM 直接插入数据库<br>
	 *     保存 record 所有属性到表中
	 */
	int save(String tableName, Object entity);
	/**
	 * @MM 根据idValue删除<br>
	 *     删除Mysql 主键id 需与记录主键名称保持一致
	 */
	int delete(String tableName, Object idValue);
	/**
	 * @MM 根据主键删除
	 */
	int delete(String tableName, String primaryKey, 
			Object idValue);
	/**
	 * @sql 执行 sql 语句，通常用于使用 delete 或 update 数据
	 */
	int update(String sql);
	/**
	 * @sql 执行 sql 语句，通常用于使用 delete 或 update 数据
	 */
	int update(String sql, Object... paras);
	
	/**
	 * @MM tableName 所要操作的表名称<br>
	 *       修改Mysql 主键id 需与传进mm对象保持一致
	 */
	int update(String tableName, MM mm);
	/**
	 * @MM tableName 所要操作的表名称<br>
	 *     primaryKey 表主键名称	<br>
	 *     mm 需要修改记录，此参数必须包含主键值<br>
	 *     返回值影响行数	
	 */
	int update(String tableName, String primaryKey,
			MM mm);
	/**
	 * @desc 修改POJO
	 */
	int updatePoJo(String tableName, Object entity);
	/**
	 * @MM 根据id查询对象<br>
	 *     Mysql 数据主键id 需与传入idValue 保持一致
	 */
	<T> T findObjById(String tableName, Object idValue,
			Class<T> clazz);
	/**
	 * @sql sql查询对象<br>
	 *     取结果集第一行
	 */
	<T> T findObj(String sql, Class<T> clazz);
	/**
	 * @param sql<br>
	 *            查询语句
	 * @param clazz<br>
	 *            VO对象
	 */
	<T> T findObj(String sql, Class<T> clazz, Object... paras);
	/**
	 * @sql 查询List 数据
	 */
	<T> List<T> query(String sql, Class<T> clazz);
	/**
	 * @sql 查询功能
	 */
	<T> List<T> query(String sql, Class<T> clazz, Object... paras);
	/**
	 * @MM 查询数据 
	 */
	List<MM> findManyMM(String sql);
	/**
	 * @MM 查询数据
	 */
	List<MM> findManyMM(String sql, Object... paras);
	/**
	 * @MM sql 返回第一条记录
	 */
	MM findFirstMM(String sql);
	/**
	 * @MM 返回第一条记录
	 */
	MM findFirstMM(String sql, Object... paras);
	/**
	 * @MM 返回第一条数据
	 */
	MM findMMById(String tableName, Object idValue);
	/**
	 * @MM 根据tableName主键查询对象 使用映射对象
	 */
	MM findMMById(String tableName, String primaryKey, Object idValue);
	/**
	 * @sql 返回第一行、第一列值
	 */
	String queryStr(String sql);
	/**
	 * @sql 返回第一行、第一列值
	 */
	String queryStr(String sql, Object... paras);
	/**
	 * @sql 返回第一行、第一列值
	 */
	Integer queryInt(String sql);
	/**
	 * @sql 返回第一行、第一列值
	 */
	Integer queryInt(String sql, Object... paras);
	/**
	 * @sql 返回第一行、第一列值
	 */
	Long queryLong(String sql);
	/**
	 * @sql 返回第一行、第一列值
	 */
	Long queryLong(String sql, Object... paras);
	/**
	 * @sql 返回第一行、第一列值
	 */
	Double queryDouble(String sql);
	/**
	 * @sql 返回第一行、第一列值
	 */
	Double queryDouble(String sql, Object... paras);
	/**
	 * @sql 返回第一行、第一列值
	 */
	Float queryFloat(String sql);
	/**
	 * @sql 返回第一行、第一列值
	 */
	Float queryFloat(String sql, Object... paras);
	/**
	 * @sql 返回第一行、第一列值
	 */
	BigDecimal queryBigDecimal(String sql);
	/**
	 * @sql 返回第一行、第一列值
	 */
	BigDecimal queryBigDecimal(String sql, Object... paras);
	/**
	 * @sql 分页查询
	 */
	Page<MM> paginate(String sql, int pageNumber, int pageSize);
	/**
	 * @sql 分页查询
	 */
	Page<MM> paginate(String sql, int pageNumber,
			int pageSize, Object... paras);
	/**
	 * @csql of PreparedStatement 批量操作
	 */
	int batch(String sql, List<Object[]> parameter,
			int batchSize);

	//***********************缓存数据 BEGIN*****************//
	/**
	 * @MM 查询数据 <br>
	 * cacheName 反向获取缓存层<br>
	 * cachekey 原数据key拼装<br>
	 * sql 查询数据库的SQL
	 */
	List<MM> cache_findManyMM(CacheLevel level, String cacheName,
			Object cachekey, String sql);
	/**
	 * @MM 查询数据<br>
	 *     cacheName 反向获取缓存层<br>
	 *     cachekey 原数据key拼装<br>
	 *     sql 查询数据库的SQL
	 */
	List<MM> cache_findManyMM(CacheLevel level, String cacheName,
			Object cachekey, String sql, Object... paras);
	/**
	 * @sql 查询功能<br>
	 *      cacheName 反向获取缓存层<br>
	 *      cachekey 原数据key拼装<br>
	 *      sql 查询数据库的SQL
	 */
	<T> List<T> cache_query(CacheLevel level, String cacheName,
			Object cachekey, String sql, Class<T> clazz);
	/**
	 * @sql 查询功能<br>
	 *      cacheName 反向获取缓存层<br>
	 *      cachekey 原数据key拼装<br>
	 *      sql 查询数据库的SQL
	 */
	<T> List<T> cache_query(CacheLevel level, String cacheName,
			Object cachekey, String sql, Class<T> clazz,
			Object... paras);
	//************以下只是升级缓存*******************//
	/**
	 * @desc 直接插入数据库<br>
	 *       保存 record 所有属性到表中
	 */
	int cache_save(CacheLevel level, String cacheName,
			Object cachekey, String tableName, Object entity);
	/**
	 * @MM 根据idValue删除<br>
	 *     删除Mysql 主键id 需与记录主键名称保持一致
	 */
	int cache_delete(CacheLevel level, String cacheName,
			Object cachekey, String tableName, Object idValue);
	/**
	 * @MM 根据主键删除
	 */
	int cache_delete(CacheLevel level, String cacheName,
			Object cachekey, String tableName, String primaryKey,
			Object idValue);
	/**
	 * @MM tableName 所要操作的表名称<br>
	 *     修改Mysql 主键id 需与传进mm对象保持一致
	 */
	int cache_update(CacheLevel level, String cacheName,
			Object cachekey, String tableName, MM mm);
	/**
	 * @MM tableName 所要操作的表名称<br>
	 *     primaryKey 表主键名称<br>
	 *     mm 需要修改记录，此参数必须包含主键值<br>
	 *             返回值影响行数
	 */
	int cache_update(CacheLevel level, String cacheName,
			Object cachekey, String tableName, String primaryKey,
			MM mm);
	//***********************缓存数据 END*****************//
}
