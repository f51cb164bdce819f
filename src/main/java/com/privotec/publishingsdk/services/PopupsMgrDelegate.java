/*
 * PopupsMgrImpl calls these with the location name only, on the thread that reported the event.
 * For shelf loads, that is a worker thread.
 */
package com.privotec.publishingsdk.services;

import com.privotec.publishingsdk.core.PublishingSDKErrors;

/**
 * Implemented by the game to hear the popups' events, by location.
 */
public interface PopupsMgrDelegate {

	void onLocationLoaded(String location);

	void onLocationFailed(String location, PublishingSDKErrors error);

	void onShown(String location);

	void onClosed(String location);
}
