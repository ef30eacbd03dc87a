package com.honeywell.hon.rt.helper;

import com.honeywell.hon.rt.bacnetservice.BHonBacnetService;
import com.honeywell.hon.rt.bacnetservice.BHonBacnetTuningPolicy;
import com.honeywell.hon.rt.schedule.BHonBacnetScheduleExport;
import com.honeywell.hon.rt.schedule.BHonCalendarSchedule;
import com.honeywell.hon.rt.util.BDisplayNameUtil;
import com.tridium.bacnet.asn.AsnOutputStream;
import com.tridium.bacnet.asn.AsnUtil;
import com.tridium.bacnet.job.BDiscoveryPoint;
import com.tridium.bacnet.schedule.BBacnetScheduleDeviceExt;
import com.tridium.bacnet.stack.transport.TransactionException;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.agent.BAbstractPxView;
import javax.baja.alarm.AlarmSpaceConnection;
import javax.baja.alarm.BAlarmRecord;
import javax.baja.alarm.BAlarmService;
import javax.baja.bacnet.BBacnetDevice;
import javax.baja.bacnet.BBacnetNetwork;
import javax.baja.bacnet.datatypes.BBacnetAddress;
import javax.baja.bacnet.datatypes.BBacnetNull;
import javax.baja.bacnet.datatypes.BBacnetObjectIdentifier;
import javax.baja.bacnet.datatypes.BBacnetUnsigned;
import javax.baja.bacnet.enums.BBacnetObjectType;
import javax.baja.bacnet.enums.BBacnetPropertyIdentifier;
import javax.baja.bacnet.point.BBacnetProxyExt;
import javax.baja.bacnet.point.BBacnetTuningPolicy;
import javax.baja.bacnet.util.BBacnetWorker;
import javax.baja.bacnet.util.worker.IWorkerPool;
import javax.baja.bacnet.virtual.BBacnetVirtualGateway;
import javax.baja.bacnet.virtual.BBacnetVirtualObject;
import javax.baja.control.BBooleanWritable;
import javax.baja.control.BControlPoint;
import javax.baja.control.BEnumWritable;
import javax.baja.control.BNumericWritable;
import javax.baja.control.BStringWritable;
import javax.baja.naming.BOrd;
import javax.baja.registry.TypeInfo;
import javax.baja.schedule.BWeeklySchedule;
import javax.baja.status.BStatus;
import javax.baja.status.BStatusBoolean;
import javax.baja.status.BStatusEnum;
import javax.baja.status.BStatusNumeric;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.BDynamicEnum;
import javax.baja.sys.BEnum;
import javax.baja.sys.BNumber;
import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.BStruct;
import javax.baja.sys.BValue;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.util.BUuid;
import javax.baja.virtual.BVirtualComponent;
import javax.baja.virtual.BVirtualComponentSpace;

/**
 * Static helpers of the module: finding the BACnet device, gateway and
 * virtual object of a component, reading and writing properties of remote
 * objects, priority levels of the tuning policies and schedule reads.
 */
public final class BacnetHelper
{
	private BacnetHelper()
	{
	}

	public static final Logger log = Logger.getLogger(BacnetHelper.class.getName());

	/** Agent types of the Px and Hx views, kept on top of a point's view list. */
	public static final TypeInfo pxView = BAbstractPxView.TYPE.getTypeInfo();
	public static final TypeInfo hxView = typeInfo("hx:HxPxView");

	/**
	 * Returns the registered type of the given type spec.
	 */
	public static TypeInfo typeInfo(String spec)
	{
		return Sys.getRegistry().getTypeInfo(spec);
	}

////////////////////////////////////////////////////////////////
// Lookup
////////////////////////////////////////////////////////////////

	/**
	 * Returns the BACnet device the component belongs to, or null.
	 */
	public static BBacnetDevice findBacnetDevice(BComponent component)
	{
		BComplex c = component;
		while (c != null && !(c instanceof BBacnetDevice))
		{
			c = c.getParent();
		}
		return (BBacnetDevice)c;
	}

