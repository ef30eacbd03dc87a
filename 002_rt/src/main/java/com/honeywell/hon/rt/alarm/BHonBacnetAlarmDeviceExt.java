package com.honeywell.hon.rt.alarm;

import com.honeywell.hon.rt.helper.BacnetHelper;
import com.tridium.bacnet.asn.AsnInputStream;
import com.tridium.bacnet.asn.AsnOutputStream;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

import javax.baja.bacnet.BBacnetDevice;
import javax.baja.bacnet.BBacnetNetwork;
import javax.baja.bacnet.BacnetException;
import javax.baja.bacnet.alarm.BBacnetAlarmDeviceExt;
import javax.baja.bacnet.datatypes.BBacnetObjectIdentifier;
import javax.baja.bacnet.datatypes.BBacnetUnsigned;
import javax.baja.bacnet.io.AsnException;
import javax.baja.naming.SlotPath;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BValue;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Alarm extension of a HON device. It keeps the device's Notification Class objects as
 * {@link BHonBacnetNotificationClass} children, makes the station a recipient of each of
 * them, and reads the event state of the device's objects.
 */
@NiagaraType
@NiagaraProperties({
	@NiagaraProperty(name = "eventSummary", type = "String", defaultValue = "", flags = 1)
})
public class BHonBacnetAlarmDeviceExt extends BBacnetAlarmDeviceExt
{
	/** Objects of the device not in the normal event state, as "objectId=eventState" separated by ';'. */
	public static final Property eventSummary = newProperty(1, "", null);
	public void setEventSummary(String v) { setString(eventSummary, v, null); }

	public Type getType() { return TYPE; }
	public static final Type TYPE = Sys.loadType(BHonBacnetAlarmDeviceExt.class);

	public BHonBacnetAlarmDeviceExt()
	{
	}

	private static final int NOTIFICATION_CLASS_TYPE = 15;
	private static final int PROP_EVENT_STATE = 36;
	private static final int PROP_NOTIFICATION_CLASS = 17;
	private static final int PROP_OBJECT_LIST = 76;
	private static final int PROP_OBJECT_NAME = 77;
	private static final int PROP_RECIPIENT_LIST = 102;

	/**
	 * Makes the station a recipient of every Notification Class object of the device
	 * and lists those objects as children.
	 */
	public void checkRecipientsList()
	{
		BBacnetDevice device = BacnetHelper.findBacnetDevice(this);
		if (device == null)
		{
			return;
		}
		BBacnetObjectIdentifier station = BBacnetNetwork.bacnet().getLocalDevice().getObjectId();
		try
		{
			for (BBacnetObjectIdentifier oid : readObjectList(device))
			{
				if (oid.getObjectType() != NOTIFICATION_CLASS_TYPE)
				{
					continue;
				}
				byte[] recipients = read(device, oid, PROP_RECIPIENT_LIST);
				boolean present = containsDevice(recipients, station);
				if (!present)
				{
					BBacnetNetwork.bacnet().getBacnetComm().writeProperty(device.getAddress(), oid, PROP_RECIPIENT_LIST, -1,
						appendDestination(recipients, station), -1);
					present = true;
				}
				BHonBacnetNotificationClass nc = notificationClassChild(device, oid);
				nc.setNotificationClass(BBacnetUnsigned.make((int)new AsnInputStream(read(device, oid, PROP_NOTIFICATION_CLASS)).readUnsigned()));
				nc.setStationIsRecipient(present);
			}
		}
		catch (Exception e)
		{
			BacnetHelper.log.log(Level.WARNING, device.getName() + ": recipient list check failed", e);
		}
	}

	/**
	 * Reads the event state of every object of the device and keeps those not normal
	 * in {@link #eventSummary}; returns their ids.
	 */
	public List<BBacnetObjectIdentifier> getEventInformation()
	{
		List<BBacnetObjectIdentifier> active = new ArrayList<>();
		BBacnetDevice device = BacnetHelper.findBacnetDevice(this);
		if (device == null)
		{
			return active;
		}
		StringBuilder summary = new StringBuilder();
		try
		{
			for (BBacnetObjectIdentifier oid : readObjectList(device))
			{
				int state;
				try
				{
					state = new AsnInputStream(read(device, oid, PROP_EVENT_STATE)).readEnumerated();
				}
				catch (BacnetException e)
				{
					continue; // no event state
				}
				if (state != 0)
				{
					active.add(oid);
					if (summary.length() > 0)
					{
						summary.append(';');
					}
					summary.append(oid).append('=').append(state);
				}
			}
			setEventSummary(summary.toString());
		}
		catch (Exception e)
		{
			BacnetHelper.log.log(Level.WARNING, device.getName() + ": event information failed", e);
		}
		return active;
	}

