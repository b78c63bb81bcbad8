/*
 * Background thread that keeps regenerating content for each registered path name by calling
 * navigateUtil.updateNavigateVM. It then sleeps for freshTime milliseconds, 60 seconds by default,
 * and rereads the interval from configuration. setNavigateUtil must be called before start, or run
 * throws at once. Path names are added with addAppMission and never removed by this class. The
 * loop stops when the thread is interrupted.
 */
package com.eltevel.cms.util;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class NavigateThread extends Thread {

	/**
	 * Used as a concurrent set (key and value are the same path), so repeated adds keep one entry.
	 * Other threads can add while run iterates without a ConcurrentModificationException.
	 */
	private Map<String, String> pathNameMission = new ConcurrentHashMap<String, String>();

	// 更新时间
	private long freshTime = 60000;
	private NavigateUtil navigateUtil;

	@Override
	public void run() {

		if (this.navigateUtil == null){
			throw new RuntimeException("work center havn't set yet!");
		}
		while (!isInterrupted()) {
			try {
				// 保证不抛出异常
				if (this.pathNameMission.size() > 0) {
					for (Iterator<String> it = pathNameMission.keySet()
							.iterator(); it.hasNext();) {
						String pathName = it.next();
						NavigateUtil.log("navigateThread updateNavigateVM "
								+ pathName);
						// 单个区域失败不影响其余区域的更新
						try {
							navigateUtil.updateNavigateVM(pathName);
						} catch (Exception exp) {
							NavigateUtil.logError(
									"error in navigateThread when update " + pathName, exp);
						}
					}
				}
			} catch (Exception exp) {
				NavigateUtil.logError(
						"error in navigateThread when run mission", exp);
			}

			try {
				// Thread.sleep clears the interrupt flag when it throws, so the break is needed;
				// without it the isInterrupted check would see false and the loop would continue.
				Thread.sleep(this.freshTime);
			} catch (InterruptedException e) {
				NavigateUtil.logError("navigateThread interrupted,break while",e);
				break;
			}

			// The interval is re-read from configuration after each sleep, so a change applies
			// from the next cycle; a value that cannot be read keeps the current interval.
			long temp = this.freshTime;
			try {
				temp = navigateUtil.reloadFreshTimeFromConf();
			} catch (Exception exp) {
				NavigateUtil.logError("error in navigateThread when reload refreshTime", exp);
			}
			if (temp != this.freshTime) {
				// The new interval is logged in seconds, e.g. 30000 as "30s".
				NavigateUtil.log("change refreshTime to :" + temp / 1000 + "s");
				this.freshTime = temp;
			}

		}

	}

	public void addAppMission(String pathName) {

		NavigateUtil.log("add mission:" + pathName);
		this.pathNameMission.put(pathName, pathName);
	}

	public long getFreshTime() {
		return freshTime;
	}

	/**
	 * A value set here while running lasts only until the next successful reload, which replaces
	 * it with the configured interval.
	 */
	public void setFreshTime(long freshTime) {
		this.freshTime = freshTime;
	}

	public NavigateUtil getNavigateUtil() {
		return navigateUtil;
	}

	/**
	 * Must be called before start; run checks it only once, on entry.
	 */
	public void setNavigateUtil(NavigateUtil navigateUtil) {
		this.navigateUtil = navigateUtil;
	}

	
}