	/**
	 * Returns the virtual gateway of the component's device, or null.
	 */
	public static BBacnetVirtualGateway findVirtualGateway(BComponent component)
	{
		BBacnetDevice device = findBacnetDevice(component);
		return device == null ? null : device.getVirtual();
	}

	/**
	 * Returns the virtual object of the object that the point's proxy reads, or null.
	 */
	public static BBacnetVirtualObject findBacnetVirtualObject(BComponent component)
	{
		if (!(component instanceof BControlPoint) || !(((BControlPoint)component).getProxyExt() instanceof BBacnetProxyExt))
		{
			return null;
		}
		BBacnetObjectIdentifier objectId = ((BBacnetProxyExt)((BControlPoint)component).getProxyExt()).getObjectId();
		BBacnetVirtualGateway gateway = findVirtualGateway(component);
		if (gateway == null)
		{
			return null;
		}
		gateway.loadSlots();
		BVirtualComponentSpace space = gateway.getVirtualSpace();
		if (space == null)
		{
			return null;
		}
		BVirtualComponent root = (BVirtualComponent)space.getRootComponent();
		gateway.loadVirtualSlots(root);
		BBacnetVirtualObject[] objects = root.getChildren(BBacnetVirtualObject.class);
		for (int i = 0; i < objects.length; i++)
		{
			if (objectId.equals(objects[i].getObjectId()))
			{
				return objects[i];
			}
		}
		return null;
	}

	/**
	 * Returns the schedule extension of the component's device, or null.
	 */
	public static BBacnetScheduleDeviceExt findBacnetScheduleDeviceExt(BComponent component)
	{
		BComplex c = component;
		while (c != null && !(c instanceof BBacnetScheduleDeviceExt))
		{
			if (c instanceof BBacnetDevice)
			{
				return (BBacnetScheduleDeviceExt)((BBacnetDevice)c).getSchedules();
			}
			c = c.getParent();
		}
		return (BBacnetScheduleDeviceExt)c;
	}

	/**
	 * Returns the property of the worker that holds its worker pool, or null.
	 */
	public static Property getWorkerPoolProperty(BBacnetWorker worker)
	{
		Property[] props = worker.getPropertiesArray();
		for (int i = 0; i < props.length; i++)
		{
			if (worker.get(props[i]) instanceof IWorkerPool)
			{
				return props[i];
			}
		}
		return null;
	}

////////////////////////////////////////////////////////////////
// Types
////////////////////////////////////////////////////////////////

	/**
	 * Returns the name of a BACnet property.
	 */
	public static String getPropertyName(int propertyId)
	{
		return BBacnetPropertyIdentifier.tag(propertyId);
	}

	/**
	 * Returns the object type of a short tag (AI, AO, AV, BI, BO, BV, MI, MO, MV, ...)
	 * or of a type name or number.
	 */
	public static int objTypeFromShortTag(String tag)
	{
		String t = tag.trim().toUpperCase();
		for (int i = 0; i < SHORT_TAGS.length; i++)
		{
			for (int j = 0; j < SHORT_TAGS[i].length; j++)
			{
				if (SHORT_TAGS[i][j].equals(t))
				{
					return SHORT_TAG_TYPES[i];
				}
			}
		}
		try
		{
			return Integer.parseInt(t);
		}
		catch (NumberFormatException e)
		{
			return BBacnetObjectType.make(tag.trim()).getOrdinal();
		}
	}

