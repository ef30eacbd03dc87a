/* Stand-in for the framework: the tuning policies of a BACnet network, with a BACnet default policy. */
package javax.baja.bacnet.point;

import javax.baja.driver.point.BTuningPolicyMap;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BBacnetTuningPolicyMap extends BTuningPolicyMap
{
  public static final Property defaultPolicy = newProperty(0, new BBacnetTuningPolicy(), null);

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBacnetTuningPolicyMap.class);
}
