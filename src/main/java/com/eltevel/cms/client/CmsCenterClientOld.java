/*
 * Gives client code access to a central CMS service over HTTP, with a memcached layer in front of
 * most reads. A read method builds a key from CenterMemcachedPrefixOld and, on a cache miss, sends
 * a request through the inherited httpGet or httpPost, then parses the JSON reply into
 * CenterResult. Among the methods shown, getUser is the only one that writes to the cache. Update
 * methods send the change and then delete the matching key, and the clear methods only delete
 * keys, so the next read goes to the service. Picture uploads try the service's file endpoint
 * first and fall back to older storage uploads whose file names depend on clientEnv; mail is
 * posted separately to a service URL taken from MailInfo.
 */
package com.eltevel.cms.client;

import com.eltevel.cms.client.center.CenterMemcachedPrefixOld;
import com.eltevel.cms.client.center.CenterResult;
import com.eltevel.cms.client.center.CmsCenterConfig;
import com.eltevel.cms.client.common.CmsBaseClientOld;
import com.eltevel.cms.client.common.TdImageUtil;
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
 * Extends CmsBaseClientOld, which supplies getMemCachedClient and the httpGet, httpPost and
 * httpFile calls that every remote method here goes through; the constructor binds them to the
 * center service path.
 */
public class CmsCenterClientOld extends CmsBaseClientOld{

	private static final Logger logger = Logger.getLogger(CmsCenterClient.class);
	
	public static final String OPERATE_LOG_ACTION_ADD = "add";
	public static final String OPERATE_LOG_ACTION_DELETE = "delete";
	public static final String OPERATE_LOG_ACTION_UPDATE = "update";
	public static final String OPERATE_LOG_ACTION_SEARCH = "search";
	public static final String OPERATE_LOG_ACTION_SORT = "sort";
	/**
	 * Selects the file-name prefix in the fallback picture uploads: "test" gives "tco", "beta"
	 * gives "bco", and any other value, null included, gives "co".
	 */
	private String clientEnv;

	public CmsCenterClientOld(String confURL) {
		super(confURL, "center/service.do");
	}

	/**
	 * Sends the move as a GET and discards the returned body.
	 */
	public void changeItemChannelId(int itemId, int channelId, String operator) {
		logger.info("changeItemChannelId itemId is " + itemId + " channelId is " + channelId);
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("itemId", itemId);
		params.put("channelId", channelId);
		params.put("operator", operator);
		httpGet(params);
	}

	/**
	 * 获取视频复制cms信息配置
	 */
	public List<Integer> getTvcRisk() throws IOException {
		// On a cache miss the request carries no parameters, and this method does not store the
		// fetched JSON. Example: a risk list of [1, 2, 3] and a forbidden list of [2] give [1, 3].
		// If either list is null or empty, the risk list is returned unchanged.
		String json = (String) getMemCachedClient().get(CenterMemcachedPrefixOld.tvcRisk());
		if (null == json) {
			logger.info("getTvcRisk cache not hit");
			HashMap<String, Object> params = new HashMap<String, Object>();
			json =  httpGet(params);
		}logger.info("getTvcRisk from cache");
		List<Integer> riskList=JsonTool.readValue(json, CenterResult.class).getIntList();
		logger.info("riskList : ");
		logger.info(riskList);
		logger.info("+++++++  1  +++++++++");
		// The forbidden list is requested on every call, because getItemForbiddenIsCheckedValues
		// never reads the cache.
		List<Integer> forbiddenList=getItemForbiddenIsCheckedValues();
		logger.info("forbiddenList : ");
		logger.info(forbiddenList);
		if(CollectionUtils.isEmpty(riskList)||CollectionUtils.isEmpty(forbiddenList))
		return riskList;
		// Keeps the order of riskList; contains is a linear scan, so the cost grows with the
		// product of the two list sizes.
		List<Integer> rsList= new ArrayList<Integer>();
		for(Integer ri:riskList){
			if(!forbiddenList.contains(ri)){
				rsList.add(ri);
			}
		}
		logger.info("result list :");
		logger.info(rsList);
		return rsList;
	}
	
	public List<String> getCmsAppUsers(int roleId) {
		// Each roleId has its own cache key.
		String json = (String) getMemCachedClient().get(CenterMemcachedPrefixOld.cmsAppUsers() + roleId);
		if (null == json) {
			logger.info("getCmsAppUsers cache not hit");
			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("roleId", roleId);
			json =  httpGet(params);
		}logger.info("getCmsAppUsers from cache");
		return JsonTool.readValue(json, CenterResult.class).getUserNameList();
	}

