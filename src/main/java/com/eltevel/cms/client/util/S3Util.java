/*
 * Turns search requests into queries against the S3 search interface or a tag-index HTTP search,
 * and maps the answers into S3Result pages. A QueryCondition comes either from servlet request
 * parameters (getS3QueryCondition) or from a JSON expression string (s3ExpressionStrToObj), where
 * queryType selects the concrete condition class. s3ExpressionToResult fills a caller-supplied
 * Criteria with paging, ordering, time range, keyword and channel restrictions. It then hands the
 * same Criteria to one per-type search method, which adds that type's restrictions, runs the query
 * with retries, and converts the returned JSON into result rows and an id list. The per-type
 * methods only add to the Criteria they are given; none of them runs the query.
 */
package com.eltevel.cms.client.util;

import com.eltevel.cms.client.model.s3.AlbumCondition;
import com.eltevel.cms.client.model.s3.AlbumItemCondition;
import com.eltevel.cms.client.model.s3.DvdCondition;
import com.eltevel.cms.client.model.s3.PersonCondition;
import com.eltevel.cms.client.model.s3.PlaylistCondition;
import com.eltevel.cms.client.model.s3.QueryCondition;
import com.eltevel.cms.client.model.s3.ResultData;
import com.eltevel.cms.client.model.s3.S3Expression;
import com.eltevel.cms.client.model.s3.S3Result;
import com.eltevel.cms.client.model.s3.UgcCondition;
import com.eltevel.cms.client.model.s3.UgcData;
import com.eltevel.cms.client.model.s3.UserCondition;
import com.eltevel.cms.util.DigitFormat;
import com.eltevel.cms.util.SystemUtil;
import com.eltevel.s3Interface.mode.AppMode;
import com.eltevel.s3Interface.mode.SecurityCheckTypeMode;
import com.eltevel.s3Interface.query.Criteria;
import com.eltevel.s3Interface.query.criterion.Criterion;
import com.eltevel.s3Interface.query.criterion.Order;
import com.eltevel.s3Interface.query.criterion.Restrictions;
import com.eltevel.utils.json.JsonTool;
import com.eltevel.utils.lang.DateUtil;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.ArrayUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.log4j.Logger;
import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

/**
 * Holds only static helpers; the logger is the one field.
 */
public class S3Util {

    private static final Logger logger = Logger.getLogger(S3Util.class);

    /**
     * s3数据查询，从请求参数构建查询条件对象
     */
    public static QueryCondition getS3QueryCondition(Class clazz, HttpServletRequest request) {
        // Only fields declared on clazz and on its direct superclass are read, so fields of
        // further ancestors get no value from the request.
        Field[] fields = clazz.getDeclaredFields();
        Field[] superFields = clazz.getSuperclass().getDeclaredFields();
        Map<String, Object> map = new HashMap<String, Object>();
        for (Field f : fields) {
            // Array-typed fields (canonical name containing "[]", such as String[]) take every
            // value of a repeated parameter, and other fields take only the first. A parameter
            // absent from the request still puts its key, with a null value.
            if(f.getType().getCanonicalName().indexOf("[]") != -1){
                map.put(f.getName(), request.getParameterValues(f.getName()));
            }else{
                map.put(f.getName(), request.getParameter(f.getName()));
            }
        }
        // A field name declared on both classes is read again here and its entry replaced, with
        // the superclass field deciding whether all values or only the first are taken.
        for (Field f : superFields) {
            if(f.getType().getCanonicalName().indexOf("[]") != -1){
                map.put(f.getName(), request.getParameterValues(f.getName()));
            }else{
                map.put(f.getName(), request.getParameter(f.getName()));
            }
        }
        // The map goes through JSON so that JsonTool converts the raw request strings into clazz's
        // field types. The cast assumes clazz is a QueryCondition subtype.
        String json = JsonTool.writeValueAsString(map);
        return (QueryCondition)JsonTool.readValue(json, clazz);
    }

    /**
     * 表达式字符串转换为表达式对象
     */
    public static S3Expression s3ExpressionStrToObj(String expressionStr) {
        // The nested queryCondition is taken out before the outer object is mapped, because its
        // concrete class is known only once queryType has been read. A missing condition becomes
        // an empty object, so the later mapping still runs.
        JSONObject jo = (JSONObject)JSONValue.parse(expressionStr);

        JSONObject queryConditionJo = (JSONObject)jo.get("queryCondition");
        if(queryConditionJo == null){
            queryConditionJo = new JSONObject();
        }
        jo.remove("queryCondition");

        //userType为单个值时转换为列表，值为"0"时用空列表代替
        Object obj = queryConditionJo.get("userType");
        if(obj != null && !(obj instanceof List)){
            List<String> list = new ArrayList<String>();
            String userTypeStr = String.valueOf(obj);
            if(!"0".equals(userTypeStr)){
                list.add(String.valueOf(obj));
            }
            queryConditionJo.put("userType",list);
        }

        // The outer object, now without queryCondition, maps onto S3Expression's own fields such
        // as queryType, paging and ordering.
        S3Expression s3Expression = JsonTool.readValue(jo.toString(), S3Expression.class);
        // The queryType entry names the QueryCondition subclass, and the stripped condition JSON
        // is mapped into that class and attached to the expression.
        S3Constants.QUERY_TYPE s3QueryType = S3Constants.QUERY_TYPE.valueToObj(s3Expression.getQueryType());
        QueryCondition queryCondition = (QueryCondition)JsonTool.readValue(queryConditionJo.toString(), s3QueryType.getQueryConditionClass());
        s3Expression.setQueryCondition(queryCondition);
        return s3Expression;
    }

