package com.melretec.vjpsdk.agent.util;

import android.util.Base64;

import java.io.UnsupportedEncodingException;

/**
 * The cipher of the statistics and Sdk-Param payloads: the UTF-8 text XORed with the key's bytes,
 * in Base64. The server undoes it with the same key.
 */
public class CryptoUtil {

    public static String encrypt(String text, String key) throws UnsupportedEncodingException {
        byte[] data = text.getBytes("UTF-8");
        byte[] keyBytes = key.getBytes("UTF-8");
        for (int i = 0; i < data.length; i++) {
            data[i] ^= keyBytes[i % keyBytes.length];
        }
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
