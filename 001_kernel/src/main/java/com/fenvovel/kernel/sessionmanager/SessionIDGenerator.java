package com.fenvovel.kernel.sessionmanager;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Random;

import org.apache.log4j.Logger;

/**
 * SessionIDGenerator can generate UUID as session ID.
 * The algorithm is based on below.<br>
 * <ul>
 *   <li> systime (4 bytes)
 *   <li> local IP address (4 bytes)
 *   <li> base counter (4 bytes)
 *   <li> jvmStamp (4 bytes)
 *   <li> random bytes (16 bytes)
 *   <li> digest 
 * </ul>
 *
 */
public class SessionIDGenerator
{
  // Logger for the server task
  private static final Logger logger = Logger.getLogger(SessionIDGenerator.class);

  private final byte[]      jvmStamp       = new byte[4];
  private final byte[]      systimeStamp   = new byte[4];
  private final byte[]      localIP        = new byte[4];
  private final byte[]      randomCount    = new byte[4];
  private       int         baseCounter    = 0;
  private final Random      random;

  private static SecureRandom randomGenerator;
  private static MessageDigest messageDigester;
  private static SessionIDGenerator instance = null;

  // initialize the environment.
  static
  {
    try
    {
      // randomGenerator must be assigned before the instance is built, so the constructor uses
      // SecureRandom. If this line or the MD5 lookup fails, instance stays null.
      randomGenerator = new SecureRandom(SecureRandom.getSeed(20));
      messageDigester = MessageDigest.getInstance("MD5");
      instance = new SessionIDGenerator();
    }
    catch (Exception ex)
    {
      instance = null;
    }
  }

  private static void logException(String content, Throwable t)
  {
    logger.error("logException(String, Throwable) - " + content, null);
    logger.error("logException(String, Throwable)", t);
  }

  protected SessionIDGenerator()
  {
    long cur_time = System.currentTimeMillis();
    
    // Keeps the low 32 bits of the construction time, big-endian; for example, 0x18F12345678 gives
    // bytes 12 34 56 78.
    jvmStamp[0] = (byte)((cur_time & 0XFF000000L) >> 24);
    jvmStamp[1] = (byte)((cur_time & 0X00FF0000L) >> 16);
    jvmStamp[2] = (byte)((cur_time & 0X0000FF00L) >>  8);
    jvmStamp[3] = (byte)((cur_time & 0X000000FFL));

    Random rnd;
    if ( randomGenerator != null )
    {
      rnd = randomGenerator;
    }
    else
    {
      rnd = new Random();
    }
    random = rnd;

    
    //
    // copy local IP address to localIP[]
    //
    try
    {
      byte[] local_ip = InetAddress.getLocalHost().getAddress();
      // Only the first four address bytes are copied, so a 16-byte IPv6 address is truncated to
      // its leading four bytes.
      copyByteArray(localIP, local_ip, 0);
    }
    catch (UnknownHostException ex)
    {
      logException("Can't get the local host IP address.", ex);
      // if we can't get the local IP address, just use random stamp instead.
      rnd.nextBytes(localIP);
    }

    // A random start, possibly negative, keeps counters from different generators from lining up.
    baseCounter = rnd.nextInt();
  }

  /**
   * Copy src byte array to dst byte array from offset.
   * 
   * @param dst
   * @param src
   * @param offset
   * @return copied byte number.
   */
  private int copyByteArray(byte[] dst, byte[] src, int offset)
  {
    int i, j;
    for ( i=0, j=offset; (i<src.length) && (j<dst.length); ++i,++j )
    {
      dst[j] = src[i];
    }
    
    // Returns the number of bytes copied, min(src.length, dst.length - offset), which callers use
    // as the next offset.
    return i;
  }

  /**
   * Generate Session ID.
   * 
   * @return session ID string.
   */
  public synchronized String genUUID()
  {
    //
    // system timestamp
    //
    long cur_time = System.currentTimeMillis();
    systimeStamp[0] = (byte)((cur_time & 0XFF000000L) >> 24);
    systimeStamp[1] = (byte)((cur_time & 0X00FF0000L) >> 16);
    systimeStamp[2] = (byte)((cur_time & 0X0000FF00L) >>  8);
    systimeStamp[3] = (byte)((cur_time & 0X000000FFL));

    //
    // base counter
    //
    if ( baseCounter < Integer.MAX_VALUE - 1 )
    {
      ++baseCounter;
    }
    else
    {
      baseCounter = 0;
    }
    randomCount[0] = (byte)((baseCounter & 0XFF000000) >> 24);
    randomCount[1] = (byte)((baseCounter & 0X00FF0000) >> 16);
    randomCount[2] = (byte)((baseCounter & 0X0000FF00) >>  8);
    randomCount[3] = (byte)((baseCounter & 0X000000FF));

    //
    // the final array.
    //
    byte[] uuid = new byte[16];
    int i, j;
    // The layout is time, IP, counter, then JVM stamp, at offsets 0, 4, 8 and 12, filling all 16
    // bytes.
    i = copyByteArray(uuid, systimeStamp, 0);
    j = copyByteArray(uuid, localIP, i);
    i += j;
    j = copyByteArray(uuid, randomCount, i);
    i += j;
    j = copyByteArray(uuid, jvmStamp, i);
    i += j;

    //
    // get digest.
    //
    byte[] randomBytes = new byte[16];
    random.nextBytes(randomBytes);
    if (messageDigester != null)
    {
      messageDigester.update(uuid);
      // The digest covers the 16 layout bytes followed by 16 random bytes, and MD5 yields 16 bytes
      // again.
      uuid = messageDigester.digest(randomBytes);
    }
    else
    {
      for ( int k=0; k<uuid.length; ++k )
      {
        uuid[k] = (byte)(uuid[k] ^ randomBytes[k]);
      }
    }

    //
    // convert to hex string buffer.
    //
    StringBuffer buf = new StringBuffer(2 * 16);
    int  hval = 0;
    byte  val = 0;
    for ( i=0; i<uuid.length; ++i )
    {
      val = uuid[i];
      // Masking drops the sign extension of the byte; for example, 0xAB (-85) gives "a" then "b".
      // The result is always 32 lowercase hex characters.
      hval = (val & 0X000000F0) >> 4;
      buf.append(Integer.toHexString(hval));
      hval = (val & 0X0000000F);
      buf.append(Integer.toHexString(hval));
    }
    
    return buf.toString();
  }

  /**
   * Get the session ID generator instance.
   * 
   * @return SessionIDGenerator.
   */
  public final static SessionIDGenerator getInstance()
  {
    // Returns null when the static setup failed, so callers must check.
    return instance;
  }

  /**
   * Method main.
   * @param args are arguments
   */
  public static void main(String[] args)
  {
    SessionIDGenerator sg = getInstance();
    if ( sg == null )
    {
      if (logger.isDebugEnabled()) logger.debug("main(String[]) - Can't create SessionIDGenerator.");
    }
    else
    {
      try
      {
        String buf;
        for ( int i=0; i<5000; ++i )
        {
          buf = sg.genUUID();
          if ((i % 100) == 0)
          {
            if (logger.isDebugEnabled()) logger.debug("main(String[]) - " + buf);
          }
        }
      }
      catch (Exception ex)
      {
        logException("Fault: ", ex);
      }
    }
  }
}
