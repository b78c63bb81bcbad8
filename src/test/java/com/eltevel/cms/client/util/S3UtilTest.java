/*
 * Tests S3Util, which turns a JSON query expression into search criteria, sends them to s3/search
 * (or to vra/search for the vls search type) and maps the reply into an S3Result. Each test
 * registers replies and runs an expression through s3ExpressionToResult with a fresh Criteria. It
 * then compares the last request, flattened by sent(), with an expected string. The remaining
 * tests cover how conditions are filled from servlet parameters and expression strings, their JSON
 * form, and the lookups in S3Constants.
 */
package com.eltevel.cms.client.util;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.eltevel.cms.TestEnv;
import com.eltevel.cms.client.model.s3.DvdCondition;
import com.eltevel.cms.client.model.s3.S3Expression;
import com.eltevel.cms.client.model.s3.S3Result;
import com.eltevel.cms.client.model.s3.UgcCondition;
import com.eltevel.cms.client.model.s3.UgcData;
import com.eltevel.cms.client.model.s3.UserCondition;
import com.eltevel.s3Interface.mode.AppMode;
import com.eltevel.s3Interface.query.Criteria;
import com.fasterxml.jackson.databind.JsonNode;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Arrays;
import java.util.List;

import org.json.simple.JSONObject;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockHttpServletRequest;

class S3UtilTest {
	@BeforeEach
	void setUp() {
		TestEnv.clear();
	}

	static S3Expression expr(String s) {
		// Expressions are written with single quotes, which become double quotes before parsing,
		// so no value can contain an apostrophe.
		return S3Util.s3ExpressionStrToObj(s.replace('\'', '"'));
	}

	static S3Result run(String s) {
		return S3Util.s3ExpressionToResult(new Criteria(), expr(s));
	}

	static String sent() {
		List<JsonNode> rs = TestEnv.requests();
		JsonNode c = rs.get(rs.size() - 1).get("json");
		// Flattens the last request's criteria JSON as "app firstResult-maxResults orders
		// securityCheck:", followed by "op field values criterions;" for each criterion. Quotes
		// are removed, and every 13-digit number becomes T, so millisecond timestamps do not
		// depend on the clock.
		StringBuilder sb = new StringBuilder(c.path("app").asText() + " " + c.path("firstResult") + "-"
				+ c.path("maxResults") + c.path("orders") + c.path("securityCheck").asText() + ":");
		for (JsonNode n : c.path("criterions"))
			sb.append(n.path("op").asText() + " " + n.path("field").asText() + n.path("values") + n.path("criterions") + ";");
		return sb.toString().replace("\"", "").replaceAll("\\d{13}", "T");
	}

	@Test
	void ugcQueryBuildsItsCriteriaAndReadsResultsAndIds() {
		// This reply matches only requests whose app is UGC.
		TestEnv.reply("s3/search", "{\"results\":[{\"itemId\":7,\"playtimes\":3},{\"itemId\":8}],\"numFound\":\"12\"}",
				"app", "UGC");
		S3Result r = run("{'queryType':'ugc','pageNo':2,'pageSize':20,'orderByField':'playtimes','orderByType':'ASC',"
				+ "'timeRange':'week','queryCondition':{'keywords':'k','channelId':['5'],'playtimesFrom':'1','playtimesTo':'9',"
				+ "'digTimesFrom':'2','definition':['1','2'],'categorieIds':['3'],'allShield':'2','recommendItem':1}}");
		// The week range comes first, as a pubTime between. A field given only a From bound, such
		// as digTimesFrom, adds nothing, and neither does allShield 2.
		assertEquals("UGC 20-80[{field:playtimes,type:asc}]可播:between pubTime[T,T];ftr [k];eq channelId[5];"
				+ "between playtimes[1,9];or definition[1,2];eq categorieIds[3];eq recommendItem[1];", sent());
		JsonNode range = TestEnv.requests().get(0).at("/json/criterions/0/values");
		// The week range spans seven days, give or take an hour for a daylight-saving change.
		assertEquals(7 * 86400000L, range.get(1).asLong() - range.get(0).asLong(), 3600000L);
		// Ids come from itemId as strings, and the total is parsed from the string "12".
		assertEquals(Arrays.asList("7", "8"), r.getResultIdList());
		assertEquals(3, ((UgcData) r.getResultDataList().get(0)).getPlaytimes());
		assertEquals("12 2 20", r.getTotalNumber() + " " + r.getPageNo() + " " + r.getPageSize());
	}

