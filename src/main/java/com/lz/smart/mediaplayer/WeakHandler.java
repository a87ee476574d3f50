package com.lz.smart.mediaplayer;

import java.lang.ref.WeakReference;

import android.os.Handler;
import android.os.Looper;

/**
 * A Handler that holds its owner weakly, so a pending message does not keep the owner alive.
 */
public class WeakHandler<T> extends Handler {

	private final WeakReference<T> owner;

	public WeakHandler(T owner, Looper looper) {
		super(looper);
		this.owner = new WeakReference<T>(owner);
	}

	public T getOwner() {
		// Null once the owner has been collected, so callers must check.
		return owner.get();
	}
}
