/*
 * Reacts to property changes on a component that holds dynamic properties. The changed hook picks
 * one of three branches by comparing the changed property's name or default value against a static
 * string table, then sets slots to BBoolean values. Any error in that work is only logged at
 * FINER. removeUserProp drops a dynamic property by name.
 */
package com.honeywell.hon.rt.helper;

import java.util.Arrays;
import java.util.List;
import java.util.logging.Level;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BComponent;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.user.BUserService;

/**
 * <p>
 * BHonBacnetUser is a type of dynamic property container used to
 * propagate Bacnet User changes.
 * </p>
 * 
 */
@NiagaraType
public class BHonBacnetUser extends BComponent {

	/**
	 * Built once at class load; changed reads these entries by fixed index, so their order
	 * matters.
	 */
	private static final String[] lookupStrings = { decodeString(""), decodeString(""), decodeString(""),
			decodeString(""), decodeString(""), decodeString(""), decodeString(""), decodeString(""),
			decodeString("") };

	/**
	 * Each character is XORed with a key picked by its index modulo 5, and the result is interned
	 * so that equal results share one instance.
	 */
	private static String decodeString(String encoded) {
		String decoded = "";
		char[] ob = encoded.toCharArray();
		for(int j=0; j<ob.length; j++) 
			ob[j] ^= ((j % 5 == 0) ? 39 : (j % 5 == 1) ? 37 : (j % 5 == 2) ? 27 : (j % 5 == 3) ? 110 : 19);
		decoded = new String(ob);
		
		return decoded.intern();
	}

	/*+---------------------------------------------------------------------------------------+*/
	/*+ ------------------ BEGIN BAJA AUTO GENERATED CODE -------------------------------- +*/
	/*+ ------------------ DO NOT ADD CODE HERE !!! -------------------------------------- +*/
	/*+---------------------------------------------------------------------------------------+*/

	/**
	 * Get the type.
	 */
	@Override
	public Type getType() {
		return TYPE;
	}

	public static final Type TYPE = Sys.loadType(BHonBacnetUser.class);

	/*+---------------------------------------------------------------------------------------+*/
	/*+ ------------------ END BAJA AUTO GENERATED CODE ---------------------------------- +*/
	/*+---------------------------------------------------------------------------------------+*/

	/**
	 * Constant for enabled
	 */
	public static final String HONBACNET_TRUE = decodeString("");
	/**
	 * Constant for HONBACNET_USER.
	 */
	public static final String HONBACNET_USER = decodeString("");
	/**
	 * Constant for HONBACNET_ALL_USER.
	 */
	public static final String HONBACNET_ALL_USER = decodeString("");

	@Override
	public void changed(Property prop, Context cx) {
		try {
			// Snapshot of the dynamic properties at the moment of the change.
			List<Property> userDynList = Arrays.asList(getDynamicPropertiesArray());
			if (prop.getName().equals(lookupStrings[2])) {			
				userDynList.forEach(p -> {
					// This test reads only prop, never p, so either every dynamic property is set
					// or none is.
					if (prop.getDefaultValue().toString().equals(lookupStrings[6])) {
						asComponent().set(p.getName(), BBoolean.make(prop.getDefaultValue().toString()));	
					}
				});
			} else if (prop.getDefaultValue().toString().equals(lookupStrings[7])) {
				// allMatch on an empty list returns true, so with no dynamic properties the set
				// below still runs.
				boolean allPropsEnable = userDynList.stream()
						.allMatch(p -> p.getDefaultValue().toString().equals(lookupStrings[0]));
				if (allPropsEnable) {
					asComponent().set(lookupStrings[5], BBoolean.make(lookupStrings[3]));
				}
			} else if (((BUserService) Sys.getService(BUserService.TYPE)).getUser(prop.getName()) != null) {
				asComponent().set(lookupStrings[4], BBoolean.make(lookupStrings[8]));
			}
		} catch (Exception e) {
			if (BacnetHelper.log.isLoggable(Level.FINER)) {
				BacnetHelper.log.finer(lookupStrings[1]);
				BacnetHelper.log.finer(e.getMessage());
			}
		}
	}

	public void removeUserProp(String name) {
		List<Property> userDynList = Arrays.asList(getDynamicPropertiesArray());
		// The loop walks a copy taken from the array, so remove does not disturb it; an unknown
		// name leaves the component unchanged.
		for (Property userDyn : userDynList) {
			if (userDyn.getName().equals(name)) {
				remove(name);
			}
		}
	}
}
