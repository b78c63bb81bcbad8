/*
 * Client for a central CMS service. Most methods put their arguments into a parameter map, send it
 * through the inherited httpGet, httpPost or httpFile calls, and parse the JSON reply into a
 * CenterResult, returning one field of it. Read methods first look up a memcached key built by
 * CenterMemcachedPrefix and call the service only on a miss. The matching clear methods delete
 * those keys, and only getUser writes a value back. Picture uploads try the service's file upload
 * first and fall back to older direct-upload paths.
 */
package com.eltevel.cms.client;

import com.eltevel.cms.client.center.CenterMemcachedPrefix;
import com.eltevel.cms.client.center.CenterResult;
import com.eltevel.cms.client.center.CmsCenterConfig;
import com.eltevel.cms.client.common.CmsBaseClient;
import com.eltevel.cms.client.common.TdImageUtil;
import com.eltevel.cms.client.common.Tool;
import com.eltevel.cms.client.model.CmsChannel;
import com.eltevel.cms.client.model.FunctionItem;
import com.eltevel.cms.client.model.MailInfo;
import com.eltevel.cms.client.model.OperateLog;
import com.eltevel.cms.client.model.UploadPicInfo;
import com.eltevel.cms.client.model.User;
import com.eltevel.cms.client.service.ServiceResult;
import com.eltevel.cms.util.DigitFormat;
import com.eltevel.cms.util.ItemUtil;
import com.eltevel.utils.json.JsonTool;
import com.eltevel.utils.lang.DateUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

/**
 * The only state of its own is clientEnv; the cache client and the HTTP helpers come from
 * CmsBaseClient.
 */
public class CmsCenterClient extends CmsBaseClient {

	private static final Logger logger = Logger.getLogger(CmsCenterClient.class);
	/**
	 * Action names that callers can pass as the action argument of addOperateLog and the log
	 * queries.
	 */
	public static final String OPERATE_LOG_ACTION_ADD = "add";
	public static final String OPERATE_LOG_ACTION_DELETE = "delete";
	public static final String OPERATE_LOG_ACTION_UPDATE = "update";
	public static final String OPERATE_LOG_ACTION_SEARCH = "search";
	public static final String OPERATE_LOG_ACTION_SORT = "sort";
	/**
	 * Selects the file-name prefix in the old upload paths: "test" gives "tco", "beta" gives
	 * "bco", and any other value, including null, gives "co".
	 */
	private String clientEnv;

	/**
	 * Passes the configuration URL and the fixed "center/service.do" path to the base client,
	 * which owns the HTTP and cache setup.
	 */
	public CmsCenterClient(String confURL) {
		super(confURL, "center/service.do");

	}

	/**
	 * Fire-and-forget request. The service reply is discarded, so the caller cannot tell whether
	 * the move succeeded.
	 */
	public void changeItemChannelId(int itemId, int channelId, String operator) {
		logger.info("changeItemChannelId itemId is " + itemId + " channelId is " + channelId);
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("itemId", itemId);
		params.put("channelId", channelId);
		params.put("operator", operator);
		this.httpGet(params);
	}

	/**
	 * Returns the risk values with every value from getItemForbiddenIsCheckedValues removed,
	 * keeping the original order. For example, risk [1,2,3] with forbidden [2] gives [1,3]. If
	 * either list is null or empty, the risk list is returned unchanged, which may be null.
	 */
	public List<Integer> getTvcRisk() throws IOException {
		String json = (String) getMemCachedClient().get(CenterMemcachedPrefix.tvcRisk());
		if (null == json) {
			logger.info("getTvcRisk cache not hit");
			HashMap<String, Object> params = new HashMap<String, Object>();
			json = this.httpGet(params);
		}
		logger.info("getTvcRisk from cache");

		// On a cache hit the cached JSON is parsed directly. On a miss the HTTP reply is parsed
		// but not stored.
		List<Integer> riskList = JsonTool.readValue(json, CenterResult.class).getIntList();
		logger.info("riskList : ");
		logger.info(riskList);
		logger.info("+++++++  1  +++++++++");
		// This is always a fresh service call, because that method never reads the cache.
		List<Integer> forbiddenList = getItemForbiddenIsCheckedValues();
		logger.info("forbiddenList : ");
		logger.info(forbiddenList);
		if (CollectionUtils.isEmpty(riskList) || CollectionUtils.isEmpty(forbiddenList)) {
			return riskList;
		} else {

			List<Integer> rsList = new ArrayList<Integer>();
			
			// contains on a List is a linear scan, so the filter costs risk size times forbidden
			// size.
			for (Integer ri : riskList) {
				if (!(forbiddenList.contains(ri))) {
					rsList.add(ri);
				}
			}
			logger.info("result list :");
			logger.info(rsList);
			return rsList;
		}
	}

