/*
 * Returns the id and mode given to the constructor unchanged. getActivity always returns null, so
 * any code handed this app gets no activity.
 */
package com.lanvetix.app;

import android.app.Activity;

import io.dcloud.common.DHInterface.IApp;

/** An app as the runtime hands it to the resource loader: its id and running mode. */
public class App implements IApp {
    private final String appid;
    private final int mode;

    public App(String appid, int mode) {
        this.appid = appid;
        this.mode = mode;
    }

    public String obtainAppId() {
        return appid;
    }

    public int obtainRunningAppMode() {
        return mode;
    }

    public Activity getActivity() {
        return null;
    }
}
