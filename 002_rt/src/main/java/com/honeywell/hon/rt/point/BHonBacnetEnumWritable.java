/*
 * Commandable BACnet enum point component that turns set, override and auto commands into BACnet
 * property writes at a priority level taken from the tuning policy on its proxy extension. Each
 * command handler calls findPriorityLevel to read a priority array from that policy and
 * hasAutoValue to decide whether prioritized writes apply. Levels 1–16 target a priority slot, 17
 * targets the relinquish default, and other cases fall back to an unprioritized write or the base
 * class behavior. The overridePriority and writePriority fields latch the level used by an earlier
 * command so a later release writes null to that same level. Property points and the virtual
 * object are resolved through a service on the client side and through this component's own
 * actions on the station.
 */
package com.honeywell.hon.rt.point;

import com.honeywell.hon.rt.bacnetservice.BHonBacnetService;
import com.honeywell.hon.rt.bacnetservice.BHonBacnetTuningPolicy;
import com.honeywell.hon.rt.bacnetservice.BacnetServiceHelper;
import com.honeywell.hon.rt.helper.BHonTuningPolicyPriorityArray;
import com.honeywell.hon.rt.helper.BPropertyValue;
import com.honeywell.hon.rt.helper.BacnetHelper;
import com.honeywell.hon.rt.helper.BacnetPointHistorySync;
import com.tridium.fox.sys.BFoxSession;

import java.util.HashMap;
import java.util.logging.Level;

