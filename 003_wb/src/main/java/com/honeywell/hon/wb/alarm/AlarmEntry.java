package com.honeywell.hon.wb.alarm;

import javax.baja.control.BControlPoint;
import javax.baja.naming.BOrd;

/**
 * A point whose alarm hyperlink already leads to another view, offered
 * to the user for relinking.
 */
public class AlarmEntry
{
  public AlarmEntry(BOrd alarmOrd, BControlPoint point)
  {
    this.alarmOrd = alarmOrd;
    this.point = point;
  }

  /** The view the point's alarm hyperlink leads to now. */
  public BOrd getAlarmOrd()
  {
    return alarmOrd;
  }

  public BControlPoint getPoint()
  {
    return point;
  }

  private final BOrd alarmOrd;
  private final BControlPoint point;
}