	/**
	 * The clear methods only delete cache keys, so the next matching get falls through to the
	 * service.
	 */
	public void clearSystemFunctionTree() {
		getMemCachedClient().delete(CenterMemcachedPrefixOld.systemFunctionTree());
	}

	public void clearChannelpageFunctionCodes() {
		getMemCachedClient().delete(CenterMemcachedPrefixOld.channelpageFunctionCodes());
	}

	public void clearXpageFunctionCodes() {
		getMemCachedClient().delete(CenterMemcachedPrefixOld.xpageFunctionCodes());
	}

	public void clearAppFunctionCodes(String appCode) {
		getMemCachedClient().delete(CenterMemcachedPrefixOld.appFunctionCodes(appCode));
	}

	public List<String> getChannelpageFunctionCodes() {
		String json = (String) getMemCachedClient().get(CenterMemcachedPrefixOld.channelpageFunctionCodes());
		if (null == json) {
			logger.info("getChannelpageFunctionCodes cache not hit");
			HashMap<String, Object> params = new HashMap<String, Object>();
			json =  httpGet(params);
		}
		return JsonTool.readValue(json, CenterResult.class).getCodeList();
	}
	
	public List<String> getXpageFunctionCodes() {
		String json = (String) getMemCachedClient().get(CenterMemcachedPrefixOld.xpageFunctionCodes());
		if (null == json) {
			logger.info("getXpageFunctionCodes cache not hit");
			HashMap<String, Object> params = new HashMap<String, Object>();
			json =  httpGet(params);
		}
		return JsonTool.readValue(json, CenterResult.class).getCodeList();
	}

	/**
	 * appCode selects the cache key and is also sent as a parameter on a miss, so different apps
	 * never share an entry.
	 */
	public List<String> getAppFunctionCodes(String appCode) {
		String json = (String) getMemCachedClient().get(CenterMemcachedPrefixOld.appFunctionCodes(appCode));
		if (null == json) {
			logger.info("getAppFunctionCodes cache not hit");
			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("appCode", appCode);
			json =  httpGet(params);
		}
		return JsonTool.readValue(json, CenterResult.class).getCodeList();
	}
	
	/**
	 * codes must not be null. Each code costs one cache read and possibly one request. A code
	 * whose lookup yields null is left out, and a repeated code only overwrites its own entry.
	 */
	public Map<String, FunctionItem> getFunctionItemMapByCodes(Collection<String> codes){
		Map<String, FunctionItem> functionItemMap = new HashMap<String, FunctionItem>();
		for(String code : codes){
			FunctionItem fi = getFunctionItemByCode(code);
			if(fi != null) functionItemMap.put(code, fi);
		}
		return functionItemMap;
	}
	
	/**
	 * Uses the same lookup as the map variant but keeps the input order and keeps duplicates, so a
	 * code listed twice appears twice.
	 */
	public List<FunctionItem> getFunctionItemListByCodes(Collection<String> codes){
		List<FunctionItem> functionItems = new ArrayList<FunctionItem>();
		for(String code : codes){
			FunctionItem fi = getFunctionItemByCode(code);
			if(fi != null) functionItems.add(fi);
		}
		return functionItems;
	}

	public void clearFunctionItemByCode(String code) {
		getMemCachedClient().delete(CenterMemcachedPrefixOld.functionItemByCode(code));
	}

	public FunctionItem getFunctionItemByCode(String code) {
		String json = (String) getMemCachedClient().get(CenterMemcachedPrefixOld.functionItemByCode(code));
		if (null == json) {
			logger.info("getFunctionItemByCode cache not hit code is " + code);
			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("code", code);
			json =  httpGet(params);
		}
		
		return JsonTool.readValue(json, CenterResult.class).getFunctionItem();
	}

	public void clearCmsConfig(String configName) {
		getMemCachedClient().delete(CenterMemcachedPrefixOld.cmsConfig(configName));
	}

	/**
	 * The service parameter is named var rather than configName; the result is the single data
	 * value carried in CenterResult.
	 */
	public String getCmsConfig(String configName) {
		String json = (String) getMemCachedClient().get(CenterMemcachedPrefixOld.cmsConfig(configName));
		if (null == json) {
			logger.info("getCmsConfig cache not hit var is " + configName);
			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("var", configName);
			json =  httpGet(params);
		}
		
		return JsonTool.readValue(json, CenterResult.class).getDataValue();
	}

	public JSONObject updateFunctionItem(String code, String name, int position, int status)
			throws UnsupportedEncodingException {
		logger.info("updateFunctionItem code is " + code + " name is " + name + "  position is " + position + " status is " + status);
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("code", code);
		// Only name is GBK URL-encoded before sending. It must not be null, because
		// URLEncoder.encode rejects null.
		params.put("name", URLEncoder.encode(name, "GBK"));
		params.put("position", position);
		params.put("status", status);
		String result = httpGet(params);
		
		// The cached item is deleted only after the request returns, so the next
		// getFunctionItemByCode goes to the service for the updated item.
		clearFunctionItemByCode(code);
		
		return (JSONObject) JSONValue.parse(result);
	}

