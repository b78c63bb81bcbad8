/*
 * A result holder with one module data map, a list of such maps, a page status, a count and an id
 * list, through plain getters and setters with no checks. The int fields default to 0 and the
 * others to null until set. The getters return the stored collections themselves, not copies, so
 * changes made by a caller are visible through this object.
 */
package com.eltevel.cms.client.xpage;

import com.eltevel.utils.lang.BaseObject;

import java.util.List;
import java.util.Map;

public class XpageResult extends BaseObject<XpageResult> {

    private static final long serialVersionUID = 1L;
    private Map<String, Object> moduleDataMap;
    private List<Map<String, Object>> moduleDataMapList;
    private int pageStatus;
    private int count;
    private List<Integer> idList;

    public int getPageStatus() {
        return pageStatus;
    }

    public void setPageStatus(int pageStatus) {
        this.pageStatus = pageStatus;
    }

    public List<Map<String, Object>> getModuleDataMapList() {
        return moduleDataMapList;
    }

    public void setModuleDataMapList(List<Map<String, Object>> moduleDataMapList) {
        this.moduleDataMapList = moduleDataMapList;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public List<Integer> getIdList() {
        return idList;
    }

    public void setIdList(List<Integer> idList) {
        this.idList = idList;
    }

    public Map<String, Object> getModuleDataMap() {
        return moduleDataMap;
    }

    public void setModuleDataMap(Map<String, Object> moduleDataMap) {
        this.moduleDataMap = moduleDataMap;
    }

}
