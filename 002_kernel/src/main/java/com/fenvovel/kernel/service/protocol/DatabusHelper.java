/*
 * Wraps a serializable payload with its operation type and version in a Commuter, turns it into a
 * ByteBuffer, sends it through a pooled databus client and unwraps the reply. Failures are
 * returned rather than thrown. A transport error, an Exception sent back in reply, or an unknown
 * reply type each come back as an Exception value, so callers must check the type of the result.
 */
package com.fenvovel.kernel.service.protocol;

import com.televigation.databus.client.DatabusClient;
import com.televigation.databus.client.pool.DatabusPooledClient;
import com.televigation.databus.protocol.Commuter;
import com.televigation.databus.util.ByteBufferUtil;

import java.io.Serializable;
import java.nio.ByteBuffer;

import org.apache.log4j.Logger;

/**
 * Helper class use for communicater protocol.
 */
public class DatabusHelper
{
  /**
   * send the client request for service enablement
   * 
   * @param operateType Content operation type
   * @param version databus worker version
   * @param data Servicerequest data
   * @return Serializable
   * 
   */
  static public Serializable sendRequest(String operateType, String version, 
                                         Serializable data)
  {
    // The Class for the logger is resolved by name on the first call and kept in helperClass for
    // later calls.
    Logger logger = Logger.getLogger((helperClass == null) ? (helperClass = classForName("com.fenvovel.kernel.service.protocol.DatabusHelper")) : helperClass);
    logger.debug(data);
    DatabusClient client = null;
    Commuter commuter = new Commuter();
    commuter.setType(operateType);
    commuter.setVersion(version);
    commuter.setData(data);
    ByteBuffer byteBuffer = ByteBufferUtil.toBuffer(commuter);
    ByteBuffer resByteBuffer = null;
    try
    {
      // The client is created inside the try, so a failure to obtain one is also caught and
      // returned.
      client = new DatabusPooledClient();
      logger.debug("Created client.");
      resByteBuffer = client.sendRequest(byteBuffer);
      logger.debug("Sent request.");
    }
    catch(Throwable e)
    {
      // Errors are caught here too. They are wrapped in a new Exception, so this path always
      // returns an Exception.
      logger.error(e, e);
      // the caller gets the cause, as it gets an exception sent back by the worker
      return (e instanceof Exception) ? (Exception) e : new Exception(e);
    }
    finally
    {
      // The client stays null if its constructor threw, so close runs only on a client that was
      // created.
      if(client != null)
      {
        client.close();
      }
    }
    
    Object byteObject = ByteBufferUtil.toObject(resByteBuffer);
    if(byteObject instanceof Commuter)
    {
      Commuter resObj = (Commuter)byteObject;
      return resObj.getData();
    }
    else if(byteObject instanceof Exception)
    {
      Exception e = (Exception)byteObject;
      logger.error(e);
      return e;
    }
    else
    {
      // Reached for any decoded reply that is neither a Commuter nor an Exception.
      return new Exception("Unhandled exception, please check com.fenvovel.contentEngine.server log.");
    }
  }

  static Class helperClass;

  static Class classForName(String className)
  {
    try
    {
      return Class.forName(className);
    }
    catch(ClassNotFoundException e)
    {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

}
