/* Stand-in for the framework: a writable numeric point: priority inputs in1..in16 (in1 emergency, in8 manual override) and fallback; out takes the first non-null level. */
package javax.baja.control;

import javax.baja.control.util.BNumericOverride;
import javax.baja.status.BStatusNumeric;
import javax.baja.sys.BDouble;
import javax.baja.status.BStatus;
import javax.baja.status.BStatusValue;
import javax.baja.sys.Action;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BNumericWritable extends BNumericPoint
{
  public static final Property in1 = newProperty(0, new BStatusNumeric(0, BStatus.nullStatus), null);
  public static final Property in2 = newProperty(0, new BStatusNumeric(0, BStatus.nullStatus), null);
  public static final Property in3 = newProperty(0, new BStatusNumeric(0, BStatus.nullStatus), null);
  public static final Property in4 = newProperty(0, new BStatusNumeric(0, BStatus.nullStatus), null);
  public static final Property in5 = newProperty(0, new BStatusNumeric(0, BStatus.nullStatus), null);
  public static final Property in6 = newProperty(0, new BStatusNumeric(0, BStatus.nullStatus), null);
  public static final Property in7 = newProperty(0, new BStatusNumeric(0, BStatus.nullStatus), null);
  public static final Property in8 = newProperty(0, new BStatusNumeric(0, BStatus.nullStatus), null);
  public static final Property in9 = newProperty(0, new BStatusNumeric(0, BStatus.nullStatus), null);
  public static final Property in10 = newProperty(0, new BStatusNumeric(0, BStatus.nullStatus), null);
  public static final Property in11 = newProperty(0, new BStatusNumeric(0, BStatus.nullStatus), null);
  public static final Property in12 = newProperty(0, new BStatusNumeric(0, BStatus.nullStatus), null);
  public static final Property in13 = newProperty(0, new BStatusNumeric(0, BStatus.nullStatus), null);
  public static final Property in14 = newProperty(0, new BStatusNumeric(0, BStatus.nullStatus), null);
  public static final Property in15 = newProperty(0, new BStatusNumeric(0, BStatus.nullStatus), null);
  public static final Property in16 = newProperty(0, new BStatusNumeric(0, BStatus.nullStatus), null);
  public static final Property fallback = newProperty(0, new BStatusNumeric(0, BStatus.nullStatus), null);
  public static final Property overrideExpiration = newProperty(1, BAbsTime.NULL, null);

  public static final Action emergencyOverride = newAction(0, BDouble.DEFAULT, null);
  public static final Action emergencyAuto = newAction(0, null);
  public static final Action override = newAction(0, new BNumericOverride(), null);
  public static final Action auto = newAction(0, null);
  public static final Action set = newAction(0, BDouble.DEFAULT, null);

  /**
   * Getters and setters exist here only for in8 and fallback, and invoking methods only for
   * override, auto and set; the framework class has them for every input and every action.
   */
  public BStatusNumeric getIn8() { return (BStatusNumeric)get(in8); }
  public void setIn8(BStatusNumeric v) { set(in8, v, null); }
  public void setFallback(BStatusNumeric v) { set(fallback, v, null); }

  public void override(BNumericOverride v) { invoke(override, v, null); }
  public void auto() { invoke(auto, null, null); }
  public void set(BDouble v) { invoke(set, v, null); }

  public void doEmergencyOverride(BDouble v) { setOverride(1, new BStatusNumeric(v.getDouble()), null, null); }
  public void doEmergencyAuto() { releaseLevel(1); }
  public void doOverride(BNumericOverride v) { setOverride(8, new BStatusNumeric(v.getValue()), v.getDuration(), auto); }
  public void doAuto() { releaseLevel(8); }
  public void doSet(BDouble v) { setFallbackValue(new BStatusNumeric(v.getDouble())); }

  public boolean isWritablePoint() { return true; }
  protected void doExecute(BStatusValue out, Context cx) { executePriorityArray(out); }

  public static final Type TYPE = Sys.loadType(BNumericWritable.class);
  public Type getType() { return TYPE; }
}
