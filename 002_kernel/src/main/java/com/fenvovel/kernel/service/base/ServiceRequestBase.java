package com.fenvovel.kernel.service.base;

import com.fenvovel.kernel.service.ServiceManager;
import com.fenvovel.kernel.service.ServiceRequest;
import com.fenvovel.kernel.service.ServiceResponse;
import com.fenvovel.kernel.service.exception.ServiceOperationException;

import java.io.Serializable;

/**
 * Base class for all Service Requests.
 * Implements routines common to all services like updating and getting the service code,
 * sending the request etc.
 */
public abstract class ServiceRequestBase implements ServiceRequest, Serializable
{

  /** Default constructor */
  public ServiceRequestBase() {}

  /**
   * ServiceRequestBase.
   * @param serviceCode the service code
   * @param serviceItemCode the service item code
   */
  public ServiceRequestBase(int serviceCode, int serviceItemCode)
  {
    this.serviceCode = serviceCode;
    this.serviceItemCode = serviceItemCode;
  }
  
  /**
   * ServiceRequestBase.
   * @param serviceCode the service code
   * @param serviceItemCode the service item code
   * @param requestSource the request source
   */
  public ServiceRequestBase(int serviceCode, int serviceItemCode, int requestSource)
  {
    this.serviceCode = serviceCode;
    this.serviceItemCode = serviceItemCode;
    this.requestSource = requestSource;
  }
  
  /**
   * Returns the service type.
   * @return Returns the service type.
   **/
  public int getServiceCode()
  {
    return serviceCode;
  }

  /**
   * Gets the code for the serviceItem
   * @return the service Item code
   */
  public int getServiceItemCode()
  {
    return serviceItemCode;
  }

  /**
   * Sends this request through the service manager.
   * @return Returns the service response.
   **/
  public ServiceResponse send() throws ServiceOperationException
  {
    return ServiceManager.getManager().sendRequest(this);
  }

  /**
   * Sets the service code
   * @param serviceCode the new service Code
   */
  public void setServiceCode(int serviceCode)
  {
    this.serviceCode = serviceCode;
  }

  /**
   * Sets the code for the new serviceItem
   * @param serviceItemCode the service Code
   */
  public void setServiceItemCode(int serviceItemCode)
  {
    this.serviceItemCode = serviceItemCode;
  }

  /**
   * get Request Source
   * @return the request source
   **/
  public int getRequestSource()
  {
    return requestSource;
  }
  
  /**
   *  set Request Source
   *  @param requestSource the request source
   **/
  public void setRequestSource(int requestSource)
  {
    this.requestSource = requestSource;
  }
  
  /**
   * for debug
   * @return data as a string
   */
  public String toString()
  {
    return (
      " serCode= "
        + serviceCode
        + " serItemCode= "
        + serviceItemCode
        + " requestSource = "
        + requestSource);
  }
  
  int serviceCode;
  int serviceItemCode;
  int requestSource = 1;
}