	@Test
	void eachQueryTypeAddsItsOwnCriteriaAndIdsAreRenamed() {
		TestEnv.reply("s3/search", "{\"results\":[{\"id\":4,\"itemId\":4,\"albumId\":4}],\"numFound\":1}");
		// Each row gives the query type, the condition and the expected criteria. Several fields
		// are renamed (lastPlayTimes to yesterdayPlayTimes, definition to hdType, jobId to jobIds,
		// isChecked to forbidden). Comma lists such as '1,2','3' merge into one or of 1,2,3. Blank
		// keywords, blank tags and a lone channel id of ' ' are dropped, while two channel ids
		// where one is empty are both kept. Release years become an or of between ranges.
		String[][] cases = {
			{"album", "'lastPlayTimesFrom':'1','lastPlayTimesTo':'2','repasteTimesFrom':'9','repasteTimesTo':'10','definition':['9'],'categorieIds':['1,2','3'],"
				+ "'cartoonType':['4'],'areaId':['5','6'],'payTypes':['0'],'firstAreaForbidden':1,'copyright':'1',"
				+ "'isSerial':'2','playUrlFirst':'u','channelId':[' ']",
				"官方库 0-40[]:between yesterdayPlayTimes[1,2];between repasteTimes[9,10];eq hdType[9];or categorieIds[1,2,3];eq cartoonType[4];"
				+ "or areaId[5,6];eq payTypes[0];ne areaDisabled[1];eq hasCopyright[1];not [{op:eq,field:playUrlFirst,values:[u]}];"},
			{"albumItem", "'categorieIds':['1,2','3'],'areaId':['5'],'channelId':['1','']",
				"剧集单集 0-40[]:or channelId[1,];or categorieIds[1,2,3];eq areaId[5];"},
			{"playlist", "'keywords':' '", "豆单 0-40[]:"},
			{"person", "'gender':['1'],'jobId':['2','3'],'bloodType':['a']",
				"人物 0-40[]:eq gender[1];or jobIds[2,3];eq bloodType[a];"},
			{"dvd", "'areas':['1','2'],'releaseDate':['2008','2010']",
				"DVD 0-40[]:or areas[1,2];or [{op:between,field:releaseDate,values:[T,T]},{op:between,field:releaseDate,values:[T,T]}];"},
			{"user", "'userTags':['a',' '],'gender':1,'regDateStart':'2020-01-02','regDateEnd':'2020-1-2','userType':0,'fc':2",
				"播客用户 0-40[]:eq userTags[a];eq gender[1];gt regDate[T];eq fc[2];gt itemCount[3];"},
			{"ugc", "'isChecked':['0','1'],'recommendItem':2,'timesFrom':'1'", "UGC 0-40[]:or forbidden[0,1];"}};
		for (String[] c : cases) {
			// One reply without an app filter serves every type, and each type reads the id 4 from
			// its own id field.
			S3Result r = run("{'queryType':'" + c[0] + "','pageNo':1,'pageSize':5,'queryCondition':{" + c[1] + "}}");
			assertEquals(c[2], sent(), c[0]);
			assertEquals(Arrays.asList("4"), r.getResultIdList(), c[0]);
		}
		// The fifth request is the dvd one, and its first release-date range starts at local
		// midnight at the start of the first year.
		assertEquals(LocalDate.of(2008, 1, 1).atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli(),
				TestEnv.requests().get(4).at("/json/criterions/1/criterions/0/values/0").asLong());
	}

	@Test
	void failedS3CallsAreTriedFourTimesAndEmptyResultsHaveNoIds() {
		// No reply is registered, so all four attempts fail, and the error surfaces with the
		// message "s3 search error".
		RuntimeException e = assertThrows(RuntimeException.class, () -> run("{'queryType':'dvd','pageNo':1,'pageSize':5}"));
		assertEquals("s3 search error", e.getMessage());
		assertEquals(4, TestEnv.requests().size());
		TestEnv.reply("s3/search", "{\"results\":[],\"numFound\":0}");
		// An empty result list gives a null id list, not an empty one.
		assertNull(run("{'queryType':'dvd','pageNo':1,'pageSize':5}").getResultIdList());
	}

