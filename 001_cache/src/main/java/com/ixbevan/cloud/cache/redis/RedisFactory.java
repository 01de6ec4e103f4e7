/*
 * Provides a Redis client backed by Jedis pools, which are configured once at class initialization
 * from the config/properties/app resource bundle. Each interface method borrows a Jedis from the
 * shared static pool, runs one string GET or SET, and returns the connection in a finally block.
 * Objects and lists travel as Gson JSON. A sharded pool on the same server is built alongside and
 * handed out only as raw connections. If configuration fails, the pools stay null, reads return
 * null and writes are skipped.
 */
package com.ixbevan.cloud.cache.redis;

import com.ixbevan.cloud.cache.Redis;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Collections;
import java.util.List;
import java.util.ResourceBundle;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import redis.clients.jedis.Jedis;
import redis.clients.jedis.JedisPool;
import redis.clients.jedis.JedisPoolConfig;
import redis.clients.jedis.JedisShardInfo;
import redis.clients.jedis.ShardedJedis;
import redis.clients.jedis.ShardedJedisPool;

public class RedisFactory implements Redis{
	
	/**
	 * Enum-based holder: the JVM creates instance, and with it the single RedisFactory, once and
	 * thread-safely when createRedis first touches it.
	 */
	private enum CoCoRedis {

		 instance;
		 private RedisFactory factory;
		 CoCoRedis() {
			 factory = new RedisFactory();
		 }
		 private RedisFactory getFactory() {
			 return factory;
		 }
    }
	
	 /**
	  * Returns the same object on every call; RedisFactory has no instance fields, so all state
	  * lives in the static pools.
	  */
	 public static RedisFactory createRedis() {
	    	return CoCoRedis.instance.getFactory();
	  }
    
    /**
     * Declared before the static block because static initializers run in textual order, so log is
     * already set when loadConfig uses it.
     */
    public static Logger log = LoggerFactory.getLogger(RedisFactory.class);
    
    /**
     * Stays null if loadConfig fails before building it; getJedis checks this and returns null
     * instead of throwing.
     */
    private static JedisPool jedisPool = null;
    
    static {
        loadConfig();
    }
    
    
    @SuppressWarnings("deprecation")
	private static void loadConfig(){
        // A missing key (MissingResourceException) or an unparsable number stops the remaining
        // steps; the catch below logs it, so class initialization still succeeds but every pool
        // not yet built stays null.
        try {
            //读取配置文件
            ResourceBundle bundle = ResourceBundle.getBundle("config/properties/app");
            if (bundle == null){
                throw new IllegalArgumentException("[redis.properties] is not found!");
            }
            //创建jedis池配置实例
            JedisPoolConfig config = new JedisPoolConfig();
            //设置池配置项值
            config.setMaxTotal(Integer.valueOf(bundle.getString("redis.maxTotal")));
            config.setMaxIdle(Integer.valueOf(bundle.getString("redis.maxIdle")));
            config.setMaxWaitMillis(Long.valueOf(bundle.getString("redis.maxWaitMillis")));
            config.setMinEvictableIdleTimeMillis(Long.valueOf(bundle.getString("redis.minEvictableIdleTimeMillis")));
            config.setMinIdle(Integer.valueOf(bundle.getString("redis.minIdle")));
            config.setNumTestsPerEvictionRun(Integer.valueOf(bundle.getString("redis.numTestsPerEvictionRun")));
            config.setTestOnBorrow(Boolean.valueOf(bundle.getString("redis.testOnBorrow")));
            config.setTestOnReturn(Boolean.valueOf(bundle.getString("redis.testOnReturn")));
            config.setTestWhileIdle(Boolean.valueOf(bundle.getString("redis.testWhileIdle")));
            // Parsed with Integer.valueOf, so the value must fit in an int even though the setter
            // accepts a long.
            config.setTimeBetweenEvictionRunsMillis(Integer.valueOf(bundle.getString("redis.timeBetweenEvictionRunsMillis")));
            config.setBlockWhenExhausted(Boolean.valueOf(bundle.getString("redis.blockWhenExhausted")));
            

            // Connection timeout is 10000 ms; the redis.password key must exist in the bundle,
            // because getString throws on a missing key.
            jedisPool = new JedisPool(config, bundle.getString("redis.host"),
                    Integer.valueOf(bundle.getString("redis.port")), 
                    10000, 
                    bundle.getString("redis.password"));
            // The sharded pool has one shard, the same server, with the same pool settings.
            JedisShardInfo shardInfo = new JedisShardInfo(bundle.getString("redis.host"),
                    Integer.valueOf(bundle.getString("redis.port")), 10000);
            shardInfo.setPassword(bundle.getString("redis.password"));
            shardedJedisPool = new ShardedJedisPool(config, Collections.singletonList(shardInfo));
           
            log.info("初始化Redis连接池success");
        } catch (Exception e) {
        	log.error("初始化Redis连接池 出错！", e);
        }
    }
    
