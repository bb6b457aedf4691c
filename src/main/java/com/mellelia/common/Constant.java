/*
 * Gathers the fixed values the app shares: image file names for the loading animation, the global
 * menu and the sub-menu, the names that identify each button and callback, server paths for token
 * registration and purchase handling, dialog text, and result and error codes. It also implements
 * AppConstant, and every getter here returns 0, null, or a private static int field that starts at
 * 0. Several result codes share the same string value, such as "0", "1" or "2". A caller therefore
 * has to know which response it is reading before it can tell which meaning applies.
 */
package com.mellelia.common;

import java.util.List;

import jp.co.brisarex.android.activity.AppConstant;

/**
 * ソーシャル連携共通定数クラス
 *
 */
public class Constant implements AppConstant {

	/**
	 * UUID change Success<br>
	 */
	public static final String UUID_EXISTS = "0";

	/**
	 * UUID change failure<br>
	 */
	public static final String UUID_NOT_EXIST = "1";

	/**
	 * NICKNAME be restricted<br>
	 */
	public static final String UNUSABLE_NICKNAME = "2";

	/**
	 * UUID length<br>
	 */
	public static final int UUID_LENGTH = 36;

	/**
	 * LTVtag<br>
	 */
	public static final String FOX_LTV_SEND_FORTCE = "SendForceLTV";

	/**
	 * A static final boolean is a compile-time constant, so other classes copy its value in when
	 * they are compiled; changing it means rebuilding every class that reads it, and the same
	 * holds for the other static final primitives and strings here.
	 */
	public static final boolean GOOGLE_GAME_SERVICE_FLAG = false;

	/**
	 * ロード画像
	 */
	public static final String[] LOAD_IMAGE = { "loadingbar1.png", "loadingbar2.png", "loadingbar3.png",
			"loadingbar4.png", "loadingbar5.png", "loadingbar6.png", "loadingbar7.png", "loadingbar8.png",
			"loadingbar9.png", "loadingbar10.png", "loadingbar11.png", "loadingbar12.png", "loadingbar13.png",
			"loadingbar14.png", "loadingbar15.png", "loadingbar16.png", "loadingbar17.png", "loadingbar18.png",
			"loadingbar19.png", "loadingbar20.png", "loadingbar21.png", "loadingbar22.png", "loadingbar23.png", "loadingbar24.png", };

	/**
	 * A method name kept as plain text, so renaming the receiving method is not caught by the
	 * compiler and the two must be changed together.
	 */
	public static final String BUTTON_CALLBACK_NAME = "OnClickMenuButton";
	/**
	 * Holds the same text as USER_AGENT_STR further down, but the two are separate constants, so
	 * changing one leaves the other as it is.
	 */
	public static final String APP_NAME = "SkyForce";

	/**
	 * Global menu images come in pairs, a plain name and an _on name; both members of a pair must
	 * be renamed together, since each is its own string.
	 */
	public static final String MENU_ON = "menu_on.png";
	public static final String MENU = "menu.png";
	public static final String HOME = "home.png";
	public static final String HOME_ON = "home_on.png";
	public static final String INFO = "info.png";
	public static final String INFO_ON = "info_on.png";
	/**
	 * PRESENT and PRESENT2 are two separate image pairs for the same present box; each keeps its
	 * own _on variant.
	 */
	public static final String PRESENT = "presentbox.png";
	public static final String PRESENT_ON = "presentbox_on.png";
	public static final String PRESENT2 = "presentbox2.png";
	public static final String PRESENT2_ON = "presentbox2_on.png";
	/**
	 * The only .jpg name in this group; every other image name in this file ends in .png, so the
	 * extension cannot be assumed.
	 */
	public static final String DEFAULT_BG_IMAGE_NAME = "bg_mypage.jpg";
	/**
	 * A single image with no _on counterpart, unlike the pairs above it.
	 */
	public static final String WINDOW_CLOSE = "window_close.png";

