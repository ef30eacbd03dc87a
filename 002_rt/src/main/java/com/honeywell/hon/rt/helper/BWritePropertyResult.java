/*
 * Reports the outcome of a property write as a Niagara struct with two boolean slots, one for an
 * error and one for a timeout, both false by default. The two-argument constructor sets both flags
 * through the setters, and the getters read the slots back. Unlike BPropertyValue, it carries no
 * property id and no value.
 */
package com.honeywell.hon.rt.helper;

import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BStruct;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
@NiagaraProperties({
    @NiagaraProperty(name = "errorOccured", type = "boolean", defaultValue = "false", flags = 10),
    @NiagaraProperty(name = "timeoutOccured", type = "boolean", defaultValue = "false", flags = 10)
})
public class BWritePropertyResult extends BStruct {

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
  public BWritePropertyResult() {
  }

  /**
   * Constructor with error and timeout state
   */
  public BWritePropertyResult(boolean error, boolean timeout) {
    // The two flags are written independently, so a result can mark both an error and a timeout at
    // once. Passing false, false gives the same state as the default constructor.
    setErrorOccured(error);
    setTimeoutOccured(timeout);
  }

////////////////////////////////////////////////////////////////////////////
//  Property
////////////////////////////////////////////////////////////////////////////

  public static final Property errorOccured = newProperty(10, false, null);
  public static final Property timeoutOccured = newProperty(10, false, null);


////////////////////////////////////////////////////////////////////////////
//  Type
////////////////////////////////////////////////////////////////////////////

  public static final Type TYPE = Sys.loadType(BWritePropertyResult.class);
}
