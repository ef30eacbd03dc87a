/* Stand-in for the framework: the station's own BACnet device (object id, name, character set). */
package javax.baja.bacnet.export;

import javax.baja.bacnet.datatypes.BBacnetObjectIdentifier;
import javax.baja.bacnet.enums.BBacnetObjectType;
import javax.baja.bacnet.enums.BCharacterSetEncoding;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BLocalBacnetDevice extends BComponent
{
  public static final Property objectId = newProperty(0, BBacnetObjectIdentifier.make(BBacnetObjectType.DEVICE, 1), BFacets.make("minInstance", 0));
  public static final Property objectName = newProperty(0, "station", null);
  public static final Property vendorId = newProperty(Flags.READONLY, 0, null);
  public static final Property characterSet = newProperty(0, BCharacterSetEncoding.DEFAULT, null);
  public static final Property faultCause = newProperty(Flags.READONLY | Flags.TRANSIENT, "", null);

  public BBacnetObjectIdentifier getObjectId() { return (BBacnetObjectIdentifier)get(objectId); }
  public void setCharacterSet(BCharacterSetEncoding v) { set(characterSet, v, null); }
  public String getFaultCause() { return getString(faultCause); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BLocalBacnetDevice.class);
}
