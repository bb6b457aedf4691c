/*
 * Bridges a Unity game and an Android WebView. Unity calls the public methods, which hop onto the
 * UI thread and build a view stack over the game: a background, the WebView, a top menu, badge
 * labels, a sub-menu and a loading overlay. Results go back through UnitySendMessage to the game
 * object name recorded by Init or Invoke. Navigations pass through the two WebViewClient
 * subclasses into shouldOverrideUrlLoadingWebview, which sends "unity:" messages to Unity,
 * purchase links to billing and other hosts to outside apps. A purchase runs ConnectionConfirm for
 * a history id, then the billing wrapper's buy, onPurchase and AddCoin, and a local accounting
 * table records unfinished steps so checkTheSurvival can resume or cancel them later. Static
 * fields hold the activity, user agent, key and root layout; Init must run before the view and
 * billing methods, and Destroy removes the views again.
 */
package net.talveren.unitywebview;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.example.android.trivialdrivesample.util.Purchase;
import com.mellelia.common.Constant;
import com.mellelia.common.FilenameUtils;
import com.mellelia.common.HttpUtil;
import com.mellelia.common.UInfoSingleton;
import com.mellelia.common.URLUtils;
import com.mellelia.skyforce.unity.globalmenuview.ImageValueLabel;
import com.unity3d.player.UnityPlayer;

import java.io.IOException;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import jp.co.brisarex.android.billing.Consts;
import jp.co.brisarex.android.billing.IInAppBillingWrapper;
import jp.co.brisarex.android.billing.PurchaseDatabase;
import jp.co.brisarex.android.libs.AccessUtils;
import jp.co.brisarex.android.libs.AccountingDBHelper;
import jp.co.brisarex.android.libs.CryptUtils;
import jp.co.brisarex.android.libs.MailUtils;
import jp.co.brisarex.android.libs.SystemUtils;
import jp.co.brisarex.android.libs.UtilsLog;

import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;

/**
 * Also serves as the billing wrapper's listener (onPurchase, onCancel, onError) and as the click
 * listener for the menu buttons; onClick tells buttons apart by the image file name stored as each
 * view's tag.
 */
@SuppressLint("SetJavaScriptEnabled")
@TargetApi(Build.VERSION_CODES.FROYO)
public class WebViewPlugin implements IInAppBillingWrapper.IInAppBillingWrapperListener, View.OnClickListener {
	private static final String TAG = "WebViewPlugin";
	private static final boolean IS_DEBUG	= false;
	/**
	 * User agent prefix built once by setAuthenticationKey; the WebView and Invoke append
	 * s_pAuthenticationKey directly after it, with no separator.
	 */
	private static String s_pUserAgent;
	/**
	 * Shared UInfoSingleton instance; setAuthenticationKey and setUserAgent fetch it lazily if it
	 * is still null.
	 */
	private static UInfoSingleton s_pUInfoSingleton;
	/**
	 * Key produced by setAuthenticationKey; it stays null until the first successful build and is
	 * handed to AccessUtils.makeHttpParams by each AsyncTask request.
	 */
	private static String s_pAuthenticationKey;

	/**
	 * Name of the Unity game object that receives the UnitySendMessage calls; set by Init and
	 * Invoke, and empty until one of them has run.
	 */
	private static String m_pGameObjectName	= "";
	/**
	 * Activity captured by the constructor or by setAuthenticationKey; the UI work of this class
	 * is posted to it with runOnUiThread.
	 */
	private static Activity s_pUnityActivity;
	private static FrameLayout.LayoutParams s_pFillParam;
	private static FrameLayout.LayoutParams s_pFillNoGravityParam;
	private static FrameLayout.LayoutParams s_pWrapCenterParam;
	private static FrameLayout.LayoutParams s_pFillCenterParam;
	private static LinearLayout.LayoutParams s_pRowParam;
	private FrameLayout mProgressImageViewLayout	= null;
	private FrameLayout mProgressBackGroundViewLayout	= null;
	private ImageView mBackgroundImageView		= null;
	private ImageView mProgressImageView		= null;
	private ImageView mProgressBackGroundView		= null;
	private ImageView mProgressBackGroundFadeView	= null;
	private ImageView mTotalWarBtn;
	private ImageView mGvgBtn;
	private ImageView mHomeBtn;
	private ImageView mPresentBtn;
	private ImageValueLabel mInfoImageValue;
	private ImageValueLabel mPresentImageValue;
    private FrameLayout mSubMenu;
	private LinearLayout mGlobalMenuLayout;
	private LinearLayout mGlobalMenuBadgeLayout;

	/**
	 * Set at the very start of setAuthenticationKey, so the key is built at most once until
	 * SetGameCenterPlayerID clears it.
	 */
	private static boolean m_bAuthInitialize	= false;
	private static String s_pPackageName;
	/**
	 * Root container added to the activity's content by baseLayoutInit; being static, it outlives
	 * Destroy, which only removes its children, so a later Init reuses it.
	 */
	private static FrameLayout mLayout		= null;
	/**
	 * True between the first onPageStarted of a navigation and the next onPageFinished, so
	 * redirects within one load show the loading overlay only once.
	 */
	static  boolean pageStarted 			= false;

	/**
	 * Supplies bundled asset copies in place of network responses in shouldInterceptRequest; Init
	 * copies the assets before the WebView exists.
	 */
	private LocalCacheManager mLocalCacheManager 	= null;
	/**
	 * Hardware-rendering choice read from the "enable_hw" preference in Init; showGPUDialog only
	 * flips the stored preference, so a change takes effect at the next Init.
	 */
	private boolean isHW;

	/**
	 * Selects which of the two battle buttons UpdateSubMenu shows.
	 */
	private boolean isTotalWar = false;

	protected static final int DIALOG_CANNOT_CONNECT_ID = 1;
	protected static final int DIALOG_BILLING_NOT_SUPPORTED_ID = 2;
	protected static final String DB_INITIALIZED = "db_initialized";

	private PurchaseDatabase mPurchaseDatabase;
	public IInAppBillingWrapper mWrapper;

	protected WebView mWebView	= null;

	/**
	 * History id from the last ConnectionConfirm reply; it is also written under "historyId" in
	 * preferences so onCancel can read it back.
	 */
	private String mHistoryId = "";
	/**
	 * Set by onPurchase and cleared by billing_start; while it is false, PurchaseHandler keeps
	 * asking for purchases every 10 seconds.
	 */
	private boolean mIsGettingPurchase = false;

	private Resources m_pResources;

	/**
	 * Created in Init on the UI thread, so the delayed PurchaseHandler runs are posted to that
	 * thread.
	 */
	private Handler mPurchaseHandler;

	/**
	 * Requires UnityPlayer.currentActivity to be set. Each new instance overwrites the shared
	 * static activity and package name, and the resources are kept for the drawable lookups in
	 * setImage and the image setters.
	 */
	public WebViewPlugin() {
		s_pUnityActivity = UnityPlayer.currentActivity;
		s_pPackageName = s_pUnityActivity.getPackageName();
		mLocalCacheManager = new LocalCacheManager(s_pUnityActivity);	
		s_pUInfoSingleton = UInfoSingleton.getInstance();
		m_pResources = s_pUnityActivity.getResources();
	}

