/*
 * Reads CMS data from a remote service: apps, app fields and data rows, plus user, ranking,
 * comment, recommendation, catalog and navigation lists. Nearly every reader looks in memcached
 * first, under a ServiceMemcachedPrefix key or a literal key. On a miss it calls the inherited
 * httpGet and maps the JSON through ServiceResult. Only the field-id lookup and the per-app row
 * builder write back to memcached. The main path is getAppDataInfoByAppIdList: for each app it
 * builds one map per data row, keeps one published row per position, collects the ids those rows
 * refer to, and merges everything into one AppDataInfo. Several results are also held in lazily
 * created DaemonCache instances, whose callbacks rebuild their arguments by splitting the string
 * key on "_".
 */
package com.eltevel.cms.client;

import com.eltevel.cms.client.common.CmsBaseClient;
import com.eltevel.cms.client.common.Tool;
import com.eltevel.cms.client.model.App;
import com.eltevel.cms.client.model.AppData;
import com.eltevel.cms.client.model.AppDataContent;
import com.eltevel.cms.client.model.AppDataInfo;
import com.eltevel.cms.client.model.AppField;
import com.eltevel.cms.client.model.ChannelRecommendItem;
import com.eltevel.cms.client.model.CommentEvent;
import com.eltevel.cms.client.model.CommentUser;
import com.eltevel.cms.client.model.CommentUserActive;
import com.eltevel.cms.client.model.MetaCatalogItem;
import com.eltevel.cms.client.model.OptimalizeItem;
import com.eltevel.cms.client.model.ReserveUser;
import com.eltevel.cms.client.model.UserInfo;
import com.eltevel.cms.client.model.WordLink;
import com.eltevel.cms.client.service.AppDataNotEnoughtException;
import com.eltevel.cms.client.service.AppFieldNotFoundException;
import com.eltevel.cms.client.service.ServiceMemcachedPrefix;
import com.eltevel.cms.client.service.ServiceResult;
import com.eltevel.cms.util.DigitFormat;
import com.eltevel.cms.util.SystemUtil;
import com.eltevel.cms.util.TdUrlUtil;
import com.eltevel.utils.cache.DaemonCache;
import com.eltevel.utils.cache.DaemonCacheDataCallBack;
import com.eltevel.utils.client.MemcachedClientAdapter;
import com.eltevel.utils.json.JsonTool;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

public class CmsServiceClient extends CmsBaseClient {

	/**
	 * 统一版块数据读取
	 */

	private static final Logger logger = Logger.getLogger(CmsServiceClient.class);// 日志输出

	/**
	 * Taken from the base class when the instance is created; every reader and clear method here
	 * uses this one adapter, except getIndexRecommendUserList, which calls getMemCachedClient()
	 * again.
	 */
	private MemcachedClientAdapter memCachedClient = getMemCachedClient();

	/**
	 * Item-type codes stored as the first element of each [type, id] pair in a row's
	 * "appItemTypeIdInfo" list; getAppDataInfo switches on them to pick the target id set, and
	 * with the id they form the "id_type" keys of itemAppMap. Codes 2 and 4 are never produced by
	 * the row builder and feed no set.
	 */
	public static final int ITEM_TYPE_PROGRAMS = 1;// 视频
	public static final int ITEM_TYPE_HD = 2;// 高清
	public static final int ITEM_TYPE_PLAYLIST = 3;// 播放列表
	public static final int ITEM_TYPE_SPECIAL = 4;// 专题
	public static final int ITEM_TYPE_ALBUM = 5;// 剧集
	public static final int ITEM_TYPE_ZY = 6;// 集
	public static final int ITEM_TYPE_GROUP = 7;// 兴趣小组
	
	public static final int ITEM_TYPE_GROUP_TOPIC = 8;// 兴趣组话题
	public static final int ITEM_TYPE_USER_TOPIC = 9;// 用户话题

	/**
	 * The configuration URL goes straight to CmsBaseClient; the DaemonCache fields stay null until
	 * their first use.
	 */
	public CmsServiceClient(String confURL) {
		super(confURL);
	}

	/**
	 * Each clear method deletes the memcached key that ServiceMemcachedPrefix builds from the same
	 * arguments the matching reader uses, so that reader's next call misses and goes to the HTTP
	 * service.
	 */
	public void clearApp(int id) {
		memCachedClient.delete(ServiceMemcachedPrefix.app(id));
	}

	public void clearAppIdListByChannelId(int channelId) {
		memCachedClient.delete(ServiceMemcachedPrefix
				.appIdListByChannelId(channelId));
	}

	public void clearAppField(int id) {
		memCachedClient.delete(ServiceMemcachedPrefix.appFieldById(id));
	}

	public void clearAppFieldIdByAppIdAndVarName(int appId, String varName) {
		memCachedClient.delete(ServiceMemcachedPrefix
				.appFieldIdByAppIdAndVarName(appId, varName));
	}

	public void clearAllAppFieldIdListByAppId(int appId) {
		memCachedClient.delete(ServiceMemcachedPrefix
				.allAppFieldIdListByAppId(appId));
	}

	public void clearAppDataContentListByAppId(int appId) {
		memCachedClient.delete(ServiceMemcachedPrefix
				.appDataContentListByAppId(appId));
	}

	/**
	 * Cache-aside read: a hit skips HTTP; on a miss the service is asked with only "id" and the
	 * response is parsed but not stored back here. getApp() can come back null, which
	 * getAppListByChannelId skips.
	 */
	public App getAppById(int id) {
		String json = (String) memCachedClient.get(ServiceMemcachedPrefix
				.app(id));
		if (null == json) {
			logger.info("getAppById cache not hit");
			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("id", id);
			json = httpGet(params);
		}
		return JsonTool.readValue(json, ServiceResult.class).getApp();
	}

	/**
	 * Resolves the channel's id list first, then loads each app separately, so n ids cost up to
	 * n+1 lookups; apps that come back null are dropped and the order follows the id list.
	 */
	public List<App> getAppListByChannelId(int channelId) {
		List<Integer> idList = getAppIdListByChannelId(channelId);
		List<App> appList = new ArrayList<App>();
		for (Integer id : idList) {
			App app = getAppById(id);
			if (app == null) {
				continue;
			}
			appList.add(app);
		}
		return appList;
	}

	/**
	 * The id list keeps the order given by cache or service; getAppDataInfoByChannelId passes it
	 * on unchanged, so it decides the order in which a channel's apps are processed.
	 */
	public List<Integer> getAppIdListByChannelId(int channelId) {
		String json = (String) memCachedClient
				.get(ServiceMemcachedPrefix.appIdListByChannelId(channelId));
		if (null == json) {
			logger.info("getAppListByChannelId cache not hit");
			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("channelId", channelId);
			json = httpGet(params);
		}
		return JsonTool.readValue(json, ServiceResult.class).getIdList();
	}

	public AppField getAppFieldById(int id) {

		// Id 0 means "no field": the base lookup and the parent walk produce 0 when nothing is
		// found, and this guard turns that into null without any cache or HTTP call.
		if (id == 0) {
			return null;
		}
		String json = (String) memCachedClient.get(ServiceMemcachedPrefix
				.appFieldById(id));
		if (null == json) {
			logger.info("getAppFieldById cache not hit");
			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("id", id);
			json = httpGet(params);
		}
		return JsonTool.readValue(json, ServiceResult.class).getAppField();
	}

	/**
	 * 当前版块提供此字段就获取此字段，没提供就获取父级
	 * 
	 * @param appId
	 * @param varName
	 * @return
	 */
	public AppField getAppFieldByAppIdAndVarName(int appId, String varName) {
		// The memcached entry holds only the resolved field id, not the field; a missing entry and
		// a stored 0 both count as a miss and start the resolution below.
		Integer id = DigitFormat.parseInt(memCachedClient
				.get(ServiceMemcachedPrefix.appFieldIdByAppIdAndVarName(appId,
						varName)));
		AppField appField = null;
		if (id == null || id == 0) {
			// Resolution goes from the app itself to each ancestor through getParentId(), one HTTP
			// lookup per level. Example: app 12 whose parent is 7 whose parent is 0 is asked under
			// 12, then 7, and the loop stops when parentId reaches 0, a level yields a field with
			// a non-zero id, or getAppById returns null.
			appField = getAppFieldById(getBaseAppFieldIdByAppIdAndVarName(appId, varName));

			if (appField == null || appField.getId() == 0) {
				App app = getAppById(appId);
				if (app != null) {

					int parentId = app.getParentId();
					while (parentId > 0) {
						appField = getAppFieldById(getBaseAppFieldIdByAppIdAndVarName(
								parentId, varName));
						if (appField != null && appField.getId() != 0) {
							break;
						}

						app = getAppById(parentId);
						if (app == null) {
							break;
						}
						parentId = app.getParentId();
					}
				}
			}

			if (appField == null) {
				logger.info("appField null " + "appId is " + appId
						+ " varname is " + varName);
			} else {
				// The id is cached under the original appId, so later calls for a child app go
				// straight to the inherited field without walking the chain again; expiry comes
				// from Tool.缓存持久().
				memCachedClient.set(ServiceMemcachedPrefix
						.appFieldIdByAppIdAndVarName(appId, varName),
						appField.getId(), Tool.缓存持久());
			}
		} else {
			appField = getAppFieldById(id);
		}

		return appField;
	}

