/*
 * Builds an iBATIS SqlMapClient from examples/ibatis/sqlmap-config.xml and runs three statements
 * in order: createItem, then insertItem with one map, then getItem by id 1. It then prints the
 * columns as the type handlers mapped them back into Java values. Each statement depends on the
 * one before it, so the order cannot change.
 */
package com.eltevel.cms.examples;

import com.ibatis.sqlmap.client.SqlMapClient;
import com.ibatis.sqlmap.client.SqlMapClientBuilder;

import java.io.FileReader;
import java.sql.Timestamp;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * iBATIS 2 over an in-memory H2 database: the select of examples/ibatis/item.xml maps its columns
 * through DateTimeTypeHandler, IdArrayTypeHandler and IdListTypeHandler.
 */
public class IbatisExample {
	public static void main(String[] args) throws Exception {
		SqlMapClient sqlMap = SqlMapClientBuilder.buildSqlMapClient(new FileReader("examples/ibatis/sqlmap-config.xml"));
		sqlMap.update("createItem");
		Map<String, Object> item = new HashMap<String, Object>();
		item.put("id", 1);
		item.put("updateTime", Timestamp.valueOf("2024-05-01 12:30:45.5"));
		// The tag ids go in as comma text with an empty entry between two commas; how that empty
		// entry is stored and read is left to the mapping's handler.
		item.put("tagIds", "3,,5,8");
		item.put("userIds", "101,102");
		sqlMap.insert("insertItem", item);

		Map<?, ?> row = (Map<?, ?>) sqlMap.queryForObject("getItem", 1);
		// The cast expects the mapping to return tagIds as an int[]; any other type throws
		// ClassCastException here.
		System.out.println("id=" + row.get("id") + " updateTime=" + row.get("updateTime") + " tagIds="
				+ Arrays.toString((int[]) row.get("tagIds")) + " userIds=" + row.get("userIds"));
	}
}
