/* Stand-in for the framework: the editor of a year schedule; keeps the schedule it edits in place. */
package com.tridium.schedule.ui;

import javax.baja.schedule.BYearSchedule;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BYearEd extends BAbstractScheduleWidget
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BYearEd.class);

  public void load(BYearSchedule schedule) { this.schedule = schedule; }

  private BYearSchedule schedule;
}
