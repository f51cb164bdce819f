package com.privotec.publishingsdk.core.utils;

import com.privotec.publishingsdk.core.PublishingSDKErrors;

/**
 * This interface is used inside PublishingSDK to deal with PopupsInternalDelegate events.
 */
public interface PopupsInternalDelegate {

    /**
     * Each callback gets the popup's location name and the popup itself as an untyped Object.
     */
    void onLocationFailed(String location, PublishingSDKErrors error,
            Object popup);

    void onLocationLoaded(String location, Object popup);

    void onShown(String location, Object popup);

    void onClosed(String location, Object popup);
}