	/* サブメニューオブジェクト */
	public static final String MENU_BG = "menu_bg.png";
	/**
	 * The constant name and the file name differ here (TEXT_LINE against menu_line.png), so search
	 * by the file name when tracing where the asset is used.
	 */
	public static final String TEXT_LINE = "menu_line.png";
	/**
	 * These section label images have no _on variant, unlike the BTN_ pairs that follow.
	 */
	public static final String TEXT_MAIN = "text_main.png";
	public static final String TEXT_ITEM = "text_item.png";
	public static final String TEXT_SOCIAL = "text_social.png";
	public static final String TEXT_ETC = "text_etc.png";
	/**
	 * From here each sub-menu button has a BTN_X and a BTN_X_ON image, 22 pairs in all; they are
	 * listed in a different order from the SM_ button names, so match the two by their shared
	 * suffix, not by position.
	 */
	public static final String BTN_SENIN = "btn_senin.png";
	public static final String BTN_SENIN_ON = "btn_senin_on.png";
	public static final String BTN_BOSYUU = "btn_bosyuu.png";
	public static final String BTN_BOSYUU_ON = "btn_bosyuu_on.png";
	public static final String BTN_KISYUHEN = "btn_kisyuhen.png";
	public static final String BTN_KISYUHEN_ON = "btn_kisyuhen_on.png";
	public static final String BTN_MISSION = "btn_mission.png";
	public static final String BTN_MISSION_ON = "btn_mission_on.png";
	public static final String BTN_SENDAN = "btn_sendan.png";
	public static final String BTN_SENDAN_ON = "btn_sendan_on.png";
	public static final String BTN_JISSEKI = "btn_jisseki.png";
	public static final String BTN_JISSEKI_ON = "btn_jisseki_on.png";
	public static final String BTN_KANTAISEN = "btn_kantaisen.png";
	public static final String BTN_KANTAISEN_ON = "btn_kantaisen_on.png";
	public static final String BTN_DOCK = "btn_dock.png";
	public static final String BTN_DOCK_ON = "btn_dock_on.png";
	public static final String BTN_TOTALWAR = "btn_totalwar.png";
	public static final String BTN_TOTALWAR_ON = "btn_totalwar_on.png";
	public static final String BTN_ITEM = "btn_item.png";
	public static final String BTN_ITEM_ON = "btn_item_on.png";
	public static final String BTN_KOUKAN = "btn_koukan.png";
	public static final String BTN_KOUKAN_ON = "btn_koukan_on.png";
	public static final String BTN_SHOP = "btn_shop.png";
	public static final String BTN_SHOP_ON = "btn_shop_on.png";
	public static final String BTN_KEIJIBAN = "btn_keijiban.png";
	public static final String BTN_KEIJIBAN_ON = "btn_keijiban_on.png";
	/**
	 * CRYSTAL and TANMATSU sit in the middle of this list but at the end of the SM_ names below.
	 */
	public static final String BTN_CRYSTAL = "btn_crystal.png";
	public static final String BTN_CRYSTAL_ON = "btn_crystal_on.png";
	public static final String BTN_TANMATSU = "btn_tanmatsu.png";
	public static final String BTN_TANMATSU_ON = "btn_tanmatsu_on.png";
	public static final String BTN_SYOUKAI = "btn_syoukai.png";
	public static final String BTN_SYOUKAI_ON = "btn_syoukai_on.png";
	public static final String BTN_PRESENT = "btn_present.png";
	public static final String BTN_PRESENT_ON = "btn_present_on.png";
	public static final String BTN_TASSEI = "btn_tassei.png";
	public static final String BTN_TASSEI_ON = "btn_tassei_on.png";
	public static final String BTN_SETTEI = "btn_settei.png";
	public static final String BTN_SETTEI_ON = "btn_settei_on.png";
	public static final String BTN_SNS = "btn_sns.png";
	public static final String BTN_SNS_ON = "btn_sns_on.png";
	public static final String BTN_HELP = "btn_help.png";
	public static final String BTN_HELP_ON = "btn_help_on.png";
	public static final String BTN_PROFILE = "btn_profile.png";
	public static final String BTN_PROFILE_ON = "btn_profile_on.png";

	/* BUTTON NAME */
	/** メニューボタン */
	public static final String MENU_BUTTON_NAME = "MenuButton";
	/** HOMEボタン */
	public static final String HOME_BUTTON_NAME = "HomeButton";
	/** インフォボタン */
	public static final String INFO_BUTTON_NAME = "InfoButton";
	/** プレゼントボタン */
	public static final String PRESENT_BUTTON_NAME = "PresentButton";

	/** サブメニュー　閉じるボタン */
	public static final String SM_CLOSE_BUTTON = "SubMenuCloseButton";

