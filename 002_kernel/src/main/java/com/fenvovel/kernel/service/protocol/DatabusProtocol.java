package com.fenvovel.kernel.service.protocol;

import com.fenvovel.kernel.datatype.SystemStatusCode;
import com.fenvovel.kernel.service.Protocol;
import com.fenvovel.kernel.service.ServiceConstants;
import com.fenvovel.kernel.service.ServiceRequest;
import com.fenvovel.kernel.service.ServiceResponse;
import com.fenvovel.kernel.service.base.ServiceResponseBase;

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
   * @return service response; status SERVICE_FRAMEWORK_ERROR, as the worker reports a failed request, when the
   *         databus or the worker fails and no response comes back
   */
  public ServiceResponse send(ServiceRequest request)
  {
    Serializable reply = DatabusHelper.sendRequest(ServiceConstants.DatabusWorkerKey, "1.0", (Serializable) request);
    if (reply instanceof ServiceResponse)
    {
      return (ServiceResponse) reply;
    }
    return new ServiceResponseBase(request.getServiceCode(), request.getServiceItemCode(), SystemStatusCode.SERVICE_FRAMEWORK_ERROR);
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
