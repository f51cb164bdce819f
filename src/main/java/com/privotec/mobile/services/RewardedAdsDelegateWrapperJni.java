/*
 * Declares the six rewarded-ad events as native methods, mirroring RewardedAdsDelegate. Calling
 * them needs the native library that defines them to be loaded first.
 */
package com.privotec.mobile.services;

/**
 * The rewarded ads' events, handed to the game's native side, which implements these methods.
 */
public class RewardedAdsDelegateWrapperJni {

    public native void adIsReady();

    public native void adIsNotReady();

    public native void adWillShow();

    public native void adDidClose();

    public native void adShouldReward();

    public native void adShouldNotReward();
}
