package com.minenia.dietmemo.android;

import android.content.ContentValues;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Drives the app as a user does: launches MainActivity, presses its keys and reads the rows of the
 * page on screen.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	protected MainActivity activity;

	protected static DietMemoApp app() {
		return (DietMemoApp)RuntimeEnvironment.getApplication();
	}

	protected MainActivity start() {
		activity = Robolectric.setupActivity(MainActivity.class);
		idle();
		return activity;
	}

	/**
	 * Lets the loaders' background queries finish and their results reach the page: waits until
	 * the main looper and the loader threads have been quiet for three rounds.
	 */
	protected static void idle() {
		ShadowLooper main = shadowOf(Looper.getMainLooper());
		for (int round = 0, quiet = 0; quiet < 3 && round < 250; round++) {
			main.idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
			quiet = (main.isIdle() && !loading()) ? quiet + 1 : 0;
		}
	}

	private static boolean loading() {
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			if (t.getName().startsWith("ModernAsyncTask") && t.getState() == Thread.State.RUNNABLE) {
				return true;
			}
		}
		return false;
	}

	/** Clicks the views with these ids in turn, then lets the page reload. */
	protected void press(int... ids) {
		for (int id : ids) {
			activity.findViewById(id).performClick();
		}
		idle();
	}

	protected ViewPager pager() {
		return (ViewPager)activity.findViewById(R.id.pager);
	}

	protected ListView list() {
		ViewPager pager = pager();
		DietListFragment page = (DietListFragment)pager.getAdapter().instantiateItem(pager, pager.getCurrentItem());
		return page.getListView();
	}

	/** The rows of the page on screen, each bound as the list binds it. */
	protected List<DietBalloonView> rows() {
		ListView list = list();
		ListAdapter adapter = list.getAdapter();
		List<DietBalloonView> rows = new ArrayList<>();
		for (int i = 0; i < adapter.getCount(); i++) {
			rows.add((DietBalloonView)adapter.getView(i, null, list));
		}
		return rows;
	}

	protected static String text(View row, int id) {
		return ((TextView)row.findViewById(id)).getText().toString();
	}

	protected static boolean shown(View row, int id) {
		return row.findViewById(id).getVisibility() == View.VISIBLE;
	}

	/** Day day of the month before the current one, at hour:00. */
	protected static long lastMonth(int day, int hour) {
		Calendar cal = (Calendar)app().appCalBase.clone();
		cal.add(Calendar.MONTH, -1);
		cal.set(Calendar.DAY_OF_MONTH, day);
		cal.set(Calendar.HOUR_OF_DAY, hour);
		return cal.getTimeInMillis();
	}

	/** Writes an entry straight through the provider, as another app could. */
	protected static Uri insert(long mark, int recType, float weight, float calory, String memo) {
		ContentValues cv = new ContentValues();
		cv.put(DietChips.F_MARKING_DATE, mark);
		cv.put(DietChips.F_REC_TYPE, recType);
		cv.put(DietChips.F_WEIGHT, weight);
		cv.put(DietChips.F_CALORY, calory);
		cv.put(DietChips.F_MEMO, memo);
		return app().getContentResolver().insert(DietChips.CONTENT_URI, cv);
	}

	/** Number of rows of this type in the table. */
	protected static int count(int recType) {
		android.database.Cursor c = app().getContentResolver().query(DietChips.CONTENT_URI, null,
				"rec_type=?", new String[]{String.valueOf(recType)}, null);
		int n = c.getCount();
		c.close();
		return n;
	}
}
