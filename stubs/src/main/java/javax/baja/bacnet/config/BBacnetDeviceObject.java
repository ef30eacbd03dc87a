/* Stand-in for the framework: the remote device's device object, as read from it; its location is the station's
   to set and download. */
package javax.baja.bacnet.config;

import javax.baja.bacnet.datatypes.BBacnetBitString;
import javax.baja.bacnet.datatypes.BBacnetUnsigned;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Declares only these nine properties. The framework's device object also has others, such as
 * system status, protocol version and the object list, so upload here reads fewer of the device's
 * properties.
 */
public class BBacnetDeviceObject extends BBacnetObject
{
  public static final Property objectName = newProperty(Flags.READONLY, "", null);
  public static final Property vendorName = newProperty(Flags.READONLY, "", null);
  public static final Property vendorIdentifier = newProperty(Flags.READONLY, BBacnetUnsigned.DEFAULT, null);
  public static final Property modelName = newProperty(Flags.READONLY, "", null);
  public static final Property firmwareRevision = newProperty(Flags.READONLY, "", null);
  public static final Property applicationSoftwareVersion = newProperty(Flags.READONLY, "", null);
  public static final Property protocolServicesSupported = newProperty(Flags.READONLY, BBacnetBitString.DEFAULT, null);
  public static final Property maxApduLengthAccepted = newProperty(Flags.READONLY, BBacnetUnsigned.DEFAULT, null);
  public static final Property location = newProperty(0, "", null);

  public BBacnetUnsigned getVendorIdentifier() { return (BBacnetUnsigned)get(vendorIdentifier); }
  public String getModelName() { return getString(modelName); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBacnetDeviceObject.class);
}
