/*
 * Collects string constants shared across the app: Unity method names for push and JavaScript
 * calls, the push sender id, the default background file, and button names with their shared click
 * callback.
 */
package com.mellelia.common;

public class NameUtils {
	/**
	 * Unlike the other names this one is not final, so callers can reassign the target object name
	 * at run time.
	 */
	public static String UNITY_OBJECT_PUSH_CALLBACK = "Cube";
	
	public static final String GCM_SENDER_ID = "YOUR_GCM_SENDER_ID";
	
	// Unity Method
	public static final String UNITY_METHOD_ON_RECIEVE = "onPushNotificationsReceived";
	public static final String UNITY_METHOD_ON_REGISTER = "onRegisterDeviceToken";
	public static final String UNITY_METHOD_ON_FAIL = "onFailDeviceToken";
	public static final String UNITY_METHOD_GET_DEVICE_TOKEN = "getDeviceToken";
	
	public static final String UNITY_METHOD_WEBJS = "CallFromJS";
	
	//デフォルト背景
	public static final String DEFAULT_BG_IMAGE_NAME = "bg_main.jpg";

	//ボタン名
	public static final String INFO_BUTTON_NAME = "InfoButton";
	public static final String HOME_BUTTON_NAME = "HomeButton";
	public static final String MENU_BUTTON_NAME ="MenuButton";
	public static final String BUTTON_CALLBACK_NAME = "OnClickButton";
}
