package com.brivevik.school;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