	private static final String[][] SHORT_TAGS = {
		{ "AI" }, { "AO" }, { "AV" }, { "BI" }, { "BO" }, { "BV" }, { "CAL" }, { "DEV" },
		{ "LOOP" }, { "MI", "MSI" }, { "MO", "MSO" }, { "MV", "MSV" }, { "NC" }, { "SCH", "SCHED" }, { "TL" } };
	private static final int[] SHORT_TAG_TYPES = {
		BBacnetObjectType.ANALOG_INPUT, BBacnetObjectType.ANALOG_OUTPUT, BBacnetObjectType.ANALOG_VALUE,
		BBacnetObjectType.BINARY_INPUT, BBacnetObjectType.BINARY_OUTPUT, BBacnetObjectType.BINARY_VALUE,
		BBacnetObjectType.CALENDAR, BBacnetObjectType.DEVICE, BBacnetObjectType.LOOP,
		BBacnetObjectType.MULTI_STATE_INPUT, BBacnetObjectType.MULTI_STATE_OUTPUT, BBacnetObjectType.MULTI_STATE_VALUE,
		BBacnetObjectType.NOTIFICATION_CLASS, BBacnetObjectType.SCHEDULE, BBacnetObjectType.TREND_LOG };

	/**
	 * Input objects: those whose present value is not commandable.
	 */
	public static boolean isInputPointType(BControlPoint point)
	{
		if (!(point.getProxyExt() instanceof BBacnetProxyExt))
		{
			return !(point instanceof BNumericWritable || point instanceof BBooleanWritable
				|| point instanceof BEnumWritable || point instanceof BStringWritable);
		}
		return !isCommandableType(((BBacnetProxyExt)point.getProxyExt()).getObjectId().getObjectType());
	}

	private static boolean isCommandableType(int objectType)
	{
		return objectType == BBacnetObjectType.ANALOG_OUTPUT || objectType == BBacnetObjectType.ANALOG_VALUE
			|| objectType == BBacnetObjectType.BINARY_OUTPUT || objectType == BBacnetObjectType.BINARY_VALUE
			|| objectType == BBacnetObjectType.MULTI_STATE_OUTPUT || objectType == BBacnetObjectType.MULTI_STATE_VALUE
			|| objectType == BBacnetObjectType.CHARACTERSTRING_VALUE;
	}

	/**
	 * Object types that become points in the point manager.
	 */
	public static boolean isPointType(int objectType)
	{
		return (objectType >= BBacnetObjectType.ANALOG_INPUT && objectType <= BBacnetObjectType.BINARY_VALUE)
			|| objectType == BBacnetObjectType.LOOP || objectType == BBacnetObjectType.MULTI_STATE_INPUT
			|| objectType == BBacnetObjectType.MULTI_STATE_OUTPUT || objectType == BBacnetObjectType.MULTI_STATE_VALUE
			|| objectType == BBacnetObjectType.CHARACTERSTRING_VALUE;
	}

	/**
	 * Offset objects are of a proprietary object type; they are paired with their point by name.
	 */
	public static boolean isOffsetPointType(BDiscoveryPoint point)
	{
		return point.getObjectId().getObjectType() >= 128;
	}

	/**
	 * Devices of the vendor whose schedules write enums as the device declares.
	 */
	public static boolean isEagleHawkDevice(BBacnetDevice device)
	{
		return device.getVendorId() == 17;
	}

	public static boolean isHonTuningPolicy(BBacnetTuningPolicy policy)
	{
		return policy instanceof BHonBacnetTuningPolicy;
	}

	/**
	 * Maps the tuning policy's priority (no Priority6) to the BACnet priority level;
	 * RelinquishDefault gives 17.
	 */
	public static int constructPriorityLevel(BHonTuningPolicyPriorityArray priority)
	{
		int ordinal = priority.getOrdinal();
		if (ordinal < BHonTuningPolicyPriorityArray.PRIORITY_7)
		{
			return ordinal + 1;
		}
		if (ordinal < BHonTuningPolicyPriorityArray.RELINQUISH_DEFAULT)
		{
			return ordinal + 2;
		}
		return 17;
	}

////////////////////////////////////////////////////////////////
// Read / write
////////////////////////////////////////////////////////////////

