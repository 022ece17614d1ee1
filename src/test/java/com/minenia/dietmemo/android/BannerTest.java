package com.minenia.dietmemo.android;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The cruise banner below the keypad. */
public class BannerTest extends AppTestBase {
	private static final String CRUISE = "com.minenia.cruise.android";

	private View banner() {
		return (View)activity.findViewById(com.minenia.banner.android.R.id.loBannerFrame).getParent();
	}

	@Test
	public void showsUnlessTheCruiseAppIsInstalled() {
		start();
		assertEquals(View.VISIBLE, banner().getVisibility());

		PackageInfo cruise = new PackageInfo();
		cruise.packageName = CRUISE;
		shadowOf(app().getPackageManager()).installPackage(cruise);
		start();
		assertEquals(View.GONE, banner().getVisibility());
	}

	@Test
	public void clickOpensTheStorePageOrElseTheWebLink() {
		start();
		activity.findViewById(com.minenia.banner.android.R.id.imgBanner).performClick();
		assertEquals(Uri.parse("market://details?id=" + CRUISE), shadowOf(activity).getNextStartedActivity().getData());

		// nothing opens market: links now; a browser opens the web link
		shadowOf(app()).checkActivities(true);
		Uri web = Uri.parse("https://play.google.com/store/apps/details?id=" + CRUISE);
		ResolveInfo browser = new ResolveInfo();
		browser.activityInfo = new ActivityInfo();
		browser.activityInfo.packageName = "browser";
		browser.activityInfo.name = "Browser";
		shadowOf(app().getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, web), browser);
		activity.findViewById(com.minenia.banner.android.R.id.imgBanner).performClick();
		assertEquals(web, shadowOf(activity).getNextStartedActivity().getData());
	}
}
