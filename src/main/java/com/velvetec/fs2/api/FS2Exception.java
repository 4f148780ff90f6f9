package com.velvetec.fs2.api;

/****************************************************************************************
 * FS2Exception is a simple checked exception type for all FS2 errors that are
 * not RuntimeExceptions.
 ***************************************************************************************/
public class FS2Exception extends Exception
{
  private static final long serialVersionUID = -271984410782388358L;

  /**
   * All four constructors only forward to Exception, so message and cause behave as in any checked
   * exception.
   */
  public FS2Exception()
  {
    super();
  }

  public FS2Exception(final String message)
  {
    super(message);
  }

  public FS2Exception(final String message, final Throwable cause)
  {
    super(message, cause);
  }

  public FS2Exception(final Throwable cause)
  {
    super(cause);
  }
}
