package io.dcloud.common.util;

import java.nio.charset.StandardCharsets;

/** Stand-in for the runtime's Base64 helper: text wrapped in lines of lineLength decodes as one. */
public class Base64 {
    public static String decodeString(String data, boolean wrapped, int lineLength) {
        return new String(java.util.Base64.getMimeDecoder().decode(data), StandardCharsets.UTF_8);
    }
}
