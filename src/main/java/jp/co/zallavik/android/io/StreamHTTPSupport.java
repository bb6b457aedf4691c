package jp.co.zallavik.android.io;

import java.io.InputStream;
import java.io.OutputStream;

import jp.co.zallavik.android.ArrayUtil;
import jp.co.zallavik.android.Logger;

/**
 * <pre>HTTP Proxy機能に特化した拡張機能を提供するSupportクラスです.</pre>
 */
public class StreamHTTPSupport extends StreamTimeoutSupport {

	public static final byte[] EMPTY = new byte[0];

	/**
	 * <pre>HTTPリクエストを受信して返します.
	 * @param in [In] 入力ストリーム
	 * @param timeout [In] タイムアウトの時間[msec]
	 * @return 受信したHTTPリクエストを返します.
	 * HTTPリクエストは不正な形式であっても，
	 * in.read()でnullを返すまでは受信することができます．
	 * ストリームがnullの場合は，nullを返します．</pre>
	 */
	public static byte[] readHTTPRequest(InputStream in, long timeout) {

		if (in == null) {

			Logger.error(StreamHTTPSupport.class, "readHTTPRequest", "stream is null.");
			return null;
		}

		ReadHTTPRequestListener l = new ReadHTTPRequestListener();
		return StreamUtil.read(in, timeout, l, l);
	}
	
	/**
	 * <pre>HTTPレスポンスを受信して返します.
	 * @param in [In] 入力ストリーム
	 * @param timeout [In] タイムアウトの時間[msec]
	 * @return 受信したHTTPレスポンスを返します.
	 * HTTPレスポンスは不正な形式であっても，
	 * in.read()でnullを返すまでは受信することができます．
	 * ストリームがnullの場合は，nullを返します．
	 * @see #readHTTPRequest(InputStream, long)</pre>
	 */
	public static byte[] readHTTPResponse(InputStream in, long timeout) {
		
		if (in == null) {

			Logger.error(StreamHTTPSupport.class, "readHTTPResponse", "stream is null.");
			return null;
		}

		ReadHTTPResponseListener l = new ReadHTTPResponseListener();
		return StreamUtil.read(in, timeout, l, l);
	}
	
	/**
	 * <pre>syncHTTPで使用するListenerです.</pre>
	 */
	public interface SyncHTTPListener {
		
		/**
		 * ローカルの端末でHTTPリクエストの処理を開始した際に呼び出されるイベントを定義します.
		 */
		public void reqLocalStart();
		
		/**
		 * ローカルの端末からストリームデータを受信した際に
		 * 呼び出されるイベントを定義します.
		 * @param buffer [In] 受信したストリーム
		 */
		public void recvLocal(byte[] buffer);
		
		/**
		 * リモートの端末で受信したHTTPレスポンスを，ローカルの端末へ送信する際に呼び出されるイベントを定義します.
		 * @param buffer [In] 送信するストリーム
		 */
		public void sendLocal(byte[] buffer);
		
		/**
		 * ローカルの端末でHTTPリクエストの処理が完了した際に呼び出されるイベントを定義します.
		 * @param req [In] 受信したHTTPリクエスト
		 */
		public void reqLocalComplete(HTTPRequestByteArrayOutputStream req);
		
		/**
		 * リモートの端末へHTTPリクエストを送信する処理を開始した際に呼び出されるイベントを定義します.
		 * @param req [In] 送信するHTTPリクエスト
		 */
		public void reqRemoteStart(HTTPRequestByteArrayOutputStream req);
		
		/**
		 * リモートの端末へHTTPリクエストを送信する処理が完了した際に呼び出されるイベントを定義します.
		 * @param req [In] 送信したHTTPリクエスト
		 */
		public void reqRemoteComplete(HTTPRequestByteArrayOutputStream req);

		/**
		 * リモートの端末でHTTPレスポンスの処理を開始した際に呼び出されるイベントを定義します.
		 */
		public void resRemoteStart();
		
		/**
		 * resRemoteStart()が呼び出された後に，リモートの端末に対するストリームデータの受信時に
		 * 呼び出されるイベントを定義します.
		 * @param buffer [In] 受信したストリーム
		 */
		public void recvRemote(byte[] buffer);

