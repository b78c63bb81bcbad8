/*
 * Checks logins by cookies on servlet requests. writeCookiesForLogin sets a user name cookie plus
 * two MD5 tokens, one over name, current date and client IP and one over name and date only, both
 * salted with a configured secret. isLogin reads the cookies back, recomputes the token chosen by
 * the configured innerCookieFlag and compares it with the cookie value, while clearCookies expires
 * all three. Because the date is hashed in, a token only verifies on the day it was written.
 */
package com.eltevel.cms.util;

import com.eltevel.cms.client.center.CmsCenterConfig;
import com.eltevel.utils.lang.DateUtil;
import com.eltevel.utils.lang.JavaUtil;
import com.eltevel.utils.web.RequestUtil;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Date;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;

public class OperatorUtil {
    private static final Logger logger = Logger.getLogger(OperatorUtil.class);
    public static final String COOKIE_LOGINNAME  = "sc_username";
    /**
     * Secret appended after the user data before hashing; it is read once when the class loads, so
     * later config changes do not reach this class.
     */
    private static String encryptStr  = CmsCenterConfig.getInstance().getString("encryptstr");
    /** 内部cookie标记 */
    private static int innerFlag = DigitFormat.parseInt(CmsCenterConfig.getInstance().getString("innerCookieFlag"));
    public static final String COOKIE_LOGINFLAG = "sc_flag";
    public static final String COOKIE_LOGINFLAG_INNER = "sc_flag_i";
    /** memcached中保存所有操作员 */
    public static final String MEMCACHED_KEY_OPERATOR_USERS = "security.operator.users";
    /** memcached中保存所有操作员权限 */
    public static final String MEMCACHED_KEY_OPERATOR_USERPRI = "security.operator.userpri.";
    
    /**
     * 登录验证,验证成功返回用户名,验证失败返回null
     * @param request
     * @return
     */
    public static String isLogin(HttpServletRequest request){
        //cookie用作标记登录信息
        Cookie[] cookies = request.getCookies();
        String adminUsername = null;
        /** 外部用户标记 */
        String adminFlag = null;
        /** 内部用户标记*/
        String adminInnerFlag = null;
        if(cookies != null){
            // Cookies with the same name overwrite each other here, so the last occurrence wins.
            for(int i=0;i<cookies.length;i++){
                Cookie cookie = cookies[i];
                if(cookie.getName().equals(COOKIE_LOGINNAME)){
                    adminUsername = cookie.getValue();
                }else if(cookie.getName().equals(COOKIE_LOGINFLAG)){
                    adminFlag = cookie.getValue();
                }else if(cookie.getName().equals(COOKIE_LOGINFLAG_INNER)){
                    adminInnerFlag = cookie.getValue();
                }
            }
            
            //如果两种标记都不存在，则未登陆
            if( !(( adminFlag == null ) && ( adminInnerFlag == null )) ){
                //标记存在
                //如果用户名不存在，则直接返回未登录
                if( adminUsername == null ){
                    return null;
                }else if( innerFlag > 0 ){
                    //非0表明为内部客户端
                    String checkStr = encrypt(adminUsername);
                    // Inner mode, innerFlag above zero: the date-only token must equal sc_flag_i,
                    // and the client IP plays no part.
                    if( matches(checkStr, adminInnerFlag) ){
                        return adminUsername; //登录成功
                    }else{
                        return null; //登录失败
                    }
                }else{
                    //外部客户端
                    String checkStr = encrypt(adminUsername, request);
                    // Outer mode, innerFlag zero or less: the token is recomputed with the current
                    // request IP, so a different address or a later day makes it fail.
                    if( matches(checkStr, adminFlag) ){
                        return adminUsername; //登录成功
                    }else{
                        return null; //登录失败
                    }
                }
            }else{
                return null; // 标记不存在
            }
        } else{
            return null;
        }
    }
    
