/* Stand-in for the framework: a connection to the in-memory alarm database (records by uuid, in arrival order). */
package javax.baja.alarm;

import java.util.ArrayList;
import java.util.List;

import javax.baja.util.BUuid;

public class AlarmSpaceConnection
{
  private final AlarmDatabase db;

  AlarmSpaceConnection(AlarmDatabase db) { this.db = db; }

  public BAlarmRecord getRecord(BUuid id)
  {
    synchronized (db.records) { return id == null ? null : db.records.get(id.encodeToString()); }
  }

  public void append(BAlarmRecord r)
  {
    synchronized (db.records) { db.records.put(r.getUuid().encodeToString(), r); }
  }

  public void update(BAlarmRecord r) { append(r); }

  public List<BAlarmRecord> getRecords()
  {
    synchronized (db.records) { return new ArrayList<>(db.records.values()); }
  }

  public void close() { }
}
