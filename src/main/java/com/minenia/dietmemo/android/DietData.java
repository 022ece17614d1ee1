/*
 * Holds one diet entry as plain public fields: weight, calories, memo, two photo paths, dates, and
 * several flags and weights, with no validation. The constructor calls clear, so a new entry
 * starts with every number 0 and every string null. clone gives an independent copy with its own
 * string objects.
 */
package com.minenia.dietmemo.android;

import java.io.Serializable;

public class DietData implements Cloneable, Serializable{
	private static final long serialVersionUID = 1L;
	public long id;
	public int bookId;
	public int chipId;
	public String title;
	public float weight;
	public float calory;
	public String memo;
	public String photoAppPath;
	public String photoSvPath;
	public long markingDate;
	public long update;
	public float prevWeight;
	public int recType;
	public int dayFirstFlag;
	public int monthClearFlag;
	public float targetWeight;
	public float maxWeight;

	public DietData(){
		clear();
	}

	public void clear(){
		id = 0;
		markingDate = 0;
		title = null;
		weight = 0;
		calory = 0;
		memo = null;
		photoAppPath = null;
		photoSvPath = null;
		targetWeight = 0;
		maxWeight = 0;
		bookId = 0;
		chipId = 0;
		update = 0;
		recType = 0;
		prevWeight = 0;
		dayFirstFlag = 0;
		monthClearFlag = 0;
	}

	@Override
	protected DietData clone() {
		DietData ret = null;

		try {
			// super.clone already copies every field shallowly; the assignments below keep the
			// same values, and the four string fields get new String objects, with null staying
			// null.
			ret = (DietData) super.clone();
			ret.id = id;
			ret.bookId = bookId;
			ret.chipId = chipId;
			if(title == null)
				ret.title = null;
			else
				ret.title = new String(title);
			ret.weight = weight;
			ret.calory = calory;
			if(memo == null)
				ret.memo = null;
			else
				ret.memo = new String(memo);
			if(photoAppPath == null)
				ret.photoAppPath = null;
			else
				ret.photoAppPath = new String(photoAppPath);
			if(photoSvPath == null)
				ret.photoSvPath = null;
			else
				ret.photoSvPath = new String(photoSvPath);
			ret.markingDate = markingDate;
			ret.update = update;
			ret.recType = recType;
			ret.prevWeight = prevWeight;
			ret.dayFirstFlag = dayFirstFlag;
			ret.monthClearFlag = monthClearFlag;
			ret.targetWeight = targetWeight;
			ret.maxWeight = maxWeight;
		} catch (CloneNotSupportedException e) {
			// This cannot occur while the class implements Cloneable; if it did, clone would
			// return null.
			e.printStackTrace();
		}
		return ret;
	}
}
