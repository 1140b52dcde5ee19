package com.fenvovel.kernel.util;

import java.security.MessageDigest;

import org.apache.log4j.Logger;

/**
 * This class implements digest management. The current implementation uses MD5
 * to protect data integrity.
 */

public final class Md5Helper
{

    private static MessageDigest messageDigester = null;

    // To logging error messages
    private static Logger log = Logger.getLogger(Md5Helper.class);

    static
    {
        try
        {
            messageDigester = MessageDigest.getInstance("MD5");
        }
        catch (Exception e)
        {
            log.error("Can't create MD5 digester.", e);
        }
    }

    /**
     * Hidden constructor to prevent people from creating one.
     */
    private Md5Helper()
    {
    }

    /**
     * The digest usually serves as checksum, indicating the integrity of data.
     * 
     * @param sourceData
     *            contains the data used to generate digest.
     * @param secretKey
     *            contains the key appended in the tail.
     * @param md5Digest
     *            is the received digest to be compared with the generated one
     *            from sourceData + secretKey.
     * @return Is true when md5Digest matches the generated one.
     */

    public static boolean compareDigest(byte[] sourceData, byte[] secretKey,
            byte[] md5Digest)
    {
        // Initialize returned status
        boolean ret = false;
        // Generate MD5 output from sourceData and secretKey
        byte[] md5Output = generateDigest(sourceData, secretKey);
        // Check whether we has generated Md5 output
        if (md5Output != null)
        {
            // Compare received Md5 and output Md5
            if (md5Digest != null && MessageDigest.isEqual(md5Output, md5Digest))
            {
                ret = true;
            }
        }
        else
        {
            log.debug("There's no Md5 output");
        }

        if (!ret)
        {
            log.debug("The Md5 was not match!");
        }
        // Return the result
        return ret;
    }

    /**
     * The method generates message digest for given parameters.
     * 
     * @param sourceData
     *            contains the data used to generate digest.
     * @param secretKey
     *            contains the key appended in the tail.
     * @return Generated digest.
     */
    public static byte[] generateDigest(byte[] sourceData, byte[] secretKey)
    {

        if (sourceData == null)
        {
            throw new IllegalArgumentException("sourceData is null");
        }

        if (secretKey == null)
        {
            throw new IllegalArgumentException("secretKey is null");
        }

        byte[] buf = new byte[sourceData.length + secretKey.length];
        HexUtil.copyBytes(buf, sourceData, 0, 0, sourceData.length);
        HexUtil.copyBytes(buf, secretKey, sourceData.length, 0, secretKey.length);
        if (messageDigester == null)
        {
            throw new IllegalStateException(
                    "Message digester has not been created during startup");
        }

        synchronized (messageDigester)
        {
            return messageDigester.digest(buf);
        }
    }

}
