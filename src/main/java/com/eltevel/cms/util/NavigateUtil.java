/*
 * Keeps local Velocity template files for named navigation areas in step with content fetched from
 * a remote server. The constructor reads a classpath properties file, loads the remote client
 * properties to learn the server address, derives the template directory under the web root and
 * starts a NavigateThread. getVmPath serves cached relative paths from vmPathNameMap and otherwise
 * falls back to the synchronized createNavigateVM. That method downloads content with
 * getCurrentContent and writes it with writeVmFile, or, if the download throws, reuses the
 * highest-versioned file found by searchForOldFitVM. Every area it handles is registered with the
 * thread through addAppMission, and updateNavigateVM alternates between two file names per area so
 * a new file is fully written before the mapping switches to it.
 */
package com.eltevel.cms.util;

import com.eltevel.utils.client.HTTPLongClient;
import com.eltevel.utils.json.JsonTool;
import com.eltevel.utils.lang.PasswordUtils;
import com.eltevel.utils.lang.StrUtils;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.collections.ExtendedProperties;
import org.apache.commons.collections.MapUtils;
import org.apache.commons.io.IOUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

/**
 * One instance owns one worker thread and one template directory; stopWork interrupts the thread
 * and empties the path cache, so later getVmPath calls have to create their templates again.
 */
public class NavigateUtil {

    private static final Logger logger = Logger.getLogger(NavigateUtil.class);

    /** velocity模板文件存放路径 */
    private String vmTmpDir = null;

    /** 读取的配置文件 */
    private ExtendedProperties confProperties = null;

    /** cmsCenter客户端的配置文件数据 */
    private Properties cmsCenterClientProps;

    /** cmsCenter客户端配置文件数据签名串 */
    private String cmsCenterClientPropsMD5;

    /** 保存页面对应的vm的映射，格式<pathName, velocity.vm path> */
    private Map<String, String> vmPathNameMap = new ConcurrentHashMap<String, String>();

    /** 最近访问记录表,用于控制当前vm是否还有访问量 */
    private Map<String, Long> lastAccessMap = new ConcurrentHashMap<String, Long>();

    /** velocity模板解析编码 */
    private String VELOCITY_ENCODING = "GBK";

    /** velocity模板存放相对路径 */
    private String VELOCITY_TPL_PATH = null;

    /** 配置文件地址 */
    private String CMS_CENTER_CONF_URL = null;

    /** 远程环境的服务器路径 */
    private String CMS_CENTER_SERVICE_URL = null;

    /** 刷新时间,配置缺省时为一分钟 */
    private long REFRESH_TIME = 0l;

    /** 检测导航vm是否有效的线程 */
    private NavigateThread navigateThread = null;

    private boolean isRun = false;

    /**
     * Classpath-relative name of the local properties file, kept so that reloadFreshTimeFromConf
     * can read the same file again.
     */
    private String propPath;

    /**
     * Uses the default file name, looked up directly under the classpath root.
     */
    public NavigateUtil() {
        this("cmsCenterConfig.properties");
    }