	/**
	 * Sent as a POST with no field encoded, unlike updateFunctionItem. fi must not be null, since
	 * it is logged before anything else happens.
	 */
	public JSONObject addFunctionItem(FunctionItem fi){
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
		String result = httpPost(params);
		
		clearFunctionItemByCode(fi.getCode());
		
		return (JSONObject) JSONValue.parse(result);
	}

	public Map<String, String> getAction2GroupConfig() {
		String json = (String) getMemCachedClient().get(CenterMemcachedPrefixOld.action2GroupConfig());
		if (null == json) {
			logger.info("getAction2GroupConfig cache not hit");
			HashMap<String, Object> params = new HashMap<String, Object>();
			json = httpGet(params);
		}
		
		// Expects a JSON object holding an array under action2GroupConfig; if the key is missing,
		// ArrToMap receives null and returns an empty map.
		JSONObject jo = (JSONObject) JSONValue.parse(json);
		JSONArray jsonArr = (JSONArray) jo.get("action2GroupConfig");
		return ArrToMap(jsonArr);
	}

	public void clearAction2GroupConfig() {
		getMemCachedClient().delete(CenterMemcachedPrefixOld.action2GroupConfig());
	}

	public Map<String, String> getGroupInfo() {
		String json = (String) getMemCachedClient().get(CenterMemcachedPrefixOld.groupInfo());
		if (null == json) {
			logger.info("getGroupInfo cache not hit");
			HashMap<String, Object> params = new HashMap<String, Object>();
			json = httpGet(params);
		}
		JSONObject jo = (JSONObject) JSONValue.parse(json);
		JSONArray jsonArr = (JSONArray) jo.get("groupInfo");
		return ArrToMap(jsonArr);
	}

	public void clearGroupInfo() {
		getMemCachedClient().delete(CenterMemcachedPrefixOld.groupInfo());
	}

	/**
	 * Always requests the service and reads no cache; getUser is the cached path to this data.
	 */
	public User getUserInfo(String userName) {
		logger.info("getUserInfo cache not hit userName is " + userName);
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("userName", userName);
		String json = httpGet(params);
		
		return JsonTool.readValue(json, CenterResult.class).getUser();
	}

	/**
	 * Unlike most getters here, the value, from the cache or the service, is returned as a raw
	 * string without JSON parsing.
	 */
	public String getCenterLoginPath() {
		String centerLoginPath = (String) getMemCachedClient().get(CenterMemcachedPrefixOld.centerLoginPath());
		if (null == centerLoginPath) {
			logger.info("getCenterLoginPath cache not hit");
			HashMap<String, Object> params = new HashMap<String, Object>();
			centerLoginPath = httpGet(params);
		}
		
		return centerLoginPath;
	}

	public String getCenterNoAuthority() {
		String centerNoAuthority = (String) getMemCachedClient().get(CenterMemcachedPrefixOld.centerNoAuthority());
		if (null == centerNoAuthority) {
			logger.info("getCenterNoAuthority cache not hit");
			HashMap<String, Object> params = new HashMap<String, Object>();
			centerNoAuthority = httpGet(params);
		}
		
		return centerNoAuthority;
	}

	/**
	 * The cached value is a User object, not JSON. On a miss it combines the modify time and
	 * property info from getUserInfo, which always makes a request, with the groups from
	 * getGroupByOperator, then stores the result under the user key.
	 */
	public User getUser(String userName) {
		User user = (User) getMemCachedClient().get(CenterMemcachedPrefixOld.user(userName));
		if (null == user) {
			user = new User();
			User ui = getUserInfo(userName);
			user.setUserName(userName);
			user.setModifyTimeStr(ui.getModifyTimeStr());
			user.setPropertyInfo(ui.getPropertyInfo());
			user.setGroups(getGroupByOperator(userName));
			getMemCachedClient().set(CenterMemcachedPrefixOld.user(userName), user);
		}
		
		return user;
	}

	/**
	 * Removes the user object and the two per-operator entries, so the next getUser rebuilds
	 * groups from the service and getFunctionCodesByOperator refetches.
	 */
	public void clearUser(String userName) {
		getMemCachedClient().delete(CenterMemcachedPrefixOld.user(userName));
		getMemCachedClient().delete(CenterMemcachedPrefixOld.groupByOperator(userName));
		getMemCachedClient().delete(CenterMemcachedPrefixOld.functionCodesByOperator(userName));
	}

