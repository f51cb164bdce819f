/*
 * Fans the Activity's lifecycle out to registered delegates. It implements the same interface, so
 * callers treat it like a single delegate.
 */
package com.privotec.publishingsdk.core;

import java.util.ArrayList;
import java.util.List;

/**
 * The game calls onResume and onPaused from its Activity; each call is handed to every registered
 * delegate in the order they registered.
 */
public class AppLifeCycleMgr implements AppLifeCycleDelegate {

	/**
	 * Duplicates are kept, so a delegate registered twice is called twice. Registering from inside
	 * a callback changes the list during iteration, which ArrayList's iterator rejects with
	 * ConcurrentModificationException.
	 */
	private List<AppLifeCycleDelegate> mDelegates = new ArrayList<AppLifeCycleDelegate>();

	public void register(AppLifeCycleDelegate delegate) {
		mDelegates.add(delegate);
	}

	@Override
	public void onResume(AppLifeCycleResumeState state) {
		for (AppLifeCycleDelegate delegate : mDelegates) {
			delegate.onResume(state);
		}
	}

	@Override
	public void onPaused() {
		for (AppLifeCycleDelegate delegate : mDelegates) {
			delegate.onPaused();
		}
	}
}
