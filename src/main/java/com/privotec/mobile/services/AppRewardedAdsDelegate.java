/*
 * Forwards each rewarded-ad event from the publishing SDK to the same-named call on a fresh
 * RewardedAdsDelegateWrapperJni, and keeps no state of its own.
 */
package com.privotec.mobile.services;

import com.privotec.publishingsdk.services.RewardedAdsDelegate;

public class AppRewardedAdsDelegate implements RewardedAdsDelegate {

    private static final String TAG = AppRewardedAdsDelegate.class.getSimpleName();
    @Override
    public void adIsReady() {
        // Every method here follows this pattern: the wrapper instance is used for one call and
        // then dropped.
        new RewardedAdsDelegateWrapperJni().adIsReady();
    }

    @Override
    public void adIsNotReady() {
        new RewardedAdsDelegateWrapperJni().adIsNotReady();
    }

    @Override
    public void adWillShow() {
        new RewardedAdsDelegateWrapperJni().adWillShow();
    }

    @Override
    public void adDidClose() {
        new RewardedAdsDelegateWrapperJni().adDidClose();
    }

    @Override
    public void adShouldReward() {
        new RewardedAdsDelegateWrapperJni().adShouldReward();
    }

    @Override
    public void adShouldNotReward() {
        new RewardedAdsDelegateWrapperJni().adShouldNotReward();
    }
}
