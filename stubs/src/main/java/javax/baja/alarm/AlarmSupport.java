/* Stand-in for the framework: the alarm bookkeeping of a source: acknowledges its records in the alarm database. */
package javax.baja.alarm;

import javax.baja.sys.Sys;
import javax.baja.user.BUser;

public class AlarmSupport
{
  private final BIAlarmSource source;
  private final String alarmClass;

  public AlarmSupport(BIAlarmSource source, String alarmClass)
  {
    this.source = source;
    this.alarmClass = alarmClass;
  }

  /**
   * Acknowledges the record in the alarm database (the stored record with the same uuid, else the given one).
   * True if it was unacknowledged and is acknowledged now.
   */
  public boolean ackAlarm(BAlarmRecord record)
  {
    javax.baja.sys.BComponent[] services = Sys.getServices(BAlarmService.TYPE);
    AlarmSpaceConnection con = services.length == 0 ? null : ((BAlarmService)services[0]).getAlarmDb().getDbConnection(null);
    BAlarmRecord stored = con == null ? null : con.getRecord(record.getUuid());
    BAlarmRecord r = stored != null ? stored : record;
    if (r.isAcknowledged()) return false;
    BUser u = BUser.getCurrentAuthenticatedUser();
    r.ackAlarm(u == null ? null : u.getName());
    if (r != record) { record.setAckTime(r.getAckTime()); record.setUser(r.getUser()); }
    if (con != null && stored != null) con.update(r);
    return true;
  }
}
