/*
 * Estimates whether a JPEG would shrink by more than 30% if re-encoded at quality 0.95. Each
 * isNeedOptimize entry point, for a file or a URL, with or without a known original size, checks
 * for a .jpg extension and decodes the image. It then passes the image to countImprovedImageSize,
 * which measures the re-encoded size in a temporary file, and compares the two sizes with
 * isNeedOptimizeImage. The entry points catch every exception and answer false. The
 * improved*ImageSize methods return a scaled display figure instead.
 */
package com.eltevel.cms.util;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.text.DecimalFormat;
import java.util.Iterator;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.lang.StringUtils;

public class ImageUtil {

	/** 最佳压缩质量. */
	public static final float COMPRESSION_QUALITY = 0.95f;

	/** 尺寸变化比例>多少时,模拟保存一下文件 */
	public static final float OPTIMIZE_SIZE = 0.3f;

	/**
	 * 判断文件类型图片(jpg)是否需要优化
	 * 
	 * @param imgPath
	 * @return
	 */
	public static boolean isNeedOptimizeFileImage(String imgPath) {
		// Blank paths and any extension other than jpg, compared case-insensitively, answer false;
		// ".jpeg" and ".gif" therefore never qualify.
		if (StringUtils.isBlank(imgPath)) {
			return false;
		}

		String ext = FilenameUtils.getExtension(imgPath).toLowerCase();
		if (!"jpg".equals(ext)) {
			return false;
		}
		long improvedSize, originalSize;
		try {
			// 文件原有大小
			File imgFile = new File(imgPath);
			// 优化后的大小
			Image image = ImageIO.read(imgFile);
			// ImageIO.read returns null when no reader recognises the data; countImprovedImageSize
			// then throws, and the catch below turns that into false.
			improvedSize = countImprovedImageSize(image);

			originalSize = imgFile.length();
			return isNeedOptimizeImage(originalSize, improvedSize);
		} catch (Exception e1) {
			return false;
		}
	}

	/**
	 * 判断文件类型图片是否需要优化
	 * 
	 * @param imgPath
	 * @param originalSize
	 *            图片原始大小
	 * @return
	 */
	public static boolean isNeedOptimizeFileImage(String imgPath,
			long originalSize) {
		if (StringUtils.isBlank(imgPath)) {
			return false;
		}

		String ext = FilenameUtils.getExtension(imgPath).toLowerCase();
		if (!"jpg".equals(ext)) {
			return false;
		}
		long improvedSize;
		try {
			File imgFile = new File(imgPath);
			// 优化后的大小
			Image image = ImageIO.read(imgFile);
			improvedSize = countImprovedImageSize(image);

			return isNeedOptimizeImage(originalSize, improvedSize);
		} catch (Exception e1) {
			return false;
		}
	}

	/**
	 * 判断网络图片是否需要优化
	 * 
	 * @param imgPath
	 * @return
	 */
	public static boolean isNeedOptimizeUrlImage(String imgPath) {
		if (StringUtils.isBlank(imgPath)) {
			return false;
		}

		String ext = FilenameUtils.getExtension(imgPath).toLowerCase();
		if (!"jpg".equals(ext)) {
			return false;
		}
		long improvedSize, originalSize;
		try {
			URL imgFile = new URL(imgPath);
			// 优化后的大小
			Image image = ImageIO.read(imgFile);
			improvedSize = countImprovedImageSize(image);

			// 文件原有大小
			originalSize = TdUrlUtil.getWebFileSize(imgPath);
			// The image is fetched once by ImageIO.read for decoding, and its original size comes
			// from a separate call.
			return isNeedOptimizeImage(originalSize, improvedSize);
		} catch (Exception e1) {
			return false;
		}
	}

	/**
	 * 判断网络图片是否需要优化
	 * 
	 * @param imgPath
	 * @param originalSize
	 *            图片原始大小
	 * @return
	 */
	public static boolean isNeedOptimizeUrlImage(String imgPath,
			long originalSize) {
		if (StringUtils.isBlank(imgPath)) {
			return false;
		}

		String ext = FilenameUtils.getExtension(imgPath).toLowerCase();
		if (!"jpg".equals(ext)) {
			return false;
		}
		long improvedSize;
		try {
			URL imgFile = new URL(imgPath);
			// 优化后的大小
			Image image = ImageIO.read(imgFile);
			improvedSize = countImprovedImageSize(image);

			return isNeedOptimizeImage(originalSize, improvedSize);
		} catch (Exception e1) {
			return false;
		}
	}

	/**
	 * 网络图片优化预显示效果
	 * 
	 * @param imgPath
	 * @return float
	 */
	public static float improvedUrlImageSize(String imgPath) {
		long improvedSize;
		try {
			URL imgFile = new URL(imgPath);
			Image image = ImageIO.read(imgFile);
			improvedSize = countImprovedImageSize(image);
			// Example: an improved size of 71680 bytes gives 716800 / 7168 = 100.0; any failure,
			// including an undecodable image, gives 0.
			return (improvedSize * 10) / 7168f;
		} catch (Exception e1) {
			return 0f;
		}
	}

