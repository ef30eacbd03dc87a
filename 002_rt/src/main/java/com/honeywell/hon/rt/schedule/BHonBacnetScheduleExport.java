/*
 * Reads a remote BACnet Schedule or Calendar object's encoded properties and rebuilds them as
 * schedule children of the supervisor component. readFromDevice chooses the path by object type. A
 * Calendar's Date_List becomes date, date-range and week-and-day entries that replace the
 * calendar's dates. A Schedule's Weekly_Schedule replaces each day's time schedules, and its
 * Exception_Schedule yields calendar identifiers that are kept for getCalendarReferences. A caller
 * can then use linkCalendar to attach the local calendar for such an identifier to the weekly
 * schedule's special events.
 */
package com.honeywell.hon.rt.schedule;

import com.honeywell.hon.rt.helper.BacnetHelper;
import com.tridium.bacnet.asn.AsnInputStream;
import com.tridium.bacnet.asn.AsnUtil;
import com.tridium.bacnet.schedule.BBacnetScheduleExport;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

import javax.baja.bacnet.BBacnetDevice;
import javax.baja.bacnet.BBacnetNetwork;
import javax.baja.bacnet.datatypes.BBacnetObjectIdentifier;
import javax.baja.bacnet.enums.BBacnetObjectType;
import javax.baja.bacnet.enums.BBacnetPropertyIdentifier;
import javax.baja.bacnet.io.AsnException;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.schedule.BAbstractSchedule;
import javax.baja.schedule.BCalendarSchedule;
import javax.baja.schedule.BDailySchedule;
import javax.baja.schedule.BDateRangeSchedule;
import javax.baja.schedule.BDateSchedule;
import javax.baja.schedule.BDaySchedule;
import javax.baja.schedule.BScheduleReference;
import javax.baja.schedule.BTimeSchedule;
import javax.baja.schedule.BWeekAndDaySchedule;
import javax.baja.schedule.BWeekSchedule;
import javax.baja.schedule.BWeeklySchedule;
import javax.baja.status.BStatus;
import javax.baja.status.BStatusBoolean;
import javax.baja.status.BStatusEnum;
import javax.baja.status.BStatusNumeric;
import javax.baja.status.BStatusValue;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BComponent;
import javax.baja.sys.BDate;
import javax.baja.sys.BDynamicEnum;
import javax.baja.sys.BEnum;
import javax.baja.sys.BNumber;
import javax.baja.sys.BObject;
import javax.baja.sys.BTime;
import javax.baja.sys.BValue;
import javax.baja.sys.BWeekday;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Schedule export of a HON schedule. Its supervisor is a HON weekly schedule or
 * calendar; {@link #readFromDevice()} reads the remote Schedule object's weekly
 * schedule (and the calendars its exception schedule refers to), or the remote
 * Calendar's date list, into the supervisor; the stock execute writes them back.
 */
@NiagaraType
public class BHonBacnetScheduleExport extends BBacnetScheduleExport
{
	public Type getType() { return TYPE; }
	public static final Type TYPE = Sys.loadType(BHonBacnetScheduleExport.class);

	public BHonBacnetScheduleExport()
	{
	}

	/**
	 * Starts empty so getCalendarReferences never returns null; each weekly read replaces it
	 * whole, or resets it to empty when the exception schedule cannot be read or decoded.
	 */
	private BBacnetObjectIdentifier[] calendarReferences = new BBacnetObjectIdentifier[0];

////////////////////////////////////////////////////////////////
// Read
////////////////////////////////////////////////////////////////

	/**
	 * Reads the remote object into the supervisor. Failures are logged.
	 */
	public void readFromDevice()
	{
		// Any failure here (device lookup, read, cast or decode) ends the read with a warning;
		// days already rewritten by readWeek stay rewritten.
		try
		{
			BObject supervisor = getSupervisor();
			// A Calendar object with a non-calendar supervisor does nothing; every other object
			// type is read as a Schedule, but only into a weekly-schedule supervisor.
			if (getObjectId().getObjectType() == BBacnetObjectType.CALENDAR)
			{
				if (supervisor instanceof BCalendarSchedule)
				{
					readDateList((BCalendarSchedule)supervisor, read(BBacnetPropertyIdentifier.DATE_LIST));
				}
			}
			else if (supervisor instanceof BWeeklySchedule)
			{
				readWeek((BWeeklySchedule)supervisor, read(BBacnetPropertyIdentifier.WEEKLY_SCHEDULE));
				// Kept separate so an exception-schedule failure does not discard the weekly
				// schedule already written.
				try
				{
					calendarReferences = readCalendarReferences(read(BBacnetPropertyIdentifier.EXCEPTION_SCHEDULE));
				}
				catch (Exception e)
				{
					calendarReferences = new BBacnetObjectIdentifier[0];
				}
			}
		}
		catch (Exception e)
		{
			BacnetHelper.log.log(Level.WARNING, getName() + ": read from device failed", e);
		}
	}

	/**
	 * Calendars referred to by the exception schedule at the last read.
	 */
	public BBacnetObjectIdentifier[] getCalendarReferences()
	{
		// Returns a copy so callers cannot alter the held array.
		return calendarReferences.clone();
	}

	/**
	 * Makes the weekly schedule's special events refer to the local calendar that
	 * exports the given remote calendar (once).
	 */
	public void linkCalendar(BWeeklySchedule schedule, BBacnetObjectIdentifier calendarId, BHonCalendarSchedule calendar)
	{
		BComponent events = schedule.getSpecialEvents();
		BScheduleReference[] refs = (BScheduleReference[])events.getChildren(BScheduleReference.class);
		for (int i = 0; i < refs.length; i++)
		{
			// Compares handle ords, so a calendar already linked under any name is not added
			// twice.
			if (calendar.getHandleOrd().equals(refs[i].getRef()))
			{
				return;
			}
		}
		BScheduleReference ref = new BScheduleReference();
		ref.setRef(calendar.getHandleOrd());
		events.add(calendar.getName(), ref);
	}

	private BObject getSupervisor()
	{
		return getSupervisorOrd().get(this);
	}

	private byte[] read(int propertyId)
		throws Exception
	{
		BBacnetDevice device = BacnetHelper.findBacnetDevice(this);
		return BBacnetNetwork.bacnet().getBacnetComm().readProperty(device.getAddress(), getObjectId(), propertyId);
	}

	/*
	 * Weekly_Schedule: seven BACnetDailySchedules (Monday first), each [0] { time value ... }.
	 * A value holds from its time to the next time; NULL ends it.
	 */
	private void readWeek(BWeeklySchedule weekly, byte[] encoded)
		throws AsnException
	{
		// Indexed Monday first, matching the order of the encoded days.
		BDaySchedule[] days = days(weekly);
		AsnInputStream in = new AsnInputStream(encoded);
		// Stops after seven days or when the bytes run out; days missing from the encoding keep
		// their old time schedules.
		for (int d = 0; d < 7 && in.available() > 0; d++)
		{
			in.readOpeningTag(0);
			List<BTime> times = new ArrayList<>();
			List<BValue> values = new ArrayList<>();
			while (!in.isClosingTag(0))
			{
				times.add(toTime(in.readEncodedElement()));
				values.add(AsnUtil.asnToValue(in.readEncodedElement()));
			}
			in.readClosingTag(0);

			BDaySchedule day = days[d];
			// Old entries are removed only after this day's pairs have been fully decoded.
			BTimeSchedule[] old = (BTimeSchedule[])day.getChildren(BTimeSchedule.class);
			for (int i = 0; i < old.length; i++)
			{
				day.remove(old[i].getName());
			}
			for (int i = 0; i < times.size(); i++)
			{
				BStatusValue value = toStatusValue(weekly, values.get(i));
				// A NULL value creates no entry, but its time still ends the previous entry:
				// 08:00=1, 17:00=NULL gives one entry 08:00-17:00 with value 1.
				if (value == null)
				{
					continue;
				}
				// The last value runs to midnight, the end of the day.
				BTime finish = i + 1 < times.size() ? times.get(i + 1) : BTime.MIDNIGHT;
				day.add(null, new BTimeSchedule(times.get(i), finish, value));
			}
		}
	}

	/*
	 * The day schedules of the weekly schedule, Monday first.
	 */
	private static BDaySchedule[] days(BWeeklySchedule weekly)
	{
		BDailySchedule[] daily = weekly.getWeek().schedulesInOrder(null);
		BWeekday[] weekdays = BWeekSchedule.daysInOrder(null);
		BDaySchedule[] days = new BDaySchedule[7];
		for (int i = 0; i < 7; i++)
		{
			// Maps ordinal n to index (n+6)%7: ordinal 1 goes to 0 and ordinal 0 goes to 6.
			days[(weekdays[i].getOrdinal() + 6) % 7] = daily[i].getDay();
		}
		return days;
	}

	private static BTime toTime(byte[] element)
	{
		int n = element.length;
		// The four content octets are taken from the end, which skips the tag header; a 255 part
		// becomes 0. Hundredths times ten gives milliseconds: 50 becomes 500.
		int hour = element[n - 4] & 0xFF;
		int minute = element[n - 3] & 0xFF;
		int second = element[n - 2] & 0xFF;
		int hundredths = element[n - 1] & 0xFF;
		return BTime.make(hour == 255 ? 0 : hour, minute == 255 ? 0 : minute, second == 255 ? 0 : second, hundredths == 255 ? 0 : hundredths * 10);
	}

	private static BStatusValue toStatusValue(BWeeklySchedule weekly, BValue v)
	{
		if (v == null || v instanceof javax.baja.bacnet.datatypes.BBacnetNull)
		{
			return null;
		}
		// Boolean schedules treat any non-zero ordinal or number as true. Enum schedules truncate
		// numbers (3.7 gives ordinal 3). Other schedules turn a boolean into 1 or 0.
		if (weekly instanceof BHonBooleanSchedule)
		{
			boolean b = v instanceof BBoolean ? ((BBoolean)v).getBoolean()
				: v instanceof BEnum ? ((BEnum)v).getOrdinal() != 0 : ((BNumber)v).getDouble() != 0;
			return new BStatusBoolean(b, BStatus.ok);
		}
		if (weekly instanceof BHonEnumSchedule)
		{
			int ordinal = v instanceof BEnum ? ((BEnum)v).getOrdinal() : (int)((BNumber)v).getDouble();
			return new BStatusEnum(BDynamicEnum.make(ordinal), BStatus.ok);
		}
		double d = v instanceof BEnum ? ((BEnum)v).getOrdinal() : v instanceof BBoolean ? (((BBoolean)v).getBoolean() ? 1 : 0) : ((BNumber)v).getDouble();
		return new BStatusNumeric(d, BStatus.ok);
	}

	/*
	 * Exception_Schedule: BACnetSpecialEvents; a period [1] is a calendar reference.
	 */
	private static BBacnetObjectIdentifier[] readCalendarReferences(byte[] encoded)
		throws AsnException
	{
		List<BBacnetObjectIdentifier> refs = new ArrayList<>();
		AsnInputStream in = new AsnInputStream(encoded);
		while (in.available() > 0)
		{
			// A period of [0] is an inline calendar entry and is skipped; otherwise it is a [1]
			// object identifier. The two skips after it pass over the rest of the special event.
			if (in.isOpeningTag(0))
			{
				in.skipElement();
			}
			else
			{
				byte[] id = in.readContextOctets(1);
				int v = 0;
				for (int i = 0; i < id.length; i++)
				{
					v = (v << 8) | (id[i] & 0xFF);
				}
				// The upper 10 bits are the type and the lower 22 bits the instance: the octets 01
				// 80 00 05 give v=0x01800005, which is type 6, instance 5.
				refs.add(BBacnetObjectIdentifier.make(v >>> 22, v & 0x3FFFFF));
			}
			in.skipElement();
			in.skipElement();
		}
		return refs.toArray(new BBacnetObjectIdentifier[0]);
	}

	/*
	 * Date_List: BACnetCalendarEntries [0] date, [1] { date date } or [2] week-n-day. A date with a part
	 * unspecified (255) is a date schedule matching any in that part, as is a week-n-day's.
	 */
	private void readDateList(BCalendarSchedule calendar, byte[] encoded)
		throws AsnException
	{
		List<BAbstractSchedule> entries = new ArrayList<>();
		DateRangeDecoder decoder = new DateRangeDecoder();
		AsnInputStream in = new AsnInputStream(encoded);
		while (in.available() > 0)
		{
			if (in.isOpeningTag(1))
			{
				entries.add(decoder.decodeDateRange(0, in));
			}
			else if (in.isContextTag() && in.peekTag() == 0)
			{
				// A context tag 0 holds a single date.
				entries.add(toDate(in.readContextOctets(0)));
			}
			else
			{
				// Anything else is read as a [2] week-n-day, whose octets are month, week and
				// weekday.
				byte[] b = in.readContextOctets(2);
				BWeekAndDaySchedule entry = new BWeekAndDaySchedule();
				entry.setMonth(part(b[0], -1));
				entry.setWeek(part(b[1], 0));
				// The modulo turns weekday 7 into 0; -1 (any) stays -1.
				entry.setWeekday(part(b[2], 0) % 7);
				entries.add(entry);
			}
		}
		// The old dates are removed only after the whole list has decoded, so a decode failure
		// leaves the calendar unchanged.
		BAbstractSchedule[] old = calendar.getDates();
		for (int i = 0; i < old.length; i++)
		{
			calendar.remove(old[i]);
		}
		for (int i = 0; i < entries.size(); i++)
		{
			calendar.add(null, entries.get(i));
		}
	}

	private static BAbstractSchedule toDate(byte[] b)
	{
		if ((b[0] & 0xFF) != 255 && (b[1] & 0xFF) != 255 && (b[2] & 0xFF) != 255)
		{
			// The year octet is an offset from 1900 and the month is made zero-based: octets 124,
			// 3, 15 give a one-day range on 15 March 2024.
			BDate date = BDate.make((b[0] & 0xFF) + 1900, (b[1] & 0xFF) - 1, b[2] & 0xFF);
			return new BDateRangeSchedule(date, date);
		}
		// Any 255 part makes a pattern date in which that part becomes -1 (any).
		BDateSchedule entry = new BDateSchedule();
		entry.setYear(part(b[0], 1900));
		entry.setMonth(part(b[1], -1));
		entry.setDay(part(b[2], 0));
		return entry;
	}

	// An unspecified part (255) is -1 (any), else the part plus the offset.
	private static int part(byte b, int offset)
	{
		// part(0x05, -1) gives 4, and part(0xFF, anything) gives -1.
		return (b & 0xFF) == 255 ? -1 : (b & 0xFF) + offset;
	}
}
