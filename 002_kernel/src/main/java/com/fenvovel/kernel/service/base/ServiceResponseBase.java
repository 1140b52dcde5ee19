package com.fenvovel.kernel.service.base;

import com.fenvovel.kernel.datatype.SystemStatusCode;
import com.fenvovel.kernel.service.ServiceResponse;

import java.io.Serializable;

/**
 * Provides common implementation for the generic ServiceResponse type
 * Implements basic get and set methods for service codes and status.
 */
public class ServiceResponseBase implements ServiceResponse, Serializable
{
  /**
   * default
   */
  public ServiceResponseBase()
  {
  }
  
  /**
   * parameterised constructor
   * @param serviceCode inputs
   * @param serviceItemCode inputs
   * @param statusCode inputs
   */
  public ServiceResponseBase(int serviceCode, int serviceItemCode, int statusCode)
  {
    this.serviceCode = serviceCode;
    this.serviceItemCode = serviceItemCode;
    this.statusCode = statusCode;
  }    
  
  /** Returns the service type.
   * @return Returns the service type.
  **/
  public int getServiceCode()
  {
  	return serviceCode;
  }
  
  /**
   * Sets the code for the new service
   * @param serviceCode the service Code
   **/
  public void setServiceCode(int serviceCode)
  {
    this.serviceCode = serviceCode;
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
   * Sets the code for the new serviceItem
   * @param serviceItemCode the service Code
   **/
  public void setServiceItemCode(int serviceItemCode)
  {
    this.serviceItemCode = serviceItemCode;
  }  

  /**
   * Returns the statusCode code
   * @return Returns the statusCode
   **/
  public int getStatusCode()
  {
    return statusCode;
  }
  
  /** Sets the status code
   * @param statusCode the new statusCode
  **/
  public void setStatusCode(int statusCode)
  {
    this.statusCode = statusCode;
  }

  
  /** for debug
   * @return data as a string
  **/
  public String toString()
  {
    return
        " serCode= "
        + serviceCode
        + " serItemCode= "
        + serviceItemCode
        + " statusCode = "
        + statusCode;
  }     
  
  int serviceCode;
  int serviceItemCode;
  int statusCode = SERVICE_RESPONSE_OK;
  /* constants for service responses */
  static final int SERVICE_RESPONSE_OK = SystemStatusCode.SERVICE_RESPONSE_OK;
  private static final long serialVersionUID = -8913287308874383513L;
}
