/*
 * Opens the app's SQLite database and creates its single record table. The column names come from
 * DietChips, and _id is an autoincrement key.
 */
package com.minenia.dietmemo.android;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper implements DietConfig {

	private static final int DB_VERSION = 1;
	private static final String DB_NAME = "dietmemo.db";
	public static final String DB_TABLE = "dietmemo_tbl";
	
	public DBHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// onCreate runs only when the database file does not exist yet. A column added here
		// therefore reaches existing installs only after DB_VERSION is raised and onUpgrade
		// handles it. Column order matches DietChips.fieldNames.
		String sql = "CREATE TABLE IF NOT EXISTS " +
				DB_TABLE + " (" +
				DietChips.F_ID +  " INTEGER PRIMARY KEY AUTOINCREMENT," +
				DietChips.F_MARKING_DATE + " INTEGER," +
				DietChips.F_TITLE + " TEXT," +
				DietChips.F_WEIGHT + " REAL," +
				DietChips.F_CALORY + " REAL," +
				DietChips.F_MEMO + " TEXT," +
				DietChips.F_PHOTO_APP + " TEXT," +
				DietChips.F_PHOTO_SV + " TEXT," +
				DietChips.F_TARGET_WEIGHT + " REAL," +
				DietChips.F_MAX_WEIGHT + " REAL," +
				DietChips.F_BOOK_ID + " INTEGER," +
				DietChips.F_CHIP_ID + " INTEGER," +
				DietChips.F_UPDATE + " INTEGER," +
				DietChips.F_PREV_WEIGHT + " REAL," +
				DietChips.F_FIRST_FLAG + " INTEGER," +
				DietChips.F_CLEAR_FLAG + " INTEGER," +
				DietChips.F_REC_TYPE + " INTEGER"
				+ ")";
				db.execSQL(sql);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

}
