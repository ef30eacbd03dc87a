/*
 * Writable numeric point that holds the offset added by BHonBacnetNumericOffsetPointExt to its
 * parent point's value. On start it hides its priority inputs, fallback and most command actions,
 * leaving set as the visible way to change it. Set stores the value as the fallback and returns to
 * auto. Each change of out while running is forwarded to the parent's changed callback under the
 * slot that holds this point, and the extension uses that to re-execute its point.
 */
package com.honeywell.hon.rt.extensions;

import javax.baja.control.BNumericWritable;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.status.BStatusNumeric;
import javax.baja.sys.Action;
import javax.baja.sys.BComponent;
import javax.baja.sys.BDouble;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Writable numeric holding the offset applied by BHonBacnetNumericOffsetPointExt.
 */
@NiagaraType()
public class BHonBacnetNumericOffsetPoint
  extends BNumericWritable
{

	////////////////////////////////////////////////////////////////
	// Type
	////////////////////////////////////////////////////////////////
	
	public Type getType() { return TYPE; }
	public static final Type TYPE = Sys.loadType(BHonBacnetNumericOffsetPoint.class);

	/**
	 * Constructor.
	 */
	public BHonBacnetNumericOffsetPoint()
	{
	  set(BDouble.make(0.0));
	}

	public void started()
	{
		// the hidden flag hides the writable's inputs and command slots
		setFlags(in1, getFlags(in1) | Flags.HIDDEN);
		setFlags(in2, getFlags(in2) | Flags.HIDDEN);
		setFlags(in3, getFlags(in3) | Flags.HIDDEN);
		setFlags(in4, getFlags(in4) | Flags.HIDDEN);
		setFlags(in5, getFlags(in5) | Flags.HIDDEN);
		setFlags(in6, getFlags(in6) | Flags.HIDDEN);
		setFlags(in7, getFlags(in7) | Flags.HIDDEN);
		setFlags(in8, getFlags(in8) | Flags.HIDDEN);
		setFlags(in9, getFlags(in9) | Flags.HIDDEN);
		setFlags(in10, getFlags(in10) | Flags.HIDDEN);
		setFlags(in11, getFlags(in11) | Flags.HIDDEN);
		setFlags(in12, getFlags(in12) | Flags.HIDDEN);
		setFlags(in13, getFlags(in13) | Flags.HIDDEN);
		setFlags(in14, getFlags(in14) | Flags.HIDDEN);
		setFlags(in15, getFlags(in15) | Flags.HIDDEN);
		setFlags(in16, getFlags(in16) | Flags.HIDDEN);
		// The fallback is hidden even though doSet writes into it, so users see the offset only
		// through set and out.
		setFlags(fallback, getFlags(fallback) | Flags.HIDDEN);
		setFlags(overrideExpiration, getFlags(overrideExpiration) | Flags.HIDDEN);
		setFlags(emergencyOverride, getFlags(emergencyOverride) | Flags.HIDDEN);
		setFlags(emergencyAuto, getFlags(emergencyAuto) | Flags.HIDDEN);
		setFlags(override, getFlags(override) | Flags.HIDDEN);
		setFlags(auto, getFlags(auto) | Flags.HIDDEN);
	}

	/**
	 * Replaces the fallback with v and then calls auto, so a pending override no longer masks the
	 * new value; for example, set(2.5) makes 2.5 the value that out follows.
	 */
	public void doSet(BDouble v)
	{
		setFallback(new BStatusNumeric(v.getDouble()));
		auto();
	}

	public void changed(Property property, Context context)
	{
		// Changes made before the point is running, such as during load, are not forwarded.
		if (!isRunning())
			return;

		// notify the parent when the output changes
		if (property.equals(out))
		{
			// This is null when the point is not held in a property of its parent, and then
			// nothing is forwarded. Otherwise the parent sees a change on the slot holding this
			// point.
			Property outProp = getPropertyInParent();
			if (outProp == null)
				return;
			((BComponent)getParent()).changed(outProp, context);
		}
	}

	public BValue getActionParameterDefault(Action action)
	{
		// The set dialog opens with the current out value instead of a fixed default.
		if (action == set)
			return BDouble.make(getOut().getValue());
		return super.getActionParameterDefault(action);
	}
}
