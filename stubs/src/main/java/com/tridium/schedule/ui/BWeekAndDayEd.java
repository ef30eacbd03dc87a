/* Stand-in for the framework: the editor of a week-and-day schedule; keeps the schedule it edits in place. */
package com.tridium.schedule.ui;

import javax.baja.schedule.BWeekAndDaySchedule;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BWeekAndDayEd extends BAbstractScheduleWidget
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BWeekAndDayEd.class);

  public BWeekAndDayEd() { }
  public BWeekAndDayEd(BWeekAndDaySchedule schedule) { this.schedule = schedule; }

  private BWeekAndDaySchedule schedule;
}
