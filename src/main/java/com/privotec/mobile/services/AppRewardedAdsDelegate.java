package com.privotec.mobile.services;

import com.privotec.publishingsdk.services.RewardedAdsDelegate;

/**
 * Passes each rewarded-ad callback to the method of the same name on a new
 * RewardedAdsDelegateWrapperJni instance. Nothing is kept between calls, so this delegate adds no
 * ordering or duplicate checks of its own.
 */
public class AppRewardedAdsDelegate implements RewardedAdsDelegate {

    private static final String TAG = AppRewardedAdsDelegate.class.getSimpleName();
    @Override
    public void adIsReady() {
        RewardedAdsDelegateWrapperJni rewardedAdsDelegateWrapperJni = new RewardedAdsDelegateWrapperJni();
        rewardedAdsDelegateWrapperJni.adIsReady();
    }

    @Override
    public void adIsNotReady() {
        RewardedAdsDelegateWrapperJni rewardedAdsDelegateWrapperJni = new RewardedAdsDelegateWrapperJni();
        rewardedAdsDelegateWrapperJni.adIsNotReady();
    }

    @Override
    public void adWillShow() {
        RewardedAdsDelegateWrapperJni rewardedAdsDelegateWrapperJni = new RewardedAdsDelegateWrapperJni();
        rewardedAdsDelegateWrapperJni.adWillShow();
    }

    @Override
    public void adDidClose() {
        RewardedAdsDelegateWrapperJni rewardedAdsDelegateWrapperJni = new RewardedAdsDelegateWrapperJni();
        rewardedAdsDelegateWrapperJni.adDidClose();
    }

    @Override
    public void adShouldReward() {
        RewardedAdsDelegateWrapperJni rewardedAdsDelegateWrapperJni = new RewardedAdsDelegateWrapperJni();
        rewardedAdsDelegateWrapperJni.adShouldReward();
    }

    @Override
    public void adShouldNotReward() {
        RewardedAdsDelegateWrapperJni rewardedAdsDelegateWrapperJni = new RewardedAdsDelegateWrapperJni();
        rewardedAdsDelegateWrapperJni.adShouldNotReward();
    }
}
