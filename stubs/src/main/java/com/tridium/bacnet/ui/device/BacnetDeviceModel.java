/* Stand-in for the framework: the device manager's model: the concrete device types the registry knows. */
package com.tridium.bacnet.ui.device;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.workbench.mgr.MgrModel;
import javax.baja.workbench.mgr.MgrTypeInfo;

public class BacnetDeviceModel extends MgrModel
{
  public BacnetDeviceModel(BBacnetDeviceManager manager)
  {
    super(manager);
    this.manager = manager;
  }

  /** The concrete types of the manager's device type, in registry order. */
  public MgrTypeInfo[] getNewTypes()
  {
    Type[] types = Sys.getRegistry().getConcreteTypes(manager.getDeviceType());
    MgrTypeInfo[] infos = new MgrTypeInfo[types.length];
    for (int i = 0; i < types.length; i++) infos[i] = MgrTypeInfo.make(types[i]);
    return infos;
  }

  private final BBacnetDeviceManager manager;
}