	/**
	 * The cache key is the prefix with the role id appended, so each role has its own entry.
	 */
	public List<String> getCmsAppUsers(int roleId) {
		String json = (String) getMemCachedClient().get(CenterMemcachedPrefix.cmsAppUsers() + roleId);
		if (null == json) {
			logger.info("getCmsAppUsers cache not hit");
			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("roleId", roleId);
			json = this.httpGet(params);
		}
		logger.info("getCmsAppUsers from cache");

		return JsonTool.readValue(json, CenterResult.class).getUserNameList();
	}

	/**
	 * Clear methods only delete the cache key. The next matching get method then reloads from the
	 * service.
	 */
	public void clearSystemFunctionTree() {
		this.getMemCachedClient().delete(CenterMemcachedPrefix.systemFunctionTree());
	}

	public void clearChannelpageFunctionCodes() {
		this.getMemCachedClient().delete(CenterMemcachedPrefix.channelpageFunctionCodes());
	}

	public void clearXpageFunctionCodes() {
		this.getMemCachedClient().delete(CenterMemcachedPrefix.xpageFunctionCodes());
	}

	public void clearAppFunctionCodes(String appCode) {
		this.getMemCachedClient().delete(CenterMemcachedPrefix.appFunctionCodes(appCode));
	}

	/**
	 * Takes no parameters. The service is expected to tell the request apart through the base
	 * client, as the map sent is empty.
	 */
	public List<String> getChannelpageFunctionCodes() {
		String json = (String) getMemCachedClient().get(CenterMemcachedPrefix.channelpageFunctionCodes());
		if (null == json) {
			logger.info("getChannelpageFunctionCodes cache not hit");
			HashMap<String, Object> params = new HashMap<String, Object>();
			json = this.httpGet(params);
		}
		return JsonTool.readValue(json, CenterResult.class).getCodeList();
	}

	public List<String> getXpageFunctionCodes() {
		String json = (String) getMemCachedClient().get(CenterMemcachedPrefix.xpageFunctionCodes());
		if (null == json) {
			logger.info("getXpageFunctionCodes cache not hit");
			HashMap<String, Object> params = new HashMap<String, Object>();
			json = this.httpGet(params);
		}
		return JsonTool.readValue(json, CenterResult.class).getCodeList();
	}

	/**
	 * Function codes are cached per application code, so clearAppFunctionCodes must be given the
	 * same appCode to evict the entry.
	 */
	public List<String> getAppFunctionCodes(String appCode) {
		String json = (String) getMemCachedClient().get(CenterMemcachedPrefix.appFunctionCodes(appCode));
		if (null == json) {
			logger.info("getAppFunctionCodes cache not hit");
			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("appCode", appCode);
			json = this.httpGet(params);
		}
		return JsonTool.readValue(json, CenterResult.class).getCodeList();
	}

	/**
	 * Each code costs one cache lookup and possibly one service call. Codes with no item are left
	 * out. Duplicate codes collapse to one map entry.
	 */
	public Map<String, FunctionItem> getFunctionItemMapByCodes(Collection<String> codes) {
		Map<String, FunctionItem> functionItemMap = new HashMap<String, FunctionItem>();
		for (String code : codes) {
			FunctionItem fi = this.getFunctionItemByCode(code);
			if (fi != null) {
				functionItemMap.put(code, fi);
			}
		}
		return functionItemMap;
	}

	/**
	 * Same lookups as the map variant, but the order of codes is kept, and a repeated code appears
	 * once per occurrence.
	 */
	public List<FunctionItem> getFunctionItemListByCodes(Collection<String> codes) {
		List<FunctionItem> functionItems = new ArrayList<FunctionItem>();
		for (String code : codes) {
			FunctionItem fi = this.getFunctionItemByCode(code);
			if (fi != null) {
				functionItems.add(fi);
			}
		}
		return functionItems;
	}

	public void clearFunctionItemByCode(String code) {
		this.getMemCachedClient().delete(CenterMemcachedPrefix.functionItemByCode(code));
	}

	/**
	 * Returns whatever getFunctionItem yields from the parsed reply, so a missing code shows up as
	 * null; the collection methods above rely on this.
	 */
	public FunctionItem getFunctionItemByCode(String code) {
		String json = (String) getMemCachedClient().get(CenterMemcachedPrefix.functionItemByCode(code));
		if (null == json) {
			logger.info("getFunctionItemByCode cache not hit code is " + code);
			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("code", code);
			json = this.httpGet(params);
		}
		return JsonTool.readValue(json, CenterResult.class).getFunctionItem();
	}

	public void clearCmsConfig(String var) {
		this.getMemCachedClient().delete(CenterMemcachedPrefix.cmsConfig(var));
	}

	/**
	 * Returns the single data value of the configuration variable. Each variable name has its own
	 * cache key, cleared by clearCmsConfig.
	 */
	public String getCmsConfig(String var) {
		String json = (String) getMemCachedClient().get(CenterMemcachedPrefix.cmsConfig(var));
		if (null == json) {
			logger.info("getCmsConfig cache not hit var is " + var);
			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("var", var);
			json = this.httpGet(params);
		}
		return JsonTool.readValue(json, CenterResult.class).getDataValue();
	}

