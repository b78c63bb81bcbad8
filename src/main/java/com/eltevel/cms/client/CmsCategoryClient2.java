/*
 * Reads CMS category data through two cache layers and builds the JSON option structures used for
 * verification. Each getter ending in WithLocalCache lazily creates a DaemonCache whose callback
 * parses ids back out of a string key and calls the matching plain getter. The plain getters read
 * a JSON string from memcached and, on a miss, call httpGet with request parameters, then map the
 * reply to CategoryResult. getVerifyOptionsJsonArrayByChannelId builds a per-channel JSONObject
 * from top-level categories and their children and stores it in memcached, and
 * getVerifyCategoryListByChannelIdAndParentId reads categories back out of that object. The clear
 * methods only delete memcached entries and leave the DaemonCache contents as they are.
 */
package com.eltevel.cms.client;

import com.eltevel.cms.client.category.CategoryMemcachedPrefix2;
import com.eltevel.cms.client.category.CategoryResult;
import com.eltevel.cms.client.common.CmsBaseClient;
import com.eltevel.cms.client.common.Tool;
import com.eltevel.cms.client.model.Category;
import com.eltevel.cms.util.DigitFormat;
import com.eltevel.utils.cache.DaemonCache;
import com.eltevel.utils.cache.DaemonCacheDataCallBack;
import com.eltevel.utils.client.MemcachedClientAdapter;
import com.eltevel.utils.json.JsonTool;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

public class CmsCategoryClient2 extends CmsBaseClient {
    private static final Logger logger = Logger.getLogger(CmsCategoryClient2.class);

    /**
     * Taken once from the base client when the object is built, and shared by every memcached
     * read, write and delete in this class.
     */
    private MemcachedClientAdapter memCachedClient = getMemCachedClient();

    /**
     * Each of these three caches is created on the first call to its WithLocalCache getter and
     * keyed by the string built there, so the key format and the callback's parsing must stay in
     * step.
     */
    private DaemonCache<String, Category> categoryByIdWithLocalCache;
    private DaemonCache<String, List<Category>> categoryListByChannelIdAndNavigateFlagWithLocalCache;
    private DaemonCache<String, JSONObject> verifyOptionsJsonArrayByChannelIdWithLocalCache;

    public CmsCategoryClient2(String confURL) {
        super(confURL, "category2/service.do", "category");
    }


    public Category getCategoryByIdWithLocalCache(final int id) {
        // Example: id 42 gives "category_42", which the callback splits into ["category","42"] to
        // recover 42.
        String key = "category_" + String.valueOf(id);
        // The cache and its callback are built on the first call only; later calls reuse the same
        // instance.
        if (categoryByIdWithLocalCache == null) {
            categoryByIdWithLocalCache = new DaemonCache<String, Category>(3600L, 60L, 30L,
                    new DaemonCacheDataCallBack<String, Category>() {
                        @Override
                        public Category getDataByKey(String key) {
                            String[] strs = StringUtils.split(key, "_");
                            if (strs == null || strs.length < 1) {
                                return null;
                            }
                            int categoryId = DigitFormat.parseInt(strs[1]);
                            logger.info("getCategoryByIdWithLocalCache categoryId is " + categoryId);
                            // Loads through getCategoryById, so a local miss falls back to
                            // memcached and then to HTTP.
                            return getCategoryById(categoryId);
                        }
                    });
            // Caps this cache's local size at 2000, compared with 200 for the list and
            // verify-options caches.
            categoryByIdWithLocalCache.setLocalCacheSize(2000L);
        }
        return (Category) categoryByIdWithLocalCache.get(key);
    }

    /**
     * Looks in memcached under the CategoryMemcachedPrefix2.categoryById key; on a miss it
     * requests the category by id over HTTP but does not store the reply in memcached. Either way
     * the JSON string is mapped to CategoryResult and its single category is returned.
     */
    public Category getCategoryById(int id) {
        String json = (String) memCachedClient.get(CategoryMemcachedPrefix2.categoryById(id));
        if (null == json) {
            logger.info("getCategoryById cache not hit key is " + CategoryMemcachedPrefix2.categoryById(id));
            HashMap<String, Object> params = new HashMap<String, Object>();
            params.put("id", id);
            json = httpGet(params);
        }
        CategoryResult result = JsonTool.readValue(json, CategoryResult.class);
        return result.getCategory();
    }

