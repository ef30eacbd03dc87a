/* Stand-in for the framework: the weekly scheduler view: a summary of the bound schedule; fires scheduleModified on an edit. */
package com.tridium.schedule.ui;

import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Topic;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BScheduler extends BAbstractScheduleView
{
  public static final Topic scheduleModified = newTopic(0, null);

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BScheduler.class);

  public BScheduler()
  {
    summary = new BSummary();
    setContent(summary);
  }

  protected void doLoadValue(BObject value, Context cx)
    throws Exception
  {
    super.doLoadValue(value, cx);
    summary.setSchedule(schedule);
    summary.setContext(cx);
    summary.scheduleModified();
  }

  /** An edit of the schedule: fires scheduleModified. */
  public void scheduleModified()
  {
    summary.scheduleModified();
    fire(scheduleModified, null, null);
  }

  private final BSummary summary;
}