    public NavigateUtil(String propPath) {
        if (isRun) {
            return;
        }
        isRun = true;
        this.propPath = propPath;

        log("loading properties of navigate client");

        // getResource("/") gives the classpath root, and the properties file is opened as a plain
        // file directly beneath it.
        String classpath = getClass().getResource("/").getPath();
        File f = new File(classpath + propPath);
        if (f.exists()) {
            confProperties = loadProperties(f.getPath());

            // confUrl addresses the remote client properties; the server address is taken from
            // them only when loadProps reports new, non-empty content, otherwise it stays null
            // until getCurrentContent retries.
            CMS_CENTER_CONF_URL = confProperties.getString("confUrl");
            // 配置读取失败时先用本地历史vm,读取线上导航时再重新读取配置
            if (loadProps(CMS_CENTER_CONF_URL)) {
                // 从content的配置中读取线上导航Server url
                CMS_CENTER_SERVICE_URL = cmsCenterClientProps.getProperty("server");
            }

            VELOCITY_ENCODING = confProperties.getString("navigate.velocity.tpl.encoding", "GBK");
            // The setting is in seconds and has a floor of 2000 ms: a configured 1 gives 1000,
            // which is raised to 2000, and a missing key gives 60000.
            long refreshTime = confProperties.getInt("navigate.refreshTime", 60)*1000L;
            if (refreshTime < 2000) {
                REFRESH_TIME = 2000;
            } else {
                REFRESH_TIME = refreshTime;
            }

            VELOCITY_TPL_PATH = confProperties.getString("navigate.tpl.tmppath", "/WEB-INF/template/tooltmp/");

            // The web root is derived from the classpath: /app/WEB-INF/classes/ gives /app;
            // without /WEB-INF/ the path is cut at /classes/ and then at the last slash before it,
            // so /proj/target/classes/ gives /proj.
            int pos = classpath.indexOf("/WEB-INF/");
            if (pos == -1) {
                pos = classpath.indexOf("/classes/");
                classpath = classpath.substring(0, pos);
                pos = classpath.lastIndexOf("/");
            }
            String WEB_INF_PATH = classpath.substring(0, pos);
            vmTmpDir = WEB_INF_PATH + VELOCITY_TPL_PATH;

            File dir = new File(vmTmpDir);
            if (!dir.exists()) {
                try {
                    // A failed mkdirs is only logged and construction goes on; later writes into
                    // the directory then fail inside writeVmFile, which reports false instead of
                    // throwing.
                    if (!dir.mkdirs()) {
                        throw new RuntimeException();
                    }
                } catch (Exception e) {
                    logError("error in create tpl path:" + vmTmpDir, e);
                }
            }

            log("loading finished");

            // 启动检测线程
            if (navigateThread == null) {
                log("start work thread of navigate client!");

                // The thread is given this instance and the refresh interval; as a non-daemon
                // thread it keeps the JVM alive while it runs.
                navigateThread = new NavigateThread();
                navigateThread.setFreshTime(REFRESH_TIME);
                navigateThread.setNavigateUtil(this);
                navigateThread.setDaemon(false);
                navigateThread.start();
            }
        } else {
            // A missing local properties file is fatal: no thread is started and no field past
            // propPath is set.
            throw new RuntimeException("properties " + propPath + " not found!");
        }
    }

    /**
     * 从配置文件中重新读取刷新时间
     * 
     * @return 刷新时间(毫秒)
     */
    public long reloadFreshTimeFromConf() {
        // Re-reads the same file; if it has vanished, the previously loaded confProperties are
        // used again. The new value is stored and returned, but the running thread's interval is
        // not changed here.
        String classpath = getClass().getResource("/").getPath();
        File f = new File(classpath + propPath);
        if (f.exists()) {
            confProperties = loadProperties(f.getPath());
        }
        // Same conversion as in the constructor: seconds to milliseconds with a 2000 ms floor.
        long refreshTime = confProperties.getInt("navigate.refreshTime", 60)*1000L;
        if (refreshTime < 2000) {
            REFRESH_TIME = 2000;
        } else {
            REFRESH_TIME = refreshTime;
        }
        return REFRESH_TIME;
    }

    /**
     * 获取指定区域的velocity.vm path
     */
    public String getVmPath(String pathName) {
        // Fast path without locking; a ConcurrentHashMap lets readers see entries that
        // createNavigateVM has put from another thread.
        String path = vmPathNameMap.get(pathName);
        if (path == null) {
            // On a miss, creation goes through the synchronized method, which checks the map
            // again, so two concurrent first requests for one area download only once.
            path = createNavigateVM(pathName);
        }
        // null reaches the caller when neither the download nor a historical file produced a
        // template.
        if (path == null) {
            // 如果这里出现问题，意味着远程服务器无法访问
            log("big mistake happened,when get navigate vm path!make sure that the navigate server is reachable!");
        }

        return path;
    }

