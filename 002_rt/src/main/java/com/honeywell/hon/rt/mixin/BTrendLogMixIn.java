package com.honeywell.hon.rt.mixin;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Mix-in type that a HON device enables in its component space while it runs
 * (see the devices' enableTrendLogMixIn/disableTrendLogMixIn).
 */
@NiagaraType
public class BTrendLogMixIn extends BComponent
{
	public Type getType() { return TYPE; }
	public static final Type TYPE = Sys.loadType(BTrendLogMixIn.class);

	public BTrendLogMixIn()
	{
	}
}
