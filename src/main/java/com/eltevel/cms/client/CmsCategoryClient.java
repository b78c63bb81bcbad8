/*
 * Reads category data for channels from a remote category service, with memcached in front of it.
 * Most getters look up a key built by CategoryMemcachedPrefix, call the inherited httpGet with a
 * parameter map only on a miss, parse the JSON into a CategoryResult and return one of its fields.
 * The clear methods delete those same keys, so the next read goes back to the service.
 * Higher-level methods build on getCategoryById and the item lookup: they turn id lists into named
 * or position-grouped JSON, build filter links through joinCategoryUrl, and assemble and cache
 * per-position option sets. The only state shared between calls is the cache adapter set in the
 * constructor.
 */
package com.eltevel.cms.client;

import com.eltevel.cms.client.category.CategoryMemcachedPrefix;
import com.eltevel.cms.client.category.CategoryResult;
import com.eltevel.cms.client.common.CmsBaseClient;
import com.eltevel.cms.client.common.Tool;
import com.eltevel.cms.client.model.Category;
import com.eltevel.cms.client.model.CategoryItem;
import com.eltevel.cms.client.model.CategoryPlaylist;
import com.eltevel.cms.client.model.NavigateCategory;
import com.eltevel.cms.client.model.RecommendTag;
import com.eltevel.cms.util.DigitFormat;
import com.eltevel.utils.client.MemcachedClientAdapter;
import com.eltevel.utils.json.JsonTool;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

public class CmsCategoryClient extends CmsBaseClient {

    private static final Logger logger = Logger.getLogger(CmsCategoryClient.class);
    /**
     * Set once in the constructor and used by every cache read, write and delete in this class.
     * All keys come from CategoryMemcachedPrefix, so each clear method and its matching getter
     * meet on the same key.
     */
    private MemcachedClientAdapter memCachedClient = null;

    public CmsCategoryClient(String confURL) {
        // Hands the service path and the client name to CmsBaseClient. The cache adapter is looked
        // up only here, so all later calls reuse the same adapter.
        super(confURL, "category/service.do", "category");
        memCachedClient = getMemCachedClient();
    }

    /**
     * Deletes only the by-id entry; cached lists that contain this category keep their JSON until
     * their own keys are cleared.
     */
    public void clearCategoryById(int id) {
        String key = CategoryMemcachedPrefix.categoryById(id);
        memCachedClient.delete(key);
    }

    public void clearVerifyOptionsJsonArrayByChannelId(int channelId) {
        String key = CategoryMemcachedPrefix.verifyOptionsJsonArrayByChannelId(channelId);
        memCachedClient.delete(key);
    }

    public void clearCategoryItemByChannelIdAndItemId(int channelId, int itemId) {
        memCachedClient.delete(CategoryMemcachedPrefix.categoryItemByChannelIdAndItemId(channelId, itemId));
    }

    public void clearCategoryPlaylistByChannelIdAndPlaylistId(int channelId, int playlistId) {
        memCachedClient.delete(CategoryMemcachedPrefix.categoryPlaylistByChannelIdAndPlaylistId(channelId, playlistId));
    }

    public void clearCategoryListByChannelIdAndNavigateFlag(int channelId, int navigateFlag) {
        memCachedClient.delete(CategoryMemcachedPrefix.categoryListByChannelIdAndNavigateFlag(channelId, navigateFlag));
    }

    /**
     * The child list is fetched first because its ids decide which by-id entries to delete.
     * getCategoryListByChannelIdAndParentId always calls the service, so the ids are the service's
     * current children rather than a cached list. A null or empty list skips straight to deleting
     * the list key.
     */
    public void clearCategoryListByChannelIdAndParentId(int channelId, int parentId) {
        List<Category> list = getCategoryListByChannelIdAndParentId(channelId, parentId);
        if (CollectionUtils.isNotEmpty(list)) {
            for (Category c : list) {
                clearCategoryById(c.getId());
            }
        }
        memCachedClient.delete(CategoryMemcachedPrefix.categoryListByChannelIdAndParentId(channelId, parentId));
    }

    public void clearRecommendTagListByChannelIdAndType(int channelId, int type) {
        memCachedClient.delete(CategoryMemcachedPrefix.recommendTagListByChannelIdAndType(channelId, type));
    }

