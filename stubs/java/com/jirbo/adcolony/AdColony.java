/*
 * Stand-in for the AdColony ad service (com.jirbo.adcolony), with only the members the SDK calls.
 * It shows no ads: configure makes the given zones "active" and tells the availability listeners
 * so on the main looper, as the service would once its ads are fetched.
 */
package com.jirbo.adcolony;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class AdColony {

    static Activity activity;
    static boolean paused = false;
    static final Set<String> activeZones = new HashSet<String>();
    static final List<AdColonyV4VCListener> v4vcListeners = new ArrayList<AdColonyV4VCListener>();
    static final List<AdColonyAdAvailabilityListener> availabilityListeners = new ArrayList<AdColonyAdAvailabilityListener>();

    /** A new configuration: the zones and listeners of an earlier one are dropped. */
    public static void configure(Activity configuredActivity, String clientOptions, String appId, final String... zoneIds) {
        activity = configuredActivity;
        activeZones.clear();
        v4vcListeners.clear();
        availabilityListeners.clear();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (String zoneId : zoneIds) {
                    activeZones.add(zoneId);
                    for (AdColonyAdAvailabilityListener listener : availabilityListeners) {
                        listener.onAdColonyAdAvailabilityChange(true, zoneId);
                    }
                }
            }
        });
    }

    public static String statusForZone(String zoneId) {
        // Only "active" or "unknown" here; AdColony can also report states such as "loading" or
        // "off".
        return activeZones.contains(zoneId) ? "active" : "unknown";
    }

    public static boolean isTablet() {
        return activity.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    public static void addV4VCListener(AdColonyV4VCListener listener) {
        v4vcListeners.add(listener);
    }

    public static void addAdAvailabilityListener(AdColonyAdAvailabilityListener listener) {
        availabilityListeners.add(listener);
    }

    public static void pause() {
        paused = true;
    }

    public static void resume(Activity resumedActivity) {
        activity = resumedActivity;
        paused = false;
    }
}
