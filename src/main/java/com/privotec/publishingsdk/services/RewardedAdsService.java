/*
 * isAdReady asks whether an ad can be shown; GameActivity calls showAd once it is told an ad is
 * ready.
 */
package com.privotec.publishingsdk.services;

public interface RewardedAdsService {

	boolean isAdReady();

	void showAd();
}
