package io.dcloud.common.util;

/** Stand-in for the runtime's URL helper. */
public class PdrUtil {
    public static String stripAnchor(String url) {
        int at = url.indexOf('#');
        return at < 0 ? url : url.substring(0, at);
    }

    public static String stripQuery(String url) {
        int at = url.indexOf('?');
        return at < 0 ? url : url.substring(0, at);
    }
}
