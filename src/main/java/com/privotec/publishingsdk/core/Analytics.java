/*
 * Forwards analytics calls (starting and ending a session, logging an event, ending a logged
 * event) to an AnalyticsDelegate given at construction. It also defines the string constants for
 * event names and their parameter keys. Every public method checks the delegate first. When the
 * delegate is null, the call is written to the Android error log and dropped; otherwise the
 * arguments are handed over unchanged.
 */
package com.privotec.publishingsdk.core;

import android.util.Log;

import java.util.Map;

public class Analytics {

	private final static String TAG = Analytics.class.getSimpleName();
	
	/**
	 * Assigned only in the constructor, so an instance built with a null delegate logs and drops
	 * every call for its whole life rather than failing later.
	 */
	private AnalyticsDelegate mDelegate;
	
	/**
	 * When callers pass these constants, the string values reach the delegate, not the constant
	 * names, so editing a value changes the reported event or key.
	 */
	public final static String ANALYTICS_APPSHELF_EVENT_OPEN = "Application Shelf - Open App";
	public final static String ANALYTICS_APPSHELF_PARAM_OPEN_APP_NUMBER = "App Number";
	public final static String ANALYTICS_APPSHELF_PARAM_OPEN_APP_NAME = "App Name";

	public final static String ANALYTICS_APPSHELF_EVENT_USAGE = "Application Shelf Usage / Duration";
	public final static String ANALYTICS_APPSHELF_EVENT_CLOSED = "AppShelf Closed";
	public final static String ANALYTICS_APPSHELF_PARAM_CLOSED_SCROLL = "Scroll";

	public final static String ANALYTICS_APPSHELF_EVENT_INSTALLED_APPS_NUM = "Number Of Installed Apps";
	public final static String ANALYTICS_APPSHELF_PARAM_INSTALLED_APPS_NUM = "Apps Num";
	public final static String ANALYTICS_APPSHELF_PARAM_INSTALLED_LOCATION = "Location";
	
	
	public final static String ANALYTICS_REWARDEDADS_EVENT_VIEW = "Rewarded Ads View";
	public final static String ANALYTICS_REWARDEDADS_PARAM_COUNTER = "Counter";
	
	public final static String ANALYTICS_REWARDEDADS_EVENT_REWARD = "Rewarded Ads Reward Achieved";
	public final static String ANALYTICS_REWARDEDADS_PARAM_PROVIDER = "Ad Provider";

	public final static String ANALYTICS_RTC_EVENT_RUNTIME_CONFIG = "runtimeconfig";
	public final static String ANALYTICS_RTC_PARAM_SUCCESS = "Success";
	public final static String ANALYTICS_RTC_PARAM_UPTODATE = "UpToDate";
	public final static String ANALYTICS_RTC_PARAM_FAILED = "Failed";
	public final static String ANALYTICS_RTC_PARAM_ABORT = "Abort";
	
	public Analytics(AnalyticsDelegate delegate) {
		this.mDelegate = delegate;
	}
	
	/**
	 * The key is passed to init untouched, and with no delegate it appears in the error log text
	 * instead.
	 */
	public void startSession(String apiKey) {
		if (this.mDelegate == null) {
			Log.e(TAG, "startSession key: " + apiKey + ", mDelegate not initialized");
		}
		else {
			this.mDelegate.init(apiKey);			
		}
	}
	
	public void endSession() {
		if (this.mDelegate == null) {
			Log.e(TAG, "endSession, mDelegate not initialized");
		}
		else {
			this.mDelegate.endSession();
		}
	}
	
	/**
	 * Neither event nor parameters is checked here; null values go straight to the delegate, and
	 * isTimedEvent is passed through as given.
	 */
	public void logEvent(String event, Map<String, String> parameters, boolean isTimedEvent) {
		if (this.mDelegate == null) {
			Log.e(TAG, "logEvent log: " + event + ", mDelegate not initialized");
		}
		else {
			this.mDelegate.logEvent(event, parameters, isTimedEvent);
		}
	}
	
	public void endLogEvent(String event, Map<String, String> parameters) {
		if (this.mDelegate == null) {
			Log.e(TAG, "endLogEvent log: " + event + ", mDelegate not initialized");
		}
		else {
			this.mDelegate.endLogEvent( event, parameters);
		}
		
	}

}
