/*
 * Checks the file, image, play-time and URL helpers of the cms util package. Local files go to a
 * temp folder that is new for each test. Remote content is set up through TestEnv, either as a
 * registered reply or as a file under TestEnv.DATA/files/<host>/<path>, which StandInServer serves
 * for that URL. The requests a helper sent are read back from TestEnv.requests() to check their
 * fields, file parts and Basic auth user. The JPEGs are made by the jpeg helper, so their sizes
 * come from the encoder rather than from fixed files.
 */
package com.eltevel.cms.util;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.eltevel.cms.TestEnv;
import com.eltevel.util.encry.IdEncrypter;
import com.fasterxml.jackson.databind.JsonNode;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Random;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FileAndUrlTest {
	/**
	 * JUnit creates this folder anew for each test and deletes it afterwards, so the files of one
	 * test never reach another.
	 */
	@TempDir
	Path tmp;

	@BeforeEach
	void setUp() {
		// Clears what earlier tests registered or logged, so requests().get(0) in the upload test
		// is that test's own first request.
		TestEnv.clear();
	}

	/**
	 * Writes a 64x64 noise JPEG at the given quality, from 0 to 1, and returns the file.
	 */
	File jpeg(String name, float quality) throws Exception {
		BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
		// Because the seed is fixed, every call draws the same pixels, so best and plain differ
		// only in quality.
		Random r = new Random(1);
		for (int i = 0; i < 64 * 64; i++)
			img.setRGB(i % 64, i / 64, r.nextInt());
		File f = tmp.resolve(name).toFile();
		ImageWriter w = ImageIO.getImageWritersByFormatName("jpg").next();
		ImageWriteParam p = w.getDefaultWriteParam();
		// Without explicit mode, setCompressionQuality throws IllegalStateException.
		p.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
		p.setCompressionQuality(quality);
		try (ImageOutputStream out = ImageIO.createImageOutputStream(f)) {
			w.setOutput(out);
			w.write(null, new IIOImage(img, null, null), p);
		}
		return f;
	}

	@Test
	void downloadSavesTheLastPathSegmentAndDeleteRemovesIt() throws Exception {
		TestEnv.file("i2.img.example/000/001/234/p.jpg", "pic");
		String dir = tmp + "/a/b/";
		// download returns the last path segment as the saved name and creates the missing a/b
		// folders.
		assertEquals("p.jpg", FileUtils.download("http://i2.img.example/000/001/234/p.jpg", dir));
		assertEquals("pic", Files.readString(Path.of(dir, "p.jpg")));
		FileUtils.deleteFile(dir + "p.jpg");
		assertFalse(new File(dir, "p.jpg").exists());
		// A URL with nothing behind it gives "" and creates no folder, not even c.
		assertEquals("", FileUtils.download("http://i2.img.example/none.jpg", tmp + "/c/"));
		assertFalse(new File(tmp + "/c").exists());
		assertEquals("", FileUtils.download(" ", dir));
	}

	@Test
	void uploadSendsTheFileAndFieldsWithBasicAuth() throws Exception {
		TestEnv.reply("mogilefs/i_img.pl", "ok\nmore", "handle", "put", "mogilefs", "/000/p.jpg");
		File f = tmp.resolve("p.jpg").toFile();
		Files.write(f.toPath(), new byte[] {1, 2, 3});
		// The reply is "ok\nmore", and upload returns only its first line.
		assertEquals("ok", FileUtils.upload("http://mog-interface.videosite.example/mogilefs/i_img.pl", f.getPath(),
				"/000/p.jpg", "x.jpg"));
		JsonNode r = TestEnv.requests().get(0);
		// StandInServer logs only the user part of the Basic credentials, so this checks the user
		// name that upload sends.
		assertEquals("USERNAME", r.get("auth").asText());
		// The part goes out under the field "file" with the remote name x.jpg, not the local
		// p.jpg, and holds the 3 bytes written above.
		assertEquals("file x.jpg 3", r.at("/files/0/field").asText() + " " + r.at("/files/0/name").asText() + " "
				+ r.at("/files/0/size").asInt());
	}

	@Test
	void itemIdsSplitIntoThreeDirectoryLevels() {
		// Ids are padded to nine digits and cut in threes: 89938716 becomes 089938716, so
		// 089/938/716.
		assertArrayEquals(new String[] {"089", "938", "716"}, FileUtils.splitItemId(89938716, 15));
		assertArrayEquals(new String[] {"000", "001", "234"}, FileUtils.splitItemId(1234, 15));
		// With 5 instead of 15, 12345 gives 000/000/012, as 12345 / 1000 padded would, so the
		// second argument changes which digits remain.
		assertArrayEquals(new String[] {"000", "000", "012"}, FileUtils.splitItemId(12345, 5));
		assertArrayEquals(new String[] {"000", "000", "005"}, ItemUtil.hashItemId(5));
		// hashItemId pads the same way: 12345 becomes 000012345, so 000/012/345.
		assertArrayEquals(new String[] {"000", "012", "345"}, ItemUtil.hashItemId(12345));
		// 1234567 pads to 001234567; the nine screenshot URLs share that path and differ in host
		// and file name.
		String[] shots = ItemUtil.getItemScreenshots(1234567L);
		assertEquals(9, shots.length);
		assertTrue(shots[0].matches("http://i[1-4]\\.img\\.example/001/234/567/p\\.jpg"), shots[0]);
		assertTrue(shots[8].endsWith(".img.example/001/234/567/m35.jpg"));
	}

	@Test
	void totalTimeConvertsBothWays() {
		// hh:mm:ss becomes milliseconds: 1*3600 + 2*60 + 3 = 3723 s, so 3723000.
		assertEquals(3723000, ItemUtil.totalTimeStringToLong("01:02:03"));
		// Two parts are read as mm:ss: 10*60 + 10 = 610 s.
		assertEquals(610000, ItemUtil.totalTimeStringToLong("10:10"));
		// Four parts and blank input both give 0 rather than an exception.
		assertEquals(0, ItemUtil.totalTimeStringToLong("1:2:3:4"));
		assertEquals(0, ItemUtil.totalTimeStringToLong(" "));
		assertEquals("1:02:03", ItemUtil.totalTimeLongToStr(3723000L));
		// 605999 ms is 605.999 s, cut down to 605 s = 10:05 and not rounded to 10:06; under an
		// hour no hour field is written.
		assertEquals("10:05", ItemUtil.totalTimeLongToStr(605999));
		assertEquals("00:05", ItemUtil.totalTimeLongToStr(5000L));
	}

	@Test
	void jpegNeedsOptimisingWhenReencodingSavesOverThirtyPercent() throws Exception {
		// Quality 1 makes the larger file; plain has an upper-case extension, so .JPG must be
		// accepted too.
		File best = jpeg("best.jpg", 1f), plain = jpeg("plain.JPG", 0.75f);
		// improved is the size plain would have after re-encoding, and the thresholds below are
		// derived from it.
		long improved = ImageUtil.countImprovedImageSize(ImageIO.read(plain));
		assertTrue(ImageUtil.isNeedOptimizeFileImage(best.getPath()));
		// A file needs optimising when re-encoding saves over 30%: at a given size of improved*3/2
		// the saving is a third, so true, and at improved*4/3 it is a quarter, so false.
		assertTrue(ImageUtil.isNeedOptimizeFileImage(plain.getPath(), improved * 3 / 2));
		assertFalse(ImageUtil.isNeedOptimizeFileImage(plain.getPath(), improved * 4 / 3));
		assertFalse(ImageUtil.isNeedOptimizeFileImage(plain.getPath(), 0));
		assertTrue(best.renameTo(tmp.resolve("best.jpeg").toFile()));
		// The same bytes named .jpeg are not checked, so only a .jpg name, in either case, counts.
		assertFalse(ImageUtil.isNeedOptimizeFileImage(tmp + "/best.jpeg"));
		// improved * 10 / 7168 equals improved / 0.7 / 1024, which is the size at which the saving
		// would be exactly 30%, divided by 1024.
		assertEquals(improved * 10 / 7168f, ImageUtil.improvedFileImageSize(plain.getPath()));
		assertEquals(0f, ImageUtil.improvedFileImageSize(tmp + "/none.jpg"));
		File text = Files.write(tmp.resolve("text.jpg"), "no picture".getBytes()).toFile();
		// A .jpg that holds no image is never reported, with or without a given size.
		assertFalse(ImageUtil.isNeedOptimizeFileImage(text.getPath()));
		assertFalse(ImageUtil.isNeedOptimizeFileImage(text.getPath(), 100));
	}

	@Test
	void urlJpegIsMeasuredThroughItsContentLength() throws Exception {
		File web = new File(TestEnv.DATA, "files/i2.img.example/b");
		web.mkdirs();
		File best = jpeg("best.jpg", 1f), plain = jpeg("plain.jpg", 0.75f);
		Files.copy(best.toPath(), web.toPath().resolve("best.jpg"));
		Files.copy(plain.toPath(), web.toPath().resolve("plain.jpg"));
		String url = "http://i2.img.example/b/";
		long improved = ImageUtil.countImprovedImageSize(ImageIO.read(plain));
		// The size comes from the reply, and here it must equal the length of the copied file.
		assertEquals(best.length(), TdUrlUtil.getWebFileSize(url + "best.jpg"));
		assertTrue(ImageUtil.isNeedOptimizeUrlImage(url + "best.jpg"));
		assertTrue(ImageUtil.isNeedOptimizeUrlImage(url + "plain.jpg", improved * 3 / 2));
		assertEquals(improved * 10 / 7168f, ImageUtil.improvedUrlImageSize(url + "plain.jpg"));
	}

	@Test
	void getRequestDecodesTheBodyInItsCharsetElseGbk() throws Exception {
		// StandInServer sends text replies as text/plain; charset=UTF-8, so this body is decoded
		// with the charset it names.
		TestEnv.reply("/utf8", "频道页");
		// A served file gets a type guessed from its name, which has no charset, so getRequest has
		// to fall back to GBK.
		org.apache.commons.io.FileUtils.writeByteArrayToFile(new File(TestEnv.DATA, "files/text.example/gbk.txt"),
				"频道页".getBytes("GBK"));
		assertEquals("频道页", SystemUtil.getRequest("http://text.example/utf8"));
		assertEquals("频道页", SystemUtil.getRequest("http://text.example/gbk.txt"));
	}

	@Test
	void urlKindsYieldTheIdsTheyCarry() {
		String a = IdEncrypter.encrypt(11), b = IdEncrypter.encrypt(22), w = "http://www.eltevel.com/";
		String item = w + "programs/view/" + a;
		assertTrue(TdUrlUtil.isItemUrl(item) && TdUrlUtil.isPlayUrl(item));
		assertEquals(11, TdUrlUtil.getItemIdByUrl(item));
		String list = w + "listplay/" + a;
		assertTrue(TdUrlUtil.isPlaylistUrl(list + ".html") && TdUrlUtil.isPlaylistUrl(w + "plcover/" + a));
		assertEquals(11, TdUrlUtil.getPlaylistIdByUrl(list + ".html"));
		// An item id after the slash does not change the playlist id.
		assertEquals(11, TdUrlUtil.getPlaylistIdByUrl(list + "/" + b + ".html"));
		assertEquals(11, TdUrlUtil.getPlaylistIdByUrl(w + "plcover/" + a));
		assertEquals(22, TdUrlUtil.getPlaylistItemIdByUrl(list + "/" + b + ".html"));
		for (String u : new String[] {"albumcover/" + a, "albumplay/" + a, "albumplay/" + a + "/" + b, "oplay/" + a + "/" + b}) {
			assertTrue(TdUrlUtil.isAlbumUrl(w + u + ".html"), u);
			assertEquals(11, TdUrlUtil.getAlbumIdByUrl(w + u + ".html"), u);
			// The album item id is 22 only where b is in the path, and 0 otherwise.
			assertEquals(u.indexOf(b) > 0 ? 22 : 0, TdUrlUtil.getAlbumItemIdByUrl(w + u + ".html"), u);
		}
		String topic = w + "groups/posts123p1.html";
		assertTrue(TdUrlUtil.isGroupTopicUrl(topic) && TdUrlUtil.isGroupUrl(topic));
		assertEquals(123, TdUrlUtil.getGroupTopicIdByUrl(topic));
		// The page number after p is dropped, so p10 still gives topic 123.
		assertEquals(123, TdUrlUtil.getGroupTopicIdByUrl(w + "groups/posts123p10.html"));
		assertTrue(TdUrlUtil.isGroupUrl(w + "groups/group12s1t"));
		assertEquals(12, TdUrlUtil.getGroupIdByUrl(w + "groups/group12s1t"));
		// With no digits after group, the id is 0.
		assertEquals(0, TdUrlUtil.getGroupIdByUrl(w + "groups/groups1t"));
		assertTrue(TdUrlUtil.isHomeUrl(w + "home/alice") && TdUrlUtil.isHomeUrl("http://v.eltevel.com/bob"));
		assertEquals("alice", TdUrlUtil.getUserTopicName(w + "home/alice"));
		assertEquals("bob", TdUrlUtil.getUserTopicName("http://v.eltevel.com/bob"));
		assertEquals(123, TdUrlUtil.getUserTopicId(w + "dlord/_123"));
		assertEquals(45, TdUrlUtil.getUserTopicId("http://v.eltevel.com/_45"));
		assertTrue(TdUrlUtil.isUrl("http://x.example/"));
		// Only http counts: https and null are both rejected.
		assertFalse(TdUrlUtil.isUrl("https://x.example/") || TdUrlUtil.isUrl(null));
		assertFalse(TdUrlUtil.isPlayUrl(w + "albumcover/" + a + ".html"));
	}
}
