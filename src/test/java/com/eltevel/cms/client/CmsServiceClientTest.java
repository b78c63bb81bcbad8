package com.eltevel.cms.client;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.eltevel.cms.TestEnv;
import com.eltevel.cms.client.model.App;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class CmsServiceClientTest {
	CmsServiceClient client;

	@BeforeEach
	void setUp() {
		TestEnv.clear();
		client = new CmsServiceClient(TestEnv.CONF_URL);
		client.setApp("test");
	}

	@Test
	void appsAreReadCacheFirst() {
		TestEnv.reply("cms/service.do", "{\"app\":{\"id\":5,\"name\":\"from service\"}}", "method", "getAppById", "id", 5);
		assertEquals("from service", client.getAppById(5).getName());
		assertEquals(1, TestEnv.calls("getAppById").size());
	}
}
