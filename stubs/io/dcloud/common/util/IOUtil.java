package io.dcloud.common.util;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;

/** Stand-in for the runtime's stream helper. */
public class IOUtil {
    public static byte[] getBytes(InputStream in) throws IOException {
        return in.readAllBytes();
    }

    public static void close(Closeable closeable) {
        try {
            closeable.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
