package com.eltevel.cms.client.task;

import org.apache.log4j.Logger;
import org.springframework.stereotype.Service;

/**
 * 客户端任务服务
 */
@Service
public class ClientTaskService {
    /**
     * Logs under the "message.task" category rather than the class name. Log configuration must
     * target that name.
     */
    private static final Logger log = Logger.getLogger("message.task");

}
