/*
 * Executes a task by taking a nested content map from the parameters and writing its data string
 * to the file named there, in the charset named there. Without content the task is only logged and
 * skipped. An IOException from the write is logged and not thrown, so executeTask returns normally
 * either way.
 */
package com.eltevel.cms.client.task;

import com.eltevel.cms.client.CmsTaskClient;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import org.apache.commons.io.FileUtils;
import org.apache.log4j.Logger;
import org.springframework.stereotype.Service;

/**
 * 客户端任务服务
 */
@Service
public class ClientTaskService implements ICmsTaskService {
    private static final Logger log = Logger.getLogger("message.task");

    /**
     * 将content中的data按charset写入fileName文件
     */
    @Override
    public void executeTask(String taskName, Map<String, Object> params) {
        // params must not be null, and the entry must be a Map, or this line throws.
        Map<String, Object> content = (Map<String, Object>) params.get(CmsTaskClient.WWW_FILE_METHOD_CONTENT);
        if (content == null) {
            log.info("task " + taskName + " has no content");
            return;
        }
        String fileName = (String) content.get(CmsTaskClient.WWW_FILE_CONTENT_FILE_NAME);
        try {
            FileUtils.writeStringToFile(new File(fileName), (String) content.get(CmsTaskClient.WWW_FILE_CONTENT_DATA),
                    (String) content.get(CmsTaskClient.WWW_FILE_CONTENT_CHARSET));
            log.info("task " + taskName + " wrote file " + fileName);
        } catch (IOException e) {
            log.error("task " + taskName + " write file " + fileName + " error", e);
        }
    }
}
