/*
 * Reads xpage module data, page status and channel-square id lists or counts from a remote
 * service. Each query goes out as a parameter map through the inherited httpGet, and the JSON
 * reply is parsed into an XpageResult whose matching getter gives the return value. Three lookups
 * first try the inherited memcached client under a key from XpageMemcachedPrefix and call the
 * service only when that finds nothing. The two clear methods delete the keys read by
 * getModuleDataMapList and getPageStatus, so each key builder must stay shared between its reader
 * and its clear method.
 */
package com.eltevel.cms.client;

import com.eltevel.cms.client.common.CmsBaseClient;
import com.eltevel.cms.client.xpage.XpageMemcachedPrefix;
import com.eltevel.cms.client.xpage.XpageResult;
import com.eltevel.utils.json.JsonTool;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Xpage相关客户端
 *
 */
public class XpageServiceClient extends CmsBaseClient {

	private static final Logger logger = Logger.getLogger(XpageServiceClient.class);

	/**
	 * Passes the service path xpage/service.do and the value cms to the base client, which
	 * supplies httpGet and the memcached client used below.
	 */
	public XpageServiceClient(String confURL) {
		super(confURL, "xpage/service.do", "cms");
	}

	/**
	 * With memFlag false the cache is skipped and the service is called directly; memFlag is also
	 * sent to the service as a parameter. A cached value must be a String, because any other
	 * stored type fails the cast with ClassCastException.
	 */
	public List<Map<String, Object>> getModuleDataMapList(int moduleId, int deviceType, String location, boolean memFlag) {
		// 如果用cache，去取cache，否则直接去远程取
		String json = null;
		String key = XpageMemcachedPrefix.moduleDataMapList(moduleId, deviceType, location);
		if (memFlag) {
			json = (String) getMemCachedClient().get(key);
		}
		if (null == json) {
			logger.info("getModuleDataMapList cache not hit" 
					+ " moduleId is " + moduleId 
					+ " deviceType is  " + deviceType 
					+ " location is " + location 
					+ " memFlag is " + memFlag
					+ " key is " + key);
			// On a miss the four arguments go out under parameter names equal to their own; a null
			// location is put into the map as is.
			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("moduleId", moduleId);
			params.put("deviceType", deviceType);
			params.put("location", location);
			params.put("memFlag", memFlag);
			json = httpGet(params);
		}
		return JsonTool.readValue(json, XpageResult.class).getModuleDataMapList();
	}

	/**
	 * Unlike getModuleDataMapList, this method has no flag and always consults the cache before
	 * asking the service with moduleDataId and deviceType.
	 */
	public Map<String, Object> getModuleDataMapByModuleDataId(int moduleDataId, int deviceType) {
		// 先取cache，没有命中再去远程取
		String key = XpageMemcachedPrefix.moduleDataMapByModuleDataId(moduleDataId, deviceType);
		String json = (String) getMemCachedClient().get(key);
		if (null == json) {
			logger.info("getModuleDataMapByModuleDataId cache not hit" 
					+ " moduleDataId is " + moduleDataId 
					+ " deviceType is  " + deviceType 
					+ " key is " + key);
			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("moduleDataId", moduleDataId);
			params.put("deviceType", deviceType);
			json = httpGet(params);
		}
		return JsonTool.readValue(json, XpageResult.class).getModuleDataMap();
	}

	/**
	 * Must be given the same three arguments as the read, since all three feed the key builder
	 * that getModuleDataMapList uses.
	 */
	public void clearModuleDataMapList(int moduleId, int deviceType, String location) {
		getMemCachedClient().delete(XpageMemcachedPrefix.moduleDataMapList(moduleId, deviceType, location));
	}
	
	/**
	 * After this delete, the next getPageStatus for the same pageId misses the cache unless the
	 * entry has been written again.
	 */
	public void clearPageStatus(int pageId) {
		getMemCachedClient().delete(XpageMemcachedPrefix.pageStatus(pageId));
	}
	
	public int getPageStatus(int pageId) {
		String json = (String) getMemCachedClient().get(XpageMemcachedPrefix.pageStatus(pageId));
		if (null == json) {
			logger.info("getPageStatus cache not hit pageId is " + pageId);
			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("pageId", pageId);
			json = httpGet(params);
		}
		return JsonTool.readValue(json, XpageResult.class).getPageStatus();
	}

	/**
	 * Sends parentId to the service and returns the id list from the parsed reply; the count
	 * method below sends the same parameter and reads getCount instead.
	 */
	public List<Integer> getChannelSquareUserIdListByParentId(int parentId) {
		String json = null;
		String key = XpageMemcachedPrefix.channelSquareUserIdListByParentId(parentId);
		if (null == json) {
			logger.info("getChannelSquareUserIdListByParentId cache not hit"
					+ " parentId is " + parentId 
					+ " key is " + key);
			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("parentId", parentId);
			json = httpGet(params);
		}
		return JsonTool.readValue(json, XpageResult.class).getIdList();
	}
	
	public int getChannelSquareUserIdCountByParentId(int parentId) {
		String json = null;
		String key = XpageMemcachedPrefix.channelSquareUserIdCountByParentId(parentId);
		if (null == json) {
			logger.info("getChannelSquareUserIdCountByParentId cache not hit"
					+ " parentId is " + parentId 
					+ " key is " + key);
			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("parentId", parentId);
			json = httpGet(params);
		}
		return JsonTool.readValue(json, XpageResult.class).getCount();
	}

	/**
	 * Same shape as the parent-id lookups, but moduleId and modulePrototypeId are both sent; the
	 * count method below reads getCount from the same kind of reply.
	 */
	public List<Integer> getChannelSquareUserIdListByModuleIdAndModulePrototypeId(int moduleId, int modulePrototypeId) {
		String json = null;
		String key = XpageMemcachedPrefix.channelSquareUserIdListByModuleIdAndModulePrototypeId(moduleId, modulePrototypeId);
		if (null == json) {
			logger.info("getChannelSquareUserIdListByModuleIdAndModulePrototypeId cache not hit"
					+ " moduleId is " + moduleId 
					+ " modulePrototypeId is " + modulePrototypeId 
					+ " key is " + key);
			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("moduleId", moduleId);
			params.put("modulePrototypeId", modulePrototypeId);
			json = httpGet(params);
		}
		return JsonTool.readValue(json, XpageResult.class).getIdList();
	}

	public int getChannelSquareUserIdCountByModuleIdAndModulePrototypeId(int moduleId, int modulePrototypeId) {
		String json = null;
		String key = XpageMemcachedPrefix.channelSquareUserIdCountByModuleIdAndModulePrototypeId(moduleId, modulePrototypeId);
		if (null == json) {
			logger.info("getChannelSquareUserIdCountByModuleIdAndModulePrototypeId cache not hit"
					+ " moduleId is " + moduleId 
					+ " modulePrototypeId is " + modulePrototypeId 
					+ " key is " + key);
			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("moduleId", moduleId);
			params.put("modulePrototypeId", modulePrototypeId);
			json = httpGet(params);
		}
		return JsonTool.readValue(json, XpageResult.class).getCount();
	}

}
