package com.fenvovel.kernel.sso;

import com.fenvovel.kernel.config.ConfigManager;
import com.fenvovel.kernel.config.ConfigNotFoundException;
import com.fenvovel.kernel.config.IConfig;
import com.fenvovel.kernel.util.HexUtil;
import com.fenvovel.kernel.util.InternalKernelError;
import com.fenvovel.kernel.util.Md5Helper;

import org.apache.log4j.Logger;

public final class SsoTokenManager
{

    public static final String CONFIG_PATH = "config/kernel/";

    public static final String CONFIG_FILE = "sso.properties";

    public static final String RESOURCE_PROVIDER = "com.fenvovel.kernel.resourcemanager.provider.ClasspathFileResourceProvider";

    public static final int SSO_KEY_SIZE = 8;
    public static final int SSO_USERID_SIZE = 8;
    public static final int SSO_TIMESTAMP_SIZE = 8;
    public static final int SSO_USERINFO_SIZE = SSO_USERID_SIZE + SSO_TIMESTAMP_SIZE;
    public static final int SSO_MD5_SIZE = 16;
    public static final int SSO_TOKEN_SIZE = SSO_USERINFO_SIZE + SSO_MD5_SIZE;

    private SsoTokenManager()
    {

    }

    private static Logger logger = Logger.getLogger(SsoTokenManager.class);

    private static byte[] newSecretKey;
    private static byte[] oldSecretKey;
    private static byte[] curSecretKey;
    private static long secretKeyTimeStamp = 0L;

    private static long tokenExpiredTime = 1800000L; // 30 minutes

    static
    {
        try
        {
            initialize();
        }
        catch (NotInitializedException e)
        {
            // Fail hard if the library cannot be initialized.
            throw new InternalKernelError(e);
        }
    }

    // ////////////////////////////////////////////////////////////
    // SSO Token Manager APIs
    // ////////////////////////////////////////////////////////////

    /**
     * This method creates a new SSO token. The expiry for the token is computed as current time + user configured expired time.
     * 
     * @param userId
     *            the user Id.
     * @return the SSO token.
     */
    public static SsoToken createToken(long userId)
    {
        return createToken(userId, System.currentTimeMillis() + tokenExpiredTime);
    }

    /**
     * Creates a new SSO Token.
     * 
     * @param userId
     *            the user Id.
     * @param expireTime
     *            the expiry time in milli second for the token.
     * @return the SSO token with the input expiry time.
     */
    public static SsoToken createToken(long userId, long expireTime)
    {
        byte[] token = generateToken(userId, expireTime);

        return new SsoToken(token);
    }

    /**
     * Refreshes the expiry time of an SSO token.
     * 
     * The token is only refreshed if it is not yet expired and expires within the timeout span; otherwise it is returned unchanged.
     * 
     * @param userToken
     *            the old SSO token.
     * @param timeoutSpan
     *            the minimum timeout span before expiration for allowing to refresh the token.
     * @param expireTime
     *            the new expiry time, relative to the current time, for the refreshed token.
     * @return the old SSO token or a token with new expiry time.
     */
    public static SsoToken refreshToken(SsoToken userToken, long timeoutSpan, long expireTime)
    {
        if ((userToken == null) || (timeoutSpan < 0) || (expireTime < 0))
        {
            return userToken;
        }
        long currentTime = System.currentTimeMillis();

        // Refresh the token if the current time is before token expiry and
        // the token expires within the timeout span; the new expiry is current time + expire time.
        if ((userToken.getExpireTime() > currentTime) && (userToken.getExpireTime() - currentTime < timeoutSpan))
        {
            userToken.setExpireTime(expireTime + currentTime);
        }
        return userToken;
    }

