/*
 * Blocking stream helpers built on StreamUtil.read and StreamUtil.write. read drains one input
 * into a single byte array, copy pumps an input into an output and counts the bytes, and sync
 * relays chunks both ways between two stream pairs. Each method takes an optional listener that
 * sees or replaces the data, and a null listener is swapped for a pass-through dummy so the loops
 * never test it. A null chunk from StreamUtil.read is handled as end of stream, an empty chunk as
 * nothing more for now, and each loop stops on either.
 */
package jp.co.zallavik.android.io;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import jp.co.zallavik.android.ArrayUtil;
import jp.co.zallavik.android.Logger;

/**
 * <pre>StreamBaseの各要素を拡張するためのSupportクラスです.</pre>
 */
public class StreamListenerSupport extends StreamBase {
	
	/**
	 * <pre>read()で受信したデータを受け取るリスナーの定義です.</pre>
     */
	public interface ReadListener {
		
		public void error();
		public byte[] read(byte[] buffer);
	}
	
	/**
	 * Pass-through listener used when the caller gives none: read hands back the same array and
	 * error does nothing.
	 */
	protected static class ReadDummyListener implements ReadListener {
		
		@Override
		public void error() {
			
		}
		@Override
		public byte[] read(byte[] buffer) {
			return buffer;
		}
	}

	/**
	 * <pre>エラーが発生した場合は，nullを返します．
	 * listenerがnullの場合は[DummyListener]を提供します.
	 * 不正: nullを返します．
	 * 正常: 読み込めるだけ読み込んだデータを返します.
	 * ストリームの終端までに何も読み込めなかった場合は，nullを返します.</pre>
	 * @param in 入力ストリーム
	 * @param l リスナ
	 * @return 読み込んだデータを返します
	 */
	public static byte[] read(InputStream in, ReadListener l) {
		
		if (in == null) {
			
			Logger.error(StreamListenerSupport.class, "read", "stream is null.");
			return null;
		}
		
		byte[] buffer, ret = null;
		ByteArrayOutputStream buf;
		
		if (l == null) l = new ReadDummyListener();
		
		buf = new ByteArrayOutputStream();
		while(true) {
			
			buffer = StreamUtil.read(in);
			if (buffer == null) {
				
				// End of stream after some data still delivers what was gathered; with nothing
				// gathered the method returns null.
				if (buf.size() != 0) {
					
					break;
				}

				StreamUtil.close(buf);
				return ret;
			}
			// An empty chunk ends the read but keeps the data, so an empty first chunk yields an
			// empty array rather than null.
			if (buffer.length == 0) {
				
				break;
			}
			
			/* read()で成功しても，write()でエラーとなる可能性があるため */
			
			if (!StreamUtil.write(buf, buffer)) {
				
				l.error();
				StreamUtil.close(buf);
				return ret;
			}
		}
		
		ret = buf.toByteArray();
		StreamUtil.close(buf);
		
		// The listener sees the whole joined result once, not each chunk, and may return a
		// different array.
		ret = l.read(ret);
		
		return ret;
	}

	/**
	 * <pre>入力ストリームを読み込めるだけ出力ストリームへ転送します.</pre>
	 * @param in 入力ストリーム
	 * @param out 出力ストリーム
	 * @param l リスナ
	 * @return 転送したバイトサイズを返します. エラーの場合や何も転送できずに終端に達した場合は-1を返します.
	 */
	public static long copy(InputStream in, OutputStream out, CopyListener l) {

		if (in == null || out == null) {

			Logger.error(StreamListenerSupport.class, "copy", "stream is null.");
			return -1;
		}

		long size = 0;

		byte[] buffer;

		if (l == null) l = new CopyDummyListener();

		while (true) {

			buffer = StreamUtil.read(in);
			if (buffer == null) {

				// -1 only when the stream ended before any byte moved; e.g. chunks of 3 and 5
				// bytes then an empty chunk give 8, while an empty first chunk gives 0.
				if (size == 0) size = -1;
				break;
			}
			if (buffer.length == 0) break;

			if (!StreamUtil.write(out, buffer)) {

                l.error();
				size = -1;
                break;
			}
			size += buffer.length;
		}

		return size;
	}

    protected static class CopyDummyListener implements CopyListener {

        @Override
        public void error() {

        }
        @Override
        public byte[] read(byte[] buffer) {
            return buffer;
        }
    }

    /**
     * <pre>copy()で使用するリスナーの定義です.</pre>
     */
    public interface CopyListener {

        public void error();
        public byte[] read(byte[] buffer);
    }
	
	/**
	 * <pre>クライアントとサーバーの同期をとる処理を行います．
	 * それぞれの要素を[1][2]として，次の順番に処理を実行しLoopします．エラーが発生した場合は，
	 * 処理を終了(Break Loop)します．タイムアウトは発生しません．
	 * 双方とも空のデータとなった場合はtrueを返し，いずれかのストリームが終端に達した場合はfalseを返します．</pre>
	 * <div>
	 * 1. read(in1) -> read(in2)<br>
	 * 2. [1]があれば write(out2)を実行<br>
	 * 3. [2]があれば write(out1)を実行
	 * </div>
	 */
	public static boolean sync(InputStream in1, OutputStream out1,
			InputStream in2, OutputStream out2, SyncListener l) {
		
		if (in1 == null || out1 == null ||
		    in2 == null || out2 == null
		) {
			Logger.error(StreamListenerSupport.class, "sync", "stream is null.");
			return false;
		}
		
		byte[] buf1, buf2;
		
		if (l == null) l = new SyncDummyListener();
		
		while(true) {
			
			// One chunk is read from each side per round before either is written, so each round
			// is one exchange in both directions.
			buf1 = StreamUtil.read(in1);
			buf2 = StreamUtil.read(in2);
			// The listener may replace either chunk, e.g. with an empty array to hold it back; the
			// replaced arrays are what get written and checked below.
			buf1 = l.read1(buf1);
			buf2 = l.read2(buf2);
			
			if (!ArrayUtil.empty(buf1)) {

				l.write2(buf1);
				if (!StreamUtil.write(out2, buf1)) {

					l.error();
					return false;
				}
			}
			
			if (!ArrayUtil.empty(buf2)) {

				/* server to client */

				l.write1(buf2);
				if (!StreamUtil.write(out1, buf2)) {

					l.error();
					return false;
				}
			}

			// This check comes after both writes, so data from one side is still forwarded in the
			// round where the other side ends.
			if (buf1  == null || buf2 == null) {

				Logger.trace(StreamListenerSupport.class, "sync", "buffer is null.");
				return false;
			}
			// true only when both sides give nothing in the same round, which ends one sync so a
			// caller can loop again.
			if (ArrayUtil.emptyAND(buf1, buf2)) {

				break;
			}
		}

		return true;
	}
	
	/**
	 * StreamListenerSupport.sync()のlistener.
	 */
	public static interface SyncListener {
		
		public void error();
		public byte[] read1(byte[] buf);
		public byte[] read2(byte[] buf);
		public byte[] write1(byte[] buf);
		public byte[] write2(byte[] buf);
	}
	
	protected static class SyncDummyListener implements SyncListener {
		
		@Override
		public void error() {
			
		}
		@Override
		public byte[] read1(byte[] buf) {
			return buf;
		}
		@Override
		public byte[] read2(byte[] buf) {
			return buf;
		}
		@Override
		public byte[] write1(byte[] buf) {
			return buf;
		}
		@Override
		public byte[] write2(byte[] buf) {
			return buf;
		}
	}
}