	/**
	 * 文件图片优化预显示效果
	 * 
	 * @param imgPath
	 * @return float
	 */
	public static float improvedFileImageSize(String imgPath) {
		long improvedSize;
		try {
			File imgFile = new File(imgPath);
			Image image = ImageIO.read(imgFile);
			improvedSize = countImprovedImageSize(image);
			return (improvedSize * 10) / 7168f;
		} catch (Exception e1) {
			return 0f;
		}
	}

	/**
	 * 计算优化后的图片大小
	 * 
	 * @param image
	 * @return
	 */
	public static long countImprovedImageSize(Image image) {

		// Re-encodes the image and reports the byte length of the result. An image from
		// ImageIO.read is fully loaded, so a null observer is enough to read its size.
		int imageWidth = image.getWidth(null);
		int imageHeight = image.getHeight(null);

		image = image.getScaledInstance(imageWidth, imageHeight,
				Image.SCALE_SMOOTH);

		// Drawing into a TYPE_INT_RGB image discards any alpha channel and gives the JPEG writer a
		// pixel layout it accepts.
		BufferedImage bufferedImage = new BufferedImage(imageWidth,
				imageHeight, BufferedImage.TYPE_INT_RGB);
		Graphics2D g2d = bufferedImage.createGraphics();
		g2d.drawImage(image, 0, 0, null);
		g2d.dispose();

		// 实例化ImageWriter
		ImageWriter writer = null;

		// 实例化ImageTypeSpecifier
		ImageTypeSpecifier type = ImageTypeSpecifier
				.createFromRenderedImage(bufferedImage);

		// 取得jpg格式的ImageWriter
		Iterator iter = ImageIO.getImageWriters(type, "jpg");
		// With no JPEG writer available, 0 is returned, which isNeedOptimizeImage treats as "no
		// estimate".
		if (iter.hasNext()) {
			writer = (ImageWriter) iter.next();
		}
		if (writer == null) {
			return 0;
		}

		// 实例化IIOImage
		IIOImage iioImage = new IIOImage(bufferedImage, null, null);

		// 实例化ImageWriteParam
		ImageWriteParam param = writer.getDefaultWriteParam();
		// The compression quality only takes effect in explicit mode; setCompressionQuality throws
		// IllegalStateException otherwise.
		param.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
		param.setCompressionQuality(COMPRESSION_QUALITY);

		ImageOutputStream outputStream = null;
		File newFile = null;
		try {
			// The temporary file exists only to measure the encoded length; the suffix has no dot,
			// so the name simply ends in "jpg".
			newFile = File.createTempFile("prefix", "jpg");

			outputStream = ImageIO.createImageOutputStream(newFile);
			writer.setOutput(outputStream);
			writer.write(null, iioImage, param);
			// The finally block still runs after this return, deleting the temporary file once its
			// length has been read.
			return newFile.length();
		} catch (IOException e) {
		} finally {
			// 释放临时文件
			if (outputStream != null) {
				try {
					outputStream.close();
				} catch (IOException e) {
				}
			}
			if (newFile != null) {
				newFile.delete();
			}
			// The writer is disposed on every path that reaches the try, including the IOException
			// path that falls through to return 0.
			writer.dispose();
		}

		return 0;
	}

	/**
	 * 判断是否需要优化
	 * 
	 * @param originalSize
	 *            图片原始大小
	 * @param improvedSize
	 *            图片优化后大小
	 * @return
	 */
	public static boolean isNeedOptimizeImage(long originalSize,
			long improvedSize) {

		// This is the fraction saved by re-encoding. Example: 100000 original and 60000 improved
		// give 0.4 > 0.3, so true. An improved size of 0 means no estimate could be made, so false.
		// An originalSize of 0 gives NaN or negative infinity, so false.
		if (improvedSize <= 0) {
			return false;
		}
		float size = (float) (originalSize - improvedSize) / originalSize;

		// The comparison is strict: 100000 original and 70000 improved give exactly 0.3, which
		// answers false.
		if (size > OPTIMIZE_SIZE) {
			return true;
		} else {
			return false;
		}

	}

	/**
	 * Exercises the helpers with a .gif URL, which the extension check rejects, then prints its
	 * extension and the display figure.
	 */
	public static void main(String[] args) {

		System.out.println(isNeedOptimizeUrlImage("http://i2.img.example/b/20120419/c921.gif"));
		System.out.println(FilenameUtils.getExtension("http://i2.img.example/b/20120419/c921.gif"));
		DecimalFormat dd = new DecimalFormat("##.## ");
		System.out.println(dd.format(improvedUrlImageSize("http://i2.img.example/b/20120419/c921.gif")));
	}

}