    /**
     * 构建criteria全部条件并查询，默认取4倍页大小的数据
     */
    public static S3Result s3ExpressionToResult(Criteria criteria, S3Expression s3Expression){
        // With the default multiple of 4, a page size of 10 requests 40 rows.
        return s3ExpressionToResult(criteria,s3Expression, 4);
    }


    /**
     * Builds the relative path and query string for the tag-index search from a UgcCondition;
     * s3ExpressionToResult later encodes it and adds the host. Clauses are joined by " and ". For
     * example, tags "cat dog" with category ["7"] and no definition or duration gives
     * "/vra/search?query=tags:(cat+dog) and category:7 and quality:6~11".
     */
    public static String makeVlsUrl(UgcCondition ugcCondition) {
        String url = "/vra/search?query=";

        //生成tags的查询条件，关键字为多个
        String[] tagsStrings = ugcCondition.getTags().trim().split(" ");
        List<String> tagList = new ArrayList<String>();
        for(int i = 0;i<tagsStrings.length;i++){
            if(StringUtils.isNotBlank(tagsStrings[i].trim())){
                tagList.add(tagsStrings[i].trim());
            }
        }
        String tagsString = "tags:("+ StringUtils.join(tagList, "+") +")";

        //生成频道的查询条件，关键字为多个
        String channelString = null;
        // Category values are comma-joined as given; a null or empty array leaves the clause out.
        if(ugcCondition.getCategory()!=null && ugcCondition.getCategory().length>0){
            channelString = "category:"+StringUtils.join(ugcCondition.getCategory(), ",");
        }

        //生成码率的查询条件
        String definitionString = null;
        String[] definition = ugcCondition.getDefinition();
        if(definition!=null && definition.length > 0){
            List<String> dfList = new ArrayList<String>();
            // Codes map to definition labels, and "2" expands to two labels. Unknown codes are
            // skipped, so ["2","3"] gives "definition:360p,480p,720p". A non-empty array with no
            // known code still adds the clause, with nothing after the colon.
            for(String df : definition){
                if("1".equals(df)) {
                    dfList.add("256p");
                }
                else if("2".equals(df)) {
                    dfList.add("360p");
                    dfList.add("480p");
                }
                else if("3".equals(df)) {
                    dfList.add("720p");
                }
                else if("4".equals(df)) {
                    dfList.add("原画");
                }
            }
            definitionString = "definition:"+StringUtils.join(dfList, ",");
        }

        //生成视频时间段的查询条件
        String timeString = null;
        String timesFrom = ugcCondition.getTimesFrom();
        String timesTo = ugcCondition.getTimesTo();
        // Both duration bounds are needed; one alone adds no clause.
        if(StringUtils.isNotBlank(timesFrom) && StringUtils.isNotBlank(timesTo)){
            timeString = "duration:"+timesFrom+"~"+timesTo;
        }

        //生成视频质量查询条件
        String qualityString = "quality:6~11";

        List<String> queryList = new ArrayList<String>();
        queryList.add(tagsString);
        if(channelString!=null) queryList.add(channelString);
        if(definitionString!=null) queryList.add(definitionString);
        if(timeString!=null) queryList.add(timeString);
        if(qualityString!=null) queryList.add(qualityString);
        url += StringUtils.join(queryList," and ");
        return url;
    }

