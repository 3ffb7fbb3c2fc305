package com.sylerel.dashi.liuyao;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "org.cocos2dx.js_zcl_liuyao";
    public static final String BUILD_TYPE = "release";
    public static final int VERSION_CODE = 56;
    public static final String VERSION_NAME = "16";
}
