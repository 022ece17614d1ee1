/*
 * Applies one keypad press to a TextView that holds a number as text. Digits append, the point key
 * adds a decimal point only if none is there, and backspace drops the last character. The weight
 * and calorie keys only switch the text to the accent color. A lone "0" is replaced by the next
 * digit, and deleting from one character or none restores "0".
 */
package com.minenia.dietmemo.android;

import android.widget.TextView;

public class DietKeyInput {
	public static final int KEY_NUM0 = 0;
	public static final int KEY_NUM1 = 1;
	public static final int KEY_NUM2 = 2;
	public static final int KEY_NUM3 = 3;
	public static final int KEY_NUM4 = 4;
	public static final int KEY_NUM5 = 5;
	public static final int KEY_NUM6 = 6;
	public static final int KEY_NUM7 = 7;
	public static final int KEY_NUM8 = 8;
	public static final int KEY_NUM9 = 9;
	public static final int KEY_POINT = 10;
	public static final int KEY_BS = 11;

	public static final int KEY_WEIGHT = 21;
	public static final int KEY_CALORY = 22;

	public static void key(int keyNo, TextView tv){
		CharSequence tx = tv.getText();
		int len = 1;

		switch(keyNo){
		case KEY_NUM0:
		case KEY_NUM1:
		case KEY_NUM2:
		case KEY_NUM3:
		case KEY_NUM4:
		case KEY_NUM5:
		case KEY_NUM6:
		case KEY_NUM7:
		case KEY_NUM8:
		case KEY_NUM9:
			// Only the exact text "0" is replaced: "0" plus 5 gives "5", while "0." plus 5 gives
			// "0.5".
			if("0".equals(tx.toString())) tx = "";
			tv.setText(tx + String.valueOf(keyNo));
			break;
		case KEY_POINT:
			if(tx.toString().indexOf(".") == -1) {
				tv.setText(tx + ".");
			}
			break;
		case KEY_BS:
			len = tx.length();
			if(len > 1) {
				tx = tx.subSequence(0, len -1);
				tv.setText(tx);
			}
			else tv.setText("0");
			break;

		case KEY_WEIGHT:
			tv.setTextColor(tv.getContext().getResources().getColor(R.color.accent_color));
			break;
		case KEY_CALORY:
			tv.setTextColor(tv.getContext().getResources().getColor(R.color.accent_color));
			break;

		default:
			break;
		}
	}
}
