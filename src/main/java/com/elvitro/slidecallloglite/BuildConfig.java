package com.elvitro.slidecallloglite;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