	/** サブメニュー　船員ボタン */
	public static final String SM_SENIN_BUTTON = "SubMenuSeninButton";
	/** サブメニュー　募集ボタン */
	public static final String SM_BOSYUU_BUTTON = "SubMenuBosyuuButton";
	/** サブメニュー　機種変ボタン */
	public static final String SM_KISYUHEN_BUTTON = "SubMenuKisyuhenButton";
	/** サブメニュー　ミッションボタン */
	public static final String SM_MISSION_BUTTON = "SubMenuMissionButton";
	/** サブメニュー　船団ボタン */
	public static final String SM_SENDAN_BUTTON = "SubMenuSendanButton";
	/** サブメニュー　実績ボタン */
	public static final String SM_JISSEKI_BUTTON = "SubMenuJissekiButton";
	/** サブメニュー　艦隊戦ボタン */
	public static final String SM_KANTAISEN_BUTTON = "SubMenuKantaisenButton";
	/** サブメニュー　ドックボタン */
	public static final String SM_DOCK_BUTTON = "SubMenuDockButton";
	/** サブメニュー　総力戦ボタン */
	public static final String SM_TOTALWAR_BUTTON = "SubMenuTotalWarButton";
	/** サブメニュー　アイテムボタン */
	public static final String SM_ITEM_BUTTON = "SubMenuItemButton";
	/** サブメニュー　交換ボタン */
	public static final String SM_KOUKAN_BUTTON = "SubMenuKoukanButton";
	/** サブメニュー　ショップボタン */
	public static final String SM_SHOP_BUTTON = "SubMenuShopButton";
	/** サブメニュー　紹介ボタン */
	public static final String SM_SYOUKAI_BUTTON = "SubMenuSyoukaiButton";
	/** サブメニュー　プレゼントボタン */
	public static final String SM_PRESENT_BUTTON = "SubMenuPresentButton";
	/** サブメニュー　達成ボタン */
	public static final String SM_TASSEI_BUTTON = "SubMenuTasseiButton";
	/** サブメニュー　設定ボタン */
	public static final String SM_SETTEI_BUTTON = "SubMenuSetteiButton";
	/** サブメニュー　SNSボタン */
	public static final String SM_SNS_BUTTON = "SubMenuSnsButton";
	/** サブメニュー　ヘルプボタン */
	public static final String SM_HELP_BUTTON = "SubMenuHelpButton";
	/** サブメニュー　プロフィールボタン */
	public static final String SM_PROFILE_BUTTON = "SubMenuProfileButton";
	/** サブメニュー　クリスタルボタン */
	public static final String SM_CRYSTAL_BUTTON = "SubMenuCrystalButton";
	/** サブメニュー　端末ボタン */
	public static final String SM_TANMATSU_BUTTON = "SubMenuTanmatsuButton";

	/** 招待コードボタン */
	public static final String SM_CODE_BUTTON = "SubMenuInviteCodeButton";

	/**
	 * プッシュトークン登録URL<br>
	 */
	public static final String URL_PUSH = "/android/registToken";

	/**
	 * 空文字列<br>
	 */
	public static final String BLANK = "";

	/** NetworkError */
	public static final String NETWORK_ERR = "ERR001";

	/** 課金処理失敗 */
	public static final String LBL_BILLING_FAILURE = "課金処理失敗";

	/** はい */
	public static final String LBL_YES = "はい";

	/** いいえ */
	public static final String LBL_NO = "いいえ";

	/** 購入ステータス - 成功 */
	public static final String PURCHASE_STATE_SUCCESS = "0";

	/** Google Play購入完了URL */
	public static final String PURCHASE_URL = "/cshop/addCrystalAndroid?cointype=";

	/** Kindle購入完了URL */
	public static final String PURCHASE_URL_KINDLE = "/cshop/addCrystalKindle?cointype=";

	/** Kindle Fire復元処理URL */
	public static final String URL_RESTORE_TRANSACTIONS_KINDLE = "/cshop";

	/** Kindle Fire購入確定URL */
	public static final String URL_PURCHASE_COMPLETE_KINDLE = "/cshop/complete";

	/** Kindle Fire購入キャンセルURL */
	public static final String URL_PURCHASE_CANCEL_KINDLE = "/cshop/cancelKindle";

	/** Kindle Fire接続確認URL */
	public static final String GAMESERVER_ALIVE_CHECK_URL_KINDLE = "/cshop/connectConfirmKindle";

	/** Google Play購入完了URL */
	public static final String PURCHASE_VERIFY_URL = "/cshop/addCrystalAndroid";

	/** Kindle Fire購入完了URL */
	public static final String PURCHASE_VERIFY_URL_KINDLE = "/cshop/addCrystalKindle";

