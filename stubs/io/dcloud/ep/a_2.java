package io.dcloud.ep;

/** Stand-in for the runtime's resource cipher, which this project withholds: it decrypts nothing. */
public class a_2 {
    public static String a(byte[] data) {
        return "";
    }

    public static String a(String data, String key, String cipherKey) {
        return null;
    }

    public static byte[] a(byte[] data, String key, String cipherKey) {
        return null;
    }
}
