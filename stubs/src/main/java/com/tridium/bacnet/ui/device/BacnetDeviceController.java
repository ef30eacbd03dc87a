/* Stand-in for the framework: the device manager's controller: Discover lists the device stand-in's devices (Who-Is). */
package com.tridium.bacnet.ui.device;

import com.tridium.bacnet.stack.DeviceTable;
import javax.baja.sys.Context;
import javax.baja.ui.CommandArtifact;
import javax.baja.workbench.mgr.MgrController;

public class BacnetDeviceController extends MgrController
{
  public BacnetDeviceController(BBacnetDeviceManager manager)
  {
    super(manager);
  }

  /** Who-Is: the devices of the device stand-in become the learn roots. */
  public CommandArtifact doDiscover(Context cx)
    throws Exception
  {
    getManager().getLearn().updateRoots(DeviceTable.get().whoIs(-1, -1).toArray());
    return null;
  }
}
