/*
 * Six rewarded-ad callbacks, matching the native methods of RewardedAdsDelegateWrapperJni one for
 * one.
 */
package com.privotec.publishingsdk.services;

/**
 * Implemented by the game to hear the rewarded ads' events.
 */
public interface RewardedAdsDelegate {

	void adIsReady();

	void adIsNotReady();

	void adWillShow();

	void adDidClose();

	void adShouldReward();

	void adShouldNotReward();
}
