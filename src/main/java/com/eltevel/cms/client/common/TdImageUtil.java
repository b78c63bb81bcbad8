/*
 * Uploads files and images to remote HTTP services and turns their replies into strings or
 * UploadPicInfo objects. The MFS methods put, delete or restore a file at a destination path in a
 * domain, authenticating with the given user name and password. The image methods post the file as
 * the multipart field image and parse the JSON reply with json-simple. They accept a reply only
 * when its status parses to 1. Each upload method reports failure by returning null instead of
 * throwing.
 */
package com.eltevel.cms.client.common;

import com.eltevel.cms.client.CmsCenterClient;
import com.eltevel.cms.client.model.UploadPicInfo;
import com.eltevel.cms.util.DigitFormat;
import com.eltevel.utils.client.HTTPLongClient;
import com.eltevel.utils.lang.FileTool;

import java.io.File;
import java.net.URL;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.httpclient.UsernamePasswordCredentials;
import org.apache.commons.httpclient.auth.AuthScope;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.methods.multipart.FilePart;
import org.apache.commons.httpclient.methods.multipart.MultipartRequestEntity;
import org.apache.commons.httpclient.methods.multipart.Part;
import org.apache.commons.httpclient.methods.multipart.StringPart;
import org.apache.log4j.Logger;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

public class TdImageUtil {

    private final static Logger logger = Logger.getLogger(CmsCenterClient.class);