	/**
	 * Consults no cache, so it always queries the service; returns the field's id, or 0 when the
	 * response carries no field, and callers pass that to getAppFieldById.
	 */
	private int getBaseAppFieldIdByAppIdAndVarName(int appId, String varName) {
		logger.info("getBaseAppFieldByAppIdAndVarName cache not hit");
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("appId", appId);
		params.put("varName", varName);
		String json = httpGet(params);
		AppField appField = JsonTool.readValue(json, ServiceResult.class)
				.getAppField();
		return appField != null ? appField.getId() : 0;
	}

	/**
	 * Keeps the order of the id list; ids of 0 and ids whose field can't be loaded are left out.
	 */
	public List<AppField> getAllAppFieldListByAppId(int appId) {
		List<Integer> idList = getAllAppFieldIdListByAppId(appId);
		List<AppField> appFieldList = new ArrayList<AppField>();
		for (Integer id : idList) {
			AppField appField = getAppFieldById(id);
			if (appField == null || id == 0) {
				continue;
			}
			appFieldList.add(appField);
		}
		return appFieldList;
	}

	/**
	 * Same cache-then-HTTP pattern; getAppFieldMapByAppIdList calls it for each app to pool the
	 * fields of several apps.
	 */
	public List<Integer> getAllAppFieldIdListByAppId(int appId) {
		String json = (String) memCachedClient
				.get(ServiceMemcachedPrefix.allAppFieldIdListByAppId(appId));
		if (null == json) {
			logger.info("getAllAppFieldIdListByAppId cache not hit");
			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("appId", appId);
			json = httpGet(params);
		}
		return JsonTool.readValue(json, ServiceResult.class).getIdList();
	}

	/**
	 * No memcached lookup here: every call hits the service. Only the cached output of
	 * getAppDataContentListByAppId spares this request.
	 */
	public List<AppData> getAppDataListByAppId(int appId) {
		logger.info("getAppDataListByAppId cache not hit");
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("appId", appId);
		String json = httpGet(params);
		return JsonTool.readValue(json, ServiceResult.class).getAppDataList();
	}

	/**
	 * One request for the contents of many data rows; dataIds is a comma-separated id string.
	 */
	private List<AppDataContent> getAppDataContentListByDataIds(String dataIds) {
		logger.info("getAppDataContentListByDataIds cache not hit");
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("dataIds", dataIds);
		String json = httpGet(params);
		return JsonTool.readValue(json, ServiceResult.class)
				.getAppDataContentList();
	}

	/**
	 * Batches the content lookup: row ids are joined, e.g. rows 7 and 9 give "7,9", fetched in one
	 * request, then grouped by each content's dataId with the service's order kept inside each
	 * group. Null or empty input returns an empty map without a request.
	 */
	public Map<Integer, List<AppDataContent>> getAppDataContentListMapByAppDataList(
			List<AppData> appDataList) {
		Map<Integer, List<AppDataContent>> map = new HashMap<Integer, List<AppDataContent>>();
		if (CollectionUtils.isEmpty(appDataList)) {
			return map;
		}
		String[] dataIds = new String[appDataList.size()];
		for (int i = 0; i < appDataList.size(); i++) {
			dataIds[i] = String.valueOf(appDataList.get(i).getId());
		}
		List<AppDataContent> appDataContentList = getAppDataContentListByDataIds(StringUtils
				.join(dataIds, ","));
		for (AppDataContent appDataContent : appDataContentList) {
			List<AppDataContent> list = map.get(appDataContent.getDataId());
			if (list == null) {
				list = new ArrayList<AppDataContent>();
			}
			list.add(appDataContent);
			map.put(appDataContent.getDataId(), list);
		}
		return map;
	}
	
	
	
	/**
	 * 获取当前版块数据，不加父级版块
	 * 
	 * @param appId
	 * @return
	 * @throws Exception
	 */
	public List<Map<String, Object>> getAppDataContentListByAppId(int appId)
			throws Exception {
		// Passes a one-element app list, so only this app's own fields are preloaded; fields of
		// other apps are still fetched one by one through getAppFieldById.
		List<Integer> appIdList = new ArrayList<Integer>();
		appIdList.add(appId);
		return getAppDataContentListByAppId(appId, appIdList, true);
	}

