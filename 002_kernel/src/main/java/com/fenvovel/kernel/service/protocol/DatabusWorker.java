package com.fenvovel.kernel.service.protocol;

import com.fenvovel.kernel.datatype.SystemStatusCode;
import com.fenvovel.kernel.service.ServiceHandler;
import com.fenvovel.kernel.service.ServiceRequest;
import com.fenvovel.kernel.service.ServiceResponse;
import com.fenvovel.kernel.service.ServiceServer;
import com.fenvovel.kernel.service.base.ServiceResponseBase;
import com.televigation.databus.worker.AbstractWorker;

import java.io.Serializable;

/**
 * A worker used for remote communicaton with Databus Client through the
 * ServiceServer.
 */
public class DatabusWorker
    extends AbstractWorker
{
  /**
   * send request to the ServiceServer
   * @param input Service request as a Serializable object
   * @return output of the service as a serializable object
   */
  protected Serializable doProcess(Serializable input)
  {
    ServiceRequest request = (ServiceRequest) input;
    int serviceCode = request.getServiceCode();
    int serviceItemCode = request.getServiceItemCode();

    // checking availability of service
    ServiceServer server = ServiceServer.getServer();
    if (!server.isServiceAvailable(serviceCode))
    {
      return new ServiceResponseBase(serviceCode, serviceItemCode, SystemStatusCode.SERVICE_NOT_AVAILABLE);
    }

    // checking availability of serviceItem
    if (!server.isServiceItemAvailable(serviceCode, serviceItemCode))
    {
      return new ServiceResponseBase(serviceCode, serviceItemCode, SystemStatusCode.SERVICE_ITEM_NOT_AVAILABLE);
    }

    try
    {
      // obtain the servicehandler class object
      ServiceHandler handler = server.getServiceHandler(serviceCode);
      ServiceResponse response = handler.handleRequest(request);
      return (Serializable) response;
    }
    catch (Exception e)
    {
      return new ServiceResponseBase(serviceCode, serviceItemCode, SystemStatusCode.SERVICE_FRAMEWORK_ERROR);
    }

  }

  private static final long serialVersionUID = 5964544618862702837L;
}