    /**
     * Cache-first: a hit is parsed directly, and a miss is fetched with channelId and type. Either
     * way only the recommend-tag list of the parsed CategoryResult is returned, and this method
     * writes nothing back to the cache.
     */
    public List<RecommendTag> getRecommendTagListByChannelIdAndType(int channelId, int type) {
        String json = (String) memCachedClient.get(CategoryMemcachedPrefix.recommendTagListByChannelIdAndType(channelId,
            type));
        if (null == json) {
            logger.info("getRecommendTagListByChannelIdAndType cache not hit");
            HashMap<String, Object> params = new HashMap<String, Object>();
            params.put("channelId", channelId);
            params.put("type", type);
            json = httpGet(params);
        }
        return JsonTool.readValue(json, CategoryResult.class).getRecommendTagList();
    }

    /**
     * Resolves ids one at a time through getCategoryItemByChannelIdAndItemId, so each id can cost
     * a cache read and, on a miss, a service call. Null or empty input gives an empty map. Ids
     * with no item are left out, and a duplicate id just rewrites the same entry.
     */
    public Map<Integer, CategoryItem> getCategoryItemsMapByChannelIdAndItemIds(int channelId,
                                                                               Collection<Integer> itemIds) {
        Map<Integer, CategoryItem> map = new HashMap<Integer, CategoryItem>();
        if (itemIds == null || itemIds.size() < 1)
            return map;
        for (Integer itemId : itemIds) {
            CategoryItem ci = getCategoryItemByChannelIdAndItemId(channelId, itemId);
            if (ci == null)
                continue;
            map.put(itemId, ci);
        }
        return map;
    }

    /**
     * Same per-id loop as the item map, but with playlist lookups; ids whose playlist parses to
     * null are absent from the result.
     */
    public Map<Integer, CategoryPlaylist> getCategoryPlaylistsMapByChannelIdAndPlaylistIds(int channelId,
                                                                                           Collection<Integer> playlistIds) {
        Map<Integer, CategoryPlaylist> map = new HashMap<Integer, CategoryPlaylist>();
        if (playlistIds == null || playlistIds.size() < 1)
            return map;
        for (Integer playlistId : playlistIds) {
            CategoryPlaylist cp = getCategoryPlaylistByChannelIdAndPlaylistId(channelId, playlistId);
            if (cp == null)
                continue;
            map.put(playlistId, cp);
        }
        return map;
    }

    /**
     * Returns null when the category can't be found. Every value passed to joinCategoryUrl is -1,
     * so the position argument changes nothing: for channel 7 the result is the site URL +
     * "/isc7a-1b-1…o-1o99p4h0p1.html", with all fifteen slots at -1.
     */
    public String getCategoryUrl(int cid) {
        Category cc = getCategoryById(cid);
        if (cc == null)
            return null;
        return getCategorySiteUrl() + "/isc" + cc.getChannelId() +
               joinCategoryUrl(cc.getIndexPosition(), -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1) +
               "o99p4h0p1.html";
    }

