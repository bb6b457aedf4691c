/*
 * Declares the app's shared constants: separator strings, query key names, action names, and
 * request, result and error codes. Implementations also supply a set of int values for the host,
 * URL parts, app icon and name, cookie name and user agent through the getters.
 */
package jp.co.brisarex.android.activity;

import java.util.List;

public interface AppConstant {

	////////////////////////////////////使用可////////////////////////////////

	String EQUAL = "=";

	String APP_ID_1 = "app_id_1";
	String APP_ID_2 = "app_id_2";
	String APP_ID_3 = "app_id_3";
	String APP_ID_4 = "app_id_4";
	String APP_ID_5 = "app_id_5";
	String APP_ID_6 = "app_id_6";
	String SEMICOLON = ";";
	/**
	 * Separator string kept apart from SEMICOLON and EQUAL, so a value built with it is not split
	 * by those single characters.
	 */
	String UA_SEPARATED = "/:/";
	String X_COMMON_ID_1 = "x_common_id_1";
	String X_COMMON_ID_2 = "x_common_id_2";

	// Check string which separate name=value
	String NAME_VALUE_PAIR_KEY = "is_editor";

	// アクション名
	String ACTION_MAIN = "ACTION_MAIN";
	String ACTION_VIEW = "ACTION_VIEW";
	String ACTION_SEND = "ACTION_SEND";

	// Request//
	public static final int REQUEST_DEFAULT = -1;
	/**
	 * Request codes passed with a started activity; REQUEST_DEFAULT is -1, so it never matches any
	 * of the positive codes.
	 */
	public static final int REQUEST_LOGINVIEW = 1;
	public static final int REQUEST_DLG_CORG = 2;
	/** カメラ起動 */
	public static final int REQUEST_CAMERA = 3;
	public static final int REQUEST_PICK_CONTACT = 4;

	// Result//
	public static final int RESULT_SUCCESS = 1;
	public static final int RESULT_FAILURE = 0;

	// 定数定義//
	public static final int ERR_NONE = 0;
	public static final int ERR_WRONG_IDPW = 1;
	public static final int ERR_BLANK_IDPW = 2;
	public static final int ERR_BAD_STATE = 3;
	public static final String ERR_NOT_PARAMETER = "OTZ030001";
	public static final String ERR_CAN_NOT_OBTAIN = "OTZ030002";
	public static final String ERR_DB = "OWT030101";

	/**
	 * Getters return int values that each implementing class supplies, so the constants can vary
	 * per build of the app.
	 */
	public int getAddrHost();

	public int getApiGetAddress();

	public List<Integer> getAddrPartsId();

	public int getSeqletKey1();

	public int getSeqletKey2();

	public int getAppIcon();

	public int getAppName();

	public int getCookieName();

	public int getUserAgent();

	public int getUrlApiHost();

	public int getUrlAppapiPart();

	public int getUrlGetVer();

	public int getUrlHost();

	public int getUrlHostProf();

	public int getUrlLoginRtnpass();

	public int getUrlMemberRegist();

	public int getUrlScheme();

}
