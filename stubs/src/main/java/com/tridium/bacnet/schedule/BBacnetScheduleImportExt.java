/* Stand-in for the framework: imports a remote Schedule or Calendar object into a local schedule (its parent).
   Execute reads Weekly_Schedule (123) into a weekly schedule's days (a value holds from its time to the next; NULL
   ends it) or Date_List (23) into a calendar's dates (a date as a date schedule, 255 parts matching any; a date
   range; a week and day), replacing what was there; it reads all before it changes anything. */
package com.tridium.bacnet.schedule;

import java.util.ArrayList;
import java.util.List;

import javax.baja.bacnet.datatypes.BBacnetDate;
import javax.baja.bacnet.datatypes.BBacnetTime;
import javax.baja.schedule.BAbstractSchedule;
import javax.baja.schedule.BBooleanSchedule;
import javax.baja.schedule.BCalendarSchedule;
import javax.baja.schedule.BDateRangeSchedule;
import javax.baja.schedule.BDateSchedule;
import javax.baja.schedule.BDaySchedule;
import javax.baja.schedule.BEnumSchedule;
import javax.baja.schedule.BTimeSchedule;
import javax.baja.schedule.BWeekAndDaySchedule;
import javax.baja.schedule.BWeeklySchedule;
import javax.baja.status.BStatusBoolean;
import javax.baja.status.BStatusEnum;
import javax.baja.status.BStatusNumeric;
import javax.baja.status.BStatusValue;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BComplex;
import javax.baja.sys.BDate;
import javax.baja.sys.BDynamicEnum;
import javax.baja.sys.BEnum;
import javax.baja.sys.BNumber;
import javax.baja.sys.BTime;
import javax.baja.sys.BValue;
import javax.baja.sys.BWeekday;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

import com.tridium.bacnet.asn.AsnInputStream;
import com.tridium.bacnet.asn.AsnUtil;

public class BBacnetScheduleImportExt extends BBacnetScheduleDescriptor
{
  protected void transfer() throws Exception
  {
    BComplex parent = getParent();
    if (parent instanceof BWeeklySchedule) readWeek((BWeeklySchedule)parent, new AsnInputStream(readRemote(123)));
    else if (parent instanceof BCalendarSchedule) readDates((BCalendarSchedule)parent, new AsnInputStream(readRemote(23)));
    else throw new IllegalStateException("cannot import into " + (parent == null ? "nothing" : parent.getType().toString()));
  }

  private static void readWeek(BWeeklySchedule weekly, AsnInputStream in) throws Exception
  {
    List<List<BTimeSchedule>> week = new ArrayList<>();
    for (int d = 0; d < 7; d++)
    {
      in.readOpeningTag(0);
      List<BTime> times = new ArrayList<>();
      List<BValue> values = new ArrayList<>();
      while (!in.isClosingTag(0))
      {
        times.add(toTime(in.readTime()));
        values.add(AsnUtil.asnToValue(in.readEncodedElement()));
      }
      in.readClosingTag(0);
      List<BTimeSchedule> day = new ArrayList<>();
      for (int i = 0; i < times.size(); i++)
      {
        BStatusValue v = toStatusValue(weekly, values.get(i));
        if (v != null) day.add(new BTimeSchedule(times.get(i), i + 1 < times.size() ? times.get(i + 1) : BTime.MIDNIGHT, v));
      }
      week.add(day);
    }
    for (int d = 0; d < 7; d++)
    {
      BDaySchedule day = weekly.getWeek().get(BWeekday.make((d + 1) % 7)).getDay();
      day.removeAll();
      for (BTimeSchedule t : week.get(d)) day.add(null, t);
    }
  }

  private static BStatusValue toStatusValue(BWeeklySchedule weekly, BValue v)
  {
    if (!(v instanceof BBoolean || v instanceof BEnum || v instanceof BNumber)) return null;
    double d = v instanceof BBoolean ? (((BBoolean)v).getBoolean() ? 1 : 0) : v instanceof BEnum ? ((BEnum)v).getOrdinal() : ((BNumber)v).getDouble();
    if (weekly instanceof BBooleanSchedule) return new BStatusBoolean(d != 0);
    if (weekly instanceof BEnumSchedule) return new BStatusEnum(BDynamicEnum.make((int)d));
    return new BStatusNumeric(d);
  }

  private static void readDates(BCalendarSchedule calendar, AsnInputStream in) throws Exception
  {
    List<BAbstractSchedule> dates = new ArrayList<>();
    while (in.available() > 0)
    {
      if (in.isOpeningTag(1))
      {
        in.readOpeningTag(1);
        dates.add(new BDateRangeSchedule(toDate(in.readDate()), toDate(in.readDate())));
        in.readClosingTag(1);
      }
      else if (in.peekTag() == 0)
      {
        byte[] b = in.readContextOctets(0);
        BDateSchedule d = new BDateSchedule();
        d.setYear(part(b[0], 1900));
        d.setMonth(part(b[1], -1));
        d.setDay(part(b[2], 0));
        dates.add(d);
      }
      else
      {
        byte[] b = in.readContextOctets(2);
        BWeekAndDaySchedule w = new BWeekAndDaySchedule();
        w.setMonth(part(b[0], -1));
        w.setWeek(part(b[1], 0));
        w.setWeekday((b[2] & 0xFF) == 255 ? -1 : (b[2] & 0xFF) % 7);
        dates.add(w);
      }
    }
    for (BAbstractSchedule s : calendar.getDates()) calendar.remove(s);
    for (BAbstractSchedule s : dates) calendar.add(null, s);
  }

  /** A date part: -1 (any) for 255, else the value plus the offset. */
  private static int part(byte b, int offset) { return (b & 0xFF) == 255 ? -1 : (b & 0xFF) + offset; }

  private static BTime toTime(BBacnetTime t)
  {
    return BTime.make(t.getHour() % 255, t.getMinute() % 255, t.getSecond() % 255, t.getHundredth() % 255 * 10);
  }

  private static BDate toDate(BBacnetDate d) { return BDate.make(d.getYear(), d.getMonth() - 1, d.getDay()); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBacnetScheduleImportExt.class);
}