	/**
	 * Reads a property of a remote object; the flags of the result tell an error or a timeout.
	 */
	public static BPropertyValue readPointProperty(BBacnetAddress address, BBacnetObjectIdentifier objectId, int propertyId, int arrayIndex)
	{
		BPropertyValue result = new BPropertyValue(propertyId);
		try
		{
			byte[] encoded = BBacnetNetwork.bacnet().getBacnetComm().readProperty(address, objectId, propertyId, arrayIndex);
			BValue value = AsnUtil.asnToValue(encoded);
			if (value instanceof BStruct)
			{
				result.setValueBStruct((BStruct)value);
			}
			else if (value instanceof BSimple)
			{
				result.setValueBSimple((BSimple)value);
			}
		}
		catch (TransactionException e)
		{
			log.log(Level.FINE, "", e);
			result.setTimeoutOccured(true);
		}
		catch (Exception e)
		{
			log.log(Level.FINE, "", e);
			result.setErrorOccured(true);
		}
		return result;
	}

	/**
	 * Writes a property of a remote object at the given priority (-1: none).
	 */
	public static BWritePropertyResult writePointProperty(BBacnetAddress address, BBacnetObjectIdentifier objectId, int propertyId, int arrayIndex, int priority, BPropertyValue value)
	{
		try
		{
			byte[] encoded = encode(objectId.getObjectType(), propertyId, value.getValue());
			BBacnetNetwork.bacnet().getBacnetComm().writeProperty(address, objectId, propertyId, arrayIndex, encoded, priority);
			return new BWritePropertyResult(false, false);
		}
		catch (TransactionException e)
		{
			log.log(Level.FINE, "", e);
			return new BWritePropertyResult(false, true);
		}
		catch (Exception e)
		{
			log.log(Level.FINE, "", e);
			return new BWritePropertyResult(true, false);
		}
	}

	/*
	 * Encodes a value as the object's datatype: REAL for analog objects and offsets,
	 * ENUMERATED for binary objects, UNSIGNED for multi-state objects.
	 */
	static byte[] encode(int objectType, int propertyId, BValue v)
	{
		AsnOutputStream out = new AsnOutputStream();
		if (v instanceof BStatusEnum)
		{
			v = ((BStatusEnum)v).getValue();
		}
		boolean binary = objectType == BBacnetObjectType.BINARY_INPUT || objectType == BBacnetObjectType.BINARY_OUTPUT
			|| objectType == BBacnetObjectType.BINARY_VALUE;
		boolean multiState = objectType == BBacnetObjectType.MULTI_STATE_INPUT || objectType == BBacnetObjectType.MULTI_STATE_OUTPUT
			|| objectType == BBacnetObjectType.MULTI_STATE_VALUE;
		boolean presentValue = propertyId == BBacnetPropertyIdentifier.PRESENT_VALUE
			|| propertyId == BBacnetPropertyIdentifier.RELINQUISH_DEFAULT || propertyId == BBacnetPropertyIdentifier.PRIORITY_ARRAY;

		if (v == null || v instanceof BBacnetNull)
		{
			out.writeNull();
		}
		else if (v instanceof BBoolean)
		{
			boolean b = ((BBoolean)v).getBoolean();
			if (presentValue && binary)
			{
				out.writeEnumerated(b ? 1 : 0);
			}
			else
			{
				out.writeBoolean(b);
			}
		}
		else if (v instanceof BBacnetUnsigned)
		{
			out.writeUnsigned(((BBacnetUnsigned)v).getInt());
		}
		else if (v instanceof BEnum)
		{
			int ordinal = ((BEnum)v).getOrdinal();
			if (binary)
			{
				out.writeEnumerated(ordinal);
			}
			else
			{
				out.writeUnsigned(ordinal);
			}
		}
		else if (v instanceof BNumber)
		{
			double d = ((BNumber)v).getDouble();
			if (presentValue && binary)
			{
				out.writeEnumerated((int)d);
			}
			else if (presentValue && multiState)
			{
				out.writeUnsigned((long)d);
			}
			else
			{
				out.writeReal((float)d);
			}
		}
		else
		{
			return AsnUtil.toAsn(v);
		}
		return out.toByteArray();
	}