    /**
     * Enriches the given object in place and returns that same object; null comes back as null.
     * Each id read costs one getCategoryById call, and a field that isn't a List makes the cast
     * throw.
     */
    public JSONObject getSearchCategoryInfo(JSONObject jo) {
        if (jo == null)
            return jo;
        // 节目类型
        List c5ja = (List) jo.get("category5");
        // For these four fields only the first id of each list is used; an id without a category
        // leaves its field out.
        if (c5ja != null && c5ja.size() > 0) {
            Category category = getCategoryById(DigitFormat.parseInt(c5ja.get(0)));
            if (category != null) {
                JSONObject programTypeJo = new JSONObject();
                programTypeJo.put("cid", category.getId());
                programTypeJo.put("cname", category.getName());
                jo.put("programType", programTypeJo);
            }
        }
        // 地区
        List c1ja = (List) jo.get("category1");
        if (c1ja != null && c1ja.size() > 0) {
            Category category = getCategoryById(DigitFormat.parseInt(c1ja.get(0)));
            if (category != null) {
                JSONObject areaJo = new JSONObject();
                areaJo.put("cid", category.getId());
                areaJo.put("cname", category.getName());
                jo.put("area", areaJo);
            }
        }
        // 演员类型
        List c2ja = (List) jo.get("category2");
        if (c2ja != null && c2ja.size() > 0) {
            Category category = getCategoryById(DigitFormat.parseInt(c2ja.get(0)));
            if (category != null) {
                JSONObject actorsType = new JSONObject();
                actorsType.put("cid", category.getId());
                actorsType.put("cname", category.getName());
                jo.put("actorsType", actorsType);
            }
        }
        // 年份
        List c4ja = (List) jo.get("category4");
        // Year is stored as the bare category name, not as a cid/cname object like the three
        // fields above.
        if (c4ja != null && c4ja.size() > 0) {
            Category category = getCategoryById(DigitFormat.parseInt(c4ja.get(0)));
            if (category != null)
                jo.put("year", category.getName());
        }
        // 分类
        JSONArray hcinfo = new JSONArray();
        if (jo.get("category8") != null) {
            List c8ja = (List) jo.get("category8");
            if (c8ja != null && c8ja.size() > 0) {
                for (Object obj : c8ja) {
                    Category category = getCategoryById(DigitFormat.parseInt(obj));
                    if (category == null)
                        continue;
                    JSONObject categoryJo = new JSONObject();
                    categoryJo.put("cid", category.getId());
                    categoryJo.put("cname", category.getName());
                    hcinfo.add(categoryJo);
                }
            }
        }
        if (jo.get("category7") != null) {
            List c7ja = (List) jo.get("category7");
            if (c7ja != null && c7ja.size() > 0) {
                for (Object obj : c7ja) {
                    Category category = getCategoryById(DigitFormat.parseInt(obj));
                    if (category == null)
                        continue;
                    JSONObject categoryJo = new JSONObject();
                    categoryJo.put("cid", category.getId());
                    categoryJo.put("cname", category.getName());
                    hcinfo.add(categoryJo);
                }
            }
        }
        if (jo.get("category6") != null) {
            List c6a = (List) jo.get("category6");
            if (c6a != null && c6a.size() > 0) {
                for (Object obj : c6a) {
                    Category category = getCategoryById(DigitFormat.parseInt(obj));
                    if (category == null)
                        continue;
                    JSONObject categoryJo = new JSONObject();
                    categoryJo.put("cid", category.getId());
                    categoryJo.put("cname", category.getName());
                    hcinfo.add(categoryJo);
                }
            }
        }
        jo.put("hcinfo", hcinfo);
        return jo;
    }

    /**
     * Returns null when the channel has no categories with navigate flag 1, or when the item has
     * no category info. Otherwise the navigate categories form the first level, and the item's own
     * categories found under each of their index positions form the second level.
     */
    public NavigateCategory getNavigateCategoryByItemId(int channelId, int itemId) {
        NavigateCategory nc = new NavigateCategory();
        // first nc;
        List<Category> fncList = getCategoryListByChannelIdAndNavigateFlag(channelId, 1);
        if (fncList == null || fncList.size() < 1)
            return null;
        nc.setFirstCategorys(fncList);
        CategoryItem ci = getCategoryItemByChannelIdAndItemId(channelId, itemId);
        if (ci == null || ci.getCategoryInfo() == null)
            return null;
        JSONObject jo = ci.getCategoryInfo();
        // second nc;
        List<Category> sncList = new ArrayList<Category>();
        for (Category cc : fncList) {
            // Each first-level category gets a link with every slot at -1, so no filter is chosen.
            // getCategorySiteUrl runs once per category and once per child, and each run may cost
            // a cache read or a service call.
            cc.setVisitUrl(getCategorySiteUrl() + "/isc" + channelId +
                           joinCategoryUrl(cc.getIndexPosition(), -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1,
                                           -1, -1, -1) + "o99p4h0p1.html");
            // The item's category info is keyed "category" plus the position, so a navigate
            // category at position 3 reads the item's "category3" list. A position with no list
            // adds no children.
            List jas = (List) jo.get("category" + cc.getIndexPosition());
            if (jas == null)
                continue;
            for (Object ob : jas) {
                int cid = DigitFormat.parseInt(ob);
                // An id of 0 is skipped before any lookup; 0 is also the value
                // categoryInfo2JsJsonObject uses to fill empty positions.
                if (cid == 0)
                    continue;
                Category c = getCategoryById(cid);
                if (c != null) {
                    // The child link puts the child's id into its parent's slot: position 2 with
                    // id 57 gives "a-1b57c-1…o-1".
                    c.setVisitUrl(getCategorySiteUrl() +
                                  "/isc" +
                                  channelId +
                                  joinCategoryUrl(cc.getIndexPosition(), c.getId(), -1, -1, -1, -1, -1, -1, -1, -1, -1,
                                                  -1, -1, -1, -1, -1, -1) + "o99p4h0p1.html");
                    sncList.add(c);
                }
            }
        }
        nc.setSecondCategorys(sncList);
        return nc;
    }

