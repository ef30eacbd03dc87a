/* Stand-in for the framework: the editor of a schedule reference; keeps the reference and the schedule it is relative to. */
package com.tridium.schedule.ui;

import javax.baja.schedule.BAbstractSchedule;
import javax.baja.schedule.BScheduleReference;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BScheduleReferenceEd extends BAbstractScheduleWidget
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BScheduleReferenceEd.class);

  public BScheduleReferenceEd() { }
  public BScheduleReferenceEd(BAbstractSchedule base, BScheduleReference reference) { this.base = base; this.reference = reference; }

  private BAbstractSchedule base;
  private BScheduleReference reference;
}