	public Set<String> getGroupByOperator(String operator) {
		String json = (String) getMemCachedClient().get(CenterMemcachedPrefixOld.groupByOperator(operator));
		if (null == json) {
			logger.info("getGroupByOperator cache not hit operator is " + operator);
			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("operator", operator);
			json = httpGet(params);
		}
		
		return JsonTool.readValue(json, CenterResult.class).getGroups();
	}
	
	public List<String> getFunctionCodesByOperator(String operator) {
		String json = (String) getMemCachedClient().get(CenterMemcachedPrefixOld.functionCodesByOperator(operator));
		if (null == json) {
			logger.info("getFunctionCodesByOperator cache not hit operator is " + operator);
			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("operator", operator);
			json = httpGet(params);
		}
		
		return JsonTool.readValue(json, CenterResult.class).getCodeList();
	}

	public Map<Integer, CmsChannel> getCmsChannelMap() {
		String key = CenterMemcachedPrefixOld.cmsChannelMap();
		String json = (String) getMemCachedClient().get(key);
		if (null == json) {
			logger.info("getCmsChannelMap cache not hit key is " + key);
			HashMap<String, Object> params = new HashMap<String, Object>();
			json = httpGet(params);
		}
		
		return JsonTool.readValue(json, CenterResult.class).getCmsChannelMap();
	}

	/**
	 * Loads the whole channel map on every call and returns null when channelId is absent.
	 */
	public CmsChannel getCmsChannelByChannelId(int channelId) {
		Map<Integer, CmsChannel> cmsChannelMap = getCmsChannelMap();
		return cmsChannelMap.get(channelId);
	}

	/**
	 * Keeps a channel when the channelId on the value, not the map key, is below 100: 5 is kept,
	 * while 100 and 120 are dropped. The order follows the map's iteration order.
	 */
	public List<CmsChannel> getRealCmsChannelList() {
		Map<Integer, CmsChannel> cmsChannelMap = getCmsChannelMap();
		List<CmsChannel> list = new ArrayList<CmsChannel>();
		for(int cid : cmsChannelMap.keySet()){
			CmsChannel cc = cmsChannelMap.get(cid);
			if(cc.getChannelId() < 100) list.add(cc);
		}
		return list;
	}

	/**
	 * A channel is listed only when it is non-null and has a non-blank vmFile.
	 */
	public List<CmsChannel> getStaticCmsChannelList() {
		Map<Integer, CmsChannel> cmsChannelMap = getCmsChannelMap();
		List<CmsChannel> list = new ArrayList<CmsChannel>();
		for(int cid : cmsChannelMap.keySet()){
			CmsChannel cc = cmsChannelMap.get(cid);
			if(cc != null && StringUtils.isNotBlank(cc.getVmFile())) list.add(cc);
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
		httpGet(params);
	}

	/**
	 * memo is sent only when it is not blank. A non-empty extendParams is flattened into one JSON
	 * object string sent as extendParams, so a map holding a=1 becomes {"a":1}.
	 */
	public void addOperateLog(String appName, String operator, String action, String ip, String memo, Map<String, Object> extendParams) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("appName", appName);
		params.put("operator", operator);
		params.put("action", action);
		params.put("ip", ip);
		if(StringUtils.isNotBlank(memo)) params.put("memo", memo);
		if(extendParams != null && extendParams.size() > 0){
			JSONObject jo = new JSONObject();
			for(String k : extendParams.keySet()){
				jo.put(k, extendParams.get(k));
			}
			params.put("extendParams", jo.toString());
		}
		
		httpPost(params);
	}
	
	public void addOperateLog(String appName, String operator, String action, String ip, String memo) {
		addOperateLog(appName, operator, action, ip, memo, null);
	}

	/**
	 * The exception for a null or empty appName fires before any request is made. isEmpty lets a
	 * whitespace-only name through. Blank filters are omitted, and dates are sent as yyyy-MM-dd
	 * HH:mm:ss text.
	 */
	public int getOperateLogCount(String appName, String operator, String action, String memo, Date startTime, Date endTime) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("appName", appName);
		if(StringUtils.isEmpty(appName)) throw new RuntimeException("appName can not be empty");
		if(StringUtils.isNotBlank(operator)) params.put("operator", operator);
		if(StringUtils.isNotBlank(action)) params.put("action", action);
		if(StringUtils.isNotBlank(memo)) params.put("memo", memo);
		if(startTime != null) params.put("startTime", DateUtil.dateToString(startTime, "yyyy-MM-dd HH:mm:ss"));
		if(endTime != null) params.put("endTime", DateUtil.dateToString(endTime, "yyyy-MM-dd HH:mm:ss"));
		