    /**
     * Parse an SSO token
     * 
     * @param userToken
     *            the SSO token to be parsed.
     * @return the SSO token Object or null if the token is invalid.
     */
    public static synchronized SsoToken parseToken(String userToken)
    {
        // Used to indicate the validation result of the token.
        boolean bValid = false;

        // Check if the null token.
        if (userToken == null)
        {
            return null;
        }
        // Parse the token
        SsoToken token = new SsoToken(userToken);

        // Verify backup secret key, see if it is within the expired time range
        if (oldSecretKey != null)
        {
            if ((System.currentTimeMillis() - secretKeyTimeStamp) < tokenExpiredTime)
            {
                // Check the token with the backup key
                bValid = isValidToken(token, oldSecretKey);
                if (bValid)
                {
                    // recreate the token with the current secret key, keeping its expiry time.
                    token = createToken(token.getUserId(), token.getExpireTime());
                }
            }
            else
            {
                oldSecretKey = null;
                secretKeyTimeStamp = 0L;
            }

        }

        // Check the token with the current key
        if (!bValid)
        {
            bValid = isValidToken(token, curSecretKey);

        }
        if (!bValid && (newSecretKey != null))
        {
            // Token is not match the current secret key, but there's a new secret key prepared. We should try it.
            bValid = isValidToken(token, newSecretKey);
        }
        
        if (!bValid)
        {
            return null;
        }

        return token;
    }

    /**
     * Extract user Id from the SSO token
     * 
     * @param userToken
     *            the SSO token.
     * @return The user id in long format.
     */
    public static long extractUserIdFromToken(String userToken)
    {
        return (userToken == null) ? 0L : new SsoToken(userToken).getUserId();
    }

    /**
     * Verifies the validity of a given token with the current and the previous secret key. The previous secret key is valid only until token expired time.
     * 
     * @param userToken
     *            the SSO token to be checked.
     * @return true if the token validation is a success else false.
     */
    public static boolean isValidToken(String userToken)
    {
        SsoToken token = parseToken(userToken);
        if (token == null)
        {
            return false;
        }
        else
        {
            return true;
        }
    }

    /**
     * Initializes the SSO token manager.
     * 
     * @throws NotInitializedException
     *             when required key not exist in the config file.
     */
    protected static synchronized void initialize() throws NotInitializedException
    {

        ConfigManager configMgr = new ConfigManager(RESOURCE_PROVIDER, true);

        IConfig configSet = null;
        try
        {
            configSet = configMgr.getConfig(CONFIG_PATH, CONFIG_FILE, IConfig.ConfigType.PROPERTY);
        }
        catch (ConfigNotFoundException ex)
        {
            logger.error("Could not load config from " + RESOURCE_PROVIDER + " at path: " + CONFIG_PATH + " file: " + CONFIG_FILE, ex);
            throw new NotInitializedException("Error initializing SSO token manager", ex);
        }

        String buf = configSet.getProperty("secretKey");
        if ((buf != null) && (buf.length() == (SSO_KEY_SIZE * 2)))
        {
            curSecretKey = HexUtil.decodeHex(buf);
        }
        else
        {
            throw new NotInitializedException("There's no valid secret key configured.");
        }

        buf = configSet.getProperty("tokenExpiredTime");
        if (buf != null)
        {
            long value;
            try
            {
                value = Long.parseLong(buf);
            }
            catch (NumberFormatException e)
            {
                value = 1800L;
                logger.warn("The tokenExpiredTime was not configured as an integer." + "The default value 30 minutes would be used.");
            }
            tokenExpiredTime = value * 1000L; // Convert to milli-second
        }

        logger.info("The SSO library initialized!");
    }

    protected static synchronized byte[] generateToken(long userId, long expireTime)
    {
        // Prepare the password string - UserId, time stamp in its Bytes format
        byte[] userInfo = new byte[SSO_USERINFO_SIZE];
        HexUtil.copyBytes(userInfo, HexUtil.getBytes(userId), 0, 0, SSO_USERID_SIZE);
        HexUtil.copyBytes(userInfo, HexUtil.getBytes(expireTime), SSO_USERID_SIZE, 0, SSO_TIMESTAMP_SIZE);

        // Generate the MD5 digest.
        byte[] md5Digest = Md5Helper.generateDigest(userInfo, curSecretKey);

        // Generate the token Info = user info + MD5 digest
        byte token[] = new byte[SSO_TOKEN_SIZE];
        HexUtil.copyBytes(token, userInfo, 0, 0, SSO_USERINFO_SIZE);
        HexUtil.copyBytes(token, md5Digest, SSO_USERINFO_SIZE, 0, SSO_MD5_SIZE);

        return token;
    }

