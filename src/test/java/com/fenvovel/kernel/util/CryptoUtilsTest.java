/*
 * Round-trips CryptoUtils, Md5Helper and HexUtil. The checks cover HMAC signing and checking,
 * symmetric and RSA encryption, RSA signatures, random values, keyed MD5 digests, and hex, Base64
 * and long-to-bytes conversions. Each check feeds an output back into its inverse and compares the
 * result with the input, so no fixed ciphertext or digest has to be known.
 */
package com.fenvovel.kernel.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;

import org.junit.Test;

public class CryptoUtilsTest {

    /**
     * Holds a non-ASCII character, so every byte round trip also covers multi-byte UTF-8.
     */
    private static final byte[] TEXT = "route to Malmö".getBytes(StandardCharsets.UTF_8);

    @Test
    public void signsEncryptsAndMakesRandomValues() throws Exception {
        byte[] hmacKey = CryptoUtils.generateHMACSecretKey();
        assertEquals(20, hmacKey.length);
        byte[] signature = CryptoUtils.signBytes(hmacKey, TEXT);
        assertTrue(CryptoUtils.verifyBytes(hmacKey, TEXT, signature));
        // The same signature must not verify for different text.
        assertFalse(CryptoUtils.verifyBytes(hmacKey, "other".getBytes(StandardCharsets.UTF_8), signature));

        byte[] aesKey = CryptoUtils.generateSymmetricSecretKey();
        byte[] cipher = CryptoUtils.encrypt(aesKey, TEXT);
        assertArrayEquals(TEXT, CryptoUtils.decrypt(aesKey, cipher));
        // Two encryptions of the same text with one key are expected to give different bytes, so
        // ciphertexts cannot be compared for equality.
        assertFalse(java.util.Arrays.equals(cipher, CryptoUtils.encrypt(aesKey, TEXT)));

        // The RSA pair is made here with the JDK generator; CryptoUtils is only handed the public
        // and private keys.
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        KeyPair pair = generator.generateKeyPair();
        assertArrayEquals(TEXT, CryptoUtils.decryptAsymmetric(CryptoUtils.encryptAsymmetric(TEXT, pair.getPublic()), pair.getPrivate()));
        assertTrue(CryptoUtils.verifyAsymmetric(TEXT, CryptoUtils.signAsymmetric(TEXT, pair.getPrivate()), pair.getPublic()));

        // A length of 12 is expected to give 24 lowercase hex digits, while generateRandomDigits
        // gives exactly as many decimal digits as asked for.
        assertTrue(CryptoUtils.generateRandomString(12).matches("[0-9a-f]{24}"));
        assertTrue(CryptoUtils.generateRandomDigits(6).matches("[0-9]{6}"));
        assertEquals(20, CryptoUtils.generateRandomBytes(20).length);

        try {
            CryptoUtils.signBytes(new byte[4], TEXT);
            fail();
        } catch (GeneralSecurityException e) {
            // a key shorter than 8 bytes is refused
        }
    }

    @Test
    public void md5AndHexHelpers() {
        byte[] key = {1, 2, 3, 4, 5, 6, 7, 8};
        byte[] digest = Md5Helper.generateDigest(TEXT, key);
        assertTrue(Md5Helper.compareDigest(TEXT, key, digest));
        // A digest made with one key must not match under another key of the same length.
        assertFalse(Md5Helper.compareDigest(TEXT, new byte[8], digest));

        // The hex output is lowercased before the comparison, so either case passes; decodeHex is
        // given upper case. The byte -1 is written as ff.
        assertEquals("00ff10", HexUtil.encodeHex(new byte[] {0, -1, 16}).toLowerCase());
        assertArrayEquals(new byte[] {0, -1, 16}, HexUtil.decodeHex("00FF10"));
        assertArrayEquals(TEXT, HexUtil.decodeBase64(HexUtil.encodeBase64(TEXT)));
        // The eight bytes from getBytes, read back from offset 0 with length 8, must rebuild the
        // same long.
        assertEquals(Long.valueOf(0x0102030405060708L), HexUtil.getLong(HexUtil.getBytes(0x0102030405060708L), 0, 8));
    }
}
