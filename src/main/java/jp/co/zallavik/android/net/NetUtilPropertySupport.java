package jp.co.zallavik.android.net;

import java.io.ByteArrayOutputStream;

import jp.co.zallavik.android.Logger;

public class NetUtilPropertySupport extends HTTPUtil {

	protected ByteArrayOutputStream result = null;

	/**
	 * Returns true when the whole answer was read; false when a read error ended it early,
	 * leaving whatever bytes were collected so far.
	 */
	protected boolean readAll(){
		boolean result = false;

		// A new buffer for each call, so a repeated read never appends to an earlier response.
		this.result = new ByteArrayOutputStream();

		int read = -1;

		while((read = read()) > -1){
			this.result.write(buffer, 0, read);
		}

		result = read == -1;

		return result;
	}

	public byte[] getResult(){
		byte[] result = null;

		if(this.result == null){
			Logger.error(this, "getResult", "result is null.");
		}else{
			result = this.result.toByteArray();
		}

		return result;
	}
}
