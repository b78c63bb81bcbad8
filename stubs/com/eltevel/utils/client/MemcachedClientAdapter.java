// Stand-in for the maker's library class com.eltevel.utils.client.MemcachedClientAdapter, which no registry serves.
// It hands every call on to com.whalin.MemCached.MemCachedClient (Memcached-Java-Client 3.0.2).
package com.eltevel.utils.client;

import com.whalin.MemCached.MemCachedClient;

import java.util.Date;

public class MemcachedClientAdapter
{
	private final MemCachedClient client;

	public MemcachedClientAdapter(String poolName)
	{
		client = new MemCachedClient(poolName);
	}

	public Object get(String key)
	{
		return client.get(key);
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