import javax.baja.agent.AgentList;
import javax.baja.bacnet.datatypes.BBacnetNull;
import javax.baja.bacnet.datatypes.BBacnetUnsigned;
import javax.baja.bacnet.enums.BBacnetPropertyIdentifier;
import javax.baja.bacnet.point.BBacnetEnumProxyExt;
import javax.baja.bacnet.point.BBacnetTuningPolicy;
import javax.baja.bacnet.virtual.BBacnetVirtualObject;
import javax.baja.control.BEnumWritable;
import javax.baja.control.util.BEnumOverride;
import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraActions;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.registry.TypeInfo;
import javax.baja.status.BStatus;
import javax.baja.status.BStatusEnum;
import javax.baja.sys.Action;
import javax.baja.sys.BComponent;
import javax.baja.sys.BDynamicEnum;
import javax.baja.sys.BInteger;
import javax.baja.sys.BRelTime;
import javax.baja.sys.BValue;
import javax.baja.sys.BVector;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType 
@NiagaraProperties({
  @NiagaraProperty(
    name = "alarmViewHyperlink",
    type = "baja:Ord",
    defaultValue = "BOrd.DEFAULT ",
    flags = 8
  ),
  @NiagaraProperty(
    name = "isHistroyParsed",
    type = "boolean",
    defaultValue = "false",
    flags = 5
  )
})
@NiagaraActions({
  @NiagaraAction(
    name = "createPropertyPoints",
    returnType = "BVector",
    flags = 2052
  ),
  @NiagaraAction(
    name = "createBacnetVirtualObject",
    returnType = "",
    flags = 2052
  ),
  @NiagaraAction(
    name = "setToAuto",
    flags = 256
  )
})
public class BHonBacnetEnumWritable
  extends BEnumWritable
  implements BacnetPointControl
{

//@formatter:off
/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

  ////////////////////////////////////////////////////////////////
  // Property "alarmViewHyperlink"
  ////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the <code>alarmViewHyperlink</code> property.
   * @see #getAlarmViewHyperlink
   * @see #setAlarmViewHyperlink
   */
  public static final Property alarmViewHyperlink = newProperty(8, BOrd.DEFAULT, null);
  
  /**
   * Get the <code>alarmViewHyperlink</code> property.
   * @see #alarmViewHyperlink
   */
  public BOrd getAlarmViewHyperlink() { return (BOrd)get(alarmViewHyperlink); }
  
  /**
   * Set the <code>alarmViewHyperlink</code> property.
   * @see #alarmViewHyperlink
   */
  public void setAlarmViewHyperlink(BOrd v) { set(alarmViewHyperlink, v, null); }

  ////////////////////////////////////////////////////////////////
  // Property "isHistroyParsed"
  ////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the <code>isHistroyParsed</code> property.
   * @see #getIsHistroyParsed
   * @see #setIsHistroyParsed
   */
  public static final Property isHistroyParsed = newProperty(5, false, null);
  
  /**
   * Get the <code>isHistroyParsed</code> property.
   * @see #isHistroyParsed
   */
  public boolean getIsHistroyParsed() { return getBoolean(isHistroyParsed); }
  
  /**
   * Set the <code>isHistroyParsed</code> property.
   * @see #isHistroyParsed
   */
  public void setIsHistroyParsed(boolean v) { setBoolean(isHistroyParsed, v, null); }

  ////////////////////////////////////////////////////////////////
  // Action "createPropertyPoints"
  ////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the <code>createPropertyPoints</code> action.
   * @see #createPropertyPoints()
   */
  public static final Action createPropertyPoints = newAction(2052, null);
  
  /**
   * Invoke the <code>createPropertyPoints</code> action.
   * @see #createPropertyPoints
   */
  public BVector createPropertyPoints() { return (BVector)invoke(createPropertyPoints, null, null); }

  ////////////////////////////////////////////////////////////////
  // Action "createBacnetVirtualObject"
  ////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the <code>createBacnetVirtualObject</code> action.
   * @see #createBacnetVirtualObject()
   */
  public static final Action createBacnetVirtualObject = newAction(2052, null);
  
  /**
   * Invoke the <code>createBacnetVirtualObject</code> action.
   * @see #createBacnetVirtualObject
   */
  public BOrd createBacnetVirtualObject() { return (BOrd)invoke(createBacnetVirtualObject, null, null); }

  ////////////////////////////////////////////////////////////////
  // Action "setToAuto"
  ////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the <code>setToAuto</code> action.
   * @see #setToAuto()
   */
  public static final Action setToAuto = newAction(256, null);
  
  /**
   * Invoke the <code>setToAuto</code> action.
   * @see #setToAuto
   */
  public void setToAuto() { invoke(setToAuto, null, null); }

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BHonBacnetEnumWritable.class);

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
//@formatter:on

	private BacnetPointHistorySync startHelper = new BacnetPointHistorySync();
	// Priority level latched by override and auto handling; 0 means no level has been latched yet,
	// so the next auto call adopts the current override level.
	private int overridePriority;
	// Priority level used by the last doSet and later read by doSetToAuto; it is overwritten on
	// every doSet call.
	private int writePriority;

	// Cache for the property-point vector, filled on the first doCreatePropertyPoints call and
	// returned unchanged afterwards.
	private BVector propertyPoints = null;
	private byte createCount = 0;
	// Last virtual object resolved by getBacnetVirtualObject; it stays null until a resolution
	// succeeds.
	private BBacnetVirtualObject virtualObject = null;

	// Property changes are passed to the base class only while the component is running, so
	// changes made during load or after stop do not trigger the base handling.
	@Override
	public void changed(Property property, Context context) {
		    //Don't bother with changes while in stopped state
		    if( !this.isRunning() )
		      return;
		    super.changed( property, context );
	}
	
	// The lock on this component keeps concurrent invocations from building the vector twice. The
	// counter rises on every call, including calls that return the cached vector.
	public BVector doCreatePropertyPoints() {
		synchronized(this) {
			createCount++;
			if (this.propertyPoints != null) {
				return this.propertyPoints;
			} else {
				this.propertyPoints =  BacnetServiceHelper.createPropertyPoints(this);
				return this.propertyPoints;
			}
		}
	}
	
	// Reads the "set" priority array. With a level of 10, for example, the value is written to
	// PRESENT_VALUE at priority 10 and mirrored into slot 10. A level of 17 writes
	// RELINQUISH_DEFAULT instead. When there is no auto value or the level is out of range, the
	// value goes to PRESENT_VALUE with no priority.
	public void doSet( javax.baja.sys.BDynamicEnum bde )
	{
		BacnetHelper.log.info(lookupStrings[21] + bde);
		writePriority = findPriorityLevel(true);
		if( writePriority > 0 && writePriority <= 16 && hasAutoValue() )
		{
			BPropertyValue presentValue = new BPropertyValue(  BBacnetPropertyIdentifier.PRESENT_VALUE, bde );
			BacnetHelper.invokeWritePointProperty( this, presentValue, -1, writePriority );
			// Mirrors the written value onto the local priority slot so the component shows the
			// same value as the remote priority array.
			BacnetHelper.setValueOnPrioritySlotOfPoint( this,  writePriority, presentValue.getValue() );
		}else if (writePriority == 17 && hasAutoValue()) {
			BacnetHelper.invokeWritePointProperty( this, new BPropertyValue(  BBacnetPropertyIdentifier.RELINQUISH_DEFAULT, bde ) );
		}
		else 
		BacnetHelper.invokeWritePointProperty( this, new BPropertyValue(  BBacnetPropertyIdentifier.PRESENT_VALUE, bde ) );
	}

  	@Override
	public void doAuto()
	{
      	BacnetHelper.log.info(lookupStrings[0]);
      	if( hasAutoValue() )
      	{
      		
			int priorityLevel = findPriorityLevel(false);
			
			if( priorityLevel == 17 )
			{
				BacnetHelper.log.info(lookupStrings[1]);
			}
			else
			{
				// The first release latches the current level. For example, if an earlier override
				// latched 5 and the policy now gives 9, null is written at 5, so the slot that was
				// actually overridden is the one cleared.
				if( overridePriority == 0 )
				{
					overridePriority = priorityLevel;
				}
				BPropertyValue presentValue = new BPropertyValue(  BBacnetPropertyIdentifier.PRESENT_VALUE, BBacnetNull.DEFAULT );
				if( priorityLevel == overridePriority )
				{
					BacnetHelper.invokeWritePointProperty( this, presentValue, -1, priorityLevel );
					// When the released level is the current one, in8 is also reset to a null
					// status so the local manual input no longer holds the override.
					setIn8( new BStatusEnum( BDynamicEnum.make( 0 ), BStatus.nullStatus ) );
				}
				else
				{
					BacnetHelper.invokeWritePointProperty( this, presentValue, -1, overridePriority );
				}
				// The local slot is always cleared at the latched level, even when it differs from
				// the level the policy currently gives.
				BacnetHelper.setValueOnPrioritySlotOfPoint( this, overridePriority, presentValue.getValue() );
			}
		}
		else
		{
	      	// Without an auto value, a null status on in8 means the point still needs a remote
	      	// null write at priority 8. Otherwise the base class performs its own auto handling.
	      	if( getIn8().getStatus() == BStatus.nullStatus )
      		{
      			BacnetHelper.invokeWritePointProperty( this, new BPropertyValue( BBacnetPropertyIdentifier.PRESENT_VALUE, BBacnetNull.DEFAULT ), -1, 8 );
	      	}
    		else
    		{
      			super.doAuto();
    		}
		}
	}

  	@Override
	public void setPointToAuto()
	{
      	BacnetHelper.log.info(lookupStrings[5]);

      	if( hasAutoValue() )
      	{
			int priorityLevel = findPriorityLevel(false);

			if( priorityLevel == 17 )
			{
				BacnetHelper.log.info(lookupStrings[6]);
			}
			else
			{
				if( overridePriority == 0 )
				{
					overridePriority = priorityLevel;
				}
				BPropertyValue presentValue = new BPropertyValue( BBacnetPropertyIdentifier.PRESENT_VALUE, BBacnetNull.DEFAULT );
				if( priorityLevel == overridePriority )
				{
					BacnetHelper.invokeWritePointProperty( this, presentValue, -1, priorityLevel );
					setIn8( new BStatusEnum( BDynamicEnum.make( 0 ), BStatus.nullStatus ) );
				}
				else
				{
					BacnetHelper.invokeWritePointProperty( this, presentValue, -1, overridePriority );
				}
				BacnetHelper.setValueOnPrioritySlotOfPoint( this, overridePriority, presentValue.getValue() );
			}
		}
		else
		{
	      	if( getIn8().getStatus() == BStatus.nullStatus )
      		{
		      	BacnetHelper.invokeWritePointProperty( this, new BPropertyValue( BBacnetPropertyIdentifier.PRESENT_VALUE, BBacnetNull.DEFAULT ), -1, 8 );
    		}
      		else
      		{
      			super.doAuto();
      		}
  		}
	}

  @Override
	public void setPointToManual( BValue value )
	{
		try
		{
			if( value instanceof BBacnetUnsigned )
	  	    {
				override( new BEnumOverride( BDynamicEnum.make( ( (BBacnetUnsigned)value ).getInt() ) ) );
				
	  	    }
	  		else if( value instanceof BDynamicEnum )
	  	    {
	  			override( new BEnumOverride( (BDynamicEnum)value ) );
	  	    }
	  		else
	  		{
	  			BStatusEnum statusValue = (BStatusEnum)value;
	  			override( new BEnumOverride( statusValue.getValue() ) );
	  		}
		}
		catch( Exception e )
		{
			BacnetHelper.log.log(  Level.SEVERE , lookupStrings[8] + e );
		}
	}
  
  @Override
	public void doOverride( BEnumOverride override )
	{
      	// An override with a positive duration is timed, and it is left entirely to the base
      	// class, which handles expiry. Only permanent overrides go through the BACnet priority
      	// path.
      	BRelTime duration = override.getDuration();
      	BDynamicEnum value = override.getValue();

      	if( duration.getMillis() > 0 )
      	{
      		super.doOverride( override );
      	}	
      	else
      	{
      		BacnetHelper.log.info(lookupStrings[3] + value);
      		
			// Unlike doAuto, this call reassigns overridePriority on every permanent override, so
			// a later release targets this level.
			overridePriority = findPriorityLevel(false);
			if( overridePriority > 0 && overridePriority <= 16 && hasAutoValue() )
			{
				BPropertyValue presentValue = buildPropertyValue(   BBacnetPropertyIdentifier.PRESENT_VALUE, value );
				BacnetHelper.invokeWritePointProperty( this, presentValue, -1, overridePriority );
				
			 	// Priority 8 is the level tied to in8, so the base override is run to update that
			 	// input. Other levels are mirrored onto their own slot instead.
			 	if( overridePriority == 8 )
				{
					super.doOverride( override );
				}
				else
				{
					BacnetHelper.setValueOnPrioritySlotOfPoint( this, overridePriority, presentValue.getValue() );
	 			}
			}
			else if( overridePriority == 17 && hasAutoValue() )
			{
				// Level 17 writes the value as the relinquish default, with no priority argument.
				BacnetHelper.invokeWritePointProperty( this, buildPropertyValue( BBacnetPropertyIdentifier.RELINQUISH_DEFAULT, value ) );
			}
			else
			{
				super.doOverride( override );
			}
        }
	}

  // Returns null when the value is neither an unsigned nor a dynamic enum and the cast to a status
  // enum fails. The error is logged rather than rethrown.
  private BPropertyValue buildPropertyValue( int property, BValue value )
  {
  	BPropertyValue propertyValue = null;
  	try
  	{
  		if( value instanceof BBacnetUnsigned )
  	    {
  			propertyValue = new BPropertyValue( property, BDynamicEnum.make( ( (BBacnetUnsigned)value ).getInt() ) );
  		}
  		else if( value instanceof BDynamicEnum )
  	    {
  			propertyValue = new BPropertyValue(  property, (BDynamicEnum)value );
  	    }
  		else
  		{
  			BStatusEnum statusEnum = (BStatusEnum)value;
  			propertyValue = new BPropertyValue(  property, statusEnum.getValue() );
  		}
  	}
  	catch( Exception e )
  	{
  		BacnetHelper.log.log(  Level.SEVERE , lookupStrings[9], e );
  	}
    return propertyValue;
  }
  
  @Override
  public AgentList getAgents(Context context)
  {
	  	
	  	AgentList agentList = super.getAgents( context );
	    // Counts the px and hx view agents so that the chosen agent can be placed right after
	    // them.
	    int pxViewCount = 0;
	    for( int i = 0; i < agentList.size(); i++ )
	    {
	      TypeInfo agentType = agentList.get( i ).getAgentType();
	      if( agentType.is( BacnetHelper.pxView ) || agentType.is( BacnetHelper.hxView ) )
	      {
	        pxViewCount++;
	      }
	    }
	    // move the first matching agent directly behind the px/hx views
	    for( int i = 0; i < agentList.size(); i++ )
	    {
	      TypeInfo agentType = agentList.get( i ).getAgentType();
	      if( agentType.is( BacnetHelper.typeInfo( lookupStrings[12] ) ) )
	      {
	        // Adjacent swaps slide the match down to index pxViewCount and keep everything else in
	        // order. For example, with pxViewCount 2 and a match at 5, the swaps 5↔4, 4↔3 and 3↔2
	        // leave it at 2.
	        for( int j = i; j > pxViewCount; j-- )
	        {
	          agentList.swap( j, j - 1 );
	        }
	        break;
	      }
	    }
	  	
	  	agentList.toBottom(  lookupStrings[13] );
	  	
	  	// If the looked-up slot is absent, one agent is removed and no history check is made.
	  	if( get( lookupStrings[14]) == null )
	  	{
	  		agentList.remove( lookupStrings[16] );
	  		return agentList;
	  	}
	  	
	  	try
	  	{
	  		// An agent is dropped when the text slot is blank or its ord resolves to null.
	  		// Otherwise the history is recorded as parsed, and that flag is what the exception
	  		// path below reads.
	  		if( get( lookupStrings[15] ).toString().trim().equals( "" )
	  				|| BOrd.make( get( lookupStrings[11] ).toString().trim() ).get() == null )
	  		{
	  			agentList.remove( lookupStrings[17] );
	  			return agentList;
	  		}
	  		setIsHistroyParsed( true );
	  		return agentList;
	  	}
	  	catch( Exception e )
	  	{
	  		// on the client side a history that was already parsed keeps its view
	  		if( Sys.getStation() == null && getIsHistroyParsed() )
	  		{
	  			return agentList;
	  		}
	  		// On the station, or when no earlier parse succeeded, the flag is cleared and the
	  		// dependent agent is removed.
	  		setIsHistroyParsed( false );
	  		agentList.remove( lookupStrings[10] );
	  		return agentList;
	  	}
  }
  
  @Override
  public HashMap getPropertySpecifications()
  {
  	try
  	{
  	  	BHonBacnetService service = null;
  	  	// Sys.getStation() is null on the client, so the lookup goes through the Fox session to
  	  	// the service. On the station, service stays null and the component's own action is
  	  	// invoked.
  	  	if( Sys.getStation() == null )
  	  	{
  	  		service = (BHonBacnetService)BOrd.make( lookupStrings[7] + BHonBacnetService.TYPE.getTypeSpec().toString() ).get( (BFoxSession)getSession() );
  	  	}
  	  	BVector propertyPoints = null;
  	  	if( service != null )
  	  	{
  	  		propertyPoints = service.createPropertyPoints( getHandleOrd() );
  	  	}
  	  	else
  	  	{
  	  		propertyPoints = createPropertyPoints();
  	  	}
		  Property[] propList = propertyPoints.getDynamicPropertiesArray();
		  HashMap propertySpecsList = new HashMap();
		  // Each dynamic property of the returned vector holds a BInteger. Its int value becomes
		  // both the key and the value of the map entry.
		  for ( int i = 0; i < propList.length; i++ )
		  {
		    BInteger propId = (BInteger)propertyPoints.get( propList[ i ] );
		    propertySpecsList.put(  propId.getInt(), (BInteger)propertyPoints.get( propList[ i ] ) );
		  }
		  return propertySpecsList;
  	}
  	catch( Exception e )
  	{
  		// fall back to an empty specification list
  	}
  	return new HashMap();
  }

  public BOrd doCreateBacnetVirtualObject()
  {
	// Delegates creation to the helper and returns the ord of the created object.
	return BacnetServiceHelper.createBacnetVirtualObject( this );
  }
  
  @Override
  public BBacnetVirtualObject getBacnetVirtualObject()
  {
	  try
	  {
		  	BHonBacnetService service = null;
		  	// Same client and station split as getPropertySpecifications. The returned ord is
		  	// resolved relative to this component.
		  	if( Sys.getStation() == null )
		  	{
		  		service = (BHonBacnetService)BOrd.make( lookupStrings[2] + BHonBacnetService.TYPE.getTypeSpec().toString() ).get( (BFoxSession)getSession() );
		  	}
		  	BOrd virtualObjectOrd = null;
		  	if( service != null )
		  	{
		  		virtualObjectOrd = service.createBacnetVirtualObject( getHandleOrd() );
		  	}
		  	else
		  	{
		  		virtualObjectOrd = createBacnetVirtualObject();
		  	}
		    virtualObject = (BBacnetVirtualObject)virtualObjectOrd.get( this );
	  }
	  catch( Exception e )
	  {
		  // keep the last resolved virtual object
	  }
	  return virtualObject;
  }
  
  // Visits every child component. For each enum proxy extension whose policy passes
  // isHonTuningPolicy, the set array or the override array is turned into a level. The last
  // matching child wins, and 0 is returned when no child matches.
  private int findPriorityLevel( boolean isSet )
  {
	  int priorityLevel = 0;
	  BHonTuningPolicyPriorityArray priorityArray = null;
		BComponent[] componentList = getChildComponents();
		for( BComponent component : componentList )
		{
			if( component instanceof BBacnetEnumProxyExt )
			{
			  	BBacnetTuningPolicy tuningPolicy = (BBacnetTuningPolicy)( (BBacnetEnumProxyExt)component ).getTuningPolicy();
			  	if( BacnetHelper.isHonTuningPolicy(tuningPolicy) )
				{
			  		if( isSet )
			  		{
			  			priorityArray = ( (BHonBacnetTuningPolicy)tuningPolicy ).getPropertiesForCommandableObject().getPrioritySet();
			  		}
			  		else
			  		{
			  			priorityArray = ( (BHonBacnetTuningPolicy)tuningPolicy ).getPropertiesForCommandableObject().getPriorityOverride();
			  		}
					priorityLevel = BacnetHelper.constructPriorityLevel(priorityArray);
					BacnetHelper.log.info(  lookupStrings[4] + priorityLevel );
				}
			}
		}
	  return priorityLevel;
  }

  // Splitting with an empty pattern gives one-character strings. The method returns true when any
  // character of any dynamic property's default value equals lookup entry 22, and false when there
  // are no dynamic properties.
  private boolean hasAutoValue()
  {		
		Property[] propertyList = getDynamicPropertiesArray();
		for( int i = 0, n = propertyList.length; i < n; i++ )
		{
			String[] parts = propertyList[i].getDefaultValue().toString().split( "" );
			for( String str : parts )
			{
				if(  lookupStrings[22].equals( str ) )
				{
					return true;
				}
			}
		}
		return false;
  }
  	
  // Releases a set command. If doSet stored 12 and the policy now gives 14, null is written at 12
  // and slot 12 is cleared. When writePriority is 0, the current set level is used instead. Unlike
  // doAuto, in8 is not touched here.
  public void doSetToAuto()
  {
	  BacnetHelper.log.info(lookupStrings[20]);
	  if( hasAutoValue() )
	  {
		  int writePriorityLevel = findPriorityLevel(true);
			if( writePriorityLevel == 17 )
			{
				BacnetHelper.log.info(lookupStrings[18]);
			}
			else
			{
				if( writePriority == 0 )
				{
					writePriority = writePriorityLevel;
				}
				BPropertyValue presentValue = new BPropertyValue( BBacnetPropertyIdentifier.PRESENT_VALUE, BBacnetNull.DEFAULT );
				if( writePriorityLevel == writePriority )
				{
					BacnetHelper.invokeWritePointProperty( this, presentValue, -1, writePriorityLevel );
				}
				else
				{
					BacnetHelper.invokeWritePointProperty( this, presentValue, -1, writePriority );
				}
				BacnetHelper.setValueOnPrioritySlotOfPoint( this,  writePriority, presentValue.getValue() );
			}
	  }
	  else
	  {
		  BacnetHelper.log.info(lookupStrings[19]);
	  }
  }
  
  // Queues the point for history synchronization only after the base class has started all
  // descendants.
  @Override
  public void descendantsStarted() throws Exception
  {
	  super.descendantsStarted();
	  startHelper.pushToQueue(this);
  }
  
  // Filled once by the static initializer below and indexed by constant positions throughout the
  // class.
  private static final String[] lookupStrings = new String[23];
  // string table, each entry decoded with a five-value XOR key
  static
  {
	  final String[] encodedStrings = { "", "", "", "", "", "", "", "", "", "", "", "",
			  "", "", "", "", "", "", "", "", "", "", "" };
	  char[] chars;
	  for( int index = 0; index < encodedStrings.length; index++ )
	  {
        chars = encodedStrings[index].toCharArray();
        // The key depends on the character position modulo 5. For example, index 7 gives 7 % 5 =
        // 2, so the key is 43. Index 4, 9 and so on fall to the default and keep 97.
        for (int charIndex = 0; charIndex < chars.length; charIndex++)
        {
      	  int chinput = 97;
          switch (charIndex % 5) {
          	case 0:
          		chinput = 5;
          		break;
          	case 1:
          		chinput = 124;
          		break;
          	case 2:
          		chinput = 43;
          		break;
          	case 3:
        	  	chinput = 120;
        	  	break;
          	default:
          		break;
          }
          chars[charIndex] = (char)(chars[charIndex] ^ chinput);
        }
        // Interning makes all equal decoded strings share one instance.
        lookupStrings[index] = new String(chars).intern();
	  }
  }
  
}
