/*
 * Enum control point that drives a BACnet object's out-of-service and present-value properties and
 * exposes that object's property points and virtual object. Operation-mode, manual and auto
 * requests each become one or two property writes through BacnetHelper, with out-of-service
 * written before present-value. Property points and the virtual object come from a
 * BHonBacnetService resolved over the point's Fox session when no station runs locally, or from
 * this point's own actions otherwise. The point keeps the last results of both lookups, and
 * reorders and prunes its view agents on each request.
 */
package com.honeywell.hon.rt.point;

import com.honeywell.hon.rt.bacnetservice.BHonBacnetService;
import com.honeywell.hon.rt.bacnetservice.BacnetServiceHelper;
import com.honeywell.hon.rt.helper.BHonNumericOperationModeArgs;
import com.honeywell.hon.rt.helper.BPropertyValue;
import com.honeywell.hon.rt.helper.BacnetHelper;
import com.honeywell.hon.rt.helper.BacnetPointHistorySync;
import com.tridium.fox.sys.BFoxSession;

import java.util.HashMap;

import javax.baja.agent.AgentList;
import javax.baja.bacnet.datatypes.BBacnetUnsigned;
import javax.baja.bacnet.enums.BBacnetPropertyIdentifier;
import javax.baja.bacnet.virtual.BBacnetVirtualObject;
import javax.baja.control.BEnumPoint;
import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraActions;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.registry.TypeInfo;
import javax.baja.status.BStatusEnum;
import javax.baja.sys.Action;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BDynamicEnum;
import javax.baja.sys.BInteger;
import javax.baja.sys.BValue;
import javax.baja.sys.BVector;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
@NiagaraProperties({
		@NiagaraProperty(name = "alarmViewHyperlink", type = "baja:Ord", defaultValue = "BOrd.DEFAULT ", flags = 8),
		@NiagaraProperty(name = "isHistroyParsed", type = "boolean", defaultValue = "false", flags = 5) })

@NiagaraActions({
		@NiagaraAction(name = "setOperationMode", parameterType = "operationMode:HonNumericOperationModeArgs", defaultValue = "new BHonNumericOperationModeArgs()"),
		@NiagaraAction(name = "createPropertyPoints", returnType = "BVector", flags = 2052),
		@NiagaraAction(name = "createBacnetVirtualObject", returnType = "", flags = 2052) })

