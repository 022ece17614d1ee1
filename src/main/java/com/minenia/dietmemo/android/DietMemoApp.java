/*
 * Keeps state shared across screens for the whole process: the current time and base month
 * calendars, the list view mode, and settings mirrored in the default SharedPreferences. onCreate
 * sets the calendars, opens the preferences, sets viewMode, and calls load to fill the settings
 * fields. save writes all of them back, so a changed field persists only once save runs.
 */
package com.minenia.dietmemo.android;

import android.app.Application;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.Calendar;

public class DietMemoApp extends Application {
	// 保存用のキー一覧
	private static final String PF_MINENIA_ID = "linver_id";
	private static final String PF_THEME_ID = "theme_id";
	private static final String PF_TOKEN = "token";
	private static final String PF_LOGIN_ID = "login_id";
	private static final String PF_LAUNCH_TIMES = "launch_times";
	private static final String PF_TARGET_WEIGHT = "target_weight";

	public Calendar appCal;
	public Calendar appCalBase;
	public SharedPreferences sp;
	public String mineniaId;
	public int themeId;
	public String token;
	public String loginId;
	public long launchTimes;
	public float targetWeight;
	
	public int viewMode;
	
	@Override
	public void onCreate() {
		super.onCreate();
		
		appCal = Calendar.getInstance();
		appCalBase = Calendar.getInstance();
		// appCalBase is the first of the current month at midnight, the month behind pager
		// position MONTH_INI_POS.
		appCalBase.clear();
		// clear comes first because set with six arguments leaves milliseconds untouched, and
		// getInstance had taken them from the current time.
		appCalBase.set(appCal.get(Calendar.YEAR), appCal.get(Calendar.MONTH), 1, 0, 0, 0);
		
		// 保持するSharedPreferencesを作成
		sp = PreferenceManager.getDefaultSharedPreferences(this);
		// viewMode is not persisted and starts in balloon mode on every launch.
		viewMode = DietBalloonView.MODE_BALLOON;

		// 前回の状態を読み込む
		load();
	}

	// 保持しているLinerVerIDと選択テーマを読み込む
	public void load(){
		// On first launch the strings load as null and the numbers as 0.
		mineniaId = sp.getString(PF_MINENIA_ID, null);
		themeId = sp.getInt(PF_THEME_ID, 0);
		token = sp.getString(PF_TOKEN, null);
		loginId = sp.getString(PF_LOGIN_ID, null);
		launchTimes = sp.getLong(PF_LAUNCH_TIMES, 0);
		targetWeight = sp.getFloat(PF_TARGET_WEIGHT, 0);
	}
	
	// 現在のLinerVerIDと選択テーマを保存
	public void save(){
		SharedPreferences.Editor ep = sp.edit();
		ep.putString(PF_MINENIA_ID, mineniaId);
		ep.putInt(PF_THEME_ID, themeId);
		ep.putString(PF_TOKEN, token);
		ep.putString(PF_LOGIN_ID, loginId);
		ep.putLong(PF_LAUNCH_TIMES, launchTimes);
		ep.putFloat(PF_TARGET_WEIGHT, targetWeight);
		ep.commit();
	}

}