    /**
     * Builds the fifteen-slot filter segment: slot i is letter i of a–o followed by c_i, except
     * that slot p takes v instead. For example, p=2 and v=57 with all other values -1 gives
     * "a-1b57c-1d-1…o-1". A p outside 1–15 leaves every slot at its c value.
     */
    private static String joinCategoryUrl(int p, int v, int c1, int c2, int c3, int c4, int c5, int c6, int c7, int c8,
                                          int c9, int c10, int c11, int c12, int c13, int c14, int c15) {
        StringBuffer sb = new StringBuffer("");
        int[] ca = { c1, c2, c3, c4, c5, c6, c7, c8, c9, c10, c11, c12, c13, c14, c15 };
        char[] ci = { 'a', 'b', 'c', 'd', 'e', 'f', 'g', 'h', 'i', 'j', 'k', 'l', 'm', 'n', 'o' };
        for (int i = 1; i < 16; i++) {
            if (p == i)
                sb.append(ci[i - 1]).append(v);
            else
                sb.append(ci[i - 1]).append(ca[i - 1]);
        }
        return sb.toString();
    }

    /**
     * 由item_id得分类信息
     *
     * @param channelId
     * @param itemId
     */
    public CategoryItem getCategoryItemByChannelIdAndItemId(int channelId, int itemId) {
        String json = (String) memCachedClient.get(CategoryMemcachedPrefix.categoryItemByChannelIdAndItemId(channelId,
            itemId));
        // A cached "NULL" string is a negative-cache marker, so this returns null without calling
        // the service.
        if ("NULL".equals(json)) {
            return null;
        }
        logger.info("json1 is " + json + itemId + " " + itemId);
        if (null == json) {
            logger.info("getCategoryItemByChannelIdAndItemId cache not hit");
            HashMap<String, Object> params = new HashMap<String, Object>();
            params.put("channelId", channelId);
            params.put("itemId", itemId);
            json = httpGet(params);
        }
        logger.info("json2 is " + json);
        CategoryItem ci = JsonTool.readValue(json, CategoryResult.class).getCategoryItem();
        // A result with no item, or with itemId 0, is remembered as "NULL" for the lifetime given
        // by Tool.缓存10天(), so repeated requests for a missing item skip the service. A found item
        // is returned without being written to the cache here.
        if (ci == null || ci.getItemId() == 0) {
            memCachedClient.set(CategoryMemcachedPrefix.categoryItemByChannelIdAndItemId(channelId, itemId), "NULL",
                Tool.缓存10天());
            return null;
        } else {
            return ci;
        }
    }

    /**
     * 由item_id得分类信息（仅从缓存）
     *
     * @param channelId
     * @param itemId
     */
    public CategoryItem getCacheCategoryItemByChannelIdAndItemId(int channelId, int itemId) {
        // Cache-only counterpart: a miss and the "NULL" marker both return null, and no service
        // call is made.
        String json = (String) memCachedClient.get(CategoryMemcachedPrefix.categoryItemByChannelIdAndItemId(channelId,
            itemId));
        if ("NULL".equals(json)) {
            return null;
        }
        if (null == json) {
            return null;
        }

        CategoryItem ci = JsonTool.readValue(json, CategoryResult.class).getCategoryItem();
        // Cached JSON that holds no usable item is overwritten with the "NULL" marker, so the next
        // read returns early.
        if (ci == null || ci.getItemId() == 0) {
            memCachedClient.set(CategoryMemcachedPrefix.categoryItemByChannelIdAndItemId(channelId, itemId), "NULL",
                Tool.缓存10天());
            return null;
        } else {
            return ci;
        }
    }

