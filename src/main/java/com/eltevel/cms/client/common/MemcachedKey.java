/*
 * Stores a list of integer ids in memcached, split into chunk keys of up to 1000 ids each. The
 * prefix key itself holds a JSON list of the chunk key names, and reading follows those names to
 * rebuild the list. All keys written by one set share the same expiry date.
 */
package com.eltevel.cms.client.common;

import com.danga.MemCached.MemCachedClient;
import com.eltevel.utils.json.JsonTool;
import com.eltevel.utils.lang.StrUtils;

import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import org.apache.log4j.Logger;

public class MemcachedKey {

    private static final Logger log = Logger.getLogger(MemcachedKey.class);

    private MemCachedClient memcachedClient;
    private String prefix;
    private Date cacheDate;

    public MemcachedKey(MemCachedClient memcachedClient, String prefix, Date cacheDate) {
        super();
        this.memcachedClient = memcachedClient;
        this.prefix = prefix;
        this.cacheDate = cacheDate;
    }

    public static List<Integer> get(MemCachedClient memcachedClient, String prefix) {
        return (new MemcachedKey(memcachedClient, prefix, null)).get();
    }

    public List<Integer> get() {
        try {
            return getImpl();
        } catch (RuntimeException e) {
            log.info(StrUtils.ex2Str(e));
            return Collections.EMPTY_LIST;
        }
    }

    /**
     * Reading is all or nothing: a missing index or any missing chunk yields an empty list. That
     * list is the immutable Collections.EMPTY_LIST, so callers cannot add to it.
     */
    private List<Integer> getImpl() {
        List<Integer> ids = new LinkedList<Integer>();
        String jsonKeyNames = (String) memcachedClient.get(prefix);
        if (null == jsonKeyNames) {
            return Collections.EMPTY_LIST;
        }
        for (String keyName : JsonTool.readValue2List(jsonKeyNames, String.class)) {
            String json = (String) memcachedClient.get(keyName);
            if (null == json) {
                return Collections.EMPTY_LIST;
            }
            ids.addAll(JsonTool.readValue2List(json, Integer.class));

        }
        return ids;
    }

    public void set(Collection<Integer> ids) {
        int i = 0;
        int keyNum = 0;
        List<String> keyNames = new LinkedList<String>();
        List<Integer> tempIds = new LinkedList<Integer>();
        // 每1000个id存为一个分键，prefix下存所有分键名
        for (Integer id : ids) {
            tempIds.add(id);
            i++;
            // For 2500 ids this writes key_0 and key_1 with 1000 ids each and key_2 with 500, then
            // an index of those three names. With no ids, only an empty index is written.
            if (i % 1000 == 0 || i == ids.size()) {
                String nameKey = prefix + "key_" + keyNum++;
                keyNames.add(nameKey);
                memcachedClient.set(nameKey, JsonTool.writeValueAsString(tempIds), cacheDate);
                tempIds.clear();
            }
        }
        log.info(keyNames);
        // Chunks left from an earlier, larger set stay in memcached but are no longer listed in
        // the index, so get ignores them.
        memcachedClient.set(prefix, JsonTool.writeValueAsString(keyNames), cacheDate);
    }

    public static void set(Collection<Integer> ids, MemCachedClient memcachedClient, String prefix,
            Date cacheDate) {
        (new MemcachedKey(memcachedClient, prefix, cacheDate)).set(ids);
    }
}
