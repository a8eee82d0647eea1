// Stand-in for the Titanium SDK, the host, which is not served.
package org.appcelerator.titanium.util;

import java.util.Map;

public class TiConvert
{
	public static String toString(Object value)
	{
		return value == null ? null : value.toString();
	}

	public static String toString(Map<String, Object> map, String key)
	{
		return toString(map.get(key));
	}

	public static int toInt(Object value)
	{
		return value instanceof Number ? ((Number) value).intValue() : Integer.parseInt(toString(value));
	}

	public static int toInt(Map<String, Object> map, String key)
	{
		return toInt(map.get(key));
	}

	public static boolean toBoolean(Map<String, Object> map, String key)
	{
		Object value = map.get(key);
		return value instanceof Boolean ? (Boolean) value : Boolean.parseBoolean(toString(value));
	}
}
