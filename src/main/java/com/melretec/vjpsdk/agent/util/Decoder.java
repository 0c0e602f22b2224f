package com.melretec.vjpsdk.agent.util;

import android.util.Base64;

/**
 * Decodes the Base64 fields of a push message.
 */
public class Decoder {

    public static byte[] decode(String text) {
        return Base64.decode(text, Base64.DEFAULT);
    }
}
