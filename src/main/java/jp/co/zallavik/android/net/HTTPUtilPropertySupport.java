/*
 * Holds a connection, a URL and a reusable read buffer; a non-null connection counts as connected.
 */
package jp.co.zallavik.android.net;

import java.net.HttpURLConnection;

/*
 * Property Support.
 */
public class HTTPUtilPropertySupport {

	protected HttpURLConnection httpURLConnection = null;
	protected String url = null;

	protected byte[] buffer = new byte[128 * 1024]; // Default

	/**
	 * Allocates a new array, so an array taken earlier from getBuffer is no longer used.
	 */
	public void setBufferSize(int bufferSize) {
		buffer = new byte[bufferSize];
	}

	public byte[] getBuffer() {
		return buffer;
	}

	public String getUrl() {
		return url;
	}

	/**
	 * <p>isConnected.</p>
	 *
	 * @return boolean
	 */
	public boolean isConnected() {
		return httpURLConnection != null;
	}

}