		/**
		 * ローカルの端末で受信したHTTPリクエストを，リモートの端末へ送信する際に呼び出されるイベントを定義します．
		 * @param buffer [In] 送信するストリーム
         */
		public void sendRemote(byte[] buffer);

		/**
		 * リモートの端末でHTTPレスポンスの処理が完了した際に呼び出されるイベントを定義します．
		 * @param req [In] 受信したHTTPリクエスト
		 * @param res [In] 受信したHTTPレスポンス
		 */
		public void resRemoteComplete(HTTPRequestByteArrayOutputStream req, HTTPResponseByteArrayOutputStream res);

		/**
		 * ローカルの端末へHTTPレスポンスを送信する処理を開始した際に呼び出されるイベントを定義します．
		 * @param req [In] 受信したHTTPリクエスト
		 * @param res [In] 受信したHTTPレスポンス
		 */
		public void resLocalStart(HTTPRequestByteArrayOutputStream req, HTTPResponseByteArrayOutputStream res);

		/**
		 * ローカルの端末へHTTPレスポンスを送信する処理が完了した際に呼び出されるイベントを定義します．
		 * @param req [In] 受信したHTTPリクエスト
		 * @param res [In] 受信したHTTPレスポンス
		 */
		public void resLocalComplete(HTTPRequestByteArrayOutputStream req, HTTPResponseByteArrayOutputStream res);

		/**
		 * エラーが発生した際に呼び出されるイベントを定義します．
		 * @param req [In] (エラーが発生した時点で)受信していたHTTPリクエスト
		 * @param res [In] (エラーが発生した時点で)受信していたHTTPレスポンス
         */
		public void error(HTTPRequestByteArrayOutputStream req, HTTPResponseByteArrayOutputStream res);
	}
    
	/**
	 * <pre>ローカルの端末とリモートの端末でHTTP/1.1ストリームの同期処理を行います．
	 * <b>第一引数inLocalと第二引数outLocalはローカルの端末に対するソケットストリームであり, 
	 * 第三引数inRemoteと第四引数outRemoteはリモートの端末に対するソケットストリームです.</b></pre>
	 * @param inLocal [In] ローカル -> インターネット
	 * @param outLocal [Out] インターネット -> ローカル
	 * @param inRemote [In] ローカルのインターネットの接続ソケット
	 * @param outRemote [Out] ローカルのインターネットの接続ソケット
	 * @param timeout [In] タイムアウト[msec]
	 * @param l [In] リスナー
	 * @return success。タイムアウトした場合にも、falseではなくtrueが返ります。なお、falseはまず
	 * 発生しないでしょう。<br>
	 */
	public static boolean syncHTTP(InputStream inLocal, OutputStream outLocal,
	                               InputStream inRemote, OutputStream outRemote,
	                               long timeout, SyncHTTPListener l) {
		
		// Passing null for the buffer skips the pre-read step in the full overload, so relaying
		// starts directly with the sync loop.
		return syncHTTP(inLocal, outLocal, inRemote, outRemote, timeout, l, null);
	}
	
