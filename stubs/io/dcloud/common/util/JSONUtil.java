package io.dcloud.common.util;

import org.json.JSONObject;

/** Stand-in for the runtime's JSON helper. */
public class JSONUtil {
    public static JSONObject getJSONObject(JSONObject json, String name) {
        return json.optJSONObject(name);
    }
}
