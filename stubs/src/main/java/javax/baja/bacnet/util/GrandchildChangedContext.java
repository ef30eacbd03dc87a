/* Stand-in for the framework: context of a change to one element of an array value (index and its encoding). */
package javax.baja.bacnet.util;

import javax.baja.sys.BasicContext;

public class GrandchildChangedContext extends BasicContext
{
  public GrandchildChangedContext(int arrayIndex, byte[] encodedValue)
  {
    this.arrayIndex = arrayIndex;
    this.encodedValue = encodedValue;
  }

  public int getArrayIndex() { return arrayIndex; }
  public byte[] getEncodedValue() { return encodedValue; }

  private final int arrayIndex;
  private final byte[] encodedValue;
}
