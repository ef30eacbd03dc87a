/*
 * Holds one Notification Class object of a remote device as a station component, created and
 * filled by the alarm device extension's recipient check. That check finds an existing child by
 * comparing its object identifier, then updates the class number read from the device and the
 * recipient flag.
 */
package com.honeywell.hon.rt.alarm;

import javax.baja.bacnet.datatypes.BBacnetObjectIdentifier;
import javax.baja.bacnet.datatypes.BBacnetUnsigned;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * A Notification Class object of the device, kept under the device's alarm extension:
 * its object id, class number and whether the station is one of its recipients.
 */
@NiagaraType
@NiagaraProperties({
	@NiagaraProperty(name = "objectId", type = "bacnet:BacnetObjectIdentifier", defaultValue = "BBacnetObjectIdentifier.DEFAULT", flags = 1),
	@NiagaraProperty(name = "notificationClass", type = "bacnet:BacnetUnsigned", defaultValue = "BBacnetUnsigned.make(0)", flags = 1),
	@NiagaraProperty(name = "stationIsRecipient", type = "boolean", defaultValue = "false", flags = 1)
})
public class BHonBacnetNotificationClass extends BComponent
{
	// The alarm extension sets this once, when it creates the child, and matches children against
	// it on every later check. If it were changed, the next check would not find the child and
	// would add a second one.
	public static final Property objectId = newProperty(1, BBacnetObjectIdentifier.DEFAULT, null);
	public BBacnetObjectIdentifier getObjectId() { return (BBacnetObjectIdentifier)get(objectId); }
	public void setObjectId(BBacnetObjectIdentifier v) { set(objectId, v, null); }

	// This is 0 until a recipient check reads the class number from the device. Each check
	// overwrites it.
	public static final Property notificationClass = newProperty(1, BBacnetUnsigned.make(0), null);
	public BBacnetUnsigned getNotificationClass() { return (BBacnetUnsigned)get(notificationClass); }
	public void setNotificationClass(BBacnetUnsigned v) { set(notificationClass, v, null); }

	// The recipient check sets this only after it has found or written the station's destination,
	// so the check only ever sets it to true.
	public static final Property stationIsRecipient = newProperty(1, false, null);
	public void setStationIsRecipient(boolean v) { setBoolean(stationIsRecipient, v, null); }

	public Type getType() { return TYPE; }
	public static final Type TYPE = Sys.loadType(BHonBacnetNotificationClass.class);

	public BHonBacnetNotificationClass()
	{
	}
}
