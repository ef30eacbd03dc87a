/* Stand-in for the framework: a calendar of the days a schedule is effective on; keeps the schedule shown. */
package com.tridium.schedule.ui;

import javax.baja.schedule.BAbstractSchedule;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BCalendarWidget extends BAbstractScheduleWidget
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BCalendarWidget.class);

  public BCalendarWidget() { this(false); }
  public BCalendarWidget(boolean editable) { this.editable = editable; }

  public void setSchedule(BAbstractSchedule schedule) { this.schedule = schedule; }

  private final boolean editable;
  private BAbstractSchedule schedule;
}
