/*
 * Static helpers for images: turning landscape bitmaps upright, loading a bitmap from a file: or
 * content: Uri with down-sampling sized to the display width, and converting bitmaps to PNG bytes
 * and back. The Uri loader reads the image twice, first only its bounds to pick a sample size and
 * then the pixels.
 */
package jp.co.brisarex.android.libs;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.view.Display;
import android.view.WindowManager;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * 
 * 画像ファイルに対するユーティリティ関数のクラスです
 *
 */
public class BitmapUtility {
	
	/**
	 * Private, so the class is used only through its static methods.
	 */
	private BitmapUtility() {
	}

	/**
	 * 横長のBitmapを90度回転させるメソッドです
	 * @param bmp 回転するBitmap
	 * @return Bitmap 回転されたBitmap
	 */
	public static Bitmap rotateBitmap(Bitmap bmp) {
		// Uses >= so square images are rotated as well; portrait images are returned unchanged.
		if(bmp.getWidth() >= bmp.getHeight()){

			int width 	= bmp.getWidth();
			int height 	= bmp.getHeight();		

			Matrix matrix = new Matrix();
		    // A positive angle turns the image clockwise, so the result's width and height are
		    // swapped.
		    matrix.postRotate(90);

		    // 回転済み画像を作成
		    bmp = Bitmap.createBitmap(bmp, 0, 0, width, height, matrix, true);
		}
		return bmp;
	}
	
	/**
	 * UriからBitmapを作成するメソッドです
	 * @param imgUri	画像URI
	 * @param context	コンテキスト
	 * @return Bitmap 指定した画像URIのBitmap.URIがnullの場合や読み込みに失敗した場合はnull値が返却されます
	 */
    public static Bitmap getBitmapForUri (final Uri imgUri, final Context context) {
        
        // ディスプレイサイズ取得
        final WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        final Display disp = wm.getDefaultDisplay();
        // The width in the current orientation is the only display size used to choose the scale.
        final int dispW = disp.getWidth();
        
        Bitmap bmpImage = null;
        
        if (imgUri != null){
            
            // ファイルパス取得
            String path = "";
            // indexOf matches the scheme text anywhere in the Uri string, not only as a prefix.
            if (imgUri.toString().indexOf("file:") > -1) {
                path = imgUri.getPath();
            } else if (imgUri.toString().indexOf("content:") > -1) {
                final ContentResolver cr = context.getContentResolver();
                // "_data" is the media provider column that holds the file system path.
                final String[] columns = new String[] { "_data" };
                final Cursor cursor =  cr.query(imgUri, columns, null, null, null);
                // No provider or no row (a deleted item) means no image, as for a failed read.
                if (cursor == null) {
                    return null;
                }
                path = cursor.moveToFirst() ? cursor.getString(0) : null;
                cursor.close();
                if (path == null) {
                    return null;
                }
            } else {
                return null;
            }
    
            // 軽量化対応
            FileInputStream fileIn;
            try {
                // Bitmapのサイズを取得・縮小サイズを決める
                final BitmapFactory.Options photoImageOption = new BitmapFactory.Options();
                // The first pass decodes only the dimensions into outWidth and outHeight, with no
                // pixel memory allocated.
                photoImageOption.inJustDecodeBounds = true;
                photoImageOption.inPreferredConfig = Bitmap.Config.RGB_565;
                fileIn = new FileInputStream(path);
                BitmapFactory.decodeStream(fileIn, null, photoImageOption);
                
                // 0 means no down-sampling, since BitmapFactory treats any sample size below 1 as
                // 1.
                int scale = 0;
                final int photoImgW = photoImageOption.outWidth; // ビットマップ全体の横幅取得
                final int photoImgH = photoImageOption.outHeight; // ビットマップ全体の縦幅取得
                // Compares the longer image side with the display width, so an image no larger
                // than the display is decoded at full size.
                if (dispW < Math.max(photoImgW, photoImgH)) {
                    // Example: display width 720 and a 3000x2000 image give 3000/720 = 4, plus 1 =
                    // 5; BitmapFactory rounds that down to a power of two, 4, producing 750x500.
                    scale = (Math.max(photoImgW, photoImgH) / dispW) + 1; // ベースとなるスケールを取得
                }
                // The first decode used up the stream, so it is closed and the file reopened for
                // the pixel pass.
                fileIn.close();
                
                photoImageOption.inJustDecodeBounds = false;
                // Lets older platforms purge the pixel memory under pressure; newer releases
                // ignore this flag.
                photoImageOption.inPurgeable = true;
                photoImageOption.inSampleSize = scale;
                
                fileIn = new FileInputStream(path);
                bmpImage = BitmapFactory.decodeStream(fileIn, null, photoImageOption);
                
                fileIn.close();
                
            } catch (final FileNotFoundException e) {
                // Read errors are only logged, with the caller's class name as tag, and null is
                // returned.
                UtilsLog.printdLog(context.getClass().getName(), e.getMessage());
            } catch (final IOException e) {
                UtilsLog.printdLog(context.getClass().getName(), e.getMessage());
            }
        }
        
        // Null when the Uri is null, its scheme is neither file nor content, the path cannot be
        // found, or decoding fails.
        return bmpImage;
    }
	
	/**
	 * Bitmapをバイナリに変換するメソッドです
	 * @param bmp → 変換するBitmap
	 * @return byte[] 指定したBitmapをbyte配列に変換したもの.IOExceptionが発生した場合はnull値が返却されます
	 */
	public static byte[] bitmapToByteArray(final Bitmap bmp) {
		byte[] byteArray = null;
		try {
			final ByteArrayOutputStream bos = new ByteArrayOutputStream();
			// PNG is lossless, so the quality value 100 has no effect on the output.
			bmp.compress(Bitmap.CompressFormat.PNG, 100, bos);
			byteArray = bos.toByteArray();
			bos.close();
		} catch (final IOException e) {}
		
	    return byteArray;
	}
	/**
	 * バイナリをBitmapに変換するメソッドです
	 * @param byteArray → 変換するバイナリ
	 * @return Bitmap 変換したBitmap
	 */
	public static Bitmap byteArrayToBitmap(final byte[] byteArray) {
		// Returns null when the bytes are not a decodable image; a null array throws at
		// byteArray.length.
		return BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length);
	}
	
}
