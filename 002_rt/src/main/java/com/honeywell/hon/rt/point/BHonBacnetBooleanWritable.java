/*
 * A writable boolean point that sends its set, active, inactive and auto commands to BACnet writes
 * at a priority level. That level is read from the tuning policy of a child boolean proxy
 * extension. findPriorityLevel returns 1 to 16 for a priority array slot, 17 for the relinquish
 * default, and 0 when nothing is found; hasMatchingDynamicProperty decides whether these priority
 * paths are used at all, and when it is false the base writable behavior runs instead.
 * lastPriority and setPriority remember the level of the latest override or set, so the auto
 * actions later relinquish at that same level. The point also reorders its agents, builds
 * property-point maps and virtual objects (locally in a station, or through the service reached
 * over the fox session), and queues itself for history sync once its descendants start.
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

import javax.baja.agent.AgentList;
import javax.baja.bacnet.datatypes.BBacnetNull;
import javax.baja.bacnet.enums.BBacnetPropertyIdentifier;
import javax.baja.bacnet.point.BBacnetBooleanProxyExt;
import javax.baja.bacnet.point.BBacnetTuningPolicy;
import javax.baja.bacnet.virtual.BBacnetVirtualObject;
import javax.baja.control.BBooleanWritable;
import javax.baja.control.util.BOverride;
import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraActions;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.registry.TypeInfo;
import javax.baja.status.BStatus;
import javax.baja.status.BStatusBoolean;
import javax.baja.sys.Action;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BComponent;
import javax.baja.sys.BInteger;
import javax.baja.sys.BRelTime;
import javax.baja.sys.BValue;
import javax.baja.sys.BVector;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * The flags and default values in these annotations must stay in step with the hand-written slot
 * constants below, which pass the same numbers to newProperty and newAction.
 */