	/**
	 * Reports the version string from SystemUtils.getMyVer to the given object's
	 * "AppVersionCallback"; m_pGameObjectName is left unchanged.
	 */
	public void AppVarsion(final String gameObject) {
		s_pUnityActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Context c = s_pUnityActivity.getApplicationContext();
				UnityPlayer.UnitySendMessage(gameObject, "AppVersionCallback", SystemUtils.getMyVer(c));
			}
		});
	}

	/**
	 * Same as the two-argument form but keeps the current base URL.
	 */
	public void Invoke(final String gameObject) {
		Invoke(gameObject, null);
	}

	/**
	 * Start-up without any views: records the game object, optionally replaces the base URL,
	 * builds the authentication key if it was not built yet, and sends the key parts and the user
	 * agent to Unity.
	 */
	public void Invoke(final String gameObject, final String baseUrl) {
		s_pUnityActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				m_pGameObjectName = gameObject;
				if (baseUrl != null) UInfoSingleton.setBase_url(baseUrl);

				//認証情報の生成
				setAuthenticationKey();
				try{
				    // Splits the key at ';' and each part at '='; for a key shaped "k1=A;k2=B", A
				    // goes to "UUIDCallback" and B to "UUIDHashCallback". A null key or one with
				    // fewer parts throws, and the catch skips both messages while the user agent
				    // message below still goes out.
				    String[] uuider = s_pAuthenticationKey.split(";");
				    String postuuid_hash = uuider[0].split("=")[1];
				    String postuuid_encryped = uuider[1].split("=")[1];
				    UnityPlayer.UnitySendMessage(m_pGameObjectName, "UUIDCallback", postuuid_hash);
				    UnityPlayer.UnitySendMessage(m_pGameObjectName, "UUIDHashCallback", postuuid_encryped);
				}catch(Exception e){
				    e.printStackTrace();
				}
				// ユーザーエージェントをUnityへ通知
				UnityPlayer.UnitySendMessage(m_pGameObjectName, "UserAgentCallback", s_pUserAgent + s_pAuthenticationKey);
				UtilsLog.printvLog(TAG, "Init setUserAgent. end.");
			}
		});
	}
	

	/**
	 * Full setup on the UI thread: reads the rendering preference, sets the base URL, connects
	 * billing, copies cache assets and builds the shared layout parameters once. It then creates
	 * the views in the order that fixes their stacking, configures the WebView, and finally
	 * reports the key parts and the WebView's actual user agent to Unity.
	 */
	public void Init(final String gameObject, final String baseUrl) {
		s_pUnityActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				m_pGameObjectName = gameObject;
				Activity unityActivity = UnityPlayer.currentActivity;
				SharedPreferences pref = unityActivity.getSharedPreferences("PrefSkyForce",
						Context.MODE_PRIVATE);
				// A missing preference reads as false, which on Honeycomb and later selects
				// software layers in the check below.
				isHW = pref.getBoolean("enable_hw", false);
				Log.d("nativeGPU", "enable_hw = " + isHW);
				UInfoSingleton.setBase_url(baseUrl);
				mPurchaseHandler = new Handler();
				// Billing is connected before any view exists, and mPurchaseHandler must already
				// be set here because billing_start posts to it.
				billing_init();
				// キャッシュ用リソースをassetsからコピー
				try {
					// A copy failure is only logged, and setup continues without stopping.
					mLocalCacheManager.copyFilesFromAssets();
				}catch(IOException ioe) {
					Log.e(TAG, "Failed to copy resources:", ioe);
				}
				// Each parameter object is built once and shared by every view that uses it;
				// s_pFillParam must exist before baseLayoutInit, which passes it to
				// addContentView.
				if (s_pFillParam == null)
					s_pFillParam = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);

				if (s_pFillNoGravityParam == null)
					s_pFillNoGravityParam = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.NO_GRAVITY);

				if (s_pWrapCenterParam == null)
					s_pWrapCenterParam = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER);

				if (s_pFillCenterParam == null)
					s_pFillCenterParam = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER);

				if (s_pRowParam == null)
					s_pRowParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				//ベースレイアウトの作成
				baseLayoutInit();
				//ユーザーエージェント、認証情報の生成
				setAuthenticationKey();

				// 背景画像表示用ImageViewを作成
				mBackgroundImageView = new ImageView(unityActivity);
				// Init already runs on the UI thread, so runOnUiThread inside SetBackgroundImage
				// runs at once; mProgressBackGroundView is still null at this point, so only the
				// background view gets the image and no fade plays.
				SetBackgroundImage("bg_mypage.jpg");
				// Children added later draw on top: background, WebView, top menu, badge row,
				// sub-menu, and the loading overlay last so it covers all the others.
				mLayout.addView(mBackgroundImageView, s_pFillNoGravityParam);

				// WebView作成
				mWebView = new WebView(unityActivity);
				mWebView.setBackgroundColor(Color.TRANSPARENT);
				// 初期状態では透明かつ非表示にしておく
				mWebView.setVisibility(View.GONE);

				mWebView.setFocusable(true);
				mWebView.setFocusableInTouchMode(true);

				mWebView.setWebChromeClient(new WebChromeClient());

				// Both clients forward to the same handler methods; only CustomWebViewClient also
				// overrides shouldInterceptRequest, which the platform calls only from Honeycomb
				// on.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
					mWebView.setWebViewClient(new CustomWebViewClient());
				} else {
					mWebView.setWebViewClient(new CustomWebViewClientFor2_2());
				}

				mWebView.getSettings().setDomStorageEnabled(true);
				mWebView.getSettings().setTextSize(WebSettings.TextSize.NORMAL);
				// Page JavaScript reaches a WebViewPluginInterface, built with the same game
				// object name, as the global object "Unity".
				mWebView.addJavascriptInterface(new WebViewPluginInterface(gameObject), "Unity");

				// Reads as (Honeycomb <= SDK < Jelly Bean) or (not isHW and SDK >= Honeycomb). So
				// SDK 12 always gets software layers, SDK 16 only when "enable_hw" is false, and
				// SDK 8 never, since setLayerType needs Honeycomb.
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB
						|| !isHW && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
					Log.d("nativeGPU", "set GPU off");
					mLayout.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
					mWebView.setLayerType(View.LAYER_TYPE_SOFTWARE,null);
				}

				mLayout.addView(mWebView, s_pFillNoGravityParam);

				//	globalMenulayoutを作成
				setGlobalMenuLayout();

				//	サブメニューレイアウトの作成
				setSubMenuLayout();

				// プログレス画像表示用ImageViewを作成
				mProgressImageView = new ImageView(unityActivity);
				// setScaleX and setScaleY exist only from Honeycomb, so older devices show the
				// spinner and the label at full size.
				if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
					mProgressImageView.setScaleX(0.5f);
					mProgressImageView.setScaleY(0.5f);
				}

				mProgressImageViewLayout	= new FrameLayout(unityActivity);
				// The overlay starts hidden; SetVisibilityNowLoading, driven by the page
				// callbacks, shows and hides it.
				mProgressImageViewLayout.setVisibility(View.GONE);

				// 背景編集
				mProgressBackGroundViewLayout	= new FrameLayout(unityActivity);
				mProgressImageViewLayout.addView(mProgressBackGroundViewLayout, s_pFillNoGravityParam);
				mProgressBackGroundView	= new ImageView(unityActivity);
				setImage(mProgressBackGroundView, "bg_mypage.jpg");
				mProgressBackGroundFadeView	= new ImageView(unityActivity);
				// The fade view is added first so it sits under mProgressBackGroundView;
				// SetBackgroundImage moves the old image there and fades the new one in on top,
				// which gives a cross-fade.
				mProgressBackGroundViewLayout.addView(mProgressBackGroundFadeView, s_pFillNoGravityParam);
				mProgressBackGroundViewLayout.addView(mProgressBackGroundView, s_pFillNoGravityParam);

				mProgressImageViewLayout.addView(mProgressImageView, s_pWrapCenterParam);
				// Starts the frame-cycling animation on mProgressImageView now; it repeats until
				// clearAllLayout clears it.
				startProgressAnimation();

				// Clickable with an opaque black background, so while visible the overlay hides
				// the views under it and takes the touches meant for them.
				mProgressImageViewLayout.setClickable(true);
				mProgressImageViewLayout.setBackgroundColor(Color.argb(255, 0, 0, 0));
				mLayout.addView(mProgressImageViewLayout, s_pFillCenterParam);

				// ローディングラベル表示用ImageViewを作成
				ImageView progressLabelView = new ImageView(unityActivity);
				setImage(progressLabelView, "loadinglabel.png");
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
					progressLabelView.setScaleX(0.5f);
					progressLabelView.setScaleY(0.5f);
				}
				mProgressImageViewLayout.addView(progressLabelView, s_pWrapCenterParam);

				WebSettings settings = mWebView.getSettings();
				settings.setSupportZoom(false);
				settings.setJavaScriptEnabled(true);
				settings.setPluginState(WebSettings.PluginState.ON);
				// ユーザーエージェント設定
				setUserAgent(unityActivity, mWebView);

				// 32 × 1024 × 1024 = 33,554,432 bytes of application cache, stored in a cache
				// directory built from the package name.
				settings.setAppCacheMaxSize(1024*1024*32);
				settings.setAppCachePath("/data/data/" + s_pUnityActivity.getPackageName() + "/cache");
				settings.setAllowFileAccess(true);
				settings.setAppCacheEnabled(true);
				settings.setCacheMode( WebSettings.LOAD_DEFAULT );

				// Same split as in Invoke; it runs after setUserAgent, so the WebView already
				// carries the key.
				try{
				    String[] uuider = s_pAuthenticationKey.split(";");
				    String postuuid_hash = uuider[0].split("=")[1];
				    String postuuid_encryped = uuider[1].split("=")[1];
				    UnityPlayer.UnitySendMessage(m_pGameObjectName, "UUIDCallback", postuuid_hash);
				    UnityPlayer.UnitySendMessage(m_pGameObjectName, "UUIDHashCallback", postuuid_encryped);
				}catch (Exception e){
				    e.printStackTrace();
				}
				// Unlike Invoke, this reports the string the WebView actually holds, which
				// setUserAgent set to s_pUserAgent + s_pAuthenticationKey.
				UnityPlayer.UnitySendMessage(m_pGameObjectName, "UserAgentCallback", mWebView.getSettings().getUserAgentString());
				UtilsLog.printvLog(TAG, "Init setUserAgent. end.");
			}
		});
	}

	private ArrayList<View> getAllChildren(View v) {

	    if (!(v instanceof ViewGroup)) {
	        ArrayList<View> viewArrayList = new ArrayList<View>();
	        viewArrayList.add(v);
	        return viewArrayList;
	    }

	    ArrayList<View> result = new ArrayList<View>();

	    ViewGroup vg = (ViewGroup) v;
		Log.d("getAllChildren","v = " + v.toString());
	    for (int i = 0; i < vg.getChildCount(); i++) {

	        View child = vg.getChildAt(i);
			Log.d("getAllChildren","l = " + child.toString());
			if(child != mLayout){
				ArrayList<View> viewArrayList = new ArrayList<View>();
				if(viewArrayList.indexOf(mLayout) == -1){
					viewArrayList.add(v);
					viewArrayList.addAll(getAllChildren(child));

					result.addAll(viewArrayList);
				}
			}
	    }
	    return result;
	}

	/**
	 * Creates only the root layout, without the WebView or menus; s_pFillParam is set first
	 * because baseLayoutInit passes it to addContentView.
	 */
	public void GlobalMenuInit() {
		s_pUnityActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (s_pFillParam == null)
					s_pFillParam = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
				//ベースレイアウトの作成
				baseLayoutInit();
			}
		});

	}

	/**
	 * Adds the static root at most once per process; later calls, even from a new instance, reuse
	 * it.
	 */
	private void baseLayoutInit(){
		if(mLayout == null){
			// 一つ目のFrameLayout作成
			mLayout	= new FrameLayout(s_pUnityActivity);
			s_pUnityActivity.addContentView(mLayout, s_pFillParam);
			mLayout.setFocusable(true);
			mLayout.setFocusableInTouchMode(true);
		}
	}


	/**
	 * Builds the hidden full-screen sub-menu: a translucent black backdrop (alpha 150 of 255)
	 * holding a centred frame with a close button and four labelled rows of buttons, separated by
	 * line images. mLayout must already exist.
	 */
	private void setSubMenuLayout(){
		Log.d("TotalWarLog", "setSubMenuLayout");
		Activity activity = s_pUnityActivity;

		//	サブメニューレイアウトの作成
		mSubMenu = new FrameLayout(activity);
		mSubMenu.setBackgroundColor(Color.argb(150, 0, 0, 0));
		mSubMenu.setVisibility(View.GONE);	// 最初は見えないようにしておく
		// Clickable, so taps on the dim backdrop are consumed instead of reaching the WebView
		// below; the backdrop has no click listener, so such taps do not close the menu.
		mSubMenu.setClickable(true);

		FrameLayout subMenuFrame = new FrameLayout(activity);
		ImageView backGround = new ImageView(activity);
		setImage(backGround, "menu_bg.png");
		backGround.setScaleType(ImageView.ScaleType.FIT_XY);
		subMenuFrame.addView(backGround, s_pFillParam);

		LinearLayout baseLayout = new LinearLayout(activity);
		baseLayout.setOrientation(LinearLayout.VERTICAL);

		// 閉じるボタン
		LinearLayout closeLayout = new LinearLayout(activity);
		closeLayout.setOrientation(LinearLayout.HORIZONTAL);
		ImageView closeImage = new ImageView(activity);
		// The tag is what onClick matches, so it must equal the file name listed there.
		closeImage.setTag("window_close.png");
		closeImage.setOnClickListener(this);
		setImage(closeImage, "window_close.png");
		LinearLayout.LayoutParams closeImageParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		closeImageParams.setMargins(5, 5, 5, 5);
		closeLayout.addView(closeImage, closeImageParams);
		closeLayout.setGravity(Gravity.RIGHT);
		baseLayout.addView(closeLayout, s_pRowParam);

		// 1本目の線
		ImageView iv = new ImageView(activity);
		setImage(iv, "menu_line.png");
		iv.setScaleType(ImageView.ScaleType.FIT_XY);
		baseLayout.addView(iv, s_pRowParam);

		// btnLayoutParams spaces each row by 10 px on every side, and btnParams spaces the buttons
		// inside a row by 6 px left and right; both objects are shared by several views.
		LinearLayout.LayoutParams btnLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		btnLayoutParams.setMargins(10,10,10,10);
		LinearLayout.LayoutParams btnParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		btnParams.setMargins(6,0,6,0);
		//メイン
		{
			LinearLayout mainContentsLayout = new LinearLayout(activity);
			mainContentsLayout.setOrientation(LinearLayout.HORIZONTAL);
			mainContentsLayout.setGravity(Gravity.CENTER_VERTICAL);

			ImageView iv1 = new ImageView(activity);
			iv1.setTag("text_main.png");
			setImage(iv1, "text_main.png");
			mainContentsLayout.addView(iv1, btnParams);

			// 統合戦
			mTotalWarBtn = getBtn("btn_totalwar.png", "btn_totalwar_on.png");
			// Both battle buttons start hidden; UpdateSubMenu shows exactly one of them each time
			// the menu opens or SetTotalWar is called.
			mTotalWarBtn.setVisibility(View.GONE);
			mainContentsLayout.addView(mTotalWarBtn, btnParams);

			// 艦隊戦
			mGvgBtn = getBtn("btn_kantaisen.png", "btn_kantaisen_on.png");
			mGvgBtn.setVisibility(View.GONE);
			mainContentsLayout.addView(mGvgBtn, btnParams);

			// iv1 is reused as a scratch reference; only the two battle buttons are kept in fields
			// because only they change later.
			iv1 = getBtn("btn_mission.png", "btn_mission_on.png");
			mainContentsLayout.addView(iv1, btnParams);

			iv1 = getBtn("btn_senin.png", "btn_senin_on.png");
			mainContentsLayout.addView(iv1, btnParams);

			iv1 = getBtn("btn_dock.png", "btn_dock_on.png");
			mainContentsLayout.addView(iv1, btnParams);

			iv1 = getBtn("btn_syoukai.png", "btn_syoukai_on.png");
			mainContentsLayout.addView(iv1, btnParams);

			iv1 = getBtn("btn_jisseki.png", "btn_jisseki_on.png");
			mainContentsLayout.addView(iv1, btnParams);

			baseLayout.addView(mainContentsLayout, btnLayoutParams);
		}
	    // 2本目の線
		{
			ImageView iv2 = new ImageView(activity);
			setImage(iv2, "menu_line.png");
			iv2.setScaleType(ImageView.ScaleType.FIT_XY);
			baseLayout.addView(iv2, s_pRowParam);
		}
		// ソーシャル
		{
			LinearLayout socialLayout = new LinearLayout(activity);
			socialLayout.setOrientation(LinearLayout.HORIZONTAL);
			socialLayout.setGravity(Gravity.CENTER_VERTICAL);

			ImageView iv3 = new ImageView(activity);
			iv3.setTag("text_social.png");
			setImage(iv3, "text_social.png");
			socialLayout.addView(iv3, btnParams);

			iv3 = getBtn("btn_sendan.png", "btn_sendan_on.png");
			socialLayout.addView(iv3, btnParams);

			iv3 = getBtn("btn_bosyuu.png", "btn_bosyuu_on.png");
			socialLayout.addView(iv3, btnParams);

			iv3 = getBtn("btn_profile.png", "btn_profile_on.png");
			socialLayout.addView(iv3, btnParams);

			iv3 = getBtn("btn_sns.png", "btn_sns_on.png");
			socialLayout.addView(iv3, btnParams);

			baseLayout.addView(socialLayout, btnLayoutParams);
		}
	    // 3本目の線
		{
			ImageView iv4 = new ImageView(activity);
			setImage(iv4, "menu_line.png");
			iv4.setScaleType(ImageView.ScaleType.FIT_XY);
			baseLayout.addView(iv4, s_pRowParam);
		}
		// アイテム
		{
			LinearLayout itemLayout = new LinearLayout(activity);
			itemLayout.setOrientation(LinearLayout.HORIZONTAL);
			itemLayout.setGravity(Gravity.CENTER_VERTICAL);

			ImageView iv5 = new ImageView(activity);
			iv5.setTag("text_item.png");
			setImage(iv5, "text_item.png");
			itemLayout.addView(iv5, btnParams);

			iv5 = getBtn("btn_item.png", "btn_item_on.png");
			itemLayout.addView(iv5, btnParams);

			iv5 = getBtn("btn_shop.png", "btn_shop_on.png");
			itemLayout.addView(iv5, btnParams);

			iv5 = getBtn("btn_crystal.png", "btn_crystal_on.png");
			itemLayout.addView(iv5, btnParams);

			iv5 = getBtn("btn_koukan.png", "btn_koukan_on.png");
			itemLayout.addView(iv5, btnParams);

			iv5 = getBtn("btn_present.png", "btn_present_on.png");
			itemLayout.addView(iv5, btnParams);

		    baseLayout.addView(itemLayout, btnLayoutParams);
		}
		// 4本目の線
		{
			ImageView iv6 = new ImageView(activity);
			setImage(iv6, "menu_line.png");
			iv6.setScaleType(ImageView.ScaleType.FIT_XY);
			baseLayout.addView(iv6, s_pRowParam);
		}

		// その他
		{
			LinearLayout otherLayout = new LinearLayout(activity);
			otherLayout.setOrientation(LinearLayout.HORIZONTAL);
			otherLayout.setGravity(Gravity.CENTER_VERTICAL);

			ImageView iv7 = new ImageView(activity);
			iv7.setTag("text_etc.png");
			setImage(iv7, "text_etc.png");
			otherLayout.addView(iv7, btnParams);

			getBtn("btn_help.png", "btn_help_on.png");
			otherLayout.addView(getBtn("btn_help.png", "btn_help_on.png"), btnParams);

			iv7 = getBtn("btn_settei.png", "btn_settei_on.png");
			otherLayout.addView(iv7, btnParams);

			iv7 = getBtn("btn_tassei.png", "btn_tassei_on.png");
			otherLayout.addView(iv7, btnParams);

			iv7 = getBtn("btn_kisyuhen.png", "btn_kisyuhen_on.png");
			otherLayout.addView(iv7, btnParams);

			iv7 = getBtn("btn_tanmatsu.png", "btn_tanmatsu_on.png");
			otherLayout.addView(iv7, btnParams);

		    baseLayout.addView(otherLayout, btnLayoutParams);
		}
		// subMenuFrame is centred inside the full-screen backdrop by s_pWrapCenterParam, with
		// menu_bg.png stretched (FIT_XY) behind the rows.
		subMenuFrame.addView(baseLayout, s_pFillParam);
        mSubMenu.addView(subMenuFrame, s_pWrapCenterParam);

		// Added after the top menu and badge row, so when visible it covers them.
		mLayout.addView(mSubMenu, s_pFillCenterParam);
	}


	/**
	 * Builds the top-right button row and, over it, a second row whose only visible parts are the
	 * two count labels; mLayout must already exist.
	 */
	private void setGlobalMenuLayout(){
		Activity activity = s_pUnityActivity;

		LinearLayout.LayoutParams btnParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		btnParams.setMargins(6,0,6,0);

		mGlobalMenuLayout = new LinearLayout(activity);
		mGlobalMenuLayout.setOrientation(LinearLayout.HORIZONTAL);
		mGlobalMenuLayout.setGravity(Gravity.RIGHT|Gravity.CENTER_VERTICAL);

		// 通知ボタン
		ImageView iv = new ImageView(activity);
		iv.setTag("info.png");
		iv.setOnClickListener(this);
		// Each button swaps to its _on image while pressed; OnBtnPressedListener takes the pressed
		// image first and the normal image second.
		iv.setOnTouchListener(new OnBtnPressedListener("info_on.png", "info.png"));
		setImage(iv, "info.png");
		mGlobalMenuLayout.addView(iv, btnParams);

		mHomeBtn	= new ImageView(activity);
		mHomeBtn.setTag("home.png");
		mHomeBtn.setOnClickListener(this);
		mHomeBtn.setOnTouchListener(new OnBtnPressedListener("home_on.png", "home.png"));
		setImage(mHomeBtn, "home.png");
		mGlobalMenuLayout.addView(mHomeBtn, btnParams);

		mPresentBtn	= new ImageView(activity);
		mPresentBtn.setTag("presentbox.png");
		mPresentBtn.setOnClickListener(this);
		mPresentBtn.setOnTouchListener(new OnBtnPressedListener("presentbox_on.png", "presentbox.png"));
		setImage(mPresentBtn, "presentbox.png");
		// Home and present buttons share a slot: SetMyPageButtons shows one and hides the other.
		mPresentBtn.setVisibility(View.GONE);	// 最初は見えないようにしておく
		mGlobalMenuLayout.addView(mPresentBtn, btnParams);

		ImageView iv1 = new ImageView(activity);
		iv1.setTag("menu.png");
		iv1.setOnClickListener(this);
		iv1.setOnTouchListener(new OnBtnPressedListener("menu_on.png", "menu.png"));
		setImage(iv1, "menu.png");
		mGlobalMenuLayout.addView(iv1, btnParams);
		mLayout.addView(mGlobalMenuLayout,
						new FrameLayout.LayoutParams(
								FrameLayout.LayoutParams.MATCH_PARENT,
								FrameLayout.LayoutParams.WRAP_CONTENT,
								Gravity.RIGHT));


		// The badge row uses the same right-aligned gravity as the button row. Its images are
		// INVISIBLE rather than GONE, so they keep their space: each label frame is sized by an
		// image, and the label sits at the frame's top-right.
		mGlobalMenuBadgeLayout = new LinearLayout(activity);
		mGlobalMenuBadgeLayout.setOrientation(LinearLayout.HORIZONTAL);
		mGlobalMenuBadgeLayout.setGravity(Gravity.RIGHT|Gravity.CENTER_VERTICAL);
		mGlobalMenuBadgeLayout.setWeightSum(15);

		LinearLayout.LayoutParams btnParams1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		btnParams1.setMargins(6,0,6,0);

		FrameLayout infoFrameLayout = new FrameLayout(activity);
		mGlobalMenuBadgeLayout.addView(infoFrameLayout, btnParams1);

		ImageView iv2 = new ImageView(activity);
		setImage(iv2, "info.png");
		iv2.setVisibility(View.INVISIBLE);
		FrameLayout.LayoutParams lparam = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		lparam.gravity = Gravity.CENTER;
		infoFrameLayout.addView(iv2, lparam);

		mInfoImageValue	= new ImageValueLabel(activity);
		FrameLayout.LayoutParams lparam1 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		lparam1.gravity = Gravity.TOP|Gravity.RIGHT;
		infoFrameLayout.addView(mInfoImageValue, lparam1);
		// Labels start empty; SetInformationCount fills them.
		mInfoImageValue.setText("");

		FrameLayout homeFrameLayout = new FrameLayout(activity);
		mGlobalMenuBadgeLayout.addView(homeFrameLayout, btnParams1);

		ImageView iv3 = new ImageView(activity);
		setImage(iv3, "info.png");
		iv3.setVisibility(View.INVISIBLE);
		FrameLayout.LayoutParams lparam2 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		lparam2.gravity = Gravity.CENTER;
		homeFrameLayout.addView(iv3, lparam2);

		mPresentImageValue	= new ImageValueLabel(activity);
		FrameLayout.LayoutParams lparam3 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		lparam3.gravity = Gravity.TOP|Gravity.RIGHT;
		homeFrameLayout.addView(mPresentImageValue, lparam3);
		mPresentImageValue.setText("");

		LinearLayout.LayoutParams btnParams_d = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		btnParams_d.setMargins(0,0,0,0);

		ImageView iv4 = new ImageView(activity);
		setImage(iv4, "menu.png");
		iv4.setVisibility(View.INVISIBLE);
		mGlobalMenuBadgeLayout.addView(iv4, btnParams_d);

		mLayout.addView(mGlobalMenuBadgeLayout,
				new FrameLayout.LayoutParams(
						FrameLayout.LayoutParams.WRAP_CONTENT,
						FrameLayout.LayoutParams.WRAP_CONTENT,
						Gravity.RIGHT));

		// 初期状態の設定
		SetMyPageButtons(false);
		// Runs after both rows exist. Together with SetMyPageButtons(false) just above, it leaves
		// home shown instead of present and hides both rows until Unity asks for them; on the UI
		// thread both calls take effect at once.
		SetVisibilityMenuButton(false);
	}


	/**
	 * Creates a menu button whose tag is offFileName, which is what onClick matches, and whose
	 * image swaps to onFileName while pressed; the listener is given the pressed image first.
	 */
	private ImageView getBtn(String offFileName, String onFileName){
		ImageView iv = new ImageView(s_pUnityActivity);
		iv.setTag(offFileName);
		iv.setOnClickListener(this);
	    iv.setOnTouchListener(new OnBtnPressedListener(onFileName, offFileName));
		setImage(iv, offFileName);
		return iv;
	}
	
    // visibility=true ならば、ロード画像を表示する
	public void SetVisibilityNowLoading(final boolean visibility) {
		Log.d("WebViewPlugin", "SetVisibilityNowLoading " + visibility);
		s_pUnityActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if(visibility) {
					mProgressImageViewLayout.setVisibility(View.VISIBLE);
					// The overlay must be VISIBLE before the fade-in is attached, because a GONE
					// view is not drawn and its animation would not play.
					SetFadeOutAnimation(mProgressImageViewLayout, true);
				}else {
					// The fade-out is attached first and the overlay is then set GONE straight
					// away; AutoVisibleAnimationListener sets GONE again if the animation does
					// run.
					SetFadeOutAnimation(mProgressImageViewLayout, false);
					mProgressImageViewLayout.setVisibility(View.GONE);
				}
			}
		});
	}
	
	
	// アニメーション開始時と終了時に表示状態を切り替えるリスナー
	class AutoVisibleAnimationListener implements Animation.AnimationListener{
		private View mView;
		private int mValue;
		public AutoVisibleAnimationListener(View view, int value){
			mView = view;
			mValue = value;
		}
		
		@Override
		public void onAnimationStart(Animation animation) {
			if(mValue == View.VISIBLE) {
				mView.setVisibility(View.GONE);
			}
			else {
				mView.setVisibility(View.VISIBLE);
			}
		}
		
		@Override
		public void onAnimationEnd(Animation animation) {
			if(mValue == View.VISIBLE) {
				mView.setVisibility(View.VISIBLE);
			}else {
				mView.setVisibility(View.GONE);
			}
		}
		
		@Override
		public void onAnimationRepeat(Animation animation) {
			//This event is not necessary.
		}
	}
	
	/**
	 * Here true fades in (alpha 0 to 1) and false fades out (1 to 0), both linear, 200 ms and not
	 * repeated. The view is made VISIBLE first and the animation is attached with setAnimation, so
	 * it plays when the view is next drawn rather than being started here.
	 */
	public void SetFadeOutAnimation(View view, boolean inOrOut) {
		view.setVisibility(View.VISIBLE);
		if(inOrOut) {    
			// フェードイン   
			AlphaAnimation anim = new AlphaAnimation(0, 1);
		    anim.setInterpolator(new LinearInterpolator());
		    anim.setRepeatCount(0);
		    anim.setDuration(200);  
		    anim.setAnimationListener(new AutoVisibleAnimationListener(view, View.VISIBLE));
		    view.setAnimation(anim); 
		}
		else {    
			// フェードアウト   
			AlphaAnimation anim = new AlphaAnimation(1, 0);
			anim.setInterpolator(new LinearInterpolator());
			anim.setRepeatCount(0);
			anim.setDuration(200);  
			anim.setAnimationListener(new AutoVisibleAnimationListener(view, View.GONE));
			view.setAnimation(anim); 
		}
	}

	/**
	 * Shows or hides the top button row and its badge row together, so the labels never stay on
	 * screen without their buttons.
	 */
	public void SetVisibilityMenuButton(final boolean visibility) {
		s_pUnityActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if(visibility) {
					mGlobalMenuLayout.setVisibility(View.VISIBLE);
					mGlobalMenuBadgeLayout.setVisibility(View.VISIBLE);
				}else {
					mGlobalMenuLayout.setVisibility(View.GONE);
					mGlobalMenuBadgeLayout.setVisibility(View.GONE);
				}
			}
		});
	}

	/**
	 * true shows the present button and its count label and hides home; false does the reverse.
	 * setAbsVisibleFlag receives the same flag before changeVisible is called on the label.
	 */
	public void SetMyPageButtons(final boolean enabled) {
		s_pUnityActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if(enabled) {
					mHomeBtn.setVisibility(View.GONE);
					mPresentBtn.setVisibility(View.VISIBLE);
					mPresentImageValue.setAbsVisibleFlag(true);
					mPresentImageValue.changeVisible(View.VISIBLE);
				}
				else {
					mHomeBtn.setVisibility(View.VISIBLE);
					mPresentBtn.setVisibility(View.GONE);
					mPresentImageValue.setAbsVisibleFlag(false);
					mPresentImageValue.changeVisible(View.GONE);
				}
			}
		});
	}

	/**
	 * Writes both counts as text, then picks the present button's images by whether its count
	 * label is currently VISIBLE: the presentbox2 set if so, the plain set otherwise. The tag
	 * stays "presentbox.png", so onClick still recognises the button.
	 */
	public void SetInformationCount(final String infoCount, final String presentCount) {
		s_pUnityActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Log.d("hogehoge", "SetInformationCount: infoCount=" + infoCount + ", presentCount=" + presentCount);
				mInfoImageValue.setText(infoCount);
				mPresentImageValue.setText(presentCount);
				if( mPresentImageValue.getVisibility() == View.VISIBLE ) {
					mPresentBtn.setOnTouchListener(new OnBtnPressedListener("presentbox2_on.png", "presentbox2.png"));
					setImage(mPresentBtn, "presentbox2.png");
				} else {
					mPresentBtn.setOnTouchListener(new OnBtnPressedListener("presentbox_on.png", "presentbox.png"));
					setImage(mPresentBtn, "presentbox.png");
				}
			}
		});
	}


    // リピートごとにプログレス画像を順に切り替える
	private class ProgressAnimationListener implements Animation.AnimationListener {
		private int mCnt		= 0;
		
		
		@Override
		public void onAnimationStart(Animation animation) {
		}
		
		@Override
		public void onAnimationEnd(Animation animation) {
		}
		
		@Override
		public void onAnimationRepeat(Animation animation) {
			mCnt++;
			SetProgressImage(Constant.LOAD_IMAGE[mCnt - 1]);
			
			if(mCnt >= Constant.LOAD_IMAGE.length) {
				mCnt = 0;
			}
		}
	}
	
	/**
	 * A constant-alpha AlphaAnimation (1 to 1) serves only as a timer: 10 ms cycles repeated
	 * forever, each repeat calling onAnimationRepeat, which changes the image. Repeats come no
	 * faster than the view is redrawn.
	 */
	public void startProgressAnimation() {
		AlphaAnimation anim = new AlphaAnimation(1, 1);
		anim.setDuration(10);
		anim.setRepeatCount(Animation.INFINITE);
		anim.setAnimationListener(new ProgressAnimationListener());
		mProgressImageView.startAnimation(anim);
	}
	
	/**
	 * Removes the child views from the static root and drops the field references, while mLayout
	 * itself stays in the activity. The WebView is detached, stopped, unhooked from both clients
	 * and destroyed, in that order. A NullPointerException is caught and printed, and it skips
	 * every step after the one that threw.
	 */
	public void clearAllLayout() {
		try {
			// アニメーション解放
			if((mProgressImageView != null) && (mProgressImageView != null)) {
				// Clearing the animation first ends the endless timer from startProgressAnimation
				// before the view is dropped.
				mProgressImageView.clearAnimation();
				mProgressImageViewLayout.removeView(mProgressImageView);
				mProgressImageView = null;
				
				mLayout.removeView(mProgressImageViewLayout);
				mProgressImageViewLayout = null;
			}

			// 背景画像解放
			if(mBackgroundImageView != null) {
				mLayout.removeView(mBackgroundImageView);
				mBackgroundImageView.destroyDrawingCache();
				mBackgroundImageView = null;
			}
			
			// WEBVIEW解放
			if(mWebView != null) {
				mLayout.removeView(mWebView);
				mWebView.stopLoading();
				mWebView.setWebViewClient(null);
				mWebView.setWebChromeClient(null);
				mWebView.destroy();
				mWebView = null;
			}
			
			// レイアウト解放
			if(mGlobalMenuLayout != null) {
				mLayout.removeView(mGlobalMenuLayout);
				mGlobalMenuLayout = null;
			}

			if(mGlobalMenuBadgeLayout != null) {
				mLayout.removeView(mGlobalMenuBadgeLayout);
				mGlobalMenuBadgeLayout = null;
			}

			if(mSubMenu != null) {
				mLayout.removeView(mSubMenu);
				mSubMenu = null;
			}
		} catch(NullPointerException npe) {
			npe.printStackTrace();
		}
	}
	
	
	/**
	 * Tears down views and billing on the UI thread; the mWebView check makes a second call, or a
	 * call before Init, do nothing.
	 */
	public void Destroy() {
		s_pUnityActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if(mWebView != null) {
					clearAllLayout();
					billing_finish();
				}
			}
		});
	}


	/**
	 * Plain message dialog whose OK button only sets the activity result to RESULT_OK; the button
	 * also closes the dialog, as AlertDialog buttons do.
	 */
	protected void dialogShow(String title,String text) {
		//アラートダイアログ生成
		AlertDialog.Builder ad = new AlertDialog.Builder(s_pUnityActivity);
		if(title != null)
			ad.setTitle(title);
		ad.setMessage(text);

		ad.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				s_pUnityActivity.setResult(Activity.RESULT_OK);
			}
		});
		ad.create();
		ad.show();	
	}

	
	/**
	 * OK closes the dialog, reloads the shop page under the base URL, and asks the billing wrapper
	 * again for owned purchases through restoreTransactions.
	 */
	private void dialogShow_BillingRetry(String title,String text) {
		//アラートダイアログ生成
		AlertDialog.Builder ad = new AlertDialog.Builder(s_pUnityActivity);
		if(title != null)
			ad.setTitle(title);
		ad.setMessage(text);

		ad.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.dismiss();
				
				if(mWebView != null) {
					mWebView.loadUrl(UInfoSingleton.getBase_url() + "/cshop");
					restoreTransactions();
				}
			}
		});
		ad.create();
		ad.show();
	}


	/**
	 * Asks the player whether to resume crediting a stored purchase. Yes with historyId "0" (no
	 * server history id yet) first runs ConnectionConfirm to get one; any other id goes straight
	 * to AddCoin with purchase state "0". No does nothing, so the row stays and checkTheSurvival
	 * asks again on the next purchase attempt.
	 */
	private void accountingDialog(final String productId, final String purchaseTime, final String orderId,
			final String historyId, final String signedData, final String signature) {
		new AlertDialog.Builder(s_pUnityActivity).setMessage("ゲームサーバーから付与されていないコインが存在します。\n" +
				"コインの受け取りを開始しますか？").setPositiveButton("はい", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						//OK
						if ("0".equals(historyId)) {
							// historyIdが未取得のため、あらためて連動確認を行う
							ConnectionConfirm task = new ConnectionConfirm(productId, purchaseTime, orderId,
									historyId, signedData,
									signature);
							task.execute();
						} else {
							String resFlg = "0";
							AddCoin task = new AddCoin(resFlg, productId, purchaseTime, orderId, historyId,
									s_pUnityActivity,
									signedData, signature);
							task.execute();
						}
					}
				}).setNegativeButton("いいえ", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						//NO
					}
				}).show();
	}

	/**
	 * Scans the local accounting table before a new purchase. A row with all six purchase fields
	 * non-empty is an uncredited purchase: the result becomes true and a resume dialog opens for
	 * that row, so several such rows open several dialogs. A row holding only a history id, with
	 * resFlg "0", is sent to CancelAndroid. A read failure is printed and the empty list is
	 * scanned instead.
	 */
	protected boolean checkTheSurvival() {

		boolean isUnCreditedPurchase = false;

		AccountingDBHelper helper = null;
		SQLiteDatabase db = null;

		helper = new AccountingDBHelper(s_pUnityActivity.getApplicationContext());
		db = helper.getWritableDatabase();

		List<AccountingDBHelper.AccountingTableBean> allAccountingTable = new ArrayList<AccountingDBHelper.AccountingTableBean>();
		
		try {
			allAccountingTable = helper.accountingTableRead(db);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// The database is closed in finally whether or not the read succeeded; the loop below
			// works only on the returned beans.
			if (db != null && db.isOpen()) {
				db.close();
			}
		}

		if (null != allAccountingTable) {
			for (AccountingDBHelper.AccountingTableBean table : allAccountingTable) {
				String historyId = table.getAddHistoryId();
				String productId = table.getProductId();
				String purchaseTime = table.getPurchaseTime();
				String orderId = table.getOrderId();
				String resFlg = table.getResFlg();
				String signedData = table.getSignedData();
				String signature = table.getSignature();

				if ( (!"".equals(historyId)) && (!"".equals(productId)) && (!"".equals(purchaseTime)) &&
						(!"".equals(orderId)) && (!"".equals(signedData)) && (!"".equals(signature)) ) {

	                // 未付与のコインがあるためtrueにする
	                UtilsLog.printvLog(
	                		getClass().getName() + "onPageStarted", "ポイント未付与あり");
	                isUnCreditedPurchase = true;
					accountingDialog(productId, purchaseTime, orderId, historyId, signedData, signature);
				} else {
					if( (!"".equals(historyId)) && ("".equals(productId)) &&
							("".equals(purchaseTime)) && ("".equals(orderId)) && ("0".equals(resFlg)) ) {
		                UtilsLog.printvLog(
		                		getClass().getName() + "onPageStarted", "キャンセルした状態が残っている");
						// 連動のキャンセル
						CancelAndroid cancelAndroid = new CancelAndroid(historyId);
						cancelAndroid.execute();
					}
				}
			}
		}
		return isUnCreditedPurchase;
	}


	/**
	 *	ユーザーエージェント文字列取得
	 * @return ユーザーエージェント文字列
	 */
	public static String makeStrUserAgent(Context pContext, String str) {
		// For app version V, model M and OS release R on a device that isKindleFire does not
		// match, str "SkyForce" gives "COMMONSPAPP/1.11 (SkyForce/V; M; Android/R);". The trailing
		// ";" precedes the authentication key, which is appended without a separator.
		StringBuilder strBuf = new StringBuilder(256);
		strBuf.append("COMMONSPAPP/1.11");
		strBuf.append(" (").append(str).append("/").append(SystemUtils.getMyVer(pContext)).append("; ");
		strBuf.append(android.os.Build.MODEL).append("; ");
		strBuf.append(getOSModel()).append(android.os.Build.VERSION.RELEASE).append(");");
		return strBuf.toString();
	}

	public static String getOSModel(){
		return isKindleFire() ? "KindleFire/" : "Android/";
	}

	/**
	 * True only when the manufacturer matches exactly and the model either equals the full model
	 * name or starts with "KF"; getOSModel uses the result to pick the OS label in the user agent.
	 */
	public static boolean isKindleFire() {
		return android.os.Build.MANUFACTURER.equals("Amazon") &&
				(android.os.Build.MODEL.equals("Kindle Fire") || android.os.Build.MODEL.startsWith("KF"));
	}
	
	// 認証情報の生成
	public static void setAuthenticationKey() {
		if(!m_bAuthInitialize) {
			m_bAuthInitialize	= true;
			// Fills the statics lazily so this static method also works before any instance has
			// been constructed.
			if(s_pUInfoSingleton == null) {
				s_pUInfoSingleton = UInfoSingleton.getInstance();
			}
			if(s_pUnityActivity == null) {
				s_pUnityActivity = UnityPlayer.currentActivity;
				s_pPackageName = s_pUnityActivity.getPackageName();
			}

			Constant tAppConstant = new Constant();
			Context pContext = s_pUnityActivity.getApplicationContext();
			// ユーザーエージェント生成
			String pUserAgent = WebViewPlugin.makeStrUserAgent(pContext, "SkyForce");
			s_pUInfoSingleton.setUseragent(pUserAgent);
			s_pUserAgent = pUserAgent;

			// アプリバージョン
			String pAppVersion = SystemUtils.getMyVer(pContext);
			s_pUInfoSingleton.setAppVersion(pAppVersion);

			// ユニークID
			SharedPreferences pref = pContext.getSharedPreferences(
					"PrefSkyForce", Context.MODE_PRIVATE);
			// The unique id is created once as "<random UUID>,<app version at creation>" and kept
			// in preferences, so later runs and app updates reuse it with its original version
			// suffix.
			String pUuid = pref.getString("uuid", "");
			if ("".equals(pUuid)) {
				StringBuilder strBuf= new StringBuilder(64);
				strBuf.append(UUID.randomUUID().toString());
				strBuf.append(",").append(SystemUtils.getMyVer(pContext));
				pUuid = strBuf.toString();
				SharedPreferences.Editor editor	= pref.edit();
				editor.putString("uuid", pUuid);
				editor.commit();
			}
			s_pUInfoSingleton.setUniqueId(pUuid);

            StringBuffer strbuf1 = new StringBuffer();
            StringBuffer strbuf2 = new StringBuffer();
            StringBuffer strbuf3 = new StringBuffer();
            StringBuffer strbuf4 = new StringBuffer();
            StringBuffer strbuf5 = new StringBuffer();
            StringBuffer strbuf6 = new StringBuffer();
			// 認証情報の生成
            try {
            	int nRanCo = 0;
            	// uniqueId暗号化で使用するキー
            	String strkey = pref.getString("strkey", "");
            	// The key for the unique id is a random integer from CryptUtils, stored as decimal
            	// text on first use and read back on every later run.
            	if (strkey.equals("")) {
            		nRanCo = CryptUtils.getRandamInt();
            		strkey = Integer.toString(nRanCo);
            		SharedPreferences.Editor editor = pref.edit();
            		editor.putString("strkey", strkey);
                	editor.commit();
            	}
            	
            	// Writes two results into strbuf1 and strbuf2 using the fixed key string given;
            	// the other four buffers stay empty unless the optional values below exist.
            	AccessUtils.makeUniqueIdRsa(pUuid, pContext, tAppConstant, strbuf1, strbuf2, strkey, "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDUgLyl1gjthC79tghBvbByILXCg0nYZ87AqALgna3Oi/ijAIHOmopFfK/OGfpLiAbm5K68QNKajmXSn1zHSYBPBvRHYinjkT+5p1m2FrolOAkCEXQghZKfNUwpMbsixO7kw4RR51iM/tM94eDwwzhs5wFAhltj/KoOBGdfizO1iwIDAQAB");

            	// GCM用のregID
				String regId = pref.getString("regId", "");
            	// strbuf3 and strbuf4 are filled only when a registration id is stored; the id is
            	// passed both as the value and as the key argument.
            	if (!TextUtils.isEmpty(regId)) {
            		AccessUtils.makeRegIdRsa(regId, pContext, tAppConstant, strbuf3, strbuf4, regId, "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAu9d7HBJqHkJLgTjaCp2P493e5F2rCeWV89V4GMoiTj6Gzq3CmODjstDTst/1zfV2qvOMqHk/nVVDVorKJFfXQes4tSx0KhW+TdbIolD7GgNGUh30sIVNEmq1bh9F/4sITIu5s5IBspXNb8RnmGd5xEH9VYPRDpj4zIRYSPsxyM3BUGyCNlgXb18LkP2O4a/0cFE2DfjnTAh+pDb32Q8twDDUrXvjLDwQZbjlGHWHWQSHVUlQChe84t/7JGJELolDsQ0LQqketBBgm4qwmKEQOhlQRXFx30cHAQ+qodYpulbR+PnCRrbSRw3uE7SMSMHtDck13ZzpxPfBU2JhbfVqHQIDAQAB");
            	}

				String pTmpStr = s_pUInfoSingleton.getGoogleAccountId();
				// When UInfoSingleton has an account id, it fills strbuf5 and strbuf6, and the
				// string sent to Unity is pTmpStr itself, as read from the singleton.
				if (!TextUtils.isEmpty(pTmpStr)) {
					AccessUtils.makeAccountIdRsa(pTmpStr, pContext, tAppConstant, strbuf5, strbuf6, pTmpStr, "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDUgLyl1gjthC79tghBvbByILXCg0nYZ87AqALgna3Oi/ijAIHOmopFfK/OGfpLiAbm5K68QNKajmXSn1zHSYBPBvRHYinjkT+5p1m2FrolOAkCEXQghZKfNUwpMbsixO7kw4RR51iM/tM94eDwwzhs5wFAhltj/KoOBGdfizO1iwIDAQAB");
					UnityPlayer.UnitySendMessage(m_pGameObjectName, "GoogleAccountHashCallback", pTmpStr);
				}

                // All six buffers go to AccessUtils.authenticationKey, empty ones included. The
                // result replaces both the singleton's copy and the static copy; if anything above
                // throws, both keep their previous values, which is null on the first run.
                String pAuthenticationKey = AccessUtils.authenticationKey(strbuf1.toString(), strbuf2.toString(),
                		strbuf3.toString(), strbuf4.toString(), strbuf5.toString(), strbuf6.toString());
                s_pUInfoSingleton.setAuthenticationKey(pAuthenticationKey);
                s_pAuthenticationKey = pAuthenticationKey;
            } catch (Exception e1) {
                e1.printStackTrace();
            }
		}
	}

	/**
	 * Path fragment that marks a purchase link in shouldOverrideUrlLoadingWebview; purchaseStart
	 * repeats the same literal, so the two must change together.
	 */
	public String getPurachaseStartURL() {
		return "/cshop/addCrystalAndroid?cointype=";
	}
	
	// ユーザーエージェント設定
	public static void setUserAgent(Context pContext, WebView pWebView) {
		// Sets the WebView user agent to s_pUserAgent + s_pAuthenticationKey, so it must run after
		// setAuthenticationKey: a null static would be concatenated as the text "null".
		if(s_pUInfoSingleton == null) {
			s_pUInfoSingleton = UInfoSingleton.getInstance();
		}

		if(pWebView != null) {
			pWebView.getSettings().setUserAgentString(s_pUserAgent + s_pAuthenticationKey);
		}
	}


	/**
	 * Shows mOn on ACTION_DOWN and mOff on ACTION_UP and leaves the image alone for other actions.
	 * Returning false lets the view go on to handle the event, so onClick still fires.
	 */
	public class OnBtnPressedListener implements View.OnTouchListener {
		private String mOn;
		private String mOff;
		
		private OnBtnPressedListener(String on, String off){
			mOn = on;
			mOff = off;
		}
		
	    @Override
	    public boolean onTouch(View v, MotionEvent event) {
	        final int touchedAction = event.getAction();  
	   
	        switch (touchedAction) {  
	          case MotionEvent.ACTION_DOWN:  
	        	setImage((ImageView)v, mOn);
	            break;  
	          case MotionEvent.ACTION_UP:  
	        	setImage((ImageView)v, mOff);
	            break;  
	          }   
	   
	        return false;
	    }  		
	}
	
	public boolean shouldOverrideUrlLoadingWebview(WebView view, String urlStr) {
		Log.d("hogehoge", "shouldOverrideUrlLoadingWebview " + urlStr);
		if(urlStr.indexOf("unity:") != -1) {
			String msg = urlStr.replace("unity:", "");
			UnityPlayer.UnitySendMessage(m_pGameObjectName, "CallFromJS", msg);
			Log.d("hogehoge", "shouldOverrideUrlLoadingWebview stop");
			return true;
		}else if(urlStr.indexOf(getPurachaseStartURL()) != -1){
			// WebViewから課金開始が行われる
			purchaseStart(urlStr);
			return true;
		}else if (urlStr.startsWith("market://details?id=")) {
			Uri uri = Uri.parse(urlStr);
			Intent intent = new Intent("android.intent.action.VIEW", uri);
			s_pUnityActivity.startActivity(intent);
			return true;
		}
		else if (urlStr.startsWith("safari://url=")) {
			// 外部ブラウザの呼び出し
			String []urif = urlStr.split("safari://url="); 
			if(urif.length > 1){
				Uri uri = Uri.parse(urif[1]);
				Intent intent = new Intent("android.intent.action.VIEW", uri);
				s_pUnityActivity.startActivity(intent);
				return true;
			}
		}

		// mailtoの場合はメーラーを起動する (startMailer opens it: one mail screen)
		if (startMailer(urlStr, false)) {
			return true;
		}

		// Anything that is not http(s) on the base URL's host goes to whichever app handles it;
		// startActivity throws ActivityNotFoundException if none does.
		if (!isAllowedUrl(urlStr)) {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(urlStr));
			Context ctx = view.getContext();
			if (ctx != null) {
				ctx.startActivity(intent);
			}
			return true;
 		}

		return false;
	}

	/**
	 * Starts a purchase only when checkTheSurvival finds no uncredited purchase; otherwise its
	 * resume dialogs take over. The product id is everything after the marker, so
	 * ".../cshop/addCrystalAndroid?cointype=c100" gives "c100". ConnectionConfirm then runs with
	 * empty purchase fields, which marks a fresh purchase rather than a resume.
	 */
	public void purchaseStart(String urlStr) {
		try {
			if(!checkTheSurvival()){
				int index = urlStr.indexOf("/cshop/addCrystalAndroid?cointype=");
				String productId = urlStr.substring(index).replace("/cshop/addCrystalAndroid?cointype=", "");
				Log.d("hogehoge", "shouldOverrideUrlLoadingWebview productId =  "+productId);
				ConnectionConfirm task = new ConnectionConfirm(productId, "", "", "", "", "");
				task.execute();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns result unchanged for non-mailto URLs. For mailto, MailUtils splits out address,
	 * subject and body, and each literal backslash-n pair in the body becomes a real line
	 * separator. The body is prefixed with "(Android/<release>)" and an ACTION_SENDTO mail intent
	 * is opened.
	 */
	private boolean startMailer(String url, boolean result) {
		if (url.startsWith("mailto:")) {
			String pattern = "(mailto:.*\\?)?(subject=.*\\&)?(body=.*$)?";
			HashMap<String, String> hash = MailUtils.analizeUrlMailto(url, pattern);
			hash.put("body", hash.get("body").replace("\\n", System.getProperty("line.separator")));
			UtilsLog.printvLog("mail", "malladd = " + hash.get("address"));
			Intent intent = new Intent(Intent.ACTION_SENDTO);	// 送信用Intent
			intent.setData(Uri.parse("mailto:" + hash.get("address")));
			intent.putExtra(Intent.EXTRA_TEXT,
					"(Android/" + android.os.Build.VERSION.RELEASE + ")" + hash.get("body"));
			intent.putExtra(Intent.EXTRA_SUBJECT, hash.get("subject"));
			s_pUnityActivity.startActivity(intent);

			result = true;
		}
		return result;
	}

	/**
	 * Allows only http or https URLs whose host equals the base URL's host, ignoring case. Port,
	 * path and the base URL's own scheme are not compared, so an http page on the same host as an
	 * https base passes. A null base URL or a null host rejects the URL.
	 */
	private boolean isAllowedUrl(String urlStr) {
		Uri uri = Uri.parse(urlStr);
		String scheme = uri.getScheme();
		if (!"http".equalsIgnoreCase(scheme) && !"https".equalsIgnoreCase(scheme)) {
			return false;
		}
		String baseUrl = UInfoSingleton.getBase_url();
		if (baseUrl == null) {
			return false;
		}
		String host = uri.getHost();
		String baseHost = Uri.parse(baseUrl).getHost();
		return host != null && baseHost != null && host.equalsIgnoreCase(baseHost);
	}

	/**
	 * Hides the sub-menu on every page start; the loading overlay and isUnityUrl reset only on the
	 * first start since the last finish. Starting a page under base URL + "/cshop" also asks
	 * billing for owned purchases.
	 */
	public void onPageStartedWebview(WebView view, String url, Bitmap favicon) {
		
		Log.d("WebViewPlugin", "flag pageStarted " + pageStarted);
		mSubMenu.setVisibility(View.GONE);	// ページ読み込み時には必ずサブメニューを消す
		if(!pageStarted) {
			Log.d("WebViewPlugin", "onPageStarted " + url);
			SetVisibilityNowLoading(true);
			pageStarted = true;
			isUnityUrl = false;
		}

		if(url.indexOf("unity:") != -1) {
			isUnityUrl = true;
		}
		// indexOf matches anywhere, so any URL containing base URL + "/cshop", including deeper
		// paths such as "/cshop/complete", triggers restoreTransactions.
		if (url.indexOf(UInfoSingleton.getBase_url() + "/cshop") != -1) {
			// 課金画面
			restoreTransactions();
		}
	}

	/**
	 * Set when any URL started in the current load contains "unity:"; it keeps the overlay up in
	 * onPageFinishedWebview until the next load begins.
	 */
	boolean isUnityUrl = false;

	/**
	 * Hides the overlay unless this load touched a "unity:" URL; in that case the overlay stays
	 * until a later load finishes without one.
	 */
	public void onPageFinishedWebview(WebView view, String url) {
		pageStarted = false;
		if(!isUnityUrl && url.indexOf("unity:") == -1) {
			Log.d("WebViewPlugin", "onPageFinishedWebview " + url);
			SetVisibilityNowLoading(false);
		}
	}

	/**
	 * Hides the WebView with INVISIBLE so it keeps its space, and offers a dialog whose only
	 * button shows the WebView again and reloads the failing URL; tapping outside the dialog does
	 * not close it.
	 */
	public void onReceivedErrorWebview(WebView view, int errorCode, String description, final String failingUrl) {
		mWebView.setVisibility(View.INVISIBLE);	// エラー時に前のページが見えないようにする
		//アラートダイアログ生成
		AlertDialog.Builder ad = new AlertDialog.Builder(s_pUnityActivity);
		ad.setMessage("接続状態が不安定です。\n再接続します。");
		ad.setPositiveButton("リトライ", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				mWebView.setVisibility(View.VISIBLE);
				mWebView.loadUrl(failingUrl);
			}
		});
		// ダイアログ外のタップで閉じないようにする
		Dialog errorDlg = ad.create();
	    errorDlg.setCanceledOnTouchOutside(false);
		errorDlg.show();
	}

	// ネイティブにてHTMLリソースを扱うためのWebViewClient
	class CustomWebViewClient extends WebViewClient {

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			onPageStartedWebview(view, url, favicon);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			onPageFinishedWebview(view, url);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String urlStr) {
			return shouldOverrideUrlLoadingWebview(view, urlStr);
		}

		/**
		 * The platform calls this on a thread other than the UI thread. A URL whose path
		 * LocalCacheManager has is answered with that stream as "application/octet-stream" and no
		 * encoding. Otherwise, or after an IOException, super returns null and the WebView fetches
		 * the resource from the network.
		 */
		@Override @TargetApi(Build.VERSION_CODES.HONEYCOMB)
		public WebResourceResponse shouldInterceptRequest(WebView view, String urlStr) {
			Log.d("*******************", "shouldInterceptRequest");
			/*
			 * アプリ内に置いたリソースを WebView のキャッシュとして返す
			 * 予めアプリ内にリソースを置いておかないと file not found になる
			 */

			try {
				String filePath = URLUtils.getPath(urlStr);
				if(filePath != null && mLocalCacheManager.exists(filePath)) {
					Log.d("WebViewPlugin", "***** file found:" + urlStr);
					return new WebResourceResponse("application/octet-stream", null, mLocalCacheManager.open(filePath));
				}
			} catch (IOException e) {
				Log.d("WebViewPlugin", "!!!!!!!!!!Unkonwn error:" + e);
			}
			// ファイルが存在しなければ file not found
			Log.d("WebViewPlugin", "!!!!!!!!!!!!!file not found:" + urlStr);
			
			return super.shouldInterceptRequest(view, urlStr);
		}
		
		@Override
		public void onReceivedError(WebView view, int errorCode, String description, final String failingUrl) {
			onReceivedErrorWebview(view, errorCode, description, failingUrl);
		}
	}

	// 2.2用WebViewClient
	class CustomWebViewClientFor2_2 extends WebViewClient {
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			onPageStartedWebview(view, url, favicon);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			onPageFinishedWebview(view, url);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String urlStr) {
			return shouldOverrideUrlLoadingWebview(view, urlStr);
		}
		
		@Override
		public void onReceivedError(WebView view, int errorCode, String description, final String failingUrl) {
			onReceivedErrorWebview(view, errorCode, description, failingUrl);
		}
	}

	@Override
	public void onError(Exception e) {
		Log.d("hogehoge", "onError " + e);
	}

	@SuppressLint("SimpleDateFormat")
	@Override
	public void onPurchase(List<Purchase> purchases) {
		Log.d("hogehoge", "onPurchase" + purchases);

		for (Purchase purchase : purchases) {
			mIsGettingPurchase = true;
			// The Date constructor reads purchaseTime as milliseconds since the epoch; the
			// formatter writes it as "yyyy-MM-dd HH:mm:ss" in the device's default time zone.
			Date date1 = new Date(purchase.getPurchaseTime());
			SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			// 購入済み以外の状態はキャンセルとして扱う
			if (Consts.PurchaseState.PURCHASED.ordinal() == purchase.getPurchaseState()) {
				UtilsLog.printvLog("WebViewPluginAddCoinTask","start");
				UtilsLog.printvLog("Billing","AddCoinStart");

				String SignedData = purchase.getOriginalJson();
				String Signature = purchase.getSignature();
				// Without a unique id the purchase is neither sent nor consumed; the retry dialog
				// asks for owned purchases again.
				if (!"".equals(s_pUInfoSingleton.getUniqueId())) {
					AddCoin coin = new AddCoin("0",
							purchase.getSku(),
							sdf1.format(date1).toString(),
							purchase.getOrderId(),
							purchase.getDeveloperPayload(),
							s_pUnityActivity,
							SignedData,
							Signature);
					coin.execute();
					
					// 消費処理を行う
					billing_consume(purchase);
				} else {
					// ユニークIDが取れていない場合は消費せずにリトライさせる
					dialogShow_BillingRetry(null,
							"課金処理が一時中断されました。\n大変申し訳ありませんが、\nOKを押して課金処理を再開してください。");
				}
			} else {
				// 購入済み以外の場合も消費だけは行っておく
				billing_consume(purchase);
			}
		}		
	}

	@Override
	public void onCancel() {
		Log.d("hogehoge", "onCancel");
		// 保存しておいたhistoryIdで連動をキャンセルする
		SharedPreferences historyIdStorage = s_pUnityActivity.getSharedPreferences("historyId", Context.MODE_PRIVATE);
		String historyId = historyIdStorage.getString("historyId", "Err");

		CancelAndroid cancelTask = new CancelAndroid(historyId);
		cancelTask.execute();

	}

	/**
	 * Opens the local purchase database and connects the billing wrapper with this object as its
	 * listener; Init calls it before building views.
	 */
	public void billing_init() {
		mPurchaseDatabase = new PurchaseDatabase(s_pUnityActivity);
		mWrapper = new IInAppBillingWrapper(s_pUnityActivity, this);
		mWrapper.connect();
	}
	
	/**
	 * Clears the purchase flag and schedules PurchaseHandler for 10 seconds later, then launches
	 * the purchase with the history id as the developer payload that onPurchase reads back.
	 */
	public void billing_start(String itemId, String historyId) {
		mIsGettingPurchase = false;
		mPurchaseHandler.postDelayed(new PurchaseHandler(), 10000);
		mWrapper.buy(itemId, historyId);
	}
	
	public void billing_consume(Purchase purchase) {
		mWrapper.consumePurchase(purchase);
	}
	
	/**
	 * A NullPointerException, as when billing_init never ran, is caught and printed; the wrapper
	 * is not released if closing the database threw.
	 */
	public void billing_finish() {
		try {
			mPurchaseDatabase.close();
			mWrapper.release();
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
	}

	public void ConnectionConfirm(String productId, String purchaseTime, String orderId, String historyId,
			String signedData, String signature) {
	}

	/**
	 * Posts the history id to base URL + "/cshop/cancelAndroid" on a worker thread. On the UI
	 * thread it deletes that history id's accounting row when the reply is "0" or "1"; any other
	 * reply, "ERR001" included, leaves the row so checkTheSurvival sends it again later.
	 */
	private class CancelAndroid extends AsyncTask<Void, Integer, String> {
		private String TAG = "# CancelAndroid.";

	    private String mCancelHistoryId	= "";

	    public CancelAndroid(String historyId) {
	        mCancelHistoryId = historyId;
	    }

		@Override
		protected String doInBackground(Void... a) {
			UtilsLog.printvLog(TAG, "doInBackground Start");
			
	        String strURL = UInfoSingleton.getBase_url() + "/cshop/cancelAndroid";
	        String strResult = "";

	        List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();

	        //NetWork用
	        SSLSocketFactory sslFactory	= SSLSocketFactory.getSocketFactory();

	        // A fresh client for each request: HTTP/1.1, UTF-8 bodies, plain sockets on port 80
	        // and the default SSL socket factory on port 443.
	        HttpParams params	= new BasicHttpParams();
	        HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
	        HttpProtocolParams.setContentCharset(params, HTTP.UTF_8);

	        SchemeRegistry schemeRegistry	= new SchemeRegistry();
	        schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
	        schemeRegistry.register(new Scheme("https", sslFactory, 443));

	        ClientConnectionManager httpConnman	= new ThreadSafeClientConnManager(params, schemeRegistry);

	        nameValuePair.add(new BasicNameValuePair("historyId", mCancelHistoryId));

	        DefaultHttpClient httpclient	= new DefaultHttpClient(httpConnman, params);
			// The user agent and authentication key go to AccessUtils.makeHttpParams, and its
			// returned params are what httpPost uses.
			HttpParams httpParams = AccessUtils.makeHttpParams(httpclient, s_pUserAgent,
					s_pAuthenticationKey);

			strResult = HttpUtil.httpPost(nameValuePair, httpParams, httpclient, strURL);

	        return strResult;
		}

		
		@Override
		protected void onPostExecute(String strResult) {

			// Only the exact strings "0" and "1" count as success here.
			if("0".equals(strResult) || "1".equals(strResult)) {
				// 成功の場合は0もしくは1
				AccountingDBHelper helper = null;
				SQLiteDatabase db = null;

				helper = new AccountingDBHelper(s_pUnityActivity);
				db = helper.getWritableDatabase();
				helper.accountingTableDelete(db, mCancelHistoryId);
				if (db != null && db.isOpen()) {
					db.close();
				}
				UtilsLog.printvLog(TAG + "onPostExecute()", "HistoryIdの削除成功");
      
            } else if("ERR001".equals(strResult)){
            	UtilsLog.printvLog(TAG + "onPostExecute()", "historyIdの削除失敗");
            } else {
				UtilsLog.printvLog(TAG + "onPostExecute()", "historyIdの削除失敗");
			}
		}
	}

	/**
	 * Asks the server to credit a purchase by posting seven fields to base URL +
	 * "/cshop/addCrystalAndroid". onPostExecute, on the UI thread, acts on the first
	 * comma-separated field of the reply.
	 */
	private class AddCoin extends AsyncTask<Void, Integer, String> {
		private String TAG = "# AddCoin.";

        private String mAddCoinProductId		= "";
        private String mAddCoinPurchaseState	= "";                       
        private String mAddCoinPurchaseTime		= "";                     
        private String mAddCoinOrderId			= "";
        private String mAddCoinHistoryId	= "";                     
		private String mAddCoinSignedData = "";
		private String mAddCoinSignature = "";

		private AddCoin(String purchaseState, String productId, String purchaseTime, String orderId,
						String historyId, Context ctx, String signedData, String signature) {

            mAddCoinPurchaseState	= purchaseState;                       
            mAddCoinProductId		= productId;
            mAddCoinPurchaseTime	= purchaseTime;                   
            mAddCoinOrderId			= orderId;
            mAddCoinHistoryId	= historyId;                      
			mAddCoinSignedData  = signedData;
			mAddCoinSignature   = signature;
		}

		@Override
		protected String doInBackground(Void... a) {

	        String strURL = UInfoSingleton.getBase_url() + "/cshop/addCrystalAndroid";
	        String strResult = "";

	        List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();

	        //NetWork用
	        SSLSocketFactory sslFactory	= SSLSocketFactory.getSocketFactory();

	        HttpParams params	= new BasicHttpParams();
	        HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
	        HttpProtocolParams.setContentCharset(params, HTTP.UTF_8);

	        SchemeRegistry schemeRegistry	= new SchemeRegistry();
	        schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
	        schemeRegistry.register(new Scheme("https", sslFactory, 443));

	        ClientConnectionManager httpConnman	= new ThreadSafeClientConnManager(params, schemeRegistry);

			nameValuePair.add(new BasicNameValuePair("productId", mAddCoinProductId));
			nameValuePair.add(new BasicNameValuePair("orderId", mAddCoinOrderId));
			nameValuePair.add(new BasicNameValuePair("purchaseTime", mAddCoinPurchaseTime));
			nameValuePair.add(new BasicNameValuePair("purchaseState", mAddCoinPurchaseState));
			nameValuePair.add(new BasicNameValuePair("historyId", mAddCoinHistoryId));
			nameValuePair.add(new BasicNameValuePair("signedData", mAddCoinSignedData));
			nameValuePair.add(new BasicNameValuePair("signature", mAddCoinSignature));

	        DefaultHttpClient httpclient	= new DefaultHttpClient(httpConnman, params);

			Log.d("hogehoge", "AddCoin mAddCoinProductId = " + mAddCoinProductId);
			Log.d("hogehoge", "AddCoin mAddCoinHistoryId = " + mAddCoinHistoryId);
			Log.d("hogehoge", "AddCoin mAddCoinSignedData = " + mAddCoinSignedData);
			Log.d("hogehoge", "AddCoin mAddCoinSignature = " + mAddCoinSignature);

			HttpParams httpParams = AccessUtils.makeHttpParams(httpclient, s_pUserAgent, s_pAuthenticationKey);

			strResult = HttpUtil.httpPost(nameValuePair, httpParams, httpclient, strURL);
	        return strResult;
		}

		@Override
		protected void onPostExecute(String strResult) {

			Log.d("hogehoge", "AddCoin result = " + strResult);
	        // For example, a reply "0,480" gives Result ["0", "480"]: the row is deleted, "480"
	        // goes to Unity as LTV and the complete page loads. A reply "1" keeps a row for retry
	        // and shows the failure dialog.
	        String[] Result = strResult.split(",");

	        // On "1" or "ERR001" the purchase is kept for a later retry. The row with this history
	        // id is updated with the purchase fields; if no row matched, a new one is written with
	        // history id "0", which accountingDialog later treats as needing a fresh
	        // ConnectionConfirm.
	        if ("1".equals(Result[0]) || "ERR001".equals(Result[0])) {
	            // 1 or ERR001(失敗レスポンス)の場合、DBにデータを書き込むための処理
	            AccountingDBHelper helper = null;
	            SQLiteDatabase db = null;

	            helper = new AccountingDBHelper(s_pUnityActivity);
	            db = helper.getWritableDatabase();
				if (0 == helper.accountingTableUpdate(
						db,
						mAddCoinHistoryId,
						mAddCoinProductId,
						mAddCoinPurchaseTime,
						mAddCoinOrderId,
						mAddCoinSignedData,
						mAddCoinSignature)) {
	            	// 更新対象の行が無い場合は新規に書き込む
	            	helper.accountingTableWrite(
	            			db,
	            			"0",// historyId未取得を表す
	            			mAddCoinProductId,
	            			mAddCoinPurchaseTime,
		            		mAddCoinOrderId,
		            		mAddCoinSignedData,
		            		mAddCoinSignature);
	            }
	            
	            if (db != null && db.isOpen()) {
					db.close();
				}
	        }
	        
	        // On "0" or "4" the credit counts as done and the row is deleted by history id; only a
	        // reply with exactly two fields passes the second field to "SendForceLTV".
	        if ("0".equals(Result[0]) || "4".equals(Result[0])) {
	            // 正常にポイント付与された場合、DBからデータを削除する
				UtilsLog.printvLog(TAG + "onPostExecute", "ポイント付与完了");

	            AccountingDBHelper helper = null;
	            SQLiteDatabase db = null;

	            helper = new AccountingDBHelper(s_pUnityActivity);
	            db = helper.getWritableDatabase();
	            Log.d(TAG + "onPostExecute", "mAddCoinHistoryId = " + mAddCoinHistoryId);
	            helper.accountingTableDelete(db, mAddCoinHistoryId);

	            if (db != null && db.isOpen()) {
					db.close();
				}

				// 価格情報が付いていればLTVをUnityに送る
				if(Result.length==2) {
					UnityPlayer.UnitySendMessage(m_pGameObjectName, "SendForceLTV", Result[1]);
					Log.d(TAG, String.format("Ltv Price[%s]", Result[1]));
				}

				Log.d(TAG, UInfoSingleton.getBase_url() + 
        		"/cshop/complete" + 
				"?histryId=" + 
						mAddCoinHistoryId);

				// Shows the completion page for this history id in the WebView.
				mWebView.loadUrl(UInfoSingleton.getBase_url() + 
		        		"/cshop/complete" + 
						"?histryId=" + 
								mAddCoinHistoryId);
			} else {
				// 失敗時にエラー表示を行う
				if ("1".equals(Result[0])) {
					// Both retryable failures already stored a row above, so only a dialog is
					// shown here.
					UtilsLog.printvLog(TAG + "onPostExecute", "ポイント付与失敗");
					dialogShow("課金処理失敗", "ゲームサーバとの連動が\n正常に終了しませんでした\n後ほど連動処理を再度実行します");  
				}else if("ERR001".equals(Result[0])) {
					UtilsLog.printvLog(TAG + "onPostExecute", "ネットワークエラー");
					// ネットワークエラー時
					dialogShow("課金処理失敗", "ゲームサーバとの連動が\n正常に終了しませんでした\n後ほど連動処理を再度実行します");  
				}else if("2".equals(Result[0])){

		            // Replies "2" and "3" both drop the row, so the purchase is never retried;
		            // both log every field and show a failure dialog, differing only in the
		            // message text.
		            AccountingDBHelper helper = null;
		            SQLiteDatabase db = null;
		            helper = new AccountingDBHelper(s_pUnityActivity);

		            db = helper.getWritableDatabase();
		            Log.d(TAG + "onPostExecute", "mAddCoinHistoryId = " + mAddCoinHistoryId);
		            helper.accountingTableDelete(db, mAddCoinHistoryId);

		            if (db != null && db.isOpen()) {
						db.close();
					}

					Log.e(TAG + "onPostExecute", "不正課金");
					Log.e(TAG + "onPostExecute", "mProductId=" + mAddCoinProductId);
					Log.e(TAG + "onPostExecute", "mOrderId=" + mAddCoinOrderId);
					Log.e(TAG + "onPostExecute", "mPurchaseTime=" + mAddCoinPurchaseTime);
					Log.e(TAG + "onPostExecute", "mHistoryId=" + mAddCoinHistoryId);

					Log.e(TAG + "onPostExecute", "mAddCoinSignedData=" + mAddCoinSignedData);
					Log.e(TAG + "onPostExecute", "mAddCoinSignature=" + mAddCoinSignature);
					dialogShow("課金処理失敗", "不正な課金が行われました。");

				}else if("3".equals(Result[0])){

		            AccountingDBHelper helper = null;
		            SQLiteDatabase db = null;

		            helper = new AccountingDBHelper(s_pUnityActivity);
		            db = helper.getWritableDatabase();
		            Log.d(TAG + "onPostExecute", "mAddCoinHistoryId = " + mAddCoinHistoryId);
		            helper.accountingTableDelete(db, mAddCoinHistoryId);

					Log.e(TAG + "onPostExecute", "不正課金が行われた可能性があります。");
					Log.e(TAG + "onPostExecute", "mProductId=" + mAddCoinProductId);
					Log.e(TAG + "onPostExecute", "mOrderId=" + mAddCoinOrderId);
					Log.e(TAG + "onPostExecute", "mPurchaseTime=" + mAddCoinPurchaseTime);
					Log.e(TAG + "onPostExecute", "mHistoryId=" + mAddCoinHistoryId);

					Log.e(TAG + "onPostExecute", "mAddCoinSignedData=" + mAddCoinSignedData);
					Log.e(TAG + "onPostExecute", "mAddCoinSignature=" + mAddCoinSignature);
					dialogShow("課金処理失敗", "不正な課金が行われた可能性があります。サポートへお問い合わせください。");

				}
			}

		}
	}
	
	
	/**
	 * Registers a purchase start with the server: posts only the product id to base URL +
	 * "/cshop/connectConfirmAndroid" and expects "flag,historyId". The other constructor values
	 * are carried along for the resume case, in which historyId is "0".
	 */
	private class ConnectionConfirm extends AsyncTask<Void, Integer, String> {
		private String TAG = "# ConnectionConfirm." ;

        private String mConnectProductId		= "";
        private String mConnectPurchaseTime		= "";
        private String mConnectOrderId			= "";
        private String mConnectHistoryId		= "";
        private String mConnectOldHistoryId		= "";
		private String mConnectSignedData		= "";
		private String mConnectSignature		= "";

		public ConnectionConfirm(String productId, String purchaseTime,
				String orderId, String historyId, String signedData,
				String signature) {
			mConnectProductId    = productId;
			mConnectPurchaseTime = purchaseTime;
			mConnectOrderId      = orderId;
			mConnectOldHistoryId = historyId;
			mConnectSignedData   = signedData;
			mConnectSignature    = signature;
		}

		@Override
		protected String doInBackground(Void... a) {
			UtilsLog.printvLog(TAG , "doInBackground Start");

            String strURL = UInfoSingleton.getBase_url() + "/cshop/connectConfirmAndroid";
            String strResult = "";

            List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();

            //NetWork用
            SSLSocketFactory sslFactory	= SSLSocketFactory.getSocketFactory();

            HttpParams params	= new BasicHttpParams();
            HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
            HttpProtocolParams.setContentCharset(params, HTTP.UTF_8);

            SchemeRegistry schemeRegistry	= new SchemeRegistry();
            schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
            schemeRegistry.register(new Scheme("https", sslFactory, 443));

            ClientConnectionManager httpConnman	= new ThreadSafeClientConnManager(params, schemeRegistry);

            nameValuePair.add(new BasicNameValuePair("productId", mConnectProductId));

            DefaultHttpClient httpclient	= new DefaultHttpClient(httpConnman, params);

			HttpParams httpParams = AccessUtils.makeHttpParams(httpclient, s_pUserAgent, s_pAuthenticationKey);

			strResult = HttpUtil.httpPost(nameValuePair, httpParams, httpclient, strURL);

            return strResult;
		}


		@Override
		protected void onPostExecute(String strResult) {
			String [] Result	= null;

			Log.d("hogehoge", "onPostExecute result = " + strResult);
			
			// "ERR001" means the request failed; any other reply without exactly two fields is
			// ignored and no dialog is shown.
			if("ERR001".equals(strResult)){
				Log.e(TAG + "DoLoginTask","ネットワークエラー");
				dialogShow("課金処理失敗", "アイテム情報が取得できませんでした。\n時間を置いてから再度お試しください");

			}else {

		        Result = strResult.split(",");

		        if (Result.length == 2) {

		        	String FlgStr          = Result[0];
		        	mConnectHistoryId  = Result[1];

					// キャンセル時に使用するhistoryIdを保存
					mHistoryId = mConnectHistoryId;
					SharedPreferences historyIdStorage = s_pUnityActivity.getSharedPreferences("historyId", Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = historyIdStorage.edit();
					editor.putString("historyId", mHistoryId);
					editor.commit();

		            // Flag "0" lets the purchase proceed. With old history id "0" (a resume from
		            // accountingDialog), the stored row for this product gets the new history id
		            // and AddCoin credits it directly. Otherwise a placeholder row holding only
		            // the history id is written and the billing flow starts.
		            if ("0".equals(FlgStr)) {
		            	// Go
		            	if ("0".equals(mConnectOldHistoryId)) {
        	            	// 課金処理保留の可能性あり   mConnectHistoryIdでDBのhistoryIdを更新
        	            	AccountingDBHelper helper = null;
        	            	SQLiteDatabase db = null;

        	            	helper = new AccountingDBHelper(s_pUnityActivity);
        	            	db = helper.getWritableDatabase();

        					// The return value is compared with 1, so updating zero rows or
        					// several rows is only logged as a failure, and AddCoin still runs.
        					if (1 == helper.accountingTableHistoryIdUpdate(
        							db,
        							mConnectHistoryId,
        							mConnectProductId)) {
								UtilsLog.printvLog(TAG ,"更新成功");
							} else {
								UtilsLog.printvLog(TAG ,"更新失敗");
							}
							if (db != null && db.isOpen()) {
								db.close();
							}
							
    						String signedData = mConnectSignedData;
    						String signature = mConnectSignature;
							AddCoin task = new AddCoin("0", mConnectProductId,
									mConnectPurchaseTime, mConnectOrderId,
									mConnectHistoryId,
									s_pUnityActivity,
									signedData, signature);
							task.execute();

		            	} else {
							AccountingDBHelper helper = null;
							SQLiteDatabase db = null;
							helper = new AccountingDBHelper(s_pUnityActivity);
							db = helper.getWritableDatabase();
							// A row with only a history id. If the purchase never arrives and its
							// resFlg reads "0", checkTheSurvival cancels it through CancelAndroid;
							// if the purchase is credited, AddCoin deletes it by history id.
							helper.accountingTableWrite(db, mConnectHistoryId, "", "", "", "", "");
							if (db != null && db.isOpen()) {
								db.close();
							}
							// Reads the wrapper's mBillingSupported field; without support only a
							// dialog is shown and the placeholder row written above stays.
							if(checkBillingSupported()) {
								//通常はこちら
								requestPurchase(mConnectProductId, mConnectHistoryId);
							}else{
								dialogShow("課金処理失敗", "お使いのマーケットアプリはアプリ内課金をサポートしておりません。");
							}
						}

		            } else if ("1".equals(FlgStr)) {
			            // Flag "1" means the item could not be fetched; any other flag does
			            // nothing.
			            dialogShow("課金処理失敗", "アイテム情報が取得できませんでした。\n時間を置いてから再度お試しください");
					}
		        }
			}
		}
	}

	/**
	 * Loads a URL in the WebView on the UI thread; ignored before Init and after Destroy.
	 */
	public void LoadURL(final String url) {
		Log.d("TotalWarLog", url);
		s_pUnityActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if(mWebView != null) {
					mWebView.loadUrl(url);
				}
			}
		});
	}

	/**
	 * Runs script by loading a "javascript:" URL, so "alert(1)" loads "javascript:alert(1)" and no
	 * result comes back to the caller.
	 */
	public void EvaluateJS(final String js) {
		s_pUnityActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if(mWebView != null) {
					mWebView.loadUrl("javascript:" + js);
				}
			}
		});
	}

	/**
	 * The params are built on the calling thread and applied on the UI thread, replacing the
	 * WebView's layout with full size, no gravity and the given pixel margins.
	 */
	public void SetMargins(int left, int top, int right, int bottom) {
		final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.NO_GRAVITY);
		params.setMargins(left, top, right, bottom);
		s_pUnityActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if(mWebView != null) {
					mWebView.setLayoutParams(params);
				}
			}
		});
	}

	/**
	 * Boolean.parseBoolean gives true only for "true" in any letter case; null or any other text
	 * hides. Showing also shows the root layout and moves focus to it and then to the WebView;
	 * hiding hides the root too, which takes the menus with it.
	 */
	public void SetVisibility(String visibility_s) {
		final boolean visibility = Boolean.parseBoolean(visibility_s);

		s_pUnityActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if(mWebView != null) {
					if(visibility) {
						mWebView.setVisibility(View.VISIBLE);
						mLayout.setVisibility(View.VISIBLE);
						mLayout.requestFocus(View.FOCUS_DOWN);
						mWebView.requestFocus(View.FOCUS_DOWN);
					} else {
						mWebView.setVisibility(View.GONE);
						mLayout.setVisibility(View.GONE);
					}
				}
			}
		});
	}

	/**
	 * Steps back only when the WebView has history; otherwise nothing happens.
	 */
	public void GoBack() {
		s_pUnityActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if(mWebView != null && mWebView.canGoBack()) {
					mWebView.goBack();
				}
			}
		});
	}

	/**
	 * true also deletes the on-disk cache files; false clears only the in-memory cache.
	 */
	public void ClearCache(final boolean includeDiskFiles) {
		s_pUnityActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if(mWebView != null) {
					mWebView.clearCache(includeDiskFiles);
				}
			}
		});
	}

	public void Reload() {
		s_pUnityActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if(mWebView != null) {
					mWebView.reload();
				}
			}
		});
	}

	/**
	 * Maps the file name to a drawable through FilenameUtils.getBaseName and getIdentifier; an id
	 * of 0 (no such drawable) leaves everything unchanged. Once the loading overlay exists, its
	 * background cross-fades to the same image.
	 */
	private void SetBackgroundImage(final String imageName) {
		s_pUnityActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if(mBackgroundImageView != null) {
					// 新しく設定されようとしている画像をセット
					String fileName = FilenameUtils.getBaseName(imageName);
					int resID = m_pResources.getIdentifier(fileName, "drawable", s_pPackageName);
					if(resID != 0) {
						if(mProgressBackGroundView != null) {
							// 新しい画像の設定前に、現在表示されている画像を設定
							mProgressBackGroundFadeView.setImageDrawable(mProgressBackGroundView.getDrawable());
	
							// 新しい画像の設定
							mProgressBackGroundView.setImageResource(resID);
							
							// アニメーション実行
							SetFadeOutAnimation(mProgressBackGroundView, true);
						}
	
						mBackgroundImageView.setImageResource(resID);
					}
				}
			}
		});
	}

    /**
     * Same lookup as SetBackgroundImage, applied to the spinner; ProgressAnimationListener calls
     * it on every repeat.
     */
    public void SetProgressImage(final String imageName) {
		s_pUnityActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if(mProgressImageView != null) {
					// 新しく設定されようとしている画像をセット
					String fileName = FilenameUtils.getBaseName(imageName);
					int resID = m_pResources.getIdentifier(fileName, "drawable", s_pPackageName);
					if(resID != 0) {
						mProgressImageView.setImageResource(resID);
					}
				}
			}
		});
	}

	/**
	 * Shared lookup for the menu and overlay images; a null view or a missing drawable is ignored.
	 * Called from the UI thread it runs at once, and from any other thread it is posted there.
	 */
	public void setImage(final ImageView iv, final String imageName) {
		s_pUnityActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if(iv != null) {
					// 新しく設定されようとしている画像をセット
					String fileName = FilenameUtils.getBaseName(imageName);
					int resID = m_pResources.getIdentifier(fileName, "drawable", s_pPackageName);
					if(resID != 0) {
						iv.setImageResource(resID);
					}
				}
			}
		});
	}

	/**
	 * enableString is only logged.
	 */
	public void SetGameCenterPlayerID(String enableString) {
		Log.d("SetGameCenterPlayerID",
				"SetGameCenterPlayerID(" + enableString + ")");
		m_bAuthInitialize = false;  // the key is built again, with the account id set since
		setAuthenticationKey();
		setUserAgent(s_pUnityActivity, mWebView);
	}

	public void showGPUDialog() {
		showGPUDialog("no message");
	}

	/**
	 * Asks whether to switch rendering and names the mode read at the last Init. OK flips
	 * "enable_hw", sets "is_changeGPUMode" to true if it is not already, and sends
	 * "RestartWebView" to Unity; the new mode applies at the next Init.
	 */
	public void showGPUDialog(String string) {
		s_pUnityActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				AlertDialog.Builder builder = new AlertDialog.Builder(
						s_pUnityActivity);
				builder.setTitle("確認");
				builder.setIcon(android.R.drawable.ic_dialog_info);
				builder.setMessage("レンダリング設定を変更しますか？\n現在の設定："
						+ (isHW ? "GPUレンダリング" : "通常レンダリング")
						+ "\n\n設定を有効にするにはアプリを再起動する必要があります。");
				builder.setPositiveButton(android.R.string.ok,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
												int which) {
								SharedPreferences pref = s_pUnityActivity
										.getSharedPreferences(
												"PrefSkyForce",
												Context.MODE_PRIVATE);
								SharedPreferences.Editor editor = pref.edit();
								editor.putBoolean("enable_hw",
										!pref.getBoolean("enable_hw", false));
								// 設定の変更が行われたらtrue
								if (!pref.getBoolean(
										"is_changeGPUMode", false)) {
									editor.putBoolean(
											"is_changeGPUMode",
											true);
								}
								editor.commit();
								// WebViewの再起動をUnityへ通知
								UnityPlayer.UnitySendMessage(m_pGameObjectName,
										"RestartWebView" , "");
							}
						});
				builder.setNegativeButton(android.R.string.cancel,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
												int which) {
								dialog.dismiss();
							}
						});
				builder.show();
			}
		});
	}

	class PurchaseActivity extends Activity {
		@Override
		public void onCreate(Bundle savedInstanceState) {
			Log.d("hogehoge", "PurchaseActivity onCreate");
		}

		@Override
		protected void onActivityResult(final int requestCode,
										final int resultCode, final Intent data) {
			Log.d("hogehoge", "PurchaseActivity onActivityResult");
		}

		@Override
		public String getPackageName() {
			return s_pPackageName;
		}
	}


	/**
	 * Starts the billing flow with the history id as the payload.
	 */
	protected void requestPurchase(String productId, String payloadContents) {
		billing_start(productId, payloadContents);
	}
	
	/**
	 * Asks the billing wrapper for owned purchases; page starts on the shop, the retry dialog and
	 * PurchaseHandler's polling all come through here.
	 */
	public void restoreTransactions() {
		mWrapper.getPurchases();
	}
	
	/**
	 * Reads all rows from the purchase database opened by billing_init.
	 */
	protected Cursor queryAllPurchasedItems() {
		return mPurchaseDatabase.queryAllPurchasedItems();
	}

	/**
	 * Reads the wrapper's field directly, so it is only meaningful after billing_init.
	 */
	public boolean checkBillingSupported() {
		return mWrapper.mBillingSupported;
	}
	
	/**
	 * Requests purchases only while DB_INITIALIZED in the activity's preferences is false or
	 * absent.
	 */
	protected void restoreDatabase() {
		SharedPreferences prefs = s_pUnityActivity.getPreferences(Context.MODE_PRIVATE);
		boolean initialized = prefs.getBoolean(DB_INITIALIZED, false);
		if (!initialized) {
			restoreTransactions();
		}
	}

	/**
	 * Polls every 10 seconds: while no purchase has been reported since billing_start, it asks for
	 * purchases and schedules itself again; once onPurchase sets the flag, the chain ends at its
	 * next run.
	 */
	private class PurchaseHandler implements Runnable {
		@Override
		public void run() {
			if (!mIsGettingPurchase) {
				restoreTransactions();
				mPurchaseHandler.postDelayed(new PurchaseHandler(), 10000);
			}
		}
	}

	/**
	 * Maps the clicked view's tag, which is its normal image name, to a message for Unity's
	 * "OnClickMenuButton". The present entry matches both the sub-menu button and the top present
	 * button. Only the menu button opens the sub-menu; every other click, close included, hides
	 * it.
	 */
	@Override
	public void onClick(View view) {
		Log.d("hogehoge", "onClick() m_pGameObjectName = " + m_pGameObjectName);
		boolean menuFlg = false;
		String tag = (String)view.getTag();
		if(tag.equals("btn_kantaisen.png")){
			Log.d("hogehoge", "btn_kantaisen.png");
			UnityPlayer.UnitySendMessage(m_pGameObjectName, "OnClickMenuButton", "SubMenuKantaisenButton");
		}else if(tag.equals("btn_totalwar.png")){
			Log.d("hogehoge", "btn_totalwar.png");
			UnityPlayer.UnitySendMessage(m_pGameObjectName, "OnClickMenuButton", "SubMenuTotalWarButton");
		}else if(tag.equals("btn_mission.png")){
			Log.d("hogehoge", "btn_mission.png");
			UnityPlayer.UnitySendMessage(m_pGameObjectName, "OnClickMenuButton", "SubMenuMissionButton");
		}else if(tag.equals("btn_senin.png")){
			Log.d("hogehoge", "btn_senin.png");
			UnityPlayer.UnitySendMessage(m_pGameObjectName, "OnClickMenuButton", "SubMenuSeninButton");
		}else if(tag.equals("btn_dock.png")){
			Log.d("hogehoge", "btn_dock.png");
			UnityPlayer.UnitySendMessage(m_pGameObjectName, "OnClickMenuButton", "SubMenuDockButton");
		}else if(tag.equals("btn_syoukai.png")){
			Log.d("hogehoge", "btn_syoukai.png");
			UnityPlayer.UnitySendMessage(m_pGameObjectName, "OnClickMenuButton", "SubMenuSyoukaiButton");
		}else if(tag.equals("btn_sendan.png")){
			Log.d("hogehoge", "btn_sendan.png");
			UnityPlayer.UnitySendMessage(m_pGameObjectName, "OnClickMenuButton", "SubMenuSendanButton");
		}else if(tag.equals("btn_bosyuu.png")){
			Log.d("hogehoge", "btn_bosyuu.png");
			UnityPlayer.UnitySendMessage(m_pGameObjectName, "OnClickMenuButton", "SubMenuBosyuuButton");
		}else if(tag.equals("btn_profile.png")){
			Log.d("hogehoge", "btn_profile.png");
			UnityPlayer.UnitySendMessage(m_pGameObjectName, "OnClickMenuButton", "SubMenuProfileButton");
		}else if(tag.equals("btn_sns.png")){
            UnityPlayer.UnitySendMessage(m_pGameObjectName, "OnClickMenuButton", "SubMenuSnsButton");
        }else if(tag.equals("btn_item.png")){
			Log.d("hogehoge", "btn_item.png");
			UnityPlayer.UnitySendMessage(m_pGameObjectName, "OnClickMenuButton", "SubMenuItemButton");
		}else if(tag.equals("btn_shop.png")){
			Log.d("hogehoge", "btn_shop.png");
			UnityPlayer.UnitySendMessage(m_pGameObjectName, "OnClickMenuButton", "SubMenuShopButton");
		}else if(tag.equals("btn_crystal.png")){
			Log.d("hogehoge", "btn_crystal.png");
			UnityPlayer.UnitySendMessage(m_pGameObjectName, "OnClickMenuButton", "SubMenuCrystalButton");
		}else if(tag.equals("btn_koukan.png")){
			Log.d("hogehoge", "btn_koukan.png");
			UnityPlayer.UnitySendMessage(m_pGameObjectName, "OnClickMenuButton", "SubMenuKoukanButton");
		}else if(tag.equals("btn_present.png") || tag.equals("presentbox.png")){
			Log.d("hogehoge", "btn_present.png");
			UnityPlayer.UnitySendMessage(m_pGameObjectName, "OnClickMenuButton", "SubMenuPresentButton");
        }else if(tag.equals("btn_help.png")){
        	Log.d("hogehoge", "btn_help.png");
			UnityPlayer.UnitySendMessage(m_pGameObjectName, "OnClickMenuButton", "SubMenuHelpButton");
        }else if(tag.equals("btn_settei.png")){
        	Log.d("hogehoge", "btn_settei.png");
			UnityPlayer.UnitySendMessage(m_pGameObjectName, "OnClickMenuButton", "SubMenuSetteiButton");
        }else if(tag.equals("btn_jisseki.png")){
			Log.d("hogehoge", "btn_jisseki.png");
			UnityPlayer.UnitySendMessage(m_pGameObjectName, "OnClickMenuButton", "SubMenuJissekiButton");
        }else if(tag.equals("btn_tassei.png")){
			Log.d("hogehoge", "btn_tassei.png");
			UnityPlayer.UnitySendMessage(m_pGameObjectName, "OnClickMenuButton", "SubMenuTasseiButton");
        }else if(tag.equals("btn_kisyuhen.png")){
			Log.d("hogehoge", "btn_kisyuhen.png");
			UnityPlayer.UnitySendMessage(m_pGameObjectName, "OnClickMenuButton", "SubMenuKisyuhenButton");
        }else if(tag.equals("btn_tanmatsu.png")){
			Log.d("hogehoge", "btn_tanmatsu.png");
			UnityPlayer.UnitySendMessage(m_pGameObjectName, "OnClickMenuButton", "SubMenuTanmatsuButton");

		}else if(tag.equals("info.png")){
			Log.d("hogehoge", "info.png");
			UnityPlayer.UnitySendMessage(m_pGameObjectName, "OnClickMenuButton", "GlobalMenuInfoButton");
		}else if(tag.equals("home.png")){
			Log.d("hogehoge", "home.png");
			UnityPlayer.UnitySendMessage(m_pGameObjectName, "OnClickMenuButton", "GlobalMenuHomeButton");
		}else if(tag.equals("menu.png")){
			UnityPlayer.UnitySendMessage(m_pGameObjectName, "OnClickMenuButton", "GlobalMenuMenuButton");
			menuFlg = true;
			// UpdateSubMenu picks the battle button each time the menu opens.
			mSubMenu.setVisibility(View.VISIBLE);
 			UpdateSubMenu();
		}else if(tag.equals("window_close.png")){
			UnityPlayer.UnitySendMessage(m_pGameObjectName, "OnClickMenuButton", "SubMenuCloseButton");
		}

		if(!menuFlg){
			mSubMenu.setVisibility(View.GONE);
		}
	}

	/**
	 * Stores the flag and updates the buttons at once; it touches views directly, so it needs the
	 * UI thread and a sub-menu built by Init.
	 */
	public void SetTotalWar(boolean flag){
		isTotalWar = flag;
		UpdateSubMenu();
	}

	/**
	 * Exactly one of the two battle buttons is visible afterwards.
	 */
	private void UpdateSubMenu() {
		Log.d("TotalWarLog", "UpdateSubMenu::isTotalWar = " + isTotalWar);
		if (isTotalWar) {
			mTotalWarBtn.setVisibility(View.VISIBLE);
			mGvgBtn.setVisibility(View.GONE);
		} else {
			mTotalWarBtn.setVisibility(View.GONE);
			mGvgBtn.setVisibility(View.VISIBLE);
		}
	}

}
