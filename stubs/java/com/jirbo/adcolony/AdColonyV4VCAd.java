/*
 * Stand-in for AdColony's rewarded (V4VC) ad in a zone (com.jirbo.adcolony).
 */
package com.jirbo.adcolony;

public class AdColonyV4VCAd extends AdColonyAd {

    public AdColonyV4VCAd(String zoneId) {
        this.zoneId = zoneId;
    }

    public AdColonyV4VCAd withListener(AdColonyAdListener listener) {
        this.listener = listener;
        return this;
    }
}
