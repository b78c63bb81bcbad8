/*
 * Converts a database timestamp column, read through iBATIS, into text of the form yyyy-MM-dd
 * HH:mm:ss; only the read direction is handled here.
 */
package com.eltevel.cms.util;

import com.ibatis.sqlmap.client.extensions.ParameterSetter;
import com.ibatis.sqlmap.client.extensions.ResultGetter;
import com.ibatis.sqlmap.client.extensions.TypeHandlerCallback;
import com.eltevel.utils.lang.DateUtil;

import java.sql.SQLException;
import java.util.Date;

public class DateTimeTypeHandler implements TypeHandlerCallback {

	@Override
	public Object getResult(ResultGetter getter) throws SQLException {

		Date dt = getter.getTimestamp();
		if (dt == null) {
			// A SQL NULL timestamp is returned as an empty string, so a missing value reads as
			// blank text rather than null.
			return "";
		}
		return DateUtil.dateToString(dt, "yyyy-MM-dd HH:mm:ss");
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
