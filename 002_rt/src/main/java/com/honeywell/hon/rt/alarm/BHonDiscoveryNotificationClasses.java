package com.honeywell.hon.rt.alarm;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.bacnet.datatypes.BBacnetObjectIdentifier;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BStruct;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Struct holding a discovered notification class: object name, object id,
 * value, description and type specifications. <br>
 */
@NiagaraType
@NiagaraProperties({
				@NiagaraProperty(name = "objectName", type = "String", defaultValue = ""),
				@NiagaraProperty(name = "objectId", type = "baja:BacnetObjectIdentifier", defaultValue = "BBacnetObjectIdentifier.DEFAULT"),
				@NiagaraProperty(name = "value", type = "String", defaultValue = ""),
				@NiagaraProperty(name = "description", type = "String", defaultValue = ""),
				@NiagaraProperty(name = "typeSpecs", type = "String", defaultValue = "") })
public class BHonDiscoveryNotificationClasses extends BStruct
{

	/** Gets the object name. (String) */
	public String getObjectName()
	{ 
		return getString(objectName); 
	}

	/**
	 * Sets the object name. (String)
	 * The initial value is "".
	 */
	public void setObjectName(String v)
	{
		setString(objectName, v, null);
	}

	/** Gets the object id. BACnet object-identifier (BBacnetObjectIdentifier) */
	public BBacnetObjectIdentifier getObjectId()
	{ 
		return (BBacnetObjectIdentifier)get(objectId); 
	}

	/**
	 * Sets the object id.
	 * BACnet object-identifier (BBacnetObjectIdentifier)
	 * The initial value is BBacnetObjectIdentifier.DEFAULT.
	 */
	public void setObjectId(BBacnetObjectIdentifier v)
	{
		set(objectId, v, null);
	}

	/** Gets the value. (String) */
	public String getValue()
	{
		return getString(value);
	}

	/**
	 * Sets the value. (String)
	 * The initial value is "".
	 */
	public void setValue(String v)
	{
		setString(value, v, null);
	}

	/** Gets the description. (String) */
	public String getDescription()
	{
		return getString(description);
	}

	/**
	 * Sets the description. (String)
	 * The initial value is "".
	 */
	public void setDescription(String v)
	{
		setString(description, v, null);
	}

	/** Gets the type specifications. (String) */
	public String getTypeSpecs()
	{
		return getString(typeSpecs);
	}

	/**
	 * Sets the type specifications. (String)
	 * The initial value is "".
	 */
	public void setTypeSpecs(String v)
	{
		setString(typeSpecs, v, null);
	}

	////////////////////////////////////////////////////////////////
	// Type
	////////////////////////////////////////////////////////////////

	@Override
	public Type getType() { return TYPE; }


	//The default, no-arg constructor creates a new instance with property values initialized to their default value.
	public BHonDiscoveryNotificationClasses()
	{
		if (logger.isLoggable(Level.FINER))
		{
			logger.finer(lookupStrings[0]);
		}
	}

	public BHonDiscoveryNotificationClasses(String name, BBacnetObjectIdentifier id)
	{
		if (logger.isLoggable(Level.FINER))
		{
			logger.finer(lookupStrings[10] + name + lookupStrings[11] + id);
		}
		setObjectName(name);
		setObjectId(id);
	}


	@Override
	public String toString(Context cx)
	{
		if (logger.isLoggable(Level.FINER))
		{
			logger.finer(lookupStrings[5] + cx);
			logger.finer(lookupStrings[8] + getObjectName());
			logger.finer(lookupStrings[7] + getObjectId());
			logger.finer(lookupStrings[3] + getDescription());
			logger.finer(lookupStrings[9] + getTypeSpecs());
			logger.finer(lookupStrings[6] + getValue());
		}
		StringBuilder sb = new StringBuilder();
		sb.append(lookupStrings[4]).append(getObjectName()).append("").append(getObjectId()).append("")
		.append('=').append(getValue());
		// glue-on optional properties, but only if they aren't their default values
		if( !description.isEquivalentToDefaultValue(get(description)) )
		{
			sb.append(lookupStrings[1]).append(getDescription());
		}

		if (logger.isLoggable(Level.FINER))
		{
			logger.finer(lookupStrings[2] + sb.toString());
		}
		return sb.toString();
	}

	////////////////////////////////////////////////////////////////
	// Property
	////////////////////////////////////////////////////////////////


	/**
	 * Slot for the <i>objectName</i> property.
	 * @see #getObjectName
	 * @see #setObjectName 
	 */
	public static final Property objectName = newProperty(0, "", null);

	/**
	 * Slot for the <i>objectId</i> property.
	 * @see #getObjectId
	 * @see #setObjectId
	 */
	public static final Property objectId = newProperty(0, BBacnetObjectIdentifier.DEFAULT, null);

	/**
	 * Slot for the <i>value</i> property.
	 * @see #getValue
	 * @see #setValue
	 */
	public static final Property value = newProperty(0, "", null);

	/**
	 * Slot for the <i>description</i> property.
	 * @see #getDescription
	 * @see #setDescription
	 */
	public static final Property description = newProperty(0, "", null);

	/**
	 * Slot for the <i>typeSpecs</i> property.
	 * @see #getTypeSpecs
	 * @see #setTypeSpecs
	 */
	public static final Property typeSpecs = newProperty(0, "", null);

	public static final Type TYPE = Sys.loadType(BHonDiscoveryNotificationClasses.class);

	private static Logger logger = Logger.getLogger(decode(""));

	
	 private static final String lookupStrings[] = {
			 decode(""), /* 0 */  
			 decode(""), /* 1 */ 
			 decode(""), /* 2 */ 
			 decode(""), /* 3 */ 
			 decode(""), /* 4 */ 
			 decode(""), /* 5 */ 
			 decode(""), /* 6 */ 
			 decode(""), /* 7 */ 
			 decode(""), /* 8 */ 
			 decode(""), /* 9 */ 
			 decode(""), /* 10 */ 
			 decode(""), /* 11 */ 
};

	/** Decodes an encoded string by XOR with a repeating five-value key. */
	private static String decode(String encoded)
	{
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++)
		{
			int key;
			switch (i % 5)
			{
				case 0:
					key = 29;
					break;
				case 1:
					key = 47;
					break;
				case 2:
					key = 38;
					break;
				case 3:
					key = 1;
					break;
				default:
					key = 101;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
	
}