	/**
	 * Writes a property of the point's own object without a priority.
	 */
	public static BWritePropertyResult invokeWritePointProperty(BControlPoint point, BPropertyValue value)
	{
		return invokeWritePointProperty(point, value, -1, -1);
	}

	/**
	 * Writes a property of the point's own object through the service's writePointProperty action.
	 */
	public static BWritePropertyResult invokeWritePointProperty(BControlPoint point, BPropertyValue value, int arrayIndex, int priority)
	{
		BBacnetDevice device = findBacnetDevice(point);
		if (device == null || !(point.getProxyExt() instanceof BBacnetProxyExt))
		{
			log.warning(point.getSlotPath() + ": no BACnet proxy");
			return new BWritePropertyResult(true, false);
		}
		BHonBacnetPropertyIdentifier id = new BHonBacnetPropertyIdentifier(device.getAddress(),
			((BBacnetProxyExt)point.getProxyExt()).getObjectId(), value.getPropertyId(), arrayIndex, priority);
		BHonBacnetWritePropertyContainer container = new BHonBacnetWritePropertyContainer();
		container.setPropertyIdentifier(id);
		container.setPropertyValue((BPropertyValue)value.newCopy());
		BWritePropertyResult result;
		BHonBacnetService service = findService();
		if (service != null)
		{
			result = service.writePointProperty(container);
		}
		else
		{
			result = writePointProperty(id.getDeviceAddress(), id.getObjectIdentifier(), id.getPropertyId(), arrayIndex, priority, value);
		}
		if (result.getErrorOccured() || result.getTimeoutOccured())
		{
			log.warning(point.getSlotPath() + ": write of property " + value.getPropertyId() + " failed");
		}
		return result;
	}

	private static BHonBacnetService findService()
	{
		try
		{
			return (BHonBacnetService)Sys.getService(BHonBacnetService.TYPE);
		}
		catch (Exception e)
		{
			return null;
		}
	}

	/**
	 * Mirrors a value into the local priority input (in1..in16) of a writable point.
	 */
	public static void setValueOnPrioritySlotOfPoint(BControlPoint point, int level, BValue value)
	{
		if (level < 1 || level > 16)
		{
			return;
		}
		Property in = point.getProperty("in" + level);
		if (in == null)
		{
			return;
		}
		if (value instanceof BStatusEnum)
		{
			value = ((BStatusEnum)value).getValue();
		}
		BValue status = null;
		if (point instanceof BNumericWritable && value instanceof BNumber)
		{
			status = new BStatusNumeric(((BNumber)value).getDouble(), BStatus.ok);
		}
		else if (point instanceof BBooleanWritable && value instanceof BBoolean)
		{
			status = new BStatusBoolean(((BBoolean)value).getBoolean(), BStatus.ok);
		}
		else if (point instanceof BEnumWritable && value instanceof BEnum)
		{
			status = new BStatusEnum(BDynamicEnum.make(((BEnum)value).getOrdinal()), BStatus.ok);
		}
		else if (point instanceof BEnumWritable && value instanceof BNumber)
		{
			status = new BStatusEnum(BDynamicEnum.make((int)((BNumber)value).getDouble()), BStatus.ok);
		}
		else if (value instanceof BBacnetNull)
		{
			status = point.get(in).newCopy();
			((javax.baja.status.BStatusValue)status).setStatus(BStatus.nullStatus);
		}
		if (status != null)
		{
			point.set(in, status);
		}
	}

////////////////////////////////////////////////////////////////
// Schedules and devices
////////////////////////////////////////////////////////////////

	/**
	 * Reads the schedule of the export from the device, waiting at most the given time.
	 */
	public static void readScheduleNonAsync(BHonBacnetScheduleExport export, long timeout)
		throws Exception
	{
		Exception[] failure = new Exception[1];
		Thread reader = new Thread(() -> {
			try
			{
				export.readFromDevice();
			}
			catch (Exception e)
			{
				failure[0] = e;
			}
		}, "honScheduleRead");
		reader.start();
		reader.join(timeout);
		if (reader.isAlive())
		{
			throw new Exception("schedule read timed out after " + timeout + " ms");
		}
		if (failure[0] != null)
		{
			throw failure[0];
		}
	}

