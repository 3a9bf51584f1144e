/*
 * Reads an Android system property by reflecting on android.os.SystemProperties.get(String),
 * caching the Method in a static field after the first lookup; any exception is printed and ""
 * returned.
 */
package com.hr.util;

import java.lang.reflect.Method;

public class SystemProperties
{
	private static Method get_Method = null;

	public static String get(String key)
	{
		Class<?> hideClass = null;
		String value = "";

		try
		{
			if (get_Method == null)
			{
				hideClass = Class.forName("android.os.SystemProperties");
				get_Method = hideClass.getMethod("get", String.class);
			}

			value = (String) get_Method.invoke(null, new String(key));
		} catch (Exception e)
		{
			e.printStackTrace();
		} finally
		{
			return value;
		}
	}
}
