/* Stand-in for the framework: the summary tab of the schedule views: the schedule's text in the view's context. */
package com.tridium.schedule.ui;

import javax.baja.schedule.BAbstractSchedule;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BSummary extends BAbstractScheduleWidget
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BSummary.class);

  public void setSchedule(BAbstractSchedule schedule) { this.schedule = schedule; }
  public void setContext(Context cx) { this.context = cx; }

  /** Rebuilds the summary text from the schedule. */
  public void scheduleModified() { text = schedule == null ? "" : schedule.toString(context); }

  private BAbstractSchedule schedule;
  private Context context;
  private String text = "";
}
