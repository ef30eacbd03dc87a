/* Stand-in for the framework: the device manager's learn: the discovered devices are device stand-in entries; a new device gets the id and address of its entry. */
package com.tridium.bacnet.ui.device;

import com.tridium.bacnet.stack.DeviceTable;
import javax.baja.bacnet.BBacnetDevice;
import javax.baja.bacnet.datatypes.BBacnetAddress;
import javax.baja.bacnet.datatypes.BBacnetObjectIdentifier;
import javax.baja.bacnet.enums.BBacnetObjectType;
import javax.baja.workbench.mgr.MgrEditRow;
import javax.baja.workbench.mgr.MgrLearn;

class BacnetDeviceLearn extends MgrLearn
{
  BacnetDeviceLearn(BBacnetDeviceManager manager)
  {
    super(manager);
  }

  /** Names the row after the device instance and gives the new device the discovered id and address. */
  public void toRow(Object node, MgrEditRow row)
    throws Exception
  {
    DeviceTable.RemoteDevice d = (DeviceTable.RemoteDevice)node;
    row.setDefaultName("device_" + d.getInstance());
    if (row.getTarget() instanceof BBacnetDevice)
    {
      BBacnetDevice device = (BBacnetDevice)row.getTarget();
      device.setObjectId(BBacnetObjectIdentifier.make(BBacnetObjectType.DEVICE, d.getInstance()));
      device.setAddress(BBacnetAddress.make(d.getNetwork(), d.getMac()));
    }
  }
}
