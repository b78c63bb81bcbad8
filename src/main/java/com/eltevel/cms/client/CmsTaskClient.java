/*
 * Keeps a small named task queue in memcached and runs the queued tasks, one per call, through an
 * ICmsTaskService. The queue is stored as a JSON array string of task objects under a prefix plus
 * taskName. A marker key made of another prefix, taskName and taskKey blocks adding a task again
 * while it is set. addCmsTask appends a task unless the queue already holds 20 or a marker exists,
 * and executeTask takes one task, runs it, then re-reads the queue and removes that task so that
 * tasks added in the meantime are kept. Set taskName and cmsTaskService before calling either
 * method, because taskName is part of both keys.
 */
package com.eltevel.cms.client;

import com.eltevel.cms.client.center.CenterMemcachedPrefix;
import com.eltevel.cms.client.common.CmsBaseClient;
import com.eltevel.cms.client.common.Tool;
import com.eltevel.cms.client.task.ICmsTaskService;
import com.eltevel.cms.util.DigitFormat;

import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

public class CmsTaskClient extends CmsBaseClient {
    private static final Logger logger = Logger.getLogger(CmsTaskClient.class);
    public static String WWW_FILE_METHOD_PARAMS = "params";
    public static String WWW_FILE_METHOD_CONTENT = "content";
    public static String WWW_FILE_CONTENT_DATA = "data";
    public static String WWW_FILE_CONTENT_FILE_NAME = "fileName";
    public static String WWW_FILE_CONTENT_CHARSET = "charset";

    private ICmsTaskService cmsTaskService;
    private String taskName;
    /**
     * Set to false while a task runs on this instance, so an executeTask call arriving then
     * returns at once; a finally block sets it back.
     */
    private boolean canTask = true;


    public CmsTaskClient(String confURL) {
        super(confURL);
    }


    /**
     * Queues a task with no extra parameters, so the stored object holds only dateTime and
     * taskKey.
     */
    public void addCmsTask(String taskKey) {
        addCmsTask(taskKey, null);
    }

    /**
     * A map passed in is changed: dateTime and taskKey are written into it and replace any values
     * already under those names.
     */
    public void addCmsTask(String taskKey, Map<String, Object> params) {
        //将任务放入缓存
        //所有的任务合并
        String cmsTaskMemKey = CenterMemcachedPrefix.cmsTaskService() + taskName;
        String taskStr = (String) getMemCachedClient().get(cmsTaskMemKey);
        JSONArray ja = StringUtils.isNotBlank(taskStr) ? (JSONArray) JSONValue.parse(taskStr) : null;
        // size() > 19 means a queue that already holds 20 tasks takes no more, and the new task is
        // dropped without notice.
        if (ja != null && ja.size() > 19) {
            return;//不能添加到缓存了
        }
        String cmsTaskParamMemKey = CenterMemcachedPrefix.cmsTaskParamKey() + taskName + taskKey;
        // A marker for this taskKey, set when it was last added or taken for execution, turns the
        // call into a no-op.
        Object taskKeyValue = getMemCachedClient().get(cmsTaskParamMemKey);
        if (taskKeyValue != null) {
            logger.info("addCmsTask taskKey " + taskKey + " taskKeyValue is " + taskKeyValue + " exist");
            return;
        }
        if (ja == null) {
            ja = new JSONArray();
        }

        if (params == null) {
            params = new HashMap<String, Object>();
        }
        params.put("dateTime", new Date().getTime());
        params.put("taskKey", taskKey);
        JSONObject taskJo = map2JsonObject(params);
        ja.add(taskJo);
        //将数据放入到缓存
        getMemCachedClient().set(cmsTaskMemKey, ja.toString(), Tool.缓存持久());
        logger.info("addCmsTask taskKey " + taskKey + " taskKeyValue is " + ja.toString() + " sucess");
        //设置1分钟缓存
        getMemCachedClient().set(cmsTaskParamMemKey, "1", Tool.缓存1分钟());
    }