	/**
	 * <pre>ローカルの端末とリモートの端末でHTTP/1.1ストリームの同期処理を行います．</pre>
	 * @param in1 リモートのデバイスに対するソケット
	 * @param out1 リモートのデバイスに対するソケット
	 * @param in2 ローカルのインターネットの接続ソケット
	 * @param out2 ローカルのインターネットの接続ソケット
	 * @param timeout タイムアウト[msec]
	 * @param listener リスナー
	 * @param buffer in1 -> out2へのインターセプト用のバッファー. 
	 * @return success。タイムアウトしてもtrueを返す場合がある。
	 * @see #syncHTTP(InputStream, OutputStream, InputStream, OutputStream, long, SyncHTTPListener)
	 */
	public static boolean syncHTTP(final InputStream in1, final OutputStream out1,
	                               final InputStream in2, final OutputStream out2,
	                               long timeout, final SyncHTTPListener listener,
	                               byte[] buffer) {
		
		if (in1 == null || out1 == null ||
		    in2 == null || out2 == null
		) {
			Logger.error(StreamHTTPSupport.class, "syncHTTP", "stream is null.");
			return false;
		}
		
		// These two buffers accumulate the whole exchange; the callbacks compare byte counters
		// against their sizes to detect when a message has been fully sent.
		final HTTPRequestByteArrayOutputStream local = new HTTPRequestByteArrayOutputStream();
		final HTTPResponseByteArrayOutputStream remote = new HTTPResponseByteArrayOutputStream();
		
		StreamListenerSupport.SyncListener syncListener = new StreamListenerSupport.SyncListener() {
			
			// request counts bytes forwarded to out2 and response counts bytes forwarded to out1;
			// zero marks that the next write begins a new message, firing the matching Start
			// event.
			protected int request = 0;
			protected int response = 0;
			
			@Override
			public void error() {
				listener.error(local, remote);
			}
			
			@Override
			public byte[] read1(byte[] buffer) {
				
				if (!ArrayUtil.empty(buffer)) {

					/* remoteからのレスポンスを受信済みの場合は，localからのデータは受け付けない */

					if (remote.hasHTTPResponse()) {

						// Once a full response has arrived, further local input is dropped, so a
						// pipelined second request on this connection is not forwarded.
						buffer = EMPTY;
					} else {

						/* localからの入力 */

						if (local.size() == 0) {

							listener.reqLocalStart();
						}
						listener.recvLocal(buffer);
						// a request whose header went out already: only this chunk follows it
						final boolean sent = local.hasRequest();
						local.write(buffer);

						/* localからのリクエストを処理 */

						if (!local.hasRequest()) {

							// Nothing goes to the remote until the buffered local data forms a
							// complete request, so the request is forwarded whole, not byte by
							// byte.
							buffer = EMPTY;
						} else if (!sent) {

                            // Resetting the response counter here means the next write1 call
                            // raises resLocalStart for the reply to this request.
                            response = 0;
							listener.reqLocalComplete(local);
							// The whole accumulated request is returned, not just the last chunk,
							// because earlier chunks were held back as EMPTY.
							buffer = local.toByteArray();
						}
					}
				}
				
				return buffer;
			}
			
			@Override
			public byte[] write1(byte[] buffer) {
				
				Logger.trace(this, "write1", "data is '%d'.", ArrayUtil.size(buffer));
				if (!ArrayUtil.empty(buffer)) {

					if (response == 0) {

						listener.resLocalStart(local, remote);
					}
                    listener.sendLocal(buffer);
                    response += buffer.length;
					// Complete fires only when the forwarded bytes exactly equal the buffered
					// response size; for example, 1200 bytes sent as 1000 + 200 match a 1200-byte
					// response.
					if (response == remote.size()) {

						listener.resLocalComplete(local, remote);
					}
				}

				return buffer;
			}
			
			@Override
			public byte[] read2(byte[] buffer) {
				
				if (!ArrayUtil.empty(buffer)) {
					
					if (remote.size() == 0) {
						
						listener.resRemoteStart();
					}
					listener.recvRemote(buffer);
					remote.write(buffer);
					
					if (!remote.hasHTTPResponse()) {

						// The remote response is held until it is complete and then forwarded in
						// one piece by write1.
						buffer = EMPTY;
					} else {

                        request = 0;
						listener.resRemoteComplete(local, remote);
						buffer = remote.toByteArray();
					}
				}
				
				return buffer;
			}
			
			@Override
			public byte[] write2(byte[] buffer) {

				Logger.trace(this, "write2", "data is '%d'.", ArrayUtil.size(buffer));
				if (!ArrayUtil.empty(buffer)) {

					if (request == 0) {

						listener.reqRemoteStart(local);
					}
					listener.sendRemote(buffer);
                    request += buffer.length;
					// Same exact-equality rule as write1: reqRemoteComplete fires when the bytes
					// sent to out2 equal local.size().
					if (request == local.size()) {

						listener.reqRemoteComplete(local);
					}
				}

				return buffer;
			}
		};
		
		// A caller-supplied buffer holds request bytes already read from in1; it is passed through
		// read1 first, so it is buffered and checked like any other local input.
		if (buffer != null) {
			
			buffer = syncListener.read1(buffer);

			// These events are raised here directly because this write goes straight to out2,
			// bypassing write2 and its request counter.
			listener.reqRemoteStart(local);
			if (!StreamUtil.write(out2, buffer)) {

				Logger.trace(StreamHTTPSupport.class, "syncHTTP", "first write is error.");
				listener.error(local, remote);
				return false;
			}
			listener.reqRemoteComplete(local);
		}

        /*
         * remoteからのレスポンスが来るまで待ち続ける
         */
        StreamHTTPSupport.TimeoutListener timeoutListener = new StreamHTTPSupport.TimeoutListener() {

	        @Override
	        public boolean exit() {

		        // The timed loop stops as soon as one complete response has been received, so
		        // syncHTTP serves one request/response exchange per call.
		        return remote.hasHTTPResponse();
	        }
        };

		boolean ret = StreamHTTPSupport.sync(in1, out1, in2, out2, timeout, syncListener, timeoutListener);
		// Reached on timeout, stream end or write error before a full response; whatever partial
		// response was buffered is still sent to the client.
		if (!remote.hasHTTPResponse()) {
			
			Logger.trace(StreamHTTPSupport.class, "syncHTTP", "hasResponse is false.");
            Logger.trace(StreamHTTPSupport.class, "syncHTTP", "local '%d', remote '%d' left.", local.size(), remote.size());

			/*
			 * timeout or errorが発生した場合は，そのsocketで
			 * 受信した（まだ処理されていない）分を強制的にclientへ送信する．
			 */

			listener.resRemoteComplete(local, remote);
			listener.resLocalStart(local, remote);
			listener.resLocalComplete(local, remote);
            // The partial response is written directly to out1, bypassing write1, which is why the
            // local-response events were raised by hand just above.
            if (!StreamUtil.write(out1, remote.toByteArray())) {

                Logger.trace(StreamHTTPSupport.class, "syncHTTP", "final write is error.");
                listener.error(local, remote);
                return false;
            }
		}
		
		StreamUtil.close(local);
		StreamUtil.close(remote);

        // On this path ret comes from StreamTimeoutSupport.sync.
        return ret;
	}

