/*
 * Adapts the AdColony SDK to AdsProviderBridge for one rewarded-video zone. init() checks the
 * keys, configures AdColony and registers a single AdColonyDelegate for reward and availability
 * events. showAd() attaches that same delegate to each ad, so start and finish events reach it
 * too. isAdReady(), onResume() and onPaused() rely on the zone and activity stored by init().
 */
package com.privotec.publishingsdk.rewardedads;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.util.Log;

import com.jirbo.adcolony.AdColony;
import com.jirbo.adcolony.AdColonyV4VCAd;
import com.privotec.publishingsdk.core.AppLifeCycleResumeState;
import com.privotec.publishingsdk.services.RewardedAdsDelegate;

import java.util.Map;

public class AdColonyBridge implements AdsProviderBridge {

    private static final String TAG = AdColonyBridge.class.getSimpleName();
    Activity mActivity = null;
    AdColonyDelegate mAdColonyDelegate = null;
    /**
     * Stays empty if init() returns early for missing keys.
     */
    String mZoneId = "";

    @Override
    public void init(RewardedAdsDelegate delegate, Map<String, String> keys, Activity activity) {

        if (!keys.containsKey("adColonyApplicationId") ||
                !keys.containsKey("adColonyZoneId") ||
                !keys.containsKey("store") ||
                !keys.containsKey("appVersion")) {
            Log.d(TAG, "Initialization failed for missing keys: adColonyApplicationId | adColonyZoneId | store | appVersion");
            return;
        }

        String store = keys.get("store");
        String appVersion = keys.get("appVersion");
        // For appVersion "2.1" and store "google" this gives "version:2.1,store:google,skippable".
        String client_options = "version:" + appVersion + ",store:" + store + ",skippable";

        String applicationId = keys.get("adColonyApplicationId");
        mZoneId = keys.get("adColonyZoneId");

        mAdColonyDelegate = new AdColonyDelegate(delegate);
        mActivity = activity;

        AdColony.configure(mActivity, client_options, applicationId, mZoneId);

        if (!AdColony.isTablet()) {
            // On handset sized devices we restrict our full screen ads to portrait mode.
            mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // Register V4VC callbacks.
        AdColony.addV4VCListener(mAdColonyDelegate);

        // Add AdColonyAdAvailabilityListener
        AdColony.addAdAvailabilityListener(mAdColonyDelegate);

        Log.d(TAG, "Initialized with applicationId=" + applicationId + " zoneID=" + mZoneId + " client_options=" + client_options);
    }

    @Override
    public boolean isAdReady() {
        // An ad counts as ready only when AdColony reports the zone status as exactly "active".
        boolean retval = AdColony.statusForZone(mZoneId).equals("active");
        Log.d(TAG, "isAdReady for zone=" + mZoneId + " returned " + (retval?"YES":"NO"));
        return retval;
    }

    @Override
    public void showAd() {
        Log.d(TAG, "showAd for zone=" + mZoneId);
        // Each call builds a new V4VC ad for the zone, and the delegate receives its start and
        // finish events.
        AdColonyV4VCAd v4vc_ad = new AdColonyV4VCAd(mZoneId).withListener(mAdColonyDelegate);
        v4vc_ad.show();
    }

    @Override
    public void onResume(AppLifeCycleResumeState resumeState) {
        Log.d(TAG, "onResume");
        // mActivity is still null here if init() returned early.
        AdColony.resume(mActivity);
    }

    @Override
    public void onPaused() {
        Log.d(TAG, "onPaused");
        AdColony.pause();
    }
}
