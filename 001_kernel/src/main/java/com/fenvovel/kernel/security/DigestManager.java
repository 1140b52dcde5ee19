package com.fenvovel.kernel.security;

import com.fenvovel.kernel.internal.utils.ByteArrayCursor;
import com.fenvovel.kernel.util.TimeDateUtils;


import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Date;

import org.apache.commons.codec.binary.Base64;

/**
 * <code>DigestManager</code> is a service class implementing generation on the digest and envelope.
 * Which are used to ensure authenticity and security of exchange.
 */
public class DigestManager {

    private static final byte CURRENT_VERSION = 1;
    private static final int MAX_DIGEST_LENGTH = 127;

    private static final int CONSTANT_PART_LENGTH =
        1 +
        ByteArrayCursor.ByteArrayOutputCursor.getDataSizeInBytes(0L) +
        ByteArrayCursor.ByteArrayOutputCursor.getDataSizeInBytes(0L) +
        ByteArrayCursor.ByteArrayOutputCursor.getDataSizeInBytes(0) +
        ByteArrayCursor.ByteArrayOutputCursor.getDataSizeInBytes(0);

    /**
     * Creates an instance of DigestManager with specified key retriever
     *
     * @param keyRetriever The key retriever. Must not be null.
     */
    public DigestManager(SecretKeyRetriever keyRetriever) {
        if (keyRetriever == null) {
            throw new IllegalArgumentException("Key retriever is not specified");
        }
        m_keyRetriever = keyRetriever;
    }

    private static void updateLong(MessageDigest digest, long val) {
        digest.update((byte)(val >>> 0));
        digest.update((byte)(val >>> 8));
        digest.update((byte)(val >>> 16));
        digest.update((byte)(val >>> 24));
        digest.update((byte)(val >>> 32));
        digest.update((byte)(val >>> 40));
        digest.update((byte)(val >>> 48));
        digest.update((byte)(val >>> 56));
    }

    private static void updateInt(MessageDigest digest, int val) {
        digest.update((byte)(val >>> 0));
        digest.update((byte)(val >>> 8));
        digest.update((byte)(val >>> 16));
        digest.update((byte)(val >>> 24));
    }

    private SecretKey getSecretKey(int keyId, int keyRotation) throws DigestException {
        try {
            SecretKey key = m_keyRetriever.getSecretKey(keyId, keyRotation);
            if (key == null) {
                throw new DigestException("SecretKey Retriever returned null key <" + keyId + ", " + keyRotation + ">");
            }
            return key;
        } catch (SecretKeyException e) {
            throw new DigestException(e);
        }
    }

    private SecretKey getSecretKey(int keyId) throws DigestException {
        try {
            SecretKey key = m_keyRetriever.getSecretKey(keyId);
            if (key == null) {
                throw new DigestException("SecretKey Retriever returned null key <" + keyId + ">");
            }
            return key;
        } catch (SecretKeyException e) {
            throw new DigestException(e);
        }
    }

    private MessageDigest getMessageDigest(SecretKey key) throws DigestException {
        try {
            return MessageDigest.getInstance(key.getAlgorithm());
        } catch (NoSuchAlgorithmException e) {
            throw new DigestException(e);
        }
    }

    /**
     * Calculates and returns envelope containing given message data.
     * This method creates digest of the data using message digest with the given secret key information.
     * The created digest is encapsulated into an instance of DigestEnvelope alongside with creation and expiration dates and message data itself.
     *
     * @param payload    The byte array to create envelope for. It will be digested as is.
     * @param key        Secret key to be used with digest
     * @param creationTime  Date of envelope creation
     * @param expirationTime Date of envelope expiration
     * @return DigestEnvelope containing payload, creation date, expiration date.
     *         Digest of payload is calculated using specified digest algorithm and secret key
     * @throws DigestException Exception is thrown if it was impossible to calculate digest or build the envelope. Do not use cause to parse exceptions - they are subject to change
     */
    public DigestEnvelope getWithDigest(byte[] payload, SecretKey key, Date creationTime, Date expirationTime) throws DigestException {
        try {
            if (payload == null) {
                throw new IllegalArgumentException("Payload is not specified");
            }

            DigestEnvelope envelope = new DigestEnvelope(DigestEnvelopeType.Outgoing);
            envelope.setCreationTime(creationTime);
            envelope.setExpirationTime(expirationTime);

            MessageDigest m = getMessageDigest(key);

            // add dates
            updateLong(m, creationTime.getTime());
            updateLong(m, expirationTime.getTime());

            // add streamer key data
            updateInt(m, key.getKeyId());
            updateInt(m, key.getKeyRotation());
            m.update(key.getKey());

            byte[] digestBytes = m.digest(payload);
            int numDigestBytes = Math.min(digestBytes.length, MAX_DIGEST_LENGTH);

            byte[] message = new byte[CONSTANT_PART_LENGTH +
                ByteArrayCursor.ByteArrayOutputCursor.getDataSizeInBytes(digestBytes, numDigestBytes) +
                ByteArrayCursor.ByteArrayOutputCursor.getDataSizeInBytes(payload)];

            ByteArrayCursor.ByteArrayOutputCursor cursor = new ByteArrayCursor.ByteArrayOutputCursor(message);
            cursor.addByte(CURRENT_VERSION);
            cursor.addFixedLong(creationTime.getTime());
            cursor.addFixedLong(expirationTime.getTime());
            cursor.addFixedInt(key.getKeyId());
            cursor.addFixedInt(key.getKeyRotation());
            cursor.addFixedByteArray(digestBytes, numDigestBytes);
            cursor.addFixedByteArray(payload);

            envelope.setMessageData(message);

            return envelope;
        } catch (Throwable e) {
            throw new DigestException("Error building token", e);
        }
    }

