/*
 * Wraps the untimed helpers in loops bounded by an idle timeout in milliseconds: read gathers
 * bursts from StreamListenerSupport.read, copy sums the results of StreamListenerSupport.copy, and
 * sync repeats StreamListenerSupport.sync. Each loop sets mtime to timeout milliseconds past
 * DateUtil.unixtimeMillis() and moves it forward after each round that made progress, so the limit
 * counts from the last data, not from the start. A TimeoutListener is asked before each round and
 * can end the loop early; a null one becomes a dummy that never asks to stop.
 */
package jp.co.zallavik.android.io;

import java.io.InputStream;
import java.io.OutputStream;

import jp.co.zallavik.android.DateUtil;
import jp.co.zallavik.android.Logger;

/**
 * <pre>基本，タイムアウト処理が必要ない箇所以外は，使用しない事を推奨します.
 * 主な使用用途は，HTTPリクエストの受信など，使用範囲は限定的となります.</pre>
 */
public class StreamTimeoutSupport extends StreamListenerSupport {
	
	/**
	 * <pre>ストリームをタイムアウトの時間内で読み込めるだけ読み込んで返します.
     * このメソッドは，タイムアウトの時間を待たず，read()でnullを返した時点で処理を終了します．
	 * @return 読み取ったバイトデータバッファー<br>
	 * ストリームがnullの場合は，nullを返します．<br>
	 * 一度も読み込んでいないが読み込み終了した場合は，空のバイトデータバッファーを返します．</pre>
	 */
	public static byte[] read(InputStream in, long timeout) {

		// Same as the four-argument read with no read listener and no exit check.
		return StreamUtil.read(in, timeout, null);
	}

	/**
	 * <pre>ストリームをタイムアウトの時間内で読み込めるだけ読み込んで返します.
     * このメソッドは，タイムアウトの時間を待たず，read()でnullを返した時点で処理を終了します．
	 * @return 読み取ったバイトデータバッファー<br>
	 * ストリームがnullの場合は，nullを返します．<br>
	 * 一度も読み込んでいないが読み込み終了した場合は，空のバイトデータバッファーを返します．</pre>
	 */
	public static byte[] read(InputStream in, long timeout, StreamListenerSupport.ReadListener l) {

		return StreamUtil.read(in, timeout, l, null);
	}

	public static byte[] read(InputStream in, long timeout,
	                          StreamListenerSupport.ReadListener l,
	                          StreamTimeoutSupport.TimeoutListener t) {

		if (in == null) {

			Logger.error(StreamTimeoutSupport.class, "read", "stream is null.");
			return null;
		}

        if (t == null) {

            t = new TimeoutDummyListener();
        }

		/*
		 * 戻り値バッファーは，読み取れたstreamのみを追加していくので，
		 * 完了しなくてもタイムアウトまでに読み取れた分だけ返す．
		 */

		ByteArrayOutputStreamEX buf = new ByteArrayOutputStreamEX();
		byte[] ret;

		// E.g. with timeout 3000 and bursts at 1 s and 2.5 s, mtime moves to 5.5 s and the loop
		// ends then if nothing else arrives.
		long mtime = timeout + DateUtil.unixtimeMillis();
		while(!DateUtil.isTimeoutMillis(mtime)) {

			// exit is checked before each read, so a listener that is already satisfied stops the
			// loop without blocking on another read.
			if (t.exit()) {

				Logger.trace(StreamTimeoutSupport.class, "read", "listener exit.");
				break;
			}

			// Each call drains one burst through l until StreamListenerSupport.read meets an empty
			// or null chunk; null here ends the loop, while an empty result retries without
			// renewing mtime.
			byte[] b = StreamUtil.read(in, l);
			if (b == null) break;
            if (b.length == 0) continue;
			if (!StreamUtil.write(buf, b)) break;

			/* キープアライブとか，厳密なstream受信が必要な場合はリスナーで制御必須 */

			mtime = timeout + DateUtil.unixtimeMillis();
		}
		// Whatever was gathered is returned even on timeout or early exit, possibly an empty
		// array.
		ret = buf.toByteArray();
		StreamUtil.close(buf);

		return ret;
	}

