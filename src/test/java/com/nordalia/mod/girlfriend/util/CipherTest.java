/*
 * Exercises Cipher's round trip, its key-phrase normalisation and what Decrypt does under a
 * different key.
 */
package com.nordalia.mod.girlfriend.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import org.junit.Test;

public class CipherTest {

    @Test
    public void encryptThenDecryptGivesTextBack() {
        Cipher cipher = new Cipher(Cipher.correctKeyPhrase("my config key"));
        assertEquals("http://127.0.0.1/config.json", cipher.Decrypt(cipher.Encrypt("http://127.0.0.1/config.json")));
    }

    @Test
    public void correctKeyPhrasePadsCutsAndMapsNull() {
        // The space in "ab cd" is dropped and its 4 letters padded with 12 '0's to 16 characters.
        // Twenty letters are cut to the first 16, and null maps to the empty string.
        assertEquals("abcd000000000000", Cipher.correctKeyPhrase("ab cd"));
        assertEquals("abcdefghijklmnop", Cipher.correctKeyPhrase("abcdefghijklmnopqrst"));
        assertEquals("", Cipher.correctKeyPhrase(null));
    }

    @Test
    public void decryptUnderAnotherKeyYieldsNoText() {
        String encrypted = new Cipher("aaaaaaaaaaaaaaaa").Encrypt("http://127.0.0.1/config.json");
        // Text encrypted under one 16-character key makes Decrypt under another throw
        // NullPointerException rather than return text.
        assertThrows(NullPointerException.class, () -> new Cipher("bbbbbbbbbbbbbbbb").Decrypt(encrypted));
    }
}
