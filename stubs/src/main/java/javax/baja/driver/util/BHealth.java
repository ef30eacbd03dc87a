/* Stand-in for the framework: health of a device or network (ok/failed, times, last fail cause). */
package javax.baja.driver.util;

import javax.baja.sys.BAbsTime;
import javax.baja.sys.BStruct;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BHealth extends BStruct
{
  public static final Property down = newProperty(1, false, null);
  public static final Property lastOkTime = newProperty(1, BAbsTime.NULL, null);
  public static final Property lastFailTime = newProperty(1, BAbsTime.NULL, null);
  public static final Property lastFailCause = newProperty(1, "", null);

  public boolean getDown() { return getBoolean(down); }
  public BAbsTime getLastOkTime() { return (BAbsTime)get(lastOkTime); }

  public boolean inFailure() { return getDown(); }

  public void ok() { setBoolean(down, false, null); set(lastOkTime, BAbsTime.now(), null); }
  public void fail(String cause) { setBoolean(down, true, null); set(lastFailTime, BAbsTime.now(), null); setString(lastFailCause, cause == null ? "" : cause, null); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BHealth.class);
}
