/*
 * Static helpers that move image files over HTTP and map numeric item ids to three-level directory
 * names. download fetches a URL into a local directory and returns the saved file name, or an
 * empty string on any failure. upload sends one local file, plus two form fields, as a multipart
 * POST and returns the first response line. splitItemId first calls formatItemId to group the id's
 * digits in threes, then pads and arranges the groups into exactly three directory names. main
 * chains splitItemId and download to fetch a fixed set of images for one item.
 */
package com.eltevel.cms.util;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DecimalFormat;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

import java.util.Base64;

/**
 * 文件操作工具类
 */
public class FileUtils {

	private static final Logger logger = Logger.getLogger(FileUtils.class);

	/**
	 * 下载文件
	 * 
	 */
	public static String download(String strUrl, String filepath) {

		// Only null or a single space is rejected here; an empty or malformed URL throws inside
		// the try block and also ends in an empty string.
		if (strUrl == null || strUrl.equals(" ")) return "";

		String baseName = "";
		try {

			URL url = new URL(strUrl);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			// Any status other than 200, including redirects, gives an empty string and writes
			// nothing.
			if (conn.getResponseCode() != 200) return "";

			String binFile = url.getFile();
			// The saved name is the URL path after its last slash, so ".../716/p.jpg" is saved as
			// "p.jpg".
			baseName = binFile.substring(binFile.lastIndexOf('/') + 1);
			if (!new File(filepath).exists()) {
				new File(filepath).mkdirs();
			}
			// The directory and name are joined without a separator, so filepath must end with
			// one, as main's path does.
			FileOutputStream binOutputStream = new FileOutputStream(filepath
					+ baseName);
			BufferedInputStream binInputStream = new BufferedInputStream(conn
					.getInputStream());
			byte[] buffer = new byte[1024];
			int len = 0;
			while ((len = binInputStream.read(buffer, 0, 1024)) != -1) {
				binOutputStream.write(buffer, 0, len);
			}
			binOutputStream.close();
			binInputStream.close();
			conn.disconnect();

			return baseName;
		} catch (Exception e) {
			logger.info("download pic error:" + e.getMessage());
			return "";
		}
	}

	/**
	 * 上传文件
	 * 
	 */
	public static String upload(String strUrl, String filepath,
			String mogilefs, String basename) throws Exception {

		// Fixed marker separating the multipart parts; every part opens with "--" plus this value,
		// and the body closes with it followed by "--".
		String BOUNDARY = "d4ebcf81575b";
		URL url = new URL(strUrl);
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		conn.setDoOutput(true);
		conn.setDoInput(true);
		conn.setUseCaches(false);
		conn.setRequestMethod("POST");
		// Basic authentication header built by Base64-encoding the literal user:password pair.
		String authinfo = "Basic "
				+ Base64.getEncoder().encodeToString("USERNAME:PASSWORD".getBytes());
		conn.addRequestProperty("Authorization", authinfo);
		conn.addRequestProperty("Content-Type", "multipart/form-data"
				+ "; boundary=" + BOUNDARY);

		OutputStream out = new DataOutputStream(conn.getOutputStream());
		StringBuilder sb = new StringBuilder();
		sb.append("--" + BOUNDARY + "\r\n");
		sb.append("Content-Disposition: form-data; name=\"mogilefs\"\r\n\r\n"
				+ mogilefs + "\r\n");

		sb.append("--" + BOUNDARY + "\r\n");
		sb.append("Content-Disposition: form-data; name=\"handle\"\r\n\r\nput\r\n");

		sb.append("--" + BOUNDARY + "\r\n");
		sb.append("Content-Disposition: form-data; name=\"file\"; filename=\""
				+ basename + "\"\r\n");
		sb.append("Content-Type: image/jpeg\r\n");

		// The three part headers are sent before any file bytes; the file part carries only its
		// headers at this point.
		out.write(sb.toString().getBytes());
		File file = new File(filepath);
		DataInputStream in = new DataInputStream(new FileInputStream(file));
		int bytes = 0;
		byte[] bufferOut = new byte[1024];
		// This CRLF follows the Content-Type line's own CRLF, forming the blank line that must
		// separate a part's headers from its body.
		out.write("\r\n".getBytes());
		while ((bytes = in.read(bufferOut)) != -1) {
			out.write(bufferOut, 0, bytes);
		}
		in.close();

		out.write("\r\n".getBytes());
		out.write(("--" + BOUNDARY + "--\r\n\r\n").getBytes());
		out.flush();
		out.close();

		// Reading the response only after the request body is closed lets the connection complete
		// the POST first.
		BufferedReader reader = new BufferedReader(new InputStreamReader(conn
				.getInputStream()));
		String line = reader.readLine();
		if (line != null) {
			logger.info("%%%%%%% " + line);
		}
		reader.close();
		conn.disconnect();

		// Returns null when the response body is empty; network and file errors propagate to the
		// caller.
		return line;
	}
	
