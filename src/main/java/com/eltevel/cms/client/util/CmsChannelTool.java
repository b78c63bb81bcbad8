/*
 * Loads channel definitions from the classpath resource cmsChannelConfig.xml once, when the class
 * is initialized, and serves them from static collections. These are a map from id to channel, a
 * list of all ids in file order, and a list of ids of channels that have a vmFile. The getters
 * return the live collections, so a change made by one caller is seen by all. main is a separate
 * converter that turns the item elements of another XML resource into SQL insert lines.
 */
package com.eltevel.cms.client.util;

import com.eltevel.cms.client.model.CmsChannel;
import com.eltevel.cms.util.DigitFormat;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.apache.commons.lang.StringUtils;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;

public class CmsChannelTool {

    /**
     * Keyed by channel id; if two entries share an id, the later one replaces the earlier here,
     * while the id appears twice in the lists.
     */
    private static Map<Integer, CmsChannel> channelMap;
    /**
     * Ids of channels whose vmFile is not blank, in file order.
     */
    private static List<Integer> staticChannelIds;
    private static List<Integer> allChannelIds;
    static {
        try {
            // The collections are created before any parsing, so a parse failure leaves them empty
            // rather than null.
            staticChannelIds = new ArrayList<Integer>();
            channelMap = new HashMap<Integer, CmsChannel>();
            allChannelIds = new ArrayList<Integer>();
            InputStream in = CmsChannelTool.class.getClassLoader()
                    .getResourceAsStream("cmsChannelConfig.xml");
            // Starts empty so the variable is assigned even when the read below throws.
            String xmlStr = "";
            try {
                xmlStr = inputStream2String(in, "UTF-8");
            } catch (IOException e1) {
                e1.printStackTrace();
            } finally {
                // Closes the stream whether or not the read succeeded, ignoring any error from
                // closing.
                IOUtils.closeQuietly(in);
            }
            Document doc = DocumentHelper.parseText(xmlStr);
            Element rootElt = doc.getRootElement(); // 获取根节点
            // Only direct children named cmsChannel are read; other elements are skipped.
            Iterator iter = rootElt.elementIterator("cmsChannel");
            while (iter.hasNext()) {
                Element recordEle = (Element) iter.next();
                CmsChannel cmsChannel = new CmsChannel();
                // elementTextTrim gives the child's trimmed text, or null when that child is
                // missing.
                String name = recordEle.elementTextTrim("name");
                String siteUrl = recordEle.elementTextTrim("siteUrl");
                String staticFile = recordEle.elementTextTrim("staticFile");
                String vmFile = recordEle.elementTextTrim("vmFile");
                String channelId = recordEle.elementTextTrim("channelId");
                cmsChannel.setName(name);
                cmsChannel.setSiteUrl(siteUrl);
                cmsChannel.setStaticFile(staticFile);
                cmsChannel.setVmFile(vmFile);
                cmsChannel.setChannelId(DigitFormat.parseInt(channelId));
                // Example: a channel with id 5 and vmFile index.vm goes into all three
                // collections, while one with no vmFile goes only into the map and the full list.
                if (StringUtils.isNotBlank(cmsChannel.getVmFile())) {
                    staticChannelIds.add(cmsChannel.getChannelId());
                }
                allChannelIds.add(cmsChannel.getChannelId());
                channelMap.put(cmsChannel.getChannelId(), cmsChannel);
            }
        } catch (DocumentException e) {
            e.printStackTrace();
        }
    }

    public static Map<Integer, CmsChannel> getCmsChannelMap() {
        return channelMap;
    }

    public static List<Integer> getAllChannelIds() {
        return allChannelIds;
    }

    public static List<Integer> getStaticChannelIds() {
        return staticChannelIds;
    }

    public static CmsChannel getCmsChannel(int channelId) {

        return channelMap.get(channelId);
    }

