/*
 * Holds two priority arrays as framework properties of a component that sits inside the tuning
 * policy. PrioritySet defaults to an array from make(15) and PriorityOverride to one from make(6).
 * Each getter casts the stored slot value back to BHonTuningPolicyPriorityArray, and each setter
 * passes a null context to set.
 */
package com.honeywell.hon.rt.bacnetservice;

import com.honeywell.hon.rt.helper.BHonTuningPolicyPriorityArray;

import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;

@NiagaraType
@NiagaraProperties
({
  @NiagaraProperty
  (
    name = "PrioritySet",
    type = "BHonTuningPolicyPriorityArray",
    defaultValue = "BHonTuningPolicyPriorityArray.make(15)"
  ),
  @NiagaraProperty
  (
    name = "PriorityOverride",
    type = "BHonTuningPolicyPriorityArray",
    defaultValue = "BHonTuningPolicyPriorityArray.make(6)"
  )
})

public class BHonBacnetTuningPolicyProperties extends BComponent {


	public BHonTuningPolicyPriorityArray getPrioritySet()
	{
		return (BHonTuningPolicyPriorityArray) get(PrioritySet);
	}

	public void setPrioritySet(BHonTuningPolicyPriorityArray v)
	{
		set(PrioritySet, v, null);
	}

	// This default and the annotation's defaultValue both use make(15), so change them together.
	public static final javax.baja.sys.Property PrioritySet = newProperty(0, BHonTuningPolicyPriorityArray.make(15), null);

	public BHonTuningPolicyPriorityArray getPriorityOverride()
	{ return (BHonTuningPolicyPriorityArray) get(PriorityOverride); }

	public void setPriorityOverride(BHonTuningPolicyPriorityArray v)
	{ set(PriorityOverride, v, null); }

	// The same pairing with the annotation holds for make(6).
	public static final javax.baja.sys.Property PriorityOverride = newProperty(0, BHonTuningPolicyPriorityArray.make(6), null);

	public javax.baja.sys.Type getType() { return TYPE; }

	public static final javax.baja.sys.Type TYPE = Sys.loadType(BHonBacnetTuningPolicyProperties.class);
	
}
