/* Stand-in for the framework: a calendar of the days a schedule is effective on; keeps the schedule shown; an editable one toggles dates of a calendar schedule. */
package com.tridium.schedule.ui;

import javax.baja.schedule.BAbstractSchedule;
import javax.baja.schedule.BCalendarSchedule;
import javax.baja.schedule.BDateRangeSchedule;
import javax.baja.sys.BDate;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BCalendarWidget extends BAbstractScheduleWidget
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BCalendarWidget.class);

  public BCalendarWidget() { this(false); }
  public BCalendarWidget(boolean editable) { this.editable = editable; }

  public void setSchedule(BAbstractSchedule schedule) { this.schedule = schedule; }

  /** On an editable calendar a date is toggled: a one-day entry of it is removed, else one is added; fires modified. */
  public boolean enter(String value)
  {
    if (!editable || isReadonly() || !(schedule instanceof BCalendarSchedule)) return false;
    BDate d = (BDate)BDate.DEFAULT.decodeFromString(value);
    for (BAbstractSchedule s : ((BCalendarSchedule)schedule).getDates())
    {
      if (s instanceof BDateRangeSchedule && ((BDateRangeSchedule)s).getStart().equals(d) && ((BDateRangeSchedule)s).getEnd().equals(d))
      {
        schedule.remove(s.getName());
        fireModified(null);
        return true;
      }
    }
    schedule.add(null, new BDateRangeSchedule(d, d));
    fireModified(null);
    return true;
  }

  /** The dates of the shown calendar (its date ranges start..end). */
  protected String getDumpState()
  {
    if (!(schedule instanceof BCalendarSchedule)) return null;
    StringBuilder sb = new StringBuilder("dates=[");
    for (BAbstractSchedule s : ((BCalendarSchedule)schedule).getDates())
    {
      if (sb.length() > 7) sb.append(", ");
      if (s instanceof BDateRangeSchedule) sb.append(((BDateRangeSchedule)s).getStart().encodeToString()).append("..").append(((BDateRangeSchedule)s).getEnd().encodeToString());
      else sb.append(s.getType().getTypeName());
    }
    return sb.append(']').toString();
  }

  private final boolean editable;
  private BAbstractSchedule schedule;
}
