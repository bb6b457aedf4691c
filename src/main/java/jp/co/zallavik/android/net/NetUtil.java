/*
 * Downloads a URL into memory, a string, a parsed JSON map or a file, using connect, read and
 * disconnect steps that come from its parent classes. save streams each chunk that read() puts in
 * the shared buffer straight into a FileOutputStream, where get collects the chunks in memory
 * instead. Every path in save that got past a successful connect disconnects before returning.
 * setBasicPasswordAuthentication sets credentials for the whole process, not for one instance.
 */
package jp.co.zallavik.android.net;

import java.io.File;
import java.io.FileOutputStream;
import java.net.Authenticator;
import java.net.PasswordAuthentication;

import jp.co.zallavik.android.FileUtil;
import jp.co.zallavik.android.HashMapEX;
import jp.co.zallavik.android.JSON;
import jp.co.zallavik.android.Logger;
import jp.co.zallavik.android.io.StreamUtil;

// <package name="jp.co.zallavik.android.net" />
public class NetUtil extends NetUtilGetSupport {

	public boolean save(String strUrl, File file) {
		boolean result = false;

		// The method is forced to GET before connecting, whatever an earlier call on this instance
		// set.
		setMethod("GET");

		if(file == null){
			Logger.error(this, "save", "file is null.");
		}else{
			String filepath = file.getAbsolutePath();

			Logger.trace(this, "save", "start saving to '%s'.", filepath);

			// A directory path is rejected before any network work is done.
			if(FileUtil.isDir(filepath)){
				Logger.error(this, "save", "path '%s' is directory.", filepath);
			}else if(!connect(strUrl)){
				Logger.error(this, "save", "failed to connect to '%s'.", strUrl);
			}else if(!isSuccess()){
				disconnect();
				Logger.error(this, "save", "response code '%d' is not valid.", getResponseCode());
			}else if(!FileUtil.mkdir(FileUtil.dirname(filepath))){
				disconnect();
				Logger.error(this, "save", "failed to make dir '%s'.", FileUtil.dirname(filepath));
			}else{
				FileOutputStream fos = StreamUtil.getFileOutputStream(filepath);

				if(fos != null){
					Logger.trace(this, "save", "file '%s' is opend.", filepath);

					int read = -1;

					// read() fills the inherited buffer and returns the byte count, -1 at the end
					// of the body, or below -1 on error; for chunks of 5 then 3 bytes, 8 bytes are
					// written and the loop stops on the next call.
					while((read = read()) > -1){
						if(!StreamUtil.write(fos, buffer, 0, read)){
							StreamUtil.close(fos);
							disconnect();
							Logger.error(this, "save", "failed to save.");
							return result;
						}
					}

					// a read error ended the loop before the end: the file is incomplete
					if(read < -1){
						StreamUtil.close(fos);
						disconnect();
						Logger.error(this, "save", "failed to read.");
						return result;
					}

					// A failed close makes the whole save fail, even though each chunk was
					// written.
					if(!StreamUtil.close(fos)){
						disconnect();
						Logger.error(this, "save", "failed to close FileOutputStream, resuming.");
						return result;
					}

					disconnect();
					result = true;
					Logger.trace(this, "save", "successfully finished.");
				}else{
					disconnect();
					Logger.error(this, "save", "failed to get out stream.");
				}
			}
		}

		return result;
	}

	/**
	 * <function name="fetch">
	 * 	<description>ネットワークからテキストを取得した結果をbyte[]で返します。</description>
	 * 	<param name="url">URLを指定します</param>
	 * 	<return>byte[] 取得できなかった場合nullを返します。</return>
	 * </function>
	 */
	public static byte [] fetch(String url){
		// Each static fetch builds its own NetUtil, so no parameters or buffer carry over between
		// calls.
		NetUtil url_s = new NetUtil();
		return url_s.get(url);
	}

	/**
	 * <function name="fetch">
	 * 	<description>ネットワークからファイルを取得し、指定したファイルへ保存します
	 * 		指定したファイルに上書きされます。
	 * 		なお、このメソッドはHEADリクエストをしません。</description>
	 * 	<param name="url">URLを指定します</param>
	 * 	<param name="to">ファイルの位置を指定します</param>
	 * 	<return>boolean 保存できなかった場合falseを返します。</return>
	 * </function>
	 */
	public static boolean fetch(String url, File to){
		NetUtil url_s = new NetUtil();
		return url_s.save(url, to );
	}

	/**
	 *
	 * <function name="fetch">
	 * 	<description>ネットワークからファイルを取得し、指定したファイルへ保存します。
	 * 		指定したファイルに上書きされます。
	 * 		なお、このメソッドはHEADリクエストをしません。</description>
	 * 	<param name="url">URLを指定します</param>
	 * 	<param name="to">フルパスを指定します</param>
	 * 	<return>boolean 保存できなかった場合falseを返します。</return>
	 * </function>
	 */
	public static boolean fetch(String url, String to){
		return fetch(url, new File(to));
	}

	/**
	 * <function name="fetchHashtableEX">
	 * 	<description>ネットワークからテキストを取得した結果をJSONパースした結果を返します。</description>
	 * 	<param name="url">URLを指定します</param>
	 * 	<return>HashMapEX 取得できなかった場合nullを返します。取得した値がJSONでない場合もnullを返します。</return>
	 * </function>
	 */
	public static HashMapEX fetchHashtableEX(String url){
		String temp = fetchString(url);

		// The JSON check guards the HashMapEX constructor, so text that is not JSON yields null
		// rather than a map.
		return (!JSON.isJSON(temp)) ? null : new HashMapEX(temp);
	}

	/**
	 * <function name="fetchString">
	 * 	<description>ネットワークからテキストを取得した結果をStringで返します。</description>
	 * 	<param name="url">URLを指定します</param>
	 * 	<return>String 取得できなかった場合nullを返します。</return>
	 * </function>
	 */
	public static String fetchString(String url){
		NetUtil url_s = new NetUtil();
		return url_s.getString(url);
	}

	/**
	 * <function name="setBasicPasswordAuthentication">
	 * 	<description>Apache等Basic認証の認証情報を設定します。</description>
	 * 	<param name="user">ユーザ名を設定します</param>
	 * 	<param name="pass">パスワードを設定します</param>
	 * 	<return>なし</return>
	 * </function>
	 */
	public static void setBasicPasswordAuthentication(final String user, final String pass){
		// setDefault is JVM-wide: these credentials go to every later connection in the process
		// that asks for password authentication, and they replace any earlier default.
		Authenticator.setDefault(new Authenticator(){
			protected PasswordAuthentication getPasswordAuthentication(){
				return new PasswordAuthentication(user, pass.toCharArray());
			}
		});
	}
}