	/**
	 * The name is URL-encoded as GBK before it is sent, so the service must decode it with the
	 * same charset.
	 */
	public JSONObject updateFunctionItem(String code, String name, int position, int status) throws UnsupportedEncodingException {
		logger.info("updateFunctionItem code is " + code + " name is " + name + "  position is " + position + " status is " + status);
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("code", code);
		params.put("name", URLEncoder.encode(name, "GBK"));
		params.put("position", position);
		params.put("status", status);
		String result = this.httpGet(params);
		// The cached item is evicted only after the update has been sent, so the next
		// getFunctionItemByCode fetches the updated values.
		this.clearFunctionItemByCode(code);
		return (JSONObject) JSONValue.parse(result);
	}

	/**
	 * Sent with httpPost rather than httpGet. The item's cache entry is then cleared in case a
	 * stale copy for this code exists.
	 */
	public JSONObject addFunctionItem(FunctionItem fi) {
		logger.info("addFunctionItem fi is " + fi.toString());
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("code", fi.getCode());
		params.put("description", fi.getDescription());
		params.put("url", fi.getUrl());
		params.put("name", fi.getName());
		params.put("functionGroup", fi.getFunctionGroup());
		params.put("isRelative", fi.getIsRelative());
		params.put("status", fi.getStatus());
		params.put("position", fi.getPosition());
		// The raw reply is parsed with json-simple, not CenterResult, so callers get the whole
		// JSON object.
		String result = this.httpPost(params);
		this.clearFunctionItemByCode(fi.getCode());
		return (JSONObject) JSONValue.parse(result);
	}

	/**
	 * The reply must be a JSON object whose "action2GroupConfig" field is an array of objects.
	 * ArrToMap flattens that array into one string map.
	 */
	public Map<String, String> getAction2GroupConfig() {
		String json = (String) getMemCachedClient().get(CenterMemcachedPrefix.action2GroupConfig());
		if (null == json) {
			logger.info("getAction2GroupConfig cache not hit");
			HashMap<String, Object> params = new HashMap<String, Object>();
			json = this.httpGet(params);
		}
		JSONObject jo = (JSONObject) JSONValue.parse(json);
		JSONArray jsonArr = (JSONArray) jo.get("action2GroupConfig");
		return ArrToMap(jsonArr);
	}

	public void clearAction2GroupConfig() {
		this.getMemCachedClient().delete(CenterMemcachedPrefix.action2GroupConfig());
	}

	/**
	 * Same shape as getAction2GroupConfig, but it reads the "groupInfo" array and uses its own
	 * cache key.
	 */
	public Map<String, String> getGroupInfo() {
		String json = (String) getMemCachedClient().get(CenterMemcachedPrefix.groupInfo());
		if (null == json) {
			logger.info("getGroupInfo cache not hit");
			HashMap<String, Object> params = new HashMap<String, Object>();
			json = this.httpGet(params);
		}
		JSONObject jo = (JSONObject) JSONValue.parse(json);
		JSONArray jsonArr = (JSONArray) jo.get("groupInfo");
		return ArrToMap(jsonArr);
	}

	public void clearGroupInfo() {
		this.getMemCachedClient().delete(CenterMemcachedPrefix.groupInfo());
	}

	/**
	 * Never consults the cache; every call goes to the service. getUser relies on this to build
	 * its cached copy.
	 */
	public User getUserInfo(String userName) {
		logger.info("getUserInfo cache not hit userName is " + userName);
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("userName", userName);
		String json = this.httpGet(params);
		return JsonTool.readValue(json, CenterResult.class).getUser();
	}

	/**
	 * The cached or fetched string is returned as is, without JSON parsing.
	 */
	public String getCenterLoginPath() {
		String centerLoginPath = (String) getMemCachedClient().get(CenterMemcachedPrefix.centerLoginPath());
		if (null == centerLoginPath) {
			logger.info("getCenterLoginPath cache not hit");
			HashMap<String, Object> params = new HashMap<String, Object>();
			centerLoginPath = this.httpGet(params);
		}
		return centerLoginPath;
	}

	public String getCenterNoAuthority() {
		String centerNoAuthority = (String) getMemCachedClient().get(CenterMemcachedPrefix.centerNoAuthority());
		if (null == centerNoAuthority) {
			logger.info("getCenterNoAuthority cache not hit");
			HashMap<String, Object> params = new HashMap<String, Object>();
			centerNoAuthority = this.httpGet(params);
		}
		return centerNoAuthority;
	}

