package io.dcloud.feature.uniapp.common;

import com.taobao.weex.WXSDKInstance;

/** Stand-in for the page runtime's module base: the host sets the page that the module serves. */
public class UniModule {
    public WXSDKInstance mUniSDKInstance;
}