		String json = httpPost(params);
		return JsonTool.readValue(json, CenterResult.class).getCount();
	}

	/**
	 * Takes the same filters and checks as getOperateLogCount, plus paging; pageNo and pageSize
	 * are always sent and are not checked here.
	 */
	public List<OperateLog> getOperateLogList(String appName, String operator, String action, String memo, Date startTime,
			Date endTime, int pageNo, int pageSize) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("appName", appName);
		if(StringUtils.isEmpty(appName)) throw new RuntimeException("appName can not be empty");
		if(StringUtils.isNotBlank(operator)) params.put("operator", operator);
		if(StringUtils.isNotBlank(action)) params.put("action", action);
		if(StringUtils.isNotBlank(memo)) params.put("memo", memo);
		if(startTime != null) params.put("startTime", DateUtil.dateToString(startTime, "yyyy-MM-dd HH:mm:ss"));
		if(endTime != null) params.put("endTime", DateUtil.dateToString(endTime, "yyyy-MM-dd HH:mm:ss"));
		params.put("pageNo", pageNo);
		params.put("pageSize", pageSize);
		
		String json = httpPost(params);
		return JsonTool.readValue(json, CenterResult.class).getOperateLogList();
	}
	
	public void addItemEditLog(int itemId, String operator, String memo){
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("itemId", itemId);
		params.put("operator", operator);
		params.put("memo", memo);
		httpPost(params);
	}

	/**
	 * 上传节目角标图片
	 * return error表示上传失败,否则返回图片url
	 */
	@Deprecated
	public String uploadProgramPicOld(int itemId, File uploadPic, String operator){
		// picIndex is the service's current maximum for type 1 and this item, plus one, so 4
		// becomes 5. This request is made before either upload is tried, even when the first
		// upload succeeds.
		int picIndex = getMaxPicIndexByTypeAndItemId(1, itemId) + 1;
		// hashItemId must give exactly three directory names; a null result or any other length
		// ends the call with "error".
		String[] dirs = ItemUtil.hashItemId(itemId);
		if(dirs == null || dirs.length != 3){
			return "error";
		}
		
		String picIndexPrefix = "co";
		if("test".equals(clientEnv)){
			picIndexPrefix = "tco";
		}else if("beta".equals(clientEnv)){
			picIndexPrefix = "bco";
		}
		// The image service is tried first. A non-null result returns its URL at once, without
		// recording an upload row the way the storage path below does.
		UploadPicInfo uploadPicInfo = TdImageUtil.uploadImageByHttp(uploadPic, "jpg", null, null);
		if(uploadPicInfo != null){
			return uploadPicInfo.getPicUrl();
		}
		logger.info("upload upload program from old interface");
		// The path is a separator, the three hashed directories, then the prefix and index. With
		// clientEnv "test" and index 5 the file name is tco5.jpg. The platform file separator is
		// used.
		String picPath = System.getProperty("file.separator") + dirs[0] + System.getProperty("file.separator") + dirs[1]
				+ System.getProperty("file.separator") + dirs[2] + System.getProperty("file.separator") 
				+ picIndexPrefix + picIndex + ".jpg";
		
		try {
			String result = TdImageUtil.uploadMFSFileByHttp("http://mog-interface.storage.example/mogilefs/i_img.pl", uploadPic, picPath, "imguser", "PASSWORD_PLACEHOLDER", "cms.media.example");
			Random r = new Random();
			// nextInt(4) + 1 picks one of four numbered image hosts, 1 to 4; the path is the same
			// on each.
			int ir = r.nextInt(4) + 1;
			String picUrl = "http://i" + ir + ".imgcdn.example" + picPath;
			JSONObject jo = (JSONObject) JSONValue.parse(result);
			int status = DigitFormat.parseInt(jo.get("status"));
			// The URL is built before this check but is returned only when the storage reply has
			// status 1. Any other status, or any exception while uploading or parsing, yields
			// "error" and records no upload row.
			if(status != 1) return "error";
			
			addUploadPicItem(1, itemId, picIndex, picUrl, operator);
			
			logger.info("uploadProgramPicOld itemId is " + itemId + " and uploadPicPath is " + picUrl);
			return picUrl;
		} catch (Exception e) {
			logger.error("uploadProgramPic error:", e);
			return "error";
		}
	}
	
	/**
	 * 上传节目角标图片
	 * return error表示上传失败,否则返回图片url
	 */
	public String uploadProgramPic(int itemId, File uploadPic, String operator){
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("itemId", itemId);
		params.put("operator", operator);
		// The service's file upload comes first. A blank or "error" reply falls back to
		// uploadProgramPicOld, which can itself still return "error".
		String picUrl = httpFile(uploadPic, params);
		if(StringUtils.isBlank(picUrl) || "error".equals(picUrl)){
			picUrl = uploadProgramPicOld(itemId, uploadPic, operator);
		}
		return picUrl;
	}

	/**
	 * 上传共用图片
	 * return error表示上传失败,否则返回图片url
	 */
	@Deprecated
	public String uploadCommonPicOld(File uploadPic, String prefix, String operator){
		// Unlike the program upload, a success here is also recorded, with type 0 and a zero item
		// and index.
		UploadPicInfo uploadPicInfo = TdImageUtil.uploadImageByHttp(uploadPic, prefix, null, null);
		if(uploadPicInfo != null){
			addUploadPicItem(0, 0, 0, uploadPicInfo.getPicUrl(), operator);
			
			return uploadPicInfo.getPicUrl();
		}
		// Without the image service, uploads are grouped by the current day as an eight-digit
		// yyyyMMdd number. That number is the itemId for the index lookup and the directory name
		// under b.
		int itemId = DigitFormat.parseInt(DateUtil.dateToString(new Date(), "yyyyMMdd"));
		int picIndex = getMaxPicIndexByTypeAndItemId(0, itemId) + 1;
		// The jpg default for a blank prefix applies only to the storage path; the image service
		// call above received prefix as given.
		if(StringUtils.isBlank(prefix)) prefix = "jpg";
		String picIndexPrefix = "co";
		if("test".equals(clientEnv)){
			picIndexPrefix = "tco";
		}else if("beta".equals(clientEnv)){
			picIndexPrefix = "bco";
		}
		logger.info("upload upload common from old interface");
		String picPath = System.getProperty("file.separator") + "b" + System.getProperty("file.separator") + String.valueOf(itemId)
				+ System.getProperty("file.separator") + picIndexPrefix + picIndex + "." + prefix;
		
		try {
			String result = TdImageUtil.uploadMFSFileByHttp("http://mog-interface.storage.example/mogilefs/i_img.pl", uploadPic, picPath, "imguser", "PASSWORD_PLACEHOLDER", "cms.media.example");
			Random r = new Random();
			int ir = r.nextInt(4) + 1;
			String picUrl = "http://i" + ir + ".imgcdn.example" + picPath;
			JSONObject jo = (JSONObject) JSONValue.parse(result);
			int status = DigitFormat.parseInt(jo.get("status"));
			if(status != 1) return "error";
			
			addUploadPicItem(0, itemId, picIndex, picUrl, operator);
			
			logger.info("uploadCommonPicOld itemId is " + itemId + " and uploadPicPath is " + picUrl);
			return picUrl;
		} catch (Exception e) {
			logger.error("uploadCommonPic error:", e);
			return "error";
		}
	}
	
	@Deprecated
	public String uploadCommonPicOldd(File uploadPic, String prefix, String operator){
		int itemId = DigitFormat.parseInt(DateUtil.dateToString(new Date(), "yyyyMMdd"));
		int picIndex = getMaxPicIndexByTypeAndItemId(0, itemId) + 1;
		if(StringUtils.isBlank(prefix)) prefix = "jpg";
		String picIndexPrefix = "co";
		if("test".equals(clientEnv)){
			picIndexPrefix = "tco";
		}else if("beta".equals(clientEnv)){
			picIndexPrefix = "bco";
		}
		logger.info("upload upload common from old interface");
		String picPath = System.getProperty("file.separator") + "b" + System.getProperty("file.separator") + String.valueOf(itemId)
				+ System.getProperty("file.separator") + picIndexPrefix + picIndex + "." + prefix;
		
		try {
			String result = TdImageUtil.uploadMFSFileByHttp("http://mog-interface.storage.example/mogilefs/i_img.pl", uploadPic, picPath, "imguser", "PASSWORD_PLACEHOLDER", "cms.media.example");
			Random r = new Random();
			int ir = r.nextInt(4) + 1;
			String picUrl = "http://i" + ir + ".imgcdn.example" + picPath;
			JSONObject jo = (JSONObject) JSONValue.parse(result);
			int status = DigitFormat.parseInt(jo.get("status"));
			if(status != 1) return "error";
			
			addUploadPicItem(0, itemId, picIndex, picUrl, operator);
			
			logger.info("uploadCommonPicOld itemId is " + itemId + " and uploadPicPath is " + picUrl);
			return picUrl;
		} catch (Exception e) {
			logger.error("uploadCommonPic error:", e);
			return "error";
		}
	}
	
	/**
	 * 上传共用图片
	 * return error表示上传失败,否则返回图片url
	 */
	public String uploadCommonPic(File uploadPic, String prefix, String operator){
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("prefix", prefix);
		params.put("operator", operator);
		// Follows the same fallback pattern as uploadProgramPic, ending in uploadCommonPicOld.
		String picUrl = httpFile(uploadPic, params);
		if(StringUtils.isBlank(picUrl) || "error".equals(picUrl)){
			picUrl = uploadCommonPicOld(uploadPic, prefix, operator);
		}
		return picUrl;
	}
	
	/**
	 * 上传共用图片
	 */
	public UploadPicInfo uploadPic(File uploadPic, String prefix, String operator){
		// prefix must not be null. PNG files, matched case-insensitively, skip the file service
		// and go to the storage upload. The returned info then carries only a URL, which may be
		// "error".
		if("png".equals(prefix.toLowerCase())){
			String picUrl = uploadCommonPicOldd(uploadPic, prefix, operator);
			UploadPicInfo uploadPicInfo = new UploadPicInfo();
			uploadPicInfo.setPicUrl(picUrl);
			logger.info("uploadPic png operator is " + operator + " picUrl is " + picUrl);
			return uploadPicInfo;
		}
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("prefix", prefix);
		params.put("operator", operator);
		// zipFlag is fixed at 0 here; the overload below lets the caller choose it and retinaFlag.
		params.put("zipFlag", 0);
		String json = httpFile(uploadPic, params);
		logger.info("uploadPic operator is  " + operator + " result is " + json);
		
		// A blank reply gives null, so callers must handle both null and an "error" URL from the
		// png branch.
		if(StringUtils.isNotBlank(json)){
			return JsonTool.readValue(json, CenterResult.class).getUploadPicInfo();
		}
		return null;
	}
	
	/**
	 * 上传共用图片
	 */
	public UploadPicInfo uploadPic(File uploadPic, String prefix, int[] resizeWidths, int[] resizeHeights, int zipFlag, int retinaFlag, String operator){
		if("png".equals(prefix.toLowerCase())){
			String picUrl = uploadCommonPicOldd(uploadPic, prefix, operator);
			UploadPicInfo uploadPicInfo = new UploadPicInfo();
			uploadPicInfo.setPicUrl(picUrl);
			logger.info("uploadPic png operator is " + operator + " picUrl is " + picUrl);
			return uploadPicInfo;
		}
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("prefix", prefix);
		params.put("operator", operator);
		params.put("zipFlag", zipFlag);
		params.put("retinaFlag", retinaFlag);
		// Resize arrays are sent only when non-empty, under singular parameter names. Widths and
		// heights are added independently, so their lengths are not checked against each other.
		if(resizeWidths != null && resizeWidths.length > 0){
			params.put("resizeWidth", resizeWidths);
		}
		if(resizeHeights != null && resizeHeights.length > 0){
			params.put("resizeHeight", resizeHeights);
		}
		String json = httpFile(uploadPic, params);
		logger.info("uploadPic operator is " + operator + " zipFlag is " + zipFlag + " retinaFlag is " + retinaFlag + " result is " + json);
		if(StringUtils.isNotBlank(json)){
			return JsonTool.readValue(json, CenterResult.class).getUploadPicInfo();
		}
		return null;
	}
	
	/**
	 * 获取频道名称
	 */
	public String getCmsChannelNameByChannelId(int channelId) {
		CmsChannel cc = getCmsChannelByChannelId(channelId);
		return cc != null ? cc.getName() : null;
	}
	
	/**
	 * 获取所有复制专辑cms禁止审核列表
	 */
	public List<Integer> getItemForbiddenIsCheckedValues()  {
		// 这里不给了缓存
		String json =null;
		// json starts as null, so this branch always runs and each call issues a request with no
		// parameters.
		if (null == json) {
			logger.info("getItemForbiddenIsCheckedValues cache not hit");
			HashMap<String, Object> params = new HashMap<String, Object>();
			logger.info("++++++++  2   ++++++++");
			json = httpGet(params);
		}logger.info("json : ");
		logger.info(json);
		return JsonTool.readValue(json, CenterResult.class).getIntList();
	}

	/**
	 * Cms小组长发邮件
	 */
	public void sendMailToAdministrator(String title, String content) {
		// A configured address takes precedence; the MailInfo address is used only when it is
		// blank.
		String administratorEmailAdress = CmsCenterConfig.getInstance().getString("administratorEmailAdress");
		if(StringUtils.isBlank(administratorEmailAdress)){
			MailInfo mailInfo = getMailInfo();
			administratorEmailAdress = mailInfo.getMailAdmin();
		}
		sendMail(administratorEmailAdress, title, content);
	}
	
	/**
	 * Cms发邮件
	 */
	public void sendMail(String mailTo, String title, String content) {
		sendMail(mailTo, "",title, content);
	}

	public void sendMail(String mailTo, String mailCopyTos, String title, String content) {
		String mailStatus = CmsCenterConfig.getInstance().getString("mailStatus");
		// Nothing is sent unless the mailStatus config value is exactly "on".
		if(!"on".equals(mailStatus)){
			logger.info("sendMail function has closed");
			return;
		}
		URL url;
		HttpURLConnection httpURLConnection = null;
		try {
			// getMailInfo supplies the service URL here, and buildParams calls it again for the
			// sender address.
			MailInfo mailInfo = getMailInfo();
			url = new URL(mailInfo.getMailService());
			httpURLConnection = (HttpURLConnection ) url.openConnection();
	        httpURLConnection.setDoOutput(true);
	        httpURLConnection.setRequestMethod("POST");
			String params = buildParams(mailTo, mailCopyTos, title, content);
			logger.info("|" + params.toString() + "|");
	        
	        OutputStream os = httpURLConnection.getOutputStream();
	        // The body is written in the platform default charset. Title and content are already
	        // percent-encoded in GBK by buildParams, but the to and cc addresses are not.
	        os.write(params.getBytes()); 
	        os.close(); 
	        
	        httpURLConnection.connect();
	        
	        InputStream inputStream = httpURLConnection.getInputStream();
	        StringBuffer result = new StringBuffer();
	        int nextData = 0;
	        // Each byte is cast to a char, so the logged reply is correct only for single-byte
	        // text.
	        while ((nextData = inputStream.read()) != -1) {
	           result.append((char)nextData);
	        }
	        inputStream.close();
			logger.info("mail result is " + result.toString());
	        
		} catch (IOException e) {
			// An IOException is logged and rethrown unchecked; the finally block disconnects
			// whenever a connection object was created.
			logger.error("sendMail error:", e);
			throw new RuntimeException("sendMail error", e);
		} finally {
			if (httpURLConnection != null) {
				httpURLConnection.disconnect();
			}
		}
	}
	
	private MailInfo getMailInfo() {
		String json = (String) getMemCachedClient().get(CenterMemcachedPrefixOld.mailInfo());
		if (null == json) {
			logger.info("getMailInfo cache not hit");
			HashMap<String, Object> params = new HashMap<String, Object>();
			json = httpGet(params);
		}
		
		return JsonTool.readValue(json, CenterResult.class).getMailInfo();
	}

	/**
	 * Flattens an array of JSON objects into one string map, skipping null elements and null
	 * values. A later key overwrites an earlier one, so [{"a":"x"},{"a":"y","b":null}] gives
	 * {a=y}. Null or empty input gives an empty map.
	 */
	private static Map<String, String> ArrToMap(JSONArray jsonArr) {
		Map<String, String> map = new HashMap<String, String>();
		
		if (jsonArr != null && jsonArr.size() > 0) {
			for (Object obj : jsonArr) {
				if (obj == null)
					continue;
				for (Object k : ((JSONObject) obj).keySet()) {
					if (((JSONObject) obj).get(k) == null)
						continue;
					map.put(k.toString(), ((JSONObject) obj).get(k).toString());
				}
			}
		}
		return map;
	}

	/**
	 * Builds a form body by plain concatenation. The html wrapper tags sit outside the encoded
	 * content, and charset=GBK matches the encoding used for the subject and message.
	 */
	private String buildParams( String mailTo ,String mailCopyTos, String title,
			String content) throws UnsupportedEncodingException {
		StringBuilder sb = new StringBuilder();
		MailInfo mailInfo = getMailInfo();
		sb.append("from=" + mailInfo.getMailFrom());
		sb.append("&to=" + mailTo);
		sb.append("&cc=" + mailCopyTos);
		sb.append("&subject=" + URLEncoder.encode(title, "GBK"));
		sb.append("&htmlMsg=<html><body>"
				+ URLEncoder.encode(content, "GBK") + "</body></html>");
		sb.append("&charset=GBK");
		sb.append("&mailType=1");
		sb.append("&app=18");
		return sb.toString();
	}

	// 中心的service
	private int getMaxPicIndexByTypeAndItemId(int type, int itemId) {
		logger.info("getMaxPicIndexByItemId request");
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("type", type);
		params.put("itemId", itemId);
		String json = httpGet(params);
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
		String json = httpGet(params);
		return JsonTool.readValue(json, ServiceResult.class).getCount();
	}

	public String getClientEnv() {
		return clientEnv;
	}

	/**
	 * The fallback uploads read this value when they build a file name, so it must be set before
	 * uploading to change the prefix.
	 */
	public void setClientEnv(String clientEnv) {
		this.clientEnv = clientEnv;
	}

}
