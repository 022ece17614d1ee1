/*
 * Renders one diet record as a chat-style row: a user bubble with weight or calories, memo and
 * photo; a bot reply; or a pair of weight and calorie bars. Callers push each column value through
 * its setter, which stores it in dietData and, for some fields, updates the views at once.
 * setRecType then chooses which frames are visible and builds the bot text or bar sizes from
 * fields already stored. It must therefore run after the weight, target, previous-weight,
 * max-weight, calorie, date and clear-flag setters. Photo, edit and delete taps hand dietData to
 * the hosting context.
 */
package com.minenia.dietmemo.android;

import android.content.Context;
import android.content.res.Resources;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrofen.lib.base.MediaUtils326;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class DietBalloonView extends LinearLayout {
    
	
	private final TextView mTxtUser;
	private final TextView mTxtDayBalloon;
	private final TextView mTxtTimeBalloon;
	private final TextView mTxtDay;
	private final ImageView mImgPhoto;
	private final ImageButton mIBtnEdit;
	private final ImageButton mIBtnDel;
	private final LinearLayout mLoUser;
	private final LinearLayout mLoGraph;
	private final TextView mTxtBot;
	private final LinearLayout mLoBot;
	private final LinearLayout mLoQuick;
	private final TextView mTxtAveWeight;
	private final TextView mSpaceWeight;
	private final TextView mTxtSumCalory;
	private final TextView mSpaceCalory;
	private final TextView mTxtValues;
	
	/**
	 * Holds the record behind this row. The three click callbacks receive this same object, so it
	 * reflects every setter called so far.
	 */
	public DietData dietData;
	protected DietBalloonClickListener mListener;
	
	// グラフ表示用の目標体重からの最大幅
	private static final float weightRange = 20.0f;
	// グラフ表示用カロリー目標値
	private static final float targetCalory = 1700.0f;

	public static final int MODE_BALLOON = 0;
	public static final int MODE_GRAPH = 1;	
	
	public interface DietBalloonClickListener {
		void onDietBalloonPhotoClick(DietData data);
		void onDietBalloonEditClick(DietData data);
		void onDietBalloonDelClick(DietData data);
	}

	public DietBalloonView(Context context) {
		this(context, null);
	}

	public DietBalloonView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		// If the context does not implement DietBalloonClickListener, this cast throws
		// ClassCastException, so the view can only be inflated inside such a host.
		this.mListener = (DietBalloonClickListener)context;
		this.dietData = new DietData();
		
		LayoutInflater inflater = LayoutInflater.from(context);
		View v = inflater.inflate(R.layout.diet_balloon_view, this);

        mTxtUser = (TextView)v.findViewById(R.id.txtUserChip);
        mTxtBot = (TextView)v.findViewById(R.id.txtBotChip);
        mTxtDayBalloon = (TextView)v.findViewById(R.id.txtDayBallon);
        mTxtTimeBalloon = (TextView)v.findViewById(R.id.txtTimeBallon);
        mTxtDay = (TextView)v.findViewById(R.id.txtDay);
        mLoBot = (LinearLayout)v.findViewById(R.id.loBotFrame);
        mLoQuick = (LinearLayout)v.findViewById(R.id.loQuickFrame);
        
        mImgPhoto = (ImageView)findViewById(R.id.imgChipPict);
        mImgPhoto.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mListener.onDietBalloonPhotoClick(dietData);
				
			}
		});
        
        mIBtnEdit = (ImageButton)v.findViewById(R.id.ibtnEdit);
        mIBtnEdit.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mListener.onDietBalloonEditClick(dietData);
			}
		});
        
        mIBtnDel = (ImageButton)v.findViewById(R.id.ibtnDel);
        mIBtnDel.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mListener.onDietBalloonDelClick(dietData);
				
			}
		});
        
        mLoUser = (LinearLayout)v.findViewById(R.id.loUserFrame);
        mLoUser.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Tapping the user bubble toggles the quick frame, and setRecType hides it again
				// whenever the row is re-bound.
				if (mLoQuick.getVisibility() == View.VISIBLE) {
					mLoQuick.setVisibility(View.GONE);
				} else {
					mLoQuick.setVisibility(View.VISIBLE);
				}
				
			}
		});
        
        mLoGraph = (LinearLayout)v.findViewById(R.id.loGraphFrame);
        mTxtAveWeight = (TextView)v.findViewById(R.id.txtAveWeight);
        mSpaceWeight = (TextView)v.findViewById(R.id.spaceWeight);
        mTxtSumCalory = (TextView)v.findViewById(R.id.txtSumCalory);
        mSpaceCalory = (TextView)v.findViewById(R.id.spaceCalory);
        mTxtValues = (TextView)v.findViewById(R.id.txtValues);
	}
	
	// -----------------------------------------------------
	public void setId(long id) {
		dietData.id = id;
	}
	
	public void setMarkingDate(long markingDate) {
		dietData.markingDate = markingDate;
		
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(markingDate);
		
		SimpleDateFormat dayFormat = new SimpleDateFormat("d");
		SimpleDateFormat weekdayFormat = new SimpleDateFormat("E");
		String dayStr = getResources().getString(R.string.html_day, 
				dayFormat.format(cal.getTime()), weekdayFormat.format(cal.getTime()));
		
		mTxtDayBalloon.setText(Html.fromHtml(dayStr));
		mTxtDay.setText(Html.fromHtml(dayStr));
		
		// The time line stays empty only when the instant falls exactly on midnight. The four
		// fields are never negative, so their sum is 0 only then, and 00:00:00.001 already shows a
		// time.
		String timeStr = "";
		int h = cal.get(Calendar.HOUR_OF_DAY);
		int m = cal.get(Calendar.MINUTE);
		int s = cal.get(Calendar.SECOND);
		int z = cal.get(Calendar.MILLISECOND);
		if (h + m + s + z > 0) {
			String timeFormatString = getResources().getString(R.string.format_time);
			SimpleDateFormat timeFormatter = new SimpleDateFormat(timeFormatString);
			timeStr = timeFormatter.format(cal.getTime());
		}
		String html = getResources().getString(R.string.html_time, timeStr);
		mTxtTimeBalloon.setText(Html.fromHtml(html));
	}
	
	public void setWeight(float weight, String memo) {
		dietData.weight = weight;
		if (memo == null) memo = "";
		String unit = getResources().getString(R.string.weight_unit);
		// The user bubble gets the weight plus memo, while the graph label gets the same template
		// with an empty memo.
		String html = getResources().getString(R.string.html_weight, weight, unit, memo);
		mTxtUser.setText(Html.fromHtml(html));
		
		html = getResources().getString(R.string.html_weight, weight, unit, "");
		mTxtValues.setText(Html.fromHtml(html));
	}

	public void setCalory(float calory, String memo) {
		dietData.calory = calory;
		if (memo == null) memo = "";
		String unit = getResources().getString(R.string.calory_unit);
		String html = getResources().getString(R.string.html_calory, calory, unit, memo);
		// This writes the same bubble as setWeight, so whichever of the two runs last decides what
		// the bubble shows.
		mTxtUser.setText(Html.fromHtml(html));
	}
	
	public void setMemo(String memo) {
		dietData.memo = memo;
		
		// A non-zero calorie value marks a calorie entry, so the memo is re-rendered with
		// calories. Otherwise it joins the weight, even when the weight is 0.
		if (dietData.calory != 0) {
			setCalory(dietData.calory, memo);
		} else {
			setWeight(dietData.weight, memo);
		}
	}

	public void setPhotoApp(String photoPath) {
		dietData.photoAppPath = photoPath;
		
		// An empty or null path clears the bitmap as well as hiding the view, so no earlier photo
		// stays set on it.
		if (TextUtils.isEmpty(photoPath)) {
			mImgPhoto.setImageBitmap(null);
			mImgPhoto.setVisibility(View.GONE);
		} else {
			final int size = 240;
			mImgPhoto.setImageBitmap(MediaUtils326.SmartLoadBitmap(photoPath, size));
			mImgPhoto.setVisibility(View.VISIBLE);
		}
	}
	
	public void setPhotoSv(String photoPath) {
		dietData.photoSvPath = photoPath;
	}
	
	public void setTargetWeight(float targetWeight) {
		dietData.targetWeight = targetWeight;
	}

	public void setMaxWeight(float maxWeight) {
		dietData.maxWeight = maxWeight;
	}

	public void setBookId(int bookId) {
		dietData.bookId = bookId;
	}

	public void setChipId(int chipId) {
		dietData.chipId = chipId;
	}

	public void setUpdate(long update) {
		dietData.update = update;
	}

	public void setTitle(String title) {
		dietData.title = title;
	}
	
	public void setPrevWeight(float prevWeight) {
		dietData.prevWeight = prevWeight;
	}

	public void setFirstFlag(int firstFlag) {
		dietData.dayFirstFlag = firstFlag;
		
		// Only the first record of a day shows the day divider and the day balloon; later records
		// of the same day hide both.
		if (firstFlag > 0) {
			findViewById(R.id.dayDivider).setVisibility(View.VISIBLE);
			mTxtDayBalloon.setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.dayDivider).setVisibility(View.GONE);
			mTxtDayBalloon.setVisibility(View.GONE);
		}
	}

	public void setClearFlag(int clearFlag) {
		dietData.monthClearFlag = clearFlag;
	}

	/**
	 * Waiting records render like finished ones; any unlisted type leaves the views as they were.
	 */
	public void setRecType(int recType, boolean lastFlag) {
		dietData.recType = recType;
		
		switch (recType) {
		case DietChips.REC_TYPE_WAIT:
		case DietChips.REC_TYPE_DONE:
			mLoGraph.setVisibility(View.GONE);
			mLoQuick.setVisibility(View.GONE);
			mLoBot.setVisibility(View.GONE);
			mLoUser.setVisibility(View.VISIBLE);
			findViewById(R.id.endDivider).setVisibility(View.GONE);
			// The bot reply is built only for the last record and only when the weight is above 0.
			if (lastFlag && dietData.weight > 0) {
				String botMsg = "";
				Resources res = getResources();
				float d;
				// Without a previous weight (0 or less), the reply states the current weight
				// instead of a change. d is negative for a loss: 64.2 after 65.0 gives about -0.8
				// and picks bot_prev_down.
				if (dietData.prevWeight > 0) {
					d = dietData.weight - dietData.prevWeight;
					if (d < 0) {
						botMsg += res.getString(R.string.bot_prev_down, d);
					} else {
						botMsg += res.getString(R.string.bot_prev_up, d);
					}
				} else {
					botMsg += res.getString(R.string.bot_prev_no, dietData.weight);
				}
				d = dietData.weight - dietData.targetWeight;
				if (d > 0) {
					// Picks one of three over-target phrasings from the record time in whole
					// seconds. For example, markingDate 5000 gives 5 % 3 = 2 and bot_target_over2,
					// and a negative remainder falls to the default.
					int x = (int)(dietData.markingDate / 1000) % 3;
					switch (x) {
					case 1:
						botMsg += res.getString(R.string.bot_target_over1, d);
						break;
					case 2:
						botMsg += res.getString(R.string.bot_target_over2, d);
						break;
					default:
						botMsg += res.getString(R.string.bot_target_over3, d);
					}
				} else {
					// At or below target, d is 0 or negative, and the text depends on whether the
					// month was already cleared.
					if (dietData.monthClearFlag > 0) {
						botMsg += res.getString(R.string.bot_target_clear, d);
					} else {
						botMsg += res.getString(R.string.bot_target_under, d);
					}
				}
				setBotMsg(botMsg);
			}
			break;
		case DietChips.REC_TYPE_FIRST:
			mLoGraph.setVisibility(View.GONE);
			mLoQuick.setVisibility(View.GONE);
			mLoUser.setVisibility(View.GONE);
			findViewById(R.id.endDivider).setVisibility(View.GONE);
			// The first record shows only the bot greeting built from the target weight, so
			// setTargetWeight must run before this.
			mTxtBot.setText(Html.fromHtml(
					getResources().getString(R.string.bot_first, dietData.targetWeight)
					));
			mLoBot.setVisibility(View.VISIBLE);
			break;
		case DietChips.REC_TYPE_GRAPH:
			mLoUser.setVisibility(View.GONE);
			mLoQuick.setVisibility(View.GONE);
			mLoBot.setVisibility(View.GONE);
			mLoGraph.setVisibility(View.VISIBLE);
			findViewById(R.id.dayDivider).setVisibility(View.VISIBLE);
			if (lastFlag) {
				findViewById(R.id.endDivider).setVisibility(View.VISIBLE);
			} else {
				findViewById(R.id.endDivider).setVisibility(View.GONE);
			}
			// Caps the upper bound at 20 above target and mirrors it below, so the target sits at
			// the bar's midpoint. Target 60 with max 70 gives a 50 to 70 range, while max 90 gives
			// 40 to 80.
			final float wMax = dietData.maxWeight - dietData.targetWeight > weightRange ? dietData.targetWeight + weightRange : dietData.maxWeight; // Max Value
			final float wMin = dietData.targetWeight * 2 - wMax; // Min Value
			// Bar and gap lengths are layout weights. Weight 65 in a 50 to 70 range gives 15 to 5,
			// so the bar fills three quarters of the row. A weight below the range collapses the
			// bar to 0 with a gap of 1.
			float w = dietData.weight - wMin;
			float s;
			if (w < 0) {
				w = 0.0f;
				s = 1.0f;
			} else {
				s = wMax - dietData.weight;
			}
			LinearLayout.LayoutParams lpw =
			new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, w);
			LinearLayout.LayoutParams lps =
			new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, s);
			mTxtAveWeight.setLayoutParams(lpw);
			mSpaceWeight.setLayoutParams(lps);

			// The label is the difference from target with one decimal, followed by the weight
			// unit. A plus sign appears only above target, e.g. +5.0 or -1.5.
			float p = dietData.weight - dietData.targetWeight;
			String wkg = 
					(p > 0 ? "+" : "")
					+ String.format("%1$.1f", p)
					+ " "
					+ getResources().getString(R.string.weight_unit)
					;
			// The label goes into the wider part so it has room; with 15 to 5 it sits on the bar.
			if (w < s) {
				mSpaceWeight.setText(wkg);
				mTxtAveWeight.setText("");
			} else {
				mTxtAveWeight.setText(wkg);
				mSpaceWeight.setText("");
			}
			
			// Clamps calories to 0..3400, twice the fixed 1700 target, so the target lands at
			// mid-row. For example, 1200 kcal gives 1200 to 2200 and the label goes in the gap.
			// The label text keeps the unclamped value.
			float c = dietData.calory;
			if (c < 0) {
				c =0;
			} else if (c > targetCalory * 2) {
				c = targetCalory * 2;
			}
			float t = targetCalory * 2 - c;
			LinearLayout.LayoutParams lpc =
			new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, c);
			LinearLayout.LayoutParams lpt =
			new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, t);
			mTxtSumCalory.setLayoutParams(lpc);
			mSpaceCalory.setLayoutParams(lpt);
			
			String ckcal = String.format("%1$.0f", dietData.calory) + " kcal";
			if (c < t) {
				mSpaceCalory.setText(ckcal);
				mTxtSumCalory.setText("");
			} else {
				mTxtSumCalory.setText(ckcal);
				mSpaceCalory.setText("");
			}
			break;
		default:
		}
	}
	
	public void setBotMsg(String msg) {
		mTxtBot.setText(Html.fromHtml(msg));
		mLoBot.setVisibility(View.VISIBLE);
	}
	
}