	/**
	 * 获取版块数据及对应的字段值，memFlag 为 true 时读写缓存
	 * 
	 * @param appId
	 *            版块Id
	 * @return
	 * @throws Exception
	 */
	@SuppressWarnings("unchecked")
	private List<Map<String, Object>> getAppDataContentListByAppId(int appId, List<Integer> appIdList, boolean memFlag)
			throws Exception {
		// With memFlag true, a cached list under appDataContentListByAppId(appId) is returned as
		// is; that key ignores appIdList, so a cached result is reused whatever list the caller
		// passes.
		List<Map<String, Object>> appDataMapList = null;
		if (memFlag) {
			appDataMapList = (List<Map<String, Object>>) memCachedClient
					.get(ServiceMemcachedPrefix
							.appDataContentListByAppId(appId));
			if (appDataMapList != null) {
				return appDataMapList;
			}
		}

		logger.info("getAppDataContentListByAppId cache not hit " + appId);
		// Preloads every field of all apps in appIdList into a map keyed by field id, so the
		// per-content lookups below usually need no separate request.
		Map<Integer, AppField> appFieldMap = this
				.getAppFieldMapByAppIdList(appIdList);

		appDataMapList = new ArrayList<Map<String, Object>>();
		List<AppData> appDataList = getAppDataListByAppId(appId);
		Map<Integer, List<AppDataContent>> appDataContentListMap = getAppDataContentListMapByAppDataList(appDataList);
		if (appDataList != null && appDataList.size() > 0) {
			for (AppData appData : appDataList) {
				Map<String, Object> appDataContentMap = new HashMap<String, Object>();
				// Each row becomes a flat map: fixed keys for times, position and publish data,
				// one entry per field varName holding its raw string, and derived keys such as
				// itemId, playListId or userName added by the rules below. addTimeStr and
				// updateTimeStr are trimmed without a null check, so the code expects both to be
				// set.
				appDataContentMap
						.put("addTimeStr", appData.getAddTimeStr().trim());
				appDataContentMap.put("updateTimeStr", appData
						.getUpdateTimeStr().trim());
				appDataContentMap.put("position", appData.getPosition());
				appDataContentMap.put("publishTime", appData.getPublishTime());
				appDataContentMap.put("publishNum", String.valueOf(appData.getPublishNum()));
				appDataContentMap.put("publishTimeStr",
						appData.getPublishTimeStr() != null ? appData
								.getPublishTimeStr().trim() : "");

				// Ordered [type, id] pairs for this row. One row can add several pairs, e.g. an
				// albumId field and an item url each add one; duplicates stay here and are
				// absorbed later by getAppDataInfo's sets.
				List<Integer[]> aiis = new ArrayList<Integer[]>();

				List<AppDataContent> appDataContentList = appDataContentListMap
						.get(appData.getId());
				if (appDataContentList != null && appDataContentList.size() > 0) {
					for (AppDataContent appDataContent : appDataContentList) {
						int fieldId = appDataContent.getFieldId();
						// Contents with field id 0 belong to no field and are skipped.
						if (fieldId == 0) {
							continue;
						}
						AppField appField = appFieldMap.get(fieldId);
						// A field outside the preloaded apps is fetched on its own; if it still
						// can't be found, AppFieldNotFoundException aborts the whole build, so
						// nothing is cached for this app.
						if (appField == null) {
							appField = getAppFieldById(fieldId);
						}
						if (appField == null) {
							throw new AppFieldNotFoundException("fieldId is "
									+ fieldId);
						}

						appDataContentMap.put(appField.getVarName(),
								appDataContent.getData());

						String content = appDataContent.getData();
						String appFieldName = appField.getVarName();
						// url and appItemId are reset for every content, so a url only yields
						// derived keys for the field it came from.
						String url = "";
						int appItemId = 0;
						// "itemExt" content is parsed as a JSON object. Its topicItem and
						// playlistItemUrl are item urls that become ITEM_TYPE_PROGRAMS pairs, and
						// ownerId becomes itemExtUserId, which getAppDataInfo adds to userIds.
						if ("itemExt".equals(appFieldName)
								&& StringUtils.isNotBlank(content)) {
							JSONObject jo = (JSONObject) JSONValue.parse(content);

							Object topicItem = jo.get("topicItem");
							if (topicItem != null) {
								appItemId = TdUrlUtil.getItemIdByUrl(topicItem
										.toString());
								if (appItemId > 0) {
									aiis.add(new Integer[] {
											ITEM_TYPE_PROGRAMS, appItemId });
								}
							}

							Object ownerId = jo.get("ownerId");
							if (ownerId != null) {
								appDataContentMap.put("itemExtUserId",
										DigitFormat.parseInt(ownerId));
							}
							Object playlistItemUrl = jo
									.get("playlistItemUrl");
							if (playlistItemUrl != null) {
								appItemId = TdUrlUtil
										.getItemIdByUrl(playlistItemUrl
												.toString());
								if (appItemId > 0) {
									aiis.add(new Integer[] {
											ITEM_TYPE_PROGRAMS, appItemId });
								}
							}
						}

						// Only fields whose validType is "url" and whose content isn't blank go
						// through the url classification below.
						if ("url".equals(appField.getValidType())
								&& StringUtils.isNotBlank(content)) {
							url = content;
						}

						// These fields hold ids directly: albumId gives an album pair, albumItemId
						// an ITEM_TYPE_ZY pair, groupId a group pair. Values that parse to 0 or
						// less add nothing, and ownerUsername only sets userName.
						if ("albumId".equals(appFieldName)) {
							appItemId = DigitFormat.parseInt(content);
							if (appItemId > 0) {
								aiis.add(new Integer[] { ITEM_TYPE_ALBUM,
										appItemId });
							}
						} else if ("albumItemId".equals(appFieldName)) {
							appItemId = DigitFormat.parseInt(content);
							if (appItemId > 0) {
								aiis.add(new Integer[] { ITEM_TYPE_ZY,
										appItemId });
							}
						} else if ("groupId".equals(appFieldName)) {
							appItemId = DigitFormat.parseInt(content);
							if (appItemId > 0) {
								aiis.add(new Integer[] { ITEM_TYPE_GROUP,
										appItemId });
							}
						} else if ("ownerUsername".equals(appFieldName)) {
							appDataContentMap.put("userName", content);
						}

						// Url classification is tried in order and the first match wins: item
						// page, album, playlist, group topic, user home. Item and playlist matches
						// also write itemId, or playListId and playListIid, into the row, and a
						// later field of the same row overwrites them. A home url writes userName
						// and userId and adds a user-topic pair even when the id isn't positive.
						if (StringUtils.isNotBlank(url)) {
							if (TdUrlUtil.isItemUrl(url)) {
								appItemId = TdUrlUtil.getItemIdByUrl(url);
								appDataContentMap.put("itemId", appItemId);
								if (appItemId > 0) {
									aiis.add(new Integer[] { ITEM_TYPE_PROGRAMS,
											appItemId });
								}
							} else if (TdUrlUtil.isAlbumUrl(url)) {
								appItemId = TdUrlUtil.getAlbumIdByUrl(url);
								if (appItemId > 0) {
									aiis.add(new Integer[] { ITEM_TYPE_ALBUM,
											appItemId });
								}
							} else if (TdUrlUtil.isPlaylistUrl(url)) {
								appItemId = TdUrlUtil.getPlaylistIdByUrl(url);
								appDataContentMap.put("playListId", appItemId);
								appDataContentMap.put("playListIid",
										TdUrlUtil.getPlaylistItemIdByUrl(url));
								if (appItemId > 0) {
									aiis.add(new Integer[] {
											ITEM_TYPE_PLAYLIST, appItemId });
								}
							} else if (TdUrlUtil.isGroupTopicUrl(url)) {
								appItemId = TdUrlUtil.getGroupTopicIdByUrl(url);
								appDataContentMap.put("groupTopicId", appItemId);
								if (appItemId > 0) {
									aiis.add(new Integer[] { ITEM_TYPE_GROUP_TOPIC,
											appItemId });
								}
							} else if (TdUrlUtil.isHomeUrl(url)) {
								appDataContentMap.put("userName",
										TdUrlUtil.getUserTopicName(url));
								appDataContentMap.put("userId",
										TdUrlUtil.getUserTopicId(url));
								aiis.add(new Integer[] { ITEM_TYPE_USER_TOPIC, TdUrlUtil.getUserTopicId(url) });
							}
						}

					}
				}

				// Pairs are logged one "type_id" per line only when info logging is on, so the
				// string is built only then.
				if (logger.isInfoEnabled()) {
					StringBuffer sb = new StringBuffer();
					if (aiis != null && aiis.size() > 0) {
						for (Integer[] ii : aiis) {
							if (ii.length < 2) {
								continue;
							}
							sb.append(ii[0] + "_" + ii[1] + "\n");
						}
					}
					logger.info("getAppDataContentListByAppId appItemTypeIdInfo is "
							+ sb.toString());
				}
				// Stored even when empty, so every built row carries an appItemTypeIdInfo list.
				appDataContentMap.put("appItemTypeIdInfo", aiis);
				appDataMapList.add(appDataContentMap);
			}
		}

		// Only the memFlag path writes the cache, using the same 缓存持久 expiry as field ids. Rows
		// are cached before publish selection, so getPublishAppDataMapList runs again on every
		// read.
		if (memFlag) {
			memCachedClient.set(
					ServiceMemcachedPrefix.appDataContentListByAppId(appId),
					appDataMapList, Tool.缓存持久());
		}

		return appDataMapList;
	}

	/**
	 * 获得当前版块下的条目list
	 * 
	 * @param appDataInfo
	 * @param appId
	 * @return
	 */
	public List<Map<String, Object>> getAppDataMapList(
			AppDataInfo appDataInfo, int appId) {
		// An AppDataInfo keys its rows by app name, so the app is loaded for its name. An unknown
		// app gives a new empty list; a known app with no published rows has no map entry and
		// gives null.
		App app = getAppById(appId);
		if (app != null) {
			return appDataInfo.getAppDataMap().get(app.getName());
		} else {
			return new ArrayList<Map<String, Object>>();
		}
	}
	
	/**
	 * 获得当前版块下的条目list
	 * 
	 * @param appId
	 * @return
	 * @throws Exception
	 */
	public List<Map<String, Object>> getAppDataMapList(int appId) throws Exception{
		// Builds a full AppDataInfo for one app just to take its row list. This runs the cached
		// row building and the dataNum check, so it can throw AppDataNotEnoughtException.
		AppDataInfo appDataInfo = getAppDataInfoByAppId(appId);
		return getAppDataMapList(appDataInfo, appId);
	}

