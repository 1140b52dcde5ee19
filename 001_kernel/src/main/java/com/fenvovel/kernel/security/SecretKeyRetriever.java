package com.fenvovel.kernel.security;

/**
 * <code>SecretKeyRetriever</code> represents facility that knows how to retrive secret keys for a given key id
 */
public interface SecretKeyRetriever {
    SecretKey getSecretKey(int keyId, int keyRotation) throws SecretKeyException;

    SecretKey getSecretKey(int keyId) throws SecretKeyException;
}
