/*
 * Runs the app once under Robolectric to look at it rather than to assert anything. The activity
 * is set up, then the main looper is idled twenty times with a 50 ms sleep before each idle, so
 * work posted over about a second gets to finish. The visible texts are printed depth-first, and
 * the decor view is measured and laid out at 480x800 and drawn into a PNG.
 */
package com.minenia.dietmemo.android;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start, not a test: `mvn test -Dtest=StartApp` launches DietMemoApp and MainActivity under
 * Robolectric, waits for the page to load, prints the texts on screen and writes
 * target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
	@Test
	public void start() throws Exception {
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		View root = activity.getWindow().getDecorView();
		for (int i = 0; i < 20; i++) {
			Thread.sleep(50);
			shadowOf(android.os.Looper.getMainLooper()).idle();
		}
		print(root);
		// No window lays out the views under the test runner, so exact 480x800 specs and an
		// explicit layout are needed before drawing.
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		Bitmap bmp = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bmp));
		try (FileOutputStream out = new FileOutputStream(new File("target/screen.png"))) {
			bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screen written to target/screen.png");
	}

	private static void print(View v) {
		// A hidden view's whole subtree is skipped, so only on-screen texts print.
		if (!v.isShown()) return;
		// Empty texts are not printed, which avoids blank lines.
		if (v instanceof TextView && ((TextView)v).getText().length() > 0) {
			System.out.println(((TextView)v).getText());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup)v).getChildCount(); i++) print(((ViewGroup)v).getChildAt(i));
		}
	}
}
