/* Stand-in for the framework: a remote BACnet object seen through the virtual gateway; its children are
   the object's properties. */
package javax.baja.bacnet.virtual;

import javax.baja.bacnet.BBacnetDevice;
import javax.baja.bacnet.datatypes.BBacnetObjectIdentifier;
import javax.baja.sys.BComplex;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.virtual.BVirtualComponent;

/**
 * Finds its gateway by walking up its ancestors, and otherwise through the owning device's
 * getVirtual. loadSlots asks that gateway to load this object's properties, and a flag blocks
 * reentrant loads.
 */
public class BBacnetVirtualObject extends BVirtualComponent
{
  public static final Property objectId = newProperty(0, BBacnetObjectIdentifier.DEFAULT, null);
  public static final Property tuningPolicyName = newProperty(0, "defaultPolicy", null);

  public BBacnetObjectIdentifier getObjectId() { return (BBacnetObjectIdentifier)get(objectId); }
  public void setObjectId(BBacnetObjectIdentifier v) { set(objectId, v, null); }
  public String getTuningPolicyName() { return getString(tuningPolicyName); }
  public void setTuningPolicyName(String v) { setString(tuningPolicyName, v, null); }

  public BBacnetVirtualGateway getGateway()
  {
    for (BComplex p = getParent(); p != null; p = p.getParent())
      if (p instanceof BBacnetVirtualGateway) return (BBacnetVirtualGateway)p;
    BBacnetDevice d = device();
    return d == null ? null : d.getVirtual();
  }

  /** The device whose object this is. */
  public BBacnetDevice device()
  {
    for (BComplex p = getParent(); p != null; p = p.getParent())
    {
      if (p instanceof BBacnetDevice) return (BBacnetDevice)p;
      if (p instanceof BBacnetVirtualGateway) return ((BBacnetVirtualGateway)p).getDevice();
    }
    return null;
  }

  /** Loads the object's properties through its gateway. */
  public void loadSlots()
  {
    super.loadSlots();
    BBacnetVirtualGateway g = getGateway();
    if (g != null && !loading) { loading = true; try { g.loadVirtualSlots(this); } finally { loading = false; } }
  }

  private boolean loading;

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBacnetVirtualObject.class);
}
