/* Stand-in for the framework: the discovered objects of a device: roots from the job, children, the point types and row of a discovery point. */
package com.tridium.bacnet.ui.point;

import com.tridium.bacnet.job.BDiscoveryPoint;
import javax.baja.control.BBooleanPoint;
import javax.baja.control.BBooleanWritable;
import javax.baja.control.BEnumPoint;
import javax.baja.control.BEnumWritable;
import javax.baja.control.BNumericPoint;
import javax.baja.control.BNumericWritable;
import javax.baja.control.BStringPoint;
import javax.baja.control.BStringWritable;
import javax.baja.sys.Type;
import javax.baja.workbench.mgr.MgrEditRow;
import javax.baja.workbench.mgr.MgrLearn;
import javax.baja.workbench.mgr.MgrTypeInfo;

public class PointLearn extends MgrLearn
{
  public PointLearn(BBacnetPointManager manager)
  {
    super(manager);
  }

  /** The discovery point of a learn node (the nodes are discovery points). */
  protected Object lr(Object node)
  {
    return (BDiscoveryPoint)node;
  }

  public Object[] getChildren(Object node)
  {
    return ((BDiscoveryPoint)lr(node)).getChildren(BDiscoveryPoint.class);
  }

  /** Point types by object type: binary, multi-state, character string, else numeric; writable ones first for commandable types. */
  public MgrTypeInfo[] toTypes(Object node)
  {
    int t = ((BDiscoveryPoint)lr(node)).getObjectId().getObjectType();
    Type point, writable;
    if (t == 3 || t == 4 || t == 5) { point = BBooleanPoint.TYPE; writable = BBooleanWritable.TYPE; }
    else if (t == 13 || t == 14 || t == 19) { point = BEnumPoint.TYPE; writable = BEnumWritable.TYPE; }
    else if (t == 40) { point = BStringPoint.TYPE; writable = BStringWritable.TYPE; }
    else { point = BNumericPoint.TYPE; writable = BNumericWritable.TYPE; }
    boolean output = t == 1 || t == 2 || t == 4 || t == 5 || t == 14 || t == 19 || t == 40;
    return output
      ? new MgrTypeInfo[] { MgrTypeInfo.make(writable), MgrTypeInfo.make(point) }
      : new MgrTypeInfo[] { MgrTypeInfo.make(point), MgrTypeInfo.make(writable) };
  }

  public void toRow(Object node, MgrEditRow row)
    throws Exception
  {
    row.setDefaultName(((BDiscoveryPoint)lr(node)).getObjectName());
  }
}
