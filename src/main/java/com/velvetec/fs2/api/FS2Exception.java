package com.velvetec.fs2.api;

/****************************************************************************************
 * fs2Exception is a simple checked exception type for all FS2 errors that are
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

  public FS2Exception(final String arg0)
  {
    super(arg0);
  }

  public FS2Exception(final String arg0, final Throwable arg1)
  {
    super(arg0, arg1);
  }

  public FS2Exception(final Throwable arg0)
  {
    super(arg0);
  }
}
