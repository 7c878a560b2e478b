package io.dcloud.ep;

/** Stand-in for the runtime's key cipher, which this project withholds: it decrypts nothing. */
public class d {
    public static byte[] a(String key) {
        return new byte[0];
    }

    public static byte[] a(byte[] data, byte[] key) {
        return new byte[0];
    }
}
