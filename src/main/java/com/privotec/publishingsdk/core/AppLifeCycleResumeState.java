/*
 * Passed to every AppLifeCycleDelegate.onResume; GameActivity always passes NewSession.
 */
package com.privotec.publishingsdk.core;

/**
 * How the game came back: a new session, or a plain resume of the running one.
 */
public enum AppLifeCycleResumeState {
	NewSession,
	Resume
}
