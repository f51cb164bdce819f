/*
 * Stand-in for Google Mobile Ads' ad request (com.google.android.gms.ads): it keeps the test
 * devices and the child-directed tag that the builder was given.
 */
package com.google.android.gms.ads;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Build copies the builder's test device IDs into a new unmodifiable set, so adding devices to the
 * builder later leaves requests already built unchanged.
 */
public final class AdRequest {

    public static final int ERROR_CODE_INVALID_REQUEST = 1;

    private final Set<String> testDevices;
    private final boolean taggedForChildDirectedTreatment;

    private AdRequest(Builder builder) {
        testDevices = Collections.unmodifiableSet(new HashSet<String>(builder.testDevices));
        taggedForChildDirectedTreatment = builder.taggedForChildDirectedTreatment;
    }

    public Set<String> getTestDevices() {
        return testDevices;
    }

    public boolean isTaggedForChildDirectedTreatment() {
        return taggedForChildDirectedTreatment;
    }

    public static final class Builder {

        private final Set<String> testDevices = new HashSet<String>();
        private boolean taggedForChildDirectedTreatment = false;

        public Builder addTestDevice(String deviceId) {
            testDevices.add(deviceId);
            return this;
        }

        public Builder tagForChildDirectedTreatment(boolean tag) {
            taggedForChildDirectedTreatment = tag;
            return this;
        }

        public AdRequest build() {
            return new AdRequest(this);
        }
    }
}
