/* Stand-in for the framework: the editor of a week of month schedule; keeps the schedule it edits in place. */
package com.tridium.schedule.ui;

import javax.baja.schedule.BWeekOfMonthSchedule;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BWeekOfMonthEd extends BAbstractScheduleWidget
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BWeekOfMonthEd.class);

  public void load(BWeekOfMonthSchedule schedule) { this.schedule = schedule; }

  private BWeekOfMonthSchedule schedule;
}
