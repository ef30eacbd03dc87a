package com.honeywell.hon.rt.schedule;

import com.tridium.bacnet.schedule.BBacnetScheduleDeviceExt;
import com.tridium.bacnet.schedule.ScheduleSupport4;

import javax.baja.bacnet.io.AsnException;
import javax.baja.bacnet.io.AsnInput;
import javax.baja.schedule.BDateRangeSchedule;

/**
 *  This class implements the decoding of date ranges
 */

public class DateRangeDecoder extends ScheduleSupport4
{
    public DateRangeDecoder()
    {
    }

    public DateRangeDecoder(BBacnetScheduleDeviceExt devext)
    {
        this.devext = devext;
    }


    public BDateRangeSchedule decodeDateRange(AsnInput asnInput)
        throws AsnException
    {
        BDateRangeSchedule calEvent = new BDateRangeSchedule();
        calEvent.setStart(decodeDate(asnInput));
        calEvent.setEnd(decodeDate(asnInput));
        return calEvent;
    }

    //Decodes a date range enclosed by an opening and a closing tag; the int argument is not used.
    public BDateRangeSchedule decodeDateRange(int data, AsnInput asnInput)
        throws AsnException
    {
        BDateRangeSchedule calEvent = new BDateRangeSchedule();
        asnInput.skipTag();
        calEvent.setStart(decodeDate(asnInput));
        calEvent.setEnd(decodeDate(asnInput));
        asnInput.skipTag();
        return calEvent;
    }
}