	/**
	 * 提供给搜索此app 版块下用到视频id 高清 兴趣组id userId提取用
	 * 
	 * @param appId
	 * @param list
	 * @return
	 */
	public AppDataInfo getAppDataInfo(int appId, List<Map<String, Object>> list) {
		// The app is loaded only for its name, which labels every "id_type" entry of itemAppMap;
		// the sets drop ids repeated across rows.
		App app = getAppById(appId);
		AppDataInfo appDataInfo = new AppDataInfo();
		// 数据id容器
		Set<Integer> itemIds = new HashSet<Integer>();
		Set<Integer> playListIds = new HashSet<Integer>();
		Set<Integer> albumIds = new HashSet<Integer>();
		Set<Integer> albumItemIds = new HashSet<Integer>();
		Set<Integer> groupTopicIds = new HashSet<Integer>();
		Set<Integer> groupIds = new HashSet<Integer>();
		Set<Integer> userIds = new HashSet<Integer>();// 相关用户id
		Set<String> userNames = new HashSet<String>();// 相关用户name
		Map<String, String> itemAppMap = new HashMap<String, String>();// 内容id_type 对应 版块名
		Map<Integer, Integer> playListIidMap = new HashMap<Integer, Integer>();
		for (Map<String, Object> mobj : list) {
			// itemExtUserId comes from itemExt's ownerId; 0 means none.
			int itemExtUserId = DigitFormat.parseInt(mobj.get("itemExtUserId"));
			if (itemExtUserId != 0) {
				userIds.add(itemExtUserId);
			}
			@SuppressWarnings("unchecked")
			List<Integer[]> aiis = (List<Integer[]>) mobj.get("appItemTypeIdInfo");

			if (aiis != null && aiis.size() > 0) {
				for (Integer[] aiisArr : aiis) {
					if (aiisArr.length < 2) {
						continue;
					}
					int appItemType = aiisArr[0];
					int appItemId = aiisArr[1];
					switch (appItemType) {
					case ITEM_TYPE_PROGRAMS:
						itemIds.add(appItemId);
						break;
					case ITEM_TYPE_HD:
						break;
					case ITEM_TYPE_PLAYLIST:
						playListIds.add(appItemId);
						// Maps a playlist id to the row's playListIid. Because a row holds one
						// playListIid key, this is the value from the last playlist url in that
						// row, and a later row naming the same playlist replaces it.
						playListIidMap.put(appItemId,
								DigitFormat.parseInt(mobj.get("playListIid")));
						break;
					case ITEM_TYPE_SPECIAL:
						break;
					case ITEM_TYPE_ALBUM:
						albumIds.add(appItemId);
						break;
					case ITEM_TYPE_ZY:
						albumItemIds.add(appItemId);
						break;
					case ITEM_TYPE_GROUP:
						groupIds.add(appItemId);
						break;
					case ITEM_TYPE_GROUP_TOPIC:
						groupTopicIds.add(appItemId);
						break;
					case ITEM_TYPE_USER_TOPIC:
						// User-topic names and ids are read from the row keys set by the home url,
						// not from the pair itself.
						String userNameT = (String) mobj.get("userName");
						if (StringUtils.isNotBlank(userNameT)) {
							userNames.add(userNameT);
						}
						int userIdT = DigitFormat.parseInt(mobj.get("userId"));
						if (userIdT > 0) {
							userIds.add(userIdT);
						}
						break;
					}
					// Every pair with a non-zero type and id lands in itemAppMap, the ignored
					// codes included; e.g. pair [3, 42] from app "A" gives "42_3" → "A", and a
					// later row or app with the same key replaces the name.
					if (appItemId != 0 && appItemType != 0) {
						itemAppMap.put(appItemId + "_" + appItemType,
								app.getName());
					}
				}
			}
		}

		appDataInfo.setPlayListIidMap(playListIidMap);
		appDataInfo.setItemIds(itemIds);
		appDataInfo.setPlayListIds(playListIds);
		appDataInfo.setGroupTopicIds(groupTopicIds);
		appDataInfo.setAlbumIds(albumIds);
		appDataInfo.setAlbumItemIds(albumItemIds);
		appDataInfo.setGroupIds(groupIds);
		appDataInfo.setUserIds(userIds);
		appDataInfo.setItemAppMap(itemAppMap);
		appDataInfo.setUserNames(userNames);
		return appDataInfo;
	}

	/**
	 * 汇总多个版块的全部字段
	 * 
	 * @param appIdList
	 * @return Map<字段ID, AppField>
	 */
	public Map<Integer, AppField> getAppFieldMapByAppIdList(
			List<Integer> appIdList) {
		// Field ids are pooled in a set first, so a field shared by several apps is fetched once.
		// A map value is null when getAppFieldById finds nothing, and the row builder then fetches
		// that id again.
		Map<Integer, AppField> appFieldMap = new HashMap<Integer, AppField>();
		Set<Integer> appFieldIdSet = new HashSet<Integer>();
		for (Integer appId : appIdList) {
			List<Integer> appFieldIdList = this
					.getAllAppFieldIdListByAppId(appId);
			for (Integer appFieldId : appFieldIdList) {
				appFieldIdSet.add(appFieldId);
			}
		}
		for (Integer appFieldId : appFieldIdSet) {
			appFieldMap.put(appFieldId, getAppFieldById(appFieldId));
		}
		return appFieldMap;
	}
	
	
	
	/**
	 * Created lazily on first call and shared by every id list; each key is
	 * "appDataInfoByAppIdList_" plus the JSON text of the list.
	 */
	DaemonCache<String,  AppDataInfo> appDataInfoByAppIdListWithLocalCache;
	/**
	 * appIdList带参数缓存
	 * @param appIdList
	 * @return
	 */
	public AppDataInfo getAppDataInfoByAppIdListWithLocalCache(List<Integer> appIdList) {
		// The prefix must hold no "_", because the callback splits on "_" and reads strs[1] back
		// as the id list. The list's order and content therefore define the entry, so [3,5] and
		// [5,3] are cached separately. Errors inside the callback are logged and yield null
		// instead of an exception.
		String key = "appDataInfoByAppIdList_" + JsonTool.writeValueAsString(appIdList);
		if (appDataInfoByAppIdListWithLocalCache == null) {
			appDataInfoByAppIdListWithLocalCache = new DaemonCache<String, AppDataInfo>(600L, 60L, 30L,
					new DaemonCacheDataCallBack<String, AppDataInfo>() {
				@Override 
				public AppDataInfo getDataByKey(String key) {
					String[] strs = StringUtils.split(key, "_");
					if (strs.length == 0 || strs.length < 2) {
						return null;
					}
					List<Integer> idList = JsonTool.readValue2List(strs[1], Integer.class);
					AppDataInfo appInfo = null;
					logger.info("getAppDataInfoByAppIdListWithLocalCache appIdList is " + strs[1]);
					try {
						appInfo = getAppDataInfoByAppIdList(idList);						
					} catch (Exception e) {
						logger.error("getAppDataInfoByAppIdListWithLocalCache error:", e);
					}
					return appInfo;
				}
			});
			appDataInfoByAppIdListWithLocalCache.setLocalCacheSize(100L);
		}
		return appDataInfoByAppIdListWithLocalCache.get(key);
	}

	
	
	/**
	 * 获取appDataInfo
	 * 
	 * @param appIdList
	 * @return
	 * @throws Exception
	 */
	public AppDataInfo getAppDataInfoByAppIdList(List<Integer> appIdList) throws Exception{
		// Defaults to memFlag true, which reads and writes the per-app row cache.
		return getAppDataInfoByAppIdList(appIdList, true);
	}
	
