package io.dcloud.common.DHInterface;

import android.app.Activity;

/** Stand-in for the runtime's app, which the runtime hands to the resource loader. */
public interface IApp {
    String obtainAppId();

    int obtainRunningAppMode();

    Activity getActivity();
}
