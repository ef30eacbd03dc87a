/*
 * Makes a boolean control point act as a BACnet point. Its actions write BACnet Out_Of_Service and
 * Present_Value through BacnetHelper, and build property points and a virtual object through
 * BacnetServiceHelper. With no local station (Sys.getStation() null), getPropertySpecifications
 * and getBacnetVirtualObject fetch BHonBacnetService over the Fox session and pass it this point's
 * handle ord; otherwise they invoke this point's own actions. getAgents reorders and filters the
 * views offered for the point. descendantsStarted queues the point on a BacnetPointHistorySync.
 */
package com.honeywell.hon.rt.point;

import com.honeywell.hon.rt.bacnetservice.BHonBacnetService;
import com.honeywell.hon.rt.bacnetservice.BacnetServiceHelper;
import com.honeywell.hon.rt.helper.BHonBinaryOperationModeArgs;
import com.honeywell.hon.rt.helper.BPropertyValue;
import com.honeywell.hon.rt.helper.BacnetHelper;
import com.honeywell.hon.rt.helper.BacnetPointHistorySync;
import com.tridium.fox.sys.BFoxSession;

import java.util.HashMap;

import javax.baja.agent.AgentList;
import javax.baja.bacnet.enums.BBacnetPropertyIdentifier;
import javax.baja.bacnet.virtual.BBacnetVirtualObject;
import javax.baja.control.BBooleanPoint;
import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraActions;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.registry.TypeInfo;
import javax.baja.sys.Action;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BInteger;
import javax.baja.sys.BValue;
import javax.baja.sys.BVector;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * This class implements the Bacnet support for Boolean point.
 */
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
    name = "setOperationMode",
    parameterType = "operationMode:HonBinaryOperationModeArgs",
    defaultValue = "new BHonBinaryOperationModeArgs()"
  ),
  @NiagaraAction(
    name = "createPropertyPoints",
    returnType = "BVector",
    flags = 2052
  ),
  @NiagaraAction(
    name = "createBacnetVirtualObject",
    returnType = "",
    flags = 2052
  )
})
public class BHonBacnetBooleanPoint
  extends BBooleanPoint
  implements BacnetPointControl
{

  public BHonBacnetBooleanPoint()
  {
  }

 
  // Property "alarmViewHyperlink"
  
  /**
   * Get the {@code alarmViewHyperlink} property.
   * @see #setAlarmViewHyperlink
   */
  public BOrd getAlarmViewHyperlink()
  {
     return (BOrd) get(alarmViewHyperlink);
  }

  /**
   * Set the {@code alarmViewHyperlink} property.
   * @see #getAlarmViewHyperlink
   */
  public void setAlarmViewHyperlink(BOrd v)
  {
    set(alarmViewHyperlink, v,null);
  }
  /** Slot for the {@code alarmViewHyperlink} property. * @see #getAlarmViewHyperlink * @see #setAlarmViewHyperlink */
  public static final Property alarmViewHyperlink = newProperty(8, BOrd.DEFAULT, null);
  // Property "isHistroyParsed"
  
 /**
   * Get the {@code isHistroyParsed} property.
   * @see #setIsHistroyParsed
   */
  public boolean getIsHistroyParsed()
  {
     return getBoolean(isHistroyParsed);
  }

 /**
   * Set the {@code isHistroyParsed} property.
   * @see #getIsHistroyParsed
   */
  public void setIsHistroyParsed(boolean v)
  {
    setBoolean(isHistroyParsed, v, null);
  }
  /** Slot for the {@code isHistroyParsed} property. * @see #getIsHistroyParsed * @see #setIsHistroyParsed */
  public static final Property isHistroyParsed = newProperty(5,false, null);
  //Actions
  

  /**
   * Slot for the {@code setOperationMode} action.
   * @see #setOperationMode(BHonBinaryOperationModeArgs p)
   */
  public static final Action setOperationMode = newAction(0,new BHonBinaryOperationModeArgs(),null);

  /**
   * Invoke the {@code setOperationMode} action.
   * @see #setOperationMode
   */
  
  public void setOperationMode(BHonBinaryOperationModeArgs p)
  {
    invoke(setOperationMode, p,null);
  }

  // Invoking this slot runs doCreatePropertyPoints, found by Niagara's do-prefix action
  // convention; its flags match the annotation above.
  public static final Action createPropertyPoints = newAction(2052, null);
  public BVector createPropertyPoints()
  {
    return (BVector) invoke(createPropertyPoints, null, null);
  }

  // Invoking this slot runs doCreateBacnetVirtualObject and returns the ord it builds.
  public static final Action createBacnetVirtualObject = newAction(2052, null);
  public BOrd createBacnetVirtualObject()
  {
    return (BOrd) invoke(createBacnetVirtualObject, null, null);
  }

  ////////////////////////////////////////////////////////////////
  // Type
  ////////////////////////////////////////////////////////////////
  
  @Override
  public Type getType()
  {
    return TYPE;
  }
  
  public static final Type TYPE = Sys.loadType(BHonBacnetBooleanPoint.class);

  private BacnetPointHistorySync pointHelper = new BacnetPointHistorySync(); 
  // Stays null until the first doCreatePropertyPoints call, then every later call returns this
  // same vector.
  private BVector cachedPropertyPoints = null;
  private byte callCount = 0;
  // Holds the last virtual object resolved by getBacnetVirtualObject; it is returned as-is when a
  // later lookup throws, so it is null if no lookup has yet succeeded.
  private BBacnetVirtualObject virtualObject = null; 

  // Changes are only processed while the point is running.
  @Override
  public void changed(Property property, Context context)
  {
    // Skipping changes before start or after stop keeps the superclass change handling off a point
    // that is not running.
    if (!isRunning()) return;
      super.changed(property, context);    
  }
  
  public void doSetOperationMode(BHonBinaryOperationModeArgs args)
  {
    // Locks on this, as doCreatePropertyPoints does, so the two never run at the same time on one
    // point.
    synchronized(this){
      // true means automatic: only Out_Of_Service is cleared. false means manual: Out_Of_Service
      // is set first, so the Present_Value write reaches an object already out of service.
      if(args.getOperationMode()){
        BacnetHelper.invokeWritePointProperty(
            this, new BPropertyValue(BBacnetPropertyIdentifier.OUT_OF_SERVICE, BBoolean.make(false)));
      }
      else{
        BacnetHelper.invokeWritePointProperty(
            this, new BPropertyValue(BBacnetPropertyIdentifier.OUT_OF_SERVICE, BBoolean.make(true)));
        BacnetHelper.invokeWritePointProperty(
            this, new BPropertyValue(BBacnetPropertyIdentifier.PRESENT_VALUE, BBoolean.make(args.getPresentValue())));
      }
    }
  }
  public BVector doCreatePropertyPoints() {
    synchronized (this) {
      callCount++; // counts the requests
      // Later calls reuse the cached vector, so BacnetServiceHelper builds it at most once per
      // point instance.
      if (cachedPropertyPoints != null) {
        return cachedPropertyPoints;
      }
      cachedPropertyPoints = BacnetServiceHelper.createPropertyPoints(this);
      return cachedPropertyPoints;
    }
  }
 
  /**
   * Reorders the agent list and removes agents that do not apply to this point.
   * Records in {@code isHistroyParsed} whether the lookup below succeeded.
   * @param cx
   * @return agents
   */
  @Override
  public AgentList getAgents(Context cx){
    
    // The first loop counts Px and Hx view agents anywhere in the list; that count is the target
    // index for the moved agent.
    final AgentList agents = super.getAgents(cx); 
    int viewCount = 0;
    for (int i = 0; i < agents.size(); i++){
      TypeInfo agentInfo = agents.get(i).getAgentType();
      if (agentInfo.is(BacnetHelper.pxView) || agentInfo.is(BacnetHelper.hxView)){
        viewCount++;
      }
    }
      
    //Move the matching agent right after the Px and Hx views
    for(int i = 0; i < agents.size(); i++)
    {
      if(agents.get(i).getAgentType().is(BacnetHelper.typeInfo(strings[11]))){ 
         // Bubbles the match up one place per swap. Example: [Px, Hx, A, B, X] with X at index 4
         // and viewCount 2 swaps at j=4 and j=3, giving [Px, Hx, X, A, B]. A match at or above
         // viewCount is left where it is.
         for(int j = i; j > viewCount; j--)
            agents.swap(j, j-1);
         break;
      }
    }
   
    agents.toBottom(strings[8]);
    //Points without this slot need no further checks
    if(get(strings[5]) == null){
      agents.remove(strings[6]);
      return agents;
    }
    
    try {
      // Both checks must pass: one slot must be non-blank, and the ord in the other must resolve
      // to a non-null value. Only then is the flag set true and the full list returned. A failed
      // check removes one agent but leaves the flag as it was.
      if(!get(strings[4]).toString().trim().equals("")
          && BOrd.make(get(strings[7]).toString().trim()).get() != null){
        setIsHistroyParsed(true);
        return agents;
      }
      agents.remove(strings[9]);
      return agents;
    }
    catch(Exception ex){
      // The condition reduces to "station present, or flag false". So with no station and the flag
      // already true, nothing is removed and the flag stays true.
      if ((Sys.getStation() != null) || (Sys.getStation() == null && !getIsHistroyParsed()))
      {
        setIsHistroyParsed(false);
        agents.remove(strings[10]);
      }
      return agents;
    }
  }
  


  @Override
  public HashMap getPropertySpecifications() {
    try{
      BHonBacnetService pointsService=null; 
      // A running station has no Fox lookup, so pointsService stays null and the local action is
      // used instead.
      if(Sys.getStation()==null){
        pointsService=(BHonBacnetService)BOrd.make(strings[2]+BHonBacnetService.TYPE.getTypeSpec().toString()).get((BFoxSession)getSession());
      }
      BVector propertyPoints=null;
      if(pointsService!=null){
        propertyPoints=pointsService.createPropertyPoints(getHandleOrd());
      }else{
        propertyPoints=createPropertyPoints();
      }
      
      
      Property[] props =  propertyPoints.getDynamicPropertiesArray();
      HashMap ret=new HashMap();
      for(int i=0;i<props.length;i++){
        // Each property's integer is both key and value, so duplicate integers collapse into one
        // entry. Example: two properties holding 85 yield one entry 85→85.
        ret.put(((BInteger)propertyPoints.get(props[i])).getInt(),(BInteger)propertyPoints.get(props[i]));
      }
      
      return ret;
    }
    catch(Exception ex){
     
    }
    // Any exception above, such as a failed service lookup, ends here with an empty map and is not
    // passed to the caller.
    return new HashMap();
  }

  public BOrd doCreateBacnetVirtualObject() {
    return BacnetServiceHelper.createBacnetVirtualObject(this);
  }

  @Override
  public BBacnetVirtualObject getBacnetVirtualObject() {
    try{
      BHonBacnetService pointsService=null; 
      if(Sys.getStation()==null){
        pointsService=(BHonBacnetService)BOrd.make(strings[3]+BHonBacnetService.TYPE.getTypeSpec().toString()).get((BFoxSession)getSession());
      }
      BOrd virtualObjectOrd=null;
      if(pointsService!=null){
        virtualObjectOrd=pointsService.createBacnetVirtualObject(getHandleOrd());
      }else{
        virtualObjectOrd=createBacnetVirtualObject();
      }
      // The ord is resolved relative to this point, and the result is cached in virtualObject
      // before it is returned.
      virtualObject =(BBacnetVirtualObject)virtualObjectOrd.get(this);
      
      return virtualObject;
    }
    catch(Exception ex){
     return virtualObject;
    }
  }

  @Override
  public void setPointToAuto() {
    BacnetHelper.log.info(strings[1]);           
    BacnetHelper.invokeWritePointProperty(
        this, new BPropertyValue(BBacnetPropertyIdentifier.OUT_OF_SERVICE, BBoolean.make(false)));
  }

  @Override
  public void setPointToManual(BValue value) {
    BacnetHelper.log.info(strings[0]); 
    BacnetHelper.invokeWritePointProperty(
        this, new BPropertyValue(BBacnetPropertyIdentifier.OUT_OF_SERVICE, BBoolean.make(true)));
    // Written after the point is taken out of service. A value that is not a BBoolean fails the
    // cast and throws ClassCastException.
    BacnetHelper.invokeWritePointProperty(
        this, new BPropertyValue(BBacnetPropertyIdentifier.PRESENT_VALUE, (BBoolean)value));
  }
  
  @Override
  public void descendantsStarted() throws Exception
  {
    super.descendantsStarted();
    // Queued only after the superclass has finished starting the point's descendants.
    pointHelper.pushToQueue(this);
  }
  
  // Filled once at class load; other code reads it only by index, 0 to 11.
  private static final String[] strings;
  // Decodes the XOR-masked string table.
  static
  {
    String[] encoded = { "", "", "", "", "", "", "", "", "", "", "", "" };
    strings = new String[encoded.length];
    for (int str = 0; str < encoded.length; str++)
    {
      char[] chars = encoded[str].toCharArray();
      for (int pos = 0; pos < chars.length; pos++)
      {
        int xor;
        // The key cycles through five cases by position. Example: position 7 gives 7 % 5 = 2, so
        // it uses case 2, and so does position 2.
        switch (pos % 5)
        {
        case 0: 
          xor = 126;
          break;
        case 1: 
          xor = 33;
          break;
        case 2: 
          xor = 31;
          break;
        case 3: 
          xor = 60;
          break;
        default:
          xor = 79;
          break;
        }
        chars[pos] = (char) (chars[pos] ^ xor);
      }
      // Interning lets equal results share one String instance.
      strings[str] = new String(chars).intern();
    }
  }
}
