/*
 * Turns text into its MD5 digest written as hex, a key of fixed length whatever the input.
 */
package com.ixletix.mall.util;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class FileUtils {

    /**
     * MD5 as 32 lowercase hex characters (safe as a file name).
     */
    public static String createMD5(String text) {
        try {
            // UTF-8 is fixed so the same text gives the same digest on any device. A null text
            // throws NullPointerException.
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(Charset.forName("UTF-8")));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // b & 0xff turns the signed byte into 0–255, so a byte of -1 prints as "ff". %02x
                // pads small values, giving two characters for each of the 16 bytes.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // MD5 is required on every Java platform, so this branch is not expected to run.
            throw new RuntimeException(e);
        }
    }
}
