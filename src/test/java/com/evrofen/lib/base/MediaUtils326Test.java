package com.evrofen.lib.base;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The helper library's calls, run on images and files that the tests make. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MediaUtils326Test {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private final Context context = RuntimeEnvironment.getApplication();

	private String jpeg(String name, int w, int h, int orientation) throws Exception {
		File f = tmp.newFile(name);
		try (FileOutputStream out = new FileOutputStream(f)) {
			Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		ExifInterface exif = new ExifInterface(f.getPath());
		exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(orientation));
		exif.saveAttributes();
		return f.getPath();
	}

	private static void assertSize(int w, int h, Bitmap bmp) {
		assertEquals(w + "x" + h, bmp.getWidth() + "x" + bmp.getHeight());
	}

	@Test
	public void loadsAndFitsImages() throws Exception {
		String path = jpeg("a.jpg", 640, 480, ExifInterface.ORIENTATION_NORMAL);
		assertSize(320, 240, MediaUtils326.SmartLoadBitmap(path, 100));
		BitmapFactory.Options o = new BitmapFactory.Options();
		o.outWidth = 3000;
		o.outHeight = 2000;
		assertEquals(2, MediaUtils326.bmpLoadScale(o, 500));
		assertEquals(4, MediaUtils326.bmpLoadScale(o, 400));

		assertSize(320, 240, MediaUtils326.fitLoadBitmap(path, 320, 320));
		assertSize(426, 320, MediaUtils326.fitLoadBitmap(path, 320, 320, 1, true, false));
		assertSize(640, 480, MediaUtils326.fitLoadBitmap(path, 1000, 1000));
		// a portrait view turns a landscape image a quarter
		assertSize(240, 320, MediaUtils326.fitLoadBitmap(path, 240, 320));
		assertSize(240, 180, MediaUtils326.fitLoadBitmap(path, 240, 320, 0, false, false));
		assertNull(MediaUtils326.fitLoadBitmap(new File(tmp.getRoot(), "none.jpg").getPath(), 320, 320));

		Bitmap src = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
		assertSize(200, 150, MediaUtils326.fitBitmap(src, 200, 200, 0, false));
		assertSize(150, 200, MediaUtils326.fitBitmap(src, 150, 200, 0, true));
		assertSize(100, 100, MediaUtils326.cropBitmap(src, 100, 100));
		assertSize(100, 30, MediaUtils326.cropBitmap(src, 100, 30));
		assertNull(MediaUtils326.cropBitmap(src, 0, 100));
	}

	@Test
	public void optionsDropDepthThenSizeOnRetries() {
		BitmapFactory.Options o = MediaUtils326.getOptions(4000, 3000, 1000, 1000, false, 0);
		assertEquals(Bitmap.Config.ARGB_8888, o.inPreferredConfig);
		assertEquals(3, o.inSampleSize);
		o = MediaUtils326.getOptions(4000, 3000, 1000, 1000, true, 1);
		assertEquals(Bitmap.Config.ARGB_4444, o.inPreferredConfig);
		assertEquals(3, o.inSampleSize);
		o = MediaUtils326.getOptions(4000, 3000, 1000, 1000, false, 3);
		assertEquals(Bitmap.Config.RGB_565, o.inPreferredConfig);
		assertEquals(12, o.inSampleSize);
	}

	private static float[] turn(String path, boolean swaps) {
		Matrix m = new Matrix();
		assertEquals(swaps, MediaUtils326.exifRotateCheck(path, m));
		float[] p = {1, 2};
		m.mapPoints(p);
		return p;
	}

	@Test
	public void readsExifOrientationAndCopiesExif() throws Exception {
		String r90 = jpeg("r90.jpg", 640, 480, ExifInterface.ORIENTATION_ROTATE_90);
		assertArrayEquals(new float[]{-2, 1}, turn(r90, true), 0.001f);
		assertSize(480, 640, MediaUtils326.fitLoadBitmap(r90, 0, 0));
		assertArrayEquals(new float[]{-1, -2}, turn(jpeg("r180.jpg", 8, 8, ExifInterface.ORIENTATION_ROTATE_180), false), 0.001f);
		// transpose mirrors across the main diagonal, transverse across the other one
		assertArrayEquals(new float[]{2, 1}, turn(jpeg("tp.jpg", 8, 8, ExifInterface.ORIENTATION_TRANSPOSE), true), 0.001f);
		assertArrayEquals(new float[]{-2, -1}, turn(jpeg("tv.jpg", 8, 8, ExifInterface.ORIENTATION_TRANSVERSE), true), 0.001f);

		ExifInterface src = new ExifInterface(r90);
		src.setAttribute(ExifInterface.TAG_DATETIME, "2026:01:02 03:04:05");
		src.setAttribute(ExifInterface.TAG_GPS_LATITUDE, "35/1,40/1,0/1");
		src.setAttribute(ExifInterface.TAG_GPS_LATITUDE_REF, "N");
		src.setAttribute(ExifInterface.TAG_GPS_LONGITUDE, "139/1,45/1,0/1");
		src.setAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF, "E");
		String copy = jpeg("copy.jpg", 64, 48, ExifInterface.ORIENTATION_ROTATE_90);
		assertTrue(MediaUtils326.copyExif(copy, 64, 48, src));
		ExifInterface out = new ExifInterface(copy);
		assertEquals("2026:01:02 03:04:05", out.getAttribute(ExifInterface.TAG_DATETIME));
		assertEquals("35/1,40/1,0/1", out.getAttribute(ExifInterface.TAG_GPS_LATITUDE));
		assertEquals("E", out.getAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF));
		assertEquals(ExifInterface.ORIENTATION_NORMAL, out.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0));
		assertFalse(MediaUtils326.copyExif(new File(tmp.getRoot(), "none.jpg").getPath(), 0, 0, src));
	}

	@Test
	public void fileAndUriHelpers() throws Exception {
		assertEquals("c.jpg", MediaUtils326.getFileName("/a/b/c.jpg"));
		assertNull(MediaUtils326.getFileName("c.jpg"));
		assertEquals("PNG", MediaUtils326.getSuffix("/a/b.PNG"));
		assertEquals("jpeg", MediaUtils326.getSuffix(Uri.parse("file:///a/b.jpeg")));
		assertNull(MediaUtils326.getSuffix(tmp.getRoot()));
		assertEquals("image/jpeg", MediaUtils326.getMimeType("/a/b.JPG"));
		assertNull(MediaUtils326.getMimeType(".jpg"));
		assertTrue(MediaUtils326.getDefaultPictureFileName().matches("IMG_\\d{8}_\\d{6}\\.jpg"));

		File dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
		assertEquals(new File(dcim, "x.jpg").getPath(), MediaUtils326.getPublicCameraFileUri("x.jpg").getPath());
		File pict = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
		Uri uri = MediaUtils326.getExtAppPictFileUri(context, null);
		assertEquals("file", uri.getScheme());
		assertEquals(pict.getPath(), new File(uri.getPath()).getParent());
		assertTrue(MediaUtils326.getFileName(uri.getPath()).startsWith("IMG_"));
		assertEquals(uri.getPath(), MediaUtils326.UriToPath(context, uri));
		assertNull(MediaUtils326.UriToPath(context, null));
	}

	@Test
	public void noMediaFiles() throws Exception {
		String dir = tmp.getRoot().getPath();
		assertFalse(MediaUtils326.checkNoMedia(dir));
		assertTrue(MediaUtils326.setNoMedia(dir, false));
		assertTrue(MediaUtils326.checkNoMedia(dir));
		assertTrue(MediaUtils326.setNoMedia(dir, false));
		assertTrue(MediaUtils326.setNoMedia(dir, true));
		assertFalse(MediaUtils326.checkNoMedia(dir));
		assertTrue(MediaUtils326.setNoMedia(dir, true));

		File sub = tmp.newFolder("sub");
		assertTrue(MediaUtils326.createNomedia(sub));
		assertTrue(MediaUtils326.checkNoMedia(sub.getPath()));
		assertTrue(MediaUtils326.createNomedia(sub));
	}

	@Test
	@Config(qualifiers = "hdpi")
	public void pixelsAndStorage() {
		assertEquals(15, MediaUtils326.dpToPx(context, 10));
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		assertTrue(MediaUtils326.readyExStrage());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED_READ_ONLY);
		assertFalse(MediaUtils326.readyExStrage());
	}
}
