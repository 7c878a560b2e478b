package io.dcloud.common.util;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/** Stand-in for the runtime's shared state: decrypted wap2app templates, and the wap2app app ids. */
public class BaseInfo {
    public static final HashMap<String, Object> mW2AE = new HashMap<>();
    public static final Set<String> sWap2AppAppids = new HashSet<>();

    public static boolean isWap2AppAppid(String appid) {
        return sWap2AppAppids.contains(appid);
    }
}
