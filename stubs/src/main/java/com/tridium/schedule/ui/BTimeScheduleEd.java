/* Stand-in for the framework: the editor of one time schedule (start, finish, value) within the bounds it is given; edits it in place (the host types start-finish). */
package com.tridium.schedule.ui;

import javax.baja.schedule.BTimeSchedule;
import javax.baja.status.BStatusValue;
import javax.baja.sys.BFacets;
import javax.baja.sys.BTime;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BTimeScheduleEd extends BAbstractScheduleWidget
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BTimeScheduleEd.class);

  /** Loads a time schedule and the earliest start and latest finish it may have. */
  public void load(BTimeSchedule ts, BTime earliest, BTime latest) { this.ts = ts; this.earliest = earliest; this.latest = latest; }

  /** The value a new time schedule is shown with, and the facets of the values. */
  public void loadProto(BStatusValue proto, BFacets facets) { this.proto = proto; this.facets = facets; }

  /** Shows the loaded time schedule again (after a drag). */
  public void reload() { }

  /** Types start-finish (HH:MM-HH:MM) into the loaded time schedule, kept within its bounds; fires modified. */
  public boolean enter(String value)
  {
    if (ts == null || isReadonly()) return false;
    String[] sf = value.trim().split("-");
    if (sf.length != 2) return false;
    BTime s = (BTime)BTime.DEFAULT.decodeFromString(sf[0]), f = (BTime)BTime.DEFAULT.decodeFromString(sf[1]);
    if (earliest != null && s.isBefore(earliest)) s = earliest;
    if (latest != null && !latest.equals(BTime.MIDNIGHT) && (f.isAfter(latest) || f.equals(BTime.MIDNIGHT))) f = latest;
    ts.setStart(s);
    ts.setFinish(f);
    fireModified(null);
    return true;
  }

  protected String getDumpState() { return ts == null ? null : "time=" + ts.getStart().toString(null) + "-" + ts.getFinish().toString(null) + (isReadonly() ? " (readonly)" : ""); }

  private BTimeSchedule ts;
  private BTime earliest, latest;
  private BStatusValue proto;
  private BFacets facets;
}
