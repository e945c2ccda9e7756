/*
 * Hashes text as its UTF-8 bytes with MD5 and writes the 16-byte digest as 32 hex digits; MD5
 * hands its bytes to getMessageDigest.
 */
package com.calnevan.alliance.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 digests as lower-case hex.
 */
public class Md5Util {

    public static String MD5(String text) {
        return getMessageDigest(text.getBytes(StandardCharsets.UTF_8));
    }

    public static String getMessageDigest(byte[] buffer) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(buffer)) {
                // %02x keeps the leading zero of a small byte and writes a negative byte as its
                // unsigned value, so -1 becomes ff.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this branch is not expected to run.
            throw new IllegalStateException(e);
        }
    }
}
