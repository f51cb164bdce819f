/*
 * Shows an AdMob banner inside a caller-supplied RelativeLayout for a Cocos2d-x activity. The
 * constructor picks a banner size from the screen and attaches a load listener once.
 * requestBannerAds then loads an ad and places the view, and removeBannerAds switches it off
 * again. The view's enabled flag serves as the "request active" state shared by those two methods.
 * Load results go back to the activity by setting Cocos2dxActivity.mFailedToGetAd and posting
 * messages to Cocos2dxActivity.mHandler, while settings are read from a ConfigurationService
 * key-value store.
 */
package com.privotec.mobile.services;

import android.app.Activity;
import android.graphics.Color;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.privotec.mobile.services.di.DI;

import java.util.Set;

import org.cocos2dx.lib.Cocos2dxActivity;

public class AdMobAdGeneratorService extends AdGeneratorService {
    private AdView mAdView;
    private AdSize mAdSize;
    private Activity mActivity;

    public AdMobAdGeneratorService(ConfigurationService configurationService, Activity ac, String adKey) {
        mActivity = ac;
        mConfigurationService = configurationService;
        initAds(ac, adKey);
    }

    /**
     * Builds the AdView, chooses its size and wires the load callbacks; it does not request an ad.
     */
    private void initAds(Activity ac, String adKey) {
        DisplayMetrics metrics = new DisplayMetrics();
        ac.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // The longer screen side is used, so the same size is chosen in portrait and landscape.
        int size = (metrics.widthPixels > metrics.heightPixels) ? metrics.widthPixels : metrics.heightPixels;

        mAdView = new AdView(ac);
        mAdView.setAdUnitId(adKey);

        // Pixels divided by density give dp, and the banner must fit in 70% of that length.
        // Example: 1920 px at density 2 is 960 dp, and 70% of that is 672, which is below 728 but
        // above 468, so FULL_BANNER is used.
        if (728.0f < ((size / metrics.density) * 0.7f) ) {
            mAdSize = AdSize.LEADERBOARD;
        } else if (468.0f < ((size / metrics.density) * 0.7f)) {
            mAdSize = AdSize.FULL_BANNER;
        } else {
            mAdSize = AdSize.BANNER;
        }
        mAdView.setAdSize(mAdSize);
        // Starts disabled so that the first requestBannerAds call performs a load.
        mAdView.setEnabled(false);

        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                mGotResponce = true;
                if (Cocos2dxActivity.LOG_ENABLE)
                    System.out.println("ADS(AdMobAdGeneratorService::onAdFailedToLoad: " + errorCode + ")");

                // Set before the message is posted so the handler sees the updated value when it
                // processes it.
                Cocos2dxActivity.mFailedToGetAd = true;
                // ask the activity to re-check ad availability
                Message msg = new Message();
                msg.what = 13;
                Cocos2dxActivity.mHandler.sendMessage(msg);
            }

            @Override
            public void onAdLoaded() {
                mGotResponce = true;
                if (Cocos2dxActivity.LOG_ENABLE)
                    System.out.println("ADS(AdMobAdGeneratorService::onAdLoaded)");

                Message blockingViewMessage = new Message();
                blockingViewMessage.what = 18;
                Cocos2dxActivity.mHandler.sendMessage(blockingViewMessage);

                Cocos2dxActivity.mFailedToGetAd = false;
                // ask the activity to re-check ad availability
                Message msg = new Message();
                msg.what = 13;
                Cocos2dxActivity.mHandler.sendMessage(msg);
            }
        });
    }

    @Override
    public void removeBannerAds() {
        if (mAdView == null)
            return;

        // Only clears the enabled flag. The view stays in its layout, and the next
        // requestBannerAds call reloads it and re-adds it.
        if (mAdView.isEnabled()) {
            mAdView.setEnabled(false);
        }
    }

    @Override
    public ViewGroup requestBannerAds(RelativeLayout adContainerLayout) {
        // An already-enabled view is returned untouched, so repeated calls do not issue new ad
        // requests.
        if (!mAdView.isEnabled()) {
            mAdView.setEnabled(true);

            AdRequest adRequest = createAdRequest();
            mAdView.loadAd(adRequest);

            // Converts the chosen ad size from dp to pixels for the layout params; for example,
            // BANNER's 50 dp height at density 2 gives 100 px.
            int layoutHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, mAdSize.getHeight(),
                    mActivity.getResources().getDisplayMetrics());
            int layoutWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, mAdSize.getWidth(),
                    mActivity.getResources().getDisplayMetrics());

            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(layoutWidth, layoutHeight);
            String showAdsAtTopVal = mConfigurationService.get("showAdsAtTop");
            // Any value other than exactly "yes", including null, places the banner at the bottom.
            if (showAdsAtTopVal != null && showAdsAtTopVal.equals("yes")) {
                lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            } else {
                lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            }
            lp.addRule(RelativeLayout.CENTER_HORIZONTAL);

            String scaleSceneValue = mConfigurationService.get("scaleScene");
            if (scaleSceneValue != null && scaleSceneValue.equals("yes")) {
                mAdView.setBackgroundColor(Color.BLACK);
            }

            // A view already in this container is detached and re-added so the new layout params
            // apply. A view held by any other parent is left there, disabled again, and null is
            // returned.
            if (mAdView.getParent() != null) {
                if (adContainerLayout != mAdView.getParent()) {
                    if (Cocos2dxActivity.LOG_ENABLE)
                        System.out.println("mAdView got parent, but parent object is unknown");
                    mAdView.setEnabled(false);
                    return null;
                }
                adContainerLayout.removeView(mAdView);
            }
            adContainerLayout.addView(mAdView, lp);
        }
        return mAdView;
    }

    private AdRequest createAdRequest() {
        AdRequest.Builder builder = new AdRequest.Builder();
        // Reads settings from the root injector's ConfigurationService rather than from the
        // instance passed to the constructor.
        ConfigurationService conf = DI.getRootInjector().getInstance(ConfigurationService.class);
        String strVal = conf.get("testDevice");
        if (strVal != null) {
            // The testDevice value is parsed by jsonArrayStringToSetArray, and each resulting id
            // is registered as a test device.
            Set<String> devices = jsonArrayStringToSetArray(strVal);
            for (String device : devices) {
                builder.addTestDevice(device);
            }
        }

        // child-directed tagging is on unless explicitly set to "no"
        boolean shouldTag = true;
        strVal = conf.get("adsForChildDirectedTreatment");
        if (strVal != null && !strVal.isEmpty() && strVal.equalsIgnoreCase("no")) {
            shouldTag = false;
        }
        builder.tagForChildDirectedTreatment(shouldTag);

        return builder.build();
    }

    @Override
    public void createButton(DisplayMetrics metrics) {
    }

    @Override
    public void removeButton() {
    }


}
