/*
 * Stand-in for Google Mobile Ads' banner view (com.google.android.gms.ads), with only the members
 * the game calls. It shows no ad: loadAd answers on the main looper, onAdLoaded when an ad unit id
 * is set, else onAdFailedToLoad.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

public class AdView extends ViewGroup {

    private String adUnitId;
    private AdSize adSize;
    private AdListener adListener;
    private AdRequest lastRequest;

    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /** The request of the last loadAd call. */
    public AdRequest getLastRequest() {
        return lastRequest;
    }

    public void loadAd(AdRequest request) {
        lastRequest = request;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (adListener == null) {
                    return;
                }
                // A missing unit id fails through the listener and a missing size is ignored here,
                // while Google Mobile Ads' loadAd throws IllegalStateException.
                if (adUnitId != null && !adUnitId.isEmpty()) {
                    adListener.onAdLoaded();
                } else {
                    adListener.onAdFailedToLoad(AdRequest.ERROR_CODE_INVALID_REQUEST);
                }
            }
        });
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
    }
}
