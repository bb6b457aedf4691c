/*
 * Runs a local HTTP proxy on the loopback address, with one HttpSession thread for each accepted
 * connection. A session reads a request header and answers from LocalCacheManager when the URL's
 * path is cached. Otherwise it forwards the request and body to the origin and relays the origin's
 * answer back. readRequest opens mOriginSocket through onReadRequest, and readResponse then reads
 * from it, so the two must run in that order.
 */
package com.mellelia.skyforce.unity.proxy;

import android.content.Context;

import com.mellelia.common.RegexUtils;
import com.mellelia.common.URLUtils;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import jp.co.brisarex.android.libs.UtilsLog;

import net.talveren.unitywebview.LocalCacheManager;

public class HttpServer extends Thread {
	private static final String TAG = "UnityWebViewProxy.HttpServer";

	int mPort = 0;
	Context mContext = null;
	ServerSocket mServerSocket = null;
	LocalCacheManager mLocalCacheManager = null;

	public HttpServer(int port, Context context) {
		mPort = port;
		mContext = context;
		mLocalCacheManager = new LocalCacheManager(context);
		start();
	}

	@Override
	public void run() {
		try {
			// getByName(null) gives the loopback address, so only clients on the same device can
			// connect; 50 is the backlog of pending connections.
			mServerSocket = new ServerSocket(mPort, 50, InetAddress.getByName(null));
			while (!isInterrupted()) {
				new HttpSession(mServerSocket.accept());
			}
		} catch (Exception e) {
			UtilsLog.printdLog(TAG, e.getMessage());
		}
	}

	class HttpSession extends Thread {
		Socket mClientSocket = null;
		Socket mOriginSocket = null;

		public HttpSession(Socket socket) {
			mClientSocket = socket;
			start();
		}

		@Override
		public void run() {
			try {
				while (!isInterrupted()) {
					// Each pass handles one request and its answer. The loop ends when an
					// IOException, such as the EOFException thrown at the client's end of stream,
					// leaves through the finally block.
					InputStream is = mClientSocket.getInputStream();
					OutputStream os = mClientSocket.getOutputStream();

					// read http request
					String url = readRequest(is, os);

					// write http response
					if (url != null) {
						is = mOriginSocket.getInputStream();
						readResponse(is, url);
						// the origin closed after its answer (Connection: close): the next
						// request, to whichever host it names, opens its own connection
						mOriginSocket.close();
						mOriginSocket = null;
					}
				}
			} catch (IOException e) {
				UtilsLog.printdLog(TAG, e.getMessage());
			} finally {
				try {if (mClientSocket != null) {mClientSocket.close();}} catch (IOException e) {}
				try {if (mOriginSocket != null) {mOriginSocket.close();}} catch (IOException e) {}
			}
		}

		/**
		 * read http request. if return null, it is loaded from file cache.
		 */
		String readRequest(InputStream is, OutputStream os) throws IOException {
			String header = null;
			HttpInputStream his = new HttpInputStream(is);

			try {
				his.readAll();
				header = his.getHeader();
			} finally {
				if (his != null) {
					try {his.close();} catch(IOException e) {}
				}
			}

			// pickup url from http header
			String host = RegexUtils.find(header, "Host: ([^:]+)(\r\n|:\\d+)");
			int port = RegexUtils.findInt(header, "Host: [^:]+:(\\d+?)\r\n", 80);
			String path = RegexUtils.find(header, "^(GET|POST) (.+) HTTP", 2);
			String url = path;
			// A request line that already carries an absolute URL, as clients send to a proxy, is
			// used as it stands.
			if (!path.startsWith("http")) {
				url = "http://" + host + (port == 80 ? "" : ":" + port) + path;
			}

			UtilsLog.printdLog(TAG, url);
			UtilsLog.printdLog(TAG, header);

			//search cache file
			String filePath = URLUtils.getPath(url);
			if (filePath != null &&  mLocalCacheManager.exists(filePath)) {
				InputStream cache = mLocalCacheManager.open(filePath);
				try {
					writeResponse(os, cache, url);
				} finally {
					cache.close();
				}
				// Returning null tells run that the answer came from the cache, so no origin
				// response is read.
				url = null;
			} else {
				UtilsLog.printdLog(TAG, "file not found:" + url);
				onReadRequest(host, port, url, header);
				// the request's body (a POST's form) follows its header
				byte[] body = new byte[(int) his.getContentLength()];
				// readFully blocks until exactly that many body bytes arrive; with a length of 0
				// it reads nothing.
				new DataInputStream(is).readFully(body);
				mOriginSocket.getOutputStream().write(body);
			}
			return url;
		}

