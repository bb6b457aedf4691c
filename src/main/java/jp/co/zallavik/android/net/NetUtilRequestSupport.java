/*
 * Collects the fields of a request before it is sent. params holds each value by key, mimes
 * records a type for keys that are file parts, and filenames keeps the base name of parts read
 * from disk. Subclasses read these maps when they build the request, and the GET query leaves out
 * every key found in mimes.
 */
package jp.co.zallavik.android.net;

import java.io.File;

import jp.co.zallavik.android.FileUtil;
import jp.co.zallavik.android.HashMapEX;
import jp.co.zallavik.android.Logger;
import jp.co.zallavik.android.MimeUtil;

public class NetUtilRequestSupport extends NetUtilPropertySupport {

	protected HashMapEX filenames = null;
	protected HashMapEX mimes = null;
	protected HashMapEX params = null;

	/**
	 * The three maps are made here so the setters never see null.
	 */
	public NetUtilRequestSupport(){
		this.filenames = new HashMapEX();
		this.mimes = new HashMapEX();
		this.params = new HashMapEX();
	}

	public boolean setFile(String key, byte[] value){
		return setFile(key, value, MimeUtil.DEFAULT_MIME);
	}

	public boolean setFile(String key, byte[] value, String mime){
		params.set(key, value);
		mimes.set(key, mime);

		return true;
	}

	public boolean setFile(String key, File file){
		return setFile(key, file, MimeUtil.get(file));
	}

	public boolean setFile(String key, File file, String mime){
		boolean result = false;

		// A missing file stops before any map changes; otherwise its whole content is read into
		// params under key.
		if(!FileUtil.isFile(file)){
			Logger.error(this, "setFile", "file '%s' is not exist.", file);
		}else{
			filenames.put(key, FileUtil.basename(file));
			mimes.put(key, mime);
			result = setFile(key, FileUtil.read(file), mime);
		}

		return result;
	}

	public void setMime(String key, String mime){
		mimes.set(key, mime);
	}

	public boolean setParam(String key, int value){
		params.set(key, value);

		return true;
	}

	public boolean setParam(String key, long value){
		params.set(key, value);

		return true;
	}

	public boolean setParam(String key, String value){
		params.set(key, value);

		return true;
	}

	public boolean setParam(HashMapEX t){
		return params.merge(t);
	}
}
