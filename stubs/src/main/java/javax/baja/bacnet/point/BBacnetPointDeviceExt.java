/* Stand-in for the framework: the points extension of a BACnet device; discovers the device's objects. */
package javax.baja.bacnet.point;

import com.tridium.bacnet.asn.AsnInputStream;
import java.util.ArrayList;
import java.util.List;
import javax.baja.bacnet.BBacnetDevice;
import javax.baja.bacnet.BBacnetNetwork;
import javax.baja.bacnet.BacnetException;
import javax.baja.bacnet.datatypes.BBacnetObjectIdentifier;
import javax.baja.bacnet.io.AsnException;
import javax.baja.driver.point.BPointDeviceExt;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BBacnetPointDeviceExt extends BPointDeviceExt
{
  public BBacnetDevice getBacnetDevice() { return (BBacnetDevice)getDevice(); }

  /** The objects of the device: its object list (property 76 of the device object). */
  public BBacnetObjectIdentifier[] readObjectList() throws BacnetException, AsnException
  {
    BBacnetDevice d = getBacnetDevice();
    BBacnetNetwork net = d.getBacnetNetwork();
    if (!d.isAddressValid()) d.checkAddress();
    byte[] b = net.getBacnetComm().readProperty(d.getAddress(), d.getObjectId(), 76);
    AsnInputStream in = new AsnInputStream(b);
    List<BBacnetObjectIdentifier> r = new ArrayList<>();
    while (in.available() > 0) r.add(in.readObjectIdentifier());
    return r.toArray(new BBacnetObjectIdentifier[0]);
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBacnetPointDeviceExt.class);
}