    /**
     * 生成区域的velocity.vm
     */
    private synchronized String createNavigateVM(String pathName) {
        // Second check inside the lock: another thread may have created the entry after the
        // unlocked miss in getVmPath.
        String path = vmPathNameMap.get(pathName);
        if (path != null) {
            return path;
        }

        /** 获取目前线上正式的navigate vm */
        String vmContent = null;

        /** 标记是否能够成功读取线上的vm */
        boolean succ = true;

        try {
            // Any exception here, from the network, the JSON parsing or a missing server address,
            // switches to the historical-file fallback below.
            vmContent = getCurrentContent(pathName);
        } catch (Exception e) {
            succ = false;
            logError("error in first connection with navigate server", e);
        }

        if (succ) {
            String vmFileName = pathName + ".vm";
            String vmFile = vmTmpDir + vmFileName;
            // On a write failure the area is still queued with the thread, but no mapping is
            // stored, so the next getVmPath tries to create it again.
            if (!writeVmFile(vmFile, vmContent)) {
                navigateThread.addAppMission(pathName);
                return null;
            }

            // The stored path is relative, e.g. /WEB-INF/template/tooltmp/top.vm for pathName top,
            // while the file itself was written under the absolute vmTmpDir.
            path = VELOCITY_TPL_PATH + vmFileName;
            vmPathNameMap.put(pathName, path);
            lastAccessMap.put(pathName, System.currentTimeMillis());
            // 添加最新vm模版的检测线程
            navigateThread.addAppMission(pathName);
        } else {
            // /////////////////////////远程服务器读取异常//////////////////////////////
            // 尝试加载本地tooltmp路径下历史的vm文件
            // 该种状况主要是项目启动的时候远程服务器恰好不可用
            // 同时线上又存在已生成的东西,导致本地产生历史的vm文件.具体的历史vm文件寻找策略请看searchForOldFitVM
            // 这种状况主要是为了保证远程服务器繁忙或者崩溃的情况下,web端依然可用,不至于一点可用的东西都没有
            log("starting to search history vm file of pathName:" + pathName);
            File hisFile = searchForOldFitVM(vmTmpDir, pathName);
            if (hisFile == null) {
                log("failed when load his vm file from:" + vmTmpDir + ",because the directory not exists or there's 0 file!");

                // 为保证能自动拉取出正确的vm,将其加入到检测队列中
                navigateThread.addAppMission(pathName);

                return null;
            }
            // Only the file name is kept, so the historical file must sit directly in vmTmpDir to
            // be found again through the relative path.
            path = VELOCITY_TPL_PATH + hisFile.getName();

            log("search history vm file success, file:" + path);

            vmPathNameMap.put(pathName, path);
            lastAccessMap.put(pathName, System.currentTimeMillis());
            // 为保证能自动拉取出正确的vm,将其加入到检测队列中
            navigateThread.addAppMission(pathName);
        }

        return path;
    }

    /**
     * 更新vm模版,主要通过和原有的模版文件的命名做对比,实现模版文件替换
     * 
     * @param pathName
     */
    public void updateNavigateVM(String pathName) {
        // The value read here is the stored relative path; only whether it contains rotate matters
        // below.
        String vmFileName = vmPathNameMap.get(pathName);

        if (vmFileName == null) {
            log("when called update navigate,the old vmFileName is null,there's may be something wrong!");
            // 这里应该就和createNavigateVM()处理一样,为保证容灾
            createNavigateVM(pathName);
        } else {
            // Two file names alternate per area: a current path containing rotate switches back to
            // pathName.vm, any other switches to pathName_rotate.vm, e.g. top.vm, then
            // top_rotate.vm, then top.vm again. The file the mapping currently points to is
            // therefore not overwritten.
            String newVMFileName = null;

            // 校验新的vm文件名
            if (vmFileName.indexOf("rotate") != -1) {
                newVMFileName = pathName + ".vm";
            } else {
                newVMFileName = pathName + "_rotate.vm";
            }

            // 获取目前线上正式的navigate vm
            String vmContent = getCurrentContent(pathName);
            // If the fetch on the previous line throws, the method ends before any file or mapping
            // changes and the exception reaches the caller, unlike in createNavigateVM.
            String vmFile = vmTmpDir + newVMFileName;

            // 生成新的模板文件,失败时保留原有的映射
            if (!writeVmFile(vmFile, vmContent)) {
                return;
            }

            // 更新path映射记录
            String path = VELOCITY_TPL_PATH + newVMFileName;
            // The mapping is switched only after the new file has been fully written and closed.
            vmPathNameMap.put(pathName, path);
            lastAccessMap.put(pathName, System.currentTimeMillis());

            log("finish writing vm file :" + vmFile);
        }
    }

