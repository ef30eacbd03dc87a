/* Stand-in for the framework: the editor of a month schedule; keeps the schedule it edits in place. */
package com.tridium.schedule.ui;

import javax.baja.schedule.BMonthSchedule;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BMonthEd extends BAbstractScheduleWidget
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BMonthEd.class);

  public void load(BMonthSchedule schedule) { this.schedule = schedule; }

  private BMonthSchedule schedule;
}