@NiagaraType
@NiagaraProperties({
  @NiagaraProperty(
    name = "alarmViewHyperlink",
    type = "baja:Ord",
    flags = 8,
    defaultValue = "BOrd.DEFAULT "
  ),
  @NiagaraProperty(
    name = "isHistroyParsed",
    type = "boolean",
    flags = 5,
    defaultValue = "false"
  )
})
@NiagaraActions({
  @NiagaraAction(
    name = "createPropertyPoints",
    flags = 2052,
    returnType = "BVector"
  ),
  @NiagaraAction(
    name = "createBacnetVirtualObject",
    flags = 2052,
    returnType = ""
  ),
  @NiagaraAction(
    name = "setToAuto",
    flags = 256
  )
})
public class BHonBacnetBooleanWritable extends
  BBooleanWritable implements BacnetPointControl
{
  ////////////////////////////////////////////////////////////////
  // Property "alarmViewHyperlink"
  ////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code alarmViewHyperlink} property.
   * @see #getAlarmViewHyperlink
   * @see #setAlarmViewHyperlink
   */
  public static final Property alarmViewHyperlink = newProperty(8, BOrd.DEFAULT, null);
  
  /**
   * Get the {@code alarmViewHyperlink} property.
   * @see #alarmViewHyperlink
   */
  public BOrd getAlarmViewHyperlink() { return (BOrd)get(alarmViewHyperlink); }
  
  /**
   * Set the {@code alarmViewHyperlink} property.
   * @see #alarmViewHyperlink
   */
  public void setAlarmViewHyperlink(BOrd v) { set(alarmViewHyperlink, v, null); }

  ////////////////////////////////////////////////////////////////
  // Property "isHistroyParsed"
  ////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code isHistroyParsed} property.
   * @see #getIsHistroyParsed
   * @see #setIsHistroyParsed
   */
  public static final Property isHistroyParsed = newProperty(5, false, null);
  
  /**
   * Get the {@code isHistroyParsed} property.
   * @see #isHistroyParsed
   */
  public boolean getIsHistroyParsed() { return getBoolean(isHistroyParsed); }
  
  /**
   * Set the {@code isHistroyParsed} property.
   * @see #isHistroyParsed
   */
  public void setIsHistroyParsed(boolean v) { setBoolean(isHistroyParsed, v, null); }

  ////////////////////////////////////////////////////////////////
  // Action "createPropertyPoints"
  ////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code createPropertyPoints} action.
   * @see #createPropertyPoints()
   */
  public static final Action createPropertyPoints = newAction(2052, null);
  
  /**
   * Invoke the {@code createPropertyPoints} action.
   * @see #createPropertyPoints
   */
  public BVector createPropertyPoints() { return (BVector)invoke(createPropertyPoints, null, null); }

  ////////////////////////////////////////////////////////////////
  // Action "createBacnetVirtualObject"
  ////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code createBacnetVirtualObject} action.
   * @see #createBacnetVirtualObject()
   */
  public static final Action createBacnetVirtualObject = newAction(2052, null);
  
  /**
   * Invoke the {@code createBacnetVirtualObject} action.
   * @see #createBacnetVirtualObject
   */
  public BOrd createBacnetVirtualObject() { return (BOrd)invoke(createBacnetVirtualObject, null, null); }

  ////////////////////////////////////////////////////////////////
  // Action "setToAuto"
  ////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code setToAuto} action.
   * @see #setToAuto()
   */
  public static final Action setToAuto = newAction(256, null);
  
  /**
   * Invoke the {@code setToAuto} action.
   * @see #setToAuto
   */
  public void setToAuto() { invoke(setToAuto, null, null); }

  //////////////////////////////////////////////////////////////////
  // Type
  //////////////////////////////////////////////////////////////////
  
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BHonBacnetBooleanWritable.class);
  
  // Receives this point in descendantsStarted once the children are running.
  private BacnetPointHistorySync descendantHelper = new BacnetPointHistorySync();
  // Level of the most recent permanent override made by doActive or doInactive; it stays zero
  // until the first one, and doAuto and setPointToAuto relinquish at this level.
  private int lastPriority;
  // Level taken from the set priority array on every doSet call; doSetToAuto relinquishes at this
  // level.
  private int setPriority;
  // Built once by doCreatePropertyPoints and returned unchanged by every later call.
  private BVector propertyPoints = null;
  // Incremented on every doCreatePropertyPoints call; as a byte it wraps to negative after 127.
  private byte createCount = 0;
  // Last virtual object resolved by getBacnetVirtualObject; it is returned again whenever a later
  // lookup throws.
  private BBacnetVirtualObject bacnetVirtualObject = null;

  /**
   * Method changed
   *
   * @param property Property
   * @param context Context
   * @throws ClassCastException
   */
  @Override
  public void changed (Property property, Context context)
  {
    // Forwarding only while running keeps slot changes made during loading or before start from
    // reaching the base point logic.
    if (isRunning())
      super.changed(property, context);
  }

  public BVector doCreatePropertyPoints()
  {
    // The lock makes simultaneous first calls build the vector only once; every call after that
    // gets the cached instance.
    synchronized (this)
    {
      createCount++;
      if (propertyPoints == null)
      {
        propertyPoints = BacnetServiceHelper.createPropertyPoints(this);
      }
      else return propertyPoints;
    }

    return propertyPoints;
  }

  // Chooses the write from the set priority array. For example, level 5 writes PRESENT_VALUE at
  // priority 5, level 17 writes RELINQUISH_DEFAULT, and level 0 (or no matching dynamic property)
  // writes PRESENT_VALUE with no priority.
  public void doSet (BBoolean newValue)
  {
    BacnetHelper.log.info(lookupStrings[9] + newValue);

    // Overwritten on every set, so doSetToAuto always sees the level of the latest set.
    setPriority = findPriorityLevel(true);    
    if (setPriority > 0 && setPriority <= 16 && hasMatchingDynamicProperty())
    {
      BacnetHelper.invokeWritePointProperty (this, new BPropertyValue(BBacnetPropertyIdentifier.PRESENT_VALUE, newValue), -1, setPriority);
      return;        
    }
    else
    {
      if (setPriority == 17 && hasMatchingDynamicProperty())
      {
        BacnetHelper.invokeWritePointProperty (this, new BPropertyValue(BBacnetPropertyIdentifier.RELINQUISH_DEFAULT, newValue));
        return;
      }
    }
    // otherwise write property 85 without a priority
    BacnetHelper.invokeWritePointProperty (this, new BPropertyValue(BBacnetPropertyIdentifier.PRESENT_VALUE, newValue));
  }
  
  // Scans every child component, and for each boolean proxy extension that has the custom tuning
  // policy it turns the set or override array into a level with constructPriorityLevel. If several
  // proxies qualify, the last one scanned wins. With none it returns 0, and after a
  // ClassCastException it returns whatever level was found before the throw.
  private int findPriorityLevel(boolean set)
  {
    int priority = 0;
    
    try
    {
      
      // get all point proxy
      for (BComponent c : getChildComponents())
      {
        if (c instanceof BBacnetBooleanProxyExt)
        {
          // get all Tuning Policy
          BBacnetTuningPolicy tp = (BBacnetTuningPolicy)((BBacnetBooleanProxyExt)c).getTuningPolicy();
          
          // Standard tuning policies have no priority arrays, so they leave the level unchanged.
          if (BacnetHelper.isHonTuningPolicy(tp))
          {
            BHonBacnetTuningPolicy htp = (BHonBacnetTuningPolicy)tp;
            BHonTuningPolicyPriorityArray priorityArray;
            
            if (set) 
              priorityArray = htp.getPropertiesForCommandableObject().getPrioritySet();
            else
            {
              //check if override
              priorityArray =  htp.getPropertiesForCommandableObject().getPriorityOverride();              
            }
            
            priority = BacnetHelper.constructPriorityLevel(priorityArray);
            
            BacnetHelper.log.info(lookupStrings[0] + priority);                          
          }
        }
      }      
    }
    catch (ClassCastException e)
    {
      BacnetHelper.log.info(lookupStrings[1]);
    }
    return priority;
  }
  
  // Relinquishes by writing a BACnet null to PRESENT_VALUE. Trace: an override at level 10 stored
  // lastPriority=10; if the override array still gives 10, the null is written at 10 and in8 is
  // cleared. If the array now gives 12, the null is still written at 10, the remembered level.
  // Level 17 logs and returns with no write.
  @Override
  public void doAuto()
  {
    BacnetHelper.log.info(lookupStrings[4]);

    if (hasMatchingDynamicProperty())
    {
      int priority = findPriorityLevel(false);
      if (priority == 17) 
        { BacnetHelper.log.info(lookupStrings[3]);
          return;
        }
      // Zero means no permanent override has been seen since start, so the current level is used
      // instead.
      if (lastPriority == 0) { lastPriority = priority; }
      BPropertyValue pv = new BPropertyValue(BBacnetPropertyIdentifier.PRESENT_VALUE, BBacnetNull.DEFAULT);
      // The local priority slot is nulled before the network write, whichever of the two levels
      // the write goes to.
      BacnetHelper.setValueOnPrioritySlotOfPoint(this, lastPriority, pv.getValue());
      /*
       * If auto is pressed at the same level where it was overridden,
       * relinquish on that level; otherwise relinquish on the last override level
       */
      if (priority == lastPriority) 
      {
        BacnetHelper.invokeWritePointProperty(this, pv, -1, priority);
        // Setting in8 to false with null status releases the local manual slot only when the
        // relinquish level matches the current one.
        setIn8(new BStatusBoolean(false, BStatus.nullStatus));
        return;
      }
      
      BacnetHelper.invokeWritePointProperty(this, pv, -1, lastPriority);    
    }
    else if ( getIn8().getStatus() == BStatus.nullStatus)
    {
      // With no matching dynamic property, an in8 already at null status is released remotely at
      // priority 8; otherwise the base auto action handles it.
      BacnetHelper.invokeWritePointProperty(this, new BPropertyValue(BBacnetPropertyIdentifier.PRESENT_VALUE, BBacnetNull.DEFAULT), -1, 8);
    }
    else
    {
      super.doAuto();      
    }
  }
  
  // Runs the same steps as doAuto, including the level 17 early return and the remembered-level
  // choice, but logs different lookup entries.
  @Override
  public void setPointToAuto()
  {
    BacnetHelper.log.info(lookupStrings[11]);
    
    if (hasMatchingDynamicProperty())
    {
      int priority = findPriorityLevel(false);
      if (priority == 17) 
        { BacnetHelper.log.info(lookupStrings[10]);
          return;
        }
      if (lastPriority == 0) { lastPriority = priority; }
      BPropertyValue pv = new BPropertyValue(BBacnetPropertyIdentifier.PRESENT_VALUE, BBacnetNull.DEFAULT);
      BacnetHelper.setValueOnPrioritySlotOfPoint(this, lastPriority, pv.getValue());
      /*
       * If auto is pressed at the same level where it was overridden,
       * relinquish on that level; otherwise relinquish on the last override level
       */
      if (priority == lastPriority) 
      {
        BacnetHelper.invokeWritePointProperty(this, pv, -1, priority);
        setIn8(new BStatusBoolean(false, BStatus.nullStatus));
        return;
      }
      
      BacnetHelper.invokeWritePointProperty(this, pv, -1, lastPriority);    
    }
    else if ( getIn8().getStatus() == BStatus.nullStatus)
    {
      BacnetHelper.invokeWritePointProperty(this, new BPropertyValue(BBacnetPropertyIdentifier.PRESENT_VALUE, BBacnetNull.DEFAULT), -1, 8);
    }
    else
    {
      super.doAuto();      
    }
  }
  
  /** 
   * @param mode BBoolean
   * @throws ClassCastException
   */
  @Override
  public void setPointToManual (BValue mode)
  {
    BacnetHelper.log.info(lookupStrings[14]);
    
    // mode must be a BBoolean, or the cast throws ClassCastException; true goes through active and
    // false through inactive, each with a fresh default BOverride.
    if ( ((BBoolean)mode).getBoolean() == true )
      active(new BOverride());
    else if ( ((BBoolean)mode).getBoolean() == false )
      inactive(new BOverride());
  }

  
  /**
   * @see javax.baja.control.BBooleanWritable#doActive(BOverride)
   */
  @Override
  public void doActive(BOverride override)
  {
    // A timed override (duration above zero) goes straight to the base action and leaves
    // lastPriority unchanged, so a later auto still relinquishes at the previous permanent level.
    BRelTime duration = override.getDuration();
    // op is read only for the log message below.
    BValue op = override.get(lookupStrings[24]);
    if (duration.getMillis() > 0)
    {
      super.doActive(override);  
      return;
    }
    
    BacnetHelper.log.info(lookupStrings[25] + op);
    
    // Remembered here so that a later doAuto can relinquish at the same level even if the override
    // array changes meanwhile.
    lastPriority = findPriorityLevel(false);

    if (lastPriority > 0 && lastPriority <= 16 && hasMatchingDynamicProperty()) 
    {
        BPropertyValue pv = new BPropertyValue(BBacnetPropertyIdentifier.PRESENT_VALUE, BBoolean.TRUE);
        BacnetHelper.invokeWritePointProperty(this, pv, -1, lastPriority);
        // At level 8 the base action handles the local side through its in8 slot; any other level
        // stores TRUE in the point's own priority slot instead.
        if (lastPriority == 8) 
        {
          super.doActive(override);
          return;            
        }
        
        BacnetHelper.setValueOnPrioritySlotOfPoint(this, lastPriority, BBoolean.TRUE);
        return;        
    }
    
    // Level 17 changes the relinquish default instead of a priority slot, and no local slot is
    // updated.
    if (lastPriority == 17 && hasMatchingDynamicProperty())
    {
      BacnetHelper.invokeWritePointProperty(this, new BPropertyValue(BBacnetPropertyIdentifier.RELINQUISH_DEFAULT, BBoolean.TRUE));
      return;
    }
    
    super.doActive(override);
  }
  
  /**
   * @see javax.baja.control.BBooleanWritable#doInactive(BOverride)
   */
  @Override
  public void doInactive(BOverride override)
  {
    // Mirrors doActive with FALSE: timed overrides go to the base action, levels 1 to 16 write at
    // that level (8 also runs the base action), and 17 writes RELINQUISH_DEFAULT.
    BRelTime duration = override.getDuration();
    BValue op = override.get(lookupStrings[13]);
    if (duration.getMillis() > 0)
    {
      super.doInactive(override);  
      return;
    }
    
    BacnetHelper.log.info(lookupStrings[12] + op);

    lastPriority = findPriorityLevel(false);

    if (lastPriority > 0 && lastPriority <= 16 && hasMatchingDynamicProperty()) 
    {
      BPropertyValue pv = new BPropertyValue(BBacnetPropertyIdentifier.PRESENT_VALUE, BBoolean.FALSE);
      BacnetHelper.invokeWritePointProperty(this, pv, -1, lastPriority);
      if (lastPriority == 8) 
      {
        super.doInactive(override);
        return;            
      }
      BacnetHelper.setValueOnPrioritySlotOfPoint(this, lastPriority, BBoolean.FALSE);
      return;
    }

    if (lastPriority == 17 && hasMatchingDynamicProperty())
    {
      BacnetHelper.invokeWritePointProperty(this, new BPropertyValue(BBacnetPropertyIdentifier.RELINQUISH_DEFAULT, BBoolean.FALSE));
      return;
    }
    
    super.doInactive(override);
  }
  
  /**
   * Method getAgents
   *
   * @param cx Context
   * @return AgentList
   */
  @Override
  public AgentList getAgents(Context cx)
  {
    // Agents are reordered in place. insertPos counts every px or hx view agent wherever it sits,
    // and the first agent of the looked-up type is then moved up to that index.
    AgentList agentList = super.getAgents(cx);
    
    int insertPos = 0;
    for (int i = 0; i < agentList.size(); i++)
    {
      TypeInfo type = agentList.get(i).getAgentType();            
        
      if (type.is(BacnetHelper.pxView) || type.is(BacnetHelper.hxView) )
        insertPos++;
    }
    
    // find the first agent of the looked-up type
    int agentIndex = 0;
    // If no agent matches, agentIndex stays 0 and the move loop below does nothing.
    for (int i = 0; i < agentList.size(); i++)
    {
      TypeInfo type = agentList.get(i).getAgentType();        
        
      if (type.is(BacnetHelper.typeInfo(lookupStrings[18])))
      {
        agentIndex = i;
        break;
      }
    }
    
    // move it up to follow the px/hx views
    while (agentIndex > insertPos) 
    {
      // Adjacent swaps keep the order of the other agents. For example, [px, hx, a, b, X] with
      // insertPos 2 and X at 4 becomes [px, hx, X, a, b].
      agentList.swap(agentIndex, agentIndex - 1);
      agentIndex--;
    }      
    
    agentList.toBottom(lookupStrings[20]);
    // Without this named slot, one agent is removed and the history checks are skipped.
    if (this.get(lookupStrings[19]) == null)
    {
      agentList.remove(lookupStrings[15]);
      return agentList;
    }
    
    try 
    {
      // Both conditions must hold: the first slot's text is non-blank and the ord built from the
      // second slot resolves. A failed resolution throws and falls through to the catch below.
      if (!this.get(lookupStrings[21]).toString().trim().equals("") && BOrd.make(this.get(lookupStrings[22]).toString().trim()).get() != null )
      {
        this.setIsHistroyParsed(true);
        return agentList;
      }
      
      agentList.remove(lookupStrings[16]);
      return agentList;
    }
    catch(Exception e)
    {
      // In a client with no local station, an earlier successful parse keeps the full list even
      // when resolution now fails.
      if (Sys.getStation() == null && this.getIsHistroyParsed() == true)
      {
        return agentList;
      }
      
      // Otherwise the flag is cleared so that later calls do not take the client shortcut above.
      this.setIsHistroyParsed(false);
      agentList.remove(lookupStrings[17]);
      return agentList;
    }
  }
  
  /* Creates the property points and returns them keyed by property id,
   * the Hashmap value is the BInteger entry of the property point vector
   *
   * @return HashMap
   */
  @Override
  public HashMap getPropertySpecifications()
  {
    // Outside a station, the service is looked up through the fox session with an ord made of a
    // lookup prefix plus the service type spec. Inside a station, service stays null and the
    // point's own action builds the vector.
    try 
    {
      BHonBacnetService service = null;
      
      if (Sys.getStation() == null)
      {
        BFoxSession fox = (BFoxSession) this.getSession();
        BOrd ord = BOrd.make(lookupStrings[2] + BHonBacnetService.TYPE.getTypeSpec().toString());
        service = (BHonBacnetService) ord.get(fox);          
      }
      
      BVector v;
      if (service != null)
        v = service.createPropertyPoints(this.getHandleOrd());
      else
        v = this.createPropertyPoints();
      
      // Each dynamic slot of the vector holds a BInteger. Its int value becomes the key and the
      // same BInteger the value, so duplicate ints collapse into one entry.
      Property[] props = v.getDynamicPropertiesArray();
    
      HashMap hashmap = new HashMap();
      
      // Enumerate the slots from the objectRef vector
      for (int i = 0; i < props.length; i++)
      {
        // Add property and property point entries to the hashmap
        hashmap.put(((BInteger) v.get(props[i])).getInt(), (BInteger) v.get(props[i]));          
      }    
      
      return hashmap;
    }
    catch (Exception e)
    {
      //Should return a new blank HashMap
    }    
    
    // Any failure, including a failed cast or an unresolvable service, yields an empty map instead
    // of an exception.
    return new HashMap();
  }
  
  /**
   * Method doCreateBacnetVirtualObject
   * @return BOrd
   */
  public BOrd doCreateBacnetVirtualObject()
  {
    // The helper does the work; getBacnetVirtualObject reaches this through the action when no
    // service was found.
    return BacnetServiceHelper.createBacnetVirtualObject(this);
  }
  
  @Override
  public BBacnetVirtualObject getBacnetVirtualObject()
  {    
    // Uses the same station/client service lookup as getPropertySpecifications and resolves the
    // returned ord relative to this point.
    try
    {
      BHonBacnetService service = null;
      
      if (Sys.getStation() == null)
      {
        BFoxSession fox = (BFoxSession) this.getSession();
        BOrd ord = BOrd.make(lookupStrings[5] + BHonBacnetService.TYPE.getTypeSpec().toString());
        service = (BHonBacnetService) ord.get(fox);          
      }
      
      BOrd o;
      if (service != null)
        o = service.createBacnetVirtualObject(this.getHandleOrd());
      else
        o = this.createBacnetVirtualObject();
      
      // Cached so that a later failing lookup can still return this object, or null if none was
      // ever resolved.
      bacnetVirtualObject = (BBacnetVirtualObject)o.get(this);
                
      return bacnetVirtualObject;
    }
    catch (Exception e)
    {
      return bacnetVirtualObject;
    }
  }
  
  // true if any character of a dynamic property's default value equals the lookup entry
  private boolean hasMatchingDynamicProperty()
  {
    // Splitting on an empty regex yields single-character strings, so each character of every
    // dynamic property's default text is compared. The first match returns true at once, and a
    // point with no dynamic properties returns false.
    Property[] props = this.getDynamicPropertiesArray();
    String defaultText;
    for (int i = 0, len = props.length; i < len; i++)
    {
      defaultText = props[i].getDefaultValue().toString();
      for (String part : defaultText.split(""))
      {
        if (lookupStrings[23].equals(part))
          return true;          
      }        
    }

    return false;
  }
  
  /**
   * Function to remove setting of priority array slot via point set action
   */
  public void doSetToAuto()
  {
    // Like doAuto, but it reads the set priority array and setPriority, and it touches neither
    // local priority slots nor in8. Trace: a set at level 4 stored setPriority=4; if the array now
    // gives 6, the null is still written at 4.
    BacnetHelper.log.info(lookupStrings[8]);
    if (hasMatchingDynamicProperty())
    {
      int priority = findPriorityLevel(true);
      if (priority == 17) 
        { BacnetHelper.log.info(lookupStrings[7]);
          return;
        }
      
      // Zero means no doSet since start, so the current set level is used instead.
      if (setPriority == 0) { setPriority = priority; }
  
      BPropertyValue pv = new BPropertyValue(BBacnetPropertyIdentifier.PRESENT_VALUE, BBacnetNull.DEFAULT);
      /*
       * If auto is pressed at the same level where it was set,
       * relinquish on that level; otherwise relinquish on the last set level
       */
      if (priority == setPriority) 
      {
        BacnetHelper.invokeWritePointProperty(this, pv, -1, priority);
        return;
      }
      
      BacnetHelper.invokeWritePointProperty(this, pv, -1, setPriority);
    }
    else
    {
      BacnetHelper.log.info(lookupStrings[6]);
    }
  }

  @Override
  public void descendantsStarted() throws Exception
  {
    // The base call runs first, so the children are started before this point is queued for
    // history sync.
    super.descendantsStarted();
    descendantHelper.pushToQueue(this);    
  }

  // Filled once during class initialization. Its indexes are used throughout for log text, slot
  // names, agent identifiers and ord prefixes.
  private static final String lookupStrings[];
  static {
    String lookupStringsDefs[] = {
      "", "", "", "", "", "", "", "", "", "",
      "", "", "", "", "", "", "", "", "", "",
      "", "", "", "", "", ""
    };
    // Each entry is replaced in place by its decoded, interned form before the array is published.
    for (int i = 0; i < lookupStringsDefs.length; i++)
    {
      lookupStringsDefs[i] = decode(lookupStringsDefs[i]);
    }
    lookupStrings = lookupStringsDefs;
  }

  // XOR-decodes an embedded string with a repeating five-value key
  private static String decode(String encoded)
  {
    // Each character is XORed with the constant picked by its position mod 5; for example,
    // position 7 gives 7 % 5 = 2 and uses the third constant. XOR undoes itself, so the same
    // routine both encodes and decodes.
    char[] chars = encoded.toCharArray();
    for (int i = 0; i < chars.length; i++)
    {
      switch (i % 5) {
      case 0:
          chars[i] ^= 0x59;
          break;
      case 1:
          chars[i] ^= 0x4C;
          break;
      case 2:
          chars[i] ^= 0x38;
          break;
      case 3:
          chars[i] ^= 0x3A;
          break;
      default:
          chars[i] ^= 0x7E;
          break;
      }
    }
    // Interning makes equal decoded strings share one instance.
    return new String(chars).intern();
  }

}
