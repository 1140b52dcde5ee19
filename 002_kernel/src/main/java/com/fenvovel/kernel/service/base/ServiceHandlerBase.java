package com.fenvovel.kernel.service.base;

import com.fenvovel.cli.client.CliTransaction;
import com.fenvovel.kernel.service.ServiceConstants;
import com.fenvovel.kernel.service.ServiceHandler;
import com.fenvovel.kernel.service.ServiceRequest;
import com.fenvovel.kernel.service.ServiceResponse;

/**
 * contains routines that would be shared by all service consumers
 */
public abstract class ServiceHandlerBase implements ServiceHandler
{
  /** Pre processing for transactions */
  private void preTxn()
  {
  }

  /**  Post processing for transactions */
  private void postTxn()
  {
  }

  /**
   * handles request and delegates them to service handlers
   * @param request Service Request
   * @return Service Response
   */
  public ServiceResponse handleRequestTxn(ServiceRequest request)
  {
    CliTransaction cli = new CliTransaction("URL");    
    try
    {
      preTxn();
      cli.setApplicationId(ServiceConstants.CLI_APPNAME);
      cli.setFunctionName("Server Side: serviceItem " + request.getServiceItemCode());
      cli.addData("CLIENTINFO", String.valueOf(request));
      ServiceResponse resp = handleRequest(request);
      cli.addData("Result", String.valueOf(resp));
      postTxn();
      return resp;
    }
    catch (RuntimeException t)
    {
        cli.setStatus(t);
        throw t;
    } finally {
        cli.complete();
    }
  }
}