    /**
     * 根据条件约束对象，调用S3接口得到返回结果
     */
    public static S3Result s3ExpressionToResult(Criteria criteria, S3Expression s3Expression, int sizeMultiple) {

        //构建查询条件
        QueryCondition queryCondition = s3Expression.getQueryCondition();

        //S3查询结果
        S3Result s3Result = null;
        // A missing or unknown searchType falls back to S3. Only the S3 and 标引 cases build a
        // result, so any other value returns null.
        S3Constants.SEARCH_TYPE searchType = S3Constants.SEARCH_TYPE.valueToObj(s3Expression.getSearchType());
        searchType = searchType==null?S3Constants.SEARCH_TYPE.S3:searchType;
        switch (searchType) {
            case S3:
                //查询类型
                S3Constants.QUERY_TYPE s3QueryType = S3Constants.QUERY_TYPE.valueToObj(s3Expression.getQueryType());
                // The query type decides the target app, the returned fields, the field used for
                // time ranges and the result row class.
                AppMode appMode = s3QueryType.getAppMode();

                //多取sizeMultiple页（至少40条）数据来做分页，避免每次都请求S3
                int maxSize = s3Expression.getPageSize()*sizeMultiple;
                // firstResult is the zero-based offset of the requested page, (pageNo-1)*pageSize.
                // maxResults is pageSize*sizeMultiple but at least 40: pageSize 10 with multiple 4
                // gives 40, pageSize 20 gives 80, and pageSize 5 gives 20, which is raised to 40.
                criteria.setApp(appMode)
                        .setFirstResult((s3Expression.getPageNo() - 1) * s3Expression.getPageSize())
                        .setMaxResults(maxSize>39?maxSize:40)
                        .addFieldList(s3QueryType.getS3ReturnFields());

                //排序类型
                if(s3Expression.getOrderByField()!=null && !"null".equals(s3Expression.getOrderByField())){
                    // The literal string "null" is treated like a missing field. Only a
                    // case-insensitive "asc" sorts ascending; any other order type, including
                    // null, sorts descending.
                    criteria.addOrder("asc".equals(StringUtils.lowerCase(s3Expression.getOrderByType()))
                        ? Order.asc(s3Expression.getOrderByField())
                        : Order.desc(s3Expression.getOrderByField()));
                }

                //时间段
                String timeRange = s3Expression.getTimeRange();
                if(StringUtils.isNotBlank(timeRange)){
                    // timeRange names a TIME_RANG entry that gives a number of days. The window
                    // runs from that many days before now up to now, both bounds as
                    // epoch-millisecond strings; a 7-day range at time T gives between(key, T
                    // minus 7 days, T).
                    int dtNum = S3Constants.TIME_RANG.valueToObj(timeRange).getDateNum();
                    Calendar c = Calendar.getInstance();
                    c.setTime(new Date());
                    String endTime = String.valueOf(c.getTimeInMillis());
                    c.add(Calendar.DATE, 0-dtNum);
                    String startTime = String.valueOf(c.getTimeInMillis());
                    String timeRangeKey = s3QueryType.getTimeRangeKey();
                    criteria.add(Restrictions.between(timeRangeKey, startTime, endTime));
                }

                //关键字模糊查询
                if (!StringUtils.isBlank(queryCondition.getKeywords())) {
                    // Keywords become a single full-text restriction.
                    criteria.add(Restrictions.ftr(queryCondition.getKeywords()));
                }

                String[] channelId = queryCondition.getChannelId();
                if (! ArrayUtils.isEmpty(channelId)) {
                    // A single blank channel id adds nothing, but with two or more ids every id,
                    // blank or not, goes into the or restriction.
                    if(channelId.length==1){
                        if(StringUtils.isNotBlank(channelId[0])){
                            criteria.add(Restrictions.eq("channelId", channelId[0]));
                        }
                    }else{
                        criteria.add(Restrictions.or("channelId", channelId));
                    }
                }

                // Each query type adds its own restrictions after the shared ones; a type with no
                // case here adds none.
                switch (s3QueryType) {
                    case UGC:
                        searchUGC(criteria, s3Expression);
                        break;
                    case 官方库:
                        searchOffice(criteria, s3Expression);
                        break;
                    case 剧集单集:
                        searchAlbumItem(criteria, s3Expression);
                        break;
                    case 豆单:
                        searchPlaylist(criteria, s3Expression);
                        break;
                    case 人物:
                        searchPerson(criteria, s3Expression);
                        break;
                    case DVD:
                        searchDvd(criteria, s3Expression);
                        break;
                    case 用户:
                        searchUser(criteria, s3Expression);
                        break;
                    default:
                        break;
                }

                //调用S3接口
                String json = null;
                // toJson runs the query and is tried up to four times, with 200 ms pauses between
                // failures. If the thread is interrupted while pausing, the interrupt flag is
                // restored and no further tries are made, which leaves json null.
                try {
                    json = criteria.toJson();
                } catch (Exception e1) {
                    try {
                        logger.error("s3 error 1 time ");
                        Thread.sleep(200);
                        try {
                            json = criteria.toJson();
                        } catch (Exception e2) {
                            logger.error("s3 error 2 time ");
                            Thread.sleep(200);
                            try {
                                json = criteria.toJson();
                            } catch (Exception e3) {
                                logger.error("s3 error 3 time ");
                                Thread.sleep(200);
                                try {
                                    json = criteria.toJson();
                                } catch (Exception e4) {
                                    logger.error("s3 error 4 time ");
                                }
                            }
                        }
                    } catch (InterruptedException ei1) {
                        Thread.currentThread().interrupt();
                        ei1.printStackTrace();
                    }
                }
                // When every try fails, json is still null and the search ends with a
                // RuntimeException rather than an empty page.
                if(json==null) throw new RuntimeException("s3 search error");

                // These types' result classes read their own id key, so every "id": key in the
                // text is renamed before mapping, including keys inside nested objects.
                if(s3QueryType == S3Constants.QUERY_TYPE.豆单){
                    json = json.replaceAll("\"id\":","\"playlistId\":");
                }else if(s3QueryType == S3Constants.QUERY_TYPE.人物){
                    json = json.replaceAll("\"id\":","\"personId\":");
                }else if(s3QueryType == S3Constants.QUERY_TYPE.用户){
                    json = json.replaceAll("\"id\":","\"userId\":");
                }

                if(logger.isDebugEnabled()){
                    logger.debug("s3 criteria "+JsonTool.writeValueAsString(criteria));
                    logger.debug("s3 expression is "+s3Expression.toJsonObject());
                    logger.debug("s3 result json is "+json);
                }

                //解析S3返回结果
                JSONObject jsonObj = (JSONObject) JSONValue.parse(json);
                String resultJson = String.valueOf(jsonObj.get("results"));
                s3Result = new S3Result();
                s3Result.setPageNo(s3Expression.getPageNo());
                s3Result.setPageSize(s3Expression.getPageSize());
                Class resultClass = s3QueryType.getResultDataClass();
                // Each row is mapped into the query type's result class; the id list is set only
                // when rows came back, and otherwise setResultIdList is never called.
                s3Result.setResultDataList(JsonTool.readValue2List(resultJson, resultClass));
                if(CollectionUtils.isNotEmpty(s3Result.getResultDataList())){
                    List<String> resultIdList = new ArrayList<String>();
                    for(ResultData resultData : s3Result.getResultDataList()){
                        // genIdStr gives each row's id as a string, in row order.
                        resultIdList.add(resultData.genIdStr());
                    }
                    s3Result.setResultIdList(resultIdList);
                }
                s3Result.setTotalNumber(DigitFormat.parseInt(jsonObj.get("numFound")));
                break;
            case 标引:
                // The 标引 path requires the condition to be a UgcCondition; the cast fails for any
                // other type.
                String url = makeVlsUrl((UgcCondition)queryCondition);
                if(StringUtils.isNotEmpty(s3Expression.getOrderByField())){
                    // The order parameter is added only when orderByField is non-empty, written as
                    // field:type.
                    url += "&facets=&order="+s3Expression.getOrderByField()+":"+s3Expression.getOrderByType();
                }
                url +="&pageNo="+s3Expression.getPageNo()+"&pageSize="+s3Expression.getPageSize();

                // Encodes by hand the characters the query uses: space, plus, colon and comma
                // become %20, %2B, %3A and %2C, and parentheses are removed. So "tags:(a+b) and
                // quality:6~11" becomes "tags%3Aa%2Bb%20and%20quality%3A6~11", while ampersands
                // and equals signs stay as separators.
                String realURL = url.replaceAll(" ", "%20").replaceAll("\\+","%2B").replaceAll(":","%3A").replaceAll(",","%2C")
                        .replaceAll("\\(","").replaceAll("\\)","");
                realURL = "http://vra.editor.example"+realURL;
                String result = SystemUtil.getRequest(realURL);
                if(logger.isDebugEnabled()){
                    logger.debug("vls expression is "+s3Expression.toJsonObject());
                    logger.debug("vls url is "+url);
                    logger.debug("vls result json is "+result);
                }

                Map<String,Object> map = JsonTool.readValue(result, HashMap.class);
                // Only errorCode "NONE" produces a result; any other answer leaves s3Result null,
                // and null is returned.
                if("NONE".equals(map.get("errorCode"))){
                    s3Result = new S3Result();
                    s3Result.setPageNo(s3Expression.getPageNo());
                    s3Result.setPageSize(s3Expression.getPageSize());
                    List<Integer> items = (List<Integer>)map.get("items");
                    List<String> resultIdList = new LinkedList<String>();
                    List<ResultData> resultDataList = new ArrayList<ResultData>();
                    // Items are numeric ids. Each becomes both an id string and a UgcData holding
                    // only that itemId, so callers get ids but no other row fields; the count
                    // comes from "total".
                    for(int id : items){
                        resultIdList.add(String.valueOf(id));
                        UgcData ugcData = new UgcData();
                        ugcData.setItemId(id);
                        resultDataList.add(ugcData);
                    }
                    s3Result.setResultDataList(resultDataList);
                    s3Result.setResultIdList(resultIdList);
                    s3Result.setTotalNumber((Integer)map.get("total"));
                }
                break;
            default:
                break;
        }
        return s3Result;
    }

