/*
 * SplashImpl calls onSplashFinished once, on the main looper, after it has removed the splash
 * view.
 */
package com.privotec.publishingsdk.core;

/**
 * Implemented by the game; the splash calls it once its last image has been shown.
 */
public interface StartupDelegate {

	void onSplashFinished();
}
