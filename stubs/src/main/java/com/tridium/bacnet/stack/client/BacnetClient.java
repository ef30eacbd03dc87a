/* Stand-in for the framework: the client side of the BACnet stack (confirmed requests and Who-Is). */
package com.tridium.bacnet.stack.client;

import com.tridium.bacnet.stack.BBacnetComm;
import com.tridium.bacnet.stack.DeviceTable;
import java.util.List;
import javax.baja.bacnet.BacnetException;
import javax.baja.bacnet.datatypes.BBacnetAddress;
import javax.baja.bacnet.datatypes.BBacnetObjectIdentifier;

public class BacnetClient
{
  public BacnetClient(BBacnetComm comm) { this.comm = comm; }

  public byte[] readProperty(BBacnetAddress address, BBacnetObjectIdentifier objectId, int propertyId) throws BacnetException
  {
    return comm.readProperty(address, objectId, propertyId, -1);
  }

  /** Who-Is: the devices that answer with I-Am, instance in [low, high] (-1: no limit). */
  public List<DeviceTable.RemoteDevice> whoIs(int low, int high) { return DeviceTable.get().whoIs(low, high); }

  private final BBacnetComm comm;
}
