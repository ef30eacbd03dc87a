/* Stand-in for the framework: a BACnet Error answer (error class and error code) from a remote device. */
package javax.baja.bacnet.io;

import javax.baja.bacnet.BacnetException;

public class ErrorException extends BacnetException
{
  public static final int CLASS_OBJECT = 1;
  public static final int CLASS_PROPERTY = 2;

  public static final int INVALID_DATA_TYPE = 9;
  public static final int UNKNOWN_OBJECT = 31;
  public static final int UNKNOWN_PROPERTY = 32;
  public static final int WRITE_ACCESS_DENIED = 40;
  public static final int INVALID_ARRAY_INDEX = 42;
  public static final int PROPERTY_IS_NOT_AN_ARRAY = 50;

  public ErrorException(int errorClass, int errorCode, String msg)
  {
    super(msg + " (error class " + errorClass + ", code " + errorCode + ")");
    this.errorClass = errorClass;
    this.errorCode = errorCode;
  }

  private final int errorClass;
  private final int errorCode;
}
