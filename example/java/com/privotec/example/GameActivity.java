/*
 * Builds the game's screen and wires the publishing SDK when the Activity is created. onCreate
 * parses SETTINGS into a ConfigurationService and binds it in the root Guice injector. It then
 * places the banner in a fresh RelativeLayout and sets up analytics, level data, the app shelf,
 * rewarded ads and the splash on the ServiceManager before starting it. onResume and onPaused pass
 * on to the SDK's lifecycle manager, which hands each call to its registered modules, such as
 * RuntimeConfigImpl.
 */
package com.privotec.example;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.RelativeLayout;

import com.google.inject.Guice;
import com.privotec.mobile.services.AdMobAdGeneratorService;
import com.privotec.mobile.services.AppRewardedAdsDelegate;
import com.privotec.mobile.services.ConfigurationService;
import com.privotec.mobile.services.di.DI;
import com.privotec.publishingsdk.core.AnalyticsDelegate;
import com.privotec.publishingsdk.core.AppLifeCycleResumeState;
import com.privotec.publishingsdk.core.PublishingSDKErrors;
import com.privotec.publishingsdk.core.ServiceManager;
import com.privotec.publishingsdk.core.StartupDelegate;
import com.privotec.publishingsdk.core.utils.PublishingSDKAppLoggerPriority;
import com.privotec.publishingsdk.services.PopupsMgrDelegate;

import java.util.HashMap;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The game's part: the engine's Activity sets up the banner and every SDK module, and passes its
 * resume and pause to the SDK. The domain is the stand-in server's, on this machine.
 */
public class GameActivity extends Cocos2dxActivity {

    /**
     * The text is lenient JSON, with unquoted keys and single quotes, which org.json accepts. The
     * test shows what these keys do: showAdsAtTop aligns the banner to the top, scaleScene gives
     * it a black background, and testDevice fills the request's test devices.
     * ConfigurationService.get returns the testDevice list as JSON text.
     */
    static final String SETTINGS = "{showAdsAtTop: 'yes', scaleScene: 'yes', testDevice: ['emulator-5554']}";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LOG_ENABLE = true;
        // Replaces the engine's static handler on the main looper, so every engine message is only
        // printed, together with the mFailedToGetAd flag at that moment.
        mHandler = new Handler(getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                System.out.println("game: engine message " + msg.what + ", mFailedToGetAd=" + mFailedToGetAd);
            }
        };

        final ConfigurationService configuration;
        // A SETTINGS text that does not parse is a programming error, so the checked JSONException
        // is rethrown unchecked and onCreate fails.
        try {
            configuration = new ConfigurationService(new JSONObject(SETTINGS));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        // toInstance makes every lookup of ConfigurationService through the root injector return
        // this one object, the same one passed to the ad service below.
        DI.setRootInjector(Guice.createInjector(binder -> binder.bind(ConfigurationService.class).toInstance(configuration)));
        RelativeLayout layout = new RelativeLayout(this);
        // The layout becomes the whole content view, so the banner that requestBannerAds adds to
        // it is on screen.
        setContentView(layout);
        new AdMobAdGeneratorService(configuration, this, "banner-unit-1").requestBannerAds(layout);

        // The port comes from the http.proxyPort system property. When that property is unset, the
        // domain ends in "null".
        String domain = "http://localhost:" + System.getProperty("http.proxyPort");
        ServiceManager sm = ServiceManager.setup("google", "en", this);
        sm.initializeAnalyticsWithDelegate(new AnalyticsDelegate() {
            public void init(String apiKey) { System.out.println("game analytics: init " + apiKey); }
            public void endSession() { System.out.println("game analytics: endSession"); }
            public void logEvent(String event, Map<String, String> parameters, boolean isTimedEvent) {
                System.out.println("game analytics: " + event + " " + parameters);
            }
            public void endLogEvent(String event, Map<String, String> parameters) {
                System.out.println("game analytics: end " + event + " " + parameters);
            }
        });
        sm.setupGameLevelData(domain, "levels", 0);

        // Keys are the location names that callbacks report, and values are the shelf names on the
        // server, the shape that PopupsMgrImpl.initLocations takes.
        Map<String, String> locations = new HashMap<String, String>();
        locations.put("main_menu", "main_shelf");
        locations.put("pause_menu", "pause_shelf");
        sm.setupAppShelfService(domain, domain, locations, new PopupsMgrDelegate() {
            public void onLocationLoaded(String location) { System.out.println("game: shelf " + location + " loaded"); }
            public void onLocationFailed(String location, PublishingSDKErrors error) {
                System.out.println("game: shelf " + location + " failed, " + error.getDescription());
            }
            public void onShown(String location) { System.out.println("game: shelf " + location + " shown"); }
            public void onClosed(String location) { System.out.println("game: shelf " + location + " closed"); }
        });

        Map<String, String> keys = new HashMap<String, String>();
        keys.put("adColonyApplicationId", "app-1");
        keys.put("adColonyZoneId", "zone-1");
        // Shows an ad as soon as one is ready, after the base class has handled the event. The
        // service is looked up on the singleton when the callback runs.
        sm.setupRewardedAds(new AppRewardedAdsDelegate() {
            @Override
            public void adIsReady() {
                super.adIsReady();
                ServiceManager.instance().getRewardedAdsService().showAd();
            }
        }, keys);

        sm.setupSplash(new StartupDelegate() {
            public void onSplashFinished() { System.out.println("game: splash finished"); }
        }, "landscape");
        // Images are added in display order, each with its time in ms, so these two keep the
        // splash up for about 3000 ms.
        sm.addSplashImage("example/splash/studio_logo.png", 1500);
        sm.addSplashImage("example/splash/game_logo.png", 1500);

        // The result of start is only printed; nothing depends on it.
        System.out.println("game: ServiceManager.start() returned " + sm.start());
        sm.getLogger().log("game started", PublishingSDKAppLoggerPriority.Info);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every resume is reported as a new session. For RuntimeConfigImpl, any resume after its
        // initialize starts another update check.
        ServiceManager.instance().getAppLifeCycleMgr().onResume(AppLifeCycleResumeState.NewSession);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Handed to every registered delegate in registration order; RuntimeConfigImpl does
        // nothing on pause.
        ServiceManager.instance().getAppLifeCycleMgr().onPaused();
    }
}
