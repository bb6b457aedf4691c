package jp.co.zallavik.android.net;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

import jp.co.zallavik.android.Logger;
import jp.co.zallavik.android.StringUtil;

/**
 * NetUtil (POST): the params as a form body, or as multipart/form-data with the files set by
 * setFile.
 */
public abstract class NetUtilPostSupport extends NetUtilRequestSupport {
	private boolean multipart = false;

	public void setMultipart(boolean multipart) {
		this.multipart = multipart;
	}

	/** The params, files and nested maps left out, as a query string. */
	protected abstract String getQueryString();

	/**
	 * POSTして結果を文字列で取得: null when the request failed.
	 */
	public String postString(String strUrl) {
		// The method stays POST for later requests on this object until setMethod changes it.
		setMethod("POST");
		if (multipart) {
			// "----" plus 32 hex digits, random so it is unlikely to occur inside a part.
			String boundary = "----" + UUID.randomUUID().toString().replace("-", "");
			body = getMultipart(boundary);
			contentType = "multipart/form-data; boundary=" + boundary;
		} else {
			body = getQueryString().getBytes(StandardCharsets.UTF_8);
			contentType = "application/x-www-form-urlencoded; charset=UTF-8";
		}
		String result = null;
		if (!connect(strUrl)) {
			Logger.error(this, "postString", "failed to connect.");
		} else if (!readAll()) {
			Logger.error(this, "postString", "failed to read.");
		} else {
			result = StringUtil.get(this.result.toByteArray());
		}
		// Runs on every path, including a failed connect.
		disconnect();
		body = null;  // the form goes with this request only; a later GET sends none
		contentType = null;
		return result;
	}

	private byte[] getMultipart(String boundary) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Every param becomes one part, in the order the params were set.
		for (String key : params.getKeys()) {
			StringBuilder head = new StringBuilder("--").append(boundary).append("\r\n")
					.append("Content-Disposition: form-data; name=\"").append(key).append('"');
			// A key with a MIME type is a file part; its filename falls back to the key.
			if (mimes.has(key)) {
				head.append("; filename=\"").append(filenames.getString(key, key)).append('"')
						.append("\r\nContent-Type: ").append(mimes.getString(key));
			}
			byte[] header = head.append("\r\n\r\n").toString().getBytes(StandardCharsets.UTF_8);
			out.write(header, 0, header.length);
			// File values are the raw bytes kept by HashMapEX.set(byte[]); text values are UTF-8.
			byte[] value = mimes.has(key) ? params.getBytes(key) : params.getString(key).getBytes(StandardCharsets.UTF_8);
			out.write(value, 0, value.length);
			// CRLF ends each part before the next boundary.
			out.write('\r');
			out.write('\n');
		}
		// The closing boundary has "--" after it.
		byte[] end = ("--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8);
		out.write(end, 0, end.length);
		return out.toByteArray();
	}
}
