package com.honeywell.hon.rt.point;

import java.util.HashMap;

import javax.baja.bacnet.virtual.BBacnetVirtualObject;
import javax.baja.sys.BValue;

/**
 * Interface definition for working with Bacnet points
 */
public interface BacnetPointControl {

	/**
	 * Returns a HashMap containing PropertySpecifications for a Bacnet point
	 * @return a HashMap containing PropertySpecifications for a Bacnet point.
	 */
	HashMap getPropertySpecifications();

	/**
	 * Returns a BBacnetVirtualObject for this point.
	 * @return a BBacnetVirtualObject for this point.
	 */
	BBacnetVirtualObject getBacnetVirtualObject();

	/**
	 * Switches the point to automatic control.
	 */
	void setPointToAuto();

	/**
	 * Switches the point to manual control with the given value.
	 */
	void setPointToManual(BValue manualValue);

}