    /**
     * Adds UGC restrictions. Each numeric range is added only when both bounds are non-blank, so a
     * lone From or To is ignored, and the bounds are passed as the strings given.
     */
    public static void searchUGC(Criteria criteria, S3Expression s3Expression) {

        UgcCondition ugcInfo = (UgcCondition)s3Expression.getQueryCondition();
        //视频访问总量
        if (!StringUtils.isBlank(ugcInfo.getPlaytimesFrom())
                && !StringUtils.isBlank(ugcInfo.getPlaytimesTo())) {
            criteria.add(Restrictions.between("playtimes",ugcInfo.getPlaytimesFrom(),ugcInfo.getPlaytimesTo()));
        }

        //视频投票数
        if (!StringUtils.isBlank(ugcInfo.getDigTimesFrom())
                && !StringUtils.isBlank(ugcInfo.getDigTimesTo())) {
            criteria.add(Restrictions.between("digTimes",ugcInfo.getDigTimesFrom(),ugcInfo.getDigTimesTo()));
        }

        //视频评论数
        if (!StringUtils.isBlank(ugcInfo.getCommentCountFrom())
                && !StringUtils.isBlank(ugcInfo.getCommentCountTo())) {
            criteria.add(Restrictions.between("commentCount",ugcInfo.getCommentCountFrom(),ugcInfo.getCommentCountTo()));
        }

        //视频昨日访问量
        if (!StringUtils.isBlank(ugcInfo.getLastPlayTimesFrom())
            && !StringUtils.isBlank(ugcInfo.getLastPlayTimesTo())) {
            criteria.add(Restrictions.between("lastPlayTimes",ugcInfo.getLastPlayTimesFrom(),ugcInfo.getLastPlayTimesTo()));
        }

        //视频转载数
        if (!StringUtils.isBlank(ugcInfo.getRepasteTimesFrom())
            && !StringUtils.isBlank(ugcInfo.getRepasteTimesTo())) {
            criteria.add(Restrictions.between("repasteTimes",ugcInfo.getRepasteTimesFrom(),ugcInfo.getRepasteTimesTo()));
        }

        //视频豆腐分
        if (!StringUtils.isBlank(ugcInfo.getItemScoreFrom())
            && !StringUtils.isBlank(ugcInfo.getItemScoreTo())) {
            criteria.add(Restrictions.between("itemScore",ugcInfo.getItemScoreFrom(),ugcInfo.getItemScoreTo()));
        }

        //视频清晰度
        String[] definition = ugcInfo.getDefinition();
        // One value becomes an eq restriction and several become an or over the same field; the
        // same pattern repeats for every multi-valued filter in the per-type methods.
        if (! ArrayUtils.isEmpty(definition)) {
            if(definition.length==1){
                criteria.add(Restrictions.eq("definition", definition[0]));
            }else{
                criteria.add(Restrictions.or("definition", definition));
            }
        }

        //视频类型
        String[] categorieIds = ugcInfo.getCategorieIds();
        if (! ArrayUtils.isEmpty(categorieIds)) {
            if(categorieIds.length==1){
                criteria.add(Restrictions.eq("categorieIds", categorieIds[0]));
            }else{
                criteria.add(Restrictions.or("categorieIds", categorieIds));
            }
        }

        //视频时间
        if (!StringUtils.isBlank(ugcInfo.getTimesFrom())
                && !StringUtils.isBlank(ugcInfo.getTimesTo())) {
            criteria.add(Restrictions.between("times",ugcInfo.getTimesFrom(),ugcInfo.getTimesTo()));
        }

        //视频上传方式
        String[] ctype = ugcInfo.getCtype();
        if (! ArrayUtils.isEmpty(ctype)) {
            if(ctype.length==1){
                criteria.add(Restrictions.eq("ctype", ctype[0]));
            }else{
                criteria.add(Restrictions.or("ctype", ctype));
            }
        }

        //全局屏蔽
        if (!StringUtils.isBlank(ugcInfo.getAllShield())
                && !"2".equals(ugcInfo.getAllShield())) {
            // The value "2" adds no allShield restriction, just like a blank value; any other
            // value must match exactly.
            criteria.add(Restrictions.eq("allShield", ugcInfo.getAllShield()));
        }

        //是否审核完毕
        String[] isChecked = ugcInfo.getIsChecked();
        // isChecked values filter the forbidden field. When none are given, the 可播 security check
        // is applied instead, so the two never apply together.
        if (! ArrayUtils.isEmpty(isChecked)) {
            if(isChecked.length==1){
                criteria.add(Restrictions.eq("forbidden", isChecked[0]));
            }else{
                criteria.add(Restrictions.or("forbidden", isChecked));
            }
        } else {//默认查询可播视频
            criteria.giveSecurityCheck(SecurityCheckTypeMode.可播);
        }

        //是否首页推荐
        if(ugcInfo.getRecommendItem()==0 || ugcInfo.getRecommendItem()==1){
            // Only 0 and 1 filter recommendItem; any other number leaves it open.
            criteria.add(Restrictions.eq("recommendItem", String.valueOf(ugcInfo.getRecommendItem())));
        }
    }

