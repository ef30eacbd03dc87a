/* Stand-in for the framework: the point manager's model: control point types, a new point with a null proxy ext. */
package javax.baja.driver.ui.point;

import javax.baja.control.BBooleanPoint;
import javax.baja.control.BBooleanWritable;
import javax.baja.control.BControlPoint;
import javax.baja.control.BEnumPoint;
import javax.baja.control.BEnumWritable;
import javax.baja.control.BNumericPoint;
import javax.baja.control.BNumericWritable;
import javax.baja.control.BStringPoint;
import javax.baja.control.BStringWritable;
import javax.baja.sys.BComponent;
import javax.baja.workbench.mgr.BAbstractManager;
import javax.baja.workbench.mgr.MgrModel;
import javax.baja.workbench.mgr.MgrTypeInfo;

public class PointModel extends MgrModel
{
  public PointModel(BAbstractManager manager)
  {
    super(manager);
  }

  public MgrTypeInfo[] getNewTypes()
  {
    return new MgrTypeInfo[] {
      MgrTypeInfo.make(BBooleanPoint.TYPE), MgrTypeInfo.make(BBooleanWritable.TYPE),
      MgrTypeInfo.make(BEnumPoint.TYPE), MgrTypeInfo.make(BEnumWritable.TYPE),
      MgrTypeInfo.make(BNumericPoint.TYPE), MgrTypeInfo.make(BNumericWritable.TYPE),
      MgrTypeInfo.make(BStringPoint.TYPE), MgrTypeInfo.make(BStringWritable.TYPE) };
  }

  public BComponent newInstance(MgrTypeInfo info)
    throws Exception
  {
    // The new point keeps its default proxy ext, whereas the framework's model gives a new point
    // the proxy ext type of the manager's driver.
    return (BControlPoint)info.newInstance();
  }
}
