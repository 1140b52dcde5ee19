package com.fenvovel.kernel.service.exception;

/**
 * Exception while getting the availability of the service
 */
public class ServiceNotAvailableException
    extends ServiceOperationException
{
  /**
   * parameterized constructor used for constructing 
   * <code>ServiceNotAvailableException</code>
   * 
   * @param t input of type <code>Throwable</code>
   */
  public ServiceNotAvailableException(Throwable t)
  {
    super(t);
  }
  
  /**
   * parameterized constructor used for constructing 
   * <code>ServiceNotAvailableException</code>
   * 
   * @param message input of type <code>String</code>
   */
  public ServiceNotAvailableException(String message)
  {
    super(message);
  }
    
  private static final long serialVersionUID = -4685418410573807644L;
}
