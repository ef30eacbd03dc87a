package com.honeywell.hon.rt.schedule;

import com.honeywell.hon.rt.helper.BacnetHelper;
import com.tridium.bacnet.asn.AsnInputStream;
import com.tridium.bacnet.asn.AsnOutputStream;
import com.tridium.bacnet.asn.AsnUtil;
import com.tridium.bacnet.schedule.BBacnetScheduleExport;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

import javax.baja.bacnet.BBacnetDevice;
import javax.baja.bacnet.BBacnetNetwork;
import javax.baja.bacnet.datatypes.BBacnetObjectIdentifier;
import javax.baja.bacnet.io.AsnException;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.schedule.BCalendarSchedule;
import javax.baja.schedule.BDailySchedule;
import javax.baja.schedule.BDateRangeSchedule;
import javax.baja.schedule.BDaySchedule;
import javax.baja.schedule.BScheduleReference;
import javax.baja.schedule.BTimeSchedule;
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
 * Calendar's date list, into the supervisor, and {@link #execute()} writes them back.
 */
@NiagaraType
public class BHonBacnetScheduleExport extends BBacnetScheduleExport
{
	public Type getType() { return TYPE; }
	public static final Type TYPE = Sys.loadType(BHonBacnetScheduleExport.class);

	public BHonBacnetScheduleExport()
	{
	}

	private static final int CALENDAR = 6;
	private static final int PROP_DATE_LIST = 23;
	private static final int PROP_EXCEPTION_SCHEDULE = 38;
	private static final int PROP_WEEKLY_SCHEDULE = 123;

	private BBacnetObjectIdentifier[] calendarReferences = new BBacnetObjectIdentifier[0];
	// Date list entries the calendar does not show (week-n-day), written back as read.
	private byte[] otherDateEntries = new byte[0];

////////////////////////////////////////////////////////////////
// Read
////////////////////////////////////////////////////////////////

