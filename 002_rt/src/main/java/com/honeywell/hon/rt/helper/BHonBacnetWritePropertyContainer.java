package com.honeywell.hon.rt.helper;

import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BStruct;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
@NiagaraProperties
({
@NiagaraProperty(name = "propertyIdentifier", type ="baja:HonBacnetPropertyIdentifier",defaultValue ="new BHonBacnetPropertyIdentifier()",flags = 10),
@NiagaraProperty(name = "propertyValue",     type ="baja:PropertyValue", defaultValue = "new BPropertyValue()", flags = 10)}
)
public class BHonBacnetWritePropertyContainer extends BStruct
{

/*+---------------------------------------------------------------------------------------+*/
/*+ ------------------ BEGIN BAJA AUTO GENERATED CODE -------------------------------- +*/
/*+ ------------------ DO NOT ADD CODE HERE !!! -------------------------------------- +*/
/*+---------------------------------------------------------------------------------------+*/

//----------------------------------------------------------------------------
// Property "propertyIdentifier"
//----------------------------------------------------------------------------

/**
 * @return the value of <code>propertyIdentifier</code> property.
 * @see #setPropertyIdentifier
 */
public BHonBacnetPropertyIdentifier getPropertyIdentifier() { return (BHonBacnetPropertyIdentifier)get(propertyIdentifier); }

/**
 * Set the <code>propertyIdentifier</code> property.
 * @param v the value of a new propertyIdentifier
 * @see #getPropertyIdentifier
 */
public void setPropertyIdentifier(BHonBacnetPropertyIdentifier v) { set(propertyIdentifier, v, null); }

////////////////////////////////////////////////////////////////
// Slots
////////////////////////////////////////////////////////////////

public static final Property propertyIdentifier = newProperty(10, new BHonBacnetPropertyIdentifier(), null);

public static final Property propertyValue = newProperty(10, new BPropertyValue(), null);

//----------------------------------------------------------------------------
// Property "propertyValue"
//----------------------------------------------------------------------------

/**
* @return the value of <code>propertyValue</code> property.
* @see #setPropertyValue
*/
public BPropertyValue getPropertyValue() { return (BPropertyValue)get(propertyValue); }

/**
* Set the <code>propertyValue</code> property.
* @param v the value of a new propertyValue
* @see #getPropertyValue
*/
public void setPropertyValue(BPropertyValue v) { set(propertyValue, v, null); }

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

@Override
public Type getType() { return TYPE; }

public static final Type TYPE = Sys.loadType(BHonBacnetWritePropertyContainer.class);

/*+---------------------------------------------------------------------------------------+*/
/*+ ------------------ END BAJA AUTO GENERATED CODE ---------------------------------- +*/
/*+---------------------------------------------------------------------------------------+*/

}
