package io.dcloud.common.adapter.util;

import android.net.Uri;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/** Stand-in for the runtime's reader of the files an app ships: here, a path or file:// URL on disk. */
public class PlatformUtil {
    public static InputStream getInputStream(String url, int type) throws IOException {
        return new FileInputStream(Uri.parse(url).getPath());
    }
}
