/*
 * Wraps javax.crypto AES with a key taken directly from the bytes of a key phrase, Base64-encoding
 * ciphertext on the way out and Base64-decoding it on the way in. Each encrypt or decrypt call
 * creates a fresh javax.crypto.Cipher and SecretKeySpec and overwrites the fields, so an instance
 * should not be shared across threads. Failures are logged rather than thrown, and callers receive
 * null bytes. correctKeyPhrase is a separate helper that normalizes text to a 16-character phrase.
 */
package com.nordalia.mod.girlfriend.util;

import android.util.Base64;

import java.nio.charset.Charset;

import javax.crypto.spec.SecretKeySpec;

public class Cipher {
    javax.crypto.Cipher cipher = null;
    private SecretKeySpec secretKey = null;
    private byte[] key = null;

    public Cipher(String keyPhrase) throws IllegalArgumentException {
        // The phrase bytes use the platform default charset; if their count is not a valid AES key
        // length, init throws later, inside the try blocks.
        key = keyPhrase.getBytes();
    }

    protected byte[] EncryptToByteArray(String strToEncrypt) {
        byte[] encryBytes = null;
        try {
            cipher = javax.crypto.Cipher.getInstance("AES");
            secretKey = new SecretKeySpec(key, "AES");
            cipher.init(javax.crypto.Cipher.ENCRYPT_MODE, secretKey);
            encryBytes = cipher.doFinal(strToEncrypt.getBytes(Charset.forName("UTF-8")));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return Base64.encode(encryBytes, Base64.DEFAULT);
    }

    public String Encrypt(String strToEncrypt) {
        return new String(EncryptToByteArray(strToEncrypt));
    }


    protected byte[] DecryptToByteArray(String strToDecrypt) {
        byte[] decryBytes = null;
        try {
            cipher = javax.crypto.Cipher.getInstance("AES");
            secretKey = new SecretKeySpec(key, "AES");
            cipher.init(javax.crypto.Cipher.DECRYPT_MODE, secretKey);
            // Input is Base64-decoded with Base64.DEFAULT before decrypting; errors are logged and
            // null is returned.
            decryBytes = cipher.doFinal(Base64.decode(strToDecrypt.getBytes(), Base64.DEFAULT));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return decryBytes;
    }

    public String Decrypt(String strToDecrypt) {
        // A null result from DecryptToByteArray makes this String constructor throw
        // NullPointerException instead of returning a value.
        return new String(DecryptToByteArray(strToDecrypt), Charset.forName("UTF-8"));
    }

    /**
     * Trims the text, removes every run of spaces, then pads with '0' or truncates to exactly 16
     * characters; for example, " ab cd " becomes "abcd" and then "abcd000000000000". Null gives an
     * empty string.
     */
    public static String correctKeyPhrase(final String keyText) {
        String correctedKey = "";
        if (keyText != null) {
            correctedKey = keyText.trim().replaceAll("\\ +", "");
            if (correctedKey.length() < 16) {
                while (correctedKey.length() < 16) correctedKey += "0";
            } else if (correctedKey.length() > 16) {
                correctedKey = correctedKey.substring(0, 16);
            }
        }
        return correctedKey;
    }
}
