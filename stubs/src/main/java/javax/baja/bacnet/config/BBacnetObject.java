/* Stand-in for the framework: local copy of a remote BACnet object: properties named after BACnet property
   tags, read from the device through the comm; download writes the writable ones (not read-only) back to it. */
package javax.baja.bacnet.config;

import com.tridium.bacnet.asn.AsnUtil;
import javax.baja.bacnet.BBacnetDevice;
import javax.baja.bacnet.BacnetException;
import javax.baja.bacnet.datatypes.BBacnetObjectIdentifier;
import javax.baja.bacnet.enums.BBacnetPropertyIdentifier;
import javax.baja.bacnet.util.PropertyInfo;
import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.BValue;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BBacnetObject extends BComponent
{
  public static final Property objectId = newProperty(0, BBacnetObjectIdentifier.DEFAULT, null);

  public BBacnetObjectIdentifier getObjectId() { return (BBacnetObjectIdentifier)get(objectId); }
  public void setObjectId(BBacnetObjectIdentifier v) { set(objectId, v, null); }

  public BBacnetDevice getDevice()
  {
    for (BComplex p = getParent(); p != null; p = p.getParent())
      if (p instanceof BBacnetDevice) return (BBacnetDevice)p;
    return null;
  }

  /** The object id to read with: the own one, else (device object) the device's. */
  protected BBacnetObjectIdentifier readId()
  {
    return getObjectId().isValid() || getDevice() == null ? getObjectId() : getDevice().getObjectId();
  }

  /** Reads the BACnet property the slot is named after from the device into the slot. */
  public BValue readProperty(Property p) throws BacnetException
  {
    BBacnetDevice d = getDevice();
    if (d == null || d.getBacnetNetwork() == null) throw new BacnetException("no BACnet device");
    int id = BBacnetPropertyIdentifier.ordinalOf(p.getName());
    if (id < 0) throw new BacnetException("no BACnet property named " + p.getName());
    if (!d.isAddressValid()) d.checkAddress();
    BBacnetObjectIdentifier oid = readId();
    byte[] b = d.getBacnetNetwork().getBacnetComm().readProperty(d.getAddress(), oid, id);
    try
    {
      BValue v = AsnUtil.asnToValue(PropertyInfo.get(oid.getObjectType(), id), b);
      BValue def = p.getDefaultValue();
      if (def != null && v.getClass() != def.getClass()) v = AsnUtil.fromAsn(b, def.newCopy());
      set(p, v, null);
      return v;
    }
    catch (javax.baja.bacnet.io.AsnException e) { throw new BacnetException(e.getMessage(), e); }
  }

  /** Reads every property that is named after a BACnet property (failures are skipped). */
  public void upload()
  {
    for (Property p : getPropertiesArray())
    {
      if (p == objectId || BBacnetPropertyIdentifier.ordinalOf(p.getName()) < 0) continue;
      try { readProperty(p); } catch (Exception e) { }
    }
  }

  /** Writes every property that is named after a BACnet property and is not read-only to the device (failures are skipped). */
  public void download()
  {
    BBacnetDevice d = getDevice();
    if (d == null || d.getBacnetNetwork() == null) return;
    for (Property p : getPropertiesArray())
    {
      int id = BBacnetPropertyIdentifier.ordinalOf(p.getName());
      if (p == objectId || id < 0 || (getFlags(p) & Flags.READONLY) != 0) continue;
      try { d.getBacnetNetwork().getBacnetComm().writeProperty(d.getAddress(), readId(), id, -1, AsnUtil.toAsn(get(p)), -1); }
      catch (Exception e) { }
    }
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBacnetObject.class);
}
