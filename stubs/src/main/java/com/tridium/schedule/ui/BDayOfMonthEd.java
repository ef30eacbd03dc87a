/* Stand-in for the framework: the editor of a day of month schedule; keeps the schedule it edits in place. */
package com.tridium.schedule.ui;

import javax.baja.schedule.BDayOfMonthSchedule;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BDayOfMonthEd extends BAbstractScheduleWidget
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BDayOfMonthEd.class);

  public void load(BDayOfMonthSchedule schedule) { this.schedule = schedule; }

  private BDayOfMonthSchedule schedule;
}
