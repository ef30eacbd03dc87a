/* Stand-in for the framework: a driver proxy extension: the point's link to a device value (read value,
   write value, status, tuning policy). */
package javax.baja.driver.point;

import javax.baja.control.BControlPoint;
import javax.baja.control.ext.BAbstractProxyExt;
import javax.baja.driver.BDevice;
import javax.baja.driver.BDeviceNetwork;
import javax.baja.status.BStatus;
import javax.baja.status.BStatusNumeric;
import javax.baja.status.BStatusValue;
import javax.baja.sys.BComplex;
import javax.baja.sys.BFacets;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public abstract class BProxyExt extends BAbstractProxyExt
{
  public static final Property status = newProperty(Flags.READONLY | Flags.TRANSIENT, BStatus.ok, null);
  public static final Property faultCause = newProperty(Flags.READONLY | Flags.TRANSIENT, "", null);
  public static final Property enabled = newProperty(0, true, null);
  public static final Property deviceFacets = newProperty(0, BFacets.NULL, null);
  public static final Property tuningPolicyName = newProperty(0, BTuningPolicyMap.DEFAULT_POLICY, null);
  public static final Property readValue = newProperty(Flags.READONLY | Flags.TRANSIENT, new BStatusNumeric(), null);
  public static final Property writeValue = newProperty(Flags.READONLY | Flags.TRANSIENT, new BStatusNumeric(), null);

  public boolean getEnabled() { return getBoolean(enabled); }
  public void setEnabled(boolean v) { setBoolean(enabled, v, null); }
  public BFacets getDeviceFacets() { return (BFacets)get(deviceFacets); }
  public void setDeviceFacets(BFacets v) { set(deviceFacets, v, null); }
  public String getTuningPolicyName() { return getString(tuningPolicyName); }
  public void setTuningPolicyName(String v) { setString(tuningPolicyName, v, null); }
  public BStatusValue getReadValue() { return (BStatusValue)get(readValue); }
  public BStatusValue getWriteValue() { return (BStatusValue)get(writeValue); }

  /** The device above the point. */
  public BDevice getDevice()
  {
    for (BComplex p = getParent(); p != null; p = p.getParent())
      if (p instanceof BDevice) return (BDevice)p;
    return null;
  }

  public BDeviceNetwork getNetwork() { BDevice d = getDevice(); return d == null ? null : d.getNetwork(); }

  /** The network's policy named by tuningPolicyName, else its default policy (null outside a network). */
  public BTuningPolicy getTuningPolicy()
  {
    BDeviceNetwork n = getNetwork();
    BValue map = n == null ? null : n.get("tuningPolicies");
    return map instanceof BTuningPolicyMap ? ((BTuningPolicyMap)map).getPolicy(getTuningPolicyName()) : null;
  }

  /** A value was read: it becomes the read value, the status ok, and the point runs. */
  public void readOk(BStatusValue v)
  {
    set(readValue, v, null);
    hasRead = true;
    setString(faultCause, "", null);
    set(status, BStatus.ok, null);
    BControlPoint p = getParentPoint();
    if (p != null && p.isRunning()) p.execute();
  }

  /** In the point's execute: an input point's out takes the read value; a writable point's active priority
      level (1..16) is written to the device at that level, and a level it left is relinquished. */
  public void onExecute(BStatusValue out, Context cx)
  {
    BControlPoint p = getParentPoint();
    if (p == null || !getEnabled()) return;
    if (!p.isWritablePoint())
    {
      if (!hasRead) return;
      BStatusValue rv = getReadValue();
      try { out.setValueValue(rv.getValueValue().newCopy()); } catch (RuntimeException e) { return; }
      out.setStatus(rv.getStatus());
      return;
    }
    if (!isRunning()) return;
    int level = activeLevel(p);
    BValue v = out.getValueValue();
    if (level <= 16 && (level != lastLevel || lastValue == null || !v.equivalent(lastValue)))
      writeLevel(v.newCopy(), level);
    if (lastLevel <= 16 && lastLevel != level) writeLevel(null, lastLevel);
    lastLevel = level;
    lastValue = level <= 16 ? v.newCopy() : null;
  }

  /** The writable's active priority level: its first in1..in16 that is not null, else 17. */
  private static int activeLevel(BControlPoint p)
  {
    for (int i = 1; i <= 16; i++)
    {
      BValue in = p.get("in" + i);
      if (in instanceof BStatusValue && !((BStatusValue)in).getStatus().isNull()) return i;
    }
    return 17;
  }

  /** Writes a value (null: relinquish) at a priority level to the device; the base ext has no device to write. */
  protected void writeLevel(BValue value, int level) { }

  private boolean hasRead;
  private int lastLevel = 17;
  private BValue lastValue;

  public void readFail(String cause)
  {
    setString(faultCause, cause == null ? "" : cause, null);
    set(status, BStatus.fault, null);
  }

  public void writeOk(BStatusValue v)
  {
    set(writeValue, v, null);
    setString(faultCause, "", null);
  }

  public void writeFail(String cause)
  {
    setString(faultCause, cause == null ? "" : cause, null);
    set(status, BStatus.fault, null);
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BProxyExt.class);
}
