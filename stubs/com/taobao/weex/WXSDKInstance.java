package com.taobao.weex;

import android.content.Context;

import io.dcloud.feature.uniapp.bridge.UniJSCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for a page of the page runtime: it joins the manager's pages when created, and hands a
 * global event to the page's JS listeners for that name.
 */
public class WXSDKInstance {
    private final Context context;
    private final Map<String, List<UniJSCallback>> listeners = new HashMap<>();

    public WXSDKInstance(Context context) {
        this.context = context;
        Map<String, WXSDKInstance> pages = WXSDKManager.getInstance().getAllInstanceMap();
        // Here a page joins the manager as soon as it is constructed; in Weex it is registered
        // when it renders.
        pages.put(String.valueOf(pages.size() + 1), this);
    }

    public Context getContext() {
        return context;
    }

    public void addEventListener(String eventName, UniJSCallback callback) {
        listeners.computeIfAbsent(eventName, k -> new ArrayList<>()).add(callback);
    }

    public void fireGlobalEventCallback(String eventName, Map<String, Object> params) {
        List<UniJSCallback> callbacks = listeners.get(eventName);
        if (callbacks != null) {
            for (UniJSCallback callback : callbacks) {
                callback.invokeAndKeepAlive(params);
            }
        }
    }
}
