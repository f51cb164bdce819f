/*
 * Abstract base for the game's ad services. Subclasses place or remove a banner in a given
 * RelativeLayout and create or remove a button, sharing the ConfigurationService and the answered
 * flag kept here. It also turns JSON array text, such as a list value read back through
 * ConfigurationService.get, into a set of strings.
 */
package com.privotec.mobile.services;

import android.util.DisplayMetrics;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Base of the game's ad services. mGotResponce is set once the ad network has answered.
 */
public abstract class AdGeneratorService {

    private static final String TAG = AdGeneratorService.class.getSimpleName();

    protected ConfigurationService mConfigurationService;
    protected boolean mGotResponce = false;

    public abstract ViewGroup requestBannerAds(RelativeLayout adContainerLayout);

    public abstract void removeBannerAds();

    public abstract void createButton(DisplayMetrics metrics);

    public abstract void removeButton();

    /**
     * The strings of a JSON array's text, e.g. ["a","b"]; text that is not a JSON array gives an
     * empty set.
     */
    protected Set<String> jsonArrayStringToSetArray(String jsonArrayString) {
        // A HashSet drops duplicates and keeps no order, so ["a","a","b"] gives {a, b}.
        Set<String> set = new HashSet<String>();
        try {
            JSONArray array = new JSONArray(jsonArrayString);
            for (int i = 0; i < array.length(); i++) {
                set.add(array.getString(i));
            }
        } catch (JSONException e) {
            // A parse failure is logged, never thrown. When the text itself fails to parse, the
            // set comes back empty.
            Log.e(TAG, "jsonArrayStringToSetArray JSONException: " + e.getMessage());
        }
        return set;
    }
}
