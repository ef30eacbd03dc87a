/* Stand-in for the framework: one alarm: id, time, source ord, class, the transition it reports, the source's current state, and its acknowledgement (time and user; ackTime null = unacknowledged). */
package javax.baja.alarm;

import javax.baja.naming.BOrd;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BStruct;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BUuid;

/**
 * Holds only eight of an alarm record's fields. The framework's alarm record also has fields such
 * as ack state, normal time and alarm data, which this stub lacks.
 */
public class BAlarmRecord extends BStruct
{
  public static final Property uuid = newProperty(0, BUuid.DEFAULT, null);
  public static final Property timestamp = newProperty(0, BAbsTime.NULL, null);
  public static final Property source = newProperty(0, BOrd.DEFAULT, null);
  public static final Property alarmClass = newProperty(0, "", null);
  public static final Property alarmTransition = newProperty(0, BSourceState.offnormal, null);
  public static final Property sourceState = newProperty(0, BSourceState.offnormal, null);
  public static final Property ackTime = newProperty(0, BAbsTime.NULL, null);
  public static final Property user = newProperty(0, "", null);

  public BUuid getUuid() { return (BUuid)get(uuid); }
  public void setUuid(BUuid v) { set(uuid, v, null); }
  public BAbsTime getTimestamp() { return (BAbsTime)get(timestamp); }
  public void setTimestamp(BAbsTime v) { set(timestamp, v, null); }
  public BOrd getSource() { return (BOrd)get(source); }
  public BSourceState getAlarmTransition() { return (BSourceState)get(alarmTransition); }
  public BSourceState getSourceState() { return (BSourceState)get(sourceState); }
  public BAbsTime getAckTime() { return (BAbsTime)get(ackTime); }
  public void setAckTime(BAbsTime v) { set(ackTime, v, null); }
  public String getUser() { return getString(user); }
  public void setUser(String v) { setString(user, v, null); }

  public boolean isAcknowledged() { return !getAckTime().isNull(); }

  /** Marks the record acknowledged now by the given user. */
  public void ackAlarm(String byUser)
  {
    setAckTime(BAbsTime.now());
    setUser(byUser == null ? "" : byUser);
  }

  public static final Type TYPE = Sys.loadType(BAlarmRecord.class);
  public Type getType() { return TYPE; }
}
