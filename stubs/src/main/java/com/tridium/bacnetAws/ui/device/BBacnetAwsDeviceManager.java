/* Stand-in for the framework: the device manager of a BACnet AWS network (AWS device types). */
package com.tridium.bacnetAws.ui.device;

import com.tridium.bacnet.ui.device.BBacnetDeviceManager;
import com.tridium.bacnetAws.BBacnetAwsDevice;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.workbench.mgr.MgrController;

public class BBacnetAwsDeviceManager extends BBacnetDeviceManager
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBacnetAwsDeviceManager.class);

  protected MgrController makeController() { return new BacnetAwsDeviceController(this); }

  protected Type getDeviceType() { return BBacnetAwsDevice.TYPE; }
}