    /**
     * Album field names differ from UGC ones: last-day plays go to "yesterdayPlayTimes" and
     * definition to "hdType". As with UGC, ranges need both bounds.
     */
    public static void searchOffice(Criteria criteria, S3Expression s3Expression) {
        AlbumCondition albumInfo = (AlbumCondition)s3Expression.getQueryCondition();
        // 专辑总访问量
        if (!StringUtils.isBlank(albumInfo.getPlaytimesFrom())
                && !StringUtils.isBlank(albumInfo.getPlaytimesTo())) {
            criteria.add(Restrictions.between("playtimes", albumInfo
                    .getPlaytimesFrom(), albumInfo.getPlaytimesTo()));
        }

        // 专辑总支持数
        if (!StringUtils.isBlank(albumInfo.getDigTimesFrom())
                && !StringUtils.isBlank(albumInfo.getDigTimesTo())) {
            criteria.add(Restrictions.between("digTimes", albumInfo
                    .getDigTimesFrom(), albumInfo.getDigTimesTo()));
        }

        // 专辑总评论数
        if (!StringUtils.isBlank(albumInfo.getCommentCountFrom())
                && !StringUtils.isBlank(albumInfo.getCommentCountTo())) {
            criteria.add(Restrictions.between("commentCount", albumInfo
                    .getCommentCountFrom(), albumInfo.getCommentCountTo()));
        }

        // 昨日播放数
        if (!StringUtils.isBlank(albumInfo.getLastPlayTimesFrom())
                && !StringUtils.isBlank(albumInfo.getLastPlayTimesTo())) {
            criteria.add(Restrictions.between("yesterdayPlayTimes", albumInfo
                    .getLastPlayTimesFrom(), albumInfo.getLastPlayTimesTo()));
        }

        // 专辑转载数
        if (!StringUtils.isBlank(albumInfo.getRepasteTimesFrom())
                && !StringUtils.isBlank(albumInfo.getRepasteTimesTo())) {
            criteria.add(Restrictions.between("repasteTimes", albumInfo
                    .getRepasteTimesFrom(), albumInfo.getRepasteTimesTo()));
        }

        // 清晰度
        String[] definition = albumInfo.getDefinition();
        if (!ArrayUtils.isEmpty(definition)) {
            if (definition.length == 1) {
                criteria.add(Restrictions.eq("hdType", definition[0]));
            } else {
                criteria.add(Restrictions.or("hdType", definition));
            }
        }

        // 类别
        String[] categorieIds = albumInfo.getCategorieIds();
        // Each categorieIds entry may itself be a comma list, so entries are split and flattened:
        // ["1,2","3"] gives an or over 1, 2 and 3, while ["5"] gives eq 5.
        if (!ArrayUtils.isEmpty(categorieIds)) {
            List<String> list = new ArrayList<String>();
            for (String t : categorieIds) {
                String[] types = t.split(",");
                list.addAll(Arrays.asList(types));
            }
            String[] re = list.toArray(new String[0]);
            if (re.length == 1) {
                criteria.add(Restrictions.eq("categorieIds", re[0]));
            } else {
                criteria.add(Restrictions.or("categorieIds", re));
            }
        }

        // 动画分类
        String[] cartoonTypeIds = albumInfo.getCartoonType();
        if(!ArrayUtils.isEmpty(cartoonTypeIds)){
            if(cartoonTypeIds.length==1){
                criteria.add(Restrictions.eq("cartoonType", cartoonTypeIds[0]));
                logger.info("+++++++++++doing that");
            }
            else{
                criteria.add(Restrictions.or("cartoonType", cartoonTypeIds));
                logger.info("+++++++++++doing this");
            }
        }

        // 大陆港台
        String[] area = albumInfo.getAreaId();
        if (!ArrayUtils.isEmpty(area)) {
            if (area.length == 1) {
                criteria.add(Restrictions.eq("areaId", area[0]));
            } else {
                criteria.add(Restrictions.or("areaId", area));
            }
        }

        // 收费类型
        String[] payTypes = albumInfo.getPayTypes();
        if (!ArrayUtils.isEmpty(payTypes)) {
            if (payTypes.length == 1) {
                criteria.add(Restrictions.eq("payTypes", payTypes[0]));
            } else {
                criteria.add(Restrictions.or("payTypes", payTypes));
            }
        }

        // 专辑其中是否有可播视频
        if (albumInfo.getFirstAreaForbidden() > 0) {
            // Any positive firstAreaForbidden excludes albums whose areaDisabled is "1"; zero or a
            // negative value adds nothing.
            criteria.add(Restrictions.ne("areaDisabled", "1"));
        }

        // 版权
        if (!StringUtils.isBlank(albumInfo.getCopyright())
                && !"2".equals(albumInfo.getCopyright())) {
            criteria.add(Restrictions.eq("hasCopyright", albumInfo
                    .getCopyright()));
        }

        // 是否电影
        if (!StringUtils.isBlank(albumInfo.getIsSerial())
                && !"2".equals(albumInfo.getIsSerial())) {
            criteria.add(Restrictions.eq("isSerial", albumInfo.getIsSerial()));
        }

        // 排除playUrlFirst等于指定值的专辑
        if (!StringUtils.isBlank(albumInfo.getPlayUrlFirst())) {
            // A non-blank playUrlFirst removes albums whose playUrlFirst has exactly that value.
            criteria.add(Restrictions.not(Restrictions.eq("playUrlFirst",
                    albumInfo.getPlayUrlFirst())));
        }
    }

