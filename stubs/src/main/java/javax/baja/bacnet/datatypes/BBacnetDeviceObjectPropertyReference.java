/* Stand-in for the framework: BACnetDeviceObjectPropertyReference (object [0], property [1], index [2], device [3]). */
package javax.baja.bacnet.datatypes;

import javax.baja.bacnet.io.AsnException;
import javax.baja.bacnet.io.AsnInput;
import javax.baja.bacnet.io.AsnOutput;
import javax.baja.sys.BStruct;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BBacnetDeviceObjectPropertyReference extends BStruct implements BIBacnetDataType
{
  public static final Property objectId = newProperty(0, BBacnetObjectIdentifier.DEFAULT, null);
  public static final Property propertyId = newProperty(0, 85, null);
  public static final Property propertyArrayIndex = newProperty(0, -1, null);
  public static final Property deviceId = newProperty(0, BBacnetObjectIdentifier.DEFAULT, null);

  public BBacnetObjectIdentifier getObjectId() { return (BBacnetObjectIdentifier)get(objectId); }
  public void setObjectId(BBacnetObjectIdentifier v) { set(objectId, v, null); }
  public int getPropertyId() { return getInt(propertyId); }
  public int getPropertyArrayIndex() { return getInt(propertyArrayIndex); }
  public BBacnetObjectIdentifier getDeviceId() { return (BBacnetObjectIdentifier)get(deviceId); }

  public BBacnetDeviceObjectPropertyReference() {}

  public void readAsn(AsnInput in) throws AsnException
  {
    setObjectId(BBacnetObjectIdentifier.make((int)toId(in.readContextOctets(0))));
    setInt(propertyId, in.readContextEnumerated(1), null);
    setInt(propertyArrayIndex, -1, null);
    if (in.available() > 0 && in.isContextTag() && in.peekTag() == 2) setInt(propertyArrayIndex, (int)in.readContextUnsigned(2), null);
    if (in.available() > 0 && in.isContextTag() && in.peekTag() == 3)
      set(deviceId, BBacnetObjectIdentifier.make((int)toId(in.readContextOctets(3))), null);
  }

  private static long toId(byte[] b) throws AsnException
  {
    if (b.length != 4) throw new AsnException("bad object identifier length");
    long v = 0;
    for (byte x : b) v = (v << 8) | (x & 0xFF);
    return v;
  }

  public void writeAsn(AsnOutput out)
  {
    int id = getObjectId().getId();
    out.writeContextOctets(0, new byte[] { (byte)(id >>> 24), (byte)(id >>> 16), (byte)(id >>> 8), (byte)id });
    out.writeContextEnumerated(1, getPropertyId());
    if (getPropertyArrayIndex() >= 0) out.writeContextUnsigned(2, getPropertyArrayIndex());
    if (getDeviceId().isValid())
    {
      int d = getDeviceId().getId();
      out.writeContextOctets(3, new byte[] { (byte)(d >>> 24), (byte)(d >>> 16), (byte)(d >>> 8), (byte)d });
    }
  }

  public String toString()
  {
    return (getDeviceId().isValid() ? getDeviceId() + "/" : "") + getObjectId() + "/" + getPropertyId()
      + (getPropertyArrayIndex() >= 0 ? "[" + getPropertyArrayIndex() + "]" : "");
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBacnetDeviceObjectPropertyReference.class);
}
