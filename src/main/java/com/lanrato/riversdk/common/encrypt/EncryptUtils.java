/*
 * Turns text into a lower-case hex MD5 of its UTF-8 bytes. Failures are rethrown unchecked, so
 * callers need no try block.
 */
package com.lanrato.riversdk.common.encrypt;

import java.security.MessageDigest;

/**
 * Request signatures: the lower-case hex MD5 of the joined fields.
 */
public class EncryptUtils {

    public static String digest(String text) {
        try {
            byte[] hash = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : hash) {
                // Masking with 0xff keeps negative bytes positive, and %02x pads to two
                // characters; for example, byte -1 gives "ff" and byte 5 gives "05". The result is
                // always 32 characters.
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