	/**
	 * 获取appDataInfo
	 * 
	 * @param appIdList
	 * @param memFlag
	 * @return
	 * @throws Exception
	 */
	@SuppressWarnings("unchecked")
	public AppDataInfo getAppDataInfoByAppIdList(List<Integer> appIdList, boolean memFlag)
			throws Exception {
		AppDataInfo appDataInfo = new AppDataInfo();
		Map<String, List<Map<String, Object>>> appDataMap = new HashMap<String, List<Map<String, Object>>>();
		Map<String, App> appMap = new HashMap<String, App>();
		Map<Integer, Integer> playListIidMap = new HashMap<Integer, Integer>();
		// 数据id容器
		Set<Integer> itemIds = new HashSet<Integer>();
		Set<Integer> playListIds = new HashSet<Integer>();
		Set<Integer> albumIds = new HashSet<Integer>();
		Set<Integer> albumItemIds = new HashSet<Integer>();
		Set<Integer> groupTopicIds = new HashSet<Integer>();
		Set<Integer> groupIds = new HashSet<Integer>();
		Set<Integer> userIds = new HashSet<Integer>();// 相关用户id
		Set<String> userNames = new HashSet<String>();// 相关用户name
		Map<String, String> itemAppMap = new HashMap<String, String>();// 内容id_type 对应 版块名

		// A null or empty list is an error here, not an empty result.
		if (appIdList == null || appIdList.size() < 1) {
			throw new AppDataNotEnoughtException("首页app初始化失败");
		}

		if (appIdList != null && appIdList.size() > 0) {
			for (Integer appId : appIdList) {
				// Apps are keyed by name in appMap and appDataMap, so two apps with the same name
				// overwrite each other; the code expects every id to resolve to an app.
				App app = getAppById(appId);
				appMap.put(app.getName(), app);

				List<Map<String, Object>> appDataResultList = new ArrayList<Map<String, Object>>();
				// Rows are built with the whole appIdList so fields of every listed app are
				// preloaded; with memFlag true a cached row list for this app is returned
				// regardless of that list.
				List<Map<String, Object>> appDataMapList = this
						.getAppDataContentListByAppId(app.getId(), appIdList, memFlag);

				appDataResultList.addAll(appDataMapList);

				// Reduces rows to one per position; an app without rows skips the merge, the
				// dataNum check and its appDataMap entry.
				List<Map<String, Object>> tmpList = getPublishAppDataMapList(appDataResultList);

				if (tmpList == null || tmpList.size() < 1) {
					continue;
				}

				AppDataInfo tmpAppDataInfo = getAppDataInfo(appId, tmpList);
				playListIidMap.putAll(tmpAppDataInfo.getPlayListIidMap());
				itemIds.addAll(tmpAppDataInfo.getItemIds());
				playListIds.addAll(tmpAppDataInfo.getPlayListIds());
				groupTopicIds.addAll(tmpAppDataInfo.getGroupTopicIds());
				albumIds.addAll(tmpAppDataInfo.getAlbumIds());
				albumItemIds.addAll(tmpAppDataInfo.getAlbumItemIds());
				groupIds.addAll(tmpAppDataInfo.getGroupIds());
				userIds.addAll(tmpAppDataInfo.getUserIds());
				itemAppMap.putAll(tmpAppDataInfo.getItemAppMap());
				userNames.addAll(tmpAppDataInfo.getUserNames());

				// Unless the app is hidden (isHidden 1), its dataNum is -1 or not positive, or the
				// system property env is "test", fewer published positions than dataNum aborts the
				// whole call. Example: dataNum 6 with rows at 4 positions throws
				// AppDataNotEnoughtException naming the app, and all data merged so far is
				// discarded.
				if (app.getIsHidden() != 1 && app.getDataNum() != -1
						&& app.getDataNum() > 0
						&& (tmpList == null || tmpList.size() < app.getDataNum())
						&& !"test".equals(SystemUtil.getSystemProperty("env"))) {
					throw new AppDataNotEnoughtException("版块数据获取失败:appId is "
							+ app.getId() + " And Real appId is " + appId
							+ " appName is " + app.getName());
				}
				if (tmpList == null) {
					continue;
				}
				List<Map<String, Object>> resultDataList = new ArrayList<Map<String, Object>>();
				for (Map<String, Object> objMap : tmpList) {
					// Each kept row is tagged with its app id under itemAppId; the row maps are
					// changed in place.
					objMap.put("itemAppId", app.getId());
					resultDataList.add(objMap);
				}
				appDataMap.put(app.getName(), resultDataList);
			}
		}
		appDataInfo.setAppDataMap(appDataMap);
		appDataInfo.setAppMap(appMap);
		appDataInfo.setPlayListIidMap(playListIidMap);
		appDataInfo.setItemIds(itemIds);
		appDataInfo.setPlayListIds(playListIds);
		appDataInfo.setGroupTopicIds(groupTopicIds);
		appDataInfo.setAlbumIds(albumIds);
		appDataInfo.setAlbumItemIds(albumItemIds);
		appDataInfo.setGroupIds(groupIds);
		appDataInfo.setUserIds(userIds);
		appDataInfo.setItemAppMap(itemAppMap);
		appDataInfo.setUserNames(userNames);
		return appDataInfo;
	}

	/**
	 * 获取appDataInfo
	 * 
	 * @param appId
	 * @return
	 * @throws Exception
	 */
	public AppDataInfo getAppDataInfoByAppId(int appId)
			throws Exception {
		// Id 0 returns an empty AppDataInfo at once, with no lookups.
		if (appId == 0) {
			return new AppDataInfo();
		}
		List<Integer> appIdList = new ArrayList<Integer>();
		appIdList.add(appId);
		return getAppDataInfoByAppIdList(appIdList);
	}
	/**
	 * 获取appDataInfo，不读写缓存
	 * @param appId
	 * @return
	 * @throws Exception
	 */
	public AppDataInfo getAppDataInfoByAppIdWithReq(int appId)
			throws Exception {
		// Like getAppDataInfoByAppId but with memFlag false, so rows are rebuilt from the service
		// and the per-app row cache is neither read nor written.
		if (appId == 0) {
			return new AppDataInfo();
		}
		List<Integer> appIdList = new ArrayList<Integer>();
		appIdList.add(appId);
		return getAppDataInfoByAppIdList(appIdList, false);
	}
	
	
	/**
	 * 获取appDataInfo
	 * 
	 * @param channelId
	 * @return
	 * @throws Exception
	 */
	public AppDataInfo getAppDataInfoByChannelId(int channelId)
			throws Exception {
		// Processes the channel's apps in its id-list order; an empty list throws
		// AppDataNotEnoughtException.
		return getAppDataInfoByAppIdList(getAppIdListByChannelId(channelId));
	}

	/**
	 * Publishes one app's rows from the cached row list; returns null when the app has no rows.
	 */
	public List<Map<String, Object>> getPublishAppDataMapList(int appId) throws Exception {
		List<Map<String, Object>> list = getAppDataContentListByAppId(appId);
		return getPublishAppDataMapList(list);
	}
	
	@SuppressWarnings("unchecked")
	private List<Map<String, Object>> getPublishAppDataMapList(List<Map<String, Object>> list) {

		// Picks one row per position. Rows are grouped by position, a missing publishTime is set
		// to now, and each group is sorted newest first, then split into future rows and rows
		// published up to now. The newest non-future row wins; if all are in the future, the
		// soonest wins. Example at now 10:00: yesterday, 09:00 and tomorrow pick 09:00, while
		// tomorrow and next week pick tomorrow.
		List<Map<String, Object>> resultList = new ArrayList<Map<String, Object>>();
		Map<Integer, List<Map<String, Object>>> adMap = new HashMap<Integer, List<Map<String, Object>>>();

		// Null or empty input returns null, not an empty list; getAppDataInfoByAppIdList checks
		// for that.
		if (CollectionUtils.isEmpty(list)) {
			return null;
		}
		// One timestamp serves the whole call, so every group is judged against the same moment.
		Date now = new Date();
		for (Map<String, Object> ad : list) {
			List<Map<String, Object>> adList = adMap
					.get(DigitFormat.parseInt(ad.get("position")));
			if (adList == null) {
				adList = new ArrayList<Map<String, Object>>();
			}
			if (ad.get("publishTime") == null) {
				// Set on the input maps themselves, so callers see the change, and the sort below
				// never meets a missing time; publishTime must be a Date for the casts.
				ad.put("publishTime", now);
			}
			adList.add(ad);
			adMap.put(DigitFormat.parseInt(ad.get("position")), adList);
		}
		for (Integer p : adMap.keySet()) {
			List<Map<String, Object>> adListTmp = adMap.get(p);
			List<Map<String, Object>> adListTmp1 = new ArrayList<Map<String, Object>>();
			List<Map<String, Object>> adListTmp2 = new ArrayList<Map<String, Object>>();
			// 按发布时间倒序
			Collections.sort(adListTmp, new Comparator() {
				public int compare(Object o1, Object o2) {
					Map<String, Object> b1 = (Map<String, Object>) o1;
					Map<String, Object> b2 = (Map<String, Object>) o2;
					if (((Date) b1.get("publishTime")).getTime() < ((Date) b2
							.get("publishTime")).getTime())
						return 1;
					if (((Date) b1.get("publishTime")).getTime() > ((Date) b2
							.get("publishTime")).getTime())
						return -1;
					return 0;
				}
			});
			if (adListTmp != null && adListTmp.size() > 0) {
				for (Map<String, Object> adtmp : adListTmp) {
					if (adtmp.get("publishTime") == null) {
						adtmp.put("publishTime", now);
					}
					if (((Date) adtmp.get("publishTime")).getTime() > now
							.getTime()) {
						adListTmp1.add(adtmp);
					} else {
						adListTmp2.add(adtmp);
					}
				}
			}
			Map<String, Object> rad = null;
			if (adListTmp2 != null && adListTmp2.size() > 0) {
				rad = adListTmp2.get(0);
			} else if (adListTmp1 != null && adListTmp1.size() > 0) {
				// adListTmp1 keeps the newest-first order, so its last entry has the earliest
				// future time.
				rad = adListTmp1.get(adListTmp1.size() - 1);
			}
			resultList.add(rad);
		}
		// 按位置升序
		Collections.sort(resultList, new Comparator() {
			public int compare(Object o1, Object o2) {
				Map<String, Object> b1 = (Map<String, Object>) o1;
				Map<String, Object> b2 = (Map<String, Object>) o2;
				if (DigitFormat.parseInt(b1.get("position")) > DigitFormat
						.parseInt(b2.get("position")))
					return 1;
				if (DigitFormat.parseInt(b1.get("position")) < DigitFormat
						.parseInt(b2.get("position")))
					return -1;
				return 0;
			}
		});
		return resultList;
	}

	/**
	 * Expects a Map<String, App> under "appMap" in dataMap. Only an app found by name with
	 * isHidden 1 counts as hidden; unknown names count as shown.
	 */
	public boolean isAppShow(Map dataMap, String appName) {
		Map<String, App> appMap = (Map<String, App>) dataMap.get("appMap");
		App app = appMap.get(appName);
		if (app != null && app.getIsHidden() == 1) {
			return false;
		}
		return true;
	}

