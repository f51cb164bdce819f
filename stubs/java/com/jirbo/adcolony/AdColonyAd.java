/*
 * Stand-in for AdColony's ad (com.jirbo.adcolony). show() on an active zone tells the listener the
 * ad started, the V4VC listeners of a successful reward, then the listener the attempt finished;
 * on another zone only that the attempt finished.
 */
package com.jirbo.adcolony;

public class AdColonyAd {

    String zoneId;
    AdColonyAdListener listener;

    public void show() {
        if (AdColony.activeZones.contains(zoneId)) {
            if (listener != null) {
                listener.onAdColonyAdStarted(this);
            }
            for (AdColonyV4VCListener v4vcListener : AdColony.v4vcListeners) {
                // Always a successful reward here; AdColony's can fail.
                v4vcListener.onAdColonyV4VCReward(new AdColonyV4VCReward(true));
            }
        }
        if (listener != null) {
            listener.onAdColonyAdAttemptFinished(this);
        }
    }
}
