/* Stand-in for the framework: the editor of a weekday schedule; keeps the schedule it edits in place. */
package com.tridium.schedule.ui;

import javax.baja.schedule.BWeekdaySchedule;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BWeekdayEd extends BAbstractScheduleWidget
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BWeekdayEd.class);

  public void load(BWeekdaySchedule schedule) { this.schedule = schedule; }

  private BWeekdaySchedule schedule;
}