	/**
	 * <pre>syncHTTPSで使用するListenerです.</pre>
	 */
	public interface SyncHTTPSListener {
		
		/**
		 * 同期処理の開始を通知するイベントを定義します．
		 */
		public void sessionStart();
		
		/**
		 * ローカルの端末へ送信するデータを通知します．
		 * @param buffer [In] 送信するデータ
		 */
		public void sendLocal(byte[] buffer);
		
		/**
		 * リモートの端末へ送信するデータを通知します．
		 * @param buffer [In] 送信するデータ
		 */
		public void sendRemote(byte[] buffer);
		
		/**
		 * ローカルの端末から受信したデータを通知します．
		 * @param buffer [In] 受信したデータ
		 */
		public void recvLocal(byte[] buffer);
		
		/**
		 * リモートの端末から受信したデータを通知します．
		 * @param buffer [In] 受信したデータ
		 */
		public void recvRemote(byte[] buffer);
		
		/**
		 * 同期処理の終了を通知します．
		 * @param req [In] ローカルの端末から受信したデータ
		 * @param res [In] リモートの端末から受信したデータ
		 */
		public void sessionComplete(HTTPRequestByteArrayOutputStream req,
		                            HTTPResponseByteArrayOutputStream res);
	};
	
	/**
	 * localhost -> internetの通信を全て転送し続けます．
	 * @see SyncHTTPSListener
	 * @param inLocal [In] ローカル -> インターネット
	 * @param outLocal [Out] インターネット -> ローカル
	 * @param inRemote [In] ローカルのインターネットの接続ソケット
	 * @param outRemote [Out] ローカルのインターネットの接続ソケット
	 * @param timeout [In] タイムアウト[msec]
	 * @param listener [In] リスナー
	 * @return success。
	 */
	public static boolean syncHTTPS(InputStream inLocal, OutputStream outLocal,
	                                InputStream inRemote, OutputStream outRemote,
	                                long timeout, final SyncHTTPSListener listener) {
		
		if (inLocal == null || outLocal == null ||
		    inRemote == null || outRemote == null
		) {
			Logger.error(StreamHTTPSupport.class, "syncHTTPS", "stream is null.");
			return false;
		}
		
		final HTTPRequestByteArrayOutputStream local = new HTTPRequestByteArrayOutputStream();
		final HTTPResponseByteArrayOutputStream remote = new HTTPResponseByteArrayOutputStream();
		
		StreamListenerSupport.SyncListener syncListener = new StreamListenerSupport.SyncListener() {
			
			// Errors during the tunnel are not reported; failure only shows through the sync
			// result and sessionComplete.
			@Override
			public void error() {
				/* not use */
			}
			
			@Override
			public byte[] read1(byte[] buffer) {
				
				if (!ArrayUtil.empty(buffer)) {

					/* localからの入力 */

					listener.recvLocal(buffer);
					local.write(buffer);
				}
				
				// Every chunk is passed through unchanged; the byte buffers only record traffic
				// for sessionComplete.
				return buffer;
			}
			
			@Override
			public byte[] write1(byte[] buffer) {

				if (!ArrayUtil.empty(buffer)) {

					listener.sendLocal(buffer);
				}
				
				return buffer;
			}
			
			@Override
			public byte[] read2(byte[] buffer) {
				
				if (!ArrayUtil.empty(buffer)) {

					listener.recvRemote(buffer);
					remote.write(buffer);
				}
				
				return buffer;
			}
			
			@Override
			public byte[] write2(byte[] buffer) {

				if (!ArrayUtil.empty(buffer)) {

					listener.sendRemote(buffer);
				}

				return buffer;
			}
		};
		
		listener.sessionStart();

		// With no exit listener, the tunnel runs until the timeout passes with no traffic or the
		// inner sync stops.
		boolean ret = StreamHTTPSupport.sync(inLocal, outLocal, inRemote, outRemote, timeout, syncListener, null);
		// sessionComplete always fires, even after a failed sync, and receives every byte seen in
		// both directions.
		listener.sessionComplete(local, remote);
		
		// The buffers are cleared after the listener returns, so a listener that needs the data
		// later must copy it during sessionComplete.
		local.reset();
		remote.reset();
		
		StreamUtil.close(local);
		StreamUtil.close(remote);
		
		return ret;
	}
	