public class BHonBacnetEnumPoint extends BEnumPoint implements BacnetPointControl {
	// Receives this point once its descendants have started; see descendantsStarted.
	private BacnetPointHistorySync startupHelper = new BacnetPointHistorySync();
	/* Cached result of the first createPropertyPoints call */
	private BVector propertyPointsCache = null;
	// Counts every doCreatePropertyPoints call, including cache hits; as a byte it wraps from 127
	// to -128.
	private byte propertyPointsCount = 0;	
	// Last virtual object that getBacnetVirtualObject resolved, returned again when a later lookup
	// throws; null until the first success.
	private BBacnetVirtualObject cachedVirtualObject = null;
/*- String Interning -*/
/*@formatter:off*/
private static final String[] lookupStrings = new String[12];
// Fills lookupStrings once at class load, interning each result so equal strings share one
// instance.
static
{
String[] encoded = { "", "", "", "", "", "", "", "", "", "", "", "" };
// Each entry is decoded by XOR with a repeating five-value key
int[] mask = { 53, 66, 127, 110, 89 };
for (int idx = 0; idx < encoded.length; idx++)
{
char[] chars = encoded[idx].toCharArray();
for (int i = 0, charsLen = chars.length; i < charsLen; i++)
	chars[i] = (char) (chars[i] ^ mask[i % 5]);
lookupStrings[idx] = new String(chars).intern();
}
}
/*@formatter:on*/
public BOrd getAlarmViewHyperlink() {
	return (BOrd) get(alarmViewHyperlink);
}

public void setAlarmViewHyperlink(BOrd v) {
	set(alarmViewHyperlink, v, null);
}

public boolean getIsHistroyParsed() {
	return getBoolean(isHistroyParsed);
}

public void setIsHistroyParsed(boolean v) {
	setBoolean(isHistroyParsed, v, null);
}

public void setOperationMode(BHonNumericOperationModeArgs arg) {
	invoke(setOperationMode, arg, null);
}

public BVector createPropertyPoints() {
	return (BVector) invoke(createPropertyPoints, null, null);
}

public BOrd createBacnetVirtualObject() {
	return (BOrd) invoke(createBacnetVirtualObject, null, null);
}
public static final Property alarmViewHyperlink = newProperty(8, BOrd.DEFAULT, null);
public static final Property isHistroyParsed = newProperty(5, false, null);

public static final Action setOperationMode = newAction(0, new BHonNumericOperationModeArgs(), null);
public static final Action createPropertyPoints = newAction(2052, null);
public static final Action createBacnetVirtualObject = newAction(2052, null);
public static final Type TYPE = Sys.loadType(BHonBacnetEnumPoint.class);
public Type getType() { return TYPE; }

@Override
public void changed(Property property, Context context)
{
	// Changes that arrive before the component is running, for example while it loads, skip the
	// base handling entirely.
	if (isRunning() == false)
	{
		return;
	}
	super.changed(property, context);
}

// True returns the point to automatic by clearing out-of-service; false takes it out of service
// and then writes the requested present value as an integer. The lock stops two concurrent
// requests from interleaving their writes.
public void doSetOperationMode(BHonNumericOperationModeArgs arg) {
	// 81 = out-of-service, 85 = present-value
	synchronized (this) {
		if (arg.getOperationMode()) {
			BacnetHelper.invokeWritePointProperty(this, new BPropertyValue(BBacnetPropertyIdentifier.OUT_OF_SERVICE, BBoolean.make(false)));
		} else {
			BacnetHelper.invokeWritePointProperty(this, new BPropertyValue(BBacnetPropertyIdentifier.OUT_OF_SERVICE, BBoolean.make(true)));
		    BacnetHelper.invokeWritePointProperty(this, new BPropertyValue(BBacnetPropertyIdentifier.PRESENT_VALUE, BInteger.make(arg.getPresentValue())));
		}
	}
}
// Builds the property points only on the first call, and later calls return that same BVector. If
// the helper returns null, nothing is cached and the next call tries again.
public BVector doCreatePropertyPoints()
{
    synchronized (this) {
    	propertyPointsCount++ ;
    	if(propertyPointsCache !=null) {
    		return propertyPointsCache;
    	} else {
    		propertyPointsCache = BacnetServiceHelper.createPropertyPoints(this);
        	return propertyPointsCache;
    	}
    	
    }
}

@Override
public AgentList getAgents(Context cx)
{	
	AgentList agents = super.getAgents(cx);
	int pxViewCount = 0;

	// Counts proxy and history views so the matching agent found below can be placed directly
	// after them.
	for(int i = 0; i < agents.size(); ++i) {
	    TypeInfo type = agents.get(i).getAgentType();
	    if (type.is(BacnetHelper.pxView) || type.is(BacnetHelper.hxView))
	    {
	    	pxViewCount++;
	    }
	}
	
    int j;
    // Stops at the first agent of the looked-up type; if none matches, j ends equal to the size
    // and nothing is moved.
    for (j = 0; j < agents.size(); j++)
    {
    	TypeInfo type = agents.get(j).getAgentType();
	    if(type.is(BacnetHelper.typeInfo(lookupStrings[2])))
	    {
	    	break;
	    }
    }
    
    /* Move the matching agent up to just after the proxy and history views */
    if (j < agents.size()) {
        // Bubbles the agent up one slot at a time. Example: with two views at 0 and 1 and the
        // match at 4, it swaps 4 with 3, then 3 with 2, and stops at index 2.
        while (j > pxViewCount) {
        	agents.swap(j,j-1);
            j-- ;
        }
    }
    
    agents.toBottom(lookupStrings[5]);
    
	// When this slot has no value, one agent is removed and the history checks below are skipped.
	if(this.get(lookupStrings[7]) == null)
	{
		agents.remove(lookupStrings[3]);
		return agents;
	}
	try
	{
	    // An empty value in one slot, or an ord from another slot that resolves to null, removes
	    // an agent; otherwise the history flag is set. An ord that fails to resolve lands in the
	    // catch instead.
	    if( this.get(lookupStrings[6]).toString().trim().equals("") || BOrd.make(this.get(lookupStrings[4]).toString().trim()).get() == null)
	    {
	    	agents.remove(lookupStrings[9]);
	    }
	    else
	    {
	    	setIsHistroyParsed(true);
	    }
	    return agents;
	}
	catch(Exception ex)
	{
	    // Off-station, a flag set by an earlier successful check leaves the list unchanged when
	    // the lookup throws; otherwise the flag is cleared and another agent is removed.
	    if(Sys.getStation() == null && getIsHistroyParsed())
		{
	    	return agents;
		}
	    setIsHistroyParsed(false);
	    agents.remove(lookupStrings[8]);
	    return agents;
	}
}


// Maps each dynamic slot's integer value to its BInteger, so a duplicate value keeps a single
// entry and the later slot wins. Any failure, such as a null vector or a non-BInteger slot, yields
// an empty map instead of an exception.
@Override
public HashMap getPropertySpecifications() {
	 BHonBacnetService bacnetService=null;
	 HashMap propertyPointsMap;
	 
	 try {
	 // With no local station the service is reached through the Fox session; on a station
	 // bacnetService stays null and the point's own action is invoked.
	 if(Sys.getStation() == null)
	 {
		 bacnetService = (BHonBacnetService)((BOrd.make(lookupStrings[1] +BHonBacnetService.TYPE.getTypeSpec().toString())).get((BFoxSession) getSession()));			 
	 }
	 BVector propertyPoints = null;
	 if(bacnetService !=null) {
		 propertyPoints =bacnetService.createPropertyPoints(this.getHandleOrd());
	 }else {
		 propertyPoints = createPropertyPoints();
	 }
	 
	 Property[] p = propertyPoints.getDynamicPropertiesArray();
	 propertyPointsMap = new HashMap();
	 for(int i=0;i < p.length;i++) {
		 propertyPointsMap.put(((BInteger)propertyPoints.get(p[i])).getInt(), ((BInteger)propertyPoints.get(p[i])));
	 }
	 }
	 catch(Exception ex) {
		  propertyPointsMap = new HashMap();
	 }
 return propertyPointsMap;
}

// Delegates each call to the helper; nothing here caches the returned ord.
public BOrd doCreateBacnetVirtualObject()
{
	return BacnetServiceHelper.createBacnetVirtualObject(this);
}

@Override
public BBacnetVirtualObject getBacnetVirtualObject(){
	 BHonBacnetService bacnetService=null;
	 try {
	 if(Sys.getStation() == null)
	 {
		 bacnetService = (BHonBacnetService)((BOrd.make(lookupStrings[0] +BHonBacnetService.TYPE.getTypeSpec().toString())).get((BFoxSession) getSession()));			 
	 }
	 BOrd virtualObjectOrd=null;
	 if(bacnetService !=null) {
		 virtualObjectOrd =bacnetService.createBacnetVirtualObject(this.getHandleOrd());
	 }else {
		 virtualObjectOrd = createBacnetVirtualObject();
	 }
	 // Resolves the ord relative to this point. A null ord or a failed resolve throws into the
	 // catch, which leaves the earlier cached object in place.
	 cachedVirtualObject = (BBacnetVirtualObject)virtualObjectOrd.get(this);
	 }
	 catch(Exception ex) {
		 // Fall back to the last resolved virtual object
		 return cachedVirtualObject;
	 }
	 return cachedVirtualObject;
}
@Override
public void setPointToAuto() {
	BacnetHelper.log.info(lookupStrings[10]);
	// Only out-of-service is cleared; the present value is left as it was.
	BacnetHelper.invokeWritePointProperty(this, new BPropertyValue(BBacnetPropertyIdentifier.OUT_OF_SERVICE, BBoolean.make(false)));
}
@Override
public void setPointToManual(BValue val) {
	BacnetHelper.log.info(lookupStrings[11]);
	BacnetHelper.invokeWritePointProperty(this, new BPropertyValue(BBacnetPropertyIdentifier.OUT_OF_SERVICE, BBoolean.make(true)));
	// BBacnetUnsigned and BDynamicEnum values are written as they are; any other value is cast to
	// BStatusEnum, so an unrelated type throws ClassCastException after out-of-service has already
	// been set.
	if (val instanceof BBacnetUnsigned) {
		BacnetHelper.invokeWritePointProperty(this, new BPropertyValue(BBacnetPropertyIdentifier.PRESENT_VALUE, (BBacnetUnsigned)val));
	}
	else if (val instanceof BDynamicEnum) {
		BacnetHelper.invokeWritePointProperty(this, new BPropertyValue(BBacnetPropertyIdentifier.PRESENT_VALUE, (BDynamicEnum)val));
	}
	else {
		BacnetHelper.invokeWritePointProperty(this, new BPropertyValue(BBacnetPropertyIdentifier.PRESENT_VALUE, (BStatusEnum)val));
	}
}

@Override
public void descendantsStarted() throws Exception {
	super.descendantsStarted();
	// Queued only after the base class has started all descendants, so the helper receives a fully
	// started point.
	startupHelper.pushToQueue(this);
}


}
