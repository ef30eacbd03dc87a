package com.honeywell.hon.wb.ui;

import javax.baja.schedule.BAbstractSchedule;
import javax.baja.schedule.BCompositeSchedule;
import javax.baja.schedule.BDailySchedule;

/**
 * Checks a schedule an editor has edited in place before it is taken:
 * the editors call it when their dialog is confirmed and show what it
 * throws, leaving the dialog open.
 */
final class ScheduleSupport
{
  private ScheduleSupport()
  {
  }

  /**
   * Checks the schedule and, for a daily or composite schedule, the
   * schedules it holds.
   *
   * @throws Exception if a schedule is missing
   */
  static void apply(BAbstractSchedule schedule)
    throws Exception
  {
    if (schedule == null)
    {
      throw new IllegalArgumentException("no schedule to apply");
    }
    if (schedule instanceof BDailySchedule)
    {
      apply(((BDailySchedule)schedule).getDays());
    }
    else if (schedule instanceof BCompositeSchedule)
    {
      BAbstractSchedule[] schedules = ((BCompositeSchedule)schedule).getSchedules();
      for (int i = 0; i < schedules.length; i++)
      {
        apply(schedules[i]);
      }
    }
  }
}
