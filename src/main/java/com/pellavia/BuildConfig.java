package com.pellavia;

public final class BuildConfig {
    public static final boolean DEBUG = true;
}