	/** Google Play購入確定URL */
	public static final String URL_PURCHASE_COMPLETE = "/cshop/complete";

	/** Google Play購入キャンセルURL */
	public static final String URL_PURCHASE_CANCEL = "/cshop/cancelAndroid";

	/** Google Play接続確認URL */
	public static final String GAMESERVER_ALIVE_CHECK_URL = "/cshop/connectConfirmAndroid";

	/** 復元処理URL */
	public static final String URL_RESTORE_TRANSACTIONS = "/cshop";

	/** GAMESERVER接続時のMessage */
	public static final String MSG_BILLING_FAILURE = "ゲームサーバとの連動が\n正常に終了しませんでした\n後ほど連動処理を再度実行します";
	/** 課金処理時のMessage1 */
	public static final String MSG_BILLING_FAILURE_RETRY = "課金処理が一時中断されました。\n大変申し訳ありませんが、\nOKを押して課金処理を再開してください。";
	/** 課金処理時のMessage2 */
	public static final String MSG_BILLING_CANCEL = "課金処理に失敗またはキャンセルの為決済が行われませんでした。\n大変申し訳ありませんが、\n再度お試しください";
	/** 課金処理時のMessage3 */
	public static final String MSG_ITEMS_NOT_ACQUIRED = "アイテム情報が取得できませんでした。\n時間を置いてから再度お試しください";
	/** 課金処理時のMessage4 */
	public static final String MSG_BILLING_DIRTY_CHARGE = "不正な課金が行われました。";
	/** 課金処理時のMessage5 */
	public static final String MSG_BILLING_DIRTY_CHARGE_POSSIBLE = "不正な課金が行われた可能性があります。サポートへお問い合わせください。";

	/** 課金処理時のMessage6 */
	public static final String MSG_BILLING_UNDEFINED_ERROR = "ゲームサーバとの連動が\n正常に終了しませんでした。\nアイテムの付与をご確認の上\nサポートへお問い合わせください。";

	/** 課金処理時のMessage7 */
	public static final String MSG_COIN_GETSTART = "ゲームサーバーから付与されていないコインが存在します。\nコインの受け取りを開始しますか？";

	/**
	 * Google Play LicenceKey
	 */
	public static final String PUBLIC_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDUgLyl1gjthC79tghBvbByILXCg0nYZ87AqALgna3Oi/ijAIHOmopFfK/OGfpLiAbm5K68QNKajmXSn1zHSYBPBvRHYinjkT+5p1m2FrolOAkCEXQghZKfNUwpMbsixO7kw4RR51iM/tM94eDwwzhs5wFAhltj/KoOBGdfizO1iwIDAQAB";

	/**
	 * RegistrationId用公開鍵
	 */
	public static final String REGID_PUBLIC_KEY = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAu9d7HBJqHkJLgTjaCp2P493e5F2rCeWV89V4GMoiTj6Gzq3CmODjstDTst/1zfV2qvOMqHk/nVVDVorKJFfXQes4tSx0KhW+TdbIolD7GgNGUh30sIVNEmq1bh9F/4sITIu5s5IBspXNb8RnmGd5xEH9VYPRDpj4zIRYSPsxyM3BUGyCNlgXb18LkP2O4a/0cFE2DfjnTAh+pDb32Q8twDDUrXvjLDwQZbjlGHWHWQSHVUlQChe84t/7JGJELolDsQ0LQqketBBgm4qwmKEQOhlQRXFx30cHAQ+qodYpulbR+PnCRrbSRw3uE7SMSMHtDck13ZzpxPfBU2JhbfVqHQIDAQAB";

	/**
	 * @return the url_scheme
	 */
	@Override
	public int getUrlScheme() {
		// Returns the literal 0, the same as each other int getter here that does not read a
		// field.
		return 0;
	}

	/**
	 * @return the url_member_regist
	 */
	@Override
	public int getUrlMemberRegist() {
		// Always 0, whatever state the object is in.
		return 0;
	}

	/**
	 * @return the url_api_host
	 */
	@Override
	public int getUrlApiHost() {
		// Always 0.
		return 0;
	}

	/**
	 * @return the url_host
	 */
	@Override
	public int getUrlHost() {
		// Always 0.
		return 0;
	}

	/**
	 * @return the url_get_ver
	 */
	@Override
	public int getUrlGetVer() {
		// Always 0.
		return 0;
	}

	/**
	 * @return the urlLoginRtnpass
	 */
	@Override
	public int getUrlLoginRtnpass() {
		// Always 0.
		return 0;
	}

