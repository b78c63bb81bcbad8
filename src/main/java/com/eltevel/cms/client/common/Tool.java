/*
 * Supplies cache expiry values as Date objects holding a duration in milliseconds, shortened when
 * FileTool.isWin() or either test-host check is true. It also provides host-name checks and date
 * strings offset from the current business day. The host checks compare WebTool.getHostName() with
 * fixed names. Dates come from DateTimeUtils as strings, and every day offset is taken from
 * getToday, so they all share its 2 a.m. cutoff.
 */
package com.eltevel.cms.client.common;

import com.eltevel.utils.file.FileTool;
import com.eltevel.utils.lang.DateTimeUtils;
import com.eltevel.utils.web.WebTool;

import java.util.Calendar;
import java.util.Date;

public class Tool {
	
	/**
	 * Each constant is a Date whose millisecond value is the duration itself, for example
	 * 1000*60*60*24*7 = 604800000 ms for the 7-day one. The largest, 20 days, is 1728000000 ms and
	 * still fits in an int.
	 */
	private static final Date 缓存10秒钟 = new Date(10000);
	private static final Date 缓存1分钟 = new Date(60000);
	private static final Date 缓存10分钟 = new Date(1000 * 60 * 10);
	private static final Date 缓存1小时 = new Date(1000 * 60 * 60 * 1);
	private static final Date 缓存2小时 = new Date(1000 * 60 * 60 * 2);
	private static final Date 缓存24小时 = new Date(1000 * 60 * 60 * 24);
	private static final Date 缓存7天 = new Date(1000 * 60 * 60 * 24 * 7);
	private static final Date 缓存10天 = new Date(1000 * 60 * 60 * 24 * 10);
	private static final Date 缓存持久 = new Date(1000 * 60 * 60 * 24 * 20);
	
	
	public static void main(String[] args){
	    System.out.println(getTheDayBeforeParam(-7));
	}
	
	/**
	 * On a matching host, the day and hour tiers fall back to one minute, while the one-minute and
	 * ten-minute tiers fall back to ten seconds.
	 */
	public static Date 缓存7天(){
		if(FileTool.isWin() || isTest() || isWwwTest()){
			return 缓存1分钟;
		}
		return 缓存7天;
	}
	
	public static Date 缓存10天(){
		if(FileTool.isWin() || isTest() || isWwwTest()){
			return 缓存1分钟 ;
		}
		return 缓存10天;
	}
	
	public static Date 缓存持久(){
		if(FileTool.isWin() || isTest() || isWwwTest()){
			return 缓存1分钟 ;
		}
		return 缓存持久;
	}
	
	public static Date 缓存24小时(){
		if(FileTool.isWin() || isTest() || isWwwTest()){
			return 缓存1分钟 ;
		}
		return 缓存24小时;
	}
	
	public static Date 缓存1小时(){
		if(FileTool.isWin() || isTest() || isWwwTest()){
			return 缓存1分钟;
		}
		return 缓存1小时;
	}
	
	public static Date 缓存2小时(){
		if(FileTool.isWin() || isTest() || isWwwTest()){
			return 缓存1分钟;
		}
		return 缓存2小时;
	}
	
	public static Date 缓存1分钟(){
		if(FileTool.isWin() || isTest() || isWwwTest()){
			return 缓存10秒钟;
		}
		return 缓存1分钟;
	}
	
	public static Date 缓存10分钟(){
		if(FileTool.isWin() || isTest() || isWwwTest()){
			return 缓存10秒钟;
		}
		return 缓存10分钟;
	}


	public static boolean isTest(){
		return "installed-host-eth0".equals(WebTool.getHostName());
	}
	public static boolean isWwwTest(){
		return "online-test2".equals(WebTool.getHostName());
	}
	
	public static boolean isWww(){
		return isWww1() || isWww2();
	}
	public static boolean isWww1(){
		return "albumtop-app1".equals(WebTool.getHostName());
	}
	public static boolean isWww2(){
		return "albumtop-app2".equals(WebTool.getHostName());
	}
	
	/**
	 * Returns the key unchanged on every host.
	 */
	public static String addTestPrefix(String key){
		return key;
	}
	
	public static String getTheDayBeforeParam(int param){
		return DateTimeUtils.addDate(getToday(), param);
	}

	public static String getTheDayBeforeYesterday(){
		return DateTimeUtils.addDate(getToday(), -2);
	}

	
	public static String getYesterday() {
		return DateTimeUtils.addDate(getToday(), -1);

	}
	
	// 凌晨2点前仍算作前一天
	public static String getToday() {
		// At 01:30 getToday gives the previous calendar day, so getYesterday then names the day
		// two calendar days back. From 02:00 on, getToday gives the current date.
		Calendar cal =Calendar.getInstance();
        String date = DateTimeUtils.now2StrDate();
        if(cal.get(Calendar.HOUR_OF_DAY)<2){
        	return DateTimeUtils.addDate(date, -1);
        }else{
        	return date;
        }
	}
	
	
}
