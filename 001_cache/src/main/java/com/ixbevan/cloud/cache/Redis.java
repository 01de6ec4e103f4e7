/*
 * Declares key-based Redis operations for plain strings, and for objects or lists saved as JSON
 * and read back as a given class.
 */
package com.ixbevan.cloud.cache;

import java.util.List;

/**
 * Redis 操作接口
 */
public interface Redis {

    /**
     * 保存字符类型
     */
	public boolean set(Object key,String value);
	
	/**
	    * 以JSON形式保存对象
	    */
		public <T> boolean setPoJo(Object key, T obj);
    
	/**
	 * Saves a whole list as one JSON value under key.
	 */
	public <T> boolean setlist(Object key, List<T> list);
		
	/**
	    * 获取字符类型
	    */
    public Object get(Object key);
    
	/**
	    * 获取JSON并转换为对象
	    */
		public <T> T get(Object key, Class<T> cls);
		
		/**
		 * Reads the JSON under key back as a list whose elements are cls instances.
		 */
		public <T> List<T> getList(Object key, Class<T> cls);

  
}
