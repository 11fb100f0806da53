package com.mimeren.qmjkcloud;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
