// Stand-in for the maker's library interface com.eltevel.utils.cache.DaemonCacheDataCallBack, which no
// registry serves: loads the value of a key for DaemonCache.
package com.eltevel.utils.cache;

public interface DaemonCacheDataCallBack<K, V>
{
	V getDataByKey(K key);
}
