/*
 * Niagara string point that also implements BacnetPointControl; after its descendants start, it
 * hands itself to a BacnetPointHistorySync helper that belongs to this instance.
 */
package com.honeywell.hon.rt.point;

import com.honeywell.hon.rt.helper.BacnetPointHistorySync;

import java.util.HashMap;

import javax.baja.bacnet.virtual.BBacnetVirtualObject;
import javax.baja.control.BStringPoint;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BValue;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
@SuppressWarnings("serial")
public class BHonBacnetStringPoint extends BStringPoint implements BacnetPointControl {

    public static final Type TYPE = Sys.loadType(BHonBacnetStringPoint.class);
    /**
     * The field is not static, so each point builds its own helper when it is constructed.
     */
    private BacnetPointHistorySync historySync = new BacnetPointHistorySync();
    
	public Type getType() { 
		return TYPE;
	}
	
	public HashMap getPropertySpecifications()
	{
		return null;
	}
	
	public BBacnetVirtualObject getBacnetVirtualObject()
	{
		return null;
	}
	
	public void setPointToAuto() {
	}
	
	public void setPointToManual(BValue manualValue) {
	}
	
	public void descendantsStarted() throws Exception {
			super.descendantsStarted();
			// This runs only after super.descendantsStarted() has returned, so the point and its
			// child slots have started before the point is queued.
			historySync.pushToQueue(this);
	}
}