    /**
     * Deletes only the memcached entry; a copy already held in categoryByIdWithLocalCache is not
     * removed by this call.
     */
    public void clearCategoryById(int id) {
        String key = CategoryMemcachedPrefix2.categoryById(id);
        memCachedClient.delete(key);
    }

    public List<Category> getCategoryListByChannelIdAndNavigateFlagWithLocalCache(final int channelId, final int navigateFlag) {
        // Example: channel 7 with navigateFlag 1 gives "categoryList_7_1", which the callback
        // splits into channelId 7 and navigateFlag 1.
        String key = "categoryList_" + String.valueOf(channelId) + "_" + String.valueOf(navigateFlag);
        if (categoryListByChannelIdAndNavigateFlagWithLocalCache == null) {
            categoryListByChannelIdAndNavigateFlagWithLocalCache = new DaemonCache<String, List<Category>>(3600L, 60L, 30L,
                    new DaemonCacheDataCallBack<String, List<Category>>() {
                        @Override
                        public List<Category> getDataByKey(String key) {
                            String[] strs = StringUtils.split(key, "_");
                            if (strs == null || strs.length < 2) {
                                return null;
                            }
                            int channelId = DigitFormat.parseInt(strs[1]);
                            int navigateFlag = DigitFormat.parseInt(strs[2]);
                            logger.info("getCategoryListByChannelIdAndNavigateFlagWithLocalCache channelId is " + channelId + " navigateFlag is " + navigateFlag);
                            return getCategoryListByChannelIdAndNavigateFlag(channelId, navigateFlag);
                        }
                    });
            categoryListByChannelIdAndNavigateFlagWithLocalCache.setLocalCacheSize(200L);
        }
        return (List<Category>) categoryListByChannelIdAndNavigateFlagWithLocalCache.get(key);
    }

    /**
     * Same memcached-then-HTTP path as getCategoryById, sending navigateFlag and channelId and
     * returning the list part of CategoryResult, again without writing back to memcached.
     */
    public List<Category> getCategoryListByChannelIdAndNavigateFlag(int channelId, int navigateFlag) {
        String json = (String) memCachedClient.get(CategoryMemcachedPrefix2.categoryListByChannelIdAndNavigateFlag(channelId, navigateFlag));
        if (null == json) {
            logger.info("getCategoryListByChannelIdAndNavigateFlag cache not hit");
            HashMap<String, Object> params = new HashMap<String, Object>();
            params.put("navigateFlag", navigateFlag);
            params.put("channelId", channelId);
            json = httpGet(params);
        }
        CategoryResult result = JsonTool.readValue(json, CategoryResult.class);
        return result.getCategoryList();
    }

    public void clearCategoryListByChannelIdAndNavigateFlag(int channelId, int navigateFlag) {
        memCachedClient.delete(CategoryMemcachedPrefix2.categoryListByChannelIdAndNavigateFlag(channelId, navigateFlag));
    }

    /**
     * 初审信息
     */
    public JSONObject getVerifyOptionsJsonArrayByChannelIdWithLocalCache(final int channelId) {
        // Example: channel 7 gives "verifyOptionsJsonArray_7", whose second part the callback
        // parses back to 7.
        String key = "verifyOptionsJsonArray_" + String.valueOf(channelId);
        if (verifyOptionsJsonArrayByChannelIdWithLocalCache == null) {
            verifyOptionsJsonArrayByChannelIdWithLocalCache = new DaemonCache<String, JSONObject>(3600L, 60L, 30L,
                    new DaemonCacheDataCallBack<String, JSONObject>() {
                        @Override
                        public JSONObject getDataByKey(String key) {
                            String[] strs = StringUtils.split(key, "_");
                            if (strs == null || strs.length < 1) {
                                return null;
                            }
                            int channelId = DigitFormat.parseInt(strs[1]);
                            logger.info("getVerifyOptionsJsonArrayByChannelIdWithLocalCache channelId is " + channelId);
                            return getVerifyOptionsJsonArrayByChannelId(channelId);
                        }
                    });
            verifyOptionsJsonArrayByChannelIdWithLocalCache.setLocalCacheSize(200L);
        }
        return (JSONObject) verifyOptionsJsonArrayByChannelIdWithLocalCache.get(key);
    }

