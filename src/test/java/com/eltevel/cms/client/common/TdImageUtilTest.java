/*
 * Tests TdImageUtil's HTTP uploads to the image resize service, the retina service and a MogileFS
 * interface. Replies are registered by service path and parameters. Each recorded request exposes
 * host, params, files and auth, which shows what was sent. A missing reply or a non-success status
 * makes the util return null. setUp writes a three-byte p.jpg into a temporary folder.
 */
package com.eltevel.cms.client.common;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.eltevel.cms.TestEnv;
import com.eltevel.cms.client.model.UploadPicInfo;
import com.fasterxml.jackson.databind.JsonNode;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class TdImageUtilTest {
	static final String MFS = "http://mog-interface.videosite.example/mogilefs/i_img.pl";
	@TempDir
	Path tmp;
	File pic;

	@BeforeEach
	void setUp() throws Exception {
		TestEnv.clear();
		pic = Files.write(tmp.resolve("p.jpg"), new byte[] {1, 2, 3}).toFile();
	}

	@Test
	void uploadImageAsksForThePositiveSizesAndMapsTheResizedUrls() {
		// The jpg reply has status 1 and one width and one height resize entry; the png reply has
		// status 0.
		TestEnv.reply("cmsImageUpload.srv", "{\"status\":1,\"image\":\"o.jpg\",\"resizeImage\":[{\"type\":\"resizeWidth\","
				+ "\"width\":200,\"image\":\"w.jpg\"},{\"type\":\"resizeHeight\",\"height\":90,\"image\":\"h.jpg\"}]}",
				"fileType", "jpg");
		TestEnv.reply("cmsImageUpload.srv", "{\"status\":0,\"image\":\"o.jpg\"}", "fileType", "png");
		// Only positive sizes are sent. Widths {200,0,400} become ["200","400"] and heights
		// {-1,90} become "90". The resize entries are then found by width 200 and height 90.
		UploadPicInfo info = TdImageUtil.uploadImageByHttp(pic, "jpg", new int[] {200, 0, 400}, new int[] {-1, 90});
		assertEquals("o.jpg w.jpg h.jpg", info.getPicUrl() + " " + info.getResizeWidthPicUrl(200) + " "
				+ info.getResizeHeightPicUrl(90));
		JsonNode r = TestEnv.requests().get(0);
		assertEquals("img-upload.example", r.get("host").asText());
		assertEquals("[\"200\",\"400\"]", r.at("/params/resizeWidth").toString());
		assertEquals("90", r.at("/params/resizeHeight").asText());
		// The picture goes in the file field image with its three bytes.
		assertEquals("image 3", r.at("/files/0/field").asText() + " " + r.at("/files/0/size").asInt());
		assertNull(TdImageUtil.uploadImageByHttp(pic, "png", null, null));
		assertNull(TdImageUtil.uploadImageByHttp(pic, "gif", null, null)); // 404: the upload throws
	}

	@Test
	void uploadRetinaImageReadsItsThreeUrls() {
		// A status of the string "1" counts as success; the png reply's status 2 gives null.
		TestEnv.reply("retinaImageUpload.srv", "{\"status\":\"1\",\"image\":\"o.jpg\",\"r2\":\"r.jpg\",\"tiny\":\"t.jpg\"}",
				"fileType", "jpg");
		TestEnv.reply("retinaImageUpload.srv", "{\"status\":2}", "fileType", "png");
		UploadPicInfo info = TdImageUtil.uploadRetinaImageByHttp(pic, "jpg");
		assertEquals("o.jpg r.jpg t.jpg", info.getPicUrl() + " " + info.getPicUrlR2() + " " + info.getPicUrlTiny());
		assertEquals("image", TestEnv.requests().get(0).at("/files/0/field").asText());
		assertNull(TdImageUtil.uploadRetinaImageByHttp(pic, "png"));
		assertNull(TdImageUtil.uploadRetinaImageByHttp(pic, "gif"));
	}

	@Test
	void mfsFilesArePutDeletedAndRestoredWithBasicAuth() {
		// One reply per handle, each matched on the same mogilefs path and domain.
		for (String h : new String[] {"put", "del", "restore"})
			TestEnv.reply("mogilefs/i_img.pl", h + " done", "handle", h, "mogilefs", "/000/p.jpg", "domain", "d.example");
		assertEquals("put done", TdImageUtil.uploadMFSFileByHttp(MFS, pic, "/000/p.jpg", "tdimg", "pw", "d.example"));
		assertEquals("del done", TdImageUtil.deleteMFSFile(MFS, "/000/p.jpg", "tdimg", "pw", "d.example"));
		assertEquals("restore done", TdImageUtil.recoverMFSFile(MFS, "/000/p.jpg", "tdimg", "pw", "d.example"));
		// No reply matches this path, so the upload returns null.
		assertNull(TdImageUtil.uploadMFSFileByHttp(MFS, pic, "/000/none.jpg", "tdimg", "pw", "d.example"));
		List<JsonNode> rs = TestEnv.requests();
		assertEquals("file", rs.get(0).at("/files/0/field").asText());
		// All four requests, including the failed one, went to the MFS host with tdimg recorded as
		// the auth user.
		for (JsonNode r : rs)
			assertEquals("mog-interface.videosite.example tdimg", r.get("host").asText() + " " + r.get("auth").asText());
	}
}
