package com.pridefen.ads.utils.crypto;

/**
 * Decryption of the ad library's hidden strings. No decoder is written for them here, so every
 * call refuses.
 */
public final class CryptoUtils {

    public static String decrypt(String text, String key) throws Exception {
        throw new UnsupportedOperationException("hidden strings are not decoded");
    }
}
