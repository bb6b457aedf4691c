package jp.co.zallavik.android.net;

import jp.co.zallavik.android.HashMapEX;
import jp.co.zallavik.android.Logger;
import jp.co.zallavik.android.StringUtil;

public class NetUtilGetSupport extends NetUtilPostSupport {

	/**
	 * Params are always sent in the query string; if the string is empty, no '?' is appended.
	 */
	public byte[] get(String strUrl) {
		byte[] result = null;

		setMethod("GET");

		// queries
		String queries = getQueryString();

		if(!StringUtil.empty(queries)){
			strUrl = String.format("%s?%s", strUrl, queries);
		}

		Logger.vardump(params);

		if(!connect(strUrl)){
			Logger.error(this, "get", "failed to connect.");
		}else if(!readAll()){
			// a read error ended the answer early: its connection is released all the same
			disconnect();
			Logger.error(this, "get", "failed to read.");
		}else{
			// Disconnect happens after a read, whole or not.
			disconnect();

			result = this.result.toByteArray();
		}

		return result;
	}

	public String getString(String strUrl){
		// download
		byte[] data = get(strUrl);

		// return
		return (data == null) ? null : StringUtil.get(data);
	}

	// Query
	protected String getQueryString(){
		HashMapEX post = new HashMapEX();

		// File entries (keys in mimes) and nested maps cannot be encoded as plain query values and
		// are skipped.
		for(String k : params.getKeys()){
			if(!(mimes.has(k) || params.isHashMapEX(k))){
				post.set(k, params.getString(k));
			}
		}

		return post.getQuery(true);
	}
}
