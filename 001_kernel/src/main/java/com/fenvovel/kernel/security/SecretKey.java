/*
 * Holds a key id, rotation, digest algorithm name and key bytes. The constructor rejects a null
 * algorithm and a null or empty key. The bytes are copied on the way in and on the way out, so
 * changes to the caller's array never reach the stored key.
 */
package com.fenvovel.kernel.security;

/**
 * <code>SecretKey</code> represents a secret key with its id, rotation and digest algorithm
 */
public class SecretKey {
    public SecretKey(int keyId, int keyRotation, String algorithm, byte[] key) {
        m_keyId = keyId;
        m_keyRotation = keyRotation;
        if (algorithm == null) {
            throw new IllegalArgumentException("algorithm is not specified");
        }
        m_algorithm = algorithm;
        if (key == null || key.length == 0) {
            throw new IllegalArgumentException("key is null or empty");
        }
        m_key = key.clone();
    }

    public int getKeyId() {
        return m_keyId;
    }

    public int getKeyRotation() {
        return m_keyRotation;
    }

    public String getAlgorithm() {
        return m_algorithm;
    }

    public byte[] getKey() {
        return m_key.clone();
    }

    private int m_keyId;
    private int m_keyRotation;
    private String m_algorithm;
    private byte[] m_key;
}
