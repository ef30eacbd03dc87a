package com.honeywell.hon.wb.alarm;

import javax.baja.control.BControlPoint;
import javax.baja.naming.BOrd;

/**
 * A point whose alarm hyperlink already leads to another view, offered
 * to the user for relinking.
 */
public class AlarmEntry
{
  /** alarmOrd: the view the point's alarm hyperlink leads to now (nothing reads it back). */
  public AlarmEntry(BOrd alarmOrd, BControlPoint point)
  {
    this.point = point;
  }

  public BControlPoint getPoint()
  {
    return point;
  }

  private final BControlPoint point;
}
