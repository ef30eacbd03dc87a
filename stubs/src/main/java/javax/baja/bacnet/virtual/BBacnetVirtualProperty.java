/* Stand-in for the framework: one property of a remote BACnet object seen through the virtual gateway: its id
   and its value, read from the device; setting the value writes it to the device. */
package javax.baja.bacnet.virtual;

import com.tridium.bacnet.asn.AsnUtil;
import javax.baja.bacnet.BBacnetDevice;
import javax.baja.bacnet.BacnetException;
import javax.baja.bacnet.datatypes.BBacnetNull;
import javax.baja.bacnet.util.PropertyInfo;
import javax.baja.sys.BComplex;
import javax.baja.sys.BString;
import javax.baja.sys.BValue;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.virtual.BVirtualComponent;

public class BBacnetVirtualProperty extends BVirtualComponent
{
  public static final Property propertyId = newProperty(Flags.READONLY, 85, null);
  public static final Property value = newProperty(0, BString.make(""), null);
  public static final Property readError = newProperty(Flags.READONLY | Flags.TRANSIENT, "", null);

  public int getPropertyId() { return getInt(propertyId); }
  public void setPropertyId(int v) { setInt(propertyId, v, null); }
  public BValue getValue() { return get(value); }

  /** Writes the value to the device (at no priority) and keeps it. */
  public void setValue(BValue v)
  {
    try
    {
      writeValue(v, -1);
    }
    catch (BacnetException e) { setString(readError, e.getMessage(), null); }
  }

  /** Writes the value at a priority (-1: none) to the device, then reads the property back. */
  public void writeValue(BValue v, int priority) throws BacnetException
  {
    BBacnetVirtualObject o = object();
    BBacnetDevice d = device();
    if (o == null || d == null) throw new BacnetException("not under a BACnet virtual object");
    PropertyInfo pi = d.getPropertyInfo(o.getObjectId().getObjectType(), getPropertyId());
    byte[] enc = v instanceof BBacnetNull || pi == null || pi.getAsnType() < 0 ? AsnUtil.toAsn(v) : AsnUtil.toAsn(pi.getAsnType(), v);
    d.getBacnetNetwork().getBacnetComm().writeProperty(d.getAddress(), o.getObjectId(), getPropertyId(), -1, enc, priority);
    refresh();
  }

  /** A value set from outside (not read from the device) is written to the device. */
  public void changed(Property p, javax.baja.sys.Context cx)
  {
    if (p == value && !reading) setValue(getValue());
  }

  private volatile boolean reading;

  /** Reads the value from the device. */
  public void refresh()
  {
    BBacnetVirtualObject o = object();
    BBacnetDevice d = device();
    if (o == null || d == null) return;
    try
    {
      BBacnetVirtualGateway g = o.getGateway();
      byte[] b = g.read(o.getObjectId(), getPropertyId());
      reading = true;
      try { set(value, AsnUtil.asnToValue(d.getPropertyInfo(o.getObjectId().getObjectType(), getPropertyId()), b), null); }
      finally { reading = false; }
      setString(readError, "", null);
    }
    catch (Exception e) { setString(readError, String.valueOf(e.getMessage()), null); }
  }

  public BBacnetVirtualObject object()
  {
    for (BComplex p = getParent(); p != null; p = p.getParent())
      if (p instanceof BBacnetVirtualObject) return (BBacnetVirtualObject)p;
    return null;
  }

  public BBacnetDevice device() { BBacnetVirtualObject o = object(); return o == null ? null : o.device(); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBacnetVirtualProperty.class);
}
