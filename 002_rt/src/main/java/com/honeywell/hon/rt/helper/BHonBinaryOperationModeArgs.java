package com.honeywell.hon.rt.helper;

import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BHonBinaryOperationModeArgs extends BComponent{
	/*+---------------------------------------------------------------------------------------+*/
	/*+ ------------------ BEGIN BAJA AUTO GENERATED CODE -------------------------------- +*/
	/*+ ------------------ DO NOT ADD CODE HERE !!! -------------------------------------- +*/
	/*+---------------------------------------------------------------------------------------+*/

	//----------------------------------------------------------------------------
	// Property "operationMode"
	//----------------------------------------------------------------------------
	
	/**
	 * Get the <code>operationMode</code> property.
	 * @see #setOperationMode
	 */
	public boolean getOperationMode() { return getBoolean(operationMode); }
	
	/**
	 * Set the <code>operationMode</code> property.
	 * @see #getOperationMode
	 */
	public void setOperationMode(boolean v) { setBoolean(operationMode, v, null); }
	
	////////////////////////////////////////////////////////////////
	// Property "presentValue"
	////////////////////////////////////////////////////////////////
	
	/**
	 * Get the <code>presentValue</code> property.
	 * @see #setPresentValue
	 */
	public boolean getPresentValue() { return getBoolean(presentValue); }
	
	/**
	 * Set the <code>presentValue</code> property.
	 * @see #getPresentValue
	 */
	public void setPresentValue(boolean v) { setBoolean(presentValue, v, null); }
	
	
	////////////////////////////////////////////////////////////////
	// Slots
	////////////////////////////////////////////////////////////////
	
	/**
	 * Slot for the <code>operationMode</code> property.
	 * @see #getOperationMode
	 * @see #setOperationMode
	 */
	public static final Property operationMode = newProperty(0, true, BFacets.makeBoolean(decodeString(""), decodeString("")));
	
	/**
	 * Slot for the <code>presentValue</code> property.
	 * @see #getPresentValue
	 * @see #setPresentValue
	 */
	public static final Property presentValue = newProperty(0, true, null);
	
	////////////////////////////////////////////////////////////////
	// Type
	////////////////////////////////////////////////////////////////
	
	@Override
	public Type getType() { return TYPE; }
	public static final Type TYPE = Sys.loadType(BHonBinaryOperationModeArgs.class);
	
	/*+---------------------------------------------------------------------------------------+*/
	/*+ ------------------ END BAJA AUTO GENERATED CODE ---------------------------------- +*/
	/*+---------------------------------------------------------------------------------------+*/
	
	private static String decodeString(String param) {
		char[] result = param.toCharArray();
		for (int i = 0; i < result.length; i++) {
			result[i] ^= ((i % 5 ==0)? 57:(i % 5 ==1)? 93:(i % 5 ==2)? 29:(i % 5 ==3)? 77:73);
		}
		param = new String(result);
		return param.intern();
	}
}
