/*
 * Defines the lookup enums for S3 searches. SEARCH_TYPE and TIME_RANG map a request string to a
 * constant. QUERY_TYPE links each query value to the fields S3 returns, the field used for time
 * limits, an AppMode, and the condition and result classes. ResultField lists the display fields,
 * and each field's constructor picks its QUERY_TYPE from the prefix of its own constant name. The
 * SEARCH_TYPE, QUERY_TYPE and TIME_RANG lookups scan values() and return null on a miss, while
 * ResultField looks up a map and returns its NULL constant instead.
 */
package com.eltevel.cms.client.util;

import com.eltevel.cms.client.model.s3.AlbumCondition;
import com.eltevel.cms.client.model.s3.AlbumData;
import com.eltevel.cms.client.model.s3.AlbumItemCondition;
import com.eltevel.cms.client.model.s3.AlbumItemData;
import com.eltevel.cms.client.model.s3.DvdCondition;
import com.eltevel.cms.client.model.s3.DvdData;
import com.eltevel.cms.client.model.s3.PersonCondition;
import com.eltevel.cms.client.model.s3.PersonData;
import com.eltevel.cms.client.model.s3.PlaylistCondition;
import com.eltevel.cms.client.model.s3.PlaylistData;
import com.eltevel.cms.client.model.s3.UgcCondition;
import com.eltevel.cms.client.model.s3.UgcData;
import com.eltevel.cms.client.model.s3.UserCondition;
import com.eltevel.cms.client.model.s3.UserData;
import com.eltevel.s3Interface.mode.AppMode;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class S3Constants {

    /**
     * value is the string used for lookup ("s3" or "vls") and name is the display text.
     */
    public static enum SEARCH_TYPE {
        S3("s3", "S3"),
        标引("vls", "标引"),
        ;

        String value;
        String name;

        private SEARCH_TYPE(String value, String name) {
            this.value = value;
            this.name = name;
        }

        public String getValue() {
            return value;
        }

        public String getName() {
            return name;
        }

        /**
         * A linear scan calls equals on each constant's value, so a null or unknown argument
         * returns null rather than throwing, and callers must check for null.
         */
        public static SEARCH_TYPE valueToObj(String value) {
            for (SEARCH_TYPE searchType : SEARCH_TYPE.values()) {
                if (searchType.getValue().equals(value)) {
                    return searchType;
                }
            }
            return null;
        }
    }

    /**
     * value is the request string that valueToObj matches; 用户 is paired with AppMode.播客用户, not a
     * same-named mode.
     */
    public static enum QUERY_TYPE {
        官方库("album", "官方库",
                new String[]{"albumId", "digTimes", "repasteTimes", "areaDisabled"},
                "addTimeLong", AppMode.官方库, AlbumCondition.class, AlbumData.class),
        UGC("ugc", "UGC",
                new String[]{"itemId", "ownerId", "digTimes", "repasteTimes", "playtimes", "lastPlayTimes"},
                "pubTime", AppMode.UGC, UgcCondition.class, UgcData.class),
        剧集单集("albumItem", "剧集单集",
                new String[]{"albumId", "itemId", "digTimes", "repasteTimes"},
                "publishDate", AppMode.剧集单集, AlbumItemCondition.class, AlbumItemData.class),
        豆单("playlist", "豆单",
                new String[]{"id", "digTimes", "repasteTimes"}, "createdTime", AppMode.豆单, PlaylistCondition.class, PlaylistData.class),
        人物("person", "人物",
                new String[]{"id"}, null, AppMode.人物,
                PersonCondition.class, PersonData.class),
        DVD("dvd", "DVD",
                new String[]{"albumId", "itemId", "repasteTimes"}, "changeUpdateTimeLong", AppMode.DVD, DvdCondition.class, DvdData.class),
        用户("user", "用户",
                new String[]{"id"}, "regDate", AppMode.播客用户, UserCondition.class, UserData.class);

        String value;
        String name;
        /**
         * getS3ReturnFields hands out this same array instance, so a caller that writes into it
         * changes the fields for every later user of the constant.
         */
        String[] s3ReturnFields;
        String timeRangeKey; // 用于时间限制的字段
        AppMode appMode;
        /**
         * Both classes are held as raw Class, so code that creates or casts condition and result
         * objects from them gets no compile-time type check.
         */
        Class queryConditionClass;
        Class resultDataClass;

        private QUERY_TYPE(String value, String name, String[] s3ReturnFields, String timeRangeKey, AppMode appMode,
                           Class queryConditionClass, Class resultDataClass) {
            this.value = value;
            this.name = name;
            this.appMode = appMode;
            this.s3ReturnFields = s3ReturnFields;
            this.timeRangeKey = timeRangeKey;
            this.queryConditionClass = queryConditionClass;
            this.resultDataClass = resultDataClass;
        }

        public String getValue() {
            return value;
        }

        public String getName() {
            return name;
        }

        public String[] getS3ReturnFields() {
            return s3ReturnFields;
        }

        public AppMode getAppMode() {
            return appMode;
        }

        /**
         * 人物 has no time field, so this returns null for it and any caller applying a time limit
         * must handle that.
         */
        public String getTimeRangeKey() {
            return timeRangeKey;
        }

        public Class getQueryConditionClass() {
            return queryConditionClass;
        }

        public Class getResultDataClass() {
            return resultDataClass;
        }

        /**
         * The match is exact and case-sensitive: "albumItem" gives 剧集单集, while "AlbumItem" or null
         * gives null.
         */
        public static QUERY_TYPE valueToObj(String value) {
            for (QUERY_TYPE queryType : QUERY_TYPE.values()) {
                if (queryType.getValue().equals(value)) {
                    return queryType;
                }
            }
            return null;
        }
    }

    /**
     * nameEn is the lookup key, nameCh the label, and showType is one of "text", "link" or
     * "image"; queryType is not passed in but derived from the constant's name.
     */
    public static enum ResultField {
        UGC_标题("itemTitle", "标题", "text"),
        UGC_链接("itemUrl", "链接", "link"),
        UGC_描述("itemDesc", "描述", "text"),
        UGC_截图("itemPicUrl", "截图", "image"),
        UGC_截图_大图("itemBigPicUrl", "大图", "image"),
        UGC_标签("itemTag", "标签", "text"),
        UGC_发布时间("itemPubDate", "发布时间", "text"),
        UGC_历史VV("itemPlaytimes", "历史VV", "text"),
        UGC_近日VV("itemLastPlaytimes", "近日VV", "text"),

        官方库_剧集名("albumName", "剧集名", "text"),
        官方库_海报图("albumPicUrl", "海报图", "image"),
        官方库_海报图_大图("albumBigPicUrl", "大海报图", "image"),
        官方库_剧集地址("albumUrl", "剧集地址", "link"),

        官方库_描述("albumDesc", "描述", "text"),
        官方库_更新("albumUpdate", "更新", "text"),
        官方库_最近可播地址("albumLastCanPlayItemUrl", "最近可播地址", "link"),
        官方库_十字真言("albumShortDesc", "十字真言", "text"),
        官方库_演员("albumActors", "演员", "text"),

        剧集单集_节目名("albumItemName", "节目名", "text"),
        剧集单集_截图("albumItemPicUrl", "截图", "image"),
        剧集单集_截图_大图("albumItemBigPicUrl", "大图", "image"),
        剧集单集_播放地址("albumItemUrl", "播放地址", "link"),

        剧集单集_描述("albumItemDesc", "描述", "text"),
        剧集单集_更新("albumItemUpdate", "更新", "text"),
        剧集单集_十字真言("albumItemShortDesc", "十字真言", "text"),
        剧集单集_主持人("albumItemActors", "主持人", "text"),

        豆单_豆单名("playlistName", "豆单名", "text"),
        豆单_链接("playlistUrl", "链接", "link"),
        豆单_描述("playlistDesc", "描述", "text"),
        豆单_截图("playlistPicUrl", "截图", "image"),

        豆单_标签("playlistTag", "标签", "text"),
        豆单_发布时间("playlistCreateTime", "发布时间", "text"),

        // 人物
        人物_姓名("personName", "姓名", "text"),
        人物_性别("personGender", "性别", "text"),
        人物_地区("personRegion", "地区", "text"),
        人物_职业("personJobIds", "职业", "text"),
        人物_星座("personConstellation", "星座", "text"),
        人物_血型("personBloodType", "血型", "text"),

        人物_头像("personPicUrl", "头像", "image"),
        人物_链接("personUrl", "链接", "link"),
        人物_描述("personDesc", "描述", "text"),

        // DVD
        DVD_标题("dvdTitle", "标题", "text"),
        DVD_链接("dvdUrl", "链接", "link"),
        DVD_描述("dvdDesc", "描述", "text"),

        DVD_截图("dvdPicUrl", "截图", "image"),
        DVD_发布时间("dvdPubDate", "发布时间", "text"),

        // 用户
        用户_用户名("userName", "用户名", "text"),
        用户_昵称("userNickName", "昵称", "text"),
        用户_链接("userUrl", "链接", "link"),
        用户_性别("userGender", "性别", "text"),
        用户_注册日期("regDate", "注册日期", "text"),
        用户_头像("userPicUrl", "头像", "image"),

        /**
         * NULL is the fallback that valueToObj returns. Its name has no known prefix, so its
         * queryType stays null, and getEnumsByQueryType skips it explicitly.
         */
        NULL("w", "无", "text"),;

        // 静态Map
        private static final Map<String, ResultField> map;

        // 由于成员变量存放的引用类型数据需要注册初始化，所以必须把该变量定义到枚举成员之后
        static {
            // The map is sized to the number of constants and keyed by nameEn. A repeated nameEn
            // would keep only the later constant.
            map = new HashMap<String, ResultField>(values().length);
            for (ResultField instance : values()) {
                map.put(instance.getNameEn(), instance);
            }
        }

        private String nameEn;
        private String nameCh;
        private String showType;
        private QUERY_TYPE queryType;

        ResultField(String nameEn, String nameCh, String showType) {
            // The enum name is set before this body runs, so toString yields the constant name.
            // For example, 官方库_海报图_大图 contains "官方库_" and gets 官方库. The checks run in order and
            // indexOf matches anywhere in the name; a name with no prefix leaves queryType null.
            String fieldName = this.toString();
            if (fieldName.indexOf("UGC_") != -1) {
                queryType = QUERY_TYPE.UGC;
            } else if (fieldName.indexOf("官方库_") != -1) {
                queryType = QUERY_TYPE.官方库;
            } else if (fieldName.indexOf("剧集单集_") != -1) {
                queryType = QUERY_TYPE.剧集单集;
            } else if (fieldName.indexOf("豆单_") != -1) {
                queryType = QUERY_TYPE.豆单;
            } else if (fieldName.indexOf("人物_") != -1) {
                queryType = QUERY_TYPE.人物;
            } else if (fieldName.indexOf("DVD_") != -1) {
                queryType = QUERY_TYPE.DVD;
            } else if (fieldName.indexOf("用户_") != -1) {
                queryType = QUERY_TYPE.用户;
            }
            this.nameEn = nameEn;
            this.nameCh = nameCh;
            this.showType = showType;
        }

        /**
         * Builds a new list in declaration order on each call; DVD, for instance, yields five
         * fields. NULL is the only constant with a null queryType and it is skipped, so a null
         * argument returns an empty list.
         */
        public static List<ResultField> getEnumsByQueryType(QUERY_TYPE queryType) {
            List<ResultField> list = new LinkedList<ResultField>();
            for (ResultField instance : values()) {
                if (!instance.isNull()) {
                    if (instance.getQueryType() == queryType) {
                        list.add(instance);
                    }
                }
            }
            return list;
        }

        public static ResultField valueToObj(String nameEn) {
            ResultField instance = map.get(nameEn);
            // Unlike the other lookups, this never returns null: an unknown nameEn, or a null one
            // (the map holds no null key), maps to NULL.
            return instance == null ? NULL : instance;
        }

        /**
         * Identity comparison is enough because each enum constant is a single instance.
         */
        public boolean isNull() {
            return ResultField.NULL == this;
        }

        public String getNameEn() {
            return nameEn;
        }

        public String getNameCh() {
            return nameCh;
        }

        public String getShowType() {
            return showType;
        }

        public QUERY_TYPE getQueryType() {
            return queryType;
        }
    }

    /**
     * value is the request string and dateNum the count attached to it: 3, 7 or 30.
     */
    public static enum TIME_RANG {
        最新("latest", 3),
        本周("week", 7),
        本月("month", 30),
        ;

        String value;
        int dateNum;

        private TIME_RANG(String value, int dateNum) {
            this.value = value;
            this.dateNum = dateNum;
        }

        public String getValue() {
            return value;
        }

        public int getDateNum() {
            return dateNum;
        }

        /**
         * This uses the same exact scan as the other lookups, so an unmatched value returns null.
         */
        public static TIME_RANG valueToObj(String value) {
            for (TIME_RANG timeRange : TIME_RANG.values()) {
                if (timeRange.getValue().equals(value)) {
                    return timeRange;
                }
            }
            return null;
        }
    }

    /**
     * This is a shared limit of 100 for criteria results; nothing in this class reads it.
     */
    public static final int CRITERIA_MAX_RESULT_NUM = 100;
}
