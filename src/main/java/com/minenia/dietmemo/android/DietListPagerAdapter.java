/*
 * Supplies 1000 month pages to a ViewPager. Position 500 is the base month and each step is one
 * month, so 499 is the previous month.
 */
package com.minenia.dietmemo.android;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.Calendar;

public class DietListPagerAdapter extends FragmentStatePagerAdapter {
	public final static int MONTH_MAX = 1000;
	public final static int MONTH_INI_POS = MONTH_MAX / 2;
	
	public DietListPagerAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public Fragment getItem(int position) {
		return DietListFragment.newInstance(position);
	}

	@Override
	public int getCount() {
		// 取り合えず、1000ページ
		// 左右にｽｸﾛｰﾙされるので、500が今月になる
		return MONTH_MAX;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return MainActivity.getPagerTitle(position);
	}
	
	// Calendarの月からページ位置を返す
	public static int calToPos(Calendar cal, Calendar base){
		// Counts one-month steps between the start of cal's month and base. Example: cal in May
		// and base 1 March take two steps back, so the result is 502. Results are clamped to 0
		// through 999, and cal itself is cleared and moved, so callers lose its value.
		int ret = 0;
		Calendar tpos = cal;
		int i = 0, y = 0, m = 0;
		
		if(cal == null) return MONTH_INI_POS;
		
		y = tpos.get(Calendar.YEAR);
		m = tpos.get(Calendar.MONTH);
		// tposを各月の最初へ設定する
		tpos.clear();
		tpos.set(y, m, 1, 0, 0, 0);
		i = 0;
		if(tpos.before(base)){
			while(tpos.before(base)){
				tpos.add(Calendar.MONTH, 1);
				i--;
			}
		}
		else if(tpos.after(base)){
			while(tpos.after(base)){
				tpos.add(Calendar.MONTH, -1);
				i++;
			}
		}
		
		ret = MONTH_INI_POS + i;
		if(ret < 0) ret = 0;
		else if(ret >= MONTH_MAX) ret = MONTH_MAX - 1;
		
		return ret;
	}
}
