/*
 * Holds app-wide constants; USER_AGENT embeds APP_VER, so changing the version also changes the
 * agent string.
 */
package com.minenia.dietmemo.android;

public interface DietConfig {
	public final static String APP_ID = "0011";
	public final static String APP_VER = "1.0.5";
	public final static String USER_AGENT = "Minenia DietMemo/" + APP_VER + " (Android)";
	public final static int DEV_FLAG = 0;
}