    protected static void prepareSecretKey(String secretKey)
    {
        if (secretKey.length() != (SSO_KEY_SIZE * 2))
        {
            logger.error("The length of new secret key was not equal to 16 chars.");
            return;
        }

        // Get the hex-decoded key value.
        byte[] buf = HexUtil.decodeHex(secretKey);
        if (buf != null)
        {
            synchronized (SsoTokenManager.class)
            {
                if (newSecretKey == null)
                {
                    newSecretKey = new byte[SSO_KEY_SIZE];
                }
                HexUtil.copyBytes(newSecretKey, buf, 0, 0, SSO_KEY_SIZE);
                logger.info("The new secret key was prepared.");
            }
        }
        else
        {
            logger.error("The new secret key contains invalid HEX char.");
        }
    }

    protected static void activeSecretKey(String secretKey)
    {
        if (secretKey.length() != (SSO_KEY_SIZE * 2))
        {
            logger.error("The length of new secret key was not equal to 16 chars.");
            return;
        }

        // Get the hex-decoded key value.
        byte[] buf = HexUtil.decodeHex(secretKey);
        if (HexUtil.matchBytes(buf, newSecretKey))
        {
            synchronized (SsoTokenManager.class)
            {
                if (curSecretKey == null)
                {
                    curSecretKey = new byte[SSO_KEY_SIZE];
                }
                else
                {
                    if (oldSecretKey == null)
                    {
                        oldSecretKey = new byte[SSO_KEY_SIZE];
                    }
                    HexUtil.copyBytes(oldSecretKey, curSecretKey, 0, 0, SSO_KEY_SIZE);
                }
                HexUtil.copyBytes(curSecretKey, newSecretKey, 0, 0, SSO_KEY_SIZE);
                newSecretKey = null;
                secretKeyTimeStamp = System.currentTimeMillis();
                logger.info("The new secret key was activated.");
            }
        }
        else
        {
            logger.error("The input was not match the prepared secret key.  Activation failed.");
        }
    }

    protected static long getTokenExpiredTime()
    {
        return tokenExpiredTime;
    }
    
    protected static String getSecretKey()
    {
        if (curSecretKey!=null)
        {
            return HexUtil.encodeHex(curSecretKey);
        }
        else
        {
            return null;
        }
    }

    // ////////////////////////////////////////////////////////////
    // Internal functions
    // ////////////////////////////////////////////////////////////

    /**
     * Checks the validity of given token with a input secret key.
     */
    private static boolean isValidToken(SsoToken token, byte[] secretKey)
    {
        if (token == null)
        {
            return false;
        }
        // Get the byte stream from token Object
        byte[] buffer = token.getTokenBuffer();
        if ((buffer == null) || (buffer.length != SSO_TOKEN_SIZE))
        {
            return false;
        }

        // Check the time stamp is less than current time.
        long timeStamp = token.getExpireTime();
        if (timeStamp < System.currentTimeMillis())
        {
            logger.debug("This token was expired.");
            return false;
        }

        // Extract userInfo and MD5 digest bytes from the token.
        byte[] userInfo = new byte[SSO_USERINFO_SIZE];
        byte[] md5Digest = new byte[SSO_MD5_SIZE];
        HexUtil.copyBytes(userInfo, buffer, 0, 0, SSO_USERINFO_SIZE);
        HexUtil.copyBytes(md5Digest, buffer, 0, SSO_USERINFO_SIZE, SSO_MD5_SIZE);

        // Verify it.
        return Md5Helper.compareDigest(userInfo, secretKey, md5Digest);
    }
}