    protected static class TimeoutDummyListener implements TimeoutListener {

        @Override
        public boolean exit() {
            return false;
        }
    }

    public interface TimeoutListener {

        public boolean exit();
    }

	/**
	 * <pre>ストリームをタイムアウトの時間内で読み込めるだけ書き込みます.
	 * @return 転送できたバイトサイズ.<br>
	 * ストリームがnullの場合は-1.</pre>
	 */
	public static long copy(InputStream in, OutputStream out, int timeout) {
		
		return StreamUtil.copy(in, out, timeout, null);
	}

	public static long copy(InputStream in, OutputStream out, int timeout, StreamListenerSupport.CopyListener listener) {

		return StreamUtil.copy(in, out, timeout, listener, null);
	}

	public static long copy(InputStream in, OutputStream out, int timeout, StreamListenerSupport.CopyListener listener, TimeoutListener timeoutListener) {
		
		if (in == null || out == null) {

			Logger.error(StreamTimeoutSupport.class, "copy", "stream is null.");
			return -1;
		}

        if (timeoutListener == null) {

            timeoutListener = new TimeoutDummyListener();
        }

		long ret = 0;

		long mtime = timeout + DateUtil.unixtimeMillis();
		while(!DateUtil.isTimeoutMillis(mtime) && !timeoutListener.exit()) {
			
			long size = StreamUtil.copy(in, out, listener);
			// Stops on -1 or 0 from the untimed copy, so -1 comes back only for null streams and
			// otherwise the sum of bytes moved.
			if (size <= 0) break;

			/* キープアライブとか，厳密なstream受信が必要な場合はリスナーで制御必須 */

			mtime = timeout + DateUtil.unixtimeMillis();

			ret  += size;
		}
		
		return ret;
	}
	
	/**
	 * <pre>タイムアウトの間，処理を行い続けます．
     * ローカルの端末とインターネットの同期をとります．
     * 同期処理が正常に完了するたびにタイムアウトを延長し，次の同期処理を実行します．
     * 同期処理が継続できなくなった場合，タイムアウトした場合，またはtimeoutListenerが終了を返した場合に終了します．
	 * @param in1 リモートのデバイスに対するソケット
	 * @param out1 リモートのデバイスに対するソケット
	 * @param in2 ローカルのインターネットの接続ソケット
	 * @param out2 ローカルのインターネットの接続ソケット
	 * @param timeout タイムアウト時間
	 * @return <false・・・ストリームがnull
	 * 　　　 true ・・・上記以外></pre>
	 */
	public static boolean sync(InputStream in1, OutputStream out1,
	                           InputStream in2, OutputStream out2,
	                           long timeout) {

		return StreamUtil.sync(in1, out1, in2, out2, timeout, null);
	}

	public static boolean sync(InputStream in1, OutputStream out1,
	                           InputStream in2, OutputStream out2, long timeout, StreamListenerSupport.SyncListener listener) {

		return StreamUtil.sync(in1, out1, in2, out2, timeout, listener, null);
	}

	public static boolean sync(InputStream in1, OutputStream out1,
	                           InputStream in2, OutputStream out2, long timeout, StreamListenerSupport.SyncListener listener, TimeoutListener timeoutListener) {
		
		if (in1 == null || out1 == null ||
		    in2 == null || out2 == null
		) {
			Logger.error(StreamTimeoutSupport.class, "sync", "stream is null.");
			return false;
		}

        if (timeoutListener == null) {

            timeoutListener = new TimeoutDummyListener();
        }
		
		long mtime = timeout + DateUtil.unixtimeMillis();
		while(!DateUtil.isTimeoutMillis(mtime) && !timeoutListener.exit()) {

			/* 同期処理が継続できなくなった場合はループを抜ける */

			boolean ret = StreamUtil.sync(in1, out1, in2, out2, listener);
			// A false inner sync means a stream ended or a write failed; a true one means both
			// sides went quiet for a round, and that renews mtime.
			if (!ret) break;

			mtime = timeout + DateUtil.unixtimeMillis();
		}
		
		// true for any non-null streams, whether the loop ended by timeout, by exit or by a failed
		// sync.
		return true;
	}
}
