/* Stand-in for the framework: the alarm service with an in-memory alarm database. routeAlarm records an alarm and hands it to the recipients under the service; ackAlarm hands the acknowledgement to the record's source (a BIAlarmSource), or marks the record itself when the source cannot be resolved. */
package javax.baja.alarm;

import javax.baja.sys.Action;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BComponent;
import javax.baja.sys.BIService;
import javax.baja.sys.BObject;
import javax.baja.sys.BString;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.user.BUser;
import javax.baja.util.BUuid;

public class BAlarmService extends BComponent implements BIService
{
  public static final Action routeAlarm = newAction(0, new BAlarmRecord(), null);
  public static final Action ackAlarm = newAction(0, new BAlarmRecord(), null);
  public static final Action listAlarms = newAction(0, null);

  private final AlarmDatabase db = new AlarmDatabase();

  public AlarmDatabase getAlarmDb() { return db; }

  /** Stores a copy of the record (a new uuid and the current time where missing), hands it to the running
      recipients under the service and returns it. */
  public BAlarmRecord doRouteAlarm(BAlarmRecord r)
  {
    BAlarmRecord rec = (BAlarmRecord)r.newCopy(true);
    if (rec.getUuid().equals(BUuid.DEFAULT)) rec.setUuid(BUuid.make());
    if (rec.getTimestamp().isNull()) rec.setTimestamp(BAbsTime.now());
    db.getDbConnection(null).append(rec);
    for (BComponent c : getChildComponents())
      if (c instanceof BAlarmRecipient && c.isRunning()) ((BAlarmRecipient)c).handleAlarm(rec);
    return rec;
  }

  /** Acknowledges the stored record with the uuid of r (or r itself if none is stored). */
  public BBoolean doAckAlarm(BAlarmRecord r, Context cx)
  {
    AlarmSpaceConnection con = db.getDbConnection(cx);
    BAlarmRecord rec = con.getRecord(r.getUuid());
    if (rec == null) rec = r;
    BObject src = null;
    try { if (!rec.getSource().isNull()) src = rec.getSource().get(); }
    catch (Exception e) { Sys.log.info("alarm source not resolved: " + rec.getSource()); }
    if (src instanceof BIAlarmSource) return ((BIAlarmSource)src).ackAlarm(rec);
    if (rec.isAcknowledged()) return BBoolean.FALSE;
    BUser u = BUser.getCurrentAuthenticatedUser();
    rec.ackAlarm(u == null ? null : u.getName());
    con.update(rec);
    return BBoolean.TRUE;
  }

  /** One line per stored record. */
  public BString doListAlarms()
  {
    StringBuilder sb = new StringBuilder();
    for (BAlarmRecord r : db.getDbConnection(null).getRecords()) sb.append(r).append('\n');
    return BString.make(sb.toString());
  }

  public Type[] getServiceTypes() { return new Type[] { TYPE }; }

  public static final Type TYPE = Sys.loadType(BAlarmService.class);
  public Type getType() { return TYPE; }
}
