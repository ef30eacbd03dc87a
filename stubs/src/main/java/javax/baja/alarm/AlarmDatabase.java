/* Stand-in for the framework: the alarm service's in-memory store of alarm records. */
package javax.baja.alarm;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.baja.sys.Context;

public class AlarmDatabase
{
  final Map<String, BAlarmRecord> records = new LinkedHashMap<>();

  public AlarmSpaceConnection getDbConnection(Context cx) { return new AlarmSpaceConnection(this); }
}
