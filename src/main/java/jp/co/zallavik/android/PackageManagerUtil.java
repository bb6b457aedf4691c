/*
 * Derives facts about this app and its device from the shared context: the parts of its package
 * name, its version code and name, a combined signature string, its files directory, the SDK level
 * and the current locale. It also checks whether packages with fixed names are installed.
 * Context-based lookups follow the base class pattern of checking Resource.hasContext first and
 * falling back to null, 0, -1 or an empty string instead of throwing. The signature and postfix
 * helpers chain on getPackageName and getVersionName, so they too depend on a held context.
 */
package jp.co.zallavik.android;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;

import java.util.Locale;

/**
 * パッケージマネージャ関連のメソッドを取得します。
 * 
 */
public class PackageManagerUtil extends PackageManagerBase {
	/**
	 * このパッケージ名の末尾の要素を取得します。
	 * 
	 * @return	パッケージ名の末尾の要素
	 */
	public static String getPackageNamePostfix() {
		// Splits with a regex that matches a literal dot and keeps the last token, so a package
		// name a.b.app gives app.
		final String[] tokens = StringUtil.preg_split("\\.", PackageManagerUtil.getPackageName());
		return tokens[tokens.length - 1];
	}

	/**
	 * 現在のパッケージが Lite バージョンか否かをチェックします。
	 * 
	 * @return	Lite バージョンの場合に true, そうでない場合に false
	 */
	public static boolean isLite() {
		return StringUtil.preg_match("lite", PackageManagerUtil.getPackageName());
	}

	/**
	 * パッケージ名の末尾とバージョン名からなるシグネチャを取得します。
	 * 
	 * @return シグネチャ
	 */
	public static String getSignature() {
		// Joins the postfix and the version name with a slash. Postfix app and version 1.2 give
		// app/1.2, and a null version name gives app/null through String.format.
		return String.format("%s/%s", PackageManagerUtil.getPackageNamePostfix(), PackageManagerUtil.getVersionName());
	}

	/**
	 * Twitter クライアントがインストールされているかを取得します。
	 * 
	 * @return	Twitter クライアントがインストールされている場合に true, そうでない場合に false
	 */
	public static boolean hasTwitter() {
		// Each presence check scans the full installed list through hasPackageName, so each call
		// queries the package manager again.
		return hasPackageName("com.twitter.android");
	}

	/**
	 * Facebook クライアントがインストールされているかを取得します。
	 * 
	 * @return	Facebook クライアントがインストールされている場合に true, そうでない場合に false
	 */
	public static boolean hasFacebook() {
		return hasPackageName("com.facebook.katana");
	}

	/**
	 * Google Mobile Service がインストールされているかを取得します。
	 * 
	 * @return	Google Mobile Service がインストールされている場合に true, そうでない場合に false
	 */
	public static boolean hasAndroidGms() {
		return hasPackageName("com.google.android.gms");
	}

	/**
	 * Google Mobile Service のバージョン名を取得します。
	 * 
	 * @return Google Mobile Service のバージョン名
	 */
	public static String getGmsVersionName() {
		// Stays null without a context. It also stays null when getPackageInfo throws, for example
		// for a package that is not installed, because the exception is swallowed.
		String versionName = null;
		if (!Resource.hasContext()) {
			Logger.error(PackageManagerUtil.class, "getGmsVersionName", "failed to get context.");
		} else {
			try {
				// Flag 0 asks for no extra package details; only versionName is read.
				versionName = Resource.getContext().getPackageManager().getPackageInfo("com.google.android.gms", 0).versionName;
			} catch(Exception e) {}
		}
		return versionName;
	}

	/**
	 * このアプリケーションのバージョンコードを取得します。
	 * 
	 * @return バージョンコード
	 */
	public static int getVersionCode() {
		// Returns 0 when no context is held but -1 when a context exists and the lookup throws, so
		// callers can tell the two cases apart.
		int versionCode = 0;
		if (!Resource.hasContext()) {
			Logger.error(PackageManagerUtil.class, "getVersionCode", "failed to get context.");
		} else {
			// Set before the try so that a thrown lookup leaves -1 rather than 0.
			versionCode = -1;
			try {
				versionCode = Resource.getContext().getPackageManager().getPackageInfo(Resource.getContext().getPackageName(), 0).versionCode;
			} catch(Exception e) {}
		}
		return versionCode;
	}

	/**
	 * このアプリケーションのバージョン名を取得します。
	 * 
	 * @return バージョン名
	 */
	public static String getVersionName() {
		String versionName = null;
		if (!Resource.hasContext()) {
			Logger.error(PackageManagerUtil.class, "getVersionName", "failed to get context.");
		} else {
			try {
				// Reads the version name of this app's own package. It is null both without a
				// context and after a failed lookup.
				versionName = Resource.getContext().getPackageManager().getPackageInfo(Resource.getContext().getPackageName(), 0).versionName;
			} catch(Exception e) {}
		}
		return versionName;
	}

	/**
	 * アプリケーションのデータディレクトリを取得します。
	 * 
	 * @return	アプリケーションのデータディレクトリ
	 */
	public static String getRoot() {
		String root = null;
		if (!Resource.hasContext()) {
			Logger.error(PackageManagerUtil.class, "getVersionName", "failed to get context.");
		} else {
			try {
				// Absolute path of the context's internal files directory; null without a context
				// or if the call throws.
				root = Resource.getContext().getFilesDir().getAbsolutePath();
			} catch(Exception e) {}
		}
		return root;
	}

	/**
	 * SDKのバージョンを取得します。
	 * 
	 * @return	SDKのバージョン
	 */
	@TargetApi(Build.VERSION_CODES.DONUT)
	public static int getVersionSDK() {
		// Read directly from Build.VERSION, so this works even when no context is held.
		return Build.VERSION.SDK_INT;
	}

	/**
	 * 現在のロケールの言語を取得します。
	 * 
	 * @return 言語コード。取得できない場合は空文字
	 */
	public static String getLanguage() {
		// Each link from context to resources, configuration and locale is checked in turn, and
		// any null gives an empty string. Locale.getLanguage also returns an empty string rather
		// than null, so this method never returns null.
		String ret = "";
		if (!Resource.hasContext()) {
			ret = "";
		} else {
			final Context context = Resource.getContext();
			if (context == null) {
				ret = "";
			} else {
				final Resources resources = context.getResources();
				if (resources == null) {
					ret = "";
				} else {
					final Configuration config = resources.getConfiguration();
					if (config == null) {
						ret = "";
					} else {
						final Locale locale = config.locale;
						if (locale == null) {
							ret = "";
						} else{
							ret = locale.getLanguage();
						}
					}
				}
			}
		}
		return ret;
	}

	/**
	 * 現在のロケールの国を取得します。
	 *
	 * @return 国コード。取得できない場合は空文字
	 */
	public static String getCountry() {
		// Same null chain as getLanguage. Locale.getCountry gives an upper-case code such as JP,
		// or an empty string when the locale has no country.
		String ret = "";
		if (!Resource.hasContext()) {
			ret = "";
		} else {
			final Context context = Resource.getContext();
			if (context == null) {
				ret = "";
			} else {
				final Resources resources = context.getResources();
				if (resources == null) {
					ret = "";
				} else {
					final Configuration config = resources.getConfiguration();
					if (config == null) {
						ret = "";
					} else {
						final Locale locale = config.locale;
						if (locale == null) {
							ret = "";
						} else{
							ret = locale.getCountry();
						}
					}
				}
			}
		}
		return ret;
	}
}