	/**
	 * @return the apiGetAddr
	 */
	@Override
	public int getApiGetAddress() {
		// Always 0.
		return 0;
	}

	/**
	 * @return the appName
	 */
	@Override
	public int getAppName() {
		// Always 0; the app name text itself is APP_NAME, which this getter does not use.
		return 0;
	}

	/**
	 * @return the appIcon
	 */
	@Override
	public int getAppIcon() {
		// Always 0.
		return 0;
	}

	/**
	 * Private and not final, so it can only be changed inside this class, and it is read fresh
	 * each time rather than copied in at compile time; it starts at 0.
	 */
	private static int SEQLET_KEY1 = 0;
	/**
	 * Same rules as SEQLET_KEY1: private, not final, starting at 0.
	 */
	private static int SEQLET_KEY2 = 0;

	/**
	 * @return the seqletKey1
	 */
	@Override
	public int getSeqletKey1() {
		// Reads the field rather than a literal, so the result follows whatever value SEQLET_KEY1
		// holds at the time of the call.
		return SEQLET_KEY1;
	}

	/**
	 * @return the seqletKey2
	 */
	@Override
	public int getSeqletKey2() {
		// Returns the current value of SEQLET_KEY2, 0 until something in this class assigns it.
		return SEQLET_KEY2;
	}

	/**
	 * @return the url_appapi_part
	 */
	@Override
	public int getUrlAppapiPart() {
		// Always 0.
		return 0;
	}

	/**
	 * Not the user agent text, which is USER_AGENT_STR; this int starts at 0 and is what
	 * getUserAgent returns.
	 */
	private static int USER_AGENT = 0;

	/**
	 * @return the userAgent
	 */
	@Override
	public int getUserAgent() {
		// Returns the current value of the USER_AGENT int field, not the string USER_AGENT_STR.
		return USER_AGENT;
	}

	/**
	 * @return the cookieName
	 */
	@Override
	public int getCookieName() {
		// Always 0.
		return 0;
	}

	/**
	 * @return the addrPartsId
	 */
	@Override
	public List<Integer> getAddrPartsId() {
		// Returns null rather than an empty list, so a caller that iterates the result without a
		// null check gets a NullPointerException.
		return null;
	}

	/**
	 * @return the urlHostProf
	 */
	@Override
	public int getUrlHostProf() {
		// Always 0.
		return 0;
	}

	/**
	 * @return the addrHost
	 */
	@Override
	public int getAddrHost() {
		// Always 0.
		return 0;
	}

	/** 復元結果(保存失敗) */
	public static final String HISTORYID_FAILURE = "1";

	/**
	 * 復元結果(保存成功)</br>
	 **/
	public static final String HISTORYID_SUCCESSFUL = "0";
	/**
	 * 復元成功
	 */
	public static final String HISTORYID_ZERO = "0";

	/**
	 * 復元失敗
	 */
	public static final String ID_PASS_NOT_EXIST = "1";

	/**
	 * 削除失敗
	 */
	public static final String DELETE_FAILURE = "1";

	/**
	 * 削除成功
	 */
	public static final String DELETE_SUCCESSFUL = "0";

	/**
	 * ログイン成功
	 */
	public static final String LOGIN_IS_SUCCESSFUL = "0";

	/** RESPONSE　OKのときは0　それ以外は入らないと仮定で作る */
	public static final String RES_FLG_TRUE = "0";

