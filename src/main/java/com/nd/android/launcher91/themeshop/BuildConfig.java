package com.nd.android.launcher91.themeshop;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