    /**
     * Adds category and area restrictions for 剧集单集 queries.
     */
    public static void searchAlbumItem(Criteria criteria, S3Expression s3Expression) {
        AlbumItemCondition albumItemInfo = (AlbumItemCondition)s3Expression.getQueryCondition();

        // 类型
        String[] categorieIds = albumItemInfo.getCategorieIds();
        if (! ArrayUtils.isEmpty(categorieIds)) {
            // Joining with commas and then splitting flattens entries that hold comma lists:
            // ["1,2","3"] becomes "1,2,3" and then three ids.
            String string = StringUtils.join(categorieIds, ",");
            categorieIds = string.split(",");
            if (categorieIds.length == 1) {
                criteria.add(Restrictions.eq("categorieIds", categorieIds[0]));
            } else {
                criteria.add(Restrictions.or("categorieIds", categorieIds));
            }
        }

        // 大陆港台
        String[] area = albumItemInfo.getAreaId();
        if ( ! ArrayUtils.isEmpty(area)) {
            if (area.length == 1) {
                criteria.add(Restrictions.eq("areaId", area[0]));
            } else {
                criteria.add(Restrictions.or("areaId", area));
            }
        }
    }

    public static void searchPlaylist(Criteria criteria, S3Expression s3Expression) {
        PlaylistCondition playlistInfo = (PlaylistCondition)s3Expression.getQueryCondition();
    }

