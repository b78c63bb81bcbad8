package com.eltevel.cms.client.task;

import java.util.Map;

/**
 * The keys expected in params depend on which taskName is being run.
 */
public interface ICmsTaskService {
    /**
     * 解析任务内容并执行
     * @param taskName 任务名称
     * @param params 任务参数
     */
    void executeTask(String taskName, Map<String, Object> params);
}
