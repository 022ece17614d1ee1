/*
 * Shows a clickable banner that promotes one other app and hides itself when that app is already
 * installed. The three-argument constructor inflates the layout, starts the view hidden, and makes
 * the image open the app's store page. It then calls init, which scans the installed packages and
 * sets the final visibility. Outside the layout editor, the package scan therefore runs as soon as
 * the view is constructed.
 */
package com.minenia.banner.android;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.List;

public class BannerView extends FrameLayout {

	private ImageView		mBanner;
	
	private Context			mContext;

	private static final String TARGET_PACKAGE = "com.minenia.cruise.android";

	
	private static final String LINK = "https://play.google.com/store/apps/details?id=" + TARGET_PACKAGE;

	
	public BannerView(Context context) {
		this(context, null);
	}
	
	public BannerView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public BannerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		mContext = context;
		
		// Inflate our UI from its XML layout description.
		LayoutInflater inflater = LayoutInflater.from(context);
		View v = inflater.inflate(R.layout.banner_view, this, true);
		
		// In the layout editor the inflated layout is left as it is, with no package scan and no
		// click handler, so the preview still draws.
		if (!isInEditMode()) {
			setVisibility(View.GONE);
			mBanner = (ImageView)v.findViewById(R.id.imgBanner);
			
			// setup listener
			mBanner.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The market scheme opens the store app directly. If starting it throws, the
					// catch opens the same page over https.
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + TARGET_PACKAGE));
					try {
					    mContext.startActivity(intent);
					} catch (Exception anfe) {
					    // if google play app is not installed
						Uri url = Uri.parse(LINK);
						Intent it = new Intent(Intent.ACTION_VIEW, url);
						mContext.startActivity(it);
					}
				}
			});

			
			// initialize
			init(TARGET_PACKAGE, LINK);
		}
		
	}
	
	public void init(String targetPackage, String link) {
		if (!isInEditMode()) {
			PackageManager pm = mContext.getPackageManager();
			List<ApplicationInfo> apps = pm.getInstalledApplications(0);
			// Starts as VISIBLE and is flipped to GONE on the first match.
			int visibility = View.VISIBLE;

			// すでにインストールされているか？
			for(ApplicationInfo ai : apps){
			    
				if(ai.packageName.equals(targetPackage)) {
					visibility = View.GONE;
					break;
				}
			}
			
			setVisibility(visibility);
		}
	}
}