    /**
     * 由playlist_id得分类信息
     *
     * @param channelId
     * @param playlistId
     */
    public CategoryPlaylist getCategoryPlaylistByChannelIdAndPlaylistId(int channelId, int playlistId) {
        // Unlike the item lookup there is no "NULL" marker here, so a playlist the service doesn't
        // know is requested again on every call.
        String json = (String) memCachedClient.get(CategoryMemcachedPrefix.categoryPlaylistByChannelIdAndPlaylistId(
            channelId, playlistId));
        if (null == json) {
            logger.info("getCategoryPlaylistByChannelIdAndPlaylistId cache not hit");
            HashMap<String, Object> params = new HashMap<String, Object>();
            params.put("channelId", channelId);
            params.put("playlistId", playlistId);
            json = httpGet(params);
        }
        return JsonTool.readValue(json, CategoryResult.class).getCategoryPlaylist();
    }

    /**
     * 由playlist_id得分类信息（仅从缓存）
     *
     * @param channelId
     * @param playlistId
     */
    public CategoryPlaylist getCacheCategoryPlaylistByChannelIdAndPlaylistId(int channelId, int playlistId) {
        String json = (String) memCachedClient.get(CategoryMemcachedPrefix.categoryPlaylistByChannelIdAndPlaylistId(
            channelId, playlistId));
        if (null == json) {
            return null;
        }
        return JsonTool.readValue(json, CategoryResult.class).getCategoryPlaylist();
    }

    /**
     * 获取分类地址
     */
    public String getCategorySiteUrl() {
        // The site URL request carries no parameters. A blank value, whether from cache or
        // service, falls back to the built-in default address.
        String json = (String) memCachedClient.get(CategoryMemcachedPrefix.categorySiteUrl());
        if (null == json) {
            logger.info("getCategorySiteUrl cache not hit");
            HashMap<String, Object> params = new HashMap<String, Object>();
            json = httpGet(params);
        }
        String s = JsonTool.readValue(json, CategoryResult.class).getCategorySiteUrl();
        if (StringUtils.isBlank(s)) {
            return "http://www.eltevel.com/category";
        } else {
            return s;
        }
    }

    /**
     * 根据分类id获取分类
     *
     * @param id
     */
    public Category getCategoryById(int id) {
        // Cache-first by id, and a miss queries the service with that id. There is no negative
        // marker, so an unknown id reaches the service each time.
        String json = (String) memCachedClient.get(CategoryMemcachedPrefix.categoryById(id));
        if (null == json) {
            logger.info("getCategoryById cache not hit");
            HashMap<String, Object> params = new HashMap<String, Object>();
            params.put("id", id);
            json = httpGet(params);
        }
        return JsonTool.readValue(json, CategoryResult.class).getCategory();
    }

    /**
     * 根据频道id，关联id获取分类
     *
     * @param channelId
     * @param relatedId
     */
    public Category getCategoryByChannelIdAndRelatedId(int channelId, int relatedId) {
        // Finds the channel category that points at a given resource category;
        // categoryInfo2JsJsonObject uses it to map a resource parent to a position in this
        // channel.
        String json = (String) memCachedClient.get(CategoryMemcachedPrefix.categoryByChannelIdAndRelatedId(channelId,
            relatedId));
        if (null == json) {
            logger.info("getCategoryByChannelIdAndRelatedId cache not hit");
            HashMap<String, Object> params = new HashMap<String, Object>();
            params.put("channelId", channelId);
            params.put("relatedId", relatedId);
            json = httpGet(params);
        }
        return JsonTool.readValue(json, CategoryResult.class).getCategory();
    }

    /**
     * 根据资源分类Id获取频道关联的分类数据列表
     *
     * @param relatedId
     */
    public List<Category> getCategoryListByRelatedId(int relatedId) {
        // No cache key is read here, so every call is a service request.
        logger.info("getCategoryListByRelatedId cache not hit");
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("relatedId", relatedId);
        String json = httpGet(params);
        return JsonTool.readValue(json, CategoryResult.class).getCategoryList();
    }

