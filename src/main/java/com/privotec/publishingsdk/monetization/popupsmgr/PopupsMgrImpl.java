/*
 * Bridges the app shelf and the game. initLocations asks the shelf to load each location. The
 * shelf's results come back through the PopupsInternalDelegate methods, which drop the popup
 * object and pass only the location to the game's delegate.
 */
package com.privotec.publishingsdk.monetization.popupsmgr;

import android.util.Log;

import com.privotec.publishingsdk.core.AppLifeCycleMgr;
import com.privotec.publishingsdk.core.PublishingSDKErrors;
import com.privotec.publishingsdk.core.utils.PopupsInternalDelegate;
import com.privotec.publishingsdk.services.AppShelfService;
import com.privotec.publishingsdk.services.PopupsMgr;
import com.privotec.publishingsdk.services.PopupsMgrDelegate;

import java.util.Map;

/**
 * Asks the app shelf to load each location, and hands the popups' events to the game's
 * PopupsMgrDelegate. With a null delegate every event is only logged.
 */
public class PopupsMgrImpl implements PopupsMgr, PopupsInternalDelegate {

	private static final String TAG = PopupsMgrImpl.class.getSimpleName();

	private PopupsMgrDelegate mDelegate;
	private AppShelfService mAppShelfService;

	public PopupsMgrImpl(AppLifeCycleMgr appLifeCycleMgr, PopupsMgrDelegate delegate) {
		mDelegate = delegate;
	}

	/**
	 * Must be called before initLocations, which asks this service to load every location.
	 */
	void setAppshelfService(AppShelfService appShelfService) {
		mAppShelfService = appShelfService;
	}

	/**
	 * locations maps each location name to the shelf's name on the server.
	 */
	void initLocations(Map<String, String> locations) {
		// A null map loads nothing, and so does an empty one.
		if (locations == null) {
			return;
		}
		// Loads start in the HashMap's unspecified order. Each runs on its own thread in
		// AppShelfServiceImpl, so results can arrive in any order.
		for (Map.Entry<String, String> location : locations.entrySet()) {
			mAppShelfService.loadLocation(location.getKey(), location.getValue());
		}
	}

	@Override
	public void onLocationFailed(String location, PublishingSDKErrors error, Object popup) {
		if (mDelegate == null) {
			Log.e(TAG, "onLocationFailed location: " + location + ", mDelegate not initialized");
		} else {
			mDelegate.onLocationFailed(location, error);
		}
	}

	@Override
	public void onLocationLoaded(String location, Object popup) {
		if (mDelegate == null) {
			Log.e(TAG, "onLocationLoaded location: " + location + ", mDelegate not initialized");
		} else {
			mDelegate.onLocationLoaded(location);
		}
	}

	@Override
	public void onShown(String location, Object popup) {
		if (mDelegate == null) {
			Log.e(TAG, "onShown location: " + location + ", mDelegate not initialized");
		} else {
			mDelegate.onShown(location);
		}
	}

	@Override
	public void onClosed(String location, Object popup) {
		if (mDelegate == null) {
			Log.e(TAG, "onClosed location: " + location + ", mDelegate not initialized");
		} else {
			mDelegate.onClosed(location);
		}
	}
}
