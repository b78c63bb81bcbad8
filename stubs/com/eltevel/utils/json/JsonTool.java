// Stand-in for the maker's library class com.eltevel.utils.json.JsonTool, which no registry serves.
// It hands on to jackson-databind; properties a bean lacks are ignored. Failures throw RuntimeException.
package com.eltevel.utils.json;

import java.io.IOException;
import java.util.List;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

public class JsonTool
{
	private static final ObjectMapper MAPPER = new ObjectMapper().configure(
			DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

	public static <T> T readValue(String json, Class<T> clazz)
	{
		try
		{
			return MAPPER.readValue(json, clazz);
		}
		catch(IOException e)
		{
			throw new RuntimeException(e);
		}
	}

	public static <T> List<T> readValue2List(String json, Class<T> clazz)
	{
		try
		{
			return MAPPER.readValue(json, MAPPER.getTypeFactory().constructCollectionType(List.class, clazz));
		}
		catch(IOException e)
		{
			throw new RuntimeException(e);
		}
	}

	public static String writeValueAsString(Object value)
	{
		try
		{
			return MAPPER.writeValueAsString(value);
		}
		catch(IOException e)
		{
			throw new RuntimeException(e);
		}
	}
}
