/* Stand-in for the framework: a BACnet network's communication: ReadProperty/WriteProperty on remote devices
   (answered by the device table, see DeviceTable). */
package com.tridium.bacnet.stack;

import javax.baja.bacnet.BacnetException;
import javax.baja.bacnet.datatypes.BBacnetAddress;
import javax.baja.bacnet.datatypes.BBacnetObjectIdentifier;
import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BBacnetComm extends BComponent
{
  public byte[] readProperty(BBacnetAddress address, BBacnetObjectIdentifier objectId, int propertyId) throws BacnetException
  {
    return readProperty(address, objectId, propertyId, -1);
  }

  public byte[] readProperty(BBacnetAddress address, BBacnetObjectIdentifier objectId, int propertyId, int arrayIndex) throws BacnetException
  {
    // In this stub the read is answered at once from the shared device table. No request goes out
    // on the network, so a real timeout or retry never happens.
    return DeviceTable.get().readProperty(address.getNetworkNumber(), address.getMacAddress(), objectId.getId(), propertyId, arrayIndex);
  }

  public void writeProperty(BBacnetAddress address, BBacnetObjectIdentifier objectId, int propertyId, int arrayIndex, byte[] encodedValue, int priority)
    throws BacnetException
  {
    DeviceTable.get().writeProperty(address.getNetworkNumber(), address.getMacAddress(), objectId.getId(), propertyId, arrayIndex, encodedValue, priority);
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBacnetComm.class);
}