	private static byte[] read(BBacnetDevice device, BBacnetObjectIdentifier oid, int propertyId)
		throws BacnetException
	{
		return BBacnetNetwork.bacnet().getBacnetComm().readProperty(device.getAddress(), oid, propertyId);
	}

	private static List<BBacnetObjectIdentifier> readObjectList(BBacnetDevice device)
		throws BacnetException
	{
		AsnInputStream in = new AsnInputStream(read(device, device.getObjectId(), PROP_OBJECT_LIST));
		List<BBacnetObjectIdentifier> list = new ArrayList<>();
		while (in.available() > 0)
		{
			list.add(in.readObjectIdentifier());
		}
		return list;
	}

	private BHonBacnetNotificationClass notificationClassChild(BBacnetDevice device, BBacnetObjectIdentifier oid)
	{
		BHonBacnetNotificationClass[] children = getChildren(BHonBacnetNotificationClass.class);
		for (int i = 0; i < children.length; i++)
		{
			if (oid.equals(children[i].getObjectId()))
			{
				return children[i];
			}
		}
		String name;
		try
		{
			name = SlotPath.escape(new AsnInputStream(read(device, oid, PROP_OBJECT_NAME)).readCharacterString());
		}
		catch (BacnetException e)
		{
			name = "notificationClass" + oid.getInstanceNumber();
		}
		if (name.length() == 0 || get(name) != null)
		{
			name = "notificationClass" + oid.getInstanceNumber();
		}
		BHonBacnetNotificationClass nc = new BHonBacnetNotificationClass();
		nc.setObjectId(oid);
		add(name, nc);
		return nc;
	}

	/*
	 * Walks a list of BACnetDestination (valid days, from time, to time, recipient,
	 * process id, confirmed, transitions) and tells whether one names the device.
	 */
	static boolean containsDevice(byte[] recipients, BBacnetObjectIdentifier device)
		throws AsnException
	{
		AsnInputStream in = new AsnInputStream(recipients);
		while (in.available() > 0)
		{
			in.skipTag();
			in.skipTag();
			in.skipTag();
			if (in.isOpeningTag(1))
			{
				in.skipTag();
			}
			else
			{
				byte[] id = in.readContextOctets(0);
				if (toInt(id) == device.getId())
				{
					return true;
				}
			}
			in.skipTag();
			in.skipTag();
			in.skipTag();
		}
		return false;
	}

	private static int toInt(byte[] b)
	{
		int v = 0;
		for (int i = 0; i < b.length; i++)
		{
			v = (v << 8) | (b[i] & 0xFF);
		}
		return v;
	}

	/*
	 * The list with a destination for the device added: every day, all day,
	 * unconfirmed, all transitions.
	 */
	static byte[] appendDestination(byte[] recipients, BBacnetObjectIdentifier device)
	{
		AsnOutputStream out = new AsnOutputStream();
		out.writeEncoded(recipients);
		out.writeEncoded(new byte[] { (byte)0x82, 0x01, (byte)0xFE });                 // valid days: 7 bits set
		out.writeEncoded(new byte[] { (byte)0xB4, 0, 0, 0, 0 });                         // from 00:00:00.00
		out.writeEncoded(new byte[] { (byte)0xB4, 23, 59, 59, 99 });                     // to 23:59:59.99
		int id = device.getId();
		out.writeContextOctets(0, new byte[] { (byte)(id >> 24), (byte)(id >> 16), (byte)(id >> 8), (byte)id });
		out.writeUnsigned(0);                                                            // process id
		out.writeBoolean(false);                                                         // unconfirmed
		out.writeEncoded(new byte[] { (byte)0x82, 0x05, (byte)0xE0 });                 // transitions: 3 bits set
		return out.toByteArray();
	}
}
