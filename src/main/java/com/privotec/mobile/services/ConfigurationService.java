/*
 * Wraps the game's settings object and reads single values by key. The object is kept as given,
 * not copied, so later changes to it show up in get.
 */
package com.privotec.mobile.services;

import org.json.JSONObject;

/**
 * The game's settings, given as one JSON object.
 */
public class ConfigurationService {

    private JSONObject mConfiguration;

    public ConfigurationService(JSONObject configuration) {
        mConfiguration = configuration;
    }

    /**
     * The value as a string, or null when the key is absent; a non-string value, such as the
     * "testDevice" list, comes back as its JSON text.
     */
    public String get(String key) {
        // opt returns null only for an absent key. A key set to JSON null yields JSONObject.NULL,
        // which comes back as the string "null".
        Object value = mConfiguration.opt(key);
        return value == null ? null : value.toString();
    }
}
