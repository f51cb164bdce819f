/*
 * Runs the level data update as a small state machine guarded by mState. runConfig is called by
 * initialize and by every resume after it. It refuses to start while a check is running; otherwise
 * it marks Detecting and starts a thread that runs check. check moves through Downloading and
 * Installing, and the thread always returns the state to Idle. A local gld.json younger than the
 * cache time skips the network altogether.
 */
package com.privotec.publishingsdk.runtimeconfig;

import android.util.Log;

import com.privotec.publishingsdk.core.Analytics;
import com.privotec.publishingsdk.core.AppLifeCycleDelegate;
import com.privotec.publishingsdk.core.AppLifeCycleMgr;
import com.privotec.publishingsdk.core.AppLifeCycleResumeState;
import com.privotec.publishingsdk.core.Connector;
import com.privotec.publishingsdk.core.PublishingSDKAppInfo;
import com.privotec.publishingsdk.core.PublishingSDKErrors;
import com.privotec.publishingsdk.core.ServiceManager;
import com.privotec.publishingsdk.core.utils.PublishingSDKFileUtils;
import com.privotec.publishingsdk.core.utils.ZipDecompress;
import com.privotec.publishingsdk.services.RuntimeConfig;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Keeps the game level data bundle up to date. A check reads the installed version from
 * <cacheDir>/ttpsdk/gld/gld.json, fetches the store's gld.json, and when it names a newer version
 * downloads its bundle and unzips it into a cleared gld folder. Each check runs on its own thread,
 * since the connector blocks, and ends in one "runtimeconfig" analytics event.
 */
public class RuntimeConfigImpl implements RuntimeConfig, AppLifeCycleDelegate {

	private static final String TAG = RuntimeConfigImpl.class.getSimpleName();

	private static final String GLD_FILE = "gld.json";
	private static final String KEY_VERSION = "version";
	private static final String KEY_BUNDLE = "bundle";

	/**
	 * Idle means no check is running. The other states name the step the running check has
	 * reached.
	 */
	private enum State { Idle, Detecting, Downloading, Installing }

	/**
	 * volatile, because the worker thread writes it while runConfig reads it on the caller's
	 * thread.
	 */
	private volatile State mState = State.Idle;
	private Connector mConnector;
	private String mStore;
	private PublishingSDKAppInfo mAppInfo;
	/**
	 * How long, in ms, an installed gld.json counts as fresh after its last modification. With 0,
	 * a file modified in the past never skips the download.
	 */
	private long mCacheTimeInMs;
	private PublishingSDKFileUtils mFileUtils = new PublishingSDKFileUtils();

	public RuntimeConfigImpl(AppLifeCycleMgr appLifeCycleMgr) {
		// Registering in the constructor means resumes arrive even before initialize has run.
		appLifeCycleMgr.register(this);
	}

	void initialize(Connector connector, String store, PublishingSDKAppInfo appInfo, long cacheTimeInMs) {
		mConnector = connector;
		mStore = store;
		mAppInfo = appInfo;
		mCacheTimeInMs = cacheTimeInMs;
		runConfig();
	}

	@Override
	public void onResume(AppLifeCycleResumeState state) {
		// mConnector is set only by initialize, so resumes before it start nothing.
		if (mConnector != null) {
			runConfig();
		}
	}

	@Override
	public void onPaused() {
	}

