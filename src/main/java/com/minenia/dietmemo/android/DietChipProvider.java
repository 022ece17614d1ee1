/*
 * Exposes the diet record table through a ContentProvider with two URI forms: the whole
 * collection, and a single row addressed by numeric id. A static UriMatcher maps each incoming URI
 * to a code, and every operation switches on that code before calling the database opened by
 * DBHelper in onCreate. Query serves only the collection form, and insert accepts only the
 * collection form and returns the new row's URI. Delete and update accept both forms.
 */
package com.minenia.dietmemo.android;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.text.TextUtils;

public class DietChipProvider extends ContentProvider {
	
    private DBHelper mDBHelper;
    
    /**
     * With NO_MATCH, match() returns -1 for any URI not registered below, which lands in each
     * switch's default branch.
     */
    private static final UriMatcher mUriMatcher =
    		new UriMatcher(UriMatcher.NO_MATCH);
	
	private static final int DIETCHIPS = 1;
	private static final int DIETCHIP_ID = 2;
	
	static {
		mUriMatcher.addURI(DietChips.AUTHORITY, "dietchips", DIETCHIPS);
		// The # wildcard matches only a numeric segment, so dietchips/12 gives DIETCHIP_ID while
		// dietchips/abc matches nothing.
		mUriMatcher.addURI(DietChips.AUTHORITY, "dietchips/#", DIETCHIP_ID);
	}

	@Override
	public boolean onCreate() {
		mDBHelper = new DBHelper(getContext());
		return true;
	}

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {
        SQLiteDatabase db = mDBHelper.getWritableDatabase();
        Cursor c = null;
        
        // Any form other than the collection, including a single-row URI, returns a null cursor.
        switch (mUriMatcher.match(uri)) {
        case DIETCHIPS:
            c = db.query(DBHelper.DB_TABLE,
            		projection,
                    selection,
                    selectionArgs,
                    null,
                    null,
                    sortOrder);
            break;
        default:
        }
        
        return c;
    }
    
    @Override
    public String getType(Uri uri) {
    	switch(mUriMatcher.match(uri)) {
    	case DIETCHIPS:
    		return DietChips.CONTENT_TYPE;
    	case DIETCHIP_ID:
    		return DietChips.CONTENT_ITEM_TYPE;
    	default:
    		throw new IllegalArgumentException("Unknown URI " + uri);
    	}
    }
    
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        SQLiteDatabase db = mDBHelper.getWritableDatabase();
        long rowId = -1;
        Uri u = null;
        
        switch (mUriMatcher.match(uri)) {
        case DIETCHIPS:
        	rowId = db.insert(DBHelper.DB_TABLE, null, values);
    		break;
    	default:
    		throw new IllegalArgumentException("Unknown URI " + uri);
        }
        
        // SQLiteDatabase.insert returns -1 on failure, so a failed insert returns null and sends
        // no notification. On success, row 7 yields the URI ending in dietchips/7, and observers
        // of that URI are notified.
        if (rowId > 0) {
            u = ContentUris.withAppendedId(DietChips.CONTENT_URI, rowId);
            getContext().getContentResolver().notifyChange(u, null);
        }
        return u;
    }
    
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        SQLiteDatabase db = mDBHelper.getWritableDatabase();
        String segmentId;
        int count = -1;
        
    	switch(mUriMatcher.match(uri)) {
    	case DIETCHIPS:
    		count = db.delete(DBHelper.DB_TABLE, selection, selectionArgs);
    		break;
    	case DIETCHIP_ID:
    		// For a URI ending in dietchips/5 the path segments are [dietchips, 5], so index 1 is
    		// the id. A caller selection is ANDed on, giving _id=5 AND (weight>0).
    		segmentId = uri.getPathSegments().get(1);
    		count = db.delete(
    				DBHelper.DB_TABLE,
    				DietChips.F_ID + "=" + segmentId +
    					(!TextUtils.isEmpty(selection) ? " AND ("
                            + selection + ')' : ""),
                    selectionArgs);
    		break;
    	default:
    		throw new IllegalArgumentException("Unknown URI " + uri);
    	}
    	
        return count;
    }
    
    @Override
    public int update(Uri uri, ContentValues values, String selection,
                      String[] selectionArgs) {
        SQLiteDatabase db = mDBHelper.getWritableDatabase();
        String segmentId;
        int count = -1;
        
        switch (mUriMatcher.match(uri)) {
        case DIETCHIPS:
            count = db.update(
            		DBHelper.DB_TABLE,
            		values,
                    selection,
                    selectionArgs);
        break;
        case DIETCHIP_ID:
        	// Uses the same id extraction and selection merge as delete. The count is the number
        	// of rows changed, 0 when the id does not exist.
        	segmentId = uri.getPathSegments().get(1);
        	count = db.update(DBHelper.DB_TABLE,
        			values,
        			DietChips.F_ID + "=" + segmentId +
        				(!TextUtils.isEmpty(selection) ? " AND ("
        						+ selection + ')' : ""),
        						selectionArgs);
        	break;
        	default:
        		throw new IllegalArgumentException("Unknown URI " + uri);
        }
        
        return count;
    }
}
