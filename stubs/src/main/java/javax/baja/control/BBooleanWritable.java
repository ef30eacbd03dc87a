/* Stand-in for the framework: a writable boolean point: priority inputs in1..in16 (in1 emergency, in8 manual override) and fallback; out takes the first non-null level. */
package javax.baja.control;

import javax.baja.control.util.BOverride;
import javax.baja.status.BStatusBoolean;
import javax.baja.sys.BBoolean;
import javax.baja.status.BStatus;
import javax.baja.status.BStatusValue;
import javax.baja.sys.Action;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * The sixteen priority inputs and the fallback start as null-status false. The emergency actions
 * set or release level 1. Active and inactive override level 8 for the BOverride duration, passing
 * the auto action; a null BOverride gives a null duration. Auto releases level 8, and set changes
 * the fallback. Execution hands out to executePriorityArray.
 */
public class BBooleanWritable extends BBooleanPoint
{
  public static final Property in1 = newProperty(0, new BStatusBoolean(false, BStatus.nullStatus), null);
  public static final Property in2 = newProperty(0, new BStatusBoolean(false, BStatus.nullStatus), null);
  public static final Property in3 = newProperty(0, new BStatusBoolean(false, BStatus.nullStatus), null);
  public static final Property in4 = newProperty(0, new BStatusBoolean(false, BStatus.nullStatus), null);
  public static final Property in5 = newProperty(0, new BStatusBoolean(false, BStatus.nullStatus), null);
  public static final Property in6 = newProperty(0, new BStatusBoolean(false, BStatus.nullStatus), null);
  public static final Property in7 = newProperty(0, new BStatusBoolean(false, BStatus.nullStatus), null);
  public static final Property in8 = newProperty(0, new BStatusBoolean(false, BStatus.nullStatus), null);
  public static final Property in9 = newProperty(0, new BStatusBoolean(false, BStatus.nullStatus), null);
  public static final Property in10 = newProperty(0, new BStatusBoolean(false, BStatus.nullStatus), null);
  public static final Property in11 = newProperty(0, new BStatusBoolean(false, BStatus.nullStatus), null);
  public static final Property in12 = newProperty(0, new BStatusBoolean(false, BStatus.nullStatus), null);
  public static final Property in13 = newProperty(0, new BStatusBoolean(false, BStatus.nullStatus), null);
  public static final Property in14 = newProperty(0, new BStatusBoolean(false, BStatus.nullStatus), null);
  public static final Property in15 = newProperty(0, new BStatusBoolean(false, BStatus.nullStatus), null);
  public static final Property in16 = newProperty(0, new BStatusBoolean(false, BStatus.nullStatus), null);
  public static final Property fallback = newProperty(0, new BStatusBoolean(false, BStatus.nullStatus), null);
  public static final Property overrideExpiration = newProperty(1, BAbsTime.NULL, null);

  public static final Action emergencyActive = newAction(0, null);
  public static final Action emergencyInactive = newAction(0, null);
  public static final Action emergencyAuto = newAction(0, null);
  public static final Action active = newAction(0, new BOverride(), null);
  public static final Action inactive = newAction(0, new BOverride(), null);
  public static final Action auto = newAction(0, null);
  public static final Action set = newAction(0, BBoolean.FALSE, null);

  public BStatusBoolean getIn8() { return (BStatusBoolean)get(in8); }
  public void setIn8(BStatusBoolean v) { set(in8, v, null); }

  public void active(BOverride v) { invoke(active, v, null); }
  public void inactive(BOverride v) { invoke(inactive, v, null); }

  public void doEmergencyActive() { setOverride(1, new BStatusBoolean(true), null, null); }
  public void doEmergencyInactive() { setOverride(1, new BStatusBoolean(false), null, null); }
  public void doEmergencyAuto() { releaseLevel(1); }
  public void doActive(BOverride v) { setOverride(8, new BStatusBoolean(true), v == null ? null : v.getDuration(), auto); }
  public void doInactive(BOverride v) { setOverride(8, new BStatusBoolean(false), v == null ? null : v.getDuration(), auto); }
  public void doAuto() { releaseLevel(8); }
  public void doSet(BBoolean v) { setFallbackValue(new BStatusBoolean(v.getBoolean())); }

  public boolean isWritablePoint() { return true; }
  protected void doExecute(BStatusValue out, Context cx) { executePriorityArray(out); }

  public static final Type TYPE = Sys.loadType(BBooleanWritable.class);
  public Type getType() { return TYPE; }
}
