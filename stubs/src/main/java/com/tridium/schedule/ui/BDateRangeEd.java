/* Stand-in for the framework: the editor of a date range schedule; keeps the schedule it edits in place. */
package com.tridium.schedule.ui;

import javax.baja.schedule.BDateRangeSchedule;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BDateRangeEd extends BAbstractScheduleWidget
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BDateRangeEd.class);

  public BDateRangeEd() { this(false); }
  public BDateRangeEd(boolean horizontal) { this.horizontal = horizontal; }

  public void load(BDateRangeSchedule schedule) { this.schedule = schedule; }

  private final boolean horizontal;
  private BDateRangeSchedule schedule;
}
