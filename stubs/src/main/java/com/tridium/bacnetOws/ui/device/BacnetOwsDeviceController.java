/* Stand-in for the framework: the OWS device manager's controller (the BACnet one). */
package com.tridium.bacnetOws.ui.device;

import com.tridium.bacnet.ui.device.BacnetDeviceController;

public class BacnetOwsDeviceController extends BacnetDeviceController
{
  public BacnetOwsDeviceController(BBacnetOwsDeviceManager manager)
  {
    super(manager);
  }
}
