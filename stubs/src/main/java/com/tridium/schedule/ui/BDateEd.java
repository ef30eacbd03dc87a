/* Stand-in for the framework: the editor of a date schedule; keeps the schedule it edits in place. */
package com.tridium.schedule.ui;

import javax.baja.schedule.BDateSchedule;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BDateEd extends BAbstractScheduleWidget
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BDateEd.class);

  public void load(BDateSchedule schedule) { this.schedule = schedule; }

  private BDateSchedule schedule;
}
