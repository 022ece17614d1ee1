/*
 * Robolectric tests of graph mode and of the target weight. Each test seeds records through the
 * base class, starts the activity, drives it with keypad presses and menu clicks, and reads the
 * balloon rows back. The graph test edits one entry on each of two days, switches to graph mode to
 * check the two day rows, switches back to the full list and deletes entries to watch the graph
 * records go. The target test types a value, stores it from the menu and reloads the settings to
 * see that it persisted.
 */
package com.minenia.dietmemo.android;

import android.view.View;

import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Graph mode's day rows, and the target weight set from the keypad. */
public class GraphTest extends AppTestBase {

	/**
	 * Joins the bar's text and the spacer's text, so one expected string checks the label
	 * whichever of the two views holds it.
	 */
	private static String label(View row, int bar, int space) {
		return text(row, bar) + text(row, space);
	}

	/**
	 * Row indexes count the month's first message as row 0; the unit key both saves the edit and
	 * chooses its unit.
	 */
	private void edit(int row, int saveKey) {
		rows().get(row).findViewById(R.id.ibtnEdit).performClick();
		press(saveKey);
	}

	@Test
	public void graphModeShowsADayRowForEachDayWithEntries() {
		app().targetWeight = 60;
		insert(lastMonth(10, 8), DietChips.REC_TYPE_DONE, 70, 0, "a");
		insert(lastMonth(10, 20), DietChips.REC_TYPE_DONE, 72, 0, "b");
		insert(lastMonth(11, 9), DietChips.REC_TYPE_DONE, 0, 800, "c");
		insert(lastMonth(11, 12), DietChips.REC_TYPE_DONE, 0, 900, "d");
		start();
		// One page before the initial one is last month, where every seeded entry lies.
		pager().setCurrentItem(DietListPagerAdapter.MONTH_INI_POS - 1);
		idle();
		// saving an edited entry writes its day's graph row
		edit(2, R.id.btnKg);
		edit(4, R.id.btnKcal);

		shadowOf(activity).clickMenuItem(R.id.menuGraph);
		idle();
		List<DietBalloonView> rows = rows();
		assertEquals(2, rows.size());
		assertTrue(shown(rows.get(0), R.id.loGraphFrame));
		assertEquals("", text(rows.get(0), R.id.txtTimeBallon));
		// Day 10's weights 70 and 72 average 71, which is 11.0 above the target of 60; that day
		// has no calories, hence 0 kcal.
		assertEquals("+11.0 kg", label(rows.get(0), R.id.txtAveWeight, R.id.spaceWeight));
		assertEquals("0 kcal", label(rows.get(0), R.id.txtSumCalory, R.id.spaceCalory));
		assertEquals(72f, rows.get(1).dietData.maxWeight, 0);
		// Day 11's entries add up to 800 + 900 = 1700.
		assertEquals("1700 kcal", label(rows.get(1), R.id.txtSumCalory, R.id.spaceCalory));

		shadowOf(activity).clickMenuItem(R.id.menuGraph);
		idle();
		rows = rows();
		// Back in the list, the first message and the four entries return as five rows.
		assertEquals(5, rows.size());
		assertTrue(shown(rows.get(4), R.id.loUserFrame));

		// Entry c still leaves d on day 11, so both graph records remain; once d, now at row 3, is
		// deleted, that day's record goes too.
		rows.get(3).findViewById(R.id.ibtnDel).performClick();
		idle();
		assertEquals(2, count(DietChips.REC_TYPE_GRAPH));
		rows().get(3).findViewById(R.id.ibtnDel).performClick();
		idle();
		assertEquals(1, count(DietChips.REC_TYPE_GRAPH));
	}

	@Test
	public void targetFromTheKeypadIsSavedAndUsed() {
		start();
		press(R.id.btnKey6, R.id.btnKey0);
		shadowOf(activity).clickMenuItem(R.id.menuTarget);
		idle();
		// Clearing the field before load() means the assertion passes only if 60 came back from
		// storage.
		app().targetWeight = 0;
		app().load();
		assertEquals(60f, app().targetWeight, 0);
		assertTrue(text(rows().get(0), R.id.txtBotChip).contains("60.0 kg"));

		press(R.id.btnKey6, R.id.btnKey5, R.id.btnKg);
		String bot = text(rows().get(1), R.id.txtBotChip);
		// 65 kg against the target of 60 leaves 5.0 kg, which the reply on the new entry's row
		// reports.
		assertTrue(bot, bot.contains("5.0 kg"));
	}
}
