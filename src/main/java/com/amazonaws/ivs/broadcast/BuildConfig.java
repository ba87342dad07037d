package com.amazonaws.ivs.broadcast;

public final class BuildConfig {
    public static final String LIBRARY_PACKAGE_NAME = "com.amazonaws.ivs.broadcast";
    public static final boolean DEBUG = Boolean.parseBoolean("false");
    public static final String BROADCASTCORE_LIB = "broadcastcore";
    public static final String BUILD_TYPE = "release";
}