	/**
	 * Lazily created cache shared by all channels, keyed "cmsRetrievePerson_<channelId>"; the
	 * callback splits on "_" and parses the second part, e.g. "cmsRetrievePerson_22" gives 22.
	 */
	DaemonCache<String, List<Map<String, Object>>> cmsRetrievePersonWithLocalCache;

	public List<Map<String, Object>> getCmsRetrievePersonWithLocalCache(
			final int channelId) {
		String key = "cmsRetrievePerson_" + String.valueOf(channelId);
		if (cmsRetrievePersonWithLocalCache == null) {
			cmsRetrievePersonWithLocalCache = new DaemonCache<String, List<Map<String, Object>>>(
					3600L, 60L, 30L,
					new DaemonCacheDataCallBack<String, List<Map<String, Object>>>() {
						@Override
						public List<Map<String, Object>> getDataByKey(String key) {
							String[] strs = StringUtils.split(key, "_");
							if (strs == null || strs.length < 2) {
								return null;
							}
							int channelId = DigitFormat.parseInt(strs[1]);
							logger.info("getCmsRetrievePersonWithLocalCache channelId is "
									+ channelId);
							return getCmsRetrievePerson(channelId);
						}
					});
			cmsRetrievePersonWithLocalCache.setLocalCacheSize(200L);
		}
		return cmsRetrievePersonWithLocalCache.get(key);
	}

	/**
	 * Fixed channel-to-app table covering channels 9, 22, 30 and 31. Any other channel, or an
	 * exception while loading, yields an empty list, and a mapped app without published rows
	 * yields null.
	 */
	private List<Map<String, Object>> getCmsRetrievePerson(int channelId) {
		List<Map<String, Object>> resultList = new ArrayList<Map<String, Object>>();
		try {
			switch (channelId) {

			case 9:
				resultList = this.getAppDataMapList(1316);
				break;
			case 22:
				resultList = this.getAppDataMapList(134);
				break;
			case 30:
				resultList = this.getAppDataMapList(131);
				break;
			case 31:
				resultList = this.getAppDataMapList(161);
				break;
			}

		} catch (Exception e) {
			logger.error("getCmsRetrievePerson error", e);
		}
		return resultList;

	}

	/**
	 * Same key scheme as the person cache, with the prefix "cmsRetrieveArea_".
	 */
	DaemonCache<String, List<Map<String, Object>>> cmsRetrieveAreaWithLocalCache;

	public List<Map<String, Object>> getCmsRetrieveAreaWithLocalCache(
			final int channelId) {
		String key = "cmsRetrieveArea_" + String.valueOf(channelId);
		if (cmsRetrieveAreaWithLocalCache == null) {
			cmsRetrieveAreaWithLocalCache = new DaemonCache<String, List<Map<String, Object>>>(
					3600L, 60L, 30L,
					new DaemonCacheDataCallBack<String, List<Map<String, Object>>>() {
						@Override
						public List<Map<String, Object>> getDataByKey(String key) {
							String[] strs = StringUtils.split(key, "_");
							if (strs == null || strs.length < 2) {
								return null;
							}
							int channelId = DigitFormat.parseInt(strs[1]);
							logger.info("getCmsRetrieveAreaWithLocalCache channelId is "
									+ channelId);
							return getCmsRetrieveArea(channelId);
						}
					});
			cmsRetrieveAreaWithLocalCache.setLocalCacheSize(200L);
		}
		return cmsRetrieveAreaWithLocalCache.get(key);
	}

	/**
	 * Only channels 22, 30 and 31 are mapped; others give an empty list, and exceptions are logged
	 * and swallowed.
	 */
	private List<Map<String, Object>> getCmsRetrieveArea(int channelId) {
		List<Map<String, Object>> resultList = new ArrayList<Map<String, Object>>();
		try {
			switch (channelId) {
			case 22:
				resultList = this.getAppDataMapList(259);
				break;
			case 30:
				resultList = this.getAppDataMapList(261);
				break;
			case 31:
				resultList = this.getAppDataMapList(262);
				break;
			}
		} catch (Exception e) {
			logger.error("getCmsRetrieveArea error", e);
		}
		return resultList;
	}

	/**
	 * Same key scheme, with the prefix "cmsRetrieveCategory_".
	 */
	DaemonCache<String, List<Map<String, Object>>> cmsRetrieveCategoryWithLocalCache;

	public List<Map<String, Object>> getCmsRetrieveCategoryWithLocalCache(
			final int channelId) {
		String key = "cmsRetrieveCategory_" + String.valueOf(channelId);
		if (cmsRetrieveCategoryWithLocalCache == null) {
			cmsRetrieveCategoryWithLocalCache = new DaemonCache<String, List<Map<String, Object>>>(
					3600L, 60L, 30L,
					new DaemonCacheDataCallBack<String, List<Map<String, Object>>>() {
						@Override
						public List<Map<String, Object>> getDataByKey(String key) {
							String[] strs = StringUtils.split(key, "_");
							if (strs == null || strs.length < 2) {
								return null;
							}
							int channelId = DigitFormat.parseInt(strs[1]);
							logger.info("getCmsRetrieveCategoryWithLocalCache channelId is "
									+ channelId);
							return getCmsRetrieveCategory(channelId);
						}
					});
			cmsRetrieveCategoryWithLocalCache.setLocalCacheSize(200L);
		}
		return cmsRetrieveCategoryWithLocalCache.get(key);
	}

	/**
	 * Channels 9, 22, 30 and 31 are mapped; any other channel or a caught exception gives an empty
	 * list.
	 */
	private List<Map<String, Object>> getCmsRetrieveCategory(int channelId) {
		List<Map<String, Object>> resultList = new ArrayList<Map<String, Object>>();
		try {
			switch (channelId) {
			case 9:
				resultList = this.getAppDataMapList(1315);
				break;
			case 22:
				resultList = this.getAppDataMapList(258);
				break;
			case 30:
				resultList = this.getAppDataMapList(260);
				break;
			case 31:
				resultList = this.getAppDataMapList(263);
				break;
			}

		} catch (Exception e) {
			logger.error("getCmsRetrieveCategory error", e);
		}
		return resultList;

	}

	/**
	 * Same key scheme, with the prefix "recommendChannelPicItemInfo_"; the callback rebuilds the
	 * channel id from the second key part.
	 */
	DaemonCache<String, List<Map<String, Object>>> recommendChannelPicItemInfoWithLocalCache;

	public List<Map<String, Object>> recommendChannelPicItemInfoWithLocalCache(
			final int channelId) {
		String key = "recommendChannelPicItemInfo_" + String.valueOf(channelId);
		if (recommendChannelPicItemInfoWithLocalCache == null) {
			recommendChannelPicItemInfoWithLocalCache = new DaemonCache<String, List<Map<String, Object>>>(
					3600L, 60L, 30L,
					new DaemonCacheDataCallBack<String, List<Map<String, Object>>>() {
						@Override
						public List<Map<String, Object>> getDataByKey(String key) {
							String[] strs = StringUtils.split(key, "_");
							if (strs == null || strs.length < 2) {
								return null;
							}
							int channelId = DigitFormat.parseInt(strs[1]);
							logger.info("getRecommendChannelPicItemInfoWithLocalCache channelId is "
									+ channelId);
							return recommendChannelPicItemInfo(channelId);
						}
					});

			recommendChannelPicItemInfoWithLocalCache.setLocalCacheSize(200L);
		}
		return recommendChannelPicItemInfoWithLocalCache.get(key);
	}

	@SuppressWarnings("unchecked")
	private List<Map<String, Object>> recommendChannelPicItemInfo(int channelId) {
		List<Map<String, Object>> resultList = new ArrayList<Map<String, Object>>();
		try {
			// The channel holding the recommendation apps is found by appending "11" to the
			// channel id's digits, e.g. 22 → 2211. The rows come from the app named "推荐视频_图文剧集" in
			// that channel, so the result is null when that app has no published rows.
			int acid = DigitFormat.parseInt(channelId + "11");
			AppDataInfo appDataInfo = getAppDataInfoByChannelId(acid);
			Map<String, List<Map<String, Object>>> cmsDataMap = appDataInfo
					.getAppDataMap();
			if (cmsDataMap == null) {
				return resultList;
			}
			resultList = cmsDataMap.get("推荐视频_图文剧集");
		} catch (Exception e) {
			logger.error("recommendChannelPicItemInfo error:", e);
		}
		return resultList;

	}

	/**
	 * Same key scheme, with the prefix "recommendChannelWordItemInfo_".
	 */
	DaemonCache<String, List<Map<String, Object>>> recommendChannelWordItemInfoWithLocalCache;

