/*
 * Drives periodic polling of the task client with a java.util.Timer. Startup schedules executeTask
 * to run at once and then repeatedly, with intervalNum milliseconds between runs, and shutdown
 * cancels the timer. intervalNum is read only once, at scheduling, so it must be set before
 * startup.
 */
package com.eltevel.cms.client.task;

import com.eltevel.cms.client.CmsTaskClient;

import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.DisposableBean;
import org.springframework.beans.factory.InitializingBean;

/**
 * Spring calls afterPropertiesSet once the properties are injected, which starts the polling, and
 * destroy when the context closes, which stops it.
 */
public class CmsTaskTrigger implements InitializingBean, DisposableBean {
    private static final Logger logger = Logger
            .getLogger(CmsTaskTrigger.class);

    private CmsTaskClient cmsTaskClient;
    /**
     * 间隔时间，默认5秒
     */
    private int intervalNum = 5000;
    private Timer timer;

    @Override
    public void afterPropertiesSet() throws Exception {
        // The non-daemon Timer thread runs until destroy cancels it.
        timer = new Timer();
        timer.schedule(new TimerTask() {
            public void run() {
                try {
                    cmsTaskClient.executeTask();
                } catch (Throwable e) {
                    logger.error("cms task listen error", e);
                }
            }
        }, new Date(), intervalNum);
    }

    @Override
    public void destroy() {
        if (timer != null) {
            timer.cancel();
        }
    }

    public CmsTaskClient getCmsTaskClient() {
        return cmsTaskClient;
    }

    public int getIntervalNum() {
        return intervalNum;
    }

    public void setIntervalNum(int intervalNum) {
        this.intervalNum = intervalNum;
    }

    public void setCmsTaskClient(CmsTaskClient cmsTaskClient) {
        this.cmsTaskClient = cmsTaskClient;
    }

}
