/* Stand-in for the framework: the editor of one time schedule (start, finish, value) within the bounds it is given; edits it in place. */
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

  private BTimeSchedule ts;
  private BTime earliest, latest;
  private BStatusValue proto;
  private BFacets facets;
}
