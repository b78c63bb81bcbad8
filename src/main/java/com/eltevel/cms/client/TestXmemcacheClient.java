/*
 * Returns the MemcachedClientAdapter that the base client's getMemCacheClientAdapter gives for the
 * name "cms", and its constructor only passes the configuration URL to the base client.
 */
package com.eltevel.cms.client;

import com.eltevel.cms.client.common.CmsBaseClient;
import com.eltevel.utils.client.MemcachedClientAdapter;

public class TestXmemcacheClient extends CmsBaseClient {
    public TestXmemcacheClient(String confURL) {
        super(confURL);
    }

    public MemcachedClientAdapter getXmemCachedClient() {
        return getMemCacheClientAdapter("cms");
    }

}
