/*
 * Adds one property, PropertiesForCommandableObject, to the Niagara BACnet tuning policy. It holds
 * a nested properties component, and the getter and setter reach it through the framework slot
 * below.
 */
package com.honeywell.hon.rt.bacnetservice;

import javax.baja.bacnet.point.BBacnetTuningPolicy;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;

@NiagaraType
@NiagaraProperty
(
  name = "PropertiesForCommandableObject",
  type = "BHonBacnetTuningPolicyProperties",
  defaultValue = "new BHonBacnetTuningPolicyProperties()",
  flags = 1
)
public class BHonBacnetTuningPolicy extends BBacnetTuningPolicy {

	public BHonBacnetTuningPolicyProperties getPropertiesForCommandableObject() { return (BHonBacnetTuningPolicyProperties)get(PropertiesForCommandableObject); }

	public void setPropertiesForCommandableObject(BHonBacnetTuningPolicyProperties v) { set(PropertiesForCommandableObject, v, null); }

	// Slot created with flags value 1, as in the annotation, and a new properties component as its
	// default.
	public static final javax.baja.sys.Property PropertiesForCommandableObject = newProperty(1, new BHonBacnetTuningPolicyProperties(), null);

	public javax.baja.sys.Type getType() { return TYPE; }

	public static final javax.baja.sys.Type TYPE = Sys.loadType(BHonBacnetTuningPolicy.class);
	
}