    /**
     * Sends a multipart POST holding the file and the fields mogilefs (the destination path),
     * handle=put and domain. It returns the response body only for status 200, and any other
     * status or exception gives null.
     */
    public static String uploadMFSFileByHttp(String apiUrl, File targetFile, String destPath,
            String mfsUsername, String mfsPassword, String domain) {
        PostMethod filePost = new PostMethod(apiUrl);
        try {
            filePost.setDoAuthentication(true);
            Part[] parts = { new FilePart("file", targetFile), new StringPart("mogilefs", destPath),
                    new StringPart("handle", "put"), new StringPart("domain", domain)
            };
            filePost.setRequestEntity(new MultipartRequestEntity(parts, filePost.getParams()));
            HttpClient client = HTTPLongClient.getHttpClient();
            // The credentials apply to the host of apiUrl on any port, and preemptive mode sends
            // them with the first request instead of waiting for a challenge.
            client.getState().setCredentials(new AuthScope(new URL(apiUrl).getHost(), AuthScope.ANY_PORT),
                    new UsernamePasswordCredentials(mfsUsername, mfsPassword));
            client.getParams().setAuthenticationPreemptive(true);
            // Sets a 10-second connect timeout and a 300-second read timeout on the client's own
            // parameters.
            client.getHttpConnectionManager().getParams().setConnectionTimeout(10000);
            client.getParams().setSoTimeout(300000);
            int status = client.executeMethod(filePost);
            if (status == HttpStatus.SC_OK) {
                return filePost.getResponseBodyAsString();
            } else {
                return null;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            filePost.releaseConnection();
        }
        return null;
    }

    public static String deleteMFSFile(String apiUrl, String destPath, String mfsUsername, String mfsPassword,
            String domain) {
        // domain and destPath go into the query string as given, with no URL encoding, and the
        // reply is read as UTF-8. Only the handle value differs from recoverMFSFile.
        String url = apiUrl + "?domain=" + domain + "&handle=del&mogilefs=" + destPath;
        return HTTPLongClient.getUrlContentWithAuth(url, "utf-8", mfsUsername, mfsPassword);
    }

    public static String recoverMFSFile(String apiUrl, String destPath, String mfsUsername, String mfsPassword,
            String domain) {
        String url = apiUrl + "?domain=" + domain + "&handle=restore&mogilefs=" + destPath;
        return HTTPLongClient.getUrlContentWithAuth(url, "utf-8", mfsUsername, mfsPassword);
    }

    /**
     * Fills picUrl, picUrlR2 and picUrlTiny from the image, r2 and tiny fields of the reply and
     * attaches an empty resize map. Success and both rejection checks return inside the try, so
     * only the exception path reaches the timing log after it.
     */
    public static UploadPicInfo uploadRetinaImageByHttp(File imageFile, String fileType) {
        Date d1 = new Date();
        String result = "";
        UploadPicInfo uploadPicInfo = new UploadPicInfo();
        try {
            //上传到图片服务，返回json：status为1表示上传成功，image是原图链接，r2和tiny是其他尺寸的链接
            result = FileTool.uploadFileByHttp(imageFile, "http://img-upload.example/retinaImageUpload.srv?app="
                    + "YOUR_APP_ID" + "&passKey=" + "YOUR_PASS_KEY" + "&tiny=" + 0
                    + "&fileType=" + fileType, "image", null);
            Map<String, String> resizePicUrlMap = new HashMap<String, String>();
            // JSONValue.parse returns null for text it cannot parse. A reply that parses to
            // something other than an object fails the cast and goes to the catch.
            JSONObject jo = (JSONObject) JSONValue.parse(result);
            if (jo == null) {
                return null;
            }
            if (DigitFormat.parseInt(jo.get("status")) != 1) {
                return null;
            }

            uploadPicInfo.setPicUrl((String) jo.get("image"));
            uploadPicInfo.setPicUrlR2((String) jo.get("r2"));
            uploadPicInfo.setPicUrlTiny((String) jo.get("tiny"));
            uploadPicInfo.setResizePicUrlMap(resizePicUrlMap);
            return uploadPicInfo;
        } catch (Exception ex) {
            logger.error("uploadRetinaImageByHttp error:", ex);
        }
        logger.info("uploadRetinaImageByHttp spends " + (new Date().getTime() - d1.getTime()) + " ms result is "
                + result);
        return null;
    }

    public static UploadPicInfo uploadImageByHttp(File imageFile, String fileType, int[] resizeWidths,
            int[] resizeHeights) {
        Date d1 = new Date();
        String params = "";
        UploadPicInfo uploadPicInfo = new UploadPicInfo();
        String result = "";
        try {
            // Only positive sizes are sent, each as its own repeated parameter. For example,
            // widths {200, 0, 400} with null heights add &resizeWidth=200&resizeWidth=400 to the
            // upload URL.
            if (resizeWidths != null && resizeWidths.length > 0) {
                for (int resizeWidth : resizeWidths) {
                    if (resizeWidth > 0) {
                        params += "&resizeWidth=" + resizeWidth;
                    }
                }
            }
            if (resizeHeights != null && resizeHeights.length > 0) {
                for (int resizeHeight : resizeHeights) {
                    if (resizeHeight > 0) {
                        params += "&resizeHeight=" + resizeHeight;
                    }
                }
            }
            //上传到图片服务，返回json：status为1表示上传成功，image是原图链接，
            //resizeImage是按参数缩放的图片列表，每项含type、width或height、image
            result = FileTool.uploadFileByHttp(
                    imageFile,
                    "http://img-upload.example/cmsImageUpload.srv?app=" + "YOUR_APP_ID" + "&passKey="
                            + "YOUR_PASS_KEY" + "&tiny=" + 0 + "&fileType=" + fileType + params, "image", null);
            Map<String, String> resizePicUrlMap = new HashMap<String, String>();
            JSONObject jo = (JSONObject) JSONValue.parse(result);
            if (jo == null) {
                return null;
            }
            // These two cases and a caught exception return null.
            if (DigitFormat.parseInt(jo.get("status")) != 1) {
                logger.info("uploadImageByHttp error result is " + result);
                return null;
            }
            uploadPicInfo.setPicUrl((String) jo.get("image"));
            JSONArray ja = (JSONArray) jo.get("resizeImage");
            if (ja != null && ja.size() > 0) {
                // Each resized entry is keyed by its type and size. An entry of type resizeWidth
                // and width 200 is stored as w_200, and one of type resizeHeight and height 150 as
                // h_150. Entries of any other type are dropped.
                for (Object obj : ja) {
                    JSONObject sjo = (JSONObject) obj;
                    String picUrl = (String) sjo.get("image");
                    String type = String.valueOf(sjo.get("type"));
                    if ("resizeWidth".equals(type)) {
                        resizePicUrlMap.put("w_" + sjo.get("width"), picUrl);
                    } else if ("resizeHeight".equals(type)) {
                        resizePicUrlMap.put("h_" + sjo.get("height"), picUrl);
                    }
                }
            }
            uploadPicInfo.setResizePicUrlMap(resizePicUrlMap);
        } catch (Exception ex) {
            logger.error("uploadImageByHttp error ", ex);
            // Nulling the result here lets the timing log below run on the exception path too,
            // unlike the early null returns above.
            uploadPicInfo = null;
        }
        logger.info("uploadImageByHttp spends " + (new Date().getTime() - d1.getTime()) + " ms result is "
                + result);
        return uploadPicInfo;
    }

}