	/**
	 * synchronized makes the test and set of mState atomic between callers, so two resumes cannot
	 * both start a check.
	 */
	private synchronized void runConfig() {
		if (mState != State.Idle) {
			// Example: a resume during the bundle download logs
			// PSDK_RUNTIME_CONFIG_DOWNLOADING_ERROR, and the new check is dropped, not queued.
			PublishingSDKErrors error = mState == State.Detecting ? PublishingSDKErrors.PSDK_RUNTIME_CONFIG_DETECTING_ERROR
					: mState == State.Downloading ? PublishingSDKErrors.PSDK_RUNTIME_CONFIG_DOWNLOADING_ERROR
					: PublishingSDKErrors.PSDK_RUNTIME_CONFIG_INSTALLING_ERROR;
			Log.e(TAG, error.getDescription());
			return;
		}
		mState = State.Detecting;
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					check();
				} finally {
					// Resets the state on every return and on an exception, so the next resume can
					// check again.
					mState = State.Idle;
				}
			}
		}).start();
	}

	private void check() {
		String baseDir = mAppInfo.getCacheDir() + "/ttpsdk/";
		String gldDir = baseDir + "gld";
		String downloadDir = baseDir + "download";
		File localFile = new File(gldDir, GLD_FILE);

		// 0 when nothing is installed, so any server version of 1 or more gets installed, while a
		// server version of 0 counts as up to date.
		long localVersion = 0;
		if (localFile.exists()) {
			try {
				// Any exception while reading the file or its "version", for example a missing or
				// non-numeric value, fails the check.
				localVersion = new JSONObject(mFileUtils.getStringFromFile(localFile.getPath())).getLong(KEY_VERSION);
			} catch (Exception e) {
				fail(PublishingSDKErrors.PSDK_RUNTIME_CONFIG_FAILED_TO_READ_LOCAL_VERSION_ERROR);
				return;
			}
			// Example: with a cache time of 3600000 and a file modified 600000 ms ago, 600000 <
			// 3600000, so the check reports up to date without a download.
			if (System.currentTimeMillis() - localFile.lastModified() < mCacheTimeInMs) {
				report(Analytics.ANALYTICS_RTC_PARAM_UPTODATE, Long.toString(localVersion));
				return;
			}
		}

		// Cleared first, so a gld.json or bundle left by an earlier check cannot be read as this
		// check's download.
		mFileUtils.clearDir(downloadDir);
		// The path is relative to the connector's domain, e.g. /google/gld.json for store
		// "google".
		if (!mConnector.startDownload("/" + mStore + "/" + GLD_FILE, downloadDir)) {
			fail(PublishingSDKErrors.PSDK_RUNTIME_CONFIG_FAILED_TO_DOWNLOAD_GLD_CONFIG_FILE_ERROR);
			return;
		}
		String downloadedFile = downloadDir + "/" + GLD_FILE;
		JSONObject gld;
		try {
			gld = new JSONObject(mFileUtils.getStringFromFile(downloadedFile));
		} catch (Exception e) {
			fail(PublishingSDKErrors.PSDK_RUNTIME_CONFIG_FAILED_TO_PARSE_GLD_CONFIG_FILE_ERROR);
			return;
		}
		// The defaults -1 and null mark absent keys. A version of 0 is accepted, while any
		// negative version is treated as missing.
		long version = gld.optLong(KEY_VERSION, -1);
		String bundleUrl = gld.optString(KEY_BUNDLE, null);
		if (version < 0 || bundleUrl == null) {
			fail(PublishingSDKErrors.PSDK_RUNTIME_CONFIG_GLD_CONFIG_FILE_MISSING_KEY_ERROR);
			return;
		}

		// An equal version also counts as current: with local 5 and server 5, the check reports
		// uptodate 5 and downloads nothing.
		if (version <= localVersion) {
			// the installed bundle is the newest: its gld.json counts as fresh again
			localFile.setLastModified(System.currentTimeMillis());
			report(Analytics.ANALYTICS_RTC_PARAM_UPTODATE, Long.toString(localVersion));
			return;
		}

		// Set before the download, so a runConfig during it reports the downloading error.
		mState = State.Downloading;
		if (!mConnector.startDownload(bundleUrl, downloadDir)) {
			fail(PublishingSDKErrors.PSDK_RUNTIME_CONFIG_FAILED_TO_DOWNLOAD_BUNDLE_ERROR);
			return;
		}

		mState = State.Installing;
		// The old data goes before unzipping. A failed unzip therefore leaves no local gld.json,
		// and the next check starts from version 0 and downloads again.
		mFileUtils.clearDir(gldDir);
		// The saved name is the URL's last segment: "/bundles/gld_7.zip" gives
		// downloadDir/gld_7.zip, and a URL with no slash uses the whole string.
		String bundleFile = downloadDir + "/" + bundleUrl.substring(bundleUrl.lastIndexOf('/') + 1);
		if (!new ZipDecompress(bundleFile, gldDir).unzip()) {
			fail(PublishingSDKErrors.PSDK_RUNTIME_CONFIG_FAILED_TO_UNZIP_BUNDLE_ERROR);
			return;
		}
		// Moved last, so the new version is recorded only once its bundle is unzipped in place.
		mFileUtils.rename(downloadedFile, localFile.getPath());
		report(Analytics.ANALYTICS_RTC_PARAM_SUCCESS, Long.toString(version));
	}

	private void fail(PublishingSDKErrors error) {
		Log.e(TAG, error.getDescription());
		// The failed value joins the error's code and description with a space.
		report(Analytics.ANALYTICS_RTC_PARAM_FAILED, error.getCode() + " " + error.getDescription());
	}

	private void report(String result, String value) {
		// Each report holds one parameter, the result key with a version or error text as its
		// value, logged as not timed.
		Map<String, String> params = new HashMap<String, String>(1);
		params.put(result, value);
		ServiceManager.instance().getAnalytics().logEvent(Analytics.ANALYTICS_RTC_EVENT_RUNTIME_CONFIG, params, false);
	}
}
