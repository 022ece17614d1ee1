/*
 * Robolectric tests of photos on entries. A camera shot taken before any entry is typed attaches
 * to the next saved entry only, and tapping that entry's thumbnail opens a full-screen viewer.
 * takePhoto registers the MediaScanner provider, lets the app start the capture intent, writes a
 * JPEG to the Uri the app named and delivers RESULT_OK. Native graphics mode makes bitmaps really
 * decode, so the thumbnail's 640-pixel width and the viewer's fit to the window can be measured.
 */
package com.minenia.dietmemo.android;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.ImageView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A camera shot attached to an entry, its thumbnail and the full-screen viewer. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoTest extends AppTestBase {

	/**
	 * The device's media scanner, which Android asks to scan the file: Uri of a camera intent
	 * from an app that targets SDK 29 or lower; this one answers with the file's own Uri, so the
	 * camera is handed the path that the app gave.
	 */
	public static class MediaScanner extends ContentProvider {
		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			// arg carries the file path, which the reply returns as a file: Uri under
			// EXTRA_STREAM.
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return out;
		}

		@Override
		public boolean onCreate() {
			// Returning true marks the provider as loaded.
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			return null;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/** Plays the camera: writes a 640x480 JPEG where the app asked and answers RESULT_OK. */
	private String takePhoto() throws Exception {
		// Registered under MediaStore's authority before the button press, so the scan request
		// made while the capture intent is built reaches this provider.
		Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
		press(R.id.btnPhoto);
		ShadowActivity.IntentForResult shot = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.intent.getAction());
		// EXTRA_OUTPUT names the file the app expects the camera to fill.
		Uri out = shot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		try (FileOutputStream fo = new FileOutputStream(out.getPath())) {
			// A blank 640x480 bitmap saved as a JPEG at quality 90 gives the app a real image to
			// decode.
			Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, fo);
		}
		// The result intent is null, so the app must read the photo from the path it chose, not
		// from returned data.
		shadowOf(activity).receiveResult(shot.intent, Activity.RESULT_OK, null);
		return out.getPath();
	}

	@Test
	public void aShotTakenBeforeASaveShowsOnThatEntryOnly() throws Exception {
		start();
		String path = takePhoto();
		// The shot lands in the app's own external Pictures folder.
		assertTrue(path.startsWith(activity.getExternalFilesDir("Pictures").getPath()));
		// The first entry saved after the shot, 70 kg, becomes row 1, and the 69 kg entry becomes
		// row 2.
		press(R.id.btnKey7, R.id.btnKey0, R.id.btnKg);
		press(R.id.btnKey6, R.id.btnKey9, R.id.btnKg);

		List<DietBalloonView> rows = rows();
		ImageView thumb = (ImageView)rows.get(1).findViewById(R.id.imgChipPict);
		assertTrue(shown(rows.get(1), R.id.imgChipPict));
		// A width of 640 matches the shot, so the thumbnail bitmap here keeps the full width.
		assertEquals(640, ((BitmapDrawable)thumb.getDrawable()).getBitmap().getWidth());
		assertEquals(path, rows.get(1).dietData.photoAppPath);
		// The photo is used once: the second entry gets no thumbnail.
		assertFalse(shown(rows.get(2), R.id.imgChipPict));
	}

	@Test
	public void tappingTheThumbnailOpensTheViewerFittedToTheWindow() throws Exception {
		start();
		String path = takePhoto();
		press(R.id.btnKey7, R.id.btnKey0, R.id.btnKg);
		rows().get(1).findViewById(R.id.imgChipPict).performClick();

		// The thumbnail's click starts the viewer with the photo's path as an extra.
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(ImageViewrActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(path, intent.getStringExtra(ImageViewrActivity.KEY_IMAGE_PATH));
		// The viewer is built from the very intent the list started.
		ImageViewrActivity viewer = Robolectric.buildActivity(ImageViewrActivity.class, intent).setup().get();
		ImageView img = (ImageView)viewer.findViewById(R.id.imgViewer);
		Bitmap bmp = ((BitmapDrawable)img.getDrawable()).getBitmap();
		Point win = new Point();
		viewer.getWindowManager().getDefaultDisplay().getSize(win);
		// The picture fits inside the window on both sides and fills it on at least one side.
		assertTrue(bmp.getWidth() <= win.x && bmp.getHeight() <= win.y);
		assertTrue(bmp.getWidth() == win.x || bmp.getHeight() == win.y);
		// A tap on the picture closes the viewer.
		img.performClick();
		assertTrue(viewer.isFinishing());
	}
}