	@Test
	void indexSearchSendsTheVlsQueryAndReadsItemIds() {
		// Replies are chosen by page: page 2 succeeds and page 3 reports an error, which makes run
		// return null.
		TestEnv.reply("vra/search", "{\"errorCode\":\"NONE\",\"items\":[11,12],\"total\":30}", "pageNo", "2");
		TestEnv.reply("vra/search", "{\"errorCode\":\"ERROR\"}", "pageNo", "3");
		String s = "{'searchType':'vls','queryType':'ugc','pageNo':2,'pageSize':10,'orderByField':'playtimes',"
				+ "'orderByType':'desc','queryCondition':{'tags':' a  b ','category':['1','2'],'definition':['2','9'],"
				+ "'timesFrom':'1','timesTo':'5'}}";
		S3Result r = run(s);
		assertEquals(Arrays.asList("11", "12"), r.getResultIdList());
		assertEquals(12, ((UgcData) r.getResultDataList().get(1)).getItemId());
		assertEquals(30, r.getTotalNumber());
		JsonNode q = TestEnv.requests().get(0);
		assertEquals("vra.editor.example /vra/search", q.get("host").asText() + " " + q.get("path").asText());
		// Tags are trimmed and joined with +, categories with commas. Definition codes 2 and 9
		// become 360p and 480p, and times become duration 1~5. quality:6~11 appears in both
		// queries built here.
		assertEquals("{\"query\":\"tags:a+b and category:1,2 and definition:360p,480p and duration:1~5 and quality:6~11\","
				+ "\"facets\":\"\",\"order\":\"playtimes:desc\",\"pageNo\":\"2\",\"pageSize\":\"10\"}", q.get("params").toString());
		assertNull(run(s.replace("'pageNo':2", "'pageNo':3")));
		UgcCondition c = new UgcCondition();
		c.setTags("a");
		assertEquals("/vra/search?query=tags:(a) and quality:6~11", S3Util.makeVlsUrl(c));
	}

	@Test
	void conditionsComeFromRequestsAndExpressionStrings() {
		MockHttpServletRequest req = new MockHttpServletRequest();
		req.addParameter("keywords", "k");
		req.addParameter("channelId", "1", "2");
		req.addParameter("tags", "t", "u");
		req.addParameter("categorieIds", "3", "4");
		req.addParameter("recommendItem", "1");
		// Parameters with several values fill array fields, while the single-valued tags takes the
		// first value, t.
		UgcCondition c = (UgcCondition) S3Util.getS3QueryCondition(UgcCondition.class, req);
		assertEquals("k t 1", c.getKeywords() + " " + c.getTags() + " " + c.getRecommendItem());
		assertArrayEquals(new String[] {"1", "2"}, c.getChannelId());
		assertArrayEquals(new String[] {"3", "4"}, c.getCategorieIds());
		// userType 0 gives an empty array while 5 gives ["5"]. In toJsonObject, the null
		// regDateEnd and the unset orderByField are left out, and gender reads as 0.
		S3Expression e = expr("{'queryType':'user','pageSize':10,'queryCondition':{'userType':0,'regDateEnd':null}}");
		assertEquals(0, ((UserCondition) e.getQueryCondition()).getUserType().length);
		assertArrayEquals(new String[] {"5"},
				((UserCondition) expr("{'queryType':'user','queryCondition':{'userType':5}}").getQueryCondition()).getUserType());
		// With no queryCondition, the dvd type still gets a DvdCondition.
		assertTrue(expr("{'queryType':'dvd'}").getQueryCondition() instanceof DvdCondition);
		JSONObject jo = e.toJsonObject();
		JSONObject qc = (JSONObject) jo.get("queryCondition");
		assertEquals("10 user 0", jo.get("pageSize") + " " + jo.get("queryType") + " " + qc.get("gender"));
		assertFalse(jo.containsKey("orderByField") || qc.containsKey("regDateEnd"));
	}

	@Test
	void constantLookupsAndUserTags() {
		assertEquals(S3Constants.SEARCH_TYPE.标引, S3Constants.SEARCH_TYPE.valueToObj("vls"));
		assertNull(S3Constants.QUERY_TYPE.valueToObj(null));
		assertEquals(AppMode.播客用户, S3Constants.QUERY_TYPE.valueToObj("user").getAppMode());
		assertEquals(S3Constants.QUERY_TYPE.UGC, S3Constants.ResultField.valueToObj("itemTitle").getQueryType());
		// An unknown result field returns an object whose isNull is true rather than null; a null
		// query type returns null.
		assertTrue(S3Constants.ResultField.valueToObj("nothing").isNull());
		assertEquals(5, S3Constants.ResultField.getEnumsByQueryType(S3Constants.QUERY_TYPE.DVD).size());
		assertEquals(30, S3Constants.TIME_RANG.valueToObj("month").getDateNum());
		UserCondition u = new UserCondition();
		// setUserTags drops blank entries and stores null when none are left.
		u.setUserTags(new String[] {""});
		assertNull(u.getUserTags());
		u.setUserTags(new String[] {" ", ""});
		assertNull(u.getUserTags());
		u.setUserTags(new String[] {"a", " ", ""});
		assertArrayEquals(new String[] {"a"}, u.getUserTags());
	}
}
