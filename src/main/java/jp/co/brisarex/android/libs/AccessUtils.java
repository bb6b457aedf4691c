/*
 * Networking and identity helpers for an Android client: they check connectivity, send form POSTs
 * through Apache HttpClient, copy cookies between that client and the WebView cookie store, and
 * build the hashed and encrypted id strings the server expects. A POST goes through
 * postRequestHeader. It builds a fresh client and takes headers from makeHttpParams, which copies
 * WebView cookies in and adds x_common_id headers from makeUniqueId. It then executes, rejects
 * statuses of 400 and up, and writes the client's cookies back to WebView through createCookie.
 * login, logout, doPost and getMail wrap that call, parse or buffer its body, and shut the shared
 * client down afterwards. getPage saves a response body to a file and getData fetches one by GET
 * into memory.
 */
package jp.co.brisarex.android.libs;

import android.app.NotificationManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.mellelia.skyforce.unity.push.R;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import jp.co.brisarex.android.activity.AppConstant;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.CookieStore;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.params.ClientPNames;
import org.apache.http.client.params.CookiePolicy;
import org.apache.http.cookie.Cookie;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.cookie.BasicClientCookie;
import org.apache.http.message.BasicHeader;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class AccessUtils {

	// -----------------------------------
	// Constant: HttpStuff
	// -----------------------------------
	private static String TAG = "AccessUtils";

	/**
	 * Shared by every static method. postRequestHeader replaces it with a new client on each call,
	 * so whichever method calls last owns it. login, logout, doPost and getMail shut down the client
	 * postRequestHeader left here, not the one they created themselves.
	 */
	private static DefaultHttpClient mHttpClient;

	// ファイル保存
	private static final int BUF_SIZE = 1024;

	/**
	 * Holds the first RSA-encrypted value made by the seven-argument makeUniqueIdRsa. Once it is
	 * non-empty, later calls to that overload append it unchanged, whatever id, key or public key
	 * they pass.
	 */
	private static String encryptUniqueIdRsa = "";

	// ------------------------------------
	// Method
	// ------------------------------------

	/**
	 * 接続チェック
	 * @param in_context Context
	 * @return 接続している場合はtrue, そうでない場合はfalse
	 */
	public static boolean isConnected(Context in_context){
		// Stays false when there is no active network, so a null from getActiveNetworkInfo means
		// offline.
		boolean isConnected = false;

		ConnectivityManager cm = (ConnectivityManager)in_context.getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo ni = cm.getActiveNetworkInfo();
		if(ni != null && cm.getActiveNetworkInfo().isConnected()){
			// 接続されている場合
			NetworkInfo mobileInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			NetworkInfo wifiInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			NetworkInfo wiMaxInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIMAX);

			// Per-type states are used only when all three infos exist; getNetworkInfo returns
			// null for a type the device does not support, and then the active network alone
			// decides. Example: wifi CONNECTED with mobile and WiMAX DISCONNECTED gives true.
			if(mobileInfo != null && wifiInfo != null && wiMaxInfo != null){
				NetworkInfo.State mobile = mobileInfo.getState();
				NetworkInfo.State wifi = wifiInfo.getState();
				NetworkInfo.State wiMax = wiMaxInfo.getState();
				isConnected = (mobile == NetworkInfo.State.CONNECTED || wifi == NetworkInfo.State.CONNECTED || wiMax == NetworkInfo.State.CONNECTED);
			}else{
				// 種別ごとの情報が取得できない場合はアクティブなネットワークで判定
				isConnected = cm.getActiveNetworkInfo().isConnected();
			}
		}
		return isConnected;
	}

	/**
	 * レスポンスからログイン結果を判定する
	 * @param  in_res	HTTPレスポンス
	 * @param  in_myPage	ログイン成功時に含まれる文字列
	 * @param  in_urlMemberLogin	ログイン失敗時に含まれる文字列
	 * @throws Exception
	 */
	public static void checkPage(HttpResponse in_res, String in_myPage, String in_urlMemberLogin) throws Exception{
		InputStream in = null;
		BufferedReader rd = null;
		try{
			// response取得
			try{
				in = in_res.getEntity().getContent();
				// Reads the body as UTF-8. A response with no entity fails here with a
				// NullPointerException, which the second catch logs and rethrows.
				rd = new BufferedReader(new InputStreamReader(in,"UTF-8"), 1024);
			}catch(IOException e){
				e.printStackTrace();
				throw e;
			}catch(Exception e){
				e.printStackTrace();
				throw e;
			}

			String line;
			try {
				// The first line that matches any test decides, in this order. A line with
				// in_myPage ends the scan as success, even if it also holds the failure text. A
				// line with the login marker throws next, and then "OTZ" or "OWT" throws with the
				// whole line as the message. If no line matches, the method returns normally just
				// as on success.
				while((line = rd.readLine()) != null){
					if(line.contains(in_myPage)){
						Log.i(TAG, "Login Success!");
						break;
					}else if(line.contains(in_urlMemberLogin)){
						Log.e(TAG, "Wrong ID or Pass...");
						throw new Exception("Wrong ID or Pass...");
					}else if(line.contains("OTZ") || line.contains("OWT")){
						Log.e(TAG, "OTZ or OWT");
						throw new Exception(line);
					}
				}
			} catch (IOException e){
				e.printStackTrace();
				throw e;
			}catch(Exception e){
				e.printStackTrace();
				throw e;
			}
		}finally{
			// Closes the raw stream and then the reader around it; this runs after a match, a
			// throw or the end of input alike.
			if(in != null){
				in.close();
			}
			if(rd != null){
				rd.close();
			}
		}
	}

	/**
	 * 存在しないユーザーが指定された場合の処理
	 * @param  in_res
	 * @param  in_myPage
	 * @param  in_urlMemberLogin
	 * @param  in_oldMemberRegist
	 * @throws Exception
	 */
	public static void checkPage(HttpResponse in_res, String in_myPage, String in_urlMemberLogin, String in_oldMemberRegist) throws Exception{
		InputStream in = null;
		BufferedReader rd = null;
		try{
			// response取得
			try{
				in = in_res.getEntity().getContent();
				rd = new BufferedReader(new InputStreamReader(in,"UTF-8"), 1024);
			}catch(IOException e){
				e.printStackTrace();
				throw e;
			}catch(Exception e){
				e.printStackTrace();
				throw e;
			}

			String line;
			try {
				while((line = rd.readLine()) != null){
					if(line.contains(in_myPage)){
						Log.i(TAG, "Login Success!");
						break;
					}else if(line.contains(in_urlMemberLogin) || line.contains(in_oldMemberRegist)){
						Log.e(TAG, "Wrong ID or Pass...");
						throw new Exception("Wrong ID or Pass...");
					}else if(line.contains("OTZ") || line.contains("OWT")){
						Log.e(TAG, "OTZ or OWT");
						throw new Exception(line);
					}
				}
			} catch (IOException e){
				e.printStackTrace();
				throw e;
			}catch(Exception e){
				e.printStackTrace();
				throw e;
			}
		}finally{
			if(in != null){
				in.close();
			}
			if(rd != null){
				rd.close();
			}
		}
	}



    /**
     * Posts the id and password, each encrypted under the string resource that getSeqletKey2
     * names. Returns true only when the JSON reply has result_status 1; every other reply throws.
     * The notification is shown before the request and cancelled in finally, whatever the outcome.
     */
    public static Boolean login(String in_url, Context in_context, AppConstant in_appConstant, String in_id, String in_password, String in_uniqueId, Boolean in_authFlag) throws Exception{
        UtilsLog.printvLog(TAG, "Login Start!");
        String strMsg = "Logining on " + in_context.getString(in_appConstant.getAppName()) + "…";
        NotificationManager nm = (NotificationManager)in_context.getSystemService(Context.NOTIFICATION_SERVICE);
        SystemUtils.showNotification(strMsg, strMsg, "", in_context, in_appConstant, nm);

        //書き込むデータを準備する
		List<NameValuePair> arrNameValuePair = new ArrayList<NameValuePair>();
        arrNameValuePair.add(new BasicNameValuePair("_encr_login_id",CryptUtils.encrypt(in_id, in_context.getString(in_appConstant.getSeqletKey2()))));
        arrNameValuePair.add(new BasicNameValuePair("_encr_login_pw",CryptUtils.encrypt(in_password, in_context.getString(in_appConstant.getSeqletKey2()))));
        // isAuth is always sent; false sends it with an empty value rather than leaving it out.
        if(in_authFlag){
        	arrNameValuePair.add(new BasicNameValuePair("isAuth","1"));
        }else{
        	arrNameValuePair.add(new BasicNameValuePair("isAuth",""));
        }

        try{
        	HttpResponse res = postRequestHeader(in_url, arrNameValuePair, in_context, in_appConstant, in_uniqueId);

			//byte[]に書き込む
			byte[] bs = EntityUtils.toByteArray(res.getEntity());
			//String型に変換
			String outStr = new String(bs, "UTF-8");
			//JSONObjectに書き込む
			JSONObject rtnJson = new JSONObject(outStr);
        	// The constructor either builds an object or throws JSONException, so a body that is
        	// not JSON reaches the catch below as that exception.
        	if(rtnJson != null){
	        	// optInt yields 0 when result_status is missing or not numeric, so such a reply
	        	// falls through to the error_code checks.
	        	int resultStatus = rtnJson.optInt("result_status");
	        	String errorCode = rtnJson.optString("error_code");
	        	if(resultStatus == 1){
	                return true;
	        	}else if("OTZ030001".equals(errorCode)){
		            Log.e(TAG + "Login()", "必須パラメータなし");
		        	throw new Exception(in_context.getString(R.string.msg_blank_idpw));
	        	}else if("OTZ030002".equals(errorCode)){
		            Log.e(TAG + "Login()", "指定のデータ取得不可");
		        	throw new Exception("Wrong ID or Pass...");
	        	}else{
		        	Log.e(TAG + "Login()", "DB接続エラー[システムエラー]");
		        	throw new Exception("");
	        	}
        	}
        }catch(Exception e){
            // Logs and rethrows unchanged, so callers see the original exception type.
            Log.e(TAG, "Login Failure...("+e.toString()+")");
        	throw e;

        }finally{
        	SystemUtils.cancelNotification(nm);
        	mHttpClient.getConnectionManager().shutdown();  // the client postRequestHeader made
        }
		return false;
    }


    /**
     * Sends the same encrypted id and password pair as login, without isAuth. Unlike login, a
     * reply other than result_status 1 returns false instead of throwing. Only failures of the
     * request, the network check or the JSON parsing throw.
     */
    public static Boolean logout(String in_url, Context in_context, AppConstant in_appConstant, String in_id, String in_password, String in_uniqueId) throws Exception{
        UtilsLog.printvLog(TAG, "Logout Start!");
        String strMsg = "Logouting on " + in_context.getString(in_appConstant.getAppName()) + "…";
        NotificationManager nm = (NotificationManager)in_context.getSystemService(Context.NOTIFICATION_SERVICE);
        SystemUtils.showNotification(strMsg, strMsg, "", in_context, in_appConstant, nm);

        //書き込むデータを準備する
		List<NameValuePair> arrNameValuePair = new ArrayList<NameValuePair>();
        arrNameValuePair.add(new BasicNameValuePair("_encr_login_id",CryptUtils.encrypt(in_id, in_context.getString(in_appConstant.getSeqletKey2()))));
        arrNameValuePair.add(new BasicNameValuePair("_encr_login_pw",CryptUtils.encrypt(in_password, in_context.getString(in_appConstant.getSeqletKey2()))));

        try{
        	HttpResponse res = postRequestHeader(in_url, arrNameValuePair, in_context, in_appConstant, in_uniqueId);

			//byte[]に書き込む
			byte[] bs = EntityUtils.toByteArray(res.getEntity());
			//String型に変換
			String outStr = new String(bs, "UTF-8");
			//JSONObjectに書き込む
			JSONObject rtnJson = new JSONObject(outStr);
        	if (rtnJson != null){
	        	int resultStatus = rtnJson.optInt("result_status");
	        	String errorCode = rtnJson.optString("error_code");
	        	if(resultStatus == 1){
	                return true;
	        	}else if("OTZ030001".equals(errorCode)){
		            Log.e(TAG + "Logout()", "必須パラメータなし");
	                return false;
	        	}else if("OTZ030002".equals(errorCode)){
		            Log.e(TAG + "Logout()", "指定のデータ取得不可");
		            return false;
	        	}else{
		        	Log.e(TAG + "Logout()", "DB接続エラー[システムエラー]");
		        	return false;
	        	}
        	}
        }catch(Exception e){
            Log.e(TAG, "Logout Failure...("+e.toString()+")");
        	throw e;

        }finally{
        	SystemUtils.cancelNotification(nm);
        	mHttpClient.getConnectionManager().shutdown();  // the client postRequestHeader made
        }
        return false;
    }
	
	/**
	 * POST送信メソッド
	 * @param in_posturl
	 * @param in_nameValuePair
	 * @param in_context
	 * @param in_appConstant
	 * @param in_nm
	 * @param in_uniqueId
	 * @return
	 * @throws Exception
	 */
	public static HttpResponse doPost(String in_posturl, List<NameValuePair> in_nameValuePair, Context in_context, AppConstant in_appConstant, NotificationManager in_nm, String in_uniqueId)throws Exception{
		UtilsLog.printvLog(TAG, "doPost Start!");
		HttpResponse rtnHttpResponse = null;
		mHttpClient = new DefaultHttpClient();
		// The notification is skipped when the first pair is named "is_editor". A non-null empty
		// list throws IndexOutOfBoundsException here, before any request. A null list skips both
		// this notification and its cancellation in finally.
		if ((in_nameValuePair != null) && (!"is_editor".equals(in_nameValuePair.get(0).getName()))){
	        SystemUtils.showNotification("Posting Data…","Posting Data…","",in_context, in_appConstant, in_nm);
		}
		try {
			rtnHttpResponse = postRequestHeader(in_posturl, in_nameValuePair, in_context, in_appConstant, in_uniqueId);
			// the body is read now: the finally below shuts down the connection that carries it
			rtnHttpResponse.setEntity(new BufferedHttpEntity(rtnHttpResponse.getEntity()));
		    Log.i(TAG,"Post Success!!");
		}catch(Exception e){
			Log.e(TAG, "dopost Failure...("+e.toString()+")");
	        throw e;
		}finally{
			// Because the client is shut down here, the entity had to be buffered first; the
			// returned response can still be read after this.
			mHttpClient.getConnectionManager().shutdown();
			if (in_nameValuePair != null){
				SystemUtils.cancelNotification(in_nm);
			}
		}
	    // The response already passed postRequestHeader's status check, so its status is below
	    // 400.
	    return rtnHttpResponse;
	}
	
	/**
	 * POST送信メソッド(デフォルトヘッダ追加版)
	 * @param in_posturl
	 * @param in_nameValuePair
	 * @param in_context
	 * @param in_appConstant
	 * @param in_uniqueId
	 * @return
	 * @throws Exception
	 */
	public static HttpResponse postRequestHeader(String in_posturl, List<NameValuePair> in_nameValuePair, Context in_context, AppConstant in_appConstant, String in_uniqueId)throws Exception{
		UtilsLog.printvLog(TAG, "postRequestHeader Start!");
		// A new client is built on every call and left open. The caller must shut down mHttpClient
		// after reading the response, because the returned entity still streams over this client's
		// connection.
		mHttpClient = new DefaultHttpClient();
	    UtilsLog.printvLog(TAG, "post to: " + in_posturl);
	    HttpPost httpPost = new HttpPost(in_posturl);
	    HttpParams httpParams = makeHttpParams(mHttpClient, in_context, in_appConstant, in_uniqueId);
	    try{
	        //パラメータに上記ヘッダをセット
	    	httpPost.setParams(httpParams);
	    	// A null list posts with no body.
	    	if (in_nameValuePair != null){
	            //UTF-8でエンコードしたフォームデータをEntityに詰め込む
		    	httpPost.setEntity(new UrlEncodedFormEntity(in_nameValuePair, "UTF-8"));
	    	}
	
	    	// Connectivity is checked after the request is built but before execute, so an offline
	    	// call fails with the localized message and sends nothing.
	    	if(isConnected(in_context) == false){
    			Log.e(TAG, "postRequestHeader Failure...(Network disconnected.)");
	            throw new Exception(in_context.getString(R.string.msg_disconnect_network));
	    	}

	    	HttpResponse rtnHttpResponse = mHttpClient.execute(httpPost);
	    	// HTTP/1.1 400 Bad Requestとかのでたら即エラーで返す
	    	int status = rtnHttpResponse.getStatusLine().getStatusCode();
	    	// Any status from 400 up throws, with the code formatted into the localized message;
	    	// for example 503 fills that text with 503. 2xx and 3xx responses pass.
	    	if (status >= HttpStatus.SC_BAD_REQUEST){
    			Log.e(TAG, "postRequestHeader Failure...("+status+")");
	            throw new Exception(String.format(in_context.getString(R.string.msg_failed_connect_to_server), status));
	    	}
			// Only responses under 400 reach createCookie, which copies this client's cookies,
			// including any the server just set, into the WebView store. The next call's
			// makeHttpParams reads them back from there.
			Log.i(TAG, "postRequestHeader Success!!("+status+")");

	    	// クッキー作成
	    	createCookie(mHttpClient, in_context, in_appConstant);
	    	return rtnHttpResponse;
	
	    }catch(UnsupportedEncodingException e){
			Log.e(TAG, "postRequestHeader Failure...("+e.toString()+")");
	        throw e;
	    }catch(ClientProtocolException e){
			Log.e(TAG, "postRequestHeader Failure...("+e.toString()+")");
	        throw e;
	    }catch(UnknownHostException e){
			Log.e(TAG, "postRequestHeader Failure...("+e.toString()+")");
	        throw e;
	    }catch(IOException e){
			Log.e(TAG, "postRequestHeader Failure...("+e.toString()+")");
	        throw e;
		}
	}
	
	
	/**
	 * HTTPユーザーエージェントの作成
	 * @param in_httpClient
	 * @param in_userAgent
	 * @param in_authenticationKey
	 * @return
	 */
	public static HttpParams makeHttpParams(DefaultHttpClient in_httpClient, String in_userAgent, String in_authenticationKey){
		UtilsLog.printvLog(TAG, "makeHttpParams Start!");
	    // getParams returns the client's own parameter object, so every setting below changes the
	    // client itself, and the returned object is that same one.
	    HttpParams httpParams = in_httpClient.getParams();

	    //ここでヘッダをセットする
	    httpParams.setParameter(ClientPNames.COOKIE_POLICY, CookiePolicy.BROWSER_COMPATIBILITY);
	    
	    //HttpClientの接続タイムアウト長を設定する
	    HttpConnectionParams.setConnectionTimeout(httpParams, 60000);
	    //HttpClientのデータ取得のタイムアウト長を設定する
	    HttpConnectionParams.setSoTimeout(httpParams, 60000);
	    //ヘッダにブラウザの種類を設定する
	    httpParams.setParameter(CoreProtocolPNames.USER_AGENT, in_userAgent+in_authenticationKey); 
		// The user agent is in_userAgent and in_authenticationKey joined with no separator; for
		// example "A" and "/:/k=v" give "A/:/k=v". Timeouts are 60 seconds here, against 10 in the
		// other overload.
		return httpParams;
	}
	
	
	/**
	 * HTTPパラメータの作成(Cookie・認証ヘッダ付き)
	 * @param in_httpClient
	 * @param in_context
	 * @param in_appConstant
	 * @param in_uniqueId
	 * @return
	 */
	public static HttpParams makeHttpParams(DefaultHttpClient in_httpClient, Context in_context, AppConstant in_appConstant, String in_uniqueId){
		UtilsLog.printvLog(TAG, "makeHttpParamsMallType Start!");
	    // Edits the client's own parameter object, as the other overload does, but with 10-second
	    // connect and read timeouts and with cookie and id headers added.
	    HttpParams httpParams = in_httpClient.getParams();
	    //ここでヘッダをセットする
	    httpParams.setParameter(ClientPNames.COOKIE_POLICY, CookiePolicy.BROWSER_COMPATIBILITY);
	    
	    //HttpClientの接続タイムアウト長を設定する
	    HttpConnectionParams.setConnectionTimeout(httpParams, 10000);
	    //HttpClientのデータ取得のタイムアウト長を設定する
	    HttpConnectionParams.setSoTimeout(httpParams, 10000);
	    //ヘッダにブラウザの種類を設定する
	    httpParams.setParameter(CoreProtocolPNames.USER_AGENT, ProtocolUtils.makeStrUserAgent(in_context, in_appConstant.getUserAgent()));

	    // APP_VERSION
	    httpParams.setParameter("APP_VERSION", SystemUtils.getMyVer(in_context));

	    //Cookie同期のインスタンスを作る
	    CookieSyncManager.createInstance(in_context);

	    //Cookieの同期を開始する
	    CookieSyncManager.getInstance().startSync();

	    //Cookieマネージャーを取得する
	    CookieManager cookieManager = CookieManager.getInstance();
	    //新しいCookieを受け入れる
	    cookieManager.setAcceptCookie(true);

	    //期限切れのCookieを削除する
	    cookieManager.removeExpiredCookie();

	    //同期を開始する
	    CookieSyncManager.getInstance().sync();

		// The WebView store returns "a=1; b=2", which is split first on "; " and then at the first
		// "=": "a=b=c" keeps "b=c" as the value, and a pair without "=" gets an empty value. Every
		// cookie is set on the host domain with path "/".
		String str_cookie = CookieManager.getInstance().getCookie(in_context.getString(in_appConstant.getUrlHost()));
		// A null means WebView holds no cookie for the host, and none are copied.
		if(str_cookie != null){
			String[] cookieSet0 = str_cookie.split("; ");
			String[] cookieSet;
		    for(int i=0; i< cookieSet0.length; i++){
		    	UtilsLog.printdLog(TAG + ".makeHttpParams", "cookieSet0[" + i + "]");
		    	cookieSet = cookieSet0[i].split("=", 2);
				UtilsLog.printdLog(TAG + ".makeHttpParams", "cookieSet[0] = " + cookieSet[0]);
				UtilsLog.printdLog(TAG + ".makeHttpParams", "cookieSet[1] = ***");
			    BasicClientCookie bCookie = new BasicClientCookie(cookieSet[0], cookieSet.length > 1 ? cookieSet[1] : "");
			    bCookie.setDomain(in_context.getString(in_appConstant.getUrlHost()));
			    bCookie.setPath("/");
			    // Each cookie is added to this client's store, which HttpClient uses when it sends
			    // the request.
			    CookieStore cookieStore = in_httpClient.getCookieStore();
			    cookieStore.addCookie(bCookie);
		    }
		}

	    // x_common_id を追加
		StringBuffer hashedUnique = new StringBuffer();
		StringBuffer encodedUnique = new StringBuffer();
		// makeUniqueId handles its own encryption failures, so this catch sees only what escapes
		// it. Either way the headers below still go out, carrying whatever the buffers hold,
		// possibly empty strings.
		try {
			makeUniqueId(in_uniqueId, in_context, in_appConstant, hashedUnique, encodedUnique);
		} catch (Exception e) {
			//no problem
			e.printStackTrace();
		}

	    List <Header> arrHeader=new ArrayList<Header>();
	    arrHeader.add(new BasicHeader("x_common_id_1", hashedUnique.toString()));
	    arrHeader.add(new BasicHeader("x_common_id_2", encodedUnique.toString()));

	    //リクエストの default header パラメータとして HTTP ヘッダーを指定します
	    httpParams.setParameter("http.default-headers", arrHeader);
		return httpParams;
	}
	
	/**
	 * クッキー作成
	 * @param in_httpClient
	 * @param in_context
	 * @param in_appConstant
	 */
	public static void createCookie(DefaultHttpClient in_httpClient, Context in_context, AppConstant in_appConstant){
		String hostUrl = (String) in_context.getText(in_appConstant.getUrlHost());
		UtilsLog.printvLog(TAG, "createCookie Start!");

		//Cookie同期のインスタンスを作る
		CookieSyncManager cookieSyncManager = CookieSyncManager.createInstance(in_context);
		//Cookieの同期を開始する
		cookieSyncManager.startSync();

		//Cookieマネージャーを取得する
		CookieManager cookieManager = CookieManager.getInstance();
		//新しいCookieを受け入れる
		cookieManager.setAcceptCookie(true);

		//Cookieを削除する
		UtilsLog.printvLog(TAG, "Removing cookie...");
		// From API 14 every WebView cookie is wiped before the copy, so WebView ends up holding
		// only the client's cookies. Older versions keep unexpired cookies and only add or
		// overwrite.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			cookieManager.removeAllCookie();
		} else {
			cookieManager.removeExpiredCookie();
		}

		CookieStore cookieStore = in_httpClient.getCookieStore();
		if (cookieStore != null){
			List<Cookie> cookies = cookieStore.getCookies();
			if (!cookies.isEmpty()){
				for (Cookie cookie : cookies) {
					// Each cookie becomes "name=value; domain=d"; for example sid=abc on domain h
					// gives "sid=abc; domain=h". It is set against the host URL and synced one at
					// a time, and the client cookie's path and expiry are not carried over.
					String c = cookie.getName()+"="+cookie.getValue()+"; domain="+ (cookie.getDomain());
					if (!"".equals(c)){
						cookieManager.setCookie(hostUrl, c);
						cookieSyncManager.sync();
					}
				}
			}
		}
	}
	

	/**
	 * クッキー作成(モール処理用)
	 * @param in_httpClient
	 * @param in_context
	 * @param in_appConstant
	 */
	public static void createCookieMallType(DefaultHttpClient in_httpClient, Context in_context, AppConstant in_appConstant){
		UtilsLog.printvLog(TAG, "createCookieMallType Start!");
		String hostUrl = (String) in_context.getText(in_appConstant.getUrlHost());

		//Cookie同期のインスタンスを作る
		CookieSyncManager.createInstance(in_context);
		//Cookieの同期を開始する
		CookieSyncManager.getInstance().startSync();
		//新しいCookieを受け入れる
		CookieManager.getInstance().setAcceptCookie(true);

		//Cookie同期のインスタンスを作る
		CookieSyncManager cookieSyncManager = CookieSyncManager.createInstance(in_context);
		//Cookieの同期を開始する
		cookieSyncManager.startSync();

		//Cookieマネージャーを取得する
		CookieManager cookieManager = CookieManager.getInstance();
		//新しいCookieを受け入れる
		cookieManager.setAcceptCookie(true);

		//Cookieを削除する
		UtilsLog.printvLog(TAG, "Removing cookie...");
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			cookieManager.removeAllCookie();
		} else {
			cookieManager.removeExpiredCookie();
		}


		//セッションIDを保持する変数
		String cookieStr = CookieManager.getInstance().getCookie(in_context.getString(in_appConstant.getUrlHost()));
		// Unlike createCookie, the copy happens only when the WebView store has no cookie for the
		// host after the removal. Then only the first cookie in the client's store is written, in
		// the same "name=value; domain=d" form, and any further cookies are not copied.
		if (cookieStr == null){
			CookieStore cookieStore = in_httpClient.getCookieStore();
			Cookie cookie = null;
			if (cookieStore != null){
				List<Cookie> cookies = cookieStore.getCookies();
				if (!cookies.isEmpty()){
		    		cookie = cookies.get(0);
		    	}

				if (cookie != null){
					//Cookieに保存するセッションIDの取得
					String name = cookie.getName();
					String value = cookie.getValue();
					String domain = cookie.getDomain();

					cookieStr = name + "=" + value + "; domain=" + domain;

					//クッキーから取り出す
					cookieManager.setCookie(hostUrl, cookieStr);
					cookieSyncManager.sync();
				}
			}
		}
	}
	
	
	/**
	 * Appends to the given buffers rather than replacing them, so callers pass empty ones. The
	 * plaintext is the id, a comma and a random integer; for example id "u1" with 42 gives
	 * "u1,42". out_hashedUnique gets CryptUtils.crypt of it, and out_encodedUnique gets its
	 * encryption under the getSeqletKey1 resource. Failures are logged and swallowed: if crypt
	 * fails both buffers stay empty, and if encrypt fails only the first is filled.
	 */
	public static void makeUniqueId(String in_uniqueId,Context in_context, AppConstant in_appConstant, StringBuffer out_hashedUnique, StringBuffer out_encodedUnique) throws Exception {
	    UtilsLog.printvLog(TAG, "makeUniqueId Start!");
		String strKey = Integer.toString(CryptUtils.getRandamInt());
		String strUniqueid = in_uniqueId+","+strKey;
		try {
			out_hashedUnique.append(CryptUtils.crypt(strUniqueid));
			out_encodedUnique.append(CryptUtils.encrypt(strUniqueid, in_context.getString(in_appConstant.getSeqletKey1())));
		} catch (Exception e) {
			//アプリを落とさずにログを出して続行する
			e.printStackTrace();
			Log.e(TAG, "makeUniqueId : Encodeing failure... "+e.toString());
		}
	}
	
	/**
	 * Same as the other makeUniqueId, but a caller-chosen key replaces the random integer, so the
	 * plaintext can be reproduced; for example "u1" and "7" give "u1,7".
	 */
	public static void makeUniqueId(String in_uniqueId,Context in_context, AppConstant in_appConstant, StringBuffer out_hashedUnique, StringBuffer out_encodedUnique, String in_strKey) throws Exception {
	    UtilsLog.printvLog(TAG, "makeUniqueId Start!");
		String strUniqueid = in_uniqueId+","+in_strKey;
		try {
			out_hashedUnique.append(CryptUtils.crypt(strUniqueid));
			out_encodedUnique.append(CryptUtils.encrypt(strUniqueid, in_context.getString(in_appConstant.getSeqletKey1())));
		} catch (Exception e) {
			//アプリを落とさずにログを出して続行する
			e.printStackTrace();
			Log.e(TAG, "makeUniqueId : Encodeing failure... "+e.toString());
		}
	}
	
	/**
	 * Builds "id,random" as makeUniqueId does, but encrypts it with RSA under in_publickey instead
	 * of the resource key. Failures are logged and swallowed, which can leave the buffers partly
	 * filled.
	 */
	public static void makeUniqueIdRsa(String in_uniqueId,Context in_context, AppConstant in_appConstant, StringBuffer out_hashedUnique, StringBuffer out_encodedUnique, String in_publickey) throws Exception {
	    UtilsLog.printvLog(TAG, "makeUniqueIdRsa Start!");
		String strKey = Integer.toString(CryptUtils.getRandamInt());
		String strUniqueid = in_uniqueId+","+strKey;
		try {
			out_hashedUnique.append(CryptUtils.crypt(strUniqueid));
			out_encodedUnique.append(CryptUtils.encryptRsa(strUniqueid, in_publickey));
		} catch (Exception e) {
			//アプリを落とさずにログを出して続行する
			e.printStackTrace();
			Log.e(TAG, "makeUniqueIdRsa : Encodeing failure... "+e.toString());
		}
	}

	/**
	 * The hashed half always reflects this call's id and key, for example "u1,7". The encrypted
	 * half comes from encryptUniqueIdRsa once that is set, so it may hold an earlier call's
	 * values.
	 */
	public static void makeUniqueIdRsa(String in_uniqueId,Context in_context, AppConstant in_appConstant, StringBuffer out_hashedUnique, StringBuffer out_encodedUnique, String in_strKey, String in_publickey) throws Exception {
	    UtilsLog.printvLog(TAG, "makeUniqueIdRsa Start!");
		String strUniqueid = in_uniqueId+","+in_strKey;
		try {
			out_hashedUnique.append(CryptUtils.crypt(strUniqueid));
			// RSA暗号化した値は一度だけ作成して使い回す
			if(encryptUniqueIdRsa.equals("")){
				encryptUniqueIdRsa = CryptUtils.encryptRsa(strUniqueid, in_publickey);
			}
			out_encodedUnique.append(encryptUniqueIdRsa);
		} catch (Exception e) {
			//アプリを落とさずにログを出して続行する
			e.printStackTrace();
			Log.e(TAG, "makeUniqueIdRsa : Encodeing failure... "+e.toString());
		}
	}

	/**
	 * Uses the id alone, with no key appended. An empty id is replaced by the default literal
	 * before hashing and RSA encryption, and a null id throws NullPointerException. Unlike
	 * makeUniqueId, a failure is rethrown wrapped in RuntimeException, so the buffers may be
	 * partly filled when it throws.
	 */
	public static void makeRegIdRsa(String in_uniqueId,Context in_context, AppConstant in_appConstant, StringBuffer out_hashedUnique, StringBuffer out_encodedUnique, String in_strKey, String in_publickey) throws Exception {
	    UtilsLog.printvLog(TAG, "makeUniqueIdRsa Start!");
	    //空の時はデフォルト値を設定
	    String strUniqueid = in_uniqueId;
	    if(strUniqueid.equals("")){
	    	strUniqueid = "NonRestrationId";
	    }
		try {
			out_hashedUnique.append(CryptUtils.crypt(strUniqueid));
			out_encodedUnique.append(CryptUtils.encryptRsa(strUniqueid, in_publickey));
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG, "makeUniqueIdRsa : Encodeing failure... "+e.toString());
			throw new RuntimeException(e);
		}
	}
	
	/**
	 * Same as makeRegIdRsa without the empty-id default: an empty string is hashed and encrypted
	 * as it is, and failures are rethrown wrapped in RuntimeException.
	 */
	public static void makeAccountIdRsa(String in_uniqueId,Context in_context, AppConstant in_appConstant, StringBuffer out_hashedUnique, StringBuffer out_encodedUnique, String in_strKey, String in_publickey) throws Exception {
	    UtilsLog.printvLog(TAG, "makeAccountIdRsa Start!");
		String strUniqueid = in_uniqueId;
		try {
			out_hashedUnique.append(CryptUtils.crypt(strUniqueid));
			out_encodedUnique.append(CryptUtils.encryptRsa(strUniqueid, in_publickey));
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG, "makeAccountIdRsa : Encodeing failure... "+e.toString());
			throw new RuntimeException(e);
		}
	}
	
	/**
	 * Example: "H" and "E" give "/:/x_common_id_1=Hx_common_id_2=E".
	 */
	public static String authenticationKey(String in_hashedUnique, String in_encodedUnique){
		return "/:/x_common_id_1="+in_hashedUnique+"x_common_id_2="+in_encodedUnique;
	}

	/**
	 * Example: H, E, R and S give "/:/app_id_1=H;app_id_2=E;app_id_3=R;app_id_4=S;", with each
	 * pair ending in a semicolon.
	 */
	public static String authenticationKey(String in_hashedUnique, String in_encodedUnique, String in_hashedRegId, String in_encodedRegId){
		return "/:/app_id_1="+in_hashedUnique+";app_id_2="+in_encodedUnique+";app_id_3="+in_hashedRegId+";app_id_4="+in_encodedRegId+";";
	}

	/**
	 * Builds the same four pairs as the four-argument overload, then adds app_id_5 and app_id_6
	 * only when both last arguments are non-empty. TextUtils.isEmpty treats null as empty, so one
	 * missing value drops both pairs.
	 */
	public static String authenticationKey(String in_hashedUnique, String in_encodedUnique, String in_hashedRegId, String in_encodedRegId, String in_hashedGoogleAccountCode, String in_encodedGoogleAccountCode){
		StringBuilder sb = new StringBuilder();
		sb.append("/:/");
		sb.append("app_id_1");
		sb.append("=");
		sb.append(in_hashedUnique);
		sb.append(";");
		sb.append("app_id_2");
		sb.append("=");
		sb.append(in_encodedUnique);
		sb.append(";");
		sb.append("app_id_3");
		sb.append("=");
		sb.append(in_hashedRegId);
		sb.append(";");
		sb.append("app_id_4");
		sb.append("=");
		sb.append(in_encodedRegId);
		sb.append(";");
		if(TextUtils.isEmpty(in_hashedGoogleAccountCode) == false
                && TextUtils.isEmpty(in_encodedGoogleAccountCode) == false){
			sb.append("app_id_5");
			sb.append("=");
			sb.append(in_hashedGoogleAccountCode);
			sb.append(";");
			sb.append("app_id_6");
			sb.append("=");
			sb.append(in_encodedGoogleAccountCode);
			sb.append(";");
		}
		return sb.toString();
	}

	
	/**
	 * Two pairs with no trailing semicolon, for example "/:/app_id_1=H;app_id_2=E".
	 */
	public static String authenticationWMKey(String in_hashedUnique, String in_encodedUnique){
		return "/:/app_id_1="+in_hashedUnique+";app_id_2="+in_encodedUnique;
	}
	
	/**
	 * Key names come from the caller; for example keys "a" and "b" with H and E give "/:/a=H;b=E".
	 */
	public static String authenticationAppKey(String in_hashedUnique, String in_encodedUnique, String in_app_id_1, String in_app_id_2){
		return "/:/"+in_app_id_1+"="+in_hashedUnique+";"+in_app_id_2+"="+in_encodedUnique;
	}
	

	/**
	 * Four caller-named pairs joined by semicolons, with none at the end.
	 */
	public static String authenticationAppKey(String in_hashedUnique, String in_encodedUnique, String in_hashedRegId, String in_encodedRegId, String in_app_id_1, String in_app_id_2
			, String in_app_id_3, String in_app_id_4){
		return "/:/"+in_app_id_1+"="+in_hashedUnique+";"+in_app_id_2+"="+in_encodedUnique+";"+in_app_id_3+"="+in_hashedRegId+";"+in_app_id_4+"="+in_encodedRegId;
	}
	


	/**
	 * httpAccess 
	 * @param sourcePath
	 * @param in_context
	 * @param in_appConstant
	 * @return
	 * @throws Exception
	 */
	public byte [] getData( String sourcePath, Context in_context, AppConstant in_appConstant ) throws Exception {
        // An instance method, unlike its neighbours, so it needs an AccessUtils object. It fetches
        // by GET into memory in 1024-byte reads and returns the whole body. HttpURLConnection's
        // getInputStream throws for 4xx and 5xx statuses, so those surface as exceptions. The
        // outer finally cancels the notification on every path.
        UtilsLog.printvLog(TAG, "getData Start!");
        NotificationManager nm = (NotificationManager)in_context.getSystemService(Context.NOTIFICATION_SERVICE);
        SystemUtils.showNotification("Downloading Data…","Downloading Data…", "", in_context, in_appConstant, nm);
		byte [] buf = new byte [ 1024 ];
		HttpURLConnection conn = null;
		try{
			InputStream in = null;
			ByteArrayOutputStream out = null;

			try{
				URL url = new URL(sourcePath);
				conn = (HttpURLConnection) url.openConnection();
				conn.setRequestMethod("GET");

				//コネクト
				conn.connect();

				in = conn.getInputStream();

				out = new ByteArrayOutputStream();

				while(true){
					int size = in.read(buf);
					if(size == -1)break;
					out.write(buf, 0, size);
				}

				out.close();
				in.close();
				conn.disconnect();

				return  out.toByteArray();

			}catch (Exception e){
				throw e;

			}finally{
				// The success path has already closed and disconnected; repeating that here covers
				// the failure path, and any error while closing is ignored.
				try{
					if(conn != null) conn.disconnect();
					if(in != null) in.close();
					if(out != null) out.close();
				}catch(Exception e){

				}
			}
		} catch(Exception e){
			throw e;
		}finally{
			SystemUtils.cancelNotification(nm);
		}
	}
	



	/**
	 * ID・パスワードをPOSTし、返されたWebページをファイルに保存するメソッド「Webページキャッシュ生成」
	 * @param 	sourcePath	ソースURL
	 * @param  in_loginId  ログインID
	 * @param  in_loginPass  ログインパス
	 * @param 	in_context     コンテキスト
	 * @param 	in_appConstant
	 * @param 	in_uniqueId
	 * @return  Webページが保存されているファイルのパス(file://形式)
	 * @throws Exception
	 */
	public String getPassPage( String sourcePath, String in_loginId, String in_loginPass, Context in_context, AppConstant in_appConstant, String in_uniqueId ) throws Exception {
		UtilsLog.printvLog(TAG, "getPassPage Start!");
	    List<NameValuePair> arrNameValuePair = new ArrayList<NameValuePair>();
	    // Sends login_id and login_pw as given, plus mode=idpw. doPost shows its posting
	    // notification because the first pair is not named "is_editor".
	    arrNameValuePair.add(new BasicNameValuePair("login_id",in_loginId));
	    arrNameValuePair.add(new BasicNameValuePair("login_pw",in_loginPass));
	    arrNameValuePair.add(new BasicNameValuePair("mode","idpw"));
	    NotificationManager nm = (NotificationManager)in_context.getSystemService(Context.NOTIFICATION_SERVICE);

	    try{
        	HttpResponse rtnHttpResponse = doPost(sourcePath, arrNameValuePair, in_context, in_appConstant, nm, in_uniqueId);

	        // HTTP/1.1 400 Bad Requestとかのでたら即エラーで返す
			int status = rtnHttpResponse.getStatusLine().getStatusCode();
			if( status >= HttpStatus.SC_BAD_REQUEST )	{
				
				Log.e(TAG, "editPass Failure...(" + status + ")");
		        throw new Exception( "editPass Failure...(" + status + ")" );
			}
	        
			// response取得
			String rtnPass = getPage( rtnHttpResponse, sourcePath, in_context, in_appConstant );
			UtilsLog.printvLog(TAG, "filefath="+rtnPass);
			return rtnPass;

	    }catch(UnsupportedEncodingException e){
	        e.printStackTrace();
	        throw e;
	    }catch(ClientProtocolException e){
	        e.printStackTrace();
	        throw e;
	    }catch(IOException e){
	        e.printStackTrace();
	        throw e;
	    }
	}
	

	/**
	 * レスポンスのWebページをファイルに保存するメソッド「Webページキャッシュ生成」
	 * @param 	res	HTTPレスポンス
	 * @param 	sourcePath	ソースURL
	 * @param 	in_context     コンテキスト
	 * @param 	in_appConstant
	 * @return  Webページが保存されているファイルのパス(file://形式)
	 * @throws Exception
	 */
	public static String getPage( HttpResponse res, String sourcePath, Context in_context, AppConstant in_appConstant ) throws Exception {
		UtilsLog.printvLog(TAG, "getPage Start!");
			String tmpFilePath;

			BufferedInputStream in = null;
			BufferedOutputStream out = null;

			//web取得ファイルの保存先URI
			Uri uri = Uri.parse(sourcePath);
			// SDカード状態を取得(マウント状態のみ下記処理)
			if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())){
				// SDカードがない場合はCacheディレクトリに保存
				tmpFilePath = in_context.getCacheDir() + "/" + uri.getLastPathSegment() + ".html";
			} else {
				// SDカードがある場合: the page follows a login, so it stays in the app's own storage,
				// which other apps cannot read
				String tmpDirPath = in_context.getCacheDir().toString() + "/" + in_context.getString(in_appConstant.getAppName());
				File tmpDir = new File(tmpDirPath);
				// アプリディレクトリ作成
				if (!tmpDir.exists()){
					tmpDir.mkdir();
				}
				tmpFilePath = tmpDirPath + "/" + uri.getLastPathSegment() + ".html";
			}
			UtilsLog.printdLog(TAG, "tmpFilePath:" + tmpFilePath);
			try{
				try{
					// 保存ファイル
		        	File tmpFile = new File( tmpFilePath );
		        	in = new BufferedInputStream( res.getEntity().getContent(), BUF_SIZE );
		        	// append is false, so an earlier copy of the same page is replaced rather than
		        	// extended.
		        	out = new BufferedOutputStream( new FileOutputStream(tmpFile, false), BUF_SIZE );

	
	
					/**
					 * 取得したwebページをファイルに保存
					 */
					final byte[] buf = new byte[BUF_SIZE];

					int size;
					while( true ){
						size = in.read( buf );
						if (size == -1){
							break;
						}
						out.write( buf, 0, size );
					}
					out.flush();
				}catch( Exception e ){
					e.printStackTrace();
		        	throw e;
				}finally{
					// Output is closed before input. An IOException while closing is rethrown and
					// replaces any exception from the copy.
					try{
						if(out != null )out.close();
						if(in != null )in.close();
					}catch( IOException e ){
						e.printStackTrace();
			        	throw e;
					}
				}
		        // Reached only after the copy and both closes have succeeded.
		        return  "file://" + tmpFilePath;
	
			}catch( Exception e ){
				throw e;
			}
    }
	
	/**
	 * メールアドレス取得メソッド
	 * @param in_urlLogin    接続先ＵＲＬ
	 * @param addressType    アドレスタイプ
	 * @param in_context     コンテキスト
	 * @return メールデータ
	 */
	public static MailData getMail(String in_urlLogin, String addressType, Context in_context, AppConstant in_appConstant, String in_uniqueId ){
        UtilsLog.printvLog(TAG, "getMail Start!");

		// Starts from a MailData of three empty strings and returns it unchanged on any failure.
		// The method never throws; errors are logged instead.
		MailData rtnMailData = new MailData("","","");
        mHttpClient = new DefaultHttpClient();

        //書き込むデータを準備する
		List<NameValuePair> arrNameValuePair = new ArrayList<NameValuePair>();
        arrNameValuePair.add(new BasicNameValuePair("type",addressType));
        try{
            HttpResponse response = postRequestHeader(in_urlLogin, arrNameValuePair, in_context, in_appConstant, in_uniqueId);

            String strRtnJson = EntityUtils.toString(response.getEntity());
            JSONObject rtnJson = new JSONObject(strRtnJson);
            if(rtnJson != null){
	            int resultStatus = rtnJson.optInt("result_status");
	            // Only result_status 1 fills the data, and optString turns a missing field into an
	            // empty string.
	            if(resultStatus == 1){
		        	String strMailAddress = rtnJson.optString("mail_address");
		        	String strAquaSubject = rtnJson.optString("subject");
		        	String strAquaBody = rtnJson.optString("body");
		            rtnMailData = new MailData(strMailAddress, strAquaSubject, strAquaBody);
	                Log.i(TAG, "address get Success!!");
	            } else {
	                Log.i(TAG, "address get failure!!");
	            }
            }
        } catch (Exception e){
            Log.e(TAG, "address get Failure...("+e.toString()+")");
        } finally {
            mHttpClient.getConnectionManager().shutdown();
        }
    	return rtnMailData;
	}

}
