/*
 * Verifies a signature: decodes the key, checks the UTF-8 bytes of signedData against the decoded
 * signature, and answers true or false.
 */
package com.lanrato.riversdk.functions.googleplay.billing;

import android.util.Base64;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

/**
 * Checks that the store signed a purchase with the app's RSA key (SHA1withRSA, Base64).
 */
public class SignatureVerifier {

    public static boolean verify(String base64PublicKey, String signedData, String signature) throws IOException {
        // Missing data or signature is a plain false, not an exception.
        if (signedData == null || signature == null) {
            return false;
        }
        try {
            byte[] keyBytes = Base64.decode(base64PublicKey, Base64.DEFAULT);
            // The key must be an X.509 public key encoding. A bad key or bad Base64 text becomes
            // an IOException, so callers can tell a broken setup from a signature that simply
            // fails.
            PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(keyBytes));
            Signature verifier = Signature.getInstance("SHA1withRSA");
            verifier.initVerify(key);
            verifier.update(signedData.getBytes("UTF-8"));
            return verifier.verify(Base64.decode(signature, Base64.DEFAULT));
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            throw new IOException("Invalid key or signature: " + e.getMessage(), e);
        }
    }
}
