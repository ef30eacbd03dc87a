/* Stand-in for the framework: the editor of a custom schedule; keeps the schedule it edits in place. */
package com.tridium.schedule.ui;

import javax.baja.schedule.BAbstractSchedule;
import javax.baja.schedule.BCustomSchedule;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BCustomEd extends BAbstractScheduleWidget
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BCustomEd.class);

  public BCustomEd() { }
  public BCustomEd(BAbstractSchedule schedule, BCustomSchedule proto) { this.schedule = schedule; this.proto = proto; }

  private BAbstractSchedule schedule;
  private BCustomSchedule proto;
}