	/**
	 * On a miss, it assembles a User from getUserInfo (a service call) and getGroupByOperator
	 * (cached separately). It serialises the User, stores it under the user key with the expiry
	 * from Tool.缓存24小时(), and then parses it back. Both paths therefore return a newly
	 * deserialised object.
	 */
	public User getUser(String userName) {
		String json = (String) getMemCachedClient().get(CenterMemcachedPrefix.user(userName));
		if (null == json) {
			User user = new User();
			User ui = this.getUserInfo(userName);
			user.setUserName(userName);
			user.setModifyTimeStr(ui.getModifyTimeStr());
			user.setPropertyInfo(ui.getPropertyInfo());
			user.setGroups(this.getGroupByOperator(userName));
			json = JsonTool.writeValueAsString(user);
			logger.info("getMemCachedClient is " + getMemCachedClient());
			this.getMemCachedClient().set(CenterMemcachedPrefix.user(userName), json, Tool.缓存24小时());
		}
		return JsonTool.readValue(json, User.class);
	}

	/**
	 * Clears all three per-user keys together, because getUser, getGroupByOperator and
	 * getFunctionCodesByOperator each cache under their own key.
	 */
	public void clearUser(String userName) {
		this.getMemCachedClient().delete(CenterMemcachedPrefix.user(userName));
		this.getMemCachedClient().delete(CenterMemcachedPrefix.groupByOperator(userName));
		this.getMemCachedClient().delete(CenterMemcachedPrefix.functionCodesByOperator(userName));
	}

	public Set<String> getGroupByOperator(String operator) {
		String json = (String) getMemCachedClient().get(CenterMemcachedPrefix.groupByOperator(operator));
		if (null == json) {
			logger.info("getGroupByOperator cache not hit operator is " + operator);
			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("operator", operator);
			json = this.httpGet(params);
		}
		return JsonTool.readValue(json, CenterResult.class).getGroups();
	}

	public List<String> getFunctionCodesByOperator(String operator) {
		String json = (String) getMemCachedClient().get(CenterMemcachedPrefix.functionCodesByOperator(operator));
		if (null == json) {
			logger.info("getFunctionCodesByOperator cache not hit operator is " + operator);
			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("operator", operator);
			json = this.httpGet(params);
		}
		return JsonTool.readValue(json, CenterResult.class).getCodeList();
	}

	/**
	 * The parsed map is keyed by channel id. Every channel helper below calls this method, so each
	 * call may trigger a full map fetch on a cache miss.
	 */
	public Map<Integer, CmsChannel> getCmsChannelMap() {
		String key = CenterMemcachedPrefix.cmsChannelMap();
		String json = (String) getMemCachedClient().get(key);
		if (null == json) {
			logger.info("getCmsChannelMap cache not hit key is " + key);
			HashMap<String, Object> params = new HashMap<String, Object>();
			json = this.httpGet(params);
		}
		return JsonTool.readValue(json, CenterResult.class).getCmsChannelMap();
	}

	/**
	 * The int is boxed to an Integer key. A channel id that is not in the map yields null.
	 */
	public CmsChannel getCmsChannelByChannelId(int channelId) {
		Map<Integer, CmsChannel> cmsChannelMap = this.getCmsChannelMap();
		return cmsChannelMap.get(channelId);
	}

	/**
	 * Keeps only the channels whose own channelId is below 100. For example, a channel with id 42
	 * is kept and one with id 120 is skipped.
	 */
	public List<CmsChannel> getRealCmsChannelList() {
		Map<Integer, CmsChannel> cmsChannelMap = this.getCmsChannelMap();
		List<CmsChannel> list = new ArrayList<CmsChannel>();
		for (int cid : cmsChannelMap.keySet()) {
			CmsChannel cc = cmsChannelMap.get(cid);
			if (cc.getChannelId() < 100) {
				list.add(cc);
			}
		}
		return list;
	}

	/**
	 * Keeps the channels that have a non-blank vmFile and skips null entries. The order follows
	 * the HashMap key set, so no order is guaranteed.
	 */
	public List<CmsChannel> getStaticCmsChannelList() {
		Map<Integer, CmsChannel> cmsChannelMap = this.getCmsChannelMap();
		List<CmsChannel> list = new ArrayList<CmsChannel>();
		for (int cid : cmsChannelMap.keySet()) {
			CmsChannel cc = cmsChannelMap.get(cid);
			if (cc != null && StringUtils.isNotBlank(cc.getVmFile())) {
				list.add(cc);
			}
		}
		return list;
	}

	public void collectExpireItem(int appId, int itemType, int itemId, int position) {
		logger.info("collectExpireItem appId " + appId + " position " + position + " itemId " + itemId);
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("appId", appId);
		params.put("itemType", itemType);
		params.put("itemId", itemId);
		params.put("position", position);
		this.httpGet(params);
	}

