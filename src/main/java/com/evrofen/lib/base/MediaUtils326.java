/*
 * Static helpers for choosing image file locations, turning Uris and paths into names, suffixes
 * and MIME types, loading, cropping and scaling bitmaps, copying EXIF tags and managing .nomedia
 * marker files. The main path is fitLoadBitmap: a bounds-only decode reads the size and MIME type,
 * and exifRotateCheck adds the EXIF orientation to a matrix and reports whether width and height
 * swap. A fit size is then computed against the view, and getOptions picks the sample size and
 * pixel config for each decode attempt, with cheaper settings after each OutOfMemoryError.
 * fitBitmap runs the same fit computation on a bitmap already in memory. Apart from constants the
 * class keeps no state.
 */
package com.evrofen.lib.base;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore.Images.Media;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class MediaUtils326 {
    /**
     * Marker file name that checkNoMedia, setNoMedia and createNomedia join onto a directory path.
     */
    private static final String NOMEDIA = ".nomedia";

    public static final int TYPE_INSIDE = 0;
    public static final int TYPE_OUTSIDE = 1;

    /**
     * 公開されたカメラ画像格納フォルダの画像ファイルへのUri取得
     * @param filename 画像ファイル名（任意）
     * @return 画像ファイルへのUri
     */
    public static Uri getPublicCameraFileUri(String filename) {
        // A null or empty name falls back to a timestamped name; only the Uri is built, no file is
        // created.
        String sName = TextUtils.isEmpty(filename)?getDefaultPictureFileName():filename;
        // Uri.fromFile gives a file: scheme Uri under the shared DCIM directory.
        return Uri.fromFile( new File(
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getPath(),
                sName));
    }

    /**
     * 外部参照可能なアプリ領域の画像ファイル格納フォルダの画像ファイルへのUri取得
     * @param context コンテキスト
     * @param filename 画像ファイル名（任意）
     * @return 画像ファイルへのUri
     */
    public static Uri getExtAppPictFileUri(Context context, String filename) {
        String sName = TextUtils.isEmpty(filename)?getDefaultPictureFileName():filename;
        // Same naming rule as getPublicCameraFileUri, but the file sits in the app-specific
        // Pictures directory on external storage.
        return Uri.fromFile( new File(
                context.getExternalFilesDir(
                        Environment.DIRECTORY_PICTURES).getPath(),sName));
    }

    /**
     * デフォルト画像ファイル名取得
     * @return デフォルト画像ファイル名
     */
    public static String getDefaultPictureFileName() {
        Date date = new Date(System.currentTimeMillis());
        // The quoted IMG is literal, followed by year, month and day, an underscore, then hour,
        // minute and second in the default time zone, so two calls within the same second yield
        // the same name.
        SimpleDateFormat dataFormat = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");
        return dataFormat.format(date)+".jpg";
    }


    /**
     * Uri → tempファイルパス取得
     * @param uri tempファイルのUri
     * @return tempファイルパス
     */
    public static String UriToPath(Context context, Uri uri){
        String filePath = null;
        Cursor c = null;
        try{
            // Only content Uris go through the resolver; a null uri falls to the else branch,
            // where getPath throws and the catch returns null.
            if( uri !=null && "content".equals(uri.getScheme())){
                String[] columns={ Media.DATA };
                c = context.getContentResolver().query(uri ,columns, null, null, null);
                // Throws when the provider has no DATA column, which the catch also turns into a
                // null result.
                int column_index = c.getColumnIndexOrThrow(Media.DATA);
                // If the query returns null or no rows, the resulting exception is caught and null
                // is returned. The cursor is closed in either case.
                c.moveToFirst();
                filePath = c.getString(column_index);
            } else {
                // For file: Uris this is the file path; any other non-content scheme also returns
                // just its path component.
                filePath = uri.getPath();
            }
        }catch(Exception ex){
            ex.printStackTrace();
        }finally{
            if(c!=null) c.close();
        }
        return filePath;
    }

    /**
     * ファイルパスからファイル名取得
     * @param path ファイルパス
     * @return ファイル名、null:取得エラー
     */
    public static String getFileName(String path) {
        String fileName = null;
        if( path!=null ){
            // Uses the platform separator, so "/a/b.jpg" gives "b.jpg" and a trailing separator
            // gives "". A bare name such as "b.jpg" has no separator and yields null, not the name
            // itself.
            int i = path.lastIndexOf(File.separatorChar);
            if( i!=-1 ) {
                fileName = path.substring(i+1);
            }
        }
        return fileName;
    }

    /**
     * ファイルパスから拡張子取得
     * @param fileName Fileオブジェクト
     * @return 拡張子、null:取得エラー
     */
    public static String getSuffix(File fileName) {
        // Directories have no suffix; otherwise the whole path string is searched.
        return (fileName.isDirectory())?null:getSuffix(fileName.getPath());
    }

    /**
     * ファイルUriから拡張子取得
     * @param fileUri ファイルUri
     * @return 拡張子、null:取得エラー
     */
    public static String getSuffix(Uri fileUri) {
        return getSuffix(fileUri.getPath());
    }

    /**
     * ファイルパスから拡張子取得
     * @param fileName ファイルパス
     * @return 拡張子、null:取得エラー
     */
    public static String getSuffix(String fileName) {
        String suffix = null;
        if( fileName!=null ){
            // Takes the text after the last dot: "a.tar.gz" gives "gz", "a." gives "" and a string
            // with no dot gives null.
            int p = fileName.lastIndexOf(".");
            if( p!=-1 ){
                suffix = fileName.substring(p+1);
            }
        }
        return suffix;
    }

    /**
     * ファイルパスからmimeTypeを取得
     * @param filePath ファイルパス
     * @return mimeType、取得エラー時はnull
     */
    public static String getMimeType(String filePath) {
        String ext = null;
        String mimeType = null;
        int i = filePath.lastIndexOf(".");
        // Unlike getSuffix, a dot at index 0 is ignored, so ".jpg" yields no extension and the
        // method returns null.
        if (i > 0) {
            ext = filePath.substring(i + 1);
        }
        MimeTypeMap mime = MimeTypeMap.getSingleton();
        if (ext != null) {
            // Lowercasing with a fixed locale makes "JPG" and "jpg" map alike; an extension the
            // platform table does not know gives null.
            mimeType = mime.getMimeTypeFromExtension(ext.toLowerCase(Locale.US));
        }
        return mimeType;
    }

    /**
     * Dp to Display px
     * @param context コンテキスト
     * @param dp 解像度に依存しない仮想的ピクセル
     * @return 物理的ピクセル
     */
    public static int dpToPx(Context context, int dp) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel: density 2.625 and 10 dp give
        // 26.25 + 0.5 = 26.75, so 26.
        return (int) (dp * scale + 0.5F);
    }

    /**
     * Camera縮尺をとるため
     * 短い方のリサイズスケールを調べる
     * @param op 画像サイズ取得済みのオプション
     * @param shortWidth 短い方の目標の長さ
     * @return inSampleSize用のスケール
     */
    public static int bmpLoadScale(BitmapFactory.Options op,int shortWidth){
        int w = op.outWidth;
        int h = op.outHeight;
        // The division is integer division done before the float conversion, so scale is a whole
        // number; a shortWidth of zero throws ArithmeticException.
        float scale = Math.min(w, h)/shortWidth;
        int rst=1;
        // Ends with the largest power of two strictly below scale, or 1 when scale is at most 1.
        // For a 4000x3000 image and shortWidth 700, scale is 3000/700 = 4: i takes 1 and 2, so rst
        // is 2 and the short side decodes to about 1500.
        for(int i=1;i<scale;i*=2){
            rst = i;
        }
        return rst;
    }

    /**
     * 短い方の長さがshortWidthになる様に画像をロード
     * @param filePath 画像ファイルパス
     * @param shortWidth 短い方の目標の長さ
     * @return ビットマップ、取得エラー時はnull
     */
    public static Bitmap SmartLoadBitmap(String filePath,int shortWidth)
    {
        Bitmap bmp = null;
        try
        {
            BitmapFactory.Options o = new BitmapFactory.Options();
            // This first pass only fills outWidth and outHeight in o; no pixels are allocated.
            o.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(filePath, o);
            // Because the sample size stays below the ratio, the decoded short side remains larger
            // than shortWidth rather than shrinking below it.
            o.inSampleSize = bmpLoadScale(o, shortWidth);
            o.inJustDecodeBounds = false;
            // The same options object is reused with bounds-only turned off; an unreadable file
            // gives null here rather than an exception.
            bmp = BitmapFactory.decodeFile(filePath, o);
        }
        catch(Exception err)
        {
            err.printStackTrace();
        }
        return bmp;
    }

    /**
     * ビットマップクロップ
     * @param srcBmp 処理元ビットマップ
     * @param sizeW 幅
     * @param sizeH 高さ
     * @return クロップ後ビットマップ
     */
    public static Bitmap cropBitmap(Bitmap srcBmp, int sizeW,int sizeH) {
        Bitmap dstBmp = null;

        // 元画像が無いか、サイズが0以下の場合はnullを返す
        if( (srcBmp != null) && (sizeW>0) && (sizeH>0) ) {
            int sw = srcBmp.getWidth();
            int sh = srcBmp.getHeight();
            // Guards the scale divisions below against a zero-sized source.
            if(sw*sh == 0) {
                return null;
            }

            float scaleW = (float)sizeW / (float)sw;
            float scaleH = (float)sizeH / (float)sh;

            // スケール
            int clopW;
            int clopH;
            float scale;
            int sx;
            int sy;
            // The larger of the two factors is used so the scaled source covers the whole target,
            // and the overflowing axis is cropped around its center. For 400x300 into 200x200,
            // scaleH 0.667 wins: clopW = round(200/0.667) = 300 and sx = 50, so columns 50 to 350
            // are kept and scaled to 200x200.
            if(scaleW < scaleH){
                clopH = sh;
                scale = scaleH;
                clopW = Math.round((float)sizeW/scale);
                sx = Math.round((float)(sw-clopW)/2.0f);
                sy = 0;
            }else{
                clopW = sw;
                scale = scaleW;
                clopH = Math.round((float)sizeH/scale);
                sx = 0;
                sy = Math.round((float)(sh-clopH)/2.0f);
            }

            Matrix m = new Matrix();
            m.postScale(scale, scale);
            // Rounding can push the region one pixel past the source edge, which createBitmap
            // would reject, so the width and height are clamped to what remains.
            if((sx+clopW)>sw){
                clopW = sw-sx;
            }
            if((sy+clopH)>sh){
                clopH = sh-sy;
            }
            try
            {
                // If memory runs out, dstBmp stays null and null is returned.
                dstBmp = Bitmap.createBitmap(srcBmp,sx,sy,clopW,clopH,m, true);
            }
            catch(OutOfMemoryError e)
            {

            }
        }
        return dstBmp;
    }

    /**
     * jpegファイルを指定サイズ内に収まるように縮小してビットマップ取得
     * @param filePath jpegファイルパス
     * @param maxWidth 最大幅（画面サイズに合わせる）
     * @param maxHeight 最大高さ（画面サイズに合わせる）
     * @return ビットマップ、取得エラー時はnull
     */
    public static Bitmap fitLoadBitmap(String filePath, int maxWidth, int maxHeight) {

        // Fits the whole image inside the view, turns it a quarter when view and image
        // orientations differ, and does not keep transparency.
        return fitLoadBitmap(filePath,maxWidth, maxHeight, 0, true, false);
    }

    /**
     * jpegファイルを指定サイズ内に収まるように縮小してビットマップ取得
     * @param filePath jpegファイルパス
     * @param viewWidth 最大幅（画面サイズに合わせる）
     * @param viewHeight 最大高さ（画面サイズに合わせる）
     * @param fitType 0:全体が収まるように合わせる、それ以外:領域を埋めるように合わせる
     * @param fitRotate Trueの場合は画像と表示領域の縦横が異なる場合90°回転して表示
     * @param transparent 透過を保持する場合true
     * @return ビットマップ、取得エラー時はnull
     */
    public static Bitmap fitLoadBitmap(String filePath,
                                       int viewWidth, int viewHeight, int fitType,
                                       boolean fitRotate, boolean transparent) {
        Bitmap bmp = null;

        if( filePath!=null ) {
            Matrix m = new Matrix();

            // Get jpeg file info
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            // Bounds-only decode: fills the size and MIME type without loading pixels.
            BitmapFactory.decodeFile(filePath, options);

            int srcWidth = options.outWidth;
            int srcHeight = options.outHeight;
            // The long side is later used as the view size when a view dimension is not positive.
            int srcLong = (srcWidth>srcHeight)?srcWidth:srcHeight;
            boolean exifRotate;

            // Check Exif Rotate
            String mimeType = options.outMimeType;
            // outMimeType is null when the bounds decode fails, for example because the file is
            // missing or not an image; there is nothing to load then.
            if(mimeType == null){
                return null;
            }else if(mimeType.equals("image/jpeg")){
                // Only JPEG files are checked for EXIF orientation; the matrix m collects that
                // rotation before any fit rotation.
                exifRotate = exifRotateCheck(filePath, m);
            }else{
                exifRotate = false;
            }

            int clcWidth;
            int clcHeight;
            // The clc sizes are the image as it will be displayed; a quarter-turn EXIF orientation
            // swaps them so every later comparison uses the upright shape.
            if(exifRotate) {
                clcWidth = srcHeight;
                clcHeight = srcWidth;
            } else {
                clcWidth = srcWidth;
                clcHeight = srcHeight;
            }

            // Check View Size
            if(viewWidth<=0){
                fitType = 0;
                viewWidth = srcLong;
            }
            if(viewHeight<=0){
                fitType = 0;
                viewHeight = srcLong;
            }

            // Check Vertical/Horizontal Rotate
            if(fitRotate && ((viewWidth-viewHeight)*(clcWidth-clcHeight))<0) {
                int dmy = clcWidth;
                clcWidth = clcHeight;
                clcHeight = dmy;
                m.postRotate(90);
                Log.d("fitLoadBitmap", "縦横回転");
            } else {
                fitRotate = false;
            }

            // Calculate Fitting Size
            int fitWidth;
            int fitHight;
            float scaleW = (float)viewWidth/(float)clcWidth;
            float scaleH = (float)viewHeight/(float)clcHeight;

            // Fit-inside mode scales by the smaller factor, fill mode by the larger; when the
            // chosen factor is 1 or more the image keeps its size, so no branch enlarges it. For a
            // 4000x3000 image turned to 3000x4000 and a 1080x1920 view, scaleW is 0.36 and scaleH
            // 0.48: fit-inside gives 1080x1440, fill gives 1440x1920.
            if(fitType==0) {
                if(scaleW>scaleH) {
                    if(scaleH>=1) {
                        fitWidth = clcWidth;
                        fitHight = clcHeight;
                    } else {
                        fitWidth = (int)(clcWidth*scaleH);
                        fitHight = viewHeight;
                    }
                } else {
                    if(scaleW>=1) {
                        fitWidth = clcWidth;
                        fitHight = clcHeight;
                    } else {
                        fitWidth = viewWidth;
                        fitHight = (int)(clcHeight*scaleW);
                    }
                }
            } else {
                if(scaleW<scaleH) {
                    if(scaleH>=1) {
                        fitWidth = clcWidth;
                        fitHight = clcHeight;
                    } else {
                        fitWidth = (int)(clcWidth*scaleH);
                        fitHight = viewHeight;
                    }
                } else {
                    if(scaleW>=1) {
                        fitWidth = clcWidth;
                        fitHight = clcHeight;
                    } else {
                        fitWidth = viewWidth;
                        fitHight = (int)(clcHeight*scaleW);
                    }
                }
            }
            Log.d("fitLoadBitmap clcWidth:",clcWidth);
            Log.d("fitLoadBitmap clcHeight:",clcHeight);
            Log.d("fitLoadBitmap viewWidth:",viewWidth);
            Log.d("fitLoadBitmap viewHight:",viewHeight);
            Log.d("fitLoadBitmap fitWidth:",fitWidth);
            Log.d("fitLoadBitmap fitHight:",fitHight);

            // Load File
            int loadRetryCount = 0;
            while(true) {

                // A fresh copy of the rotation matrix per attempt keeps a failed attempt's scale
                // from piling onto the next one.
                Matrix mx = new Matrix(m);
                BitmapFactory.Options opt =
                        getOptions(clcWidth, clcHeight,
                                fitWidth, fitHight, transparent, loadRetryCount);

                try {
                    Log.d("fitLoadBitmap Create:",filePath);
                    // The decoded size depends on the sample size, so the exact scale to the fit
                    // size is worked out afterwards from the actual bitmap.
                    bmp = BitmapFactory.decodeFile(filePath, opt);
                    int drawWidth = bmp.getWidth();
                    int drawHight = bmp.getHeight();
                    float sX;
                    float sY;

                    // The scale is applied after the rotation in the matrix, so it works in output
                    // axes. When exactly one quarter turn applies, the decoded height becomes the
                    // output width and the ratios are taken crosswise; EXIF and fit turns together
                    // make a half turn and need no swap.
                    if((fitRotate||exifRotate)&&(!(fitRotate&&exifRotate)) ) {
                        sX = (float)fitWidth/(float)drawHight;
                        sY = (float)fitHight/(float)drawWidth;
                    } else {
                        sX = (float)fitWidth/(float)drawWidth;
                        sY = (float)fitHight/(float)drawHight;
                    }
                    mx.postScale(sX, sY);
                    // One filtered createBitmap applies the rotation, flip and scale at once,
                    // giving about fitWidth by fitHight.
                    bmp = Bitmap.createBitmap(bmp,
                            0, 0, drawWidth, drawHight, mx, true);
                    return bmp;
                } catch (OutOfMemoryError e) {
                    System.gc();
                    // Attempts run with counts 0 to 3; the failure at count 3 raises it to 4 and
                    // ends the loop with null.
                    loadRetryCount++;
                    Log.d("FitLoadBitmap Retry Count:",loadRetryCount);

                    // リトライ数が3を超えたらError終了
                    if(loadRetryCount>3){
                        // bmp can still hold a decoded bitmap when the transform step was the one
                        // that ran out of memory.
                        if(bmp!=null){
                            bmp.recycle();
                            bmp = null;
                        }
                        return null;
                    }
                }
            }
        }
        return bmp;
    }

    /**
     * ビットマップを指定サイズ内に収まるように縮小して取得
     * @param main_bmp メイン画像（リサイズ前）
     * @param viewWidth 最大幅（画面サイズに合わせる）
     * @param viewHeight 最大高さ（画面サイズに合わせる）
     * @param fitType 0:全体が収まるように合わせる、それ以外:領域を埋めるように合わせる
     * @param fitRotate Trueの場合は画像と表示領域の縦横が異なる場合90°回転して表示
     * @return リサイズ後のビットマップ、取得エラー時はnull
     */
    public static Bitmap fitBitmap(Bitmap main_bmp,
                                       int viewWidth, int viewHeight, int fitType,
                                       boolean fitRotate) {
        // Same fit rules as fitLoadBitmap, but on a bitmap already in memory: no EXIF check and a
        // single attempt.
        Bitmap bmp = null;

        if( main_bmp!=null ) {
            Matrix m = new Matrix();

            int srcWidth = main_bmp.getWidth();
            int srcHeight = main_bmp.getHeight();
            int srcLong = (srcWidth>srcHeight)?srcWidth:srcHeight;

            int clcWidth = srcWidth;
            int clcHeight = srcHeight;

            // Check View Size
            if(viewWidth<=0){
                fitType = 0;
                viewWidth = srcLong;
            }
            if(viewHeight<=0){
                fitType = 0;
                viewHeight = srcLong;
            }

            // Check Vertical/Horizontal Rotate
            if(fitRotate && ((viewWidth-viewHeight)*(clcWidth-clcHeight))<0) {
                int dmy = clcWidth;
                clcWidth = clcHeight;
                clcHeight = dmy;
                m.postRotate(90);
                Log.d("fitLoadBitmap", "縦横回転");
            } else {
                fitRotate = false;
            }

            // Calculate Fitting Size
            int fitWidth;
            int fitHight;
            float scaleW = (float)viewWidth/(float)clcWidth;
            float scaleH = (float)viewHeight/(float)clcHeight;

            if(fitType==0) {
                if(scaleW>scaleH) {
                    if(scaleH>=1) {
                        fitWidth = clcWidth;
                        fitHight = clcHeight;
                    } else {
                        fitWidth = (int)(clcWidth*scaleH);
                        fitHight = viewHeight;
                    }
                } else {
                    if(scaleW>=1) {
                        fitWidth = clcWidth;
                        fitHight = clcHeight;
                    } else {
                        fitWidth = viewWidth;
                        fitHight = (int)(clcHeight*scaleW);
                    }
                }
            } else {
                if(scaleW<scaleH) {
                    if(scaleH>=1) {
                        fitWidth = clcWidth;
                        fitHight = clcHeight;
                    } else {
                        fitWidth = (int)(clcWidth*scaleH);
                        fitHight = viewHeight;
                    }
                } else {
                    if(scaleW>=1) {
                        fitWidth = clcWidth;
                        fitHight = clcHeight;
                    } else {
                        fitWidth = viewWidth;
                        fitHight = (int)(clcHeight*scaleW);
                    }
                }
            }
            Log.d("fitLoadBitmap clcWidth:",clcWidth);
            Log.d("fitLoadBitmap clcHeight:",clcHeight);
            Log.d("fitLoadBitmap viewWidth:",viewWidth);
            Log.d("fitLoadBitmap viewHight:",viewHeight);
            Log.d("fitLoadBitmap fitWidth:",fitWidth);
            Log.d("fitLoadBitmap fitHight:",fitHight);

            Matrix mx = new Matrix(m);

                try {
                    int drawWidth = main_bmp.getWidth();
                    int drawHight = main_bmp.getHeight();
                    float sX;
                    float sY;

                    // Here only the fit rotation can swap axes, so the crosswise ratios depend on
                    // fitRotate alone.
                    if(fitRotate) {
                        sX = (float)fitWidth/(float)drawHight;
                        sY = (float)fitHight/(float)drawWidth;
                    } else {
                        sX = (float)fitWidth/(float)drawWidth;
                        sY = (float)fitHight/(float)drawHight;
                    }
                    mx.postScale(sX, sY);
                    bmp = Bitmap.createBitmap(main_bmp,
                            0, 0, drawWidth, drawHight, mx, true);
                    return bmp;
                } catch (OutOfMemoryError e) {
                    // Running out of memory leaves bmp null, so null is returned.
                    Log.d("FitLoadBitmap"," Out of Memory");
                }
        }
        return bmp;
    }

    /**
     * Exif回転チェック用
     * @param filePath イメージファイル
     * @param m 画像処理マトリックス
     * @return true:縦横が入れ替わる false:入れ替わらない
     */
    public static boolean exifRotateCheck(String filePath, Matrix m)
    {
        boolean rt = false;

        try {
            ExifInterface exif = new ExifInterface(filePath);
            // A missing orientation tag reads as UNDEFINED and leaves the matrix unchanged.
            int ori_flag = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);

            switch (ori_flag) {
                case ExifInterface.ORIENTATION_UNDEFINED:
                    break;

                case ExifInterface.ORIENTATION_NORMAL:
                    break;

                case ExifInterface.ORIENTATION_ROTATE_90:
                    // Only the quarter-turn cases, including transpose and transverse, set rt,
                    // because they swap width and height.
                    m.postRotate(90);
                    rt = true;
                    break;

                case ExifInterface.ORIENTATION_ROTATE_180:
                    // Scaling both axes by -1 equals a half turn, so the shape does not change.
                    m.postScale(-1f, -1f);
                    break;

                case ExifInterface.ORIENTATION_ROTATE_270:
                    m.postRotate(270);
                    rt=true;
                    break;

                case ExifInterface.ORIENTATION_FLIP_HORIZONTAL:
                    m.postScale(-1f, 1f);
                    break;

                case ExifInterface.ORIENTATION_FLIP_VERTICAL:
                    m.postScale(1f, -1f);
                    break;

                case ExifInterface.ORIENTATION_TRANSPOSE:
                    // Transpose is a quarter turn followed by a horizontal mirror; transverse
                    // below uses three quarters with the same mirror.
                    m.postRotate(90);
                    m.postScale(-1f,1f);
                    rt=true;
                    break;

                case ExifInterface.ORIENTATION_TRANSVERSE:
                    m.postRotate(270);
                    m.postScale(-1f,1f);
                    rt=true;
                    break;

                default:
                    break;
            }

        } catch (IOException e) {
            // An unreadable file counts as unrotated: false with the matrix untouched.
            e.printStackTrace();
        }
        return rt;
    }

    /**
     * ロード時オプションを求める
     *
     * @param width 元画像の幅
     * @param height 元画像の高さ
     * @param offScreenWidth 目標の幅
     * @param offScreenHeight 目標の高さ
     * @param transparent 透過を保持する場合true
     * @param loadRetryCount リトライ回数
     * @return ロード時オプション
     */
    public static BitmapFactory.Options getOptions(int width, int height,
                                                   int offScreenWidth, int offScreenHeight,
                                                   boolean transparent,
                                                   int loadRetryCount) {
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inJustDecodeBounds = false;
        // The first attempt uses 4 bytes per pixel; retries halve that with a 2-byte config,
        // keeping alpha with 4444 when transparent is set and dropping it with 565 otherwise.
        if(loadRetryCount==0){
            opt.inPreferredConfig = Bitmap.Config.ARGB_8888;
        }else{
            if(transparent){
                opt.inPreferredConfig = Bitmap.Config.ARGB_4444;
            }else {
                opt.inPreferredConfig = Bitmap.Config.RGB_565;
            }
        }

        // Taking the smaller floored ratio keeps the decode at least as large as the target on one
        // axis. For 3000x4000 to 1080x1440 both ratios floor to 2.
        int scaleW = (int) Math.floor(width / (double) offScreenWidth);
        int scaleH = (int) Math.floor(height / (double) offScreenHeight);
        int scaleSize = Math.min(scaleW, scaleH);
        scaleSize = scaleSize < 1 ? 1 : scaleSize;
        // From the third attempt the size doubles per retry: base 2 becomes 4 at count 2 and 8 at
        // count 3.
        if(loadRetryCount>1){
            scaleSize = (int)(scaleSize*Math.pow(2, loadRetryCount-1));
        }
        opt.inSampleSize = scaleSize;
        return opt;
    }

    /**
     * ファイルのEXIF情報をコピー
     * @param newFilePath 新しいファイルパス
     * @param w 幅セットで上書きする幅、0以下なら変更しない
     * @param h 高さセットで上書きする高さ、0以下なら変更しない
     * @param copyExif 元になるEXIF情報
     * @return 書き込み成功：true、失敗false
     */
    public static boolean copyExif(String newFilePath, int w, int h, ExifInterface copyExif) {
        boolean rtn = false;
        try {
            // The EXIF block is read from the new file and rewritten in place by saveAttributes.
            ExifInterface exif2 = new ExifInterface(newFilePath);
            Log.d("EXIF 2",exif2);

            String dmy;

            // 向きをクリア
            exif2.setAttribute(ExifInterface.TAG_ORIENTATION,
                    String.valueOf(ExifInterface.ORIENTATION_NORMAL));
            // 引数が１以上の場合は引数の値
            if(h>0) {
                exif2.setAttribute(ExifInterface.TAG_IMAGE_LENGTH, String.valueOf(h));
            }
            if(w>0) {
                exif2.setAttribute(ExifInterface.TAG_IMAGE_WIDTH, String.valueOf(w));
            }
            // 日付
            dmy = copyExif.getAttribute(ExifInterface.TAG_DATETIME);
            // Each tag is copied only when the source has a non-empty value; otherwise the new
            // file's existing value stays.
            if(!TextUtils.isEmpty(dmy)) {
                exif2.setAttribute(ExifInterface.TAG_DATETIME, dmy);
            }
            // 緯度
            dmy = copyExif.getAttribute(ExifInterface.TAG_GPS_LATITUDE);
            if(!TextUtils.isEmpty(dmy)) {
                exif2.setAttribute(ExifInterface.TAG_GPS_LATITUDE, dmy);
            }
            // 緯度参照
            dmy = copyExif.getAttribute(ExifInterface.TAG_GPS_LATITUDE_REF);
            if(!TextUtils.isEmpty(dmy)) {
                exif2.setAttribute(ExifInterface.TAG_GPS_LATITUDE_REF, dmy);
            }
            // 経度
            dmy = copyExif.getAttribute(ExifInterface.TAG_GPS_LONGITUDE);
            if(!TextUtils.isEmpty(dmy)) {
                exif2.setAttribute(ExifInterface.TAG_GPS_LONGITUDE, dmy);
            }
            // 経度参照
            dmy = copyExif.getAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF);
            if(!TextUtils.isEmpty(dmy)) {
                exif2.setAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF, dmy);
            }
            dmy = copyExif.getAttribute(ExifInterface.TAG_GPS_DATESTAMP);
            if(!TextUtils.isEmpty(dmy)) {
                exif2.setAttribute(ExifInterface.TAG_GPS_DATESTAMP, dmy);
            }
            dmy = copyExif.getAttribute(ExifInterface.TAG_GPS_TIMESTAMP);
            if(!TextUtils.isEmpty(dmy)) {
                exif2.setAttribute(ExifInterface.TAG_GPS_TIMESTAMP, dmy);
            }
            // The altitude tags are copied only on API levels at or above the one checked here.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                dmy = copyExif.getAttribute(ExifInterface.TAG_GPS_ALTITUDE);
                if(!TextUtils.isEmpty(dmy)) {
                    exif2.setAttribute(ExifInterface.TAG_GPS_ALTITUDE, dmy);
                }
                dmy = copyExif.getAttribute(ExifInterface.TAG_GPS_ALTITUDE_REF);
                if(!TextUtils.isEmpty(dmy)) {
                    exif2.setAttribute(ExifInterface.TAG_GPS_ALTITUDE_REF, dmy);
                }
            }

            // Any IOException while opening or saving makes the result false.
            exif2.saveAttributes();
            rtn = true;
        } catch(IOException e) {
            e.printStackTrace();
        }
        return rtn;
    }

    /**
     * .nomediaがdirにあるか調べる。
     * @param exSdPath Externalストレージパス
     * @return true:存在する false:存在しない
     */
    public static boolean checkNoMedia(String exSdPath) {
        // The path is joined with "/", and a missing directory simply reports false.
        File nof = new File(exSdPath+"/"+NOMEDIA);
        Log.d("CK NOMEDIA",nof.exists());
        return nof.exists();
    }

    /**
     * .nomediaの作成/削除される
     * @param exSdPath Externalストレージパス
     * @param imageShow Allow:True Reject:False
     */
    public static boolean setNoMedia(String exSdPath, boolean imageShow) {
        Log.d("SET PATH",exSdPath);
        boolean rtn = true;
        File nof = new File(exSdPath+"/"+NOMEDIA);
        // true removes the marker, returning true if it was already absent or the delete result
        // otherwise; false creates it.
        if(imageShow){
            if(nof.exists()) {
                rtn = nof.delete();
            }
        }else{
            try {
                Log.d("NOMEDIA",nof.toString());
                // If the file already exists, nothing is created and true is returned.
                rtn = nof.exists() || nof.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
                rtn = false;
            }
        }
        return rtn;
    }

    /**
     * .nomediaの作成
     * @param dir 作成先のfolder
     */
    public static boolean createNomedia(File dir) {
        boolean rt = false;
        // Joins with the platform separator, unlike the "/" used by the two methods above.
        File nomediaFile = new File(dir.getPath()+ File.separator+NOMEDIA);
        try {
            // If the file already exists, nothing is created and true is returned.
            rt = nomediaFile.exists() || nomediaFile.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return rt;
    }

    /**
     * 外部ストレージが準備できているか調べる。
     * @return true 利用可能、false 不可
     */
    public static boolean readyExStrage() {
        String state = android.os.Environment.getExternalStorageState();
        // Only a read-write mount counts; a read-only mount or removed media returns false.
        return state.equals(android.os.Environment.MEDIA_MOUNTED);
    }
}
