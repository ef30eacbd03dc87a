package com.honeywell.hon.rt.extensions;

import javax.baja.control.BNumericWritable;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.status.BStatusNumeric;
import javax.baja.sys.Action;
import javax.baja.sys.BComponent;
import javax.baja.sys.BDouble;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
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
		// flag 4 hides the writable's inputs and command slots
		setFlags(in1, getFlags(in1) | 4);
		setFlags(in2, getFlags(in2) | 4);
		setFlags(in3, getFlags(in3) | 4);
		setFlags(in4, getFlags(in4) | 4);
		setFlags(in5, getFlags(in5) | 4);
		setFlags(in6, getFlags(in6) | 4);
		setFlags(in7, getFlags(in7) | 4);
		setFlags(in8, getFlags(in8) | 4);
		setFlags(in9, getFlags(in9) | 4);
		setFlags(in10, getFlags(in10) | 4);
		setFlags(in11, getFlags(in11) | 4);
		setFlags(in12, getFlags(in12) | 4);
		setFlags(in13, getFlags(in13) | 4);
		setFlags(in14, getFlags(in14) | 4);
		setFlags(in15, getFlags(in15) | 4);
		setFlags(in16, getFlags(in16) | 4);
		setFlags(fallback, getFlags(fallback) | 4);
		setFlags(overrideExpiration, getFlags(overrideExpiration) | 4);
		setFlags(emergencyOverride, getFlags(emergencyOverride) | 4);
		setFlags(emergencyAuto, getFlags(emergencyAuto) | 4);
		setFlags(override, getFlags(override) | 4);
		setFlags(auto, getFlags(auto) | 4);
	}

	public void doSet(BDouble v)
	{
		setFallback(new BStatusNumeric(v.getDouble()));
		auto();
	}

	public void changed(Property property, Context context)
	{
		if (!isRunning())
			return;

		// notify the parent when the output changes
		if (property.equals(out))
		{
			Property outProp = getPropertyInParent();
			if (outProp == null)
				return;
			((BComponent)getParent()).changed(outProp, context);
		}
	}

	public BValue getActionParameterDefault(Action action)
	{
		if (action == set)
			return BDouble.make(getOut().getValue());
		return super.getActionParameterDefault(action);
	}
}
