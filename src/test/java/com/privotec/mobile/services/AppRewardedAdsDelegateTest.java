/*
 * Builds a Cocos2dx activity under Robolectric and sets up the ServiceManager with the app's own
 * rewarded-ads delegate and an application and zone key. It then starts the manager and drives the
 * ready, show, not-ready and no-reward paths, so each delegate callback runs once.
 */
package com.privotec.mobile.services;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.privotec.publishingsdk.core.ServiceManager;
import com.privotec.publishingsdk.core.TestSupport;

import java.util.HashMap;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppRewardedAdsDelegateTest {

	/** Each callback reaches the native side; a missing native function would throw UnsatisfiedLinkError. */
	@Test
	public void callbacksReachTheGamesNativeSide() {
		// Clears the singleton, because setup() returns any existing instance instead of binding a
		// new one to this activity.
		TestSupport.resetServiceManager();
		Cocos2dxActivity activity = Robolectric.buildActivity(Cocos2dxActivity.class).setup().get();
		ServiceManager sm = ServiceManager.setup("google", "en", activity);
		Map<String, String> keys = new HashMap<String, String>();
		keys.put("adColonyApplicationId", "app1");
		keys.put("adColonyZoneId", "zone1");
		AppRewardedAdsDelegate delegate = new AppRewardedAdsDelegate();
		sm.setupRewardedAds(delegate, keys);
		assertTrue(sm.start());
		// Runs what start() posted to the main looper before readiness is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(sm.getRewardedAdsService().isAdReady());
		sm.getRewardedAdsService().showAd();
		delegate.adIsNotReady();
		delegate.adShouldNotReward();
	}
}