    /**
     * This method is the same as {@link DigestManager#getWithDigest(byte[], com.fenvovel.kernel.security.SecretKey, Date, Date)}, but secret key must be
     * retrieved from  {@link SecretKeyRetriever}, used to initialize this instance, if any, or an exception will be thrown.
     */
    public DigestEnvelope getWithDigest(byte[] payload, int keyId, Date creationTime, Date expirationTime) throws DigestException {
        SecretKey key = getSecretKey(keyId);
        return getWithDigest(payload, key, creationTime, expirationTime);
    }

    public DigestEnvelope getWithDigest(byte[] payload, int keyId, long lifeTimeInSeconds) throws DigestException {
        SecretKey key = getSecretKey(keyId);
        Date currentTime = new Date();
        return getWithDigest(payload, key, currentTime, TimeDateUtils.getExpirationTime(currentTime, lifeTimeInSeconds));
    }

    public <T extends Token> DigestEnvelope getWithDigest(final T source, int keyId) throws DigestException {
        try {
            return getWithDigest(source.getBytes(), keyId, source.getCreationTime(), source.getExpirationTime());
        } catch (IOException e) {
            throw new DigestException(e);
        }
    }

    public <T extends Token> DigestEnvelope getWithDigest(final T source, SecretKey key) throws DigestException {
        try {
            return getWithDigest(source.getBytes(), key, source.getCreationTime(), source.getExpirationTime());
        } catch (IOException e) {
            throw new DigestException(e);
        }
    }

    public <T extends Token> String getWithDigestBase64(final T source, int keyId) throws DigestException {
        return new String(Base64.encodeBase64(getWithDigest(source, keyId).getMessageData()));
    }

    public <T extends Token> String getWithDigestBase64(final T source, SecretKey key) throws DigestException {
        return new String(Base64.encodeBase64(getWithDigest(source, key).getMessageData()));
    }

    /**
     * Calculates and returns array of bytes packaged in the provided DigestEnvelope instance.
     * This message shall be of the DigestEnvelope type and it shall be received from another side.
     *
     * @param message An array of bytes from another side
     * @return An instance of DigestEnvelope created from the contents of the source array
     * @throws DigestException Exception is thrown if it was impossible to calculate digest or open the envelope. Do not use cause to parse exceptions - they are subject to change
     */
    public DigestEnvelope parse(byte[] message) throws DigestException {
        try {
            DigestEnvelope envelope = new DigestEnvelope(DigestEnvelopeType.Incoming);

            if (message == null || message.length < CONSTANT_PART_LENGTH) {
                throw new DigestException("message is null or too short");
            }

            ByteArrayCursor.ByteArrayInputCursor cursor = new ByteArrayCursor.ByteArrayInputCursor(message);

            byte version = cursor.getByte();

            if (version > CURRENT_VERSION) {
                throw new DigestException("Can not parse message. Illegal version " + version);
            }

            long creationTime = cursor.getFixedLong();
            envelope.setCreationTime(new java.util.Date(creationTime));

            long expirationTime = cursor.getFixedLong();
            if (expirationTime <= System.currentTimeMillis()) {
                throw new DigestException("Token expired");
            }
            envelope.setExpirationTime(new java.util.Date(expirationTime));

            int keyId = cursor.getFixedInt();
            int keyRotation = cursor.getFixedInt();
            SecretKey key = getSecretKey(keyId, keyRotation);

            MessageDigest messageDigest = getMessageDigest(key);

            byte[] originalDigestBytes = cursor.getFixedByteArray();
            byte[] payload = cursor.getFixedByteArray();

            envelope.setMessageData(payload);

            updateLong(messageDigest, creationTime);
            updateLong(messageDigest, expirationTime);
            updateInt(messageDigest, key.getKeyId());
            updateInt(messageDigest, key.getKeyRotation());

            messageDigest.update(key.getKey());
            messageDigest.update(payload);

            byte[] digestBytes = messageDigest.digest();

            int numDigestBytes = Math.min(digestBytes.length, MAX_DIGEST_LENGTH);
            if (originalDigestBytes.length != numDigestBytes
                || !MessageDigest.isEqual(originalDigestBytes, Arrays.copyOf(digestBytes, numDigestBytes))) {
                throw new DigestException("Digest does not match");
            }

            return envelope;
        } catch (Throwable e) {
            throw new DigestException("Error parsing token", e);
        }
    }

    /**
     * This method is just like parse(byte[] message), but also reads the data, packed in the envelope to the target structure. This version of parse() is
     * typically used to get both the DigestEnvelope itself and the target structure.
     *
     * @param destination The structure to read the packed data into. The byte representation of the data will be broken into fields according to the
     *                    implementation of the ByteSerializable.fromBytes() method
     * @param message     An array of bytes from another side that shall contain DigestEnvelope instance with a message that can be de-serialized to the
     *                    given object.
     * @return An instance of DigestEnvelope created from the contents of the source array. It also contains valid object <code>destination</code>
     * @throws DigestException Exception is thrown if it was impossible to calculate digest or open the envelope. Do not use cause to parse exceptions - they are subject to change
     */
    public <T extends Token> DigestEnvelope parse(T destination, byte[] message) throws DigestException {
        try {
            DigestEnvelope envelope = parse(message);
            destination.fromBytes(envelope.getMessageData());
            return envelope;
        } catch (IOException e) {
            throw new DigestException(e);
        }
    }

    public <T extends Token> DigestEnvelope parseBase64(T destination, String message) throws DigestException {
        return parse(destination, Base64.decodeBase64(message.getBytes()));
    }


    private final SecretKeyRetriever m_keyRetriever;
}
