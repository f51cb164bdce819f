/*
 * Registered with AppLifeCycleMgr to be told of each resume and pause, in registration order.
 */
package com.privotec.publishingsdk.core;

/**
 * Receives the game's resume and pause, as handed on by AppLifeCycleMgr.
 */
public interface AppLifeCycleDelegate {

	void onResume(AppLifeCycleResumeState state);

	void onPaused();
}