    /**
     * Any Throwable, from memcached, parsing or the task itself, is logged and not rethrown. If
     * the task fails, the removal step is never reached, so the task stays queued for a later call
     * and its marker stays until it expires.
     */
    public void executeTask() throws Exception {
        try {
            //每次取1个任务
            //所有的任务合并
            String cmsTaskMemKey = CenterMemcachedPrefix.cmsTaskService() + taskName;
            String taskStr = (String) getMemCachedClient().get(cmsTaskMemKey);
            if (StringUtils.isBlank(taskStr)) {
                return;
            }

            JSONArray taskJa = (JSONArray) JSONValue.parse(taskStr);
            if (taskJa == null || taskJa.size() < 1) {
                return;
            }
            if (!canTask) {
                return;
            }
            //任务排序
            Collections.sort(taskJa, new Comparator() {
                public int compare(Object o1, Object o2) {
                    JSONObject task1 = (JSONObject) o1;
                    JSONObject task2 = (JSONObject) o2;
                    if (DigitFormat.parseLong(task1.get("dateTime")) > DigitFormat.parseLong(task2.get("dateTime"))) {
                        return 1;
                    }
                    return 0;
                }
            });
            // Only the first task after sorting runs in this call; the rest wait for later calls.
            JSONObject taskJo = (JSONObject) taskJa.get(0);
            Map<String, Object> params = jsonObject2Map(taskJo);
            if (params == null) {
                return;
            }
            String taskKey = (String) taskJo.get("taskKey");
            String cmsTaskParamMemKey = CenterMemcachedPrefix.cmsTaskParamKey() + taskName + taskKey;
            //设置1分钟缓存
            getMemCachedClient().set(cmsTaskParamMemKey, "1", Tool.缓存1分钟());
            //防止重复多次提交
            canTask = false;
            //执行
            try {
                // The params passed on include the dateTime and taskKey entries added when the
                // task was queued.
                cmsTaskService.executeTask(taskKey, params);
            } finally {
                canTask = true;
            }
            //将任务从最新的缓存中移除后放入,执行期间新加的任务保留
            taskStr = (String) getMemCachedClient().get(cmsTaskMemKey);
            taskJa = StringUtils.isNotBlank(taskStr) ? (JSONArray) JSONValue.parse(taskStr) : new JSONArray();
            // remove matches by JSONObject equality, meaning equal key/value content, so the entry
            // is found in the newly parsed array even though it is a different object.
            taskJa.remove(taskJo);
            getMemCachedClient().set(cmsTaskMemKey, taskJa.toString(), Tool.缓存持久());
            //删除多次提交的数据
            getMemCachedClient().delete(cmsTaskParamMemKey);
            logger.info("cms task listen " + taskName + " and task num is " + taskJa.size() + " and params is " + params);
        } catch (Throwable e) {
            logger.error("cms task listen " + taskName + " error", e);
        }
    }

    /**
     * Keys are turned into strings with String.valueOf; a null object gives an empty map, never
     * null.
     */
    public Map<String, Object> jsonObject2Map(JSONObject jo) {
        Map<String, Object> map = new HashMap<String, Object>();
        if (jo == null) {
            return map;
        }
        for (Object k : jo.keySet()) {
            map.put(String.valueOf(k), jo.get(k));
        }
        return map;
    }

    /**
     * Copies each entry into a new JSONObject; a null map gives an empty object.
     */
    public JSONObject map2JsonObject(Map<String, Object> map) {
        JSONObject jo = new JSONObject();
        if (map == null) {
            return jo;
        }
        for (String k : map.keySet()) {
            jo.put(k, map.get(k));
        }
        return jo;
    }


    public ICmsTaskService getCmsTaskService() {
        return cmsTaskService;
    }

    public void setCmsTaskService(ICmsTaskService cmsTaskService) {
        this.cmsTaskService = cmsTaskService;
    }


    public String getTaskName() {
        return taskName;
    }

    public void setTaskName(String taskName) {
        this.taskName = taskName;
    }

    class TaskObject {
        private long dateTime;
        private String taskKey;

        public long getDateTime() {
            return dateTime;
        }

        public void setDateTime(long dateTime) {
            this.dateTime = dateTime;
        }

        public String getTaskKey() {
            return taskKey;
        }

        public void setTaskKey(String taskKey) {
            this.taskKey = taskKey;
        }
    }
}
