/*
 * Robolectric tests of the month pager's start page and titles, the first message each month page
 * gets, the oldest-first order of a page's entries and the empty view of a month with none.
 * Records are seeded before start(), so the activity finds them when it loads. Moving the pager is
 * followed by idle(), which lets the new page's list be built before it is read.
 */
package com.minenia.dietmemo.android;

import android.widget.TextView;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class MainActivityTest extends AppTestBase {

	@Test
	public void opensOnTheCurrentMonthWithItsTitle() {
		start();
		assertTrue(activity.getSupportActionBar().isShowing());
		// The pager opens on MONTH_INI_POS, and that page's title is this month.
		assertEquals(DietListPagerAdapter.MONTH_INI_POS, pager().getCurrentItem());
		String month = new SimpleDateFormat("yyyy/MM").format(new Date());
		assertEquals(month, pager().getAdapter().getPageTitle(pager().getCurrentItem()).toString());
		Calendar next = Calendar.getInstance();
		// Day 1 keeps the date inside next month, whatever today's day is.
		next.set(Calendar.DAY_OF_MONTH, 1);
		next.add(Calendar.MONTH, 1);
		assertEquals(new SimpleDateFormat("yyyy/MM").format(next.getTime()),
				pager().getAdapter().getPageTitle(DietListPagerAdapter.MONTH_INI_POS + 1).toString());
	}

	@Test
	public void currentMonthGetsTheFirstMessageWithTheTargetOnce() {
		app().targetWeight = 58.5f;
		start();
		List<DietBalloonView> rows = rows();
		assertEquals(1, rows.size());
		// The first message is a bot balloon only, with no user chip, and it quotes the target.
		assertTrue(shown(rows.get(0), R.id.loBotFrame));
		assertFalse(shown(rows.get(0), R.id.loUserFrame));
		assertTrue(text(rows.get(0), R.id.txtBotChip).contains("58.5 kg"));

		// A second start must not add another first message: there is still one row and one FIRST
		// record.
		start();
		assertEquals(1, rows().size());
		assertEquals(1, count(DietChips.REC_TYPE_FIRST));
	}

	@Test
	public void aPageListsItsMonthOldestFirstAfterItsFirstMessage() {
		// Inserted with the later day first, so the order checked below comes from the dates, not
		// from insertion order.
		insert(lastMonth(20, 9), DietChips.REC_TYPE_DONE, 70.5f, 0, "later");
		insert(lastMonth(3, 9), DietChips.REC_TYPE_DONE, 0, 640, "earlier");
		start();
		pager().setCurrentItem(DietListPagerAdapter.MONTH_INI_POS - 1);
		idle();

		List<DietBalloonView> rows = rows();
		assertEquals(3, rows.size());
		assertEquals(DietChips.REC_TYPE_FIRST, rows.get(0).dietData.recType);
		assertTrue(text(rows.get(1), R.id.txtUserChip).contains("640 kcal earlier"));
		assertTrue(text(rows.get(2), R.id.txtUserChip).contains("70.5 kg later"));
		// the current month and the one before, each with one first message
		assertEquals(2, count(DietChips.REC_TYPE_FIRST));
	}

	@Test
	public void anEmptyMonthShowsNoChip() {
		start();
		// Next month has no entries, and its list stays empty with no first message.
		pager().setCurrentItem(DietListPagerAdapter.MONTH_INI_POS + 1);
		idle();
		assertEquals(0, list().getAdapter().getCount());
		// The list's empty view shows the no_chip string in place of rows.
		TextView empty = (TextView)list().getEmptyView();
		assertEquals(activity.getString(R.string.no_chip), empty.getText().toString());
		assertTrue(empty.isShown());
	}
}