	/**
	 * Points the calendar references of a weekly schedule read from the device at
	 * the local calendar schedules of the same device that export those calendars.
	 */
	public static void checkForCalendarReferences(BWeeklySchedule schedule)
	{
		BBacnetScheduleDeviceExt deviceExt = findBacnetScheduleDeviceExt(schedule);
		if (deviceExt == null)
		{
			return;
		}
		BHonBacnetScheduleExport export = findExport(schedule);
		if (export == null)
		{
			return;
		}
		BBacnetObjectIdentifier[] calendars = export.getCalendarReferences();
		for (int i = 0; i < calendars.length; i++)
		{
			BHonCalendarSchedule calendar = findCalendar(deviceExt, calendars[i]);
			if (calendar != null)
			{
				export.linkCalendar(schedule, calendars[i], calendar);
			}
		}
	}

	private static BHonBacnetScheduleExport findExport(BComponent schedule)
	{
		BHonBacnetScheduleExport[] exports = schedule.getChildren(BHonBacnetScheduleExport.class);
		return exports.length == 0 ? null : exports[0];
	}

	private static BHonCalendarSchedule findCalendar(BBacnetScheduleDeviceExt deviceExt, BBacnetObjectIdentifier calendarId)
	{
		BHonBacnetScheduleExport[] exports = deviceExt.getChildren(BHonBacnetScheduleExport.class);
		for (int i = 0; i < exports.length; i++)
		{
			if (calendarId.equals(exports[i].getObjectId()))
			{
				try
				{
					BObject target = exports[i].getSupervisorOrd().get(deviceExt);
					if (target instanceof BHonCalendarSchedule)
					{
						return (BHonCalendarSchedule)target;
					}
				}
				catch (Exception e)
				{
					log.log(Level.FINE, "", e);
				}
			}
		}
		return null;
	}

	/**
	 * Sets the display name of the device's point named by the argument (ord, else slot name).
	 */
	public static void updateDisplayName(BDisplayNameUtil param, BBacnetDevice device)
	{
		BComponent point = null;
		try
		{
			if (param.getPointOrd() != null && !param.getPointOrd().isNull())
			{
				point = (BComponent)param.getPointOrd().get(device);
			}
		}
		catch (Exception e)
		{
			log.log(Level.FINE, "", e);
		}
		if (point == null && param.getPointSlotName().length() > 0)
		{
			point = findByName(device.getPoints(), param.getPointSlotName());
		}
		if (point == null || !(point.getParent() instanceof BComponent))
		{
			log.warning(device.getName() + ": no point " + param.getPointSlotName());
			return;
		}
		((BComponent)point.getParent()).setDisplayName(point.getPropertyInParent(), javax.baja.util.BFormat.make(param.getPointDisplayName()), null);
	}

	private static BComponent findByName(BComponent folder, String name)
	{
		BValue v = folder.get(name);
		if (v instanceof BComponent)
		{
			return (BComponent)v;
		}
		BComponent[] children = folder.getChildComponents();
		for (int i = 0; i < children.length; i++)
		{
			BComponent found = findByName(children[i], name);
			if (found != null)
			{
				return found;
			}
		}
		return null;
	}

	/**
	 * The alarm database's record of the given uuid, or null; the connection is closed after the lookup.
	 */
	public static BAlarmRecord getAlarmRecord(BUuid id)
	{
		BAlarmService alarmService = (BAlarmService)Sys.getService(BAlarmService.TYPE);
		AlarmSpaceConnection connection = (AlarmSpaceConnection)alarmService.getAlarmDb().getDbConnection(null);
		try
		{
			return connection.getRecord(id);
		}
		finally
		{
			connection.close();
		}
	}
}