    /**
     * Unlike the other getters, memcached here holds the JSONObject itself; a miss rebuilds it
     * from HTTP queries and writes it back with the Tool.缓存持久() expiry, so later calls are served
     * from memcached until clearVerifyOptionsJsonArrayByChannelId deletes it.
     */
    public JSONObject getVerifyOptionsJsonArrayByChannelId(int channelId) {
        String key = CategoryMemcachedPrefix2.verifyOptionsJsonArrayByChannelId(channelId);
        JSONObject verifyOptionsJo = (JSONObject) memCachedClient.get(key);
        if (null == verifyOptionsJo) {
            logger.info("getVerifyOptionsJsonArrayByChannelId cache not hit");
            verifyOptionsJo = new JSONObject();
            // Top-level categories are those under parentId 0, and each one adds a set of keys
            // suffixed with its index position.
            List<Category> cList = getCategoryListByChannelIdAndParentId(channelId, 0);
            //一级分类数量
            verifyOptionsJo.put("categorySize", cList.size());
            // Readers walk this list to find the suffixed keys; two categories sharing a position
            // overwrite each other's keys while the position is listed twice.
            List<Integer> indexPositionList = new ArrayList<Integer>();
            JSONObject jo = new JSONObject();
            for (Category c : cList) {
                int ii = c.getIndexPosition();
                indexPositionList.add(ii);
                List<Category> csList = new ArrayList<Category>();
                //① 判断 relateId是否为0 如果为0 则去channelId和 parentId 找到categoryList
                //② 判断 relateId是否为0 如果不为0 则用 relateId 找到 下面categoryList
                if (c.getRelateId() != 0) {
                    csList = getCategoryListByRelatedId(c.getRelateId());
                } else {
                    csList = getCategoryListByChannelIdAndParentId(channelId, c.getId());
                }

                // Example: category 12 at index position 3 with children 20 and 21 yields
                // categoryId3=12, categoryName3, category3=[[20,name,status],[21,name,status]],
                // categoryStatus3 and categoryMulti3.
                jo.put("categoryId" + ii, c.getId());
                jo.put("categoryName" + ii, c.getName());
                JSONArray locationJa = new JSONArray();
                for (Category cs : csList) {
                    locationJa.add(getJsJsonArr(cs.getId(), cs.getName(), cs.getStatus()));
                }
                jo.put("category" + ii, locationJa);
                jo.put("categoryStatus" + ii, c.getStatus());
                jo.put("categoryMulti" + ii, c.getSelectType() == 0);
            }
            jo.put("indexPositionList", indexPositionList);

            verifyOptionsJo.putAll(jo);
            //放入缓存
            memCachedClient.set(key, verifyOptionsJo, Tool.缓存持久());
        }
        return verifyOptionsJo;
    }

    public void clearVerifyOptionsJsonArrayByChannelId(int channelId) {
        String key = CategoryMemcachedPrefix2.verifyOptionsJsonArrayByChannelId(channelId);
        memCachedClient.delete(key);
    }

    /**
     * With parentId 0 it returns the top-level categories in indexPositionList order; otherwise it
     * looks up the parent, takes its index position and returns the categories listed in that
     * position's child triples. Each category is loaded through getCategoryById rather than the
     * local caches, and a parent that is not found gives an empty list.
     */
    public List<Category> getVerifyCategoryListByChannelIdAndParentId(int channelId, int parentId) {
        JSONObject jo = getVerifyOptionsJsonArrayByChannelId(channelId);
        List<Category> list = new ArrayList<Category>();
        if (parentId == 0) {
            List<Integer> indexPositionList = (List<Integer>) jo.get("indexPositionList");
            for (Integer p : indexPositionList) {
                int cid = DigitFormat.parseInt(jo.get("categoryId" + p));
                Category pc = getCategoryById(cid);
                list.add(pc);
            }
        } else {
            Category pc = getCategoryById(parentId);
            if (pc != null) {
                JSONArray ja = (JSONArray) jo.get("category" + pc.getIndexPosition());
                for (Object o : ja) {
                    JSONArray sja = (JSONArray) o;
                    // Entries with fewer than two elements are skipped; element 0 holds the child
                    // id written by getJsJsonArr.
                    if (sja.size() < 2) {
                        continue;
                    }
                    int cid = DigitFormat.parseInt(sja.get(0));
                    Category c = getCategoryById(cid);
                    list.add(c);
                }
            }
        }
        return list;
    }

