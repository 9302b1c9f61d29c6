package com.s.core.common;

import android.util.Base64;

/**
 * Base64 through android.util.Base64.
 */
public final class SBase64Coder {

    /**
     * Line breaks in the input are allowed; invalid input throws IllegalArgumentException.
     */
    public static byte[] decode(String data) {
        return Base64.decode(data, Base64.DEFAULT);
    }
}
