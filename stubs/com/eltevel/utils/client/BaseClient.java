// Stand-in for the maker's library class com.eltevel.utils.client.BaseClient, which no registry serves.
// The conf URL (http: or file:) names a Java properties file; "memcached.<name>" lists the servers
// of memcached pool <name> as comma-separated host:port (e.g. memcached.cms=127.0.0.1:11211).
package com.eltevel.utils.client;

import com.danga.MemCached.MemCachedClient;
import com.whalin.MemCached.SockIOPool;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Properties;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang.StringUtils;

public class BaseClient
{
	private final Properties props = new Properties();

	public BaseClient(String confURL)
	{
		InputStream in = null;
		try
		{
			URLConnection conn = new URL(confURL).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(30000);
			in = conn.getInputStream();
			props.load(in);
		}
		catch(IOException e)
		{
			throw new IllegalStateException("cannot read conf " + confURL, e);
		}
		finally
		{
			IOUtils.closeQuietly(in);
		}
	}

	public String getPropValue(String name)
	{
		return props.getProperty(name);
	}

	public MemCachedClient getMemCacheClient(String name)
	{
		return new MemCachedClient(initPool(name));
	}

	public MemcachedClientAdapter getMemCacheClientAdapter(String name)
	{
		return new MemcachedClientAdapter(initPool(name));
	}

	/** One pool per name and server list per JVM, initialized on first use. */
	private String initPool(String name)
	{
		String[] servers = StringUtils.stripAll(StringUtils.split(getPropValue("memcached." + name), ","));
		if(servers == null || servers.length == 0)
		{
			throw new IllegalStateException("no servers under memcached." + name);
		}
		String poolName = name + "@" + StringUtils.join(servers, ",");
		synchronized(SockIOPool.class)
		{
			SockIOPool pool = SockIOPool.getInstance(poolName);
			if(!pool.isInitialized())
			{
				pool.setServers(servers);
				pool.initialize();
			}
		}
		return poolName;
	}
}
