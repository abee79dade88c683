package com.quanonor.takungpao;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
