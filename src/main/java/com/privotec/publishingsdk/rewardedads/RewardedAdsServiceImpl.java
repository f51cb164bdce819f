/*
 * Implements the rewarded-ads service by handing work to one provider bridge chosen from the
 * supplied keys. The constructor registers for app lifecycle events and creates the bridge.
 * Readiness, show and lifecycle calls are then forwarded to it, and each one does nothing when no
 * bridge exists.
 */
package com.privotec.publishingsdk.rewardedads;

import android.app.Activity;
import android.util.Log;

import com.privotec.publishingsdk.core.AppLifeCycleDelegate;
import com.privotec.publishingsdk.core.AppLifeCycleMgr;
import com.privotec.publishingsdk.core.AppLifeCycleResumeState;
import com.privotec.publishingsdk.services.RewardedAdsDelegate;
import com.privotec.publishingsdk.services.RewardedAdsService;

import java.util.Map;

public class RewardedAdsServiceImpl implements RewardedAdsService, AppLifeCycleDelegate {

    private static final String TAG = RewardedAdsServiceImpl.class.getSimpleName();

    AdsProviderBridge mAdsProviderBridge = null;

    public RewardedAdsServiceImpl(RewardedAdsDelegate delegate, Map<String, String> keys, Activity activity, AppLifeCycleMgr appLifeCycleMgr) {

        // With null keys the service neither registers for lifecycle events nor creates a bridge,
        // so isAdReady() returns false and the other methods do nothing.
        if (keys == null) {
            Log.d(TAG, "Keys are empty. Intialization Failed!");
            return;
        }

        // The lifecycle methods check mAdsProviderBridge for null, so an event that reaches this
        // object while no bridge exists is ignored.
        appLifeCycleMgr.register(this);
        initAdsProviders(delegate, keys, activity);
    }


    /**
     * AdColony is the only provider here and needs the same four keys that AdColonyBridge.init
     * checks; without them mAdsProviderBridge stays null.
     */
    private void initAdsProviders(RewardedAdsDelegate delegate, Map<String, String> keys, Activity activity) {
        Log.d(TAG, "Initializing ad providers");

        // AdColony
        if(keys.containsKey("adColonyApplicationId") &&
                keys.containsKey("adColonyZoneId") &&
                keys.containsKey("store") &&
                keys.containsKey("appVersion")) {
            mAdsProviderBridge = new AdColonyBridge();
            mAdsProviderBridge.init(delegate, keys, activity);
        } else {
            Log.d(TAG, "Missing Keys. Cannot initialize ad providers");
        }
    }

    /**
     * Returns whether an ad is ready to be shown.
     */
    @Override
    public boolean isAdReady() {
        boolean retval = false;
        if (mAdsProviderBridge != null) {
            retval = mAdsProviderBridge.isAdReady();
        }
        Log.d(TAG, "isAdReady returned " + (retval?"YES":"NO"));
        return retval;
    }


    /**
     * Attempts to show an ad.
     */
    @Override
    public void showAd() {
        Log.d(TAG, "Trying to show ad");
        if (mAdsProviderBridge != null) {
            mAdsProviderBridge.showAd();
        }
    }

    @Override
    public void onResume(AppLifeCycleResumeState resumeState) {
        Log.d(TAG, "onResume");
        if (mAdsProviderBridge != null) {
            mAdsProviderBridge.onResume(resumeState);
        }
    }

    @Override
    public void onPaused() {
        Log.d(TAG, "onPaused");
        if (mAdsProviderBridge != null) {
            mAdsProviderBridge.onPaused();
        }
    }
}
