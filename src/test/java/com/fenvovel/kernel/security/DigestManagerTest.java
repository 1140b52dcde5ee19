/*
 * Checks that DigestManager signs tokens or raw bytes with keys from a SecretKeyRetriever, and
 * that parse recovers the payload. It also checks that parse refuses tampered, expired or
 * unknown-key envelopes. Keys serves key id 7, and UserToken writes its fields with getBytes and
 * reads them back into a new instance with fromBytes. Refusals arrive as a DigestException whose
 * cause carries the reason.
 */
package com.fenvovel.kernel.security;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.fenvovel.kernel.internal.utils.ByteArrayCursor.ByteArrayInputCursor;
import com.fenvovel.kernel.internal.utils.ByteArrayCursor.ByteArrayOutputCursor;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Date;

import org.junit.Test;

public class DigestManagerTest {

    /** The caller's keys: id 7 in rotations 1 and 2, the newest being 2. */
    static class Keys implements SecretKeyRetriever {
        /**
         * Any rotation is served for id 7, with a secret built from the rotation number, so
         * rotations 1 and 2 give different secrets; any other id throws.
         */
        public SecretKey getSecretKey(int keyId, int keyRotation) throws SecretKeyException {
            if (keyId != 7) {
                throw new SecretKeyException("unknown key " + keyId);
            }
            return new SecretKey(keyId, keyRotation, "SHA-256", ("secret-" + keyRotation).getBytes(StandardCharsets.UTF_8));
        }

        /**
         * Without a rotation, rotation 2 is used.
         */
        public SecretKey getSecretKey(int keyId) throws SecretKeyException {
            return getSecretKey(keyId, 2);
        }
    }

    /** The caller's token: a user id and a name, marshalled with ByteArrayCursor. */
    static class UserToken extends AbstractToken {
        long userId;
        String name;

        UserToken(long lifeTimeInSeconds) {
            super(lifeTimeInSeconds);
        }

        public byte[] getBytes() {
            // The buffer is sized from the variable-length sizes of both fields, so the two writes
            // fill it exactly and the array has no trailing bytes.
            byte[] bytes = new byte[ByteArrayOutputCursor.getVarDataSizeInBytes(userId)
                    + ByteArrayOutputCursor.getVarDataSizeInBytes(name)];
            ByteArrayOutputCursor out = new ByteArrayOutputCursor(bytes);
            out.addVarLong(userId);
            out.addVarString(name);
            return bytes;
        }

        /**
         * Fields are read in the order getBytes writes them; returning this lets the caller's
         * instance be the parsed token.
         */
        public UserToken fromBytes(byte[] bytes) throws IOException {
            ByteArrayInputCursor in = new ByteArrayInputCursor(bytes);
            userId = in.getVarLong();
            name = in.getVarString();
            return this;
        }
    }

    private final DigestManager manager = new DigestManager(new Keys());

    @Test
    public void signsAndParsesTokensInBothForms() throws Exception {
        UserToken token = new UserToken(600);
        token.userId = 1234567890123L;
        token.name = "Zoë";

        byte[] signed = manager.getWithDigest(token, 7).getMessageData();
        // The lifetime given here is irrelevant: parse fills the fields, and the expiry is
        // compared from the envelope.
        UserToken read = new UserToken(0);
        DigestEnvelope envelope = manager.parse(read, signed);
        assertEquals(1234567890123L, read.userId);
        assertEquals("Zoë", read.name);
        assertEquals(token.getExpirationTime(), envelope.getExpirationTime());

        UserToken fromText = new UserToken(0);
        manager.parseBase64(fromText, manager.getWithDigestBase64(token, 7));
        assertEquals("Zoë", fromText.name);

        byte[] payload = {1, 2, 3};
        // Raw bytes can be signed with an explicit lifetime, here 60, and parse without a token
        // returns them unchanged.
        assertArrayEquals(payload, manager.parse(manager.getWithDigest(payload, 7, 60).getMessageData()).getMessageData());
    }

    private void assertRefused(byte[] message, String reason) {
        try {
            manager.parse(message);
            fail();
        } catch (DigestException e) {
            // The reason is checked on the cause's message, not on the DigestException itself.
            assertEquals(reason, e.getCause().getMessage());
        }
    }

    @Test
    public void tamperedExpiredAndUnknownKeyEnvelopesAreRefused() throws Exception {
        byte[] message = manager.getWithDigest(new byte[] {1, 2, 3}, 7, 60).getMessageData();
        // Flipping one bit of the last byte must be enough for the digest check to fail.
        message[message.length - 1] ^= 1;
        assertRefused(message, "Digest does not match");

        Date past = new Date(System.currentTimeMillis() - 1000);
        // An expiry one second in the past gives a correctly signed envelope that is still refused
        // as expired.
        assertRefused(manager.getWithDigest(new byte[] {1}, 7, new Date(0), past).getMessageData(), "Token expired");

        // Key id 9 is unknown to Keys, so verification fails in the retriever, and the
        // SecretKeyException sits two causes deep.
        SecretKey stranger = new SecretKey(9, 1, "SHA-256", new byte[] {1});
        try {
            manager.parse(manager.getWithDigest(new byte[] {1}, stranger, new Date(), new Date(System.currentTimeMillis() + 60000)).getMessageData());
            fail();
        } catch (DigestException e) {
            assertTrue(e.getCause().getCause() instanceof SecretKeyException);
        }
    }

    @Test
    public void digestHelperDigestsUtf8Text() {
        // The expected value is the lowercase hex MD5 of the UTF-8 text; the encoder's output is
        // lowercased before comparing.
        assertEquals("5f4dcc3b5aa765d61d8327deb882cf99",
                com.fenvovel.kernel.util.HexUtil.encodeHex(DigestHelper.createDigest("MD5", "password")).toLowerCase());
    }
}
