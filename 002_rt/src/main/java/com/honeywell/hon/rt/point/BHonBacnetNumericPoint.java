/*
 * A Niagara numeric control point backed by a BACnet proxy extension. It switches the device
 * object between auto and manual by writing Out_Of_Service, plus Present_Value for manual. It also
 * builds and caches a vector of property points and resolves a BACnet virtual object. When
 * Sys.getStation() is null, it looks up BHonBacnetService through the point's Fox session and
 * passes its handle ord to it. Otherwise it invokes its own actions, which call
 * BacnetServiceHelper. getAgents reorders and prunes the view list and stores in isHistroyParsed
 * whether its history lookup resolved.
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
import java.util.logging.Level;

import javax.baja.agent.AgentList;
import javax.baja.bacnet.BBacnetDevice;
import javax.baja.bacnet.enums.BBacnetObjectType;
import javax.baja.bacnet.enums.BBacnetPropertyIdentifier;
import javax.baja.bacnet.point.BBacnetProxyExt;
import javax.baja.bacnet.virtual.BBacnetVirtualObject;
import javax.baja.control.BNumericPoint;
import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraActions;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.registry.TypeInfo;
import javax.baja.sys.Action;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BDouble;
import javax.baja.sys.BInteger;
import javax.baja.sys.BValue;
import javax.baja.sys.BVector;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
@NiagaraProperties
({
	@NiagaraProperty(
   	    name = "alarmViewHyperlink",
   	    type = "baja:Ord",
   	    defaultValue = "BOrd.DEFAULT ",
	    flags = 8
   	),
    @NiagaraProperty
                      (
                       name="isHistroyParsed",
                       type="boolean",
                       defaultValue="false",
                       flags=5
                      )	
})
@NiagaraActions
({
	@NiagaraAction
    (
       name = "setOperationMode",
       parameterType="operationMode:HonNumericOperationModeArgs",
       defaultValue="new BHonNumericOperationModeArgs()"
    ),
	@NiagaraAction  (
	        name = "createPropertyPoints",
	        flags = 2052,
	        returnType = "BVector"
	    ),
    @NiagaraAction
    (
    		name="createBacnetVirtualObject",
    		flags = 2052,
    		returnType=""
    )
})
public class BHonBacnetNumericPoint 
   extends BNumericPoint implements BacnetPointControl
{
	// Helper that receives this point once its descendants have started; see descendantsStarted.
	private BacnetPointHistorySync pointStarter=new BacnetPointHistorySync();
	// Cache filled by the first doCreatePropertyPoints call and returned unchanged afterwards; it
	// stays null until that action has run.
	private BVector propertyPoints=null;
	private byte accessCount=0;
	// Last virtual object that resolved successfully; getBacnetVirtualObject returns it unchanged
	// when a later resolution throws.
	private BBacnetVirtualObject virtualObject=null;
//////////////////////////////////////////////////////////////////
// Property - alarmViewHyperlink
/////////////////////////////////////////////////////////////////
	public static final Property alarmViewHyperlink;
	public BOrd getAlarmViewHyperlink() { return (BOrd)get(alarmViewHyperlink); }
	public void setAlarmViewHyperlink(BOrd v) { set(alarmViewHyperlink, v, null); } 
////////////////////////////////////////////////////////////////
//Property - isHistroyParsed
///////////////////////////////////////////////////////////////
	public static final Property isHistroyParsed;
	// Written by getAgents: true after the history lookup resolves, false when it fails inside a
	// station.
	public boolean getIsHistroyParsed()                  { return getBoolean( isHistroyParsed ) ; }
	public void setIsHistroyParsed(boolean v)            {        setBoolean( isHistroyParsed , v,null ) ; }	
//////////////////////////////////////////////////////////////////
// Action - setOperationMode
//////////////////////////////////////////////////////////////////	
	public static final Action setOperationMode;
	public static final Action createPropertyPoints;
	public static final Action createBacnetVirtualObject;
	public void setOperationMode(BHonNumericOperationModeArgs v) 
	{ 
		// The framework dispatches this invoke to doSetOperationMode, so the device writes run as
		// an action with its flags and permissions.
		invoke(setOperationMode, v, null); 
		return;
	}
	// Dispatches to doCreatePropertyPoints, so callers get the cached vector after the first
	// build.
	public BVector createPropertyPoints() {return (BVector)invoke(createPropertyPoints, null,null); }
	public BOrd createBacnetVirtualObject() { return (BOrd)invoke(createBacnetVirtualObject,null,null); }	
////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////	
	public Type getType() { return TYPE; }
	public static final Type TYPE;
//////////////////////////////////////////////////////////////////	
	public void changed(Property property, Context context) 
	{
		// Property changes that arrive before the component is running are dropped, so the
		// superclass does not react while the point is still loading.
		if( !isRunning() )
		{
			return;
		}
		super.changed(property, context);
    }
//////////////////////////////////////////////////////////////////	  
// This method starts
//////////////////////////////////////////////////////////////////	  
	public void started() throws Exception
	{
		super.started();
		
		// The LOOP check runs only at steady state. If the proxy extension is not a
		// BBacnetProxyExt, the failed cast is caught and logged, and startup continues.
		if( Sys.atSteadyState() )
		{
			try 
			{
				BBacnetProxyExt  proxyExt = (BBacnetProxyExt)this.getProxyExt();
				if( proxyExt.getObjectId().getObjectType() == BBacnetObjectType.LOOP )
				{
					// ORing HIDDEN into the existing flags keeps the action's other flags. A LOOP
					// object thus never shows the operation-mode action.
					setFlags(setOperationMode, getFlags(setOperationMode) | Flags.HIDDEN);  
				}
			} 
			catch(Exception e) 
			{
				BacnetHelper.log.log(Level.SEVERE, encodedStrings[11]+e);
			}
	    }
	}
	//////////////////////////////////////////////////////////////////
// Writes the operation mode of the point to the device
//////////////////////////////////////////////////////////////////
	public void doSetOperationMode(BHonNumericOperationModeArgs v) 
	{ 
		//	If(OperationMode(Manual/Auto)Auto then state is false else state is true
		synchronized(this)
		{
			// A true operation mode means auto, which only clears Out_Of_Service. The synchronized
			// block keeps two mode changes on this point from interleaving their writes.
			if ( v.getOperationMode() )//Auto
			{
				BPropertyValue outOfService = new BPropertyValue( BBacnetPropertyIdentifier.OUT_OF_SERVICE, BBoolean.make( false ));
				BacnetHelper.invokeWritePointProperty( this, outOfService );
			}	
			else//Manual, also writes the present value
			{
				// Out_Of_Service is set true before Present_Value is written, because BACnet
				// decouples Present_Value from the physical point only while the object is out of
				// service.
				BPropertyValue outOfService = new BPropertyValue( BBacnetPropertyIdentifier.OUT_OF_SERVICE, BBoolean.make( true ));
				BacnetHelper.invokeWritePointProperty( this, outOfService );
				BPropertyValue presentValue = new BPropertyValue( BBacnetPropertyIdentifier.PRESENT_VALUE, BInteger.make( v.getPresentValue() ));
				BacnetHelper.invokeWritePointProperty( this, presentValue );
			}
		}
		return;
	}
	//////////////////////////////////////////////////////////////////
// This Action method builds the property points once and returns the
// cached bvector.
//////////////////////////////////////////////////////////////////
	public BVector doCreatePropertyPoints()
	{
  		synchronized(this)
  		{			
			// A concurrent caller waits on the lock and then receives the same vector rather than
			// building a second one. If the helper returns null, the next call tries again.
			accessCount++;
			if(propertyPoints != null)
			{
				return propertyPoints;
			}
			propertyPoints = BacnetServiceHelper.createPropertyPoints(this);
			return propertyPoints;
  		}
	}
	//////////////////////////////////////////////////////////////////
// This method orders the agents and removes those that do not apply.
//////////////////////////////////////////////////////////////////
	public AgentList getAgents(Context cx) 
	{
		AgentList agents;
	    try
	    {
			agents = super.getAgents(cx);
	        // Counts px and hx view agents so the matching agent below can be moved to the index
	        // equal to that count.
	        int viewCount = 0;
	        for(int i=0; i<agents.size(); i++)
	        {
	        	TypeInfo ti = agents.get(i).getAgentType();
		        	if( ti.is(BacnetHelper.pxView) || ti.is(BacnetHelper.hxView) )
		        	{
		        		viewCount++;
		        	}
	        }
	        for(int i=0;i<agents.size();i++)
			{
	          if(agents.get(i).getAgentType().is(BacnetHelper.typeInfo(encodedStrings[7])))
	          {
	            // Each swap moves the agent one place up until it sits at index viewCount. For
	            // example, with viewCount 2 and the agent at index 5, swaps (5,4), (4,3) and (3,2)
	            // leave it at 2. If it is already at or before viewCount, nothing moves.
	            for(int j=i;j>viewCount;j--)
	            {
	              agents.swap(j,j-1);
	            }
	            // Only the first matching agent is moved.
	            break;
	          }
			}
	        agents.toBottom(encodedStrings[10]);
	        // When the named slot is absent, one agent is removed and the history flag is left as
	        // it was.
	        if(get(encodedStrings[5])==null)
	        {
	    		agents.remove(encodedStrings[8]);
	        }
	        else
	        {
	        	try
	        	{
		        	// The agent is removed when one slot's text is blank or when an ord built from
		        	// another slot's text resolves to null. A null slot or an unresolvable ord
		        	// throws instead and lands in the catch.
		        	if(get(encodedStrings[9]).toString().trim().equals("") || BOrd.make(get(encodedStrings[3]).toString().trim()).get()==null)
		        	{
		        		agents.remove(encodedStrings[4]);
		        	}
		        	else
		        	{
		        		setIsHistroyParsed(true);
		        	}
	        	}
	        	catch(Exception exception)
	        	{
	        		// outside a station the agent stays once the point has been parsed
	        		if(Sys.getStation()!=null || !getIsHistroyParsed())
	        		{
	        				// Clearing the flag means a later call outside a station no longer
	        				// keeps the agent on the strength of an earlier success.
	        				setIsHistroyParsed(false);
	              			agents.remove(encodedStrings[6]);
	           		}
	        	}
	        }
	       return agents;
	    }
	    finally
	    {
	    }
	}
	//////////////////////////////////////////////////////////////////
	// This method returns the bvector of properties.
	//////////////////////////////////////////////////////////////////
	public BVector getPropertyPointOrds()
	{
		// Returns the cache without building it, so this is null until doCreatePropertyPoints has
		// run.
		return propertyPoints;
	}
	public BBacnetDevice findBacnetDevice()
	{
		return BacnetHelper.findBacnetDevice(this);
	}
	
	public HashMap getPropertySpecifications()
	{
		HashMap retHashMap = null;
		BHonBacnetService bacnetService=null;
		try
		{
			// Inside a station, bacnetService stays null and the vector comes from this point's
			// own action.
			if(Sys.getStation()==null)
		    {
				// outside the station the service is resolved through the session
				BOrd serviceOrd = BOrd.make(encodedStrings[13] + BHonBacnetService.TYPE.getTypeSpec().toString());
				bacnetService = (BHonBacnetService)serviceOrd.get((BFoxSession)this.getSession());  
			}
		
			BVector propVec;
			if(bacnetService!=null)
			{
				propVec = bacnetService.createPropertyPoints(getHandleOrd());  
		}
		else
		{
			propVec = createPropertyPoints();
		}
			
		
		// Each dynamic property's BInteger becomes both key and value, so duplicate numbers
		// collapse. For example, values 85, 85 and 77 give two entries. Any exception, such as a
		// non-BInteger value, yields an empty map, so the result is never null.
		Property[] props = propVec.getDynamicPropertiesArray();
		
		retHashMap = new HashMap();
		for( int i = 0;  i < props.length; i++ ) 
		{
			retHashMap.put(((BInteger)propVec.get(props[i])).getInt(),(BInteger)propVec.get(props[i]));
		}
		}catch(Exception e)
		{
			return new HashMap();
		}
		return retHashMap;
		
	}
	public BOrd  doCreateBacnetVirtualObject()
	{
 		return BacnetServiceHelper.createBacnetVirtualObject(this);
		}	
	public BBacnetVirtualObject getBacnetVirtualObject()
	{
		try
		{
			BHonBacnetService bacnetService=null;
			if(Sys.getStation()==null)
		    {
				// outside the station the service is resolved through the session
				BOrd serviceOrd = BOrd.make(encodedStrings[0] + BHonBacnetService.TYPE.getTypeSpec().toString());
				// Inside a station, bacnetService stays null and the point's own action creates
				// the object.
				bacnetService = (BHonBacnetService)serviceOrd.get((BFoxSession)this.getSession());  
			}
				BOrd virtualObjectOrd ;
				if(bacnetService!=null)
				virtualObjectOrd = bacnetService.createBacnetVirtualObject(getHandleOrd());
				else
				virtualObjectOrd = createBacnetVirtualObject();
				// The returned ord is resolved relative to this point; a null ord or a failed
				// lookup leaves virtualObject as it was.
				virtualObject = (BBacnetVirtualObject)virtualObjectOrd.get(this);
		}
		catch(Exception e)
		{
			// keep the last resolved virtual object
		}
		return virtualObject;
	}
	/**
	 * This method contains the code to implement the algorithm to set the point to auto.
	 * 
	 */
	public void setPointToAuto()
	{
			BacnetHelper.log.info(encodedStrings[1]);
			
			// Performs the same write as the auto branch of doSetOperationMode, but without taking
			// the lock on this point.
			BacnetHelper.invokeWritePointProperty(this,new BPropertyValue(BBacnetPropertyIdentifier.OUT_OF_SERVICE,BBoolean.make(false)));
	}
	public void setPointToManual(BValue presentValue)
	{
		BacnetHelper.log.info(encodedStrings[12]);
			
			BacnetHelper.invokeWritePointProperty(this,new BPropertyValue(BBacnetPropertyIdentifier.OUT_OF_SERVICE,BBoolean.make(true)));
			// presentValue must be a BDouble. Any other value throws ClassCastException after
			// Out_Of_Service has already been written true.
			BacnetHelper.invokeWritePointProperty(this,new BPropertyValue(BBacnetPropertyIdentifier.PRESENT_VALUE,(BDouble)presentValue));
	}
	//////////////////////////////////////////
	// Queues the point once its descendants have started.
	/////////////////////////////////////////
	public void descendantsStarted() throws Exception
	{
		super.descendantsStarted();
		// Queued only after the superclass has started every descendant, so the queue sees a fully
		// started point.
		pointStarter.pushToQueue(this);
	}
	/**
	 * This method writes the given offset to the point.
	 * 
	 */
	public void setPointOffset(BValue offset)
	{		
			BacnetHelper.log.info(encodedStrings[2]);
			
			// Writes to property identifier 761 given as a raw number. The offset must be a
			// BDouble or the cast throws.
			BacnetHelper.invokeWritePointProperty(this,new BPropertyValue(761,(BDouble)offset));
	}
	 private static final String[] encodedStrings;
	    static{
	        // Fourteen entries, matching the indices 0 to 13 used throughout the class.
	        String as[] = new String[14];
	        String source[] = { "", "", "", "", "", "", "", "", "", "", "", "", "", "" };
	        for(int k = 0; k < as.length; k++)
	        {
	            // each character is XORed with a rolling five-value key
	            char chars[] = source[k].toCharArray();
	            for(int i = 0; i < chars.length; i++)
	            {
	                int key;
	                // The key cycles with the character's position. For example, position 7 gives
	                // 7 % 5 = 2 and key 59, and position 10 wraps back to 15.
	                switch(i % 5)
	                {
	                case 0:
	                    key = 15;
	                    break;
	                case 1:
	                    key = 46;
	                    break;
	                case 2:
	                    key = 59;
	                    break;
	                case 3:
	                    key = 22;
	                    break;
	                default:
	                    key = 41;
	                    break;
	                }
	                chars[i] = (char)(chars[i] ^ key);
	            }
	            as[k] = new String(chars).intern();
	        }
	        encodedStrings = as;
	       
		// Slots are created with the same flags and defaults as the annotations above.
		alarmViewHyperlink = newProperty(8,BOrd.DEFAULT,null);
	    isHistroyParsed = newProperty(5,false,null);
	    setOperationMode = newAction(0,new BHonNumericOperationModeArgs(),null);
	    createPropertyPoints = newAction(2052, null);
	    createBacnetVirtualObject = newAction( 2052, null );
        // The type is loaded last, once every slot constant above has been created.
        TYPE = Sys.loadType(BHonBacnetNumericPoint.class);
    }
	    
	////////////////////////////////////////////////////////////////////////////////////
}