    public static String inputStream2String(InputStream in, String encoding)
            throws IOException {
        StringBuffer out = new StringBuffer();
        // Decoding uses the given encoding, not the platform default, and an unknown name throws
        // UnsupportedEncodingException, an IOException. The reader is left open, so the caller
        // closes the stream.
        InputStreamReader inread = new InputStreamReader(in, encoding);
        char[] b = new char[4096];
        // read returns the number of chars filled, or -1 at end of stream; only the first n chars
        // are appended, since a read may fill the buffer only partly.
        for (int n; (n = inread.read(b)) != -1;) {
            out.append(new String(b, 0, n));
        }
        return out.toString();
    }

    /**
     * Sorts allChannelIds in place, which also changes the order getAllChannelIds returns, then
     * prints every channel as XML to standard output, ids ascending.
     */
    private static void refreshCmsChannel() {
        List<Integer> allList = getAllChannelIds();
        Collections.sort(allList, new Comparator() {
            public int compare(Object obj1, Object obj2) {
                if (DigitFormat.parseInt(obj1) > DigitFormat.parseInt(obj2)) {
                    return 1;
                } else if (DigitFormat.parseInt(obj1) < DigitFormat.parseInt(obj2)) {
                    return -1;
                } else {
                    return 0;
                }
            }
        });
        System.out.println("<?xml version=\"1.0\" encoding=\"UTF-8\" ?><items>");
        for (Integer cid : allList) {
            CmsChannel cmsChannel = getCmsChannel(cid);
            System.out.println("<cmsChannel>");
            // Fields are printed only when set: the id when positive, the text fields when not
            // blank.
            if (cmsChannel.getChannelId() > 0) {
                System.out.println("<channelId>" + cmsChannel.getChannelId()
                        + "</channelId>");
            }
            if (StringUtils.isNotBlank(cmsChannel.getSiteUrl())) {
                System.out.println("<siteUrl>" + cmsChannel.getSiteUrl()
                        + "</siteUrl>");
            }
            if (StringUtils.isNotBlank(cmsChannel.getName())) {
                System.out.println("<name>" + cmsChannel.getName() + "</name>");
            }
            if (StringUtils.isNotBlank(cmsChannel.getStaticFile())) {
                System.out.println("<staticFile>" + cmsChannel.getStaticFile()
                        + "</staticFile>");
            }
            if (StringUtils.isNotBlank(cmsChannel.getVmFile())) {
                System.out.println("<vmFile>" + cmsChannel.getVmFile()
                        + "</vmFile>");
            }
            System.out.println("</cmsChannel>");
        }
        System.out.println("</items>");

    }

    /**
     * Reads the classpath resource fj.xml as GBK and turns each item element into one SQL INSERT
     * statement, written line by line to a fixed output file.
     */
    public static void main(String args[]) throws IOException {
        try {
            InputStream in = CmsChannelTool.class.getClassLoader()
                    .getResourceAsStream("fj.xml");
            System.out.println(" ins is " + in);
            String xmlStr = "";
            try {
                xmlStr = inputStream2String(in, "GBK");
            } catch (IOException e1) {
                e1.printStackTrace();
            }
            System.out.println(xmlStr);
            Document doc = DocumentHelper.parseText(xmlStr);
            Element rootElt = doc.getRootElement(); // 获取根节点
            Iterator iter = rootElt.elementIterator("item");
            List<String> strList = new ArrayList<String>();
            while (iter.hasNext()) {
                Element recordEle = (Element) iter.next();
                String name = recordEle.elementTextTrim("app_name");
                String nav_url = recordEle.elementTextTrim("nav_url");
                // 转义单引号，避免生成的SQL语句被破坏
                name = StringUtils.replace(name, "'", "''");
                nav_url = StringUtils.replace(nav_url, "'", "''");
                // nav_url fills the key column and app_name the title column, with fixed
                // timestamps and type 1; for example, app_name a'b is written as 'a''b'.
                String s = "INSERT INTO `channelAdmin`.`td_baidu_app`(key,title,add_time,update_time,type) VALUES ";
                s += "('" + nav_url + "','" + name + "','2012-02-03 15:35:11.0','2012-02-03 15:35:11.0',1);";
                strList.add(s);
            }
            // Writes one statement per line in GBK, using the platform line separator.
            FileUtils.writeLines(new File("D://f.txt"),
                    "GBK", strList);
        } catch (DocumentException e) {
            e.printStackTrace();
        }
    }

}