    /**
     * 获取jedis实例
     * @return
     */
    public synchronized static Jedis getJedis() {
        // Synchronized on the class, so only one thread borrows at a time; if the pool is
        // exhausted and blockWhenExhausted is true, the waiting thread holds the lock for up to
        // maxWaitMillis while other callers queue behind it.
        try {
            if (jedisPool == null) {
                return null;
            }
            
            return jedisPool.getResource();
        } catch (Exception e) {
        	log.error("Redis缓存获取Jedis实例 出错！" ,e );
            return null;
        }
    }
    
    /**
     * 分片式redis 客户端; built by loadConfig, so it has no initializer that would run after the static block.
     */
    private static ShardedJedisPool shardedJedisPool;
    
    /**
     * 获取shardedJedis实例
     * @return
     */
    public static ShardedJedis getShardedJedis() {
        // Unlike getJedis, this method is not synchronized; each connection it hands out must go
        // back through closeResource(ShardedJedis).
        try {
            if (shardedJedisPool == null) {
                return null;
            }
            return shardedJedisPool.getResource();
        } catch (Exception e) {
        	log.error("Redis缓存获取shardedJedis实例 出错！" ,e );
            return null;
        }
    }

    /**
     * 关闭Jedis 实例
     * 
     * @param jedis
     */
    public static void closeResource(Jedis jedis) {
        // Null-safe so callers can run it from finally even when getJedis returned null; a
        // non-null jedis came from jedisPool, so the pool exists.
        if (jedis != null) {
            jedisPool.returnResource(jedis);
        }
    }

    /**
     * 关闭shardedJedis 实例
     * 
     * @param shardedJedis
     */
    public static void closeResource(ShardedJedis shardedJedis) {
        if (shardedJedis != null) {
        	shardedJedisPool.returnResource(shardedJedis);
        }
    }

    @Override
    public boolean set(Object key, String value) {
        // The key is cast to String inside the try, so a non-String key raises ClassCastException,
        // which is logged and yields false.
        Jedis jedis = RedisFactory.getJedis();
        try {
            if (jedis != null) {
            	jedis.set((String)key, value);
            }
            return true;
        } catch (Exception e) {
        	log.error("Redis缓存设置key值 【" + key + "】出错！" ,e );
            return false;
        } finally {
            RedisFactory.closeResource(jedis);
        }
    }

    @Override
    public <T> boolean setPoJo(Object key, T obj) {
    	Jedis jedis = RedisFactory.getJedis();
        try {
            if (jedis != null) {
            	// Gson writes obj as JSON, e.g. an object with field id=3 becomes {"id":3};
            	// get(key, cls) reverses this.
            	String value = new Gson().toJson(obj);
            	jedis.set((String)key, value);
            }
            return true;
        } catch (Exception e) {
        	log.error("Redis缓存设置key值 【" + key + "】出错！" ,e );
            return false;
        } finally {
            RedisFactory.closeResource(jedis);
        }
    }
    
    @Override
    public <T> boolean setlist(Object key, List<T> list) {
    	Jedis jedis = RedisFactory.getJedis();
        try {
        	// Serialized before the connection check, so a Gson failure returns false even when no
        	// connection exists; e.g. a list holding 1 and 2 is stored as [1,2].
        	String value = new Gson().toJson(list);        	
            if (jedis != null) {
            	jedis.set((String)key, value);
            }
            return true;
        } catch (Exception e) {
        	log.error("Redis缓存设置key值 【" + key + "】 出错！" ,e );
            return false;
        } finally {
            RedisFactory.closeResource(jedis);
        }
    }

    @Override
    public Object get(Object key) {
        Jedis jedis = RedisFactory.getJedis();
        try {
            if (jedis == null) {
                return null;
            }
            
            // Returns the raw stored string, or null when the key does not exist.
            return jedis.get((String)key);
        } catch (Exception e) {
        	log.error("Redis缓存获取key值【" + key + "】 出错！" ,e );
        	  e.printStackTrace();
            return null;
        } finally {
        	 RedisFactory.closeResource(jedis);
        }
    }
    
    @Override
    public <T> T get(Object key, Class<T> cls) {
        Jedis jedis = RedisFactory.getJedis();
        try {
            if (jedis == null) {
                return null;
            }
            
            // A missing key makes jedis.get return null, which Gson turns into null; malformed
            // JSON throws JsonSyntaxException, which is caught and also returned as null.
            return new Gson().fromJson(jedis.get((String)key), cls);
        } catch (Exception e) {
        	log.error("Redis缓存获取key值 【" + key + "】出错！" ,e );
            e.printStackTrace();
            return null;
        } finally {
        	 RedisFactory.closeResource(jedis);
        }
    }

    @Override
    public <T> List<T> getList(Object key, Class<T> cls) {
    	 Jedis jedis = RedisFactory.getJedis();
         try {
             if (jedis == null) {
                 return null;
             }
             // Builds the runtime type List<cls>; without it Gson would decode elements as generic
             // maps. E.g. with cls=User, [{"id":1}] becomes a list of one User.
             Type listType = TypeToken.getParameterized(List.class, cls).getType();
             return new Gson().fromJson(jedis.get((String)key), listType);
         } catch (Exception e) {
         	log.error("Redis缓存获取key值 【" + key + "】出错！" ,e );
            e.printStackTrace();
             return null;
         } finally {
         	 RedisFactory.closeResource(jedis);
         }
    }
}
