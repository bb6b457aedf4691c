/*
 * Builds browser intents, User-Agent strings and app URLs from string resources, and decodes
 * percent-encoded text whose character set is not known in advance. decodeUrl tries the charsets
 * in decodeCharsets in order. makeUrl and makeApiUrl join the scheme, host and path resource ids
 * supplied by AppConstant.
 */
package jp.co.brisarex.android.libs;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import com.mellelia.skyforce.unity.push.R;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.util.ArrayList;
import java.util.List;

import jp.co.brisarex.android.activity.AppConstant;

public class ProtocolUtils {
	private static final String TAG = "ProtocolUtils";
	/**
	 * Order matters: decodeUrl returns the result of the first charset that decodes the bytes
	 * without a coding error.
	 */
	private static List<Charset> decodeCharsets = new ArrayList<Charset>();
	
	static{
		decodeCharsets.add(Charset.forName("ISO-2022-JP"));
		decodeCharsets.add(Charset.forName("EUC-JP"));
		decodeCharsets.add(Charset.forName("UTF-8"));
		decodeCharsets.add(Charset.forName("windows-31j"));
	}
	
	/**
	 * ブラウザを使って開く
	 */
	public static Intent selectBrowser(Context context, String url){
	
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse(url));
		String pkNameMyself = context.getApplicationContext().getPackageName();
		String pkName = "";
		String clsName = "";
		ArrayList<COMMONPackageInfo> COMMONPackageInfos = new ArrayList<COMMONPackageInfo>();
		
		// Three parallel arrays matched by index; the other two must be at least as long as
		// URLContains.
		String[] URLContains = context.getResources().getStringArray(R.array.COMMONPackageInfoUrlContains);
		String[] PkgName = context.getResources().getStringArray(R.array.COMMONPackageInfoPkgName);
		String[] ClsName = context.getResources().getStringArray(R.array.COMMONPackageInfoClsName);
		
		for (int i = 0; i < URLContains.length; i++) {
			COMMONPackageInfo commonPackageInfo = new COMMONPackageInfo();
			commonPackageInfo.setPkgName(PkgName[i]);
			commonPackageInfo.setUrlContains(URLContains[i]);
			commonPackageInfo.setClsName(ClsName[i]);
			
			COMMONPackageInfos.add(commonPackageInfo);
		}
		
		for(COMMONPackageInfo pkgInfo: COMMONPackageInfos){
			if(url.contains(pkgInfo.getUrlContains())){
				pkName = pkgInfo.getPkgName();
				// The class resource holds only a suffix, which is appended to the package name.
				clsName = pkName+pkgInfo.getClsName();
				break;
			}
		}
		// An explicit component is set only for a matched package other than this app's own.
		// Otherwise the plain ACTION_VIEW intent lets the system choose.
		if(!"".equals(pkName) && !pkNameMyself.equals(pkName)){
			intent.setClassName(pkName, clsName);
		}
		
		return intent;
	}
	
	/**
	 * User-Agentを生成する
	 */
	public static String makeStrUserAgent(Context context,int userAgentId) {

		final StringBuilder strBuf = new StringBuilder(256);
		// User-Agentを作成
		strBuf.append(context.getString(R.string.useragent_title))
				.append(context.getString(R.string.useragent_lib_version));
		strBuf.append(" (").append(context.getString(userAgentId))
				.append("/").append(SystemUtils.getMyVer(context)).append("; ");
		strBuf.append(Build.MODEL).append("; ");
		strBuf.append("Android/").append(Build.VERSION.RELEASE).append(");");
		String userAgent = strBuf.toString();
		// UserAgentのチェック
		Log.i("ProtocolUtilsmakeStrUserAgent()", userAgent);

		return userAgent;
	}
	
	/**
	 * Same layout as makeStrUserAgent, but it starts with the WM_title string.
	 */
	public static String makeWMStrUserAgent(Context context,int userAgentId) {

		final StringBuilder strBuf = new StringBuilder(256);
		// User-Agentを作成
		strBuf.append(context.getString(R.string.WM_title))
				.append(context.getString(R.string.useragent_lib_version));
		strBuf.append(" (").append(context.getString(userAgentId))
				.append("/").append(SystemUtils.getMyVer(context)).append("; ");
		strBuf.append(Build.MODEL).append("; ");
		strBuf.append("Android/").append(Build.VERSION.RELEASE).append(");");
		String WMUserAgent = strBuf.toString();
		// UserAgentのチェック
		Log.i("ProtocolUtilsmakeWMStrUserAgent()", WMUserAgent);

		return WMUserAgent;
	}

	/**
	 * URLをデコードするmetodo
	 * @param url
	 * @return url
	 * @throws UnsupportedEncodingException 
	 */
	public static String decodeUrl(String url) throws UnsupportedEncodingException {
		if(url == null || url.trim().equals("")){
			return url;
		}
		
		byte[] bytes = null;
		try {
			// ISO-8859-1 maps each byte to exactly one char, so this round trip gives back the raw
			// percent-decoded bytes, for example "%41" becomes 0x41.
			bytes = URLDecoder.decode(url, "iso-8859-1").getBytes("iso-8859-1");
		} catch (IllegalArgumentException e) {
			// A "%" without two hex digits: the text is no URL encoding and is returned as it is.
			return url;
		}
		
		for(Charset cs: decodeCharsets){
			// A new decoder reports malformed input as an exception, which makes the next charset
			// be tried.
			CharsetDecoder decoder = cs.newDecoder();
			try {
				return decoder.decode(ByteBuffer.wrap(bytes)).toString();
			} catch (CharacterCodingException e) {}
		}
		// When no listed charset fits, the platform default charset is used.
		return new String(bytes);
	}
	
	/**
	 * URLの文字列を作成する（生成されるパラメータのフォーマットに合わせてAppConstantを変更すること）
	 * @param context
	 * @param passId
	 * @param appConstant
	 * @return makeUrl
	 */
	public static String makeUrl(Context context, int passId, AppConstant appConstant) {

		final StringBuilder strBuf = new StringBuilder(256);
		strBuf.append(context.getString(appConstant.getUrlScheme()));
		// This compares resource ids: passing the scheme id itself selects the API host.
		if(passId == appConstant.getUrlScheme()){
			strBuf.append(context.getString(appConstant.getUrlApiHost()));
		}else{
			strBuf.append(context.getString(appConstant.getUrlHost()));
		}
		// A passId of 0 gives the root path "/".
		if(passId == 0){
			strBuf.append("/");
		}else{
			strBuf.append(context.getString(passId));
		}
		
		return strBuf.toString();
	}

	public static String makeApiUrl(Context context, int passId, AppConstant appConstant) {

		final StringBuilder strBuf = new StringBuilder(256);
		strBuf.append(context.getString(appConstant.getUrlScheme()));
		strBuf.append(context.getString(appConstant.getUrlApiHost()));
		strBuf.append(context.getString(passId));
		
		return strBuf.toString();
	}
}
