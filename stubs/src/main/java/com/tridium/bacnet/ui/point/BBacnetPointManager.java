/* Stand-in for the framework: the point manager of a BACnet device's points: model, learn and controller (object discovery of the device stand-in). */
package com.tridium.bacnet.ui.point;

import javax.baja.bacnet.BBacnetDevice;
import javax.baja.driver.ui.point.PointModel;
import javax.baja.sys.BComplex;
import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.workbench.mgr.BAbstractManager;
import javax.baja.workbench.mgr.MgrController;
import javax.baja.workbench.mgr.MgrLearn;
import javax.baja.workbench.mgr.MgrModel;
import javax.baja.workbench.mgr.MgrState;
import javax.baja.workbench.mgr.folder.FolderState;

public class BBacnetPointManager extends BAbstractManager
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBacnetPointManager.class);

  protected MgrModel makeModel() { return new PointModel(this); }
  protected MgrController makeController() { return new BacnetPointController(this); }
  protected MgrLearn makeLearn() { return new PointLearn(this); }
  protected MgrState makeState() { return new FolderState(); }

  /** The device whose points are managed: the nearest device above the viewed ext or folder. */
  public BBacnetDevice getDevice()
  {
    BObject v = getCurrentValue();
    for (BComplex c = v instanceof BComplex ? (BComplex)v : null; c != null; c = c.getParent())
      if (c instanceof BBacnetDevice) return (BBacnetDevice)c;
    return null;
  }
}