    /**
     * null on either side counts as a mismatch; MessageDigest.isEqual compares the byte arrays
     * without stopping at the first difference.
     */
    private static boolean matches(String expected, String actual) {
        if (expected == null || actual == null) {
            return false;
        }
        return MessageDigest.isEqual(expected.getBytes(), actual.getBytes());
    }
    
    /**
     * Returns the first sc_username value without checking any token, unlike isLogin.
     */
    public static String getUserName( HttpServletRequest request ){
        Cookie[] cookies = request.getCookies();
        if(cookies != null){
            for(int i=0;i<cookies.length;i++){
                Cookie cookie = cookies[i];
                if(cookie.getName().equals(COOKIE_LOGINNAME)){
                   return cookie.getValue();
                }
            }
        }else{
            return null;
        }
        return null;
    }
    
    /**
     * 登录后,设置登录信息
     * @param response
     * @param request
     * @param userName
     */
    public static void writeCookiesForLogin(HttpServletResponse response, HttpServletRequest request, String userName){
        // A null name writes nothing; all three cookies share path /, one domain and a lifetime of
        // 86400 seconds, one day.
        if(userName == null) return;
        Cookie cookie = new Cookie(COOKIE_LOGINNAME,userName);
        cookie.setPath("/");
        cookie.setDomain("portal.example");
        cookie.setMaxAge(86400);
        response.addCookie(cookie);
        
        // Both tokens are always written, whatever innerFlag is, so either check mode in isLogin
        // can verify the same login.
        cookie = new Cookie(COOKIE_LOGINFLAG,encrypt(userName,request));
        cookie.setPath("/");
        cookie.setDomain("portal.example");
        cookie.setMaxAge(86400);
        response.addCookie(cookie);
        
        //设置内部COOKIE
        cookie = new Cookie(COOKIE_LOGINFLAG_INNER, encrypt(userName));
        cookie.setPath("/");
        cookie.setDomain("portal.example");
        cookie.setMaxAge(86400);
        response.addCookie(cookie);
    }
    
    /**
     * 清除用于标记用户登录状态的cookie
     *
     */
    public static void clearCookies(HttpServletRequest request,HttpServletResponse response){
        Cookie[] cookies = request.getCookies();
        if(cookies != null){
            int count = 0;
            for(int i=0;i<cookies.length;i++){
                Cookie cookie = cookies[i];
                if(cookie.getName().equals(COOKIE_LOGINNAME) || cookie.getName().equals(COOKIE_LOGINFLAG) || cookie.getName().equals(COOKIE_LOGINFLAG_INNER)){
                    // Re-sends the cookie with max age 0 and the same path and domain it was
                    // written with, which makes the browser delete it.
                    cookie.setMaxAge(0);
                    cookie.setPath("/");
                    cookie.setDomain("portal.example");
                    response.addCookie(cookie);
                    // Stops after three matches even if duplicates remain, e.g. two sc_username
                    // cookies and one sc_flag end the loop before sc_flag_i is reached.
                    if( ++count >= 3 ){
                        return;
                    }
                }
            }
        }
    }
    
    /**
     * 用户名+日期+客户端ip的md5加密
     * @param username
     * @param request
     * @return
     */
    public static String encrypt(String username,HttpServletRequest request){
        try {
            // The hashed text is name, yyyy-MM-dd date, IP and secret joined without separators.
            String userInfo = username+DateUtil.dateToString(new Date(), "yyyy-MM-dd")+RequestUtil.getIP(request);
            return JavaUtil.md5Str((userInfo+encryptStr).getBytes());
        } catch (NoSuchAlgorithmException e) {
            logger.error("encrypt " + username + "error:",e);
        }
        // The empty string is the result when MD5 is unavailable.
        return "";
    }
    
    public static String encrypt(String username){
        try {
            // Same as the overload above but without the IP, so the token matches from any address
            // until the date changes.
            String userInfo = username+DateUtil.dateToString(new Date(), "yyyy-MM-dd");
            return JavaUtil.md5Str((userInfo+encryptStr).getBytes());
        } catch (NoSuchAlgorithmException e) {
            logger.error("encrypt " + username + "error:",e);
        }
        return "";
    }
}
