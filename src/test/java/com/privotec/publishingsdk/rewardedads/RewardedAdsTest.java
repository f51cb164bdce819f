/*
 * Tests the rewarded ads service through ServiceManager, with a delegate that records each
 * callback name in order and an Events recorder for analytics. start() sets up analytics first,
 * then rewarded ads with the given key map. It then starts the manager and drains the main looper
 * before returning the service. One test shows two ads in a row with keys; the other shows that
 * nothing happens with a null or empty key map.
 */
package com.privotec.publishingsdk.rewardedads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.privotec.publishingsdk.core.ServiceManager;
import com.privotec.publishingsdk.core.TestSupport;
import com.privotec.publishingsdk.services.RewardedAdsDelegate;
import com.privotec.publishingsdk.services.RewardedAdsService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RewardedAdsTest {

	private final List<String> heard = new ArrayList<String>();
	private final TestSupport.Events events = new TestSupport.Events();

	private final RewardedAdsDelegate delegate = new RewardedAdsDelegate() {
		public void adIsReady() { heard.add("adIsReady"); }
		public void adIsNotReady() { heard.add("adIsNotReady"); }
		public void adWillShow() { heard.add("adWillShow"); }
		public void adDidClose() { heard.add("adDidClose"); }
		public void adShouldReward() { heard.add("adShouldReward"); }
		public void adShouldNotReward() { heard.add("adShouldNotReward"); }
	};

	@Before
	public void setUp() {
		TestSupport.resetServiceManager();
	}

	private RewardedAdsService start(Map<String, String> keys) {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		ServiceManager sm = ServiceManager.setup("google", "en", activity);
		sm.initializeAnalyticsWithDelegate(events);
		sm.setupRewardedAds(delegate, keys);
		assertTrue(sm.start());
		shadowOf(Looper.getMainLooper()).idle();
		return sm.getRewardedAdsService();
	}

	@Test
	public void anAdIsShownAndRewarded() {
		Map<String, String> keys = new HashMap<String, String>();
		keys.put("adColonyApplicationId", "app1");
		keys.put("adColonyZoneId", "zone1");
		RewardedAdsService ads = start(keys);
		// setupRewardedAds writes appVersion and store into the caller's map, so they can be
		// checked after start.
		assertEquals("1.0", keys.get("appVersion"));
		assertEquals("google", keys.get("store"));

		assertTrue(ads.isAdReady());
		// Two shows prove the view and reward counters go from 1 to 2, while adIsReady is heard
		// only once at the start.
		ads.showAd();
		ads.showAd();
		assertEquals("[adIsReady, adWillShow, adShouldReward, adDidClose, adWillShow, adShouldReward, adDidClose]",
				heard.toString());
		assertEquals("[logEvent Rewarded Ads View {Ad Provider=AdColony, Counter=1} false, "
				+ "logEvent Rewarded Ads Reward Achieved {Ad Provider=AdColony, Counter=1} false, "
				+ "logEvent Rewarded Ads View {Ad Provider=AdColony, Counter=2} false, "
				+ "logEvent Rewarded Ads Reward Achieved {Ad Provider=AdColony, Counter=2} false]",
				events.calls.toString());
	}

	@Test
	public void withoutKeysNoAdIsReady() {
		// The loop runs once with null and once with an empty map. The singleton is reset each
		// time because start() calls setup() again.
		for (Map<String, String> keys : new Map[] { null, new HashMap<String, String>() }) {
			TestSupport.resetServiceManager();
			RewardedAdsService ads = start(keys);
			assertFalse(ads.isAdReady());
			ads.showAd();
		}
		// Neither a delegate call nor an analytics event is expected, even from showAd.
		assertEquals("[]", heard.toString());
		assertEquals("[]", events.calls.toString());
	}
}
