/*
 * Keeps app-wide values passed in from Unity, such as user agent, version, ids, keys and a base
 * URL, in one shared store. Every field is static, so the instance getters and setters read and
 * write the same values whichever instance is used. base_url is reached through static methods
 * without any instance. Values start as empty strings until a setter runs.
 */
package com.mellelia.common;

/**
 * ユニティから渡されたuseragentとstageパラメーターを保持するシングルトンクラス
 *
 */
public class UInfoSingleton {
	/* 本体 */
	private static UInfoSingleton uInfoSingleton = new UInfoSingleton();
	/* 内容 */
	private static String useragent            = "";								//UA
	private static String appVersion         = "";								//バージョン
	private static String uniqueId             = "";								//ユニークID
	private static String authenticationKey    = "";								//認証キー
	private static String registrationId         = "";								//プッシュ用登録ID
	private static String senderId               = "";								//プッシュ用CCS
	private static String googleAccountId      = "";								//GoogleアカウントID
	private static String googleServiceUserId = "";								//Google+のID
	private static String base_url = "";											//URLステージングの基礎部分
	
	/**
	 * The private constructor leaves getInstance, which returns the eagerly built instance, as the
	 * way in; the annotation only quiets an unused warning.
	 */
	@SuppressWarnings("unused")
	private UInfoSingleton(){} 
	public static UInfoSingleton getInstance(){
		return uInfoSingleton;
	}
	/* 情報 */
	public UInfoSingleton getuInfoSingleton() {
		return uInfoSingleton;
	}
	public void setuInfoSingleton(UInfoSingleton uInfoSingleton) {
		// Replaces the reference that getInstance returns from then on; field values stay, since
		// they belong to the class rather than the instance.
		UInfoSingleton.uInfoSingleton = uInfoSingleton;
	}
	public String getUseragent() {
		return useragent;
	}
	public void setUseragent(String useragent) {
		UInfoSingleton.useragent = useragent;
	}
	public String getAppVersion() {
		return appVersion;
	}
	public void setAppVersion(String appVersion) {
		UInfoSingleton.appVersion = appVersion;
	}
	public String getUniqueId() {
		return uniqueId;
	}
	public void setUniqueId(String uniqueId) {
		UInfoSingleton.uniqueId = uniqueId;
	}
	public String getAuthenticationKey() {
		return authenticationKey;
	}
	public void setAuthenticationKey(String authenticationKey) {
		UInfoSingleton.authenticationKey = authenticationKey;
	}
	public String getRegistrationId() {
		return registrationId;
	}
	public void setRegistrationId(String registrationId) {
		UInfoSingleton.registrationId = registrationId;
	}
	public String getSenderId() {
		return senderId;
	}
	public void setSenderId(String senderId) {
		UInfoSingleton.senderId = senderId;
	}
	public String getGoogleAccountId() {
		return googleAccountId;
	}
	public void setGoogleAccountId(String googleAccountId) {
		UInfoSingleton.googleAccountId = googleAccountId;
	}
	public String getGoogleServiceUserId() {
		return googleServiceUserId;
	}
	public void setGoogleServiceUserId(String googleServiceUserId) {
		UInfoSingleton.googleServiceUserId = googleServiceUserId;
	}
	/**
	 * Static, unlike the other accessors, so it can be called as UInfoSingleton.getBase_url().
	 */
	public static String getBase_url() {
		return base_url;
	}
	public static void setBase_url(String base_url) {
		UInfoSingleton.base_url = base_url;
	}
}
