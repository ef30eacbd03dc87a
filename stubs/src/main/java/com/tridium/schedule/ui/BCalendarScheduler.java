/* Stand-in for the framework: the calendar view: a calendar widget on the bound calendar schedule; an edit in it marks the view modified.
   The host's stock view agent on calendar schedules (listed in the stand-in's META-INF/module-include.xml). */
package com.tridium.schedule.ui;

import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType(agent = @AgentOn(types = "schedule:CalendarSchedule"))
public class BCalendarScheduler extends BAbstractScheduleView
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BCalendarScheduler.class);

  public BCalendarScheduler()
  {
    calendar = new BCalendarWidget(true);
    setContent(calendar);
    linkTo(calendar, BAbstractScheduleWidget.modified, setModified);
  }

  protected void doLoadValue(BObject value, Context cx)
    throws Exception
  {
    super.doLoadValue(value, cx);
    calendar.setSchedule(schedule);
  }

  private final BCalendarWidget calendar;
}
