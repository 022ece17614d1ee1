package com.evrofen.lib.base;

/**
 * Debug logging for the library and its callers; each value is written through android.util.Log
 * as text.
 */
public class Log {
	public static void d(String tag, Object msg) {
		android.util.Log.d(tag, String.valueOf(msg));
	}
}
