/*
 * Encodes request data for the analytics host. mixHash chains SHA-1 and MD5 through Md5Utils, and
 * encryptAes encrypts UTF-8 text with the fixed 16-byte key and IV. Both log any failure and
 * return "" instead of throwing, so callers must treat "" as failure.
 */
package com.cyroza.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import rsdk.webgame.cachewebviewlib.util.Md5Utils;

/**
 * The request encoding of the analytics host: a signed body encrypted with AES-128/CBC/PKCS5 and
 * sent as Base64. The server decrypts it with the same key and IV.
 */
public class CryptoUtil {
    /**
     * Sixteen UTF-8 bytes, which selects AES-128; the IV must also be exactly 16 bytes for CBC.
     */
    private static final byte[] KEY = "CyroZaBiAgent128".getBytes(StandardCharsets.UTF_8);
    private static final byte[] IV = "CyroZaBiAgentIv0".getBytes(StandardCharsets.UTF_8);

    /**
     * Lower-case MD5 hex of the SHA-1 hex of the input.
     */
    public static String mixHash(String input) {
        try {
            byte[] sha1 = MessageDigest.getInstance("SHA-1").digest(input.getBytes(StandardCharsets.UTF_8));
            return Md5Utils.md5(Md5Utils.bytesToHex(sha1, false), false);
        } catch (Exception e) {
            Logger.logException(e);
            return "";
        }
    }

    public static String encryptAes(String plain) {
        try {
            // A new Cipher is made per call because Cipher instances keep state and are not
            // shareable across threads.
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY, "AES"), new IvParameterSpec(IV));
            // PKCS5 pads to the next 16-byte multiple. A 20-byte text becomes 32 bytes, which
            // Base64 turns into 44 characters; NO_WRAP keeps the result on one line for a form
            // field.
            return Base64.encodeToString(cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        } catch (Exception e) {
            Logger.logException(e);
            return "";
        }
    }
}
