/* Stand-in for the framework: BACnet constants; noWrite marks a change that must not be written to the device. */
package javax.baja.bacnet;

import javax.baja.sys.BasicContext;
import javax.baja.sys.Context;

public interface BacnetConst
{
  Context noWrite = new BasicContext();
}