    /**
     * Adds person filters, each as an eq for one value or an or for several; the jobId condition
     * filters the field "jobIds".
     */
    public static void searchPerson(Criteria criteria, S3Expression s3Expression) {
        PersonCondition personCondition = (PersonCondition)s3Expression.getQueryCondition();
        // 性别
        String[] gender = personCondition.getGender();
        if (! ArrayUtils.isEmpty(gender)) {
            if (gender.length == 1) {
                criteria.add(Restrictions.eq("gender", gender[0]));
            } else {
                criteria.add(Restrictions.or("gender", gender));
            }
        }

        // 首字母
        String[] initials = personCondition.getInitials();
        if (! ArrayUtils.isEmpty(initials)) {
            if (initials.length == 1) {
                criteria.add(Restrictions.eq("initials", initials[0]));
            } else {
                criteria.add(Restrictions.or("initials", initials));
            }
        }

        // 地区
        String[] region = personCondition.getRegion();
        if (! ArrayUtils.isEmpty(region)) {
            if (region.length == 1) {
                criteria.add(Restrictions.eq("region", region[0]));
            } else {
                criteria.add(Restrictions.or("region", region));
            }
        }

        // 职业
        String[] jobId = personCondition.getJobId();
        if (! ArrayUtils.isEmpty(jobId)) {
            if (jobId.length == 1) {
                criteria.add(Restrictions.eq("jobIds", jobId[0]));
            } else {
                criteria.add(Restrictions.or("jobIds", jobId));
            }
        }

        // 星座
        String[] constellation = personCondition.getConstellation();
        if (! ArrayUtils.isEmpty(constellation)) {
            if (constellation.length == 1) {
                criteria.add(Restrictions.eq("constellation", constellation[0]));
            } else {
                criteria.add(Restrictions.or("constellation", constellation));
            }
        }

        // 血型
        String[] bloodType = personCondition.getBloodType();
        if (! ArrayUtils.isEmpty(bloodType)) {
            if (bloodType.length == 1) {
                criteria.add(Restrictions.eq("bloodType", bloodType[0]));
            } else {
                criteria.add(Restrictions.or("bloodType", bloodType));
            }
        }

    }