		void onReadRequest(String host, int port, String url, String header) throws IOException {
			// An open origin socket is reused, but run closes and clears it after every answer, so
			// a new one is normally opened here.
			if (mOriginSocket == null) {
				mOriginSocket = new Socket(host, port);
			}

			OutputStream os = mOriginSocket.getOutputStream();
			// the origin closes the connection after its answer, so the answer's end is the
			// stream's end, whether it has a length, a length 0, chunks or no body
			header = header.replaceAll("(?im)^(Proxy-)?Connection:.*\r\n", "").replaceFirst("\r\n\r\n$", "\r\nConnection: close\r\n\r\n");
			os.write(header.replaceAll("http://" + host + (port == 80 ? "" : ":" + port), "").getBytes());
			os.flush();
		}

		/**
		 * read http response
		 */
		void readResponse(final InputStream is, final String url) throws IOException {
			String header = null;
			HttpInputStream his = new HttpInputStream(is);

			try {
				his.readAll();
				header = his.getHeader();
			} finally {
				if (his != null) {
					try {his.close();} catch(IOException e) {}
				}
			}

			// The header reader stopped at the blank line, so is now points at the start of the
			// body that onReadResponse copies.
			final long length = his.getContentLength();
			UtilsLog.printdLog(TAG, header.split("\r\n")[0]);
			onReadResponse(url, header.replaceAll("Proxy-Connection: keep-alive\r\n", ""), length, is);
		}

		void onReadResponse(final String url, final String header, final long contentLength, final InputStream is) throws IOException {
			OutputStream os = mClientSocket.getOutputStream();
			os.write(header.getBytes());
			os.flush();

			byte[] buf = new byte[1024];
			// A length of 0 is treated as unknown, and copying then runs to end of stream. Example
			// with full reads: 2500 bytes is copied as 1024, 1024, and then a read shrunk to 452.
			int length = contentLength > 0 ? (int) contentLength : Integer.MAX_VALUE;
			int size = length < buf.length ? length : buf.length;
			int read = -1;
			while (-1 < (read = is.read(buf, 0, size)) && length > 0) {
				os.write(buf, 0, read);
				length -= read;
				if (length < size) {
					size = length;
				}
			}

			os.flush();
		}

		/**
		 * write response from file cache.
		 */
		void writeResponse(final OutputStream os, final InputStream is, final String url) throws IOException {
			// createHeader must run before the copy loop, because it takes available() on the
			// untouched cache stream as the Content-Length.
			String header = createHeader(is , url);
			os.write(header.getBytes());
			os.flush();

			byte[] buf = new byte[1024];
			int read;
			while (-1 < (read = is.read(buf))) {
				os.write(buf, 0, read);
			}

			UtilsLog.printdLog(TAG, "writeResponce:" + url);
		}

		/**
		 * create http header with file cache.
		 */
		String createHeader(final InputStream is, final String url) throws IOException {
			StringBuffer sb = new StringBuffer();
			sb.append("HTTP/1.1 200 OK\r\n");

			// Only .ttf files get a Content-Type; all other cached answers are sent without one.
			if (url.endsWith(".ttf")) {
				sb.append("Content-Type: application/octet-stream\r\n");
			}

			sb.append(String.format("Content-Length: %d\r\n", is.available()));
			sb.append("\r\n");
			return sb.toString();
		}

		/**
		 * close socket
		 */
		public void close() {
			// The interrupt stops run's loop at its next check. Closing the sockets makes a
			// blocked read throw, so the thread ends through run's catch and finally.
			interrupt();
			if (mOriginSocket != null) {
				try {
					mOriginSocket.close();
				} catch (IOException e) {}
			}
			if (mClientSocket != null) {
				try {
					mClientSocket.close();
				} catch (IOException e) {}
			}
		}
	}
}
