package com.ph.planes.extra.login;

import com.google.common.io.BaseEncoding;

import java.nio.charset.StandardCharsets;

/**
 * Encodes the store ids that a purchase request carries beside their plain values.
 */
public class CryDecry {

    public static String enc(String value) {
        if (value == null) {
            return null;
        }
        return BaseEncoding.base64().encode(value.getBytes(StandardCharsets.UTF_8));
    }
}
