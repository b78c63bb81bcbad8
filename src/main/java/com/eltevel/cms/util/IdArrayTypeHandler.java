/*
 * Turns a comma-separated id column, read through iBATIS, into an int array, giving null for blank
 * text or when no tokens remain; only reading is handled.
 */
package com.eltevel.cms.util;

import com.ibatis.sqlmap.client.extensions.ParameterSetter;
import com.ibatis.sqlmap.client.extensions.ResultGetter;
import com.ibatis.sqlmap.client.extensions.TypeHandlerCallback;

import java.sql.SQLException;

import org.apache.commons.lang.StringUtils;

public class IdArrayTypeHandler implements TypeHandlerCallback {

	@Override
	public Object getResult(ResultGetter getter) throws SQLException {
		
		String idStr = getter.getString();
		
		if(StringUtils.isBlank(idStr)){
			return null;
		}
		
		// StringUtils.split drops empty tokens, so "1,,2" yields two entries, and a lone ","
		// yields an empty array, which the next check turns into null.
		String[] strs = StringUtils.split(idStr, ",");
		
		if(strs == null || strs.length < 1){
			return null;
		}
		
		int[] idArr = new int[strs.length];
		
		for(int i=0; i<strs.length; i++){
			idArr[i] = DigitFormat.parseInt(strs[i]);
		}
		
		return idArr;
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
