/*
 * Turns image data into bitmaps, hex text and saved files. uri2ResizeBitmap reads every byte
 * through uri2data, measures the image with a bounds-only decode in getBmpSizeMax, then decodes it
 * down-sampled. saveDownloadFile picks external storage or the app cache, refuses any target that
 * resolves outside that folder (checked by isInsideDir), writes the bytes and registers the file
 * with MediaStore. getThumbnail finds a file path through MediaStore and decodes a reduced,
 * portrait-oriented bitmap from it.
 */
package jp.co.brisarex.android.libs;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.mellelia.skyforce.unity.push.R;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public class ImageUtils {
	/**
	 * Longest side, in pixels, above which uri2ResizeBitmap down-samples.
	 */
	private static final int POST_MAX_SIZE = 640;			//投稿〜アップロード時最大のサイズ
	private static final int BUF_SIZE = 1024;

	public static Bitmap uri2ResizeBitmap(Context tContext, Uri uriPict){
		byte[] pictData = uri2data(tContext, uriPict);	//Image URIからbyte配列を取得
		Bitmap bmpImageFile = null; //アップロード用イメージ変数

		if(pictData != null && pictData.length > 0){
			BitmapFactory.Options option = new BitmapFactory.Options();
			 
			/* 縮小指定 */
			int iMax = ImageUtils.getBmpSizeMax(pictData);
			// A 2000px image gives 2000/640 + 2 = 5; the decoder rounds inSampleSize down to a
			// power of two, so it reads every 4th pixel (500px). At 640px or less the image
			// decodes at full size.
			if (POST_MAX_SIZE < iMax) {
				option.inSampleSize = (iMax / POST_MAX_SIZE) + 2;
			}
			
			/* 画像自体の読み込み指定を解除 */
			option.inJustDecodeBounds = false;
			
			/* ビットマップの取得 */
			bmpImageFile = BitmapFactory.decodeByteArray(pictData, 0, pictData.length, option);
		}
		// Null when the Uri cannot be read or the data is empty; it may also be null if the bytes
		// are not a decodable image.
		return bmpImageFile;
	}
	
	/**
	 * Decodes only the header, so no pixel memory is used. An empty array gives 0; bytes that do
	 * not decode leave outWidth and outHeight at -1, so the result is -1.
	 */
	public static int getBmpSizeMax(byte[] bmpData){
		int iWidthHeightMax = 0;					//イメージデータのwidth,height のうち最大値
		if(bmpData.length > 0){
			BitmapFactory.Options	option = new BitmapFactory.Options();
			
			/* 画像サイズの読み込みのみ実行 */
			option.inJustDecodeBounds = true;
			
			/* ビットマップの取得 */
			BitmapFactory.decodeByteArray(bmpData, 0, bmpData.length, option);
			
			/* 最大値を算出 */
			iWidthHeightMax = Math.max(option.outWidth, option.outHeight);
		}
		
		return iWidthHeightMax;
	}
	
	/**
	 * Same bounds-only decode as getBmpSizeMax. An empty array gives a map with no "width" or
	 * "height" key.
	 */
	public static Map<String, Integer> getWidthHeight(byte[] bmpData){
		Map<String, Integer> mapWidthHeight = new HashMap<String, Integer>();
		if(bmpData.length > 0){
			BitmapFactory.Options	option = new BitmapFactory.Options();
			
			/* 画像サイズの読み込みのみ実行 */
			option.inJustDecodeBounds = true;
			
			/* ビットマップの取得 */
			BitmapFactory.decodeByteArray(bmpData, 0, bmpData.length, option);
			
			/* 幅と高さを格納 */
			mapWidthHeight.put("width", option.outWidth);
			mapWidthHeight.put("height", option.outHeight);
		}
		
		return mapWidthHeight;
	}
	
	/**
	 * Copies the whole stream into memory in BUF_SIZE chunks. Any failure to open or read gives
	 * null rather than a partial array, after closing both streams.
	 */
	public static byte[] uri2data(Context tContext, Uri tUri){
		//特定のUriから対応するbyte配列を取得する。
		byte[] rtnBuf	= null;
		int iSize;
		byte[] buf		= new byte[BUF_SIZE];
		InputStream is	= null;
		ByteArrayOutputStream out = null;
		
		try {
			is = tContext.getContentResolver().openInputStream(tUri);
			out = new ByteArrayOutputStream();
			
			while (true) {
	            iSize = is.read(buf);
	            // End of stream is read() returning -1; a 0-byte read also ends the copy.
	            if (iSize <= 0) {
	                break;
	            }
	            out.write(buf, 0, iSize);
	        }
			out.close();
			is.close();
			rtnBuf = out.toByteArray();
		}catch(Exception e){
			e.printStackTrace();
			try{
				if(out != null){out.close();}
				if(is != null){is.close();}
			}catch(Exception ex){}
			rtnBuf = null;
		}
		
		return rtnBuf;
	}
	
	/**
	 * Returns "" for a null bitmap. Otherwise it compresses to JPEG at quality 80 and returns
	 * those bytes as hex from CryptUtils.asHex.
	 */
	public static String bitmap2HexData(Bitmap pictData){
		String rtnData = "";
		if(pictData != null){
			ByteArrayOutputStream baos	= new ByteArrayOutputStream();
			pictData.compress(Bitmap.CompressFormat.JPEG, 80, baos);
			rtnData = CryptUtils.asHex(baos.toByteArray());
			try {
				baos.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return rtnData;
	}
	
	/**
	 * The file name is the last path segment of strUrl. Empty data throws before anything is
	 * created. JPEG and PNG bytes are decoded and re-encoded at quality 100; GIF and any other
	 * extension are written byte for byte and labelled image/bmp in the latter case. Returns the
	 * written path.
	 */
	public static String saveDownloadFile(Context context, String strUrl, byte[] byteData, String dirName) throws Exception {
		String tmpPath;
		
		if(byteData == null || byteData.length <= 0){
			throw new Exception(context.getString(R.string.msg_destroy_image));
		}
		
		Uri downloadUri = Uri.parse(strUrl);
		
		File file = null;
		FileOutputStream fileOutput = null;
		String baseDirPath;
		if(!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())){
			//sdなし	
			baseDirPath = context.getCacheDir().toString();
			tmpPath = context.getCacheDir() + "/" + downloadUri.getLastPathSegment();
		}else{
			//sdあり
			String tmpDirPath = Environment.getExternalStorageDirectory().toString() + "/" + dirName;
			if(!new File(tmpDirPath).exists()){
				// mkdir creates only the last folder level.
				new File(tmpDirPath).mkdir();
			}
			
			baseDirPath = tmpDirPath;
			tmpPath = tmpDirPath + "/" + downloadUri.getLastPathSegment();
		}
		file = new File(tmpPath);
		// A last segment such as "../x" resolves above baseDirPath and is refused before any file
		// is opened.
		if(!isInsideDir(file, new File(baseDirPath))){
			throw new Exception(context.getString(R.string.msg_failure_save_image));
		}
		BufferedOutputStream bufferedOutput = null;
		try {
			fileOutput = new FileOutputStream(file, false);
			bufferedOutput = new BufferedOutputStream(fileOutput, BUF_SIZE);
			ContentValues values = new ContentValues();
			values.put(MediaStore.Images.ImageColumns.TITLE, downloadUri.getLastPathSegment());
			values.put(MediaStore.Images.ImageColumns.DATA, tmpPath);
			// MediaStore dates are in seconds, hence the division of milliseconds.
			values.put(MediaStore.Images.ImageColumns.DATE_MODIFIED, System.currentTimeMillis() / 1000);
			if (tmpPath.endsWith(".jpg") || tmpPath.endsWith(".JPG") || tmpPath.endsWith(".jpeg") || tmpPath.endsWith(".JPEG")) {
				values.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/jpeg");
				Bitmap bmp = BitmapFactory.decodeByteArray(byteData, 0, byteData.length);
				if (bmp == null) throw new IOException("not an image");
				bmp.compress(Bitmap.CompressFormat.JPEG, 100, bufferedOutput);
			} else if (tmpPath.endsWith(".png") || tmpPath.endsWith(".PNG")) {
				values.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/png");
				Bitmap bmp = BitmapFactory.decodeByteArray(byteData, 0, byteData.length);
				if (bmp == null) throw new IOException("not an image");
				bmp.compress(Bitmap.CompressFormat.PNG, 100, bufferedOutput);
			} else if (tmpPath.endsWith(".gif") || tmpPath.endsWith(".GIF")) {
				values.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/gif");
				// Raw formats bypass bufferedOutput and go straight to the file stream.
				fileOutput.write(byteData);
			} else {
				values.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/bmp");
				fileOutput.write(byteData);
			}
			// The buffered stream is closed first so its buffered bytes are flushed into
			// fileOutput before that stream closes.
			bufferedOutput.close();
			fileOutput.close();
			ContentResolver cr = context.getContentResolver();
			cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			throw new Exception(String.format(context.getString(R.string.msg_application_failure_string), e.getLocalizedMessage()));
		} catch (IOException e) {
			e.printStackTrace();
			file.delete();  // no empty or partial image stays behind
			throw new Exception(context.getString(R.string.msg_failure_save_image));
		} finally {
			try {
				if(bufferedOutput != null){bufferedOutput.close();}
				if(fileOutput != null){fileOutput.close();}
			} catch (Exception e) {}
		}
		return tmpPath;
	}
	
	/**
	 * Compares canonical paths, so "." and ".." are resolved and symlinks are followed. The
	 * trailing separator keeps "/cache2/a" from counting as inside "/cache".
	 */
	private static boolean isInsideDir(File file, File dir) throws IOException {
		String dirPath = dir.getCanonicalPath();
		String filePath = file.getCanonicalPath();
		return filePath.startsWith(dirPath.endsWith(File.separator) ? dirPath : dirPath + File.separator);
	}
	
	/** 
	 * URIからサムネイル取得 
	 * @param context 
	 * @param strUri 
	 * @return サムネイルのビットマップデータ 
	 */ 
	public static Bitmap getThumbnail(Context context, String strUri) { 
		final int THUMBNAIL_SIZE = 150;
		
		// 画像のURI 
		Uri uriOfPhoto = Uri.parse(strUri); 
		
		ContentResolver contentResolver = context.getContentResolver(); 
		String[] queryCols = {MediaStore.MediaColumns.DATA}; 
		Cursor csPhoto = contentResolver.query(uriOfPhoto, queryCols, null, null, null); 
		// no provider or no row (a deleted item): no thumbnail
		if (csPhoto == null) {
			return null;
		}
		String photoPath = csPhoto.moveToFirst() ? csPhoto.getString(0) : null;
		csPhoto.close();
		if (photoPath == null) {
			return null;
		}
		File file = new File( photoPath ); 
		
		Bitmap bmImg = null; 
		BitmapFactory.Options options = new BitmapFactory.Options(); 
		
		//画像の情報のみ取得 
		options.inJustDecodeBounds = true; 
		BitmapFactory.decodeFile(file.getAbsolutePath(), options); 
		int srcWidth  = options.outWidth; 
		int srcHeight = options.outHeight; 
		
		//画像全体を読み込み 
		options.inJustDecodeBounds = false; 
		
		// Only a longest side over 340px is sampled: 1000px gives 1000/150 + 1 = 7, which the
		// decoder rounds down to 4, giving 250px.
		if(Math.max(srcWidth, srcHeight) > THUMBNAIL_SIZE + 190) { 
			// もっとも長い辺が340を超える場合、縮小率つきで読み込み 
			int s = Math.max(srcWidth, srcHeight) / THUMBNAIL_SIZE + 1; 
			options.inSampleSize = s; 
			options.inPreferredConfig = Bitmap.Config.ARGB_8888; 
			options.inPurgeable = true; 
			bmImg = BitmapFactory.decodeFile(file.getAbsolutePath(), options); 
		} else { 
			bmImg = BitmapFactory.decodeFile(file.getAbsolutePath(), options); }

		// a file that does not decode as an image gives no thumbnail
		if (bmImg == null) {
			return null;
		}
		Matrix mtx = new Matrix();
		final int imageWidth = bmImg.getWidth();
		final int imageHeight = bmImg.getHeight();
		// Landscape images are turned 90 degrees, so the result is never wider than it is tall.
		if(imageWidth > imageHeight) {
			mtx.postRotate(90);
			bmImg = Bitmap.createBitmap(bmImg, 0, 0, imageWidth, imageHeight, mtx, true);
		}

		return bmImg;
	}
}
