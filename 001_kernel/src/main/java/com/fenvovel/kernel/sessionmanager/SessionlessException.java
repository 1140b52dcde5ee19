package com.fenvovel.kernel.sessionmanager;

/**
 * SessionlessException indicates that a particular exception occurred due to
 * the lack of an active session.
 */
public class SessionlessException extends RuntimeException
{
  /**
   * The serialVersionUID for this exception
   * 
   * @see Serializable
   */
  private static final long serialVersionUID = -8222315066157360298L;

  /**
   * Instantiates a SessionlessException
   */
  public SessionlessException()
  {
    // Unchecked, so code that lacks an active session can throw it without a throws clause.
    super();
  }

  /**
   * Instantiates a SessionlessException with a detail message
   * 
   * @param info the detail message
   */
  public SessionlessException(String info)
  {
    super(info);
  }

  /**
   * Instantiates a SessionlessException with an exception's cause
   * 
   * @param cause the cause of the exception
   */
  public SessionlessException(Throwable cause)
  {
    super(cause);
  }

  /**
   * Instantiates a SessionlessException with an exception's cause and a detailed
   * message
   * 
   * @param info a detail message
   * @param cause the cause of the exception
   */
  public SessionlessException(String info, Throwable cause)
  {
    // Keeps the cause and the message, so the failure behind the missing session stays in the
    // stack trace.
    super(info, cause);
  }
}
