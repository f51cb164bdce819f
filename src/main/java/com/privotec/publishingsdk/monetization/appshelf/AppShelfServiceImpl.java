/*
 * Fetches and checks each location's shelf content on its own thread. loadLocation captures the
 * language and builds the path. load downloads the file into the location's cache folder, parses
 * it and checks the apps array against numOfApps. A null error means success. The result goes back
 * to the delegate from the worker thread, not the main thread.
 */
package com.privotec.publishingsdk.monetization.appshelf;

import android.util.Log;

import com.privotec.publishingsdk.core.AppLifeCycleMgr;
import com.privotec.publishingsdk.core.HttpConnector;
import com.privotec.publishingsdk.core.PublishingSDKAppInfo;
import com.privotec.publishingsdk.core.PublishingSDKErrors;
import com.privotec.publishingsdk.core.utils.PopupsInternalDelegate;
import com.privotec.publishingsdk.core.utils.PublishingSDKFileUtils;
import com.privotec.publishingsdk.services.AppShelfService;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loads each location's shelf content, /<store>/<language>/<shelf>/content.json, from the server
 * domain, or from the default domain when that fails, into <cacheDir>/ttpsdk/appshelf/<location>/,
 * and reports the result to the PopupsInternalDelegate.
 */
public class AppShelfServiceImpl implements AppShelfService {

	private static final String TAG = AppShelfServiceImpl.class.getSimpleName();

	private static final String CONTENT_FILE = "content.json";

	private String mStore;
	private String mDefaultDomain;
	private String mServerDomain;
	/**
	 * volatile, so a setLanguage on one thread is seen by the next loadLocation on another.
	 */
	private volatile String mLanguage;
	private PublishingSDKAppInfo mAppInfo;
	private PopupsInternalDelegate mDelegate;
	private PublishingSDKFileUtils mFileUtils = new PublishingSDKFileUtils();

	AppShelfServiceImpl(AppLifeCycleMgr appLifeCycleMgr, String store, String defaultAppShelfDomain, String serverDomain,
			String language, PublishingSDKAppInfo appInfo, PopupsInternalDelegate delegate) {
		mStore = store;
		mDefaultDomain = defaultAppShelfDomain;
		mServerDomain = serverDomain;
		mLanguage = language;
		mAppInfo = appInfo;
		mDelegate = delegate;
	}

	@Override
	public void setLanguage(String language) {
		mLanguage = language;
	}

	@Override
	public void loadLocation(final String location, final String shelf) {
		// Captured before the thread starts, so the path matches the language at call time.
		// Example: setLanguage("fr") right after loadLocation still loads the "en" path.
		final String language = mLanguage;
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Example: store "google", language "en", shelf "main_shelf" gives
				// /google/en/main_shelf/content.json, saved under
				// <cacheDir>/ttpsdk/appshelf/main_menu for location main_menu.
				PublishingSDKErrors error = load(location, "/" + mStore + "/" + language + "/" + shelf + "/" + CONTENT_FILE);
				if (error == null) {
					// The callbacks run on this worker thread, so a delegate that touches views
					// has to move that work to the main thread.
					mDelegate.onLocationLoaded(location, AppShelfServiceImpl.this);
				} else {
					Log.e(TAG, "loadLocation " + location + ": " + error.getDescription());
					mDelegate.onLocationFailed(location, error, AppShelfServiceImpl.this);
				}
			}
		}).start();
	}

	private PublishingSDKErrors load(String location, String path) {
		String folder = mAppInfo.getCacheDir() + "/ttpsdk/appshelf/" + location;
		mFileUtils.makeDir(folder);
		// The default domain is tried only when the server domain fails. Both downloads write into
		// the same folder.
		if (!new HttpConnector(mServerDomain).startDownload(path, folder)
				&& !new HttpConnector(mDefaultDomain).startDownload(path, folder)) {
			return PublishingSDKErrors.PSDK_APPSHELF_FAILED_TO_GET_CONFIG_FOR_CONFIGURATION_URLS_ERROR;
		}

		// This relies on the connector saving the file under the path's last segment. When the
		// file can't be read, content is null.
		String content = mFileUtils.getStringFromFile(folder + "/" + CONTENT_FILE);
		if (content == null) {
			return PublishingSDKErrors.PSDK_APPSHELF_FAILED_TO_READ_LOCAL_CONFIG_FILE_ERROR;
		}
		JSONObject json;
		try {
			json = new JSONObject(content);
		} catch (JSONException e) {
			return PublishingSDKErrors.PSDK_APPSHELF_FAILED_PARSE_LOCAL_CONFIGURATION_FILE_ERROR;
		}
		JSONArray apps = json.optJSONArray("apps");
		// Both keys are mandatory. An "apps" value that is not an array counts as missing, because
		// optJSONArray returns null for it.
		if (!json.has("numOfApps") || apps == null) {
			return PublishingSDKErrors.PSDK_APPSHELF_MANDATORY_CONFIGURATION_MISSING_ERROR;
		}
		// apps may hold more entries than numOfApps but not fewer: numOfApps 3 with 2 apps fails,
		// while 3 with 4 apps passes. A non-numeric numOfApps reads as 0 through optInt, so that
		// check always passes.
		if (apps.length() < json.optInt("numOfApps")) {
			return PublishingSDKErrors.PSDK_APPSHELF_CONFIGURATION_NUM_OF_APPS_ERROR;
		}
		return null;
	}
}