    /**
     * 根据导航标示获取分类列表
     */
    public List<Category> getCategoryListByChannelIdAndNavigateFlag(int channelId, int navigateFlag) {
        // getNavigateCategoryByItemId calls this with navigateFlag 1 to get the first-level
        // navigation categories.
        String json =
                (String) memCachedClient.get(CategoryMemcachedPrefix.categoryListByChannelIdAndNavigateFlag(channelId,
                    navigateFlag));
        if (null == json) {
            logger.info("getCategoryListByChannelIdAndNavigateFlag cache not hit");
            HashMap<String, Object> params = new HashMap<String, Object>();
            params.put("navigateFlag", navigateFlag);
            params.put("channelId", channelId);
            json = httpGet(params);
        }
        return JsonTool.readValue(json, CategoryResult.class).getCategoryList();
    }

    /**
     * 根据父id获取分类列表
     *
     * @param channelId
     * @param parentId
     */
    public List<Category> getCategoryListByChannelIdAndParentId(int channelId, int parentId) {
        // Like the related-id list, this goes to the service on every call, and
        // clearCategoryListByChannelIdAndParentId relies on that to see current children.
        logger.info("getCategoryListByChannelIdAndParentId cache not hit");
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("channelId", channelId);
        params.put("parentId", parentId);
        String json = httpGet(params);
        return JsonTool.readValue(json, CategoryResult.class).getCategoryList();
    }

    /**
     * 获取频道各级分类的选项，结果会被缓存
     *
     * @param channelId
     */
    public JSONObject getVerifyOptionsJsonArrayByChannelId(int channelId) {
        // Unlike the string entries elsewhere, this key holds the JSONObject itself. It is stored
        // with Tool.缓存持久() and deleted in this class only by
        // clearVerifyOptionsJsonArrayByChannelId.
        String key = CategoryMemcachedPrefix.verifyOptionsJsonArrayByChannelId(channelId);
        JSONObject verifyOptionsJo = (JSONObject) memCachedClient.get(key);
        if (null == verifyOptionsJo) {
            logger.info("getVerifyOptionsJsonArrayByChannelId cache not hit");
            verifyOptionsJo = new JSONObject();

            // Top-level categories (parent 0) define the positions, and categorySize is their
            // count.
            List<Category> cList = getCategoryListByChannelIdAndParentId(channelId, 0);
            verifyOptionsJo.put("categorySize", cList.size());

            List<Integer> indexPositionList = new ArrayList<Integer>();
            JSONObject jo = new JSONObject();
            for (Category c : cList) {
                int ii = c.getIndexPosition();
                indexPositionList.add(Integer.valueOf(ii));
                List<Category> csList = new ArrayList<Category>();
                // A category with a related id takes its options from the list related to that
                // resource category; otherwise its options are its children.
                if (c.getRelateId() != 0) {
                    csList = getCategoryListByRelatedId(c.getRelateId());
                } else {
                    csList = getCategoryListByChannelIdAndParentId(channelId, c.getId());
                }
                // Keys carry the index position as a suffix, so a category at position 3 yields
                // categoryName3, category3, categoryStatus3 and categoryMulti3. Two categories at
                // the same position overwrite each other's keys, while indexPositionList lists
                // that position twice.
                jo.put("categoryName" + ii, c.getName());
                JSONArray locationJa = new JSONArray();
                for (Category cs : csList) {
                    // Each option is a three-element array [id, name, status] built by
                    // getJsJsonArr.
                    locationJa.add(getJsJsonArr(Integer.valueOf(cs.getId()), cs.getName(), Integer.valueOf(cs
                        .getStatus())));
                }
                jo.put("category" + ii, locationJa);
                jo.put("categoryStatus" + ii, c.getStatus());
                jo.put("categoryMulti" + ii, c.getSelectType() == 0);
            }
            jo.put("indexPositionList", indexPositionList);
            verifyOptionsJo.putAll(jo);

            memCachedClient.set(key, verifyOptionsJo, Tool.缓存持久());
        }
        return verifyOptionsJo;
    }

