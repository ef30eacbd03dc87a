/* Stand-in for the framework: the device manager of a BACnet OWS network. */
package com.tridium.bacnetOws.ui.device;

import com.tridium.bacnet.ui.device.BBacnetDeviceManager;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.workbench.mgr.MgrController;

public class BBacnetOwsDeviceManager extends BBacnetDeviceManager
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBacnetOwsDeviceManager.class);

  protected MgrController makeController() { return new BacnetOwsDeviceController(this); }
}
