/*
 * Wraps android.util.Log behind a static debug switch and lets callers pass a Class whose simple
 * name becomes the tag. Exceptions are logged as their class name and message, with no stack
 * trace.
 */
package com.cyvora.zydnt.updateApk.utils;

import android.util.Log;

public class GameLog
{

	private static boolean debug = true;
	
	public static void i(String tag, String msg)
	{
		if (debug)
			Log.i(tag, msg);
	}
	
	public static void e(String tag, String msg)
	{
		if (debug)
			Log.e(tag, msg);
	}
	
	public static void i(Class<?> claSource, String msg)
	{
		i(claSource.getSimpleName(), msg);
	}
	
	public static void e(Class<?> claSource, String msg)
	{
		e(claSource.getSimpleName(), msg);
	}
	
	public static void e(Class<?> claSource, Exception exc)
	{
		e(claSource.getSimpleName(), exc.getClass().getSimpleName() + "-->" + exc.getMessage());
	}
	
}