	public List<Map<String, Object>> recommendChannelWordItemInfoWithLocalCache(
			final int channelId) {
		String key = "recommendChannelWordItemInfo_" + String.valueOf(channelId);
		if (recommendChannelWordItemInfoWithLocalCache == null) {
			recommendChannelWordItemInfoWithLocalCache = new DaemonCache<String, List<Map<String, Object>>>(
					3600L, 60L, 30L,
					new DaemonCacheDataCallBack<String, List<Map<String, Object>>>() {
						@Override
						public List<Map<String, Object>> getDataByKey(String key) {
							String[] strs = StringUtils.split(key, "_");
							if (strs == null || strs.length < 2) {
								return null;
							}
							int channelId = DigitFormat.parseInt(strs[1]);
							logger.info("getRecommendChannelWordItemInfoWithLocalCache channelId is "
									+ channelId);
							return recommendChannelWordItemInfo(channelId);
						}
					});

			recommendChannelWordItemInfoWithLocalCache.setLocalCacheSize(200L);
		}
		return recommendChannelWordItemInfoWithLocalCache.get(key);
	}

	@SuppressWarnings("unchecked")
	private List<Map<String, Object>> recommendChannelWordItemInfo(int channelId) {

		List<Map<String, Object>> resultList = new ArrayList<Map<String, Object>>();
		try {
			// Uses the same derived channel as the picture list, e.g. 30 → 3011, but takes the app
			// named "推荐视频_文字链".
			int acid = DigitFormat.parseInt(channelId + "11");
			AppDataInfo appDataInfo = getAppDataInfoByChannelId(acid);
			Map<String, List<Map<String, Object>>> cmsDataMap = appDataInfo
					.getAppDataMap();
			if (cmsDataMap == null) {
				return resultList;
			}
			resultList = cmsDataMap.get("推荐视频_文字链");
		} catch (Exception e) {
			logger.error("recommendChannelWordItemInfo error:", e);
		}
		return resultList;
	}
	
	
	/**
	 * Cache-aside by type; a fetched result isn't written back here.
	 */
	public List<ReserveUser> getReserveUserListByType(int type) {
        String json = (String) memCachedClient.get(ServiceMemcachedPrefix.reserveUserListByType(type));
        if(null == json){
            logger.info("getReserveUserListByType cache not hit");
            HashMap<String, Object> params = new HashMap<String, Object>();
            params.put("type", type);
            json = httpGet(params);
        }
        return JsonTool.readValue(json, ServiceResult.class).getReserveUserList();
    }
	
	
	/**
	 * Newest-first variant: passes "add_time desc" as the order.
	 */
	public List<Integer> getRankUserIdNewAddListByTypeAndAction(int type, int action){
		return getRankUserIdListByTypeAndAction(type, action ,"add_time desc");
	}
	
	public List<Integer> getRankUserIdListByTypeAndAction(int type, int action){
		return getRankUserIdListByTypeAndAction(type, action , null);
	}
		
