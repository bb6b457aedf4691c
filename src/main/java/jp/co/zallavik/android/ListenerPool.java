/*
 * Keeps a duplicate-free list of listeners and hands each one to a callback. Notification walks a
 * snapshot of the list, so listeners can add or remove entries while it runs.
 */
package jp.co.zallavik.android;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * LitnerPool
 *
 * @param <T>
 */
public class ListenerPool<T> {
	private final List<T> mListeners;

	/**
	 * コンストラクタ
	 */
	public ListenerPool() {
		this.mListeners = Collections.synchronizedList(new LinkedList<T>());
	}

	/**
	 * 登録
	 *
	 * @param listener
	 */
	public boolean add(T listener) {
		// Holding the list's own lock makes the contains check and the add one atomic step, so two
		// threads cannot register the same listener twice.
		synchronized (this.mListeners) {
			return contains(listener) ?
					false
					: this.mListeners.add(listener);
		}
	}

	/**
	 * 削除
	 *
	 * @param listener
	 */
	public boolean remove(T listener) {
		return this.mListeners.remove(listener);
	}

	/**
	 * 登録済みチェック
	 *
	 * @param listener
	 */
	public boolean contains(T listener) {
		return this.mListeners.contains(listener);
	}

	/**
	 * 通知
	 *
	 * @param callback
	 */
	public <E> void notifyAll(final Callback<T, E> callback, final E param) {
		// The copy keeps iteration stable while callbacks change the pool, and the contains check
		// skips any listener removed before its turn.
		for (T listener : new LinkedList<T>(this.mListeners)) {
			if (contains(listener)) {
				callback.call(listener, param);
			}
		}
	}

	/**
	 * コールバックインターフェース
	 *
	 * @param <T>
	 */
	public interface Callback<T, E> {
		public void call(T listener, E param);
	}
}
