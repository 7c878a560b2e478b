package com.taobao.weex;

import java.util.LinkedHashMap;
import java.util.Map;

/** Stand-in for the page runtime's manager: it holds the open pages, in creation order. */
public class WXSDKManager {
    private static final WXSDKManager INSTANCE = new WXSDKManager();
    private final Map<String, WXSDKInstance> instances = new LinkedHashMap<>();

    public static WXSDKManager getInstance() {
        return INSTANCE;
    }

    public Map<String, WXSDKInstance> getAllInstanceMap() {
        return instances;
    }
}
