// Stand-in for the Taurus framework's Redis plugin (not in this project): hands on to Jedis, one JedisPool per name
// on redis.host and redis.port. A name ending "_db<N>" is database N; no name is database 0. A pooled Jedis still
// answers after close() (JiQiRens's listener goes on using the ones that tcp_test has closed).
package com.taurus.core.plugin.redis;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import redis.clients.jedis.Jedis;
import redis.clients.jedis.JedisPool;
import redis.clients.jedis.JedisPoolConfig;
import redis.clients.jedis.Protocol;

public class Redis {
    private static final Map<String, Redis> pools = new ConcurrentHashMap<>();
    private final JedisPool pool;

    private Redis(String name) {
        int db = name.matches(".*_db\\d+") ? Integer.parseInt(name.substring(name.lastIndexOf("_db") + 3)) : 0;
        pool = new JedisPool(new JedisPoolConfig(), System.getProperty("redis.host", "127.0.0.1"),
                Integer.parseInt(System.getProperty("redis.port", "6379")), Protocol.DEFAULT_TIMEOUT, null, db);
    }

    public static Redis use() {
        return use("");
    }

    public static Redis use(String name) {
        return pools.computeIfAbsent(name, Redis::new);
    }

    public Jedis getJedis() {
        return pool.getResource();
    }
}
