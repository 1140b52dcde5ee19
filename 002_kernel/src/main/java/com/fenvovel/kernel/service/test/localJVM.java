/*
 * Example Protocol of type "LOCALJVM". Its send prints a line and always throws a
 * RuntimeException, so it never returns a response.
 */
package com.fenvovel.kernel.service.test;

import com.fenvovel.kernel.service.Protocol;
import com.fenvovel.kernel.service.ServiceRequest;
import com.fenvovel.kernel.service.ServiceResponse;

/**
 * This is example ServiceServer protocol used for local services.
 */
public class localJVM
    implements Protocol
{
  public ServiceResponse send(ServiceRequest request)
  {
    System.out.println(" local JVM send service  Request");
    throw new RuntimeException();
  }

  public String getType()
  {
    return "LOCALJVM";
  }
}
