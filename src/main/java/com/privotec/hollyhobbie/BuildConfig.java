package com.privotec.hollyhobbie;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
