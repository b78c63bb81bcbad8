// Stand-in for the maker's library class com.danga.MemCached.MemCachedClient, which no registry serves.
// It hands every call on to com.whalin.MemCached.MemCachedClient (Memcached-Java-Client 3.0.2).
package com.danga.MemCached;

import java.util.Date;
import java.util.Map;

public class MemCachedClient
{
	private final com.whalin.MemCached.MemCachedClient client;

	public MemCachedClient(String poolName)
	{
		client = new com.whalin.MemCached.MemCachedClient(poolName);
	}

	public Object get(String key)
	{
		return client.get(key);
	}

	public Map<String, Object> getMulti(String[] keys)
	{
		return client.getMulti(keys);
	}

	public boolean set(String key, Object value)
	{
		return client.set(key, value);
	}

	/** expiry is an offset in ms: new Date(60000) keeps the entry one minute. */
	public boolean set(String key, Object value, Date expiry)
	{
		return client.set(key, value, expiry);
	}

	public boolean delete(String key)
	{
		return client.delete(key);
	}
}
