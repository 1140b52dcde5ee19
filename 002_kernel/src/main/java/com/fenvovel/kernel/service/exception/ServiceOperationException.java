package com.fenvovel.kernel.service.exception;

/**
 * base class for any service operation exception.
 * Any exception related to Engine services need to be subclassed from 
 * this class.
 */
public class ServiceOperationException
    extends Exception
{
  
  /**
   * parameterized constructor used for constructing 
   * ServiceOperationException
   * 
   * @param t inputs of type Throwable
   */
  public ServiceOperationException(Throwable t)
  {
    super(t);
  }
  
  /**
   * parameterized constructor used for constructing 
   * ServiceOperationException
   * 
   * @param message inputs of type String
   */
  public ServiceOperationException(String message)
  {
    super(message);
  }  
  
  private static final long serialVersionUID = -4807452253599229366L;
  
}
