/*
 * Shows the entries of one calendar month as a page of the month pager. onCreate turns the page
 * position into fgCal by offsetting the application's base month. onActivityCreated builds the
 * adapter and starts loader 0, and onCreateLoader queries the content provider for that month.
 * onLoadFinished either hands the cursor to the adapter or asks MainActivity to add a first entry.
 * setViewValue pushes each column of a row into one DietBalloonView and records firstMsgId.
 */
package com.minenia.dietmemo.android;

import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.widget.SimpleCursorAdapter;
import android.view.View;
import android.widget.ListView;

import com.evrofen.lib.base.Log;

import java.util.Calendar;

public class DietListFragment extends ListFragment  implements 
	LoaderManager.LoaderCallbacks<Cursor>, SimpleCursorAdapter.ViewBinder
{
	// 月ポジション保持用キー
	private static final String KEY_MONTH_INDEX = "month_idx";
	// 月ポジション
	private int mMonthIdx;
	// アプリ本体クラス
	private static DietMemoApp app;
	// フラグメントの月を示すCalendar
	public Calendar fgCal;
	// 各月の最初のID=BalloonView
	public long firstMsgId;

	private ListView mListView;
	/**
	 * This is null until onActivityCreated and holds no cursor until onLoadFinished swaps one in;
	 * onLoaderReset sets it back to none.
	 */
	SimpleCursorAdapter mCursorAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if(getArguments() != null) {
			mMonthIdx = getArguments().getInt(KEY_MONTH_INDEX);
		}else{
			// Without arguments the page falls back to the pager's position of the base month.
			mMonthIdx = DietListPagerAdapter.MONTH_INI_POS;
		}
		// アプリの本体を取得
		app = (DietMemoApp)getActivity().getApplication();
		// 該当月のカレンダー生成
		fgCal = (Calendar)app.appCalBase.clone();
		// Cloning leaves app.appCalBase untouched. Example: with MONTH_INI_POS 500, position 502
		// adds two months to the base month, and position 499 goes back one.
		fgCal.add(Calendar.MONTH, (mMonthIdx - DietListPagerAdapter.MONTH_INI_POS));

		// ページ生成時にクリアする
		firstMsgId = 0;
	}

	/**
	 * The index travels in the arguments Bundle, which Android restores when it recreates the
	 * fragment, so onCreate can read it back.
	 */
	public static DietListFragment newInstance(int monthIdx) {
		DietListFragment dlf = new DietListFragment();
		
		// 0 origin 月index
		Bundle args = new Bundle();
		args.putInt(KEY_MONTH_INDEX, monthIdx);
		dlf.setArguments(args);
		
		return dlf;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// All 17 columns map to the same R.id.balloonView, so the adapter calls setViewValue once
		// per column on that one view. With flags 0 the adapter registers no content observer, and
		// new data arrives only through the loader.
		super.onActivityCreated(savedInstanceState);

		// ListViewの生成
		mListView = getListView();
		// 区切り線なし
		mListView.setDivider(null);
		// みんな空の時に表示するテキスト
		setEmptyText(getString(R.string.no_chip));

		// AdapterCursorの作成
		mCursorAdapter = new SimpleCursorAdapter(getActivity(),
												R.layout.diet_balloon, 
												null,
												DietChips.fieldNames,
												// 0 to 16
												new int[]{
													R.id.balloonView, R.id.balloonView, 
													R.id.balloonView, R.id.balloonView,
													R.id.balloonView, R.id.balloonView,
													R.id.balloonView, R.id.balloonView,
													R.id.balloonView, R.id.balloonView,
													R.id.balloonView, R.id.balloonView,
													R.id.balloonView, R.id.balloonView,
													R.id.balloonView, R.id.balloonView,
													R.id.balloonView, 
												}
												,0
												);

		// カスタムViewBinderをset
		mCursorAdapter.setViewBinder(this);
		// AdapterをListViewにセット
		setListAdapter(mCursorAdapter);
		// Loader初期化、コールバックを自身が受ける
		getLoaderManager().initLoader(0, null, this);
	}

	/**
	 * The month bounds and the rec_type filter are fixed into the selection here, so a later
	 * change of fgCal or app.viewMode takes effect only after restartLoder.
	 */
	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		// CursorLoaderを作成するのみ
		// URI
		Uri uri = DietChips.CONTENT_URI;
		// Projection
		String[] projection = DietChips.fieldNames;
		// 対象の月から該当の月までを取得する
		int y = fgCal.get(Calendar.YEAR);
		int m = fgCal.get(Calendar.MONTH);
		Calendar cal = Calendar.getInstance();
		// clear is needed because set with six arguments leaves milliseconds untouched, and
		// getInstance had filled them from the current time.
		cal.clear();
		cal.set(y, m, 1, 0, 0, 0);
		long sd = cal.getTimeInMillis(); // 対象の月の始まり
		// For the last month of a year, add rolls ed into the next year. sd is inclusive and ed
		// exclusive, so a row stamped exactly at ed belongs to the next page.
		cal.add(Calendar.MONTH, 1); // 対象の月の最後の次の日
		long ed = cal.getTimeInMillis();
		// where
		String selection;
		// Graph mode lists only rec_type 3 rows; other modes list rec_type 0 to 2.
		if(app.viewMode == DietBalloonView.MODE_GRAPH)
			selection = "((marking_date>=" + String.valueOf(sd) +
				") and (marking_date<" + String.valueOf(ed) + 
				") and (rec_type=3))";
		else{
			selection = "((marking_date>=" + String.valueOf(sd) +
				") and (marking_date<" + String.valueOf(ed) +
				") and (rec_type<3))";
			Log.d("START DATE", String.valueOf(sd));
			Log.d("END DATE", String.valueOf(ed));
		}
		String  selectionArgs[] = null;
		// Ascending order puts the newest entry last, which is where moveToListItem(-1) scrolls.
		String sortOrder = "marking_date ASC";
		// CursorLoaderのインスタンスを生成する
		return new CursorLoader(
				getActivity(),
				uri,
				projection,
				selection,
				selectionArgs,
				sortOrder
				);
	}

	/**
	 * In the branches that call addFirstData, the delivered cursor is not given to the adapter, so
	 * the list keeps whatever cursor it already had.
	 */
	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor c) {
		// On the base month page in balloon mode the first row must be a REC_TYPE_FIRST entry;
		// otherwise the activity adds one, and an empty cursor counts as missing too.
		if(mMonthIdx == DietListPagerAdapter.MONTH_INI_POS && app.viewMode == DietBalloonView.MODE_BALLOON){
			// 最初のデータがなければ追加する
			if(c.moveToFirst() && c.getInt(c.getColumnIndex("rec_type")) == DietChips.REC_TYPE_FIRST)
				mCursorAdapter.swapCursor(c);
			else
				((MainActivity)getActivity()).addFirstData(fgCal);
		}
		else if(c.moveToFirst()){
			// Other months in balloon mode with data also require REC_TYPE_FIRST first; empty
			// months are shown as empty.
			if(app.viewMode == DietBalloonView.MODE_BALLOON && c.getInt(c.getColumnIndex("rec_type")) != DietChips.REC_TYPE_FIRST)
				((MainActivity)getActivity()).addFirstData(fgCal);
			else
				mCursorAdapter.swapCursor(c);
		}
		else
			mCursorAdapter.swapCursor(c);

		// This runs after every branch and scrolls to the last row of whatever the adapter
		// currently holds.
		moveToListItem(-1);
	}

	// データ更新後にscrollして更新する
	public void moveToListItem(int pos){
		// -1:最後
		int i = (pos<0)? mListView.getCount() - 1: pos;
		mListView.setSelection(i);
	}

	/**
	 * The loader is about to close the cursor, so the adapter drops it first. firstMsgId is
	 * cleared because it came from that cursor.
	 */
	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		// 該当月のIDクリア
		firstMsgId = 0;
		// 該当Cursorをリリースします
		mCursorAdapter.swapCursor(null);
	}

	/**
	 * initLoader with an existing id 0 reuses that loader and its last result instead of querying
	 * again.
	 */
	public void reloadLoder(){
		getLoaderManager().initLoader(0, null, this);
	}

	public void restartLoder(){
		getLoaderManager().restartLoader(0, null, this);
	}

	// 表示用文字列に変換する
	@Override
	public boolean setViewValue(View view, Cursor cursor, int columnIndex) {
		// Returning true tells SimpleCursorAdapter the column was bound here; a column index
		// outside 0 to 16 returns false, and the adapter binds that column itself.
		boolean ret = false;
		long id = 0;
		long mark = 0;
		float w = 0.0f;
		float cl = 0.0f;
		float tw = 0.0f;
		float aw = 0.0f;
		int bi = 0;
		int ci = 0;
		long ud = 0;
		float pw = 0;
		int ff = 0;
		int cf = 0;
		int rtype = 0;
		
		DietBalloonView dbv = (DietBalloonView) view;

		// columnIndex is the cursor's column; because the projection is DietChips.fieldNames, the
		// case numbers match positions in that array.
		switch (columnIndex) {
		case 0:
			id = cursor.getLong(columnIndex);
			dbv.setId(id);
			ret = true;
			break;
		case 1:
			mark = cursor.getLong(columnIndex);
			dbv.setMarkingDate(mark);
			ret = true;
			break;

		case 2:
			dbv.setTitle(cursor.getString(columnIndex));
			ret = true;
			break;

		case 3:
			w = cursor.getFloat(columnIndex);
			dbv.setWeight(w, null);
			ret = true;
			break;

		case 4:
			cl = cursor.getFloat(columnIndex);
			dbv.setCalory(cl, null);
			ret = true;
			break;

		case 5:
			dbv.setMemo(cursor.getString(columnIndex));
			ret = true;
			break;

		case 6:
			dbv.setPhotoApp(cursor.getString(columnIndex));
			ret = true;
			break;
		case 7:
			dbv.setPhotoSv(cursor.getString(columnIndex));
			ret = true;
			break;
		case 8:
			tw = cursor.getFloat(columnIndex);
			dbv.setTargetWeight(tw);
			ret = true;
			break;
		case 9:
			aw = cursor.getFloat(columnIndex);
			dbv.setMaxWeight(aw);
			ret = true;
			break;
		case 10:
			bi = cursor.getInt(columnIndex);
			dbv.setBookId(bi);
			ret = true;
			break;
		case 11:
			ci = cursor.getInt(columnIndex);
			dbv.setChipId(ci);
			ret = true;
			break;
			// Timestamp
		case 12:
			ud = cursor.getLong(columnIndex);
			dbv.setUpdate(ud);
			ret = true;
			break;
			
		case 13:
			pw = cursor.getFloat(columnIndex);
			dbv.setPrevWeight(pw);
			ret = true;
			break;

		case 14:
			ff = cursor.getInt(columnIndex);
			dbv.setFirstFlag(ff);
			ret = true;
			break;

		case 15:
			cf = cursor.getInt(columnIndex);
			dbv.setClearFlag(cf);
			ret = true;
			break;

		case 16:	// rec_type
			rtype = cursor.getInt(columnIndex);
			// isLast tells the view whether it is bound to the final row. Column 0 read below is
			// the id of the same row, and if several rows are REC_TYPE_FIRST, the one bound most
			// recently sets firstMsgId.
			dbv.setRecType(rtype, cursor.isLast());
			// 最初のメッセージのid
			if(rtype == DietChips.REC_TYPE_FIRST)
				firstMsgId = cursor.getLong(0);	// id
			ret = true;
			break;
		}
		return ret;
	}
}
