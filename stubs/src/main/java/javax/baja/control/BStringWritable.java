/* Stand-in for the framework: a writable string point: priority inputs in1..in16 (in1 emergency, in8 manual override) and fallback; out takes the first non-null level. */
package javax.baja.control;

import javax.baja.status.BStatusString;
import javax.baja.sys.BString;
import javax.baja.status.BStatus;
import javax.baja.status.BStatusValue;
import javax.baja.sys.Action;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BStringWritable extends BStringPoint
{
  public static final Property in1 = newProperty(0, new BStatusString("", BStatus.nullStatus), null);
  public static final Property in2 = newProperty(0, new BStatusString("", BStatus.nullStatus), null);
  public static final Property in3 = newProperty(0, new BStatusString("", BStatus.nullStatus), null);
  public static final Property in4 = newProperty(0, new BStatusString("", BStatus.nullStatus), null);
  public static final Property in5 = newProperty(0, new BStatusString("", BStatus.nullStatus), null);
  public static final Property in6 = newProperty(0, new BStatusString("", BStatus.nullStatus), null);
  public static final Property in7 = newProperty(0, new BStatusString("", BStatus.nullStatus), null);
  public static final Property in8 = newProperty(0, new BStatusString("", BStatus.nullStatus), null);
  public static final Property in9 = newProperty(0, new BStatusString("", BStatus.nullStatus), null);
  public static final Property in10 = newProperty(0, new BStatusString("", BStatus.nullStatus), null);
  public static final Property in11 = newProperty(0, new BStatusString("", BStatus.nullStatus), null);
  public static final Property in12 = newProperty(0, new BStatusString("", BStatus.nullStatus), null);
  public static final Property in13 = newProperty(0, new BStatusString("", BStatus.nullStatus), null);
  public static final Property in14 = newProperty(0, new BStatusString("", BStatus.nullStatus), null);
  public static final Property in15 = newProperty(0, new BStatusString("", BStatus.nullStatus), null);
  public static final Property in16 = newProperty(0, new BStatusString("", BStatus.nullStatus), null);
  public static final Property fallback = newProperty(0, new BStatusString("", BStatus.nullStatus), null);
  public static final Property overrideExpiration = newProperty(1, BAbsTime.NULL, null);

  public static final Action emergencyOverride = newAction(0, BString.DEFAULT, null);
  public static final Action emergencyAuto = newAction(0, null);
  /**
   * Unlike the framework class, this stub declares no override action, so only a direct write to
   * in8 fills level 8, and it has no getters, setters or invoking methods for its slots.
   */
  public static final Action auto = newAction(0, null);
  public static final Action set = newAction(0, BString.DEFAULT, null);

  public void doEmergencyOverride(BString v) { setOverride(1, new BStatusString(v.getString()), null, null); }
  public void doEmergencyAuto() { releaseLevel(1); }
  public void doAuto() { releaseLevel(8); }
  public void doSet(BString v) { setFallbackValue(new BStatusString(v.getString())); }

  public boolean isWritablePoint() { return true; }
  protected void doExecute(BStatusValue out, Context cx) { executePriorityArray(out); }

  public static final Type TYPE = Sys.loadType(BStringWritable.class);
  public Type getType() { return TYPE; }
}