	/**
	 * A blank memo is omitted. Non-empty extendParams are copied into a JSONObject and sent as one
	 * JSON string parameter.
	 */
	public void addOperateLog(String appName, String operator, String action, String ip, String memo, Map<String, Object> extendParams) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("appName", appName);
		params.put("operator", operator);
		params.put("action", action);
		params.put("ip", ip);
		if (StringUtils.isNotBlank(memo)) {
			params.put("memo", memo);
		}
		if (extendParams != null && extendParams.size() > 0) {
			JSONObject jo = new JSONObject();
			for (String k : extendParams.keySet()) {
				jo.put(k, extendParams.get(k));
			}
			params.put("extendParams", jo.toString());
		}
		this.httpPost(params);
	}

	/**
	 * Convenience overload that sends no extended parameters.
	 */
	public void addOperateLog(String appName, String operator, String action, String ip, String memo) {
		this.addOperateLog(appName, operator, action, ip, memo, null);
	}

	/**
	 * appName is required: an empty value throws a RuntimeException before any request. The other
	 * filters are sent only when non-blank or non-null. Times are formatted as "yyyy-MM-dd
	 * HH:mm:ss".
	 */
	public int getOperateLogCount(String appName, String operator, String action, String memo, Date startTime, Date endTime) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("appName", appName);
		// isEmpty is used here rather than isBlank, so an appName made only of spaces passes this
		// check.
		if (StringUtils.isEmpty(appName)) {
			throw new RuntimeException("appName can not be empty");
		}
		if (StringUtils.isNotBlank(operator)) {
			params.put("operator", operator);
		}
		if (StringUtils.isNotBlank(action)) {
			params.put("action", action);
		}
		if (StringUtils.isNotBlank(memo)) {
			params.put("memo", memo);
		}
		if (startTime != null) {
			params.put("startTime", DateUtil.dateToString(startTime, "yyyy-MM-dd HH:mm:ss"));
		}
		if (endTime != null) {
			params.put("endTime", DateUtil.dateToString(endTime, "yyyy-MM-dd HH:mm:ss"));
		}
		String json = this.httpPost(params);
		return JsonTool.readValue(json, CenterResult.class).getCount();
	}

	/**
	 * Uses the same filters and rules as getOperateLogCount, and always adds the pageNo and
	 * pageSize paging values.
	 */
	public List<OperateLog> getOperateLogList(String appName, String operator, String action, String memo, Date startTime, Date endTime, int pageNo, int pageSize) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("appName", appName);
		if (StringUtils.isEmpty(appName)) {
			throw new RuntimeException("appName can not be empty");
		}
		if (StringUtils.isNotBlank(operator)) {
			params.put("operator", operator);
		}
		if (StringUtils.isNotBlank(action)) {
			params.put("action", action);
		}
		if (StringUtils.isNotBlank(memo)) {
			params.put("memo", memo);
		}
		if (startTime != null) {
			params.put("startTime", DateUtil.dateToString(startTime, "yyyy-MM-dd HH:mm:ss"));
		}
		if (endTime != null) {
			params.put("endTime", DateUtil.dateToString(endTime, "yyyy-MM-dd HH:mm:ss"));
		}
		params.put("pageNo", pageNo);
		params.put("pageSize", pageSize);
		String json = this.httpPost(params);
		return JsonTool.readValue(json, CenterResult.class).getOperateLogList();
	}

	public void addItemEditLog(int itemId, String operator, String memo) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("itemId", itemId);
		params.put("operator", operator);
		params.put("memo", memo);
		this.httpPost(params);
	}

	@Deprecated
	public String uploadProgramPicOld(int itemId, File uploadPic, String operator) {
		int picIndex = getMaxPicIndexByTypeAndItemId(1, itemId) + 1;
		String[] dirs = ItemUtil.hashItemId(itemId);
		// The three hashed directory names form the storage path, so any other result aborts the
		// upload.
		if (dirs == null || dirs.length != 3) {
			return "error";
		}
		String picIndexPrefix = "co";
		if ("test".equals(clientEnv)) {
			picIndexPrefix = "tco";
		} else if ("beta".equals(clientEnv)) {
			picIndexPrefix = "bco";
		}
		// If the image upload helper succeeds, its URL is returned at once and nothing is recorded
		// through addUploadPicItem.
		UploadPicInfo uploadPicInfo = TdImageUtil.uploadImageByHttp(uploadPic, "jpg", null, null);
		if (uploadPicInfo != null) {
			return uploadPicInfo.getPicUrl();
		}
		logger.info("upload upload program from old interface");
		String picPath = System.getProperty("file.separator") + dirs[0] + System.getProperty("file.separator") + dirs[1] + System.getProperty("file.separator") + dirs[2] + System.getProperty("file.separator") + picIndexPrefix + picIndex + ".jpg";
		try {
			String result = TdImageUtil.uploadMFSFileByHttp("http://mog-interface.videosite.example/mogilefs/i_img.pl", uploadPic, picPath, "tdimg", "<MFS_PASSWORD>", "cms.videosite.example");
			Random r = new Random();
			// Picks a host number from 1 to 4 at random, so the same file can be returned under
			// different host names.
			int ir = r.nextInt(4) + 1;
			String picUrl = "http://i" + ir + ".imgsite.example" + picPath;
			JSONObject jo = (JSONObject) JSONValue.parse(result);
			// Only a status of 1 counts as success. The picture is recorded under its index only
			// after the store confirms it.
			if (DigitFormat.parseInt(jo.get("status")) != 1) {
				return "error";
			}
			addUploadPicItem(1, itemId, picIndex, picUrl, operator);
			logger.info("uploadProgramPicOld itemId is " + itemId + " and uploadPicPath is " + picUrl);
			return picUrl;
		} catch (Exception e) {
			logger.error("uploadProgramPic error:", e);
			return "error";
		}
	}

	/**
	 * A blank reply or the literal "error" from the file upload triggers the deprecated direct
	 * path, which may itself return "error".
	 */
	public String uploadProgramPic(int itemId, File uploadPic, String operator) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("itemId", itemId);
		params.put("operator", operator);
		String picUrl = this.httpFile(uploadPic, params);
		if (StringUtils.isBlank(picUrl) || "error".equals(picUrl)) {
			picUrl = uploadProgramPicOld(itemId, uploadPic, operator);
		}
		return picUrl;
	}

	@Deprecated
	public String uploadCommonPicOld(File uploadPic, String prefix, String operator) {
		UploadPicInfo uploadPicInfo = TdImageUtil.uploadImageByHttp(uploadPic, prefix, null, null);
		if (uploadPicInfo != null) {
			addUploadPicItem(0, 0, 0, uploadPicInfo.getPicUrl(), operator);
			return uploadPicInfo.getPicUrl();
		}
		// Common pictures have no item, so the current day formatted as yyyyMMdd is parsed to an
		// int. It serves as both the item id and the directory name, and the index counter
		// restarts for each day.
		int itemId = DigitFormat.parseInt(DateUtil.dateToString(new Date(), "yyyyMMdd"));
		int picIndex = getMaxPicIndexByTypeAndItemId(0, itemId) + 1;
		// A blank prefix defaults to "jpg" and becomes the file extension.
		if (StringUtils.isBlank(prefix)) {
			prefix = "jpg";
		}
		String picIndexPrefix = "co";
		if ("test".equals(clientEnv)) {
			picIndexPrefix = "tco";
		} else if ("beta".equals(clientEnv)) {
			picIndexPrefix = "bco";
		}
		logger.info("upload upload common from old interface");
		String picPath = System.getProperty("file.separator") + "b" + System.getProperty("file.separator") + String.valueOf(itemId) + System.getProperty("file.separator") + picIndexPrefix + picIndex + "." + prefix;
		try {
			String result = TdImageUtil.uploadMFSFileByHttp("http://mog-interface.videosite.example/mogilefs/i_img.pl", uploadPic, picPath, "tdimg", "<MFS_PASSWORD>", "cms.videosite.example");
			Random r = new Random();
			int ir = r.nextInt(4) + 1;
			String picUrl = "http://i" + ir + ".imgsite.example" + picPath;
			JSONObject jo = (JSONObject) JSONValue.parse(result);
			if (DigitFormat.parseInt(jo.get("status")) != 1) {
				return "error";
			}
			addUploadPicItem(0, itemId, picIndex, picUrl, operator);
			logger.info("uploadCommonPicOld itemId is " + itemId + " and uploadPicPath is " + picUrl);
			return picUrl;
		} catch (Exception e) {
			logger.error("uploadCommonPic error:", e);
			return "error";
		}
	}

	@Deprecated
	public String uploadCommonPicOldd(File uploadPic, String prefix, String operator) {
		int itemId = DigitFormat.parseInt(DateUtil.dateToString(new Date(), "yyyyMMdd"));
		int picIndex = getMaxPicIndexByTypeAndItemId(0, itemId) + 1;
		if (StringUtils.isBlank(prefix)) {
			prefix = "jpg";
		}
		String picIndexPrefix = "co";
		if ("test".equals(clientEnv)) {
			picIndexPrefix = "tco";
		} else if ("beta".equals(clientEnv)) {
			picIndexPrefix = "bco";
		}
		logger.info("upload upload common from old interface");
		String picPath = System.getProperty("file.separator") + "b" + System.getProperty("file.separator") + String.valueOf(itemId) + System.getProperty("file.separator") + picIndexPrefix + picIndex + "." + prefix;
		try {
			String result = TdImageUtil.uploadMFSFileByHttp("http://mog-interface.videosite.example/mogilefs/i_img.pl", uploadPic, picPath, "tdimg", "<MFS_PASSWORD>", "cms.videosite.example");
			Random r = new Random();
			int ir = r.nextInt(4) + 1;
			String picUrl = "http://i" + ir + ".imgsite.example" + picPath;
			JSONObject jo = (JSONObject) JSONValue.parse(result);
			if (DigitFormat.parseInt(jo.get("status")) != 1) {
				return "error";
			}
			addUploadPicItem(0, itemId, picIndex, picUrl, operator);
			logger.info("uploadCommonPicOld itemId is " + itemId + " and uploadPicPath is " + picUrl);
			return picUrl;
		} catch (Exception e) {
			logger.error("uploadCommonPic error:", e);
			return "error";
		}
	}

	public String uploadCommonPic(File uploadPic, String prefix, String operator) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("prefix", prefix);
		params.put("operator", operator);
		String picUrl = this.httpFile(uploadPic, params);
		if (StringUtils.isBlank(picUrl) || "error".equals(picUrl)) {
			picUrl = uploadCommonPicOld(uploadPic, prefix, operator);
		}
		return picUrl;
	}

	/**
	 * prefix must not be null, because toLowerCase is called on it. "png" in any case goes through
	 * uploadCommonPicOldd, and its URL, possibly "error", is wrapped in a new UploadPicInfo. Other
	 * types are uploaded with zipFlag 0, and a blank reply gives null.
	 */
	public UploadPicInfo uploadPic(File uploadPic, String prefix, String operator) {
		if ("png".equals(prefix.toLowerCase())) {
			String picUrl = uploadCommonPicOldd(uploadPic, prefix, operator);
			UploadPicInfo uploadPicInfo = new UploadPicInfo();
			uploadPicInfo.setPicUrl(picUrl);
			logger.info("uploadPic png operator is " + operator + " picUrl is " + picUrl);
			return uploadPicInfo;
		} else {
			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("prefix", prefix);
			params.put("operator", operator);
			params.put("zipFlag", 0);
			String json = this.httpFile(uploadPic, params);
			logger.info("uploadPic operator is  " + operator + " result is " + json);
			if (StringUtils.isNotBlank(json)) {
				return JsonTool.readValue(json, CenterResult.class).getUploadPicInfo();
			}
			return null;
		}
	}

	/**
	 * Same split on "png" as the short overload. For other types, zipFlag and retinaFlag are
	 * always sent, and the resize arrays are added only when they are non-null and non-empty.
	 */
	public UploadPicInfo uploadPic(File uploadPic, String prefix, int[] resizeWidths, int[] resizeHeights, int zipFlag, int retinaFlag, String operator) {
		if ("png".equals(prefix.toLowerCase())) {
			String picUrl = uploadCommonPicOldd(uploadPic, prefix, operator);
			UploadPicInfo uploadPicInfo = new UploadPicInfo();
			uploadPicInfo.setPicUrl(picUrl);
			logger.info("uploadPic png operator is " + operator + " picUrl is " + picUrl);
			return uploadPicInfo;
		} else {
			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("prefix", prefix);
			params.put("operator", operator);
			params.put("zipFlag", zipFlag);
			params.put("retinaFlag", retinaFlag);
			if (resizeWidths != null && resizeWidths.length > 0) {
				params.put("resizeWidth", resizeWidths);
			}
			if (resizeHeights != null && resizeHeights.length > 0) {
				params.put("resizeHeight", resizeHeights);
			}
			String json = this.httpFile(uploadPic, params);
			logger.info("uploadPic operator is " + operator + " zipFlag is " + zipFlag + " retinaFlag is " + retinaFlag + " result is " + json);
			if (StringUtils.isNotBlank(json)) {
				return JsonTool.readValue(json, CenterResult.class).getUploadPicInfo();
			}
			return null;
		}
	}

	/**
	 * Returns null both when the channel is missing and when its name is null.
	 */
	public String getCmsChannelNameByChannelId(int channelId) {
		CmsChannel cc = this.getCmsChannelByChannelId(channelId);
		return cc != null ? cc.getName() : null;
	}

	/**
	 * json starts as null, so the branch always runs. The values are fetched from the service on
	 * every call and never read from the cache.
	 */
	public List<Integer> getItemForbiddenIsCheckedValues() {
		String json = (String) null;
		if (null == json) {
			logger.info("getItemForbiddenIsCheckedValues cache not hit");

			HashMap<String, Object> params = new HashMap<String, Object>();
			logger.info("++++++++  2   ++++++++");
			json = this.httpGet(params);
		}
		logger.info("json : ");
		logger.info(json);
		return JsonTool.readValue(json, CenterResult.class).getIntList();
	}

	/**
	 * A non-blank administratorEmailAdress setting takes precedence. Otherwise the admin address
	 * comes from the cached or fetched MailInfo.
	 */
	public void sendMailToAdministrator(String title, String content) {
		String administratorEmailAdress = CmsCenterConfig.getInstance().getString("administratorEmailAdress");
		if (StringUtils.isBlank(administratorEmailAdress)) {
			MailInfo mailInfo = this.getMailInfo();
			administratorEmailAdress = mailInfo.getMailAdmin();
		}
		sendMail(administratorEmailAdress, title, content);
	}

	public void sendMail(String mailTo, String title, String content) {
		// Sends with an empty copy list.
		sendMail(mailTo, "", title, content);
	}

	/**
	 * Nothing is sent unless the mailStatus setting is exactly "on"; in that case it returns
	 * without an error. Any IOException is logged and rethrown as a RuntimeException, and the
	 * connection is always disconnected in finally.
	 */
	public void sendMail(String mailTo, String mailCopyTos, String title, String content) {
		String mailStatus = CmsCenterConfig.getInstance().getString("mailStatus");
		if (!"on".equals(mailStatus)) {
			logger.info("sendMail function has closed");
			return;
		}

		HttpURLConnection httpURLConnection = null;
		try {
			MailInfo mailInfo = this.getMailInfo();
			URL url = new URL(mailInfo.getMailService());
			httpURLConnection = (HttpURLConnection) url.openConnection();
			httpURLConnection.setDoOutput(true);
			httpURLConnection.setRequestMethod("POST");
			// The body is the form-style string from buildParams, written with the platform
			// default charset. Subject and content are already percent-encoded, so they come out
			// as ASCII.
			String params = buildParams(mailTo, mailCopyTos, title, content);
			logger.info("|" + params.toString() + "|");
			OutputStream os = httpURLConnection.getOutputStream();
			os.write(params.getBytes());
			os.close();
			httpURLConnection.connect();
			InputStream inputStream = httpURLConnection.getInputStream();
			StringBuffer result = new StringBuffer();
			int nextData = 0;
			// Reads the reply one byte at a time and appends each byte as a single char. The text
			// is only logged.
			while ((nextData = inputStream.read()) != -1) {
				result.append((char) nextData);
			}
			inputStream.close();
			logger.info("mail result is " + result.toString());
		} catch (IOException e) {
			logger.error("sendMail error:", e);
			throw new RuntimeException("sendMail error", e);
		} finally {
			if (httpURLConnection != null) {
				httpURLConnection.disconnect();
			}
		}
	}

	/**
	 * Both sendMail and buildParams call this, so one mail can cost two cache lookups or service
	 * calls.
	 */
	private MailInfo getMailInfo() {
		String json = (String) getMemCachedClient().get(CenterMemcachedPrefix.mailInfo());
		if (null == json) {
			logger.info("getMailInfo cache not hit");
			HashMap<String, Object> params = new HashMap<String, Object>();
			json = this.httpGet(params);
		}
		return JsonTool.readValue(json, CenterResult.class).getMailInfo();
	}

	/**
	 * Merges the key-value pairs of every object in the array into one map, converting values with
	 * toString. Null entries and null values are skipped, and a later key overwrites an earlier
	 * one. For example, [{"a":"x"},{"b":1,"c":null}] gives {a=x, b=1}. A null or empty array gives
	 * an empty map.
	 */
	private static Map<String, String> ArrToMap(JSONArray jsonArr) {
		Map<String, String> map = new HashMap<String, String>();
		if (jsonArr != null && jsonArr.size() > 0) {
			for (Object obj : jsonArr) {
				if (obj == null) {
					continue;
				}
				for (Object k : ((JSONObject) obj).keySet()) {
					if (((JSONObject) obj).get(k) == null) {
						continue;
					}
					map.put(k.toString(), ((JSONObject) obj).get(k).toString());
				}
			}
		}
		return map;
	}

	/**
	 * Only the subject and content are URL-encoded as GBK. The addresses are inserted as given,
	 * and the html and body tags wrap the encoded content outside the encoding.
	 */
	private String buildParams(String mailTo, String mailCopyTos, String title, String content) throws UnsupportedEncodingException {
		StringBuilder sb = new StringBuilder();
		MailInfo mailInfo = this.getMailInfo();
		sb.append("from=" + mailInfo.getMailFrom());
		sb.append("&to=" + mailTo);
		sb.append("&cc=" + mailCopyTos);
		sb.append("&subject=" + URLEncoder.encode(title, "GBK"));
		sb.append("&htmlMsg=<html><body>" + URLEncoder.encode(content, "GBK") + "</body></html>");
		sb.append("&charset=GBK");
		sb.append("&mailType=1");
		sb.append("&app=18");
		return sb.toString();
	}

	/**
	 * Reads the current highest index from the count field of a ServiceResult. Callers add one to
	 * it to name the next file. The old paths pass type 1 for program pictures and type 0 for
	 * common ones.
	 */
	private int getMaxPicIndexByTypeAndItemId(int type, int itemId) {
		logger.info("getMaxPicIndexByItemId request");
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("type", type);
		params.put("itemId", itemId);
		String json = this.httpGet(params);
		return JsonTool.readValue(json, ServiceResult.class).getCount();
	}

	@Deprecated
	private int addUploadPicItem(int type, int itemId, int maxNum, String filePath, String operator) {
		logger.info("addUploadPicItem request");
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("type", type);
		params.put("itemId", itemId);
		params.put("maxNum", maxNum);
		params.put("filePath", filePath);
		params.put("operator", operator);
		String json = this.httpGet(params);
		return JsonTool.readValue(json, ServiceResult.class).getCount();
	}

	public String getClientEnv() {
		return clientEnv;
	}

	/**
	 * Affects only file naming in the deprecated direct-upload methods.
	 */
	public void setClientEnv(String clientEnv) {
		this.clientEnv = clientEnv;
	}


}
