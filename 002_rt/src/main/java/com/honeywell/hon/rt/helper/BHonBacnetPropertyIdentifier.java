package com.honeywell.hon.rt.helper;

import javax.baja.bacnet.datatypes.BBacnetAddress;
import javax.baja.bacnet.datatypes.BBacnetObjectIdentifier;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BStruct;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**This is a struct property which have deviceAddress, objectIdentifier, property id, array index and priorityLevel
*/
@NiagaraProperties
({
@NiagaraProperty(name = "deviceAddress", type = "baja:BacnetAddress", defaultValue = "new BBacnetAddress()", flags = 10),
@NiagaraProperty(name = "objectIdentifier", type = "baja:BacnetObjectIdentifier", defaultValue = "BBacnetObjectIdentifier.make(0, 0)", flags = 10),
@NiagaraProperty(name = "propertyId", type = "int", defaultValue = "0", flags = 10),
@NiagaraProperty(name = "arrayIndex", type = "int", defaultValue = "-1", flags = 10),
@NiagaraProperty(name = "priorityLevel", type = "int", defaultValue = "-1", flags = 10)}
)


@NiagaraType
public class BHonBacnetPropertyIdentifier 
extends BStruct
{

/*+---------------------------------------------------------------------------------------+*/
/*+ ------------------ BEGIN BAJA AUTO GENERATED CODE -------------------------------- +*/
/*+ ------------------ DO NOT ADD CODE HERE !!! -------------------------------------- +*/
/*+---------------------------------------------------------------------------------------+*/



//----------------------------------------------------------------------------
// Property "deviceAddress"
//----------------------------------------------------------------------------

/**
 * @return the value of <code>deviceAddress</code> property.
 * @see #setDeviceAddress
 */
public BBacnetAddress getDeviceAddress() { return (BBacnetAddress)get(deviceAddress); }

/**
 * Set the <code>deviceAddress</code> property.
 * @param v the value of a new deviceAddress
 * @see #getDeviceAddress
 */
public void setDeviceAddress(BBacnetAddress v) { set(deviceAddress, v, null); }

////////////////////////////////////////////////////////////////
// Slots
////////////////////////////////////////////////////////////////

public static final Property deviceAddress = newProperty(10, new BBacnetAddress(), null);

public static final Property objectIdentifier = newProperty(10, BBacnetObjectIdentifier.make(0,0), null);

public static final Property propertyId = newProperty(10, 0, null);
public static final Property arrayIndex = newProperty(10, -1, null);
public static final Property priorityLevel = newProperty(10,-1, null);

//----------------------------------------------------------------------------
// Property "objectIdentifier"
//----------------------------------------------------------------------------

/**
* @return the value of <code>objectIdentifier</code> property.
* @see #setObjectIdentifier
*/
public BBacnetObjectIdentifier getObjectIdentifier() { return (BBacnetObjectIdentifier)get(objectIdentifier); }

/**
* Set the <code>objectIdentifier</code> property.
* @param v the value of a new objectIdentifier
* @see #getObjectIdentifier
*/
public void setObjectIdentifier(BBacnetObjectIdentifier v) { set(objectIdentifier, v, null); }


//----------------------------------------------------------------------------
// Property "propertyId"
//----------------------------------------------------------------------------

/**
* @return the value of <code>propertyId</code> property.
* @see #setPropertyId
*/
public int getPropertyId() { return getInt(propertyId); }

/**
* Set the <code>propertyId</code> property.
* @param v the value of a new propertyId
* @see #getPropertyId
*/
public void setPropertyId(int v) { setInt(propertyId, v, null); }


//----------------------------------------------------------------------------
// Property "arrayIndex"
//----------------------------------------------------------------------------

/**
* @return the value of <code>arrayIndex</code> property.
* @see #setArrayIndex
*/
public int getArrayIndex() { return getInt(arrayIndex); }

/**
* Set the <code>arrayIndex</code> property.
* @param v the value of a new arrayIndex
* @see #getArrayIndex
*/
public void setArrayIndex(int v) { setInt(arrayIndex, v, null); }

/**
* @return the value of <code>priority level</code> property.
* @see #setPriorityLevel
*/
public int getPriorityLevel() { return getInt(priorityLevel); }

/**
* Set the <code>priorityLevel</code> property.
* @param v the value of a new priorityLevel
* @see #getPriorityLevel
*/
public void setPriorityLevel(int v) { setInt(priorityLevel, v, null); }

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

@Override
public Type getType() { return TYPE; }

public static final Type TYPE = Sys.loadType(BHonBacnetPropertyIdentifier.class);

/*+---------------------------------------------------------------------------------------+*/
/*+ ------------------ END BAJA AUTO GENERATED CODE ---------------------------------- +*/
/*+---------------------------------------------------------------------------------------+*/

	public BHonBacnetPropertyIdentifier() {
		super();
	}

	public BHonBacnetPropertyIdentifier(BBacnetAddress deviceAddress, BBacnetObjectIdentifier objectIdentifier, int propertyId, int arrayIndex) {
		super();
		this.setDeviceAddress(new BBacnetAddress(deviceAddress.getNetworkNumber(), deviceAddress.getMacAddress())); 
		this.setObjectIdentifier(objectIdentifier);
		this.setPropertyId(propertyId);
		this.setArrayIndex(arrayIndex);
	}
	public BHonBacnetPropertyIdentifier(BBacnetAddress deviceAddress, BBacnetObjectIdentifier objectIdentifier, int propertyId, int arrayIndex,int priorityLevel) {
		super();
		this.setDeviceAddress(new BBacnetAddress(deviceAddress.getNetworkNumber(), deviceAddress.getMacAddress())); 
		this.setObjectIdentifier(objectIdentifier);
		this.setPropertyId(propertyId);
		this.setArrayIndex(arrayIndex);
		this.setPriorityLevel(priorityLevel);
	}


}
