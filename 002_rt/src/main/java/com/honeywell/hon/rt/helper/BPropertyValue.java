/*
 * Holds one property reading of a device object as a Niagara struct: an integer property id, one
 * slot for a simple value and one for a struct value, and flags for error and timeout. The
 * constructors set the id and at most one value through the setters, so the other value keeps its
 * default. getValue then chooses which value slot to return, treating a struct slot whose type is
 * exactly plain BStruct as empty.
 */
package com.honeywell.hon.rt.helper;

import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BSimple;
import javax.baja.sys.BStruct;
import javax.baja.sys.BValue;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * This class presents the data type required for storing the values of a bacnet property
 * in a device object.
 *
 */
@NiagaraType
@NiagaraProperties({
    @NiagaraProperty(name = "propertyId", type = "int", defaultValue = "0", flags = 10),
    @NiagaraProperty(name = "valueBSimple", type = "baja:Simple", defaultValue = "BBoolean.make(false)", flags = 10),
    @NiagaraProperty(name = "valueBStruct",
        type = "baja:Struct", defaultValue = "new BStruct()", flags = 10),
    @NiagaraProperty(name = "errorOccured", type = "boolean", defaultValue = "false", flags = 10),
    @NiagaraProperty(name = "timeoutOccured", type = "boolean", defaultValue = "false", flags = 10)
})
public class BPropertyValue extends BStruct {

  public int getPropertyId() {
    return getInt(propertyId);
  }

  public void setPropertyId(int id) {
    setInt(propertyId, id, null);
  }

  public BSimple getValueBSimple() {
    return ((BSimple) get(valueBSimple));
  }

  public void setValueBSimple(BSimple valueBSimple) {
    set(BPropertyValue.valueBSimple, valueBSimple, null);
  }

  public BStruct getValueBStruct() {
    return ((BStruct) get(valueBStruct));
  }

  public void setValueBStruct(BStruct valueBStruct) {
    set(BPropertyValue.valueBStruct, valueBStruct, null);
  }

  public boolean getErrorOccured() {
    return getBoolean(errorOccured);
  }

  public void setErrorOccured(boolean error) {
    setBoolean(errorOccured, error, null);
  }

  public boolean getTimeoutOccured() {
    return getBoolean(timeoutOccured);
  }

  public void setTimeoutOccured(boolean timeout) {
    setBoolean(timeoutOccured, timeout, null);
  }

  public Type getType() {
    return TYPE;
  }

  /**
   * Defaul Constructor
   */
  public BPropertyValue() {
  }

  /**
   * Constructor with property Id
   */
  public BPropertyValue(int id) {
    setPropertyId(id);
  }

  /**
   * Constructor with property Id and BSimple
   */
  public BPropertyValue(int id, BSimple valueBSimple) {
    setPropertyId(id);
    setValueBSimple(valueBSimple);
  }

  /**
   * Constructor with property Id and BStruct
   */
  public BPropertyValue(int id, BStruct valueBStruct) {
    setPropertyId(id);
    setValueBStruct(valueBStruct);
  }

  /**
   * API for getting the property value.
   */
  public BValue getValue() {
    // loadSlots runs first so that the getters below read the stored slot values.
    loadSlots();
    BValue result;
    if ((result = getValueBStruct()) != null) {
      // The struct slot defaults to a plain new BStruct, so only a struct of some subtype counts
      // as set. For example, BPropertyValue(5, subtypeStruct) returns that struct here, while
      // BPropertyValue(5, BBoolean.TRUE) leaves the slot plain and falls through to the simple.
      if (result.getType() != BStruct.TYPE) {
        return result;
      }
    }
    // Falls back to the simple slot, which is BBoolean false if never set, so a reading with
    // neither value set yields false rather than null.
    return this.getValueBSimple();
  }

////////////////////////////////////////////////////////////////////////////
//  Property
////////////////////////////////////////////////////////////////////////////

  public static final Property propertyId = newProperty(10, 0, null);
  public static final Property valueBSimple = newProperty(10, BBoolean.make(false), null);
  // This plain empty struct default is what getValue relies on to tell an unset struct slot apart
  // from a set one.
  public static final Property valueBStruct = newProperty(10, new BStruct(), null);
  public static final Property errorOccured = newProperty(10, false, null);
  public static final Property timeoutOccured = newProperty(10, false, null);


////////////////////////////////////////////////////////////////////////////
//  Type
////////////////////////////////////////////////////////////////////////////

  public static final Type TYPE = Sys.loadType(BPropertyValue.class);

}
