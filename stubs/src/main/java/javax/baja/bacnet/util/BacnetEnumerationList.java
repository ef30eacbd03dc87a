/* Stand-in for the framework: the enum ranges a device uses for enumerated properties (the standard ranges). */
package javax.baja.bacnet.util;

import javax.baja.sys.BEnum;
import javax.baja.sys.BEnumRange;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BacnetEnumerationList
{
  /** The range of an enum type spec ("bacnet:BacnetBinaryPv"), empty if unknown. */
  public BEnumRange getEnumRange(String typeSpec)
  {
    try
    {
      Type t = Sys.getType(typeSpec);
      return t == null ? BEnumRange.DEFAULT : ((BEnum)t.getInstance()).getRange();
    }
    catch (Exception e) { return BEnumRange.DEFAULT; }
  }
}
