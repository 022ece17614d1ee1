/*
 * Shows one image file full screen. The caller passes the file path in the KEY_IMAGE_PATH intent
 * extra, onStart loads it through MediaUtils326.fitLoadBitmap sized to the display, and a tap on
 * the image finishes the activity. Because loading happens in onStart, it repeats each time the
 * activity becomes visible again.
 */
package com.minenia.dietmemo.android;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.evrofen.lib.base.MediaUtils326;

public class ImageViewrActivity extends Activity {

	public static final String KEY_IMAGE_PATH = "img_path";

	private ImageView mPictViewer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pictviewer);
		
		mPictViewer = (ImageView)findViewById(R.id.imgViewer);
		mPictViewer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ImageViewrActivity.this.finish();
			}
		});
	}

	/**
	 * NewApi is suppressed for getSize, which runs only behind the version check below;
	 * deprecation covers getWidth and getHeight in the older branch.
	 */
	@SuppressLint("NewApi")
	@SuppressWarnings("deprecation")
	@Override
	protected void onStart() {
		super.onStart();
		// パスを取得
		String filePath = getIntent().getStringExtra(KEY_IMAGE_PATH);

		// ウィンドウのサイズを変数に格納
		int Measuredwidth = 0;
		int Measuredheight = 0;
		Point size = new Point();
		WindowManager w = getWindowManager();
		// getSize needs HONEYCOMB_MR2; older versions use the deprecated getWidth and getHeight.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2){
			w.getDefaultDisplay().getSize(size);
			Measuredwidth = size.x;
			Measuredheight = size.y;
		}
		else{
			Display d = w.getDefaultDisplay();
			Measuredwidth = d.getWidth();
			Measuredheight = d.getHeight();
		}

		// ウィンドウいっぱいに表示
		mPictViewer.setImageBitmap(MediaUtils326.fitLoadBitmap(filePath, Measuredwidth, Measuredheight));
	}
}