    /**
     * Overwrites the whole file in VELOCITY_ENCODING (GBK unless configured) and reports the
     * outcome as a boolean instead of throwing; null content makes write throw, which also ends in
     * false.
     */
    public boolean writeVmFile(String vmFile, String vmContent) {
        FileOutputStream fos = null;
        try {
            File f = new File(vmFile);
            if (!f.exists()) {
                f.createNewFile();
            }
            fos = new FileOutputStream(f);
            BufferedWriter out = new BufferedWriter(new OutputStreamWriter(fos, VELOCITY_ENCODING));

            out.write(vmContent);
            out.flush();
            out.close();
            return true;
        } catch (Exception e) {
            logger.error(("error in create new vm file:" + vmFile), e);
            return false;
        } finally {
            // Also closes the stream when the writer was never created because an earlier step
            // threw.
            IOUtils.closeQuietly(fos);
        }
    }

    /**
     * 重新读取当前导航模板
     * 
     * @param pathName
     * @return 模板内容
     */
    public String getCurrentContent(String pathName) {
        // Resolves the server address lazily when startup could not load it, and tries again on
        // every call while it remains null.
        if (CMS_CENTER_SERVICE_URL == null && loadProps(CMS_CENTER_CONF_URL)) {
            CMS_CENTER_SERVICE_URL = cmsCenterClientProps.getProperty("server");
        }
        StringBuilder url = new StringBuilder();
        url.append(CMS_CENTER_SERVICE_URL);
        url.append("center/service.do?method=getCmsConfig");
        // Asks the server for the config key cms_navigate_ followed by pathName, e.g.
        // cms_navigate_top.
        url.append("&var=cms_navigate_" + pathName);

        String json = HTTPLongClient.getUrlContent(url.toString(), true, "GBK");
        Map<String, Object> map = JsonTool.readValue(json, HashMap.class);

        // String.valueOf turns a missing dataValue into the text null rather than failing.
        String retStr = String.valueOf(map.get("dataValue"));

        /** 设置全局变量的值 */
        String CMS_GLOBAL_URL = CMS_CENTER_SERVICE_URL.replaceAll("/client/", "");
        // Prepends a Velocity #set so templates can use $CMS_GLOBAL_URL, which is the server
        // address with every /client/ segment removed, e.g. /cms/client/ becomes /cms.
        retStr = "#set($CMS_GLOBAL_URL=\"" + CMS_GLOBAL_URL + "\")\n\r" + retStr;
        return retStr;
    }


    /**
     * Returns true only when the fetched text is non-blank, has an MD5 different from the last
     * accepted text and parses into at least one property; only then are both fields replaced.
     * Unchanged content therefore reports false, and any Throwable is logged and also gives false.
     */
    private boolean loadProps(String addr) {
        if (logger.isInfoEnabled()) {
            logger.info("start to load props from :" + addr);
        }
        try {
            String result = HTTPLongClient.getUrlContent(addr, true, "UTF-8");
            if (StringUtils.isBlank(result)) {
                return false;
            }
            String propsMD5Tmp = PasswordUtils.md5(result);
            if (StringUtils.isNotBlank(cmsCenterClientPropsMD5) && cmsCenterClientPropsMD5.equals(propsMD5Tmp)) {
                return false;
            }
            Properties propsTmp = new Properties();
            propsTmp.load(IOUtils.toInputStream(result));
            if (MapUtils.isEmpty(propsTmp)) {
                return false;
            }
            cmsCenterClientProps = propsTmp;
            cmsCenterClientPropsMD5 = propsMD5Tmp;
            return true;
        } catch (Throwable e) {
            logger.error(StrUtils.ex2Str(e));
            return false;
        }
    }