	/**
	 * HTTPリクエストを受信し終えた時点で読み取り処理を終了させるリスナーです．
	 * read()で読み込んだストリームをHTTPリクエストに追加します．
	 */
	protected static class ReadHTTPRequestListener implements StreamListenerSupport.ReadListener,
	                                                          StreamTimeoutSupport.TimeoutListener {

		protected HTTPRequestByteArrayOutputStream buffer = new HTTPRequestByteArrayOutputStream();

		@Override
		public void error() {

		}

		@Override
		public byte[] read(byte[] buf) {

			// Each chunk is appended so that exit() can tell when a full request has been
			// received.
			buffer.write(buf);
			return buf;
		}

		@Override
		public boolean exit() {

			// Checked before each read in the timed loop, so reading stops right after the chunk
			// that completes the request.
			return buffer.hasHTTPRequest();
		}
	}

	/**
	 * HTTPレスポンスを受信し終えた時点で読み取り処理を終了させるリスナーです．
	 * read()で読み込んだストリームをHTTPレスポンスに追加します．
	 */
	protected static class ReadHTTPResponseListener implements StreamListenerSupport.ReadListener,
	                                                           StreamTimeoutSupport.TimeoutListener {

		protected HTTPResponseByteArrayOutputStream buffer = new HTTPResponseByteArrayOutputStream();

		@Override
		public void error() {

		}

		@Override
		public byte[] read(byte[] buf) {

			StreamUtil.write(buffer, buf);
			return buf;
		}

		@Override
		public boolean exit() {

			return buffer.hasHTTPResponse();
		}
	}
}