	/**
	 * 删除文件
	 */
	public static void deleteFile(String filepath) {
		
		File file = new File(filepath);
		if(file.exists()){
			try {
				file.delete();
				logger.info("delete "+filepath+"  success!");
			} catch (Exception e) {
				logger.info("delete "+filepath+"  fail!");
			}
		}
		
		
	}

	
	/**
	 * 按千分位格式化ItemId，长度达到numLength时去掉最后一组。
	 * 
	 */
	private static String formatItemId(int itemId,int numLength) {

		// Each grouping comma adds one character, so the length limit is raised once per comma.
		// Example: 1234 with numLength 4 gives a limit of 5; "1,234" has length 5, so the last
		// group is dropped and "1" remains.
		if(itemId > 999){
			numLength++;
		}
		if(itemId > 999999){
			numLength++;
		}

		DecimalFormat format = new DecimalFormat("###,###");
		String result = format.format(itemId);
		if (result.length() >=numLength) {
			// With no comma present, substringBeforeLast returns the string unchanged, so a single
			// group is never dropped.
			result = StringUtils.substringBeforeLast(result, ",");
		}
		if("".equals(result)){
			return null;
		}else{
			return result;
		}

	}

	/**
	 * 按照千分位拆分 返回mfs文件file key的格式
	 * 
	 */
	public static String[] splitItemId(int itemId,int numLength) {

		// Example: 12345 with numLength 15 formats as "12,345" and yields {"000", "012", "345"};
		// 89938716 yields {"089", "938", "716"}.
		String result = formatItemId(itemId,numLength);
		if (result == null) {
			return null;
		}
		String[] ids = result.split(",");
		String[] directory = new String[3];
		// item_id小于1000
		if (ids.length == 1) {
			directory[0] = "000";
			directory[1] = "000";

			// 不足3位补0
			String first = ids[0];
			// Pads only the leading group, which is the only one that can have fewer than three
			// digits after grouping.
			if (ids[0].length() == 1) {
				ids[0] = "00" + first;
			}
			if (ids[0].length() == 2) {
				ids[0] = "0" + first;
			}
			directory[2] = ids[0];
		} else if(ids.length == 2) {

			directory[0] = "000";
			String first = ids[0];
			if (ids[0].length() == 1) {
				ids[0] = "00" + first;
			}
			if (ids[0].length() == 2) {
				ids[0] = "0" + first;
			}
			directory[1] = ids[0];
			directory[2] = ids[1];
		}else{
			// Three or more groups land here; with four groups (ids of a billion or more) only the
			// first three are used.
			String first = ids[0];
			if (ids[0].length() == 1) {
				ids[0] = "00" + first;
			}
			if (ids[0].length() == 2) {
				ids[0] = "0" + first;
			}
			directory[0] = ids[0];
			directory[1] = ids[1];
			directory[2] = ids[2];
			
		}

		return directory;
	}
	
	/**
	 * Downloads the ten named images of one item into the classpath root under 089/938/716/.
	 */
	public static void main(String[] args) {

		String[] oldDir = splitItemId(89938716, 15);
		String filepath = FileUtils.class.getClassLoader().getResource("").getFile()
				+ oldDir[0]+"/"+oldDir[1]+"/"+oldDir[2]+"/";
		String[] names = {"m0.jpg","m5.jpg","m10.jpg","m15.jpg","m20.jpg","m25.jpg","m30.jpg","m35.jpg",
				"p.jpg","w.jpg"};
		for(int i = 0; i < names.length; i++){
			FileUtils.download("http://i2.img.example/"+oldDir[0]+"/"+oldDir[1]+"/"+oldDir[2]+"/"+names[i],filepath);
		}
	}
	
}