	/**
	 * Always asks for page 1 with 100 ids. The memcached key uses the raw orderBy, page and
	 * pageSize, while the request sends orderBy URL-encoded as GBK, e.g. "add_time desc" →
	 * "add_time+desc". A blank orderBy is never sent, and if encoding fails the request goes
	 * without it.
	 */
	private List<Integer> getRankUserIdListByTypeAndAction(int type, int action ,String orderBy) {
		int page = 1;
		int pageSize = 100;
        String json = (String) memCachedClient.get(ServiceMemcachedPrefix.rankUserIdListByTypeAndAction(type, action, orderBy ,page ,pageSize));
        if(null == json){
            logger.info("getRankUserListByTypeAndAction cache not hit");
            HashMap<String, Object> params = new HashMap<String, Object>();
            if (StringUtils.isNotBlank(orderBy)) {
				try {
					params.put("orderBy", URLEncoder.encode(orderBy,"GBK"));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
            params.put("type", type);
            params.put("action", action);
            params.put("page", page);
            params.put("pageSize", pageSize);
            json = httpGet(params);
        }
        return JsonTool.readValue(json, ServiceResult.class).getIdList();
    }
	
	/**
	 * Reads the count field of the result instead of a list; same cache-then-HTTP order.
	 */
	public int getRankUserCountByTypeAndAction(int type, int action) {
        String json = (String) memCachedClient.get(ServiceMemcachedPrefix.rankUserCountByTypeAndAction(type, action));
        if(null == json){
            logger.info("getRankUserCountByTypeAndAction cache not hit");
            HashMap<String, Object> params = new HashMap<String, Object>();
            params.put("type", type);
            params.put("action", action);
            json = httpGet(params);
        }
        return JsonTool.readValue(json, ServiceResult.class).getCount();
    }
	
	public List<Integer> getFansUserIdListByCatalogId(int catalogId) {
        String json = (String) memCachedClient.get(ServiceMemcachedPrefix.fansUserIdListCatalogId(catalogId));
        if(null == json){
            logger.info("getFansUserIdListByCatalogId cache not hit");
            HashMap<String, Object> params = new HashMap<String, Object>();
            params.put("catalogId", catalogId);
            json = httpGet(params);
        }
        return JsonTool.readValue(json, ServiceResult.class).getIdList();
    }
	
	
    /**
     * The three comment lists take no arguments: each uses a single fixed memcached key and an
     * empty HTTP query.
     */
    public List<CommentUser> getCommentUserList() {
        HashMap<String, Object> params = new HashMap<String, Object>();
        String json = (String) memCachedClient.get(ServiceMemcachedPrefix.commentUserList());
        if(null == json){
            logger.info("getCommentUserList cache not hit");
            json = httpGet(params);
        }
        return JsonTool.readValue(json, ServiceResult.class).getCommentUserList();
    }
    public List<CommentEvent> getCommentEventList() {
        HashMap<String, Object> params = new HashMap<String, Object>();
        String json = (String) memCachedClient.get(ServiceMemcachedPrefix.commentEventList());
        if(null == json){
            logger.info("getCommentEventList cache not hit");
            json = httpGet(params);
        }
        return JsonTool.readValue(json, ServiceResult.class).getCommentEventList();
    }
    public List<CommentUserActive> getCommentUserActiveList() {
        HashMap<String, Object> params = new HashMap<String, Object>();
        String json = (String) memCachedClient.get(ServiceMemcachedPrefix.commentUserActiveList());
        if(null == json){
            logger.info("getCommentUserActiveList cache not hit");
            json = httpGet(params);
        }
        return JsonTool.readValue(json, ServiceResult.class).getCommentUserActiveList();
    }
    
    /**
     * Always asks the service and returns the result's count field as the answer.
     */
    private int getCopyUserItemId(int itemId , int userId) {
    	logger.info("getCopyUserItemId itemId " + itemId + " userId " + userId);
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("itemId", itemId);
        params.put("userId", userId);
        String json = httpGet(params);
        return JsonTool.readValue(json, ServiceResult.class).getCount();
    }
    
    /**
     * Sends every optimisation setting in one httpPost; the service's reply is only logged.
     */
    public boolean addOptimalizeItem(OptimalizeItem optimalizeItem) {
    	logger.info("addOptimalizeItem operate");
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("itemId", optimalizeItem.getItemId());
        params.put("itemType", optimalizeItem.getItemType());
        params.put("optimalizeType", optimalizeItem.getOptimalizeType());
        params.put("startNum", optimalizeItem.getStartNum());
        params.put("endNum", optimalizeItem.getEndNum());
        params.put("maxNum", optimalizeItem.getMaxNum());
        params.put("startTimeStr", optimalizeItem.getStartTimeStr());
        params.put("endTimeStr", optimalizeItem.getEndTimeStr());
        params.put("intervalTime", optimalizeItem.getIntervalTime());
        String result = httpPost(params);
        logger.info("addOptimalizeItem result is " + result);
        return false;
    }
    
    /**
     * Deletes both the prefixed key for this plate and channel and the literal
     * "_cmsClient_recommendItem_<plateId>" key; the DaemonCache entry for the pair is not cleared
     * here.
     */
    public void clearChannelRecommendItem(int plateId, int channelId){
    	memCachedClient.delete(ServiceMemcachedPrefix.recommendItem(plateId , channelId));
    	memCachedClient.delete("_cmsClient_recommendItem_" + plateId);
    }
    
    /**
     * Uses channel 0 when only a plate id is given.
     */
    public List<ChannelRecommendItem> getChannelRecommendItem(int plateId){
    	return getChannelRecommendItem(plateId, 0);    	
    }
    
    DaemonCache<String, List<ChannelRecommendItem>> channelRecommendWithLocalCache;

    public List<ChannelRecommendItem> getChannelRecommendItem(int plateId, int channelId){
    	// Key "channelRecommendItem_<plateId>_<channelId>", e.g. "channelRecommendItem_5_0"; the
    	// callback reads the plate from the second part and the channel from the third.
    	String key = "channelRecommendItem_" + String.valueOf(plateId) + "_" + String.valueOf(channelId);
    	if (channelRecommendWithLocalCache == null) {
    	channelRecommendWithLocalCache = new DaemonCache<String, List<ChannelRecommendItem>>(
				7200L, 60L, 30L,
				new DaemonCacheDataCallBack<String, List<ChannelRecommendItem>>() {
					@Override
					public List<ChannelRecommendItem> getDataByKey(String key) {
						String[] strs = StringUtils.split(key, "_");
						if (strs == null || strs.length < 2) {
							return null;
						}
						int plateId = DigitFormat.parseInt(strs[1]);
						int channelId = DigitFormat.parseInt(strs[2]);
						logger.info("channelRecommendCache plateId is "
								+ plateId + " channelId is " + channelId);
						return getChannelRecommendItem(plateId, channelId ,true);
					}
				});

    	channelRecommendWithLocalCache.setLocalCacheSize(100L);
    	}
		return channelRecommendWithLocalCache.get(key);    	 
    }
    
    /**
     * dataFlag only sets this private overload apart from the public two-argument one; on a
     * memcached miss it queries by plate and channel.
     */
    private List<ChannelRecommendItem> getChannelRecommendItem(int plateId, int channelId, boolean dataFlag){
    	String json = (String) memCachedClient.get(ServiceMemcachedPrefix.recommendItem(plateId , channelId));
        if(null == json){
            logger.info("getChannelRecommendItem cache not hit");
            HashMap<String, Object> params = new HashMap<String, Object>();
            params.put("plateId", plateId);
            params.put("channelId", channelId);
            json = httpGet(params);
        }
        return JsonTool.readValue(json, ServiceResult.class).getChannelRecommendItemList();
    }
    
    
    public List<MetaCatalogItem> getMetaCatalogItemByCid(int cid){	
    	String json = (String) memCachedClient.get("cms_client_meta_catalog_item_by_cid_"+ cid);
        if(null == json){
            HashMap<String, Object> params = new HashMap<String, Object>();
            params.put("cid", cid);           
            json = httpGet(params);
        }
        // The payload, cached or fetched, is a bare JSON array. It is wrapped as
        // {"status":1,"metaCatalogItemList":...} so that ServiceResult can map it into
        // MetaCatalogItem objects.
        json = "{\"status\":1,\"metaCatalogItemList\":"+json+"}";
        return JsonTool.readValue(json, ServiceResult.class).getMetaCatalogItemList();
    }
    
    
	/**
	 * Returns the raw array parsed by json-simple, without ServiceResult; the cache key joins
	 * channelId and mid, and the top-level JSON must be an array for the cast.
	 */
	public JSONArray getMetaCatalogsByChannelId(int channelId,int mid)
	{
		String key = "cms_client_meta_catalogs_by_channel_Id_" + channelId + "_" + mid;
		HashMap<String, Object> params = new HashMap<String, Object>();
		String json = (String) memCachedClient.get(key);
		if(null == json){
			logger.info("getMetaCatalogsByChannelId cache not hit");
			params.put("channelId", channelId);
			params.put("mid",mid);
			json = httpGet(params);
		}
		return (JSONArray) JSONValue.parse(json);
	}
	
	DaemonCache<String, List<WordLink>> channelNavigateListWithLocalCache;

    /**
     * Key "channelNavigateList_<channelId>"; the callback parses the channel back from the second
     * part.
     */
    public List<WordLink> getChannelNavigateListWithLocalCache(final int channelId) {
    	String key = "channelNavigateList_" + String.valueOf(channelId);
    	if (channelNavigateListWithLocalCache == null) {
			channelNavigateListWithLocalCache = new DaemonCache<String, List<WordLink>>(
					3600L, 60L, 30L,
					new DaemonCacheDataCallBack<String, List<WordLink>>() {
						@Override
						public List<WordLink> getDataByKey(String key) {
							String[] strs = StringUtils.split(key, "_");
							if (strs == null || strs.length < 1) {
								return null;
							}
							int channelId = DigitFormat.parseInt(strs[1]);
							logger.info("getChannelNavigateListWithLocalCache channelId is "
									+ channelId);
							return getChannelNavigateList(channelId);
						}
					});
			channelNavigateListWithLocalCache.setLocalCacheSize(200L);
		}
		return channelNavigateListWithLocalCache.get(key);  	 
    }
	
    public List<WordLink> getChannelNavigateList(int channelId) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        String json = (String) memCachedClient.get(ServiceMemcachedPrefix.channelNavigateList(channelId));
        if(null == json){
            logger.info("getChannelNavigateList cache not hit");
            params.put("channelId", channelId);
            json = httpGet(params);
        }
        return JsonTool.readValue(json, ServiceResult.class).getWordLinkList();
    }
    
    public void clearChannelNavigateList(int channelId){
    	memCachedClient.delete(ServiceMemcachedPrefix.channelNavigateList(channelId));
    }
    
    /**
     * Clears the channel-0 entry as well as the given channel's entry.
     */
    public void clearCityChannelUserIdList(int channelId){
    	memCachedClient.delete(ServiceMemcachedPrefix.cityChannelUserIdList(0));
    	memCachedClient.delete(ServiceMemcachedPrefix.cityChannelUserIdList(channelId));
    }
    
    public List<Integer> getCityChannelUserIdList(int channelId){
    	HashMap<String, Object> params = new HashMap<String, Object>();
    	String json = (String) memCachedClient.get(ServiceMemcachedPrefix.cityChannelUserIdList(channelId));
        if(null == json){
            logger.info("getCityChannelUserIdList cache not hit channelId "+channelId);
            params.put("channelId", channelId);
            json = httpGet(params);
        }
        return JsonTool.readValue(json, ServiceResult.class).getIdList();
    }
    
    /**
     * orderBy goes unencoded into both the memcached key and the request, unlike the rank lists.
     */
    public List<Integer> getCityChannelItemIdList(int channelId , String orderBy){
    	HashMap<String, Object> params = new HashMap<String, Object>();
    	params.put("channelId", channelId);
    	params.put("orderBy", orderBy);
    	String json = (String) memCachedClient.get(ServiceMemcachedPrefix.cityChannelItemIdList(channelId , orderBy));
        if(null == json){
            json = httpGet(params);
        }
        return JsonTool.readValue(json, ServiceResult.class).getIdList();
    }
    
    //上传用户在内存中获取
    DaemonCache<String, List<Integer>> preuploadUserIdListWithLocalCache;

    /**
     * A single fixed key, so this DaemonCache holds one entry and its callback ignores the key.
     */
    public List<Integer> getPreuploadUserIdListWithLocalCache(){
    	String key = "preuploadUserIdList";
    	if (preuploadUserIdListWithLocalCache == null) {
			preuploadUserIdListWithLocalCache = new DaemonCache<String, List<Integer>>(
					600L, 60L, 30L,
					new DaemonCacheDataCallBack<String, List<Integer>>() {
						@Override
						public List<Integer> getDataByKey(String key) {
							logger.info("getPreuploadUserIdListWithLocalCache");
							return getPreuploadUserIdList();
						}
					});
			preuploadUserIdListWithLocalCache.setLocalCacheSize(10L);
		}
		return preuploadUserIdListWithLocalCache.get(key);  
    }
    
    public List<Integer> getPreuploadUserIdList(){
    	HashMap<String, Object> params = new HashMap<String, Object>();
    	String json = (String) memCachedClient.get(ServiceMemcachedPrefix.preuploadUserIdList());
        if(null == json){
            json = httpGet(params);
        }
        return JsonTool.readValue(json, ServiceResult.class).getIdList();    	    	
    }
    
    public void clearPreuploadUserIdList(){
    	memCachedClient.delete(ServiceMemcachedPrefix.preuploadUserIdList());
    }
    
    public List<UserInfo> getIndexRecommendUserList(){
    	String json = (String) getMemCachedClient().get(ServiceMemcachedPrefix.indexRecommendUserList());
        if(null == json){
            logger.info("getIndexRecommendUserList cache not hit");
            HashMap<String, Object> params = new HashMap<String, Object>();
            json = httpGet(params);
        }
        return JsonTool.readValue(json, ServiceResult.class).getUserInfoList();
    }
    
}
