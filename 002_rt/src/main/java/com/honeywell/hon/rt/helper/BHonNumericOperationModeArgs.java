package com.honeywell.hon.rt.helper;

import java.util.logging.Logger;

import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BHonNumericOperationModeArgs extends BComponent
{
////////////////////////////////////////////////////////////////
// Property "operationMode"
////////////////////////////////////////////////////////////////

/**
* Slot for the {@code operationMode} property.
* @see #getOperationMode
* @see #setOperationMode
*/
public static final Property operationMode = newProperty(0, true,BFacets.makeBoolean(   ""   , ""   ));

/**
* Get the {@code operationMode} property.
* @see #operationMode
*/
public boolean getOperationMode() { return getBoolean(operationMode); }

/**
* Set the {@code operationMode} property.
* @see #operationMode
*/
public void setOperationMode(boolean v) { setBoolean(operationMode, v, null); }

////////////////////////////////////////////////////////////////
// Property "presentValue"
////////////////////////////////////////////////////////////////

/**
* Slot for the {@code presentValue} property.
* @see #getPresentValue
* @see #setPresentValue
*/
public static final Property presentValue = newProperty(0, 0,null);

/**
* Get the {@code presentValue} property.
* @see #presentValue
*/
public int getPresentValue() { return getInt(presentValue); }

/**
* Set the {@code presentValue} property.
* @see #presentValue
*/
public void setPresentValue(int v) { setInt(presentValue, v, null); }



//////////////////////////////////////////////////////////////
// Type
//////////////////////////////////////////////////////////////

@Override
public Type getType() { return TYPE; }
public static final Type TYPE = Sys.loadType(BHonNumericOperationModeArgs.class);

private static final String[] messages = { "", "", "", "" };

/**
 * Logger of this class
 */

private  Logger logger =Logger.getLogger(messages[2]);

public BHonNumericOperationModeArgs()
{
super();

logger.finer(messages[3]);


}

@Override
public void changed(final Property property, final Context context)
{
logger.finer(messages[1]+property+messages[0]+context);
if(property.equals(operationMode))
{
// flag bit 1 makes presentValue read-only while operationMode is on
if (getOperationMode())
{
setFlags(presentValue, getFlags(presentValue) | Flags.READONLY);
}
else
{
setFlags(presentValue, getFlags(presentValue) & ~Flags.READONLY);
}
}

else
{
  if(property.equals(presentValue))
  {

  }
}
}


}