    public List<CategoryItem> getAreaTopList(int channelId, String areaName, int size) {
        // Known area names are mapped to short codes, which go into both the cache key and the
        // request. Any other name, including null, is passed through unchanged.
        if ("内地".equals(areaName))
            areaName = "nd";
        else if ("港台".equals(areaName))
            areaName = "gt";
        else if ("日韩".equals(areaName))
            areaName = "rh";
        else if ("欧美".equals(areaName))
            areaName = "om";
        else if ("亚非".equals(areaName))
            areaName = "yf";
        else if ("全部".equals(areaName))
            areaName = "all";

        String json = (String) memCachedClient.get(CategoryMemcachedPrefix.areaTopList(channelId, areaName, size));
        if (null == json) {
            logger.info("getAreaTopList cache not hit");
            HashMap<String, Object> params = new HashMap<String, Object>();
            params.put("areaName", areaName);
            params.put("channelId", channelId);
            params.put("size", size);
            json = httpGet(params);
        }
        List<Integer> itemIdList = JsonTool.readValue(json, CategoryResult.class).getItemIdList();
        if (CollectionUtils.isEmpty(itemIdList))
            return new ArrayList<CategoryItem>();
        List<CategoryItem> resultList = new ArrayList<CategoryItem>();
        // Items are resolved in the order the service returned their ids. An id whose lookup
        // returns null still adds a null entry, so the list size equals the id count.
        for (Integer itemId : itemIdList) {
            resultList.add(getCategoryItemByChannelIdAndItemId(channelId, itemId.intValue()));
        }
        return resultList;
    }

    /**
     * 将分类id数组按分类位置分组为JSON对象
     *
     * @param channelId
     * @param categoryInfo
     */
    public JSONObject categoryInfo2JsJsonObject(int channelId, String categoryInfo) {
        // Groups a JSON array string of category ids by the index position each id belongs to,
        // then makes sure keys category1 through category15 exist. For example, "[12]", where 12's
        // parent is a channel category at position 2, gives category2 [12] and [0] for the other
        // fourteen; a blank string gives [0] for all fifteen.
        JSONObject vjo = new JSONObject();
        if (StringUtils.isNotBlank(categoryInfo)) {
            JSONArray ja = (JSONArray) JSONValue.parse(categoryInfo);
            JSONObject jo = new JSONObject();
            for (Object obj : ja) {
                int categoryId = DigitFormat.parseInt(obj);
                // Each id costs two getCategoryById calls, one for itself and one for its parent.
                // Ids that resolve to no category are dropped.
                Category category = getCategoryById(categoryId);// 自身分类的category
                if (category == null)
                    continue;
                int indexPosition = 0;
                Category pcategory = getCategoryById(category.getParentId());// 父级分类的category
                // A parent with channelId 0 is a resource category with no position of its own.
                // The position comes from this channel's category related to that parent; if none
                // exists, or the category has no parent, the id lands under "category0".
                if (pcategory != null && pcategory.getChannelId() == 0)// 如果父级分类是资源分类
                {
                    Category rc = getCategoryByChannelIdAndRelatedId(channelId, category.getParentId());
                    if (rc != null)
                        indexPosition = rc.getIndexPosition();
                } else if (pcategory != null) {
                    indexPosition = pcategory.getIndexPosition();// 自选分类
                }
                // Ids with the same position accumulate in one array in input order. An id whose
                // position stays 0 lands under category0, which the fill loop below never touches.
                JSONArray jaSub = (JSONArray) jo.get("category" + indexPosition);
                if (jaSub == null)
                    jaSub = new JSONArray();
                jaSub.add(Integer.valueOf(categoryId));
                jo.put("category" + indexPosition, jaSub);
            }
            vjo.putAll(jo);
        }
        // A fresh one-element [0] array is made for each key, so no two keys share an array
        // instance; positions already filled keep their ids.
        for (int i = 1; i < 16; i++) {
            JSONArray ja = new JSONArray();
            ja.add(Integer.valueOf(0));
            if (vjo.get("category" + i) == null) {
                vjo.put("category" + i, ja);
            }
        }
        return vjo;
    }

    /**
     * Packs three values into a JSON array in argument order; the verify options use it for [id,
     * name, status] triples.
     */
    private static JSONArray getJsJsonArr(Object a, Object b, Object c) {
        JSONArray ja = new JSONArray();
        ja.add(a);
        ja.add(b);
        ja.add(c);
        return ja;
    }

}
