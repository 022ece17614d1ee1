package com.minenia.dietmemo.android;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