    /**
     * Goes straight to HTTP with channelId and parentId and never touches memcached; it is called
     * only while the verify options are being built.
     */
    private List<Category> getCategoryListByChannelIdAndParentId(int channelId, int parentId) {
        logger.info("getCategoryListByChannelIdAndParentId cache not hit channelId is " + channelId + " parentId is " + parentId);
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("channelId", channelId);
        params.put("parentId", parentId);
        String json = httpGet(params);
        CategoryResult result = JsonTool.readValue(json, CategoryResult.class);
        return result.getCategoryList();
    }

    /**
     * Also HTTP only; it returns the categories linked to relatedId and serves top-level
     * categories whose relateId is not 0.
     */
    private List<Category> getCategoryListByRelatedId(int relatedId) {
        logger.info("getCategoryListByRelatedId cache not hit");
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("relatedId", relatedId);
        String json = httpGet(params);
        CategoryResult result = JsonTool.readValue(json, CategoryResult.class);
        return result.getCategoryList();
    }

    /**
     * Memcached-then-HTTP lookup of this channel's category tied to relatedId, with no write-back;
     * categoryInfo2JsJsonObject uses it for parents that belong to no channel.
     */
    private Category getCategoryByChannelIdAndRelatedId(int channelId, int relatedId) {
        String json = (String) memCachedClient.get(CategoryMemcachedPrefix2.categoryByChannelIdAndRelatedId(channelId, relatedId));
        if (null == json) {
            logger.info("getCategoryByChannelIdAndRelatedId cache not hit");
            HashMap<String, Object> params = new HashMap<String, Object>();
            params.put("channelId", channelId);
            params.put("relatedId", relatedId);
            json = httpGet(params);
        }
        CategoryResult result = JsonTool.readValue(json, CategoryResult.class);
        return result.getCategory();
    }


    /**
     * Turns a JSON array of category ids into an object that groups the ids by their parent's
     * index position under "category<position>" keys. Example: "[20,21]" whose parent sits at
     * position 3 gives category3=[20,21], and [0] for each other key from 1 to 15. Blank input
     * yields only those placeholders, and ids whose category is not found are dropped.
     */
    public JSONObject categoryInfo2JsJsonObject(int channelId, String categoryInfo) {
        JSONObject vjo = new JSONObject();
        if (StringUtils.isNotBlank(categoryInfo)) {
            JSONArray ja = (JSONArray) JSONValue.parse(categoryInfo);
            JSONObject jo = new JSONObject();
            for (Object obj : ja) {
                int categoryId = DigitFormat.parseInt(obj);
                Category category = getCategoryById(categoryId);
                if (category == null) {
                    continue;
                }
                int indexPosition = 0;
                Category pcategory = getCategoryById(category.getParentId());
                // A parent with channelId 0 belongs to no channel. Its position comes from this
                // channel's category related to that parent. If none is found, or the category has
                // no parent, the id goes under "category0".
                if (pcategory != null && pcategory.getChannelId() == 0) {
                    //判断是否是根类
                    Category rc = getCategoryByChannelIdAndRelatedId(channelId, category.getParentId());
                    if (rc != null) {
                        indexPosition = rc.getIndexPosition();
                    }
                } else if (pcategory != null) {
                    indexPosition = pcategory.getIndexPosition();
                }
                // Appends to the array already built for that position, so ids sharing a position
                // keep their input order.
                JSONArray jaSub = (JSONArray) jo.get("category" + indexPosition);
                if (jaSub == null) {
                    jaSub = new JSONArray();
                }
                jaSub.add(categoryId);
                jo.put("category" + indexPosition, jaSub);
            }
            vjo.putAll(jo);
        }

        // Positions 1 to 15 get a [0] placeholder when absent and keep existing arrays; category0
        // appears only if some id was filed there.
        for (int i = 1; i < 16; i++) {
            JSONArray ja = new JSONArray();
            ja.add(0);
            if (vjo.get("category" + i) == null) {
                vjo.put("category" + i, ja);
            }
        }

        return vjo;
    }

    /**
     * Builds the [id, name, status] triple stored for each child in the verify options; readers
     * take the id from index 0.
     */
    private static JSONArray getJsJsonArr(Object a, Object b, Object c) {
        JSONArray ja = new JSONArray();
        ja.add(a);
        ja.add(b);
        ja.add(c);
        return ja;
    }
}