    /**
     * 停止navigate客户端工作
     * */
    public void stopWork() {
        // Only lastAccessMap and the files on disk survive; the path cache is emptied.
        if (navigateThread != null) {
            navigateThread.interrupt();
        }
        vmPathNameMap.clear();
    }


    public static void log(String msg, Throwable e) {
        if (logger.isInfoEnabled()) {
            logger.info(msg, e);
        }
    }

    public static void logError(String msg, Throwable e) {
        logger.error(msg, e);
    }

    public static void log(String msg) {
        if (logger.isInfoEnabled()) {
            logger.info(msg);
        }
    }

    /**
     * 从本地tooltmp下加载以前的历史vm文件,用于急救当前有问题的vm线程
     * 
     * @param path
     * @param pathName
     * @return 版本号最大的匹配文件,没有则为null
     */
    public static File searchForOldFitVM(String path, String pathName) {
        // Expects file names like prefix_pathName_version.ext: for pathName top, nav_top_3.vm and
        // nav_top_12.vm give nav_top_12.vm because versions compare as integers. Names with fewer
        // than three underscore parts, such as the top.vm and top_rotate.vm files this class
        // writes, are skipped.
        File vmDir = new File(path);
        if (!vmDir.exists()) {
            return null;
        }

        File[] flist = vmDir.listFiles();
        if (flist.length == 0) {
            log("try load histroy vm file failed,for the vm dir:" + path + " is empty!");
            return null;
        }

        File tmp = null;

        for (int i = 0; i < flist.length; i++) {
            File f = flist[i];
            // 获取文件名的纯粹内容,去掉扩展名.vm
            String fileName = getPureFileName(f.getName());

            // 文件名按"_"分隔,第二段须与pathName一致,第三段为版本号
            String[] props = fileName.split("_");
            if (props.length < 3) {
                continue;
            }

            // 文件名不符不记录
            if (!props[1].equals(pathName)) {
                continue;
            }

            // The first match is kept without reading its version; versions are parsed only once a
            // second match must be compared, and then the third part must be numeric or
            // Integer.valueOf throws.
            if (tmp == null) {
                tmp = f;
            } else {
                // 取当前版本更大的
                int tmpVersion = Integer.valueOf(getPureFileName(tmp.getName()).split("_")[2]);
                int version = Integer.valueOf(props[2]);
                if (version > tmpVersion) {
                    tmp = f;
                }
            }
        }

        return tmp;
    }

    /**
     * 获得文件名称中的纯粹字符串内容,不包括扩展名
     * 
     * @param fileName
     * @return 去掉扩展名的文件名
     */
    public static String getPureFileName(String fileName) {
        // Cuts at the last dot only: a.b.vm gives a.b, and a name without a dot is returned whole.
        int pos = fileName.lastIndexOf(".");
        if (pos != -1) {
            return fileName.substring(0, pos);
        }
        return fileName;
    }


    /**
     * 根据给定的路径得到配置信息 返回这些信息的一个扩展映象(ExtendedProperties).
     */
    private static ExtendedProperties loadProperties(String path) {
        // Never returns null: a read failure is logged and an empty or partly filled
        // ExtendedProperties comes back, so callers fall back to the defaults passed to getString
        // and getInt.
        InputStream inputStream = null;
        ExtendedProperties defaultProperties = new ExtendedProperties();

        try {
            inputStream = new FileInputStream(path);
            if (inputStream != null) {
                defaultProperties.load(inputStream);
            }
        } catch (IOException ioe) {
            logError("Cannot load " + path + " extendedProperties!", ioe);
        } finally {
            try {
                if (inputStream != null)
                    inputStream.close();
            } catch (IOException ioe) {
                logError("Cannot close " + path + " extendedProperties!", ioe);
            }
        }

        return defaultProperties;
    }
}
