/*
 * Splits mail-style URLs into a map with "address", "subject" and "body" entries, URL-decoding
 * each part through ProtocolUtils.decodeUrl. analizeUrlMailtoForm uses a fixed four-group pattern,
 * while analizeUrlMailto applies a regex chosen by the caller. analizeAddr matches an address
 * against URL prefixes whose string resource ids come from AppConstant.
 */
package jp.co.brisarex.android.libs;

import android.content.Context;
import android.content.res.Resources;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jp.co.brisarex.android.activity.AppConstant;

public class MailUtils {
	final static String TAG = "MailUtils";
	
	/**
	 * The pattern needs the parts in the order h, to, body, subject. For
	 * "MailtoForm?h=T&to=a%40b&body=hi&subject=x" the groups are stripped to T, a@b, hi and x. A
	 * part whose decoding throws gets no key, and with no match the map is empty. title is only
	 * logged.
	 */
	public static HashMap<String, String> analizeUrlMailtoForm(String url){
		String[] mail_data = new String[4];
		String title="";
		HashMap<String, String> mailMap = new HashMap<String, String>();
		String regex = "(MailtoForm\\?h=.*\\&.*)(to=.*\\&.*)(body=.*\\&.*)(subject=.*$)";
		Pattern p = Pattern.compile(regex);
		Matcher m = p.matcher(url);
		if(m.find()){
			for(int i=0; i < m.groupCount(); i++){
				if(m.group(i+1) != null){
					mail_data[i] = m.group(i+1);
					
					switch(i){
						// Each group keeps the text after its key up to the first "&". Only
						// subject, the last group, runs to the end of the URL.
						case 0:	{title = mail_data[i].replaceFirst("MailtoForm\\?h=", "").replaceFirst("\\&.*", "");break;}
						case 1:	{
							String s = mail_data[i].replaceFirst("to=", "").replaceFirst("\\&.*", "");
							try {
								mailMap.put("address", ProtocolUtils.decodeUrl(s));
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							}
							break;
						}
						case 2:	{
							String s = mail_data[i].replaceFirst("body=", "").replaceFirst("\\&.*", "");
							try {
								mailMap.put("body", ProtocolUtils.decodeUrl(s));
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							}
							break;
						}
						case 3: {
							String s = mail_data[i].replaceFirst("subject=", "");
							try {
								mailMap.put("subject", ProtocolUtils.decodeUrl(s));
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							}
							break;
						}
					}
				}else{
					mail_data[i] = "null";
				}
			}
		}
		
		UtilsLog.printvLog(TAG+": analizeUrlMailtoForm", "title = "+title);
		UtilsLog.printvLog(TAG+": analizeUrlMailtoForm", "address = "+mailMap.get("address"));
		UtilsLog.printvLog(TAG+": analizeUrlMailtoForm", "subject = "+mailMap.get("subject"));
		UtilsLog.printvLog(TAG+": analizeUrlMailtoForm", "body = "+mailMap.get("body"));
		
		return mailMap;
	}
	
	/**
	 * All three keys start as "", so parts the regex does not capture stay empty. Group 1 is taken
	 * as the address, group 2 as the subject and group 3 as the body; any further groups are
	 * ignored. If decoding throws, the undecoded text is kept.
	 */
	public static HashMap<String, String> analizeUrlMailto(String url, String regex){
		HashMap<String, String> mailMap = new HashMap<String, String>();
		mailMap.put("address", "");
		mailMap.put("subject", "");
		mailMap.put("body", "");
		Pattern p = Pattern.compile(regex);

		Matcher m = p.matcher(url);
		
		String[] mail_data = new String[m.groupCount()];
		if(m.find()){
			for(int i=0; i < m.groupCount(); i++){
				if(m.group(i+1) != null){
					mail_data[i] = m.group(i+1);
					switch(i){
						case 0: {
							// The "mailto:" prefix and everything from the first "?" are removed,
							// leaving only the recipient.
							String address = mail_data[i].replaceFirst("mailto:", "").replaceFirst("\\?.*", "");
							try {
								address = ProtocolUtils.decodeUrl(address);
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							}
							mailMap.put("address", address);break;
						}
						case 1: {
							// The greedy ".*" drops everything up to the last "subject=", and the
							// value ends at the next "&".
							String subject = mail_data[i].replaceFirst(".*subject=", "").replaceFirst("\\&.*", "");
							try {
								subject = ProtocolUtils.decodeUrl(subject);
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							}
							mailMap.put("subject", subject);break;
						}
						case 2: {
							String body = mail_data[i].replaceFirst(".*body=", "");
							try {
								body = ProtocolUtils.decodeUrl(body);
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							}
							mailMap.put("body", body);break;
						}
						default:break;
					}
				}else{
					mail_data[i] = "null";
				}
			}
		}
		
		UtilsLog.printvLog(TAG+": analizeUrlMailto", "address = "+mailMap.get("address"));
		UtilsLog.printvLog(TAG+": analizeUrlMailto", "subject = "+mailMap.get("subject"));
		UtilsLog.printvLog(TAG+": analizeUrlMailto", "body = "+mailMap.get("body"));
		
		return mailMap;
	}
	
	/**
	 * Returns the first prefix id whose string starts the address, provided the address also
	 * contains one of the host strings; a prefix match without a host keeps searching. Returns 0
	 * when nothing matches.
	 */
	public static int analizeAddr(Context context, String address, AppConstant appConstant){
		// 抽出したアドレスがルート内のアドレスか否かの判定を行うための変数を定義。
		// トップページ用、ウェブフレーム用、プロフィール用、　その他用、　
		int returnId = 0;
		
		// 抽出したアドレスが計算にてはじき出されたアドレスの冒頭部分と一致するか否かを判定。
		List<Integer> addrPartsId = appConstant.getAddrPartsId();
		for(int paId: addrPartsId){
			if(address.startsWith(context.getString(paId))){
				// 抽出したアドレスのパスに計算するアドレスが含まれているか判定。
				// プロフィールのアドレスは含まれていないため、調べる。
				try {
					if (address.contains(context.getString(appConstant.getUrlHost())) || address.contains(context.getString(appConstant.getUrlHostProf()))) {
						returnId = paId;
						break;
					}
				} catch (Resources.NotFoundException e) {
					try {
						if(address.contains(context.getString(appConstant.getAddrHost()))){
							returnId = paId;
							break;
						}
					} catch (Resources.NotFoundException e1) {
						
					}
				}
			}
		}
		return returnId;
	}
}
