package com.honeywell.hon.rt.helper;

import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * This represents the configuration options for Network
 *
 * 
 *
 */

public class BHonNetworkOptionsConfig extends BComponent {


	////////////////////////////////////////////////////////////////
	// Property "CheckRecipentsList"
	////////////////////////////////////////////////////////////////

	/**
	 * Slot for the {@code CheckRecipentsList} property.
	 * @see #getCheckRecipentsList
	 * @see #setCheckRecipentsList
	 */
	public static final Property checkRecipentsList = newProperty(0, true,BFacets.makeBoolean(   ""   , ""));

	/**
	 * Get the {@code CheckRecipentsList} property.
	 * @see #checkRecipentsList
	 */
	public boolean getCheckRecipentsList() { return getBoolean(checkRecipentsList); }

	/**
	 * Set the {@code CheckRecipentsList} property.
	 * @see #checkRecipentsList
	 */
	public void setCheckRecipentsList(boolean v) { setBoolean(checkRecipentsList, v, null); }

	////////////////////////////////////////////////////////////////
	// Property "GetEventInformation"
	////////////////////////////////////////////////////////////////

	/**
	 * Slot for the {@code GetEventInformation} property.
	 * @see #getGetEventInformation
	 * @see #setGetEventInformation
	 */
	public static final Property getEventInformation = newProperty(0, true,BFacets.makeBoolean(   ""   , ""));


	/**
	 * Get the {@code GetEventInformation} property.
	 * @see #getEventInformation
	 */
	public boolean getGetEventInformation() { return getBoolean(getEventInformation); }

	/**
	 * Set the {@code GetEventInformation} property.
	 * @see #getEventInformation
	 */
	public void setGetEventInformation(boolean v) { setBoolean(getEventInformation, v, null); }

	//////////////////////////////////////////////////////////////
	// Type
	//////////////////////////////////////////////////////////////

	@Override
	public Type getType() { return TYPE; }
	/**
	 * Type of BHonNetworkOptionsConfig, which holds the configuration for Network
	 */
	public static final Type TYPE = Sys.loadType(BHonNetworkOptionsConfig.class);

	public static final String honOptionsConfig = "";

}
