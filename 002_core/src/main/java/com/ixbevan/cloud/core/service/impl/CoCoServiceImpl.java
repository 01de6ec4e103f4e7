/*
 * Implements the service on top of one CoCoDao held in a field, which setCocoDao must fill before
 * any method is called. The plain methods add no logic, so paging, batching and key rules are all
 * those of the DAO. A cached read and the write meant to invalidate it must use the same level,
 * cacheName and cachekey. Otherwise the write clears a different entry than the one the read
 * filled.
 */
package com.ixbevan.cloud.core.service.impl;

import com.ixbevan.cloud.cache.CacheLevel;
import com.ixbevan.cloud.cache.ehCache.CoCoEhCacheKit;
import com.ixbevan.cloud.cache.redis.CoCoRedisKit;
import com.ixbevan.cloud.core.dao.CoCoDao;
import com.ixbevan.cloud.core.plugin.activerecord.MM;
import com.ixbevan.cloud.core.plugin.activerecord.Page;
import com.ixbevan.cloud.core.service.CoCoService;

import java.math.BigDecimal;
import java.util.List;

public class CoCoServiceImpl implements CoCoService {
	/**
	 * Set only through setCocoDao, and every method dereferences it, so a call made before
	 * injection throws NullPointerException.
	 */
	protected CoCoDao cocoDao;
	/**
	 * The plain writes touch no cache entry, so cache_ readers keep getting the old lists until a
	 * cache_ write with the same key clears them.
	 */
	@Override
	public int save(String tableName, Object entity) {
		return this.cocoDao.save(tableName, entity);
	}
	@Override
	public int delete(String tableName, Object idValue) {
		return this.cocoDao.delete(tableName, idValue);
	}
	@Override
	public int delete(String tableName, String primaryKey,
			Object idValue) {
		return this.cocoDao.delete(tableName, primaryKey, idValue);
	}
	@Override
	public int update(String tableName, MM mm) {
		return this.cocoDao.update(tableName, mm);
	}
	@Override
	public int update(String tableName, String primaryKey,
			MM mm) {
		return this.cocoDao.update(tableName, primaryKey, mm);
	}
	@Override
	public int update(String sql) {
		return this.cocoDao.update(sql);
	}
	@Override
	public int update(String sql, Object... paras) {
		return this.cocoDao.update(sql, paras);
	}
	@Override
	public int updatePoJo(String tableName, Object entity) {
		return this.cocoDao.updatePoJo(tableName, entity);
	}
	@Override
	public <T> T findObjById(String tableName, Object idValue,
			Class<T> clazz) {
		return this.cocoDao.findObjById(tableName, idValue, clazz);
	}
	@Override
	public <T> T findObj(String sql, Class<T> clazz) {
		return this.cocoDao.findObj(sql, clazz);
	}
	@Override
	public <T> T findObj(String sql, Class<T> clazz,
			Object... paras) {
		return this.cocoDao.findObj(sql, clazz, paras);
	}
	@Override
	public <T> List<T> query(String sql, Class<T> clazz) {
		return this.cocoDao.query(sql, clazz);
	}
	@Override
	public <T> List<T> query(String sql, Class<T> clazz,
			Object... paras) {
		return this.cocoDao.query(sql, clazz, paras);
	}
	@Override
	public List<MM> findManyMM(String sql) {
		return this.cocoDao.findManyMM(sql);
	}
	@Override
	public List<MM> findManyMM(String sql, Object... paras) {
		return this.cocoDao.findManyMM(sql, paras);
	}
	@Override
	public MM findFirstMM(String sql) {
		return this.cocoDao.findFirstMM(sql);
	}
	@Override
	public MM findFirstMM(String sql, Object... paras) {
		return this.cocoDao.findFirstMM(sql, paras);
	}
	@Override
	public MM findMMById(String tableName, Object idValue) {
		return this.cocoDao.findMMById(tableName, idValue);
	}
	@Override
	public MM findMMById(String tableName, String primaryKey,
			Object idValue) {
		return this.cocoDao.findMMById(tableName, primaryKey, idValue);
	}
	@Override
	public String queryStr(String sql) {
		return this.cocoDao.queryStr(sql);
	}
	@Override
	public String queryStr(String sql, Object... paras) {
		return this.cocoDao.queryStr(sql, paras);
	}
	@Override
	public Integer queryInt(String sql) {
		return this.cocoDao.queryInt(sql);
	}
	@Override
	public Integer queryInt(String sql, Object... paras) {
		return this.cocoDao.queryInt(sql, paras);
	}
	@Override
	public Long queryLong(String sql) {
		return this.cocoDao.queryLong(sql);
	}
	@Override
	public Long queryLong(String sql, Object... paras) {
		return this.cocoDao.queryLong(sql, paras);
	}
	@Override
	public Double queryDouble(String sql) {
		return this.cocoDao.queryDouble(sql);
	}
	@Override
	public Double queryDouble(String sql, Object... paras) {
		return this.cocoDao.queryDouble(sql, paras);
	}
	@Override
	public Float queryFloat(String sql) {
		return this.cocoDao.queryFloat(sql);
	}
	@Override
	public Float queryFloat(String sql, Object... paras) {
		return this.cocoDao.queryFloat(sql, paras);
	}
	@Override
	public BigDecimal queryBigDecimal(String sql) {
		return this.cocoDao.queryBigDecimal(sql);
	}
	@Override
	public BigDecimal queryBigDecimal(String sql,
			Object... paras) {
		return this.cocoDao.queryBigDecimal(sql, paras);
	}
	@Override
	public Page<MM> paginate(String sql, int pageNumber,
			int pageSize) {
		// Page numbering and the page-size default come from the DAO, since nothing is adjusted
		// here.
		return this.cocoDao.paginate(sql, pageNumber, pageSize);
	}
	@Override
	public Page<MM> paginate(String sql, int pageNumber,
			int pageSize, Object... paras) {
		return this.cocoDao.paginate(sql, pageNumber, pageSize, paras);
	}
	@Override
	public int batch(String sql, List<Object[]> parameter,
			int batchSize) {
		return this.cocoDao.batch(sql, parameter, batchSize);
	}
	/**
	 * Replacing the DAO later changes the target of every following call, cached or not.
	 */
	public void setCocoDao(CoCoDao cocoDao) {
		this.cocoDao = cocoDao;
	}
	@Override
	public List<MM> cache_findManyMM(CacheLevel level, String cacheName,
			Object cachekey, String sql) {
		// On a miss the caller gets exactly what the DAO returned.
		List<MM> result;
		// Compares the enum constant by identity, so any level other than LV1, null included,
		// takes the Redis branch.
		if (level == CacheLevel.LV1) {
			// The raw List cast is unchecked, so the region's value under cachekey is returned as
			// List<MM> without looking at its elements.
			result = (List) CoCoEhCacheKit.get(cacheName, cachekey);
			// Only null counts as a miss, so a cached empty list is a hit and no query runs.
			if (result == null) {
				result = cocoDao.findManyMM(sql);
				// 赋值放入缓存
				CoCoEhCacheKit.put(cacheName, cachekey, result);
			}
		} else {
			result = CoCoRedisKit.getList(cachekey, MM.class);
			if (result == null) {
				// The key is not derived from sql, so the caller must choose a cachekey that
				// stands for exactly this query.
				result = cocoDao.findManyMM(sql);
				// 赋值放入缓存
				CoCoRedisKit.setlist(cachekey, result);
			}
		}
		return result;
	}
	@Override
	public List<MM> cache_findManyMM(CacheLevel level, String cacheName,
			Object cachekey, String sql, Object... paras) {
		// cachekey is not built from paras, so two calls with different paras but the same key
		// share one entry unless the caller folds paras into the key.
		List<MM> result;
		if (level == CacheLevel.LV1) {
			result = (List) CoCoEhCacheKit.get(cacheName, cachekey);
			// 获取缓存对象数据
			if (result == null) {
				// 无数据库获取数据
				result = cocoDao.findManyMM(sql, paras);
				// 赋值放入缓存
				CoCoEhCacheKit.put(cacheName, cachekey, result);
			}
		} else {
			result = CoCoRedisKit.getList(cachekey, MM.class);
			if (result == null) {
				// 无数据库获取数据
				result = cocoDao.findManyMM(sql, paras);
				// 赋值放入缓存
				CoCoRedisKit.setlist(cachekey, result);
			}
		}
		return result;
	}
	@Override
	public <T> List<T> cache_query(CacheLevel level, String cacheName,
			Object cachekey, String sql, Class<T> clazz) {
		List<T> result;
		if (level == CacheLevel.LV1) {
			// For LV1, clazz is not used on the read. It only maps rows when the DAO is queried on
			// a miss.
			result = (List) CoCoEhCacheKit.get(cacheName, cachekey);
			if (result == null) {
				result = cocoDao.query(sql, clazz);
				// 赋值放入缓存
				CoCoEhCacheKit.put(cacheName, cachekey, result);
			}
		} else {
			// Unlike the Ehcache branch, the Redis read also receives clazz as the element type.
			result = CoCoRedisKit.getList(cachekey, clazz);
			if (result == null) {
				result = cocoDao.query(sql, clazz);
				// 赋值放入缓存
				CoCoRedisKit.setlist(cachekey, result);
			}
		}
		return result;
	}
	@Override
	public <T> List<T> cache_query(CacheLevel level, String cacheName,
			Object cachekey, String sql, Class<T> clazz,
			Object... paras) {
		// Combines the rules above: clazz maps rows and drives the Redis read, and the caller must
		// reflect paras in cachekey.
		List<T> result;
		if (level == CacheLevel.LV1) {
			result = (List) CoCoEhCacheKit.get(cacheName, cachekey);
			if (result == null) {
				result = cocoDao.query(sql, clazz, paras);
				// 赋值放入缓存
				CoCoEhCacheKit.put(cacheName, cachekey, result);
			}
		} else {
			result = CoCoRedisKit.getList(cachekey, clazz);
			if (result == null) {
				result = cocoDao.query(sql, clazz, paras);
				// 赋值放入缓存
				CoCoRedisKit.setlist(cachekey, result);
			}
		}
		return result;
	}
	/**
	 * The entry of the level, in Ehcache for LV1 and in Redis otherwise, is removed before the save runs.
	 */
	@Override
	public int cache_save(CacheLevel level, String cacheName,
			Object cachekey, String tableName, Object entity) {
		if (level == CacheLevel.LV1) {
			// 清空缓存
			CoCoEhCacheKit.remove(cacheName, cachekey);
		} else {
			// A save clears just this one key, so other cached lists that would now include the
			// new row keep their old contents.
			CoCoRedisKit.remove(cachekey);
		}
		// 保存数据
		return cocoDao.save(tableName, entity);
	}
	@Override
	public int cache_delete(CacheLevel level, String cacheName,
			Object cachekey, String tableName, Object idValue) {
		// Removal happens before the delete, so a read that comes in between can put the old rows
		// back.
		if (level == CacheLevel.LV1) {
			// 清空缓存
			CoCoEhCacheKit.remove(cacheName, cachekey);
		} else {
			CoCoRedisKit.remove(cachekey);
		}
		// 删除数据
		return cocoDao.delete(tableName, idValue);
	}
	@Override
	public int cache_delete(CacheLevel level, String cacheName,
			Object cachekey, String tableName, String primaryKey,
			Object idValue) {
		// The key column name plays no part in which entry is cleared, only level, cacheName and
		// cachekey do.
		if (level == CacheLevel.LV1) {
			// 清空缓存
			CoCoEhCacheKit.remove(cacheName, cachekey);
		} else {
			CoCoRedisKit.remove(cachekey);
		}
		// 删除数据
		return cocoDao.delete(tableName, primaryKey, idValue);
	}
	@Override
	public int cache_update(CacheLevel level, String cacheName,
			Object cachekey, String tableName, MM mm) {
		// Same rule as the other writes: the level's entry is cleared first, then the update count
		// is returned unchanged.
		if (level == CacheLevel.LV1) {
			// 清空缓存
			CoCoEhCacheKit.remove(cacheName, cachekey);
		} else {
			CoCoRedisKit.remove(cachekey);
		}
		// 修改数据
		return cocoDao.update(tableName, mm);
	}
	@Override
	public int cache_update(CacheLevel level, String cacheName,
			Object cachekey, String tableName, String primaryKey,
			MM mm) {
		// The values in mm are not used to find cache entries, so rows cached under other keys
		// stay stale after this update.
		if (level == CacheLevel.LV1) {
			// 清空缓存
			CoCoEhCacheKit.remove(cacheName, cachekey);
		} else {
			CoCoRedisKit.remove(cachekey);
		}
		// 修改数据
		return cocoDao.update(tableName, primaryKey, mm);
	}

}
