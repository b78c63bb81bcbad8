// Stand-in for the maker's library class com.eltevel.utils.cache.DaemonCache, which no registry serves.
package com.eltevel.utils.cache;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A local cache of at most localCacheSize keys (least recently used go first). A missing or expired
 * key is loaded through the callback; a null value is returned but not kept.
 */
public class DaemonCache<K, V>
{
	private final long liveMillis;
	private final DaemonCacheDataCallBack<K, V> callBack;
	private long localCacheSize = Long.MAX_VALUE;
	private final Map<K, Object[]> map = new LinkedHashMap<K, Object[]>(16, 0.75f, true)
	{
		private static final long serialVersionUID = 1L;

		@Override
		protected boolean removeEldestEntry(Map.Entry<K, Object[]> eldest)
		{
			return size() > localCacheSize;
		}
	};

	/** liveSeconds is how long a value lives; the two middle arguments are accepted and not used. */
	public DaemonCache(long liveSeconds, long arg2, long arg3, DaemonCacheDataCallBack<K, V> callBack)
	{
		this.liveMillis = liveSeconds * 1000;
		this.callBack = callBack;
	}

	public void setLocalCacheSize(long localCacheSize)
	{
		this.localCacheSize = localCacheSize;
	}

	@SuppressWarnings("unchecked")
	public V get(K key)
	{
		Object[] entry;
		synchronized(map)
		{
			entry = map.get(key);
		}
		if(entry != null && (Long) entry[1] > System.currentTimeMillis())
		{
			return (V) entry[0];
		}
		V value = callBack.getDataByKey(key);
		if(value != null)
		{
			synchronized(map)
			{
				map.put(key, new Object[] { value, System.currentTimeMillis() + liveMillis });
			}
		}
		return value;
	}
}
