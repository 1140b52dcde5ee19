package com.fenvovel.kernel.util;

/**
 * runtime errors rather than application errors
 */
public class InternalKernelError extends RuntimeException
{
  /** constructs a kernel error */
  public InternalKernelError()
  {
    /* do nothing */ }

  /**
   * constructs a kernel error with given message and root cause.
   *
   * @param message the message describing this error
   * @param cause   its root cause
   */
  public InternalKernelError(String message, Throwable cause)
  {
    super(message, cause);
  }

  /**
   * constructs a kernel error with given message.
   *
   * @param message the message describing this error
   */
  public InternalKernelError(String message)
  {
    super(message);
  }

  /**
   * constructs a kernel error with given root cause.
   *
   * @param cause its root cause
   */
  public InternalKernelError(Throwable cause)
  {
    super(cause);
  }
}
