/* Stand-in for the framework: exports a local schedule (the supervisor) to a remote Schedule or Calendar object.
   Execute writes a weekly schedule's week to Weekly_Schedule (123: Monday first, each value from its start, NULL
   at a finish that no next start meets; booleans enumerated, enums as writeEnumAs, numbers real) or a calendar's
   dates to Date_List (23: a date schedule as a date, 255 for a part that matches any; a date range; a week and
   day). Other entries are not written; a supervisor of another kind or a failed write is a fault. */
package com.tridium.bacnet.schedule;

import java.util.Arrays;

import javax.baja.schedule.BAbstractSchedule;
import javax.baja.schedule.BCalendarSchedule;
import javax.baja.schedule.BDateRangeSchedule;
import javax.baja.schedule.BDateSchedule;
import javax.baja.schedule.BTimeSchedule;
import javax.baja.schedule.BWeekAndDaySchedule;
import javax.baja.schedule.BWeeklySchedule;
import javax.baja.status.BStatusBoolean;
import javax.baja.status.BStatusEnum;
import javax.baja.status.BStatusNumeric;
import javax.baja.status.BStatusValue;
import javax.baja.sys.BDate;
import javax.baja.sys.BDynamicEnum;
import javax.baja.sys.BEnum;
import javax.baja.sys.BEnumRange;
import javax.baja.sys.BObject;
import javax.baja.sys.BTime;
import javax.baja.sys.BWeekday;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

import com.tridium.bacnet.asn.AsnOutputStream;

public class BBacnetScheduleExport extends BBacnetScheduleDescriptor
{
  /** How enum schedule values are written: as unsigned, enumerated or integer. */
  public static final BEnumRange WRITE_ENUM_AS_RANGE = BEnumRange.make(new int[] { 2, 9, 3 }, new String[] { "unsigned", "enumerated", "integer" });

  public static final Property dataType = newProperty(0, "", null);
  public static final Property writeEnumAs = newProperty(0, BDynamicEnum.make(2, WRITE_ENUM_AS_RANGE), null);

  public String getDataType() { return getString(dataType); }
  public void setDataType(String v) { setString(dataType, v, null); }
  public BEnum getWriteEnumAs() { return (BEnum)get(writeEnumAs); }
  public void setWriteEnumAs(BEnum v) { set(writeEnumAs, v, null); }

  protected void transfer() throws Exception
  {
    BObject supervisor = getSupervisorOrd().get(this);
    if (supervisor instanceof BWeeklySchedule) writeRemote(123, encodeWeek((BWeeklySchedule)supervisor));
    else if (supervisor instanceof BCalendarSchedule) writeRemote(23, encodeDates((BCalendarSchedule)supervisor));
    else throw new IllegalStateException("cannot export " + supervisor.getType());
  }

  private byte[] encodeWeek(BWeeklySchedule weekly)
  {
    AsnOutputStream out = new AsnOutputStream();
    for (int d = 0; d < 7; d++)
    {
      out.writeOpeningTag(0);
      BTimeSchedule[] times = weekly.getWeek().get(BWeekday.make((d + 1) % 7)).getDay().getChildren(BTimeSchedule.class);
      Arrays.sort(times, (a, b) -> a.getStart().compareTo(b.getStart()));
      for (int i = 0; i < times.length; i++)
      {
        writeTime(out, times[i].getStart());
        writeValue(out, times[i].getEffectiveValue());
        BTime finish = times[i].getFinish();
        if (!finish.equals(BTime.MIDNIGHT) && (i + 1 == times.length || !times[i + 1].getStart().equals(finish)))
        {
          writeTime(out, finish);
          out.writeNull();
        }
      }
      out.writeClosingTag(0);
    }
    return out.toByteArray();
  }

  private static void writeTime(AsnOutputStream out, BTime t)
  {
    out.writeEncoded(new byte[] { (byte)0xB4, (byte)t.getHour(), (byte)t.getMinute(), (byte)t.getSecond(), (byte)(t.getMillisecond() / 10) });
  }

  private void writeValue(AsnOutputStream out, BStatusValue v)
  {
    if (v.getStatus().isNull()) out.writeNull();
    else if (v instanceof BStatusBoolean) out.writeEnumerated(((BStatusBoolean)v).getValue() ? 1 : 0);
    else if (v instanceof BStatusEnum)
    {
      int o = ((BStatusEnum)v).getValue().getOrdinal();
      int as = getWriteEnumAs().getOrdinal();
      if (as == 9) out.writeEnumerated(o);
      else if (as == 3) out.writeSigned(o);
      else out.writeUnsigned(o);
    }
    else if (v instanceof BStatusNumeric) out.writeReal((float)((BStatusNumeric)v).getValue());
    else out.writeNull();
  }

  private static byte[] encodeDates(BCalendarSchedule calendar)
  {
    AsnOutputStream out = new AsnOutputStream();
    for (BAbstractSchedule s : calendar.getDates())
    {
      if (s instanceof BDateSchedule)
      {
        BDateSchedule d = (BDateSchedule)s;
        out.writeContextOctets(0, new byte[] { any(d.getYear(), -1900), any(d.getMonth(), 1), any(d.getDay(), 0), (byte)255 });
      }
      else if (s instanceof BDateRangeSchedule)
      {
        out.writeOpeningTag(1);
        writeDate(out, ((BDateRangeSchedule)s).getStart());
        writeDate(out, ((BDateRangeSchedule)s).getEnd());
        out.writeClosingTag(1);
      }
      else if (s instanceof BWeekAndDaySchedule)
      {
        BWeekAndDaySchedule w = (BWeekAndDaySchedule)s;
        byte weekday = w.getWeekday() < 0 ? (byte)255 : (byte)(w.getWeekday() == 0 ? 7 : w.getWeekday());
        out.writeContextOctets(2, new byte[] { any(w.getMonth(), 1), any(w.getWeek(), 0), weekday });
      }
    }
    return out.toByteArray();
  }

  /** A date part: 255 where the schedule matches any (-1), else the value plus the offset. */
  private static byte any(int v, int offset) { return (byte)(v < 0 ? 255 : v + offset); }

  private static void writeDate(AsnOutputStream out, BDate d)
  {
    out.writeEncoded(new byte[] { (byte)0xA4, (byte)(d.getYear() - 1900), (byte)(d.getMonth().getOrdinal() + 1), (byte)d.getDay(), (byte)255 });
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBacnetScheduleExport.class);
}
