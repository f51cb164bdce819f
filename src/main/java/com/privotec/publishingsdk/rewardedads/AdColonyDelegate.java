/*
 * Translates AdColony listener callbacks into RewardedAdsDelegate calls: ad start becomes
 * adWillShow, attempt finish becomes adDidClose, zone availability becomes adIsReady or
 * adIsNotReady, and the V4VC result becomes adShouldReward or adShouldNotReward. Every callback
 * returns early with only a log line when no delegate was given. Ad starts and successful rewards
 * are also counted and sent as analytics events through ServiceManager.
 */
package com.privotec.publishingsdk.rewardedads;

import android.util.Log;

import com.jirbo.adcolony.AdColonyAd;
import com.jirbo.adcolony.AdColonyAdAvailabilityListener;
import com.jirbo.adcolony.AdColonyAdListener;
import com.jirbo.adcolony.AdColonyV4VCListener;
import com.jirbo.adcolony.AdColonyV4VCReward;
import com.privotec.publishingsdk.core.Analytics;
import com.privotec.publishingsdk.core.ServiceManager;
import com.privotec.publishingsdk.services.RewardedAdsDelegate;

import java.util.HashMap;
import java.util.Map;

public class AdColonyDelegate implements
                                            AdColonyAdListener,
                                            AdColonyAdAvailabilityListener,
                                            AdColonyV4VCListener {
    private static final String TAG = AdColonyDelegate.class.getSimpleName();

    private RewardedAdsDelegate mRewardedAdsDelegate = null;

    /**
     * Per-instance counts of ad starts and successful rewards; they start at 0, so the first event
     * of each kind reports "1", and a new delegate counts again from 0.
     */
    int viewCounter = 0;
    int rewardCounter = 0;


    public AdColonyDelegate(RewardedAdsDelegate delegate) {
        mRewardedAdsDelegate = delegate;
    }


    //AdColonyAdListener
    /** Called when the ad starts playing. */
    @Override
    public void onAdColonyAdStarted(AdColonyAd adColonyAd) {
        // Without a delegate the view counter is not incremented either, because logAnalytics is
        // never reached.
        if (mRewardedAdsDelegate == null) {
            Log.d(TAG, "onAdColonyAdStarted - RewardedAdsDelegate is null");
            return;
        }
        Log.d(TAG, "Ad will show");
        logAnalytics(false);
        mRewardedAdsDelegate.adWillShow();
    }

    /** Called when the ad finishes. */
    @Override
    public void onAdColonyAdAttemptFinished(AdColonyAd adColonyAd) {
        if (mRewardedAdsDelegate == null) {
            Log.d(TAG, "onAdColonyAdAttemptFinished - RewardedAdsDelegate is null");
            return;
        }
        Log.d(TAG, "Ad did close");
        mRewardedAdsDelegate.adDidClose();
    }



    // AdColonyAdAvailabilityListener
    /** Called when the status of a zone changes. */
    @Override
    public void onAdColonyAdAvailabilityChange(boolean available, String zoneId) {
        if (mRewardedAdsDelegate == null) {
            Log.d(TAG, "onAdColonyAdAvailabilityChange - RewardedAdsDelegate is null");
            return;
        }
        Log.d(TAG, "Ad ready status for zone" + zoneId + " is " + (available?"READY":"NOT READY"));
        // The zoneId is only logged; availability is forwarded for whichever zone AdColony
        // reports.
        if (available) {
            mRewardedAdsDelegate.adIsReady();
        } else {
            mRewardedAdsDelegate.adIsNotReady();
        }
    }

    // AdColonyV4VCListener
    /** Called when the V4VC status is determined. */
    @Override
    public void onAdColonyV4VCReward(AdColonyV4VCReward reward) {
        if (mRewardedAdsDelegate == null) {
            Log.d(TAG, "onAdColonyV4VCReward - RewardedAdsDelegate is null");
            return;
        }
        Log.d(TAG, "Ad rewarded status is" + (reward.success()?"SUCCESS":"FAILURE"));
        if (reward.success()) {
            mRewardedAdsDelegate.adShouldReward();
            // Only successful rewards are counted; a failed reward reaches the delegate but logs
            // no analytics event.
            logAnalytics(true);
        } else {
            mRewardedAdsDelegate.adShouldNotReward();
        }
    }


    /**
     * Picks the reward or view event, increments the matching counter and sends the provider name
     * and counter as parameters; the third ad start, for example, logs the view event with counter
     * "3".
     */
    private void logAnalytics(Boolean isReward) {
        String event;
        if (isReward) {
            event = Analytics.ANALYTICS_REWARDEDADS_EVENT_REWARD;
        } else {
            event = Analytics.ANALYTICS_REWARDEDADS_EVENT_VIEW;
        }
        int i;
        if (isReward) {
            i = ++rewardCounter;
        } else {
            i = ++viewCounter;
        }
        String counter = Integer.toString(i);
        Map<String, String> params = new HashMap<String, String>(2);
        params.put(Analytics.ANALYTICS_REWARDEDADS_PARAM_PROVIDER, "AdColony");
        params.put(Analytics.ANALYTICS_REWARDEDADS_PARAM_COUNTER, counter);
        ServiceManager.instance().getAnalytics().logEvent(event, params, false);
        Log.d(TAG, "Log Analytics Event :: " + event + " Ad Provider=AdColony Counter=" + counter);
    }


}
