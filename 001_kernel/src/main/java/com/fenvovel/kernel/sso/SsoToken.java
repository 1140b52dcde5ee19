/*
 * Holds one SSO token as a fixed-size byte buffer that SsoTokenManager lays out as the user id,
 * then the expiry time, then an MD5 digest. The buffer comes from a string decoded by
 * HexUtil.decodeBase64 or from raw bytes. Parsing fills the id and the expiry only when the buffer
 * has the exact token size. Changing the expiry asks SsoTokenManager for a newly signed buffer, so
 * the digest keeps matching the new time.
 */
package com.fenvovel.kernel.sso;

import com.fenvovel.kernel.util.HexUtil;

import org.apache.commons.codec.EncoderException;
import org.apache.commons.codec.net.URLCodec;

public class SsoToken
{
    private long m_expirationTime;
    private long userId;

    private byte[] tokenBuff;

    protected SsoToken(String ssoToken)
    {
        byte[] buffer = HexUtil.decodeBase64(ssoToken);
        parseToken(buffer);
    }
    protected SsoToken(byte[] ssoToken)
    {
        parseToken(ssoToken);
    }
    
    protected final void parseToken(byte[] token)
    {
        // A buffer of any other length leaves the id and the expiry at 0 and tokenBuff null, and
        // SsoTokenManager's check then rejects the token.
        if (token.length != SsoTokenManager.SSO_TOKEN_SIZE) {
            return;
        }

        tokenBuff = token;

        userId = HexUtil.getLong(tokenBuff, 0, SsoTokenManager.SSO_USERID_SIZE);
        m_expirationTime = HexUtil.getLong(tokenBuff, SsoTokenManager.SSO_USERID_SIZE, SsoTokenManager.SSO_USERINFO_SIZE);
    }

    public byte[] getTokenBuffer()
    {
        if (tokenBuff == null)
        {
            return null;
        }
        // A copy is returned so callers cannot change the bytes that the signature check reads.
        return tokenBuff.clone();
    }

    public long getUserId()
    {
        return userId;
    }

    public long getExpireTime()
    {
        return m_expirationTime;
    }

    public void setExpireTime(long expireTime)
    {
        m_expirationTime = expireTime;
        tokenBuff = SsoTokenManager.generateToken(userId, expireTime);
    }

    /**
     * Gets URL safe string for token
     * 
     * @return url safe string
     */
    public String toUrlSafeString()
    {
        // The string form is URL-encoded as UTF-8 so that it can travel inside a URL.
        String token = toString();
        URLCodec encoder = new URLCodec("UTF-8");
        try
        {
            return encoder.encode(token);
        }
        catch (EncoderException e)
        {
            return new String(encoder.encode(token.getBytes()));
        }
    }
    
    @Override
    public String toString()
    {
        return HexUtil.encodeBase64(tokenBuff);
    }
}
