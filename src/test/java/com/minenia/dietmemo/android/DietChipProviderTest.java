package com.minenia.dietmemo.android;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

/** The provider as the app and other apps reach it, through a ContentResolver. */
public class DietChipProviderTest extends AppTestBase {
	private final ContentResolver cr = app().getContentResolver();

	private String memos() {
		Cursor c = cr.query(DietChips.CONTENT_URI, DietChips.fieldNames, null, null, "marking_date ASC");
		StringBuilder sb = new StringBuilder();
		while (c.moveToNext()) {
			sb.append(c.getString(c.getColumnIndex(DietChips.F_MEMO))).append(';');
		}
		c.close();
		return sb.toString();
	}

	@Test
	public void insertsQueriesUpdatesAndDeletesByTableAndById() {
		Uri a = insert(3000, DietChips.REC_TYPE_DONE, 70, 0, "a");
		Uri b = insert(1000, DietChips.REC_TYPE_DONE, 0, 500, "b");
		insert(2000, DietChips.REC_TYPE_DONE, 69, 0, "c");
		assertEquals(DietChips.CONTENT_URI, Uri.parse(a.toString().replaceAll("/\\d+$", "")));
		assertEquals("b;c;a;", memos());

		ContentValues cv = new ContentValues();
		cv.put(DietChips.F_MEMO, "A");
		assertEquals(0, cr.update(a, cv, "memo=?", new String[]{"none"}));
		// the id comes first: a caller's OR does not widen the match
		assertEquals(1, cr.update(a, cv, "memo=? or 1=1", new String[]{"none"}));
		assertEquals("b;c;A;", memos());
		cv.put(DietChips.F_MEMO, "W");
		assertEquals(2, cr.update(DietChips.CONTENT_URI, cv, "weight>?", new String[]{"0"}));
		assertEquals("b;W;W;", memos());

		assertEquals(0, cr.delete(b, "memo=?", new String[]{"none"}));
		assertEquals(1, cr.delete(b, "memo=? or 1=1", new String[]{"none"}));
		assertEquals("W;W;", memos());
		assertEquals(2, cr.delete(DietChips.CONTENT_URI, null, null));
		assertEquals("", memos());
		// query serves the table alone
		assertNull(cr.query(ContentUris.withAppendedId(DietChips.CONTENT_URI, 1), null, null, null, null));
	}

	@Test
	public void givesBothTypesAndRefusesUnknownUris() {
		assertEquals(DietChips.CONTENT_TYPE, cr.getType(DietChips.CONTENT_URI));
		assertEquals(DietChips.CONTENT_ITEM_TYPE, cr.getType(ContentUris.withAppendedId(DietChips.CONTENT_URI, 7)));
		Uri unknown = Uri.parse("content://" + DietChips.AUTHORITY + "/other");
		try {
			cr.insert(unknown, new ContentValues());
			fail("insert");
		} catch (IllegalArgumentException expected) {
		}
		try {
			cr.update(unknown, new ContentValues(), null, null);
			fail("update");
		} catch (IllegalArgumentException expected) {
		}
		try {
			cr.delete(unknown, null, null);
			fail("delete");
		} catch (IllegalArgumentException expected) {
		}
		try {
			cr.getType(unknown);
			fail("getType");
		} catch (IllegalArgumentException expected) {
		}
	}
}
