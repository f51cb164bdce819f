/*
 * Checks the AdMob banner service under Robolectric. configure binds the settings in DI as the
 * game does, builds an engine activity and replaces the engine's static handler with one that
 * records each message's what value. Once the main looper idles, the tests read which messages the
 * service posted. They cover placement and background from the settings, the request's
 * child-directed tag and test devices, reuse of a live banner, size by screen, and the failed
 * load.
 */
package com.privotec.mobile.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.inject.Guice;
import com.privotec.mobile.services.di.DI;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdMobAdGeneratorServiceTest {

	/**
	 * JUnit creates a new instance for each test, so each test starts with an empty list.
	 */
	private final List<Integer> messages = new ArrayList<Integer>();
	private Cocos2dxActivity activity;

	/** The game's settings, bound in DI as the game does, and the engine activity. */
	private ConfigurationService configure(String settings) throws Exception {
		final ConfigurationService conf = new ConfigurationService(new JSONObject(settings));
		DI.setRootInjector(Guice.createInjector(binder -> binder.bind(ConfigurationService.class).toInstance(conf)));
		activity = Robolectric.buildActivity(Cocos2dxActivity.class).setup().get();
		// The handler is a static field of the activity class, so each configure replaces the
		// previous test's handler, and later messages land in this test's list.
		Cocos2dxActivity.mHandler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				messages.add(msg.what);
			}
		};
		return conf;
	}

	private RelativeLayout.LayoutParams params(AdView view) {
		return (RelativeLayout.LayoutParams) view.getLayoutParams();
	}

	@Test
	public void aBannerIsPlacedAndLoaded() throws Exception {
		// "{}" gives the defaults: bottom alignment, no background, child-directed tag on and no
		// test devices.
		AdMobAdGeneratorService ads = new AdMobAdGeneratorService(configure("{}"), activity, "unit-1");
		RelativeLayout container = new RelativeLayout(activity);
		AdView view = (AdView) ads.requestBannerAds(container);
		assertSame(container, view.getParent());
		assertEquals(RelativeLayout.TRUE, params(view).getRules()[RelativeLayout.ALIGN_PARENT_BOTTOM]);
		assertEquals(0, params(view).getRules()[RelativeLayout.ALIGN_PARENT_TOP]);
		assertEquals(null, view.getBackground());
		AdRequest request = view.getLastRequest();
		assertTrue(request.isTaggedForChildDirectedTreatment());
		assertTrue(request.getTestDevices().isEmpty());

		// Set to true beforehand, so the assertion below proves that a successful load clears the
		// flag.
		Cocos2dxActivity.mFailedToGetAd = true;
		// idle runs everything posted to the main looper, so the handler records the messages in
		// the order they were posted.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("[18, 13]", messages.toString());
		assertFalse(Cocos2dxActivity.mFailedToGetAd);

		// a live banner is not requested again until it is removed
		assertSame(view, ads.requestBannerAds(container));
		assertSame(request, view.getLastRequest());
		// After removal, the old view's last request changes, so the same AdView is requested
		// again and re-added, and the container still holds one child, not two.
		ads.removeBannerAds();
		ads.requestBannerAds(container);
		assertNotSame(request, view.getLastRequest());
		assertEquals(1, container.getChildCount());
	}

	@Test
	public void settingsPlaceTheBannerAtTheTopAndShapeTheRequest() throws Exception {
		// adsForChildDirectedTreatment set to 'NO' turns the tag off, while its absence leaves it
		// on.
		ConfigurationService conf = configure("{showAdsAtTop:'yes', scaleScene:'yes', testDevice:['d1','d2'],"
				+ " adsForChildDirectedTreatment:'NO'}");
		AdView view = (AdView) new AdMobAdGeneratorService(conf, activity, "unit-1").requestBannerAds(new RelativeLayout(activity));
		assertEquals(RelativeLayout.TRUE, params(view).getRules()[RelativeLayout.ALIGN_PARENT_TOP]);
		assertEquals(Color.BLACK, ((ColorDrawable) view.getBackground()).getColor());
		// The TreeSet sorts the devices, so the comparison does not depend on the order in which
		// they come back.
		assertEquals("[d1, d2]", new TreeSet<String>(view.getLastRequest().getTestDevices()).toString());
		assertFalse(view.getLastRequest().isTaggedForChildDirectedTreatment());
	}

	@Test
	public void theBannerSizeFollowsTheScreensLongSide() throws Exception {
		// Each qualifier sets the screen's width and height in dp at mdpi density 1; each expected
		// size is in dp. The cases run 470 to 320x50, 700 to 468x60 and 1100 to 728x90 on the
		// longer side.
		String[][] screens = { { "w320dp-h470dp-mdpi", "320x50" }, { "w700dp-h400dp-mdpi", "468x60" },
				{ "w1100dp-h600dp-mdpi", "728x90" } };
		for (String[] screen : screens) {
			// Set before configure, so the activity built there has this screen.
			RuntimeEnvironment.setQualifiers(screen[0]);
			ConfigurationService conf = configure("{}");
			AdView view = (AdView) new AdMobAdGeneratorService(conf, activity, "unit-1").requestBannerAds(new RelativeLayout(activity));
			// Dividing the layout pixels by density and rounding turns them back into dp, e.g. 320
			// px at density 1 gives 320.
			float density = activity.getResources().getDisplayMetrics().density;
			assertEquals(screen[0], screen[1], Math.round(params(view).width / density) + "x" + Math.round(params(view).height / density));
		}
	}

	@Test
	public void aFailedLoadReachesTheEngine() throws Exception {
		// A null unit id makes the load fail: the engine gets a single message, and mFailedToGetAd
		// ends true.
		AdMobAdGeneratorService ads = new AdMobAdGeneratorService(configure("{}"), activity, null);
		ads.requestBannerAds(new RelativeLayout(activity));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("[13]", messages.toString());
		assertTrue(Cocos2dxActivity.mFailedToGetAd);
	}
}
