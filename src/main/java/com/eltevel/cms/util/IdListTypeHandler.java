/*
 * Turns a text column of ids into a List of Integer, read through iBATIS, by treating it as a JSON
 * array; blank text gives a new empty list rather than null.
 */
package com.eltevel.cms.util;

import com.ibatis.sqlmap.client.extensions.ParameterSetter;
import com.ibatis.sqlmap.client.extensions.ResultGetter;
import com.ibatis.sqlmap.client.extensions.TypeHandlerCallback;
import com.eltevel.utils.json.JsonTool;

import java.sql.SQLException;
import java.util.ArrayList;

import org.apache.commons.lang.StringUtils;

public class IdListTypeHandler implements TypeHandlerCallback {

	@Override
	public Object getResult(ResultGetter getter) throws SQLException {
		
		String idStr = getter.getString();
		
		if(StringUtils.isBlank(idStr)){
			return new ArrayList<Integer>();
		}
		
		// Bare lists such as "1,2,3" are wrapped into "[1,2,3]"; the test looks for a "["
		// anywhere, not only at the start.
		if(idStr.indexOf("[")== -1){
			idStr="["+idStr+"]";
		}
		
		return JsonTool.readValue2List(idStr, Integer.class);
	}

	@Override
	public void setParameter(ParameterSetter setter, Object parameter)
			throws SQLException {
	}

	@Override
	public Object valueOf(String s) {
		return null;
	}

}
