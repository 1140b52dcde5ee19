package com.fenvovel.kernel.service.protocol;

import com.fenvovel.kernel.service.Protocol;
import com.fenvovel.kernel.service.ServiceConstants;
import com.fenvovel.kernel.service.ServiceRequest;
import com.fenvovel.kernel.service.ServiceResponse;

import java.io.Serializable;

/**
 * This protocl used for call worker on remote servers through the 
 * Databus Client
 */
public class DatabusProtocol
    implements Protocol
{
  /**
   * send ServiceRequest to remote server and get service responce.
   * 
   * @param request Servicerequest
   * @return service response
   */
  public ServiceResponse send(ServiceRequest request)
  {
    return (ServiceResponse) DatabusHelper.sendRequest(ServiceConstants.DatabusWorkerKey, "1.0", (Serializable) request);
  }

  /**
   * get Service type.
   * 
   * @return service type
   */
  public String getType()
  {
    return "DATABUS";
  }
}
