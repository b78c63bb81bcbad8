/*
 * Tests a task client that keeps a JSON-array queue per task name in memcached, plus a marker per
 * task key. One test wires the client, a task service and a trigger through Spring. It checks that
 * exactly one timer thread starts, that it drains a queued page task into a file, and that it
 * stops when the context closes. The other tests call executeTask directly, covering retries,
 * tasks added during a run, the 20-entry limit and markers.
 */
package com.eltevel.cms.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.eltevel.cms.TestEnv;
import com.eltevel.cms.client.center.CenterMemcachedPrefix;
import com.eltevel.cms.client.task.ClientTaskService;
import com.eltevel.cms.client.task.CmsTaskTrigger;
import com.eltevel.utils.client.MemcachedClientAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.io.FileUtils;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.JSONValue;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.springframework.beans.factory.support.BeanDefinitionBuilder;
import org.springframework.context.support.GenericApplicationContext;

class CmsTaskClientTest {
	MemcachedClientAdapter mc;

	@BeforeEach
	void setUp() {
		TestEnv.clear();
	}

	JSONArray queue(String name) {
		// The queue is read as the JSON string stored under the task-service prefix plus the task
		// name.
		return (JSONArray) JSONValue.parse((String) mc.get(CenterMemcachedPrefix.cmsTaskService() + name));
	}

	Object marker(String name, String key) {
		return mc.get(CenterMemcachedPrefix.cmsTaskParamKey() + name + key);
	}

	@Test
	void triggerInSpringContextRunsQueuedTaskThroughClientTaskService(@TempDir File dir) throws Exception {
		File out = new File(dir, "page.html");
		GenericApplicationContext ctx = new GenericApplicationContext();
		ctx.registerBeanDefinition("svc", BeanDefinitionBuilder.genericBeanDefinition(ClientTaskService.class).getBeanDefinition());
		ctx.registerBeanDefinition("client", BeanDefinitionBuilder.genericBeanDefinition(CmsTaskClient.class)
				.addConstructorArgValue(TestEnv.CONF_URL).addPropertyValue("taskName", "t4spring")
				.addPropertyReference("cmsTaskService", "svc").getBeanDefinition());
		ctx.registerBeanDefinition("trigger", BeanDefinitionBuilder.genericBeanDefinition(CmsTaskTrigger.class)
				.addPropertyReference("cmsTaskClient", "client").addPropertyValue("intervalNum", 100).getBeanDefinition());
		// Threads are captured before refresh, so only timer threads started by the context are
		// counted.
		Set<Thread> before = new HashSet<Thread>(Thread.getAllStackTraces().keySet());
		ctx.refresh();
		List<Thread> timers = new ArrayList<Thread>();
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			if (t.getName().startsWith("Timer-") && !before.contains(t)) {
				timers.add(t);
			}
		}
		assertEquals(1, timers.size());
		CmsTaskClient client = ctx.getBean(CmsTaskClient.class);
		mc = client.getMemCachedClient();
		client.addCmsTask("page1", TestEnv.map("content", TestEnv.map("data", "频道页 ok", "fileName", out.getPath(), "charset", "GBK")));
		// Polls every 100 ms for up to 10 seconds until the file exists and the queue is empty.
		for (int i = 0; i < 100 && !(out.exists() && queue("t4spring").isEmpty()); i++) {
			Thread.sleep(100);
		}
		assertEquals("频道页 ok", FileUtils.readFileToString(out, "GBK"));
		assertTrue(queue("t4spring").isEmpty());
		assertNull(marker("t4spring", "page1"));
		ctx.close();
		// After the context closes, the timer thread must end within three seconds.
		timers.get(0).join(3000);
		assertFalse(timers.get(0).isAlive());
	}

	@Test
	void failedTaskIsRunAgainAndTasksAddedDuringARunStay() throws Exception {
		CmsTaskClient client = new CmsTaskClient(TestEnv.CONF_URL);
		client.setTaskName("t4r");
		mc = client.getMemCachedClient();
		List<String> done = new ArrayList<String>();
		// The first run throws, so task a stays queued and runs again. The second run queues
		// "added", which survives the removal of a.
		client.setCmsTaskService((key, params) -> {
			done.add(key);
			if (done.size() == 1) {
				throw new IllegalStateException("service down");
			}
			client.addCmsTask("added");
		});
		client.addCmsTask("a");
		client.executeTask();
		client.executeTask();
		assertEquals(List.of("a", "a"), done);
		assertEquals(1, queue("t4r").size());
		assertEquals("added", ((JSONObject) queue("t4r").get(0)).get("taskKey"));
	}

	@Test
	void queueKeepsAtMostTwentyAndMarkerBlocksRecentKey() throws Exception {
		CmsTaskClient client = new CmsTaskClient(TestEnv.CONF_URL);
		client.setTaskName("t4q");
		mc = client.getMemCachedClient();
		List<Map<String, Object>> done = new ArrayList<Map<String, Object>>();
		client.setCmsTaskService((key, params) -> done.add(params));
		// An empty queue runs nothing.
		client.executeTask();
		assertTrue(done.isEmpty());

		Map<String, Object> params = TestEnv.map("x", "1");
		// addCmsTask writes taskKey and dateTime into the caller's map and sets the key's marker
		// to "1".
		client.addCmsTask("a", params);
		assertEquals("a", params.get("taskKey"));
		assertNotNull(params.get("dateTime"));
		assertEquals("1", marker("t4q", "a"));
		// While the marker is present, a repeat of key a is not queued.
		client.addCmsTask("a");
		assertEquals(1, queue("t4q").size());
		for (int i = 1; i < 20; i++) {
			client.addCmsTask("b" + i);
		}
		// The queue is full at 20, so z is rejected and gets no marker.
		client.addCmsTask("z");
		assertEquals(20, queue("t4q").size());
		assertNull(marker("t4q", "z"));

		// Only the head task runs, with its own params. It is then dequeued and its marker
		// dropped, so a can be queued again.
		client.executeTask();
		assertEquals(1, done.size());
		assertEquals("a", done.get(0).get("taskKey"));
		assertEquals("1", done.get(0).get("x"));
		assertEquals(19, queue("t4q").size());
		assertNull(marker("t4q", "a"));
		client.addCmsTask("a");
		assertEquals(20, queue("t4q").size());
	}
}