	/**
	 * Reads the remote object into the supervisor. Failures are logged.
	 */
	public void readFromDevice()
	{
		try
		{
			BObject supervisor = getSupervisor();
			if (getObjectId().getObjectType() == CALENDAR)
			{
				if (supervisor instanceof BCalendarSchedule)
				{
					readDateList((BCalendarSchedule)supervisor, read(PROP_DATE_LIST));
				}
			}
			else if (supervisor instanceof BWeeklySchedule)
			{
				readWeek((BWeeklySchedule)supervisor, read(PROP_WEEKLY_SCHEDULE));
				try
				{
					calendarReferences = readCalendarReferences(read(PROP_EXCEPTION_SCHEDULE));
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
		BDaySchedule[] days = days(weekly);
		AsnInputStream in = new AsnInputStream(encoded);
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
			BTimeSchedule[] old = (BTimeSchedule[])day.getChildren(BTimeSchedule.class);
			for (int i = 0; i < old.length; i++)
			{
				day.remove(old[i].getName());
			}
			for (int i = 0; i < times.size(); i++)
			{
				BStatusValue value = toStatusValue(weekly, values.get(i));
				if (value == null)
				{
					continue;
				}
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
			days[(weekdays[i].getOrdinal() + 6) % 7] = daily[i].getDay();
		}
		return days;
	}

	private static BTime toTime(byte[] element)
	{
		int n = element.length;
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
				refs.add(BBacnetObjectIdentifier.make(v >>> 22, v & 0x3FFFFF));
			}
			in.skipElement();
			in.skipElement();
		}
		return refs.toArray(new BBacnetObjectIdentifier[0]);
	}

	/*
	 * Date_List: BACnetCalendarEntries [0] date or [1] { date date }; others are skipped.
	 */
	private void readDateList(BCalendarSchedule calendar, byte[] encoded)
		throws AsnException
	{
		BDateRangeSchedule[] old = (BDateRangeSchedule[])calendar.getChildren(BDateRangeSchedule.class);
		for (int i = 0; i < old.length; i++)
		{
			calendar.remove(old[i].getName());
		}
		DateRangeDecoder decoder = new DateRangeDecoder();
		AsnOutputStream others = new AsnOutputStream();
		AsnInputStream in = new AsnInputStream(encoded);
		while (in.available() > 0)
		{
			if (in.isOpeningTag(1))
			{
				calendar.add(null, decoder.decodeDateRange(0, in));
			}
			else if (in.isContextTag() && in.peekTag() == 0)
			{
				BDate date = toDate(in.readContextOctets(0));
				BDateRangeSchedule day = new BDateRangeSchedule();
				day.setStart(date);
				day.setEnd(date);
				calendar.add(null, day);
			}
			else
			{
				others.writeEncoded(in.readEncodedElement());
			}
		}
		otherDateEntries = others.toByteArray();
	}

	private static BDate toDate(byte[] b)
	{
		return BDate.make((b[0] & 0xFF) + 1900, (b[1] & 0xFF) - 1, b[2] & 0xFF);
	}

////////////////////////////////////////////////////////////////
// Write
////////////////////////////////////////////////////////////////

	/**
	 * Writes the supervisor to the remote object.
	 */
	public void execute()
	{
		writeToDevice();
	}

	/**
	 * Writes the supervisor's week (or the calendar's dates) to the remote object.
	 * Failures are logged.
	 */
	public void writeToDevice()
	{
		try
		{
			BObject supervisor = getSupervisor();
			BBacnetDevice device = BacnetHelper.findBacnetDevice(this);
			byte[] encoded;
			int propertyId;
			if (getObjectId().getObjectType() == CALENDAR && supervisor instanceof BCalendarSchedule)
			{
				encoded = encodeDateList((BCalendarSchedule)supervisor);
				propertyId = PROP_DATE_LIST;
			}
			else if (supervisor instanceof BWeeklySchedule)
			{
				encoded = encodeWeek((BWeeklySchedule)supervisor);
				propertyId = PROP_WEEKLY_SCHEDULE;
			}
			else
			{
				return;
			}
			BBacnetNetwork.bacnet().getBacnetComm().writeProperty(device.getAddress(), getObjectId(), propertyId, -1, encoded, -1);
		}
		catch (Exception e)
		{
			BacnetHelper.log.log(Level.WARNING, getName() + ": write to device failed", e);
		}
	}

	private static byte[] encodeWeek(BWeeklySchedule weekly)
	{
		BDaySchedule[] days = days(weekly);
		AsnOutputStream out = new AsnOutputStream();
		for (int d = 0; d < 7; d++)
		{
			out.writeOpeningTag(0);
			BTimeSchedule[] times = (BTimeSchedule[])days[d].getChildren(BTimeSchedule.class);
			java.util.Arrays.sort(times, (a, b) -> Integer.compare(millis(a.getStart()), millis(b.getStart())));
			for (int i = 0; i < times.length; i++)
			{
				writeTime(out, times[i].getStart());
				writeValue(out, weekly, times[i].getEffectiveValue());
				boolean untilMidnight = times[i].getFinish().equals(BTime.MIDNIGHT);
				boolean nextStartsAtFinish = i + 1 < times.length && times[i + 1].getStart().equals(times[i].getFinish());
				if (!untilMidnight && !nextStartsAtFinish)
				{
					writeTime(out, times[i].getFinish());
					out.writeNull();
				}
			}
			out.writeClosingTag(0);
		}
		return out.toByteArray();
	}

	private static int millis(BTime t)
	{
		return ((t.getHour() * 60 + t.getMinute()) * 60 + t.getSecond()) * 1000 + t.getMillisecond();
	}

	private static void writeTime(AsnOutputStream out, BTime t)
	{
		out.writeEncoded(new byte[] { (byte)0xB4, (byte)t.getHour(), (byte)t.getMinute(), (byte)t.getSecond(), (byte)(t.getMillisecond() / 10) });
	}

	private static void writeValue(AsnOutputStream out, BWeeklySchedule weekly, BStatusValue value)
	{
		if (value.getStatus().isNull())
		{
			out.writeNull();
		}
		else if (value instanceof BStatusBoolean)
		{
			out.writeEnumerated(((BStatusBoolean)value).getValue() ? 1 : 0);
		}
		else if (value instanceof BStatusEnum)
		{
			out.writeUnsigned(((BStatusEnum)value).getValue().getOrdinal());
		}
		else if (value instanceof BStatusNumeric)
		{
			out.writeReal((float)((BStatusNumeric)value).getValue());
		}
		else
		{
			out.writeNull();
		}
	}

	private byte[] encodeDateList(BCalendarSchedule calendar)
	{
		AsnOutputStream out = new AsnOutputStream();
		out.writeEncoded(otherDateEntries);
		BDateRangeSchedule[] ranges = (BDateRangeSchedule[])calendar.getChildren(BDateRangeSchedule.class);
		for (int i = 0; i < ranges.length; i++)
		{
			BDate start = ranges[i].getStart();
			BDate end = ranges[i].getEnd();
			if (start.equals(end))
			{
				out.writeContextOctets(0, dateBytes(start));
			}
			else
			{
				out.writeOpeningTag(1);
				out.writeEncoded(new byte[] { (byte)0xA4 });
				out.writeEncoded(dateBytes(start));
				out.writeEncoded(new byte[] { (byte)0xA4 });
				out.writeEncoded(dateBytes(end));
				out.writeClosingTag(1);
			}
		}
		return out.toByteArray();
	}

	private static byte[] dateBytes(BDate d)
	{
		return new byte[] { (byte)(d.getYear() - 1900), (byte)(d.getMonth().getOrdinal() + 1), (byte)d.getDay(), (byte)255 };
	}
}