    /**
     * Adds DVD filters by area, language, other type and category, and turns release years into
     * time ranges.
     */
    public static void searchDvd(Criteria criteria, S3Expression s3Expression) {
        DvdCondition dvdInfo = (DvdCondition)s3Expression.getQueryCondition();
        // 地区
        String[] areas = dvdInfo.getAreas();
        if (! ArrayUtils.isEmpty(areas)) {
            if (areas.length == 1) {
                criteria.add(Restrictions.eq("areas", areas[0]));
            } else {
                criteria.add(Restrictions.or("areas", areas));
            }
        }

        // 语言
        String[] languages = dvdInfo.getLanguages();
        if (! ArrayUtils.isEmpty(languages)) {
            if (languages.length == 1) {
                criteria.add(Restrictions.eq("languages", languages[0]));
            } else {
                criteria.add(Restrictions.or("languages", languages));
            }
        }

        // dvd其他类型
        String[] otherTypes = dvdInfo.getOtherTypes();
        if (! ArrayUtils.isEmpty(otherTypes)) {
            if (otherTypes.length == 1) {
                criteria.add(Restrictions.eq("otherTypes", otherTypes[0]));
            } else {
                criteria.add(Restrictions.or("otherTypes", otherTypes));
            }
        }

        // dvd 类别
        String[] categories = dvdInfo.getCategories();
        if (! ArrayUtils.isEmpty(categories)) {
            if (categories.length == 1) {
                criteria.add(Restrictions.eq("categories", categories[0]));
            } else {
                criteria.add(Restrictions.or("categories", categories));
            }
        }

        // 发布时间（按年份）
        String[] releaseDate = dvdInfo.getReleaseDate();
        if (! ArrayUtils.isEmpty(releaseDate)) {
            List<Criterion> cqList = new ArrayList<Criterion>();
            for (String year : releaseDate) {
                // Each year becomes a between over epoch milliseconds, from the first second of
                // January 1 to the last second of December 31 as DateUtil parses them. For example
                // "2010" covers 2010-01-01 00:00:00 through 2010-12-31 23:59:59.
                long startTime = DateUtil
                        .stringToDate(year + "-01-01 00:00:00",
                                "yyyy-MM-dd HH:mm:ss").getTime();
                long endTime = DateUtil.stringToDate(year + "-12-31 23:59:59",
                        "yyyy-MM-dd HH:mm:ss").getTime();
                cqList.add(Restrictions.between("releaseDate", String
                        .valueOf(startTime), String.valueOf(endTime)));
            }
            // A single year is added directly; several years are combined with or, so a DVD from
            // any listed year matches.
            if(cqList.size() == 1) criteria.add(cqList.get(0));
            else criteria.add(Restrictions.or(cqList.toArray(new Criterion[cqList.size()])));
        }

        logger.info("criteria is "+ToStringBuilder.reflectionToString(criteria));

    }

    /**
     * Adds user filters. gender, qualityUser and fc filter only when positive, so 0 means any
     * value.
     */
    public static void searchUser(Criteria criteria, S3Expression s3Expression){
        UserCondition userCondition = (UserCondition)s3Expression.getQueryCondition();

        String[] userTags = userCondition.getUserTags();
        if(!ArrayUtils.isEmpty(userTags)){
            if(userTags.length==1){
                criteria.add(Restrictions.eq("userTags", userTags[0]));
            }else{
                criteria.add(Restrictions.or("userTags", userTags));
            }
        }

        int gender = userCondition.getGender();
        if(gender>0){
            criteria.add(Restrictions.eq("gender", String.valueOf(gender)));
        }

        String regDateStart = userCondition.getRegDateStart();
        // Only a 10-character value in the yyyy-MM-dd layout is used. The start date's midnight is
        // a strict lower bound, and below, the end date's midnight is a strict upper bound, so a
        // registration later on the end date lies above the bound.
        if(StringUtils.isNotEmpty(regDateStart) && regDateStart.length()==10){
            long regDateStartLong = DateUtil.stringToDate(regDateStart, "yyyy-MM-dd").getTime();
            criteria.add(Restrictions.gt("regDate", String.valueOf(regDateStartLong)));
        }

        String regDateEnd = userCondition.getRegDateEnd();
        if(StringUtils.isNotEmpty(regDateEnd) && regDateEnd.length()==10) {
            long regDateEndLong = DateUtil.stringToDate(regDateEnd, "yyyy-MM-dd").getTime();
            criteria.add(Restrictions.lt("regDate", String.valueOf(regDateEndLong)));
        }

        String[] userType = userCondition.getUserType();
        // An empty array, such as the one s3ExpressionStrToObj makes from userType 0, adds no
        // userType restriction.
        if(!ArrayUtils.isEmpty(userType)){
            if(userType.length==1){
                criteria.add(Restrictions.eq("userType", userType[0]));
            }else{
                criteria.add(Restrictions.or("userType", userType));
            }
        }

        int qualityUser = userCondition.getQualityUser();
        if(qualityUser>0){
            criteria.add(Restrictions.eq("qualityUser", String.valueOf(qualityUser)));
        }

        int fc = userCondition.getFc();
        if(fc>0){
            criteria.add(Restrictions.eq("fc", String.valueOf(fc)));
        }

        //过滤掉视频数不超过3的用户
        criteria.add(Restrictions.gt("itemCount", "3"));

        logger.info("searchUser criteria is "+ JsonTool.writeValueAsString(criteria));
    }

    /**
     * Sample run: parses a user expression whose userType 0 becomes an empty list and prints the
     * mapped expression. It then prints 10, the length of a yyyy-MM-dd date, which is the length
     * searchUser requires.
     */
    public static void main(String[] args) {
        String ext = "{\"orderByType\":\"desc\",\"queryType\":\"user\",\"queryCondition\":{\"gender\":0,\"userTags\":[\"配音\"],\"qualityUser\":0,\"fc\":0,\"keywords\":\"配音\",\"userType\":0},\"pageNo\":1,\"pageSize\":10,\"orderByField\":\"playtimes\"}";
        S3Expression s = s3ExpressionStrToObj(ext);
        System.out.println(JsonTool.writeValueAsString(s));

        System.out.println("1982-10-10".length());
    }
}
