/*
 * Callbacks the game implements for the SDK's analytics: init with a key, session end, and events
 * with string parameters, started and ended. GameActivity's implementation only prints them.
 */
package com.privotec.publishingsdk.core;

import java.util.Map;

/**
 * Implemented by the game to send the SDK's analytics to its analytics service.
 */
public interface AnalyticsDelegate {

	void init(String apiKey);

	void endSession();

	void logEvent(String event, Map<String, String> parameters, boolean isTimedEvent);

	void endLogEvent(String event, Map<String, String> parameters);
}
