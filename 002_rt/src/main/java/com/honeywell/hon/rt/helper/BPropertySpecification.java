package com.honeywell.hon.rt.helper;

import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BStruct;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType

@NiagaraProperties(

{
  @NiagaraProperty(
     name = "propertyId",
     type = "int",
     defaultValue = "0",
     flags = 10
  ),
  @NiagaraProperty(
     name = "displayName",
     type = "String",
     defaultValue = "",
     flags = 10
  ),
  @NiagaraProperty(
     name = "writable",
     type = "boolean",
     defaultValue = "false",
     flags = 10
  ),
}
)

public class BPropertySpecification extends BStruct
{
  

////////////////////////////////////////////////////////////////
// Property "propertyId"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code propertyId} property.
   * @see #getPropertyId
   * @see #setPropertyId
   */
  public static final Property propertyId = newProperty(10, 0,null);

  /**
   * Get the {@code propertyId} property.
   * @see #propertyId
   */
  public int getPropertyId() { return getInt(propertyId); }

  /**
   * Set the {@code propertyId} property.
   * @see #propertyId
   */
  public void setPropertyId(int v) { setInt(propertyId, v, null); }

  ////////////////////////////////////////////////////////////////
  // Property "displayName"
  ////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code displayName} property.
   * @see #getDisplayName
   * @see #setDisplayName
   */
  public static final Property displayName = newProperty(10, "",null);
  
  /**
   * Get the {@code displayName} property.
   * @see #displayName
   */
  public String getDisplayName() { return getString(displayName); }
  
  /**
   * Set the {@code displayName} property.
   * @see #displayName
   */
  public void setDisplayName(String v) { setString(displayName, v, null); }
  
  ////////////////////////////////////////////////////////////////
  // Property "writable"
  ////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code writable} property.
   * @see #getWritable
   * @see #setWritable
   */
  public static final Property writable = newProperty(10, false,null);
  
  /**
   * Get the {@code writable} property.
   * @see #writable
   */
  public boolean getWritable() { return getBoolean(writable); }
  
  /**
   * Set the {@code writable} property.
   * @see #writable
   */
  public void setWritable(boolean v) { setBoolean(writable, v, null); }

  
////////////////////////////////////////////////////////////////
//Type
////////////////////////////////////////////////////////////////

  @Override
  public Type getType() { return TYPE; }
  
  public static final Type TYPE = Sys.loadType(BPropertySpecification.class);
  
  public BPropertySpecification()
  {
    super();
  }
  
  public BPropertySpecification(int pId, String name, boolean write)
  {
     setPropertyId(pId);
     setDisplayName(name);
     setWritable(write);
  }
}
