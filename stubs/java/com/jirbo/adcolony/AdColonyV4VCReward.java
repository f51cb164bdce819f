/*
 * Stand-in for AdColony's reward result (com.jirbo.adcolony).
 */
package com.jirbo.adcolony;

public class AdColonyV4VCReward {

    private boolean success;

    AdColonyV4VCReward(boolean success) {
        this.success = success;
    }

    public boolean success() {
        return success;
    }
}