	/**
	 * Callback method names passed as plain strings; each must match its receiving method exactly,
	 * since a spelling difference is not caught at compile time.
	 */
	public static final String UNITY_METHOD_ON_REGISTER = "onRegisterDeviceToken";
	public static final String UNITY_METHOD_ON_FAIL = "onFailDeviceToken";
	/**
	 * The constant name is spelled RECIEVE, but the value it holds is spelled Received; search by
	 * the value when tracing the callback.
	 */
	public static final String UNITY_METHOD_ON_RECIEVE = "onPushNotificationsReceived";
	public static final String UNITY_METHOD_GET_DEVICE_TOKEN = "getDeviceToken";
	/**
	 * Unlike its neighbours this field is not final, so it can be reassigned at run time and is
	 * not copied into other classes at compile time; every reader sees the value last assigned.
	 */
	public static String UNITY_OBJECT_PUSH_CALLBACK = "Cube";
	/**
	 * From here the names end in Callback, unlike the on-prefixed push names above, so the pattern
	 * of one group cannot be used to build names of the other.
	 */
	public static final String UNITY_METHOD_USERAGENT = "UserAgentCallback";
	public static final String UNITY_METHOD_UUID = "UUIDCallback";
	public static final String UNITY_METHOD_UUIDHASH = "UUIDHashCallback";
	public static final String UNITY_METHOD_GAMESERVICEINIT = "GameServiceInitCallback";
	public static final String UNITY_METHOD_GAMESERVICEID = "GameServiceIdCallback";
	public static final String UNITY_METHOD_GAMESERVICEFAILED = "GameServiceLoginFailedCallback";
	public static final String UNITY_METHOD_WEBJS = "CallFromJS";
	public static final String UNITY_METHOD_APPVERSION = "AppVersionCallback";
	public static final String UNITY_METHOD_REGISTRATIONID = "RegistrationCallback";
	public static final String UNITY_METHOD_GOOGLEACCOUNTHASH = "GoogleAccountHashCallback";
	/**
	 * Holds "2", the same string as UNUSABLE_NICKNAME and POINT_DIRTY_CHARGE, so a bare comparison
	 * with "2" cannot tell these meanings apart.
	 */
	public static final String UNSELECTED_FORCES = "2";

	/**
	 * GlobalMenuHomeボタン
	 */
	public static final String GM_HOME_BUTTON_NAME = "GlobalMenuHomeButton";

	/**
	 * GlobalMenuMenuボタン
	 */
	public static final String GM_MENU_BUTTON_NAME = "GlobalMenuMenuButton";

	/**
	 * GlobalMenuInfoボタン
	 */
	public static final String GM_INFO_BUTTON_NAME = "GlobalMenuInfoButton";

	/**
	 * GlobalMenuPrsentボタン
	 */
	public static final String GM_PRESENT_BUTTON_NAME = "GlobalMenuPresentButton";

	/**
	 * 購入されたアイテムの複数決済確認用のレスポンスコード
	 */
	public static final int ACCOUNTING_RESULT_OK = 10;

	/**
	 * 購入されたアイテムの複数決済確認用のレスポンスコード
	 */
	public static final int ACCOUNTING_CANCEL = 11;

	/**
	 * 購入されたアイテムの複数決済確認用のレスポンスコード
	 */
	public static final int ACCOUNTING_ERR = 12;

	/**
	 * ActivityResultHandling
	 */
	public static final int SELECTION_FORCES_REQUEST_CODE = 2;

	/**
	 * ActivityResultHandling
	 */
	public static final int REINSTALL_REQUEST_CODE = 1;

	/**
	 * ActivityResultHandling
	 */
	public static final int WEBVIEW_REQUEST_CODE = 3;

	/**
	 * ActivityResultHandling
	 */
	public static final int ACCOUNTING_REQUEST_CODE = 4;

	/**
	 * App UserAgent
	 */
	public static final String USER_AGENT_STR = "SkyForce";

	/**
	 * エラーコード1001:引数としてHistoryIdが渡されなかった
	 */
	public static final String ERROR_HISTORYID_FAILURE = "(CODE:1001)";

	/**
	 * エラーコード1002:ネットワークエラー
	 */
	public static final String ERROR_NETWORK_ERR = "(CODE:1002)";

	/**
	 * エラーコード1003:付与失敗
	 */
	public static final String ERROR_GRANT_FAILURE = "(CODE:1003)";

	/**
	 * エラーコード1004:不正処理発生
	 */
	public static final String ERROR_DIRTY_CHARGE = "(CODE:1004)";

	/**
	 * エラーコード1005:不正処理可能性があります。
	 */
	public static final String ERROR_DIRTY_CHARGE_POSSIBLE = "(CODE:1005)";

	/**
	 * エラーコード1006:課金処理データブランク。
	 */
	public static final String ERROR_BLANK = "(CODE:1006)";

	/**
	 * エラーコード1007:その他
	 */
	public static final String ERROR_OTHER = "(CODE:1007)";

	/** 付与無し */
	public static final String POINT_GRANT_FAILURE = "1";

	/** 付与(成功) */
	public static final String POINT_GRANT_SUCCESSFUL = "0";

	/** 不正付与発生 */
	public static final String POINT_DIRTY_CHARGE = "2";

	/** 不正付与の可能性あり　*/
	public static final String POINT_DIRTY_CHARGE_POSSIBLE = "3";

	/** ポイント2倍成功　*/
	public static final String POINT_DOUBLE_SUCCESSFUL = "4";
}
