/* Stand-in for the framework: the AWS device manager's controller (the BACnet one). */
package com.tridium.bacnetAws.ui.device;

import com.tridium.bacnet.ui.device.BacnetDeviceController;

public class BacnetAwsDeviceController extends BacnetDeviceController
{
  public BacnetAwsDeviceController(BBacnetAwsDeviceManager manager)
  {
    super(manager);
  }
}
