/*
 * Reads channel-page data for the CMS. It checks memcached first, using keys built by
 * ChannelpageMemcachedPrefix, and falls back to an HTTP GET through the inherited client when the
 * cache returns nothing. Module data is returned as a JSON string, which getMusicCloudsTabList
 * parses further into plain maps, while navigation data is mapped onto ChannelpageResult. The
 * clear methods delete the same keys the getters read, so the next read goes to the service.
 * Nothing in this class writes fetched JSON back into the cache.
 */
package com.eltevel.cms.client;

import com.eltevel.cms.client.channelpage.ChannelpageMemcachedPrefix;
import com.eltevel.cms.client.channelpage.ChannelpageResult;
import com.eltevel.cms.client.common.CmsBaseClient;
import com.eltevel.cms.client.model.WordLink;
import com.eltevel.utils.json.JsonTool;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

public class ChannelpageServiceClient extends CmsBaseClient {
    /**
     * Logger for this class
     */
    private static final Logger logger = Logger.getLogger(ChannelpageServiceClient.class);

    public ChannelpageServiceClient(String confURL) {
        // The service path and the "cms" value are fixed here; only the configuration URL varies
        // between instances.
        super(confURL, "channelpage/service.do", "cms");
    }

    /**
     * 清除模块相关的缓存数据
     * 
     * @param moduleId
     */
    public void clearModuleDataByModuleId(int moduleId) {
        this.getMemCachedClient().delete(ChannelpageMemcachedPrefix.moduleDataByModuleId(moduleId));
    }

    /**
     * 获取模块相关的数据
     * 
     * @param moduleId
     * @param memFlag
     * @return
     */
    public String getModuleDataByModuleId(int moduleId, boolean memFlag) {
        String json = null;
        String key = ChannelpageMemcachedPrefix.moduleDataByModuleId(moduleId);
        // With memFlag false the cache is skipped entirely, and memFlag is also forwarded to the
        // service as a request parameter.
        if (memFlag) {
            json = (String) (this.getMemCachedClient().get(key));
        }
        if (null == json) {
            logger.info("getModuleDataByModuleId cache not hit moduleId is " + moduleId + " memFlag is " + memFlag
                    + " key is " + key);
            HashMap<String, Object> params = new HashMap<String, Object>();
            params.put("moduleId", moduleId);
            params.put("memFlag", memFlag);
            json = this.httpGet(params);
        }
        // There are three outcomes: unparsable or empty input yields "{}", a response without a
        // moduleData key is returned whole, and otherwise only the moduleData object is returned.
        // A moduleData value that is not a JSON object raises ClassCastException.
        JSONObject jo = (JSONObject) JSONValue.parse(json);

        JSONObject resultJo = jo != null ? (JSONObject) jo.get("moduleData") : new JSONObject();
        if (resultJo == null) {
            return jo.toString();
        }
        return resultJo.toString();
    }

    /**
     * 获取模块相关的数据
     * 
     * @param moduleId
     * @return
     */
    public String getModuleDataByModuleId(int moduleId) {
        return this.getModuleDataByModuleId(moduleId, true);
    }

    /**
     * 获取频道聚合标签列表
     * 
     * @param moduleId
     * @return
     */
    public List<Map<String, Object>> getMusicCloudsTabList(int moduleId) {
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        // This always allows the cached copy, so an old entry keeps being returned until
        // clearModuleDataByModuleId deletes it.
        String json = getModuleDataByModuleId(moduleId);
        if (StringUtils.isBlank(json)) {
            return list;
        }

        JSONObject jo = (JSONObject) JSONValue.parse(json);
        if (jo != null) {
            JSONObject locationDataJo = (JSONObject) jo.get("locationDataMap");
            if (locationDataJo != null) {
                // Each textData element contributes the keys of its data object, converted to
                // strings, so [{"data":{"name":"pop"}}] becomes one map {name=pop}. A missing
                // locationDataMap or an empty array leaves the list empty.
                JSONArray textDataJa = (JSONArray) locationDataJo.get("textData");
                if (CollectionUtils.isNotEmpty(textDataJa)) {
                    for (Object textDataJo : textDataJa) {
                        JSONObject dataJo = (JSONObject) ((JSONObject) textDataJo).get("data");
                        Map<String, Object> dm = new HashMap<String, Object>();
                        for (Object k : dataJo.keySet()) {
                            dm.put(String.valueOf(k), dataJo.get(k));
                        }
                        list.add(dm);
                    }
                }
            }
        }
        return list;
    }

    /**
     * 清除频道常规二级三级导航数据
     * 
     * @param channelId
     */
    public void clearChannelNavigateList(int channelId) {
        getMemCachedClient().delete(ChannelpageMemcachedPrefix.channelNavigateList(channelId));
    }

    /**
     * 获取频道常规二级，三级导航数据
     * 
     * @param channelId
     * @return
     */
    public List<WordLink> getChannelNavigateList(int channelId) {
        // Unlike module data there is no flag here, so the cache is always consulted; params stays
        // empty unless the cache misses.
        HashMap<String, Object> params = new HashMap<String, Object>();
        String json = (String) (this.getMemCachedClient().get(ChannelpageMemcachedPrefix.channelNavigateList(channelId)));
        if (null == json) {
            logger.info("getChannelNavigateList cache not hit");
            params.put("channelId", channelId);
            json = this.httpGet(params);
        }
        // The JSON, cached or fetched, must deserialize into ChannelpageResult, whose word link
        // list is returned as is.
        return JsonTool.readValue(json, ChannelpageResult.class).getWordLinkList();
    }
}
