/*
 * Reads facts about the app from the Activity it wraps: the manifest version name and the cache
 * folder path. The SDK modules keep their files under ttpsdk/ in that folder.
 */
package com.privotec.publishingsdk.core;

import android.app.Activity;
import android.content.pm.PackageManager.NameNotFoundException;
import android.util.Log;

public class PublishingSDKAppInfo {

	private static final String TAG = PublishingSDKAppInfo.class.getSimpleName();

	private Activity mActivity;

	public PublishingSDKAppInfo(Activity activity) {
		mActivity = activity;
	}

	/**
	 * The versionName of the app's manifest, or null when the package can't be found.
	 */
	public String getAppVer() {
		try {
			// Flag 0 asks for no extra package details, since only versionName is read.
			return mActivity.getPackageManager().getPackageInfo(mActivity.getPackageName(), 0).versionName;
		} catch (NameNotFoundException e) {
			Log.e(TAG, "getAppVer NameNotFoundException: " + e.getMessage());
			return null;
		}
	}

	public String getCacheDir() {
		// The path has no trailing slash, which is why callers append "/ttpsdk/..." to it.
		return mActivity.getCacheDir().getPath();
	}
}
