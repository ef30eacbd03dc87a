/* Stand-in for the framework: decoding helpers for BACnet schedule data (dates of date lists). */
package com.tridium.bacnet.schedule;

import javax.baja.bacnet.datatypes.BBacnetDate;
import javax.baja.bacnet.io.AsnException;
import javax.baja.bacnet.io.AsnInput;
import javax.baja.sys.BDate;

public class ScheduleSupport4
{
  /** The device's schedule extension, where a subclass needs it. */
  protected BBacnetScheduleDeviceExt devext;

  public ScheduleSupport4() {}

  /** Reads an application-tagged Date; an unspecified part becomes the first possible value. */
  public BDate decodeDate(AsnInput in) throws AsnException
  {
    BBacnetDate d = in.readDate();
    int year = d.isYearUnspecified() ? 1970 : d.getYear();
    int month = d.getMonth() >= 1 && d.getMonth() <= 12 ? d.getMonth() : 1;
    int day = d.getDay() >= 1 && d.getDay() <= 31 ? d.getDay() : 1;
    return BDate.make(year, month - 1, day);
  }
}
