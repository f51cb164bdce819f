/*
 * Defines the contract each rewarded-ad provider adapter implements: setup from a delegate, a key
 * map and an activity, app lifecycle events, a readiness query and showing an ad.
 */
package com.privotec.publishingsdk.rewardedads;

import android.app.Activity;

import com.privotec.publishingsdk.core.AppLifeCycleResumeState;
import com.privotec.publishingsdk.services.RewardedAdsDelegate;

import java.util.Map;

public interface AdsProviderBridge {

    void init(RewardedAdsDelegate delegate, Map<String, String> keys, Activity activity);

    void onResume(AppLifeCycleResumeState resumeState);

    void onPaused();

    boolean isAdReady();

    void showAd();

}
