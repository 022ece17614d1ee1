package com.minenia.dietmemo.android;

import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Entries recorded, edited and deleted with the keypad and the balloons' buttons. */
public class EntryTest extends AppTestBase {

	private String display() {
		return ((TextView)activity.findViewById(R.id.txtNum)).getText().toString();
	}

	private void memo(String memo) {
		((EditText)activity.findViewById(R.id.edtMemo)).setText(memo);
	}

	@Test
	public void recordsWeightAndCalorieEntriesAndTheBotComments() {
		app().targetWeight = 60;
		long before = System.currentTimeMillis();
		start();
		memo("morning");
		press(R.id.btnKey7, R.id.btnKey0, R.id.btnKg);
		assertEquals("0", display());
		memo("lunch");
		press(R.id.btnKey6, R.id.btnKey4, R.id.btnKey0, R.id.btnKcal);
		memo("night");
		press(R.id.btnKey6, R.id.btnKey9, R.id.btnKeyPoint, R.id.btnKey5, R.id.btnKg);
		assertEquals("", ((EditText)activity.findViewById(R.id.edtMemo)).getText().toString());

		List<DietBalloonView> rows = rows();
		assertEquals(4, rows.size());
		DietBalloonView weight = rows.get(1);
		assertEquals("70.0 kg morning", text(weight, R.id.txtUserChip));
		assertTrue(shown(weight, R.id.txtDayBallon));
		Date now = new Date(weight.dietData.markingDate);
		assertTrue(before <= now.getTime() && now.getTime() <= System.currentTimeMillis());
		assertEquals(new SimpleDateFormat("d (E)").format(now), text(weight, R.id.txtDayBallon));
		assertEquals(new SimpleDateFormat("HH:mm").format(now), text(weight, R.id.txtTimeBallon));
		assertFalse(shown(weight, R.id.loBotFrame));
		assertEquals("640 kcal lunch", text(rows.get(2), R.id.txtUserChip));
		assertFalse(shown(rows.get(2), R.id.txtDayBallon));

		DietBalloonView last = rows.get(3);
		assertEquals("69.5 kg night", text(last, R.id.txtUserChip));
		String bot = text(last, R.id.txtBotChip);
		assertTrue(shown(last, R.id.loBotFrame));
		assertTrue(bot, bot.startsWith("-0.5 kg since last time"));
		assertTrue(bot, bot.contains("9.5 kg"));
	}

	@Test
	public void keypadRules() {
		start();
		press(R.id.btnKey5);
		assertEquals("5", display());
		press(R.id.btnKeyPoint, R.id.btnKeyPoint, R.id.btnKey2);
		assertEquals("5.2", display());
		press(R.id.btnKeyBs, R.id.btnKeyBs);
		assertEquals("5", display());
		press(R.id.btnKeyBs);
		assertEquals("0", display());
		press(R.id.btnKey0, R.id.btnKey3);
		assertEquals("3", display());
	}

	@Test
	public void editChangesTheEntryAndDeleteMovesTheDayHeader() {
		insert(lastMonth(3, 9), DietChips.REC_TYPE_DONE, 83.5f, 0, "old one");
		start();
		memo("first");
		press(R.id.btnKey7, R.id.btnKey2, R.id.btnKg);
		press(R.id.btnKey8, R.id.btnKey0, R.id.btnKey0, R.id.btnKcal);

		DietBalloonView entry = rows().get(1);
		assertFalse(shown(entry, R.id.loQuickFrame));
		entry.findViewById(R.id.loUserFrame).performClick();
		assertTrue(shown(entry, R.id.loQuickFrame));
		entry.findViewById(R.id.ibtnEdit).performClick();
		assertEquals("72", display());
		assertEquals("first", ((EditText)activity.findViewById(R.id.edtMemo)).getText().toString());
		memo("edited");
		press(R.id.btnKeyBs, R.id.btnKey1, R.id.btnKg);

		List<DietBalloonView> rows = rows();
		assertEquals(3, rows.size());
		assertEquals("71.0 kg edited", text(rows.get(1), R.id.txtUserChip));
		assertFalse(shown(rows.get(2), R.id.txtDayBallon));

		rows.get(1).findViewById(R.id.ibtnDel).performClick();
		idle();
		rows = rows();
		assertEquals(2, rows.size());
		assertEquals("800 kcal", text(rows.get(1), R.id.txtUserChip).trim());
		assertTrue(shown(rows.get(1), R.id.txtDayBallon));
		assertTrue(shown(rows.get(1), R.id.dayDivider));

		// an entry of the month before: its own page shows the new value at once
		pager().setCurrentItem(DietListPagerAdapter.MONTH_INI_POS - 1);
		idle();
		rows().get(1).findViewById(R.id.ibtnEdit).performClick();
		press(R.id.btnKeyBs, R.id.btnKey1, R.id.btnKg);
		assertEquals(DietListPagerAdapter.MONTH_INI_POS - 1, pager().getCurrentItem());
		assertEquals("83.1 kg old one", text(rows().get(1), R.id.txtUserChip));
	}
}
