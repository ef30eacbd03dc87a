package com.honeywell.hon.ux;

import com.honeywell.hon.rt.bacnetservice.BHonBacnetService;
import com.honeywell.hon.rt.helper.BHonBacnetUser;
import com.honeywell.hon.rt.helper.BacnetHelper;
import com.honeywell.hon.rt.point.BHonBacnetBooleanWritable;
import com.honeywell.hon.rt.point.BHonBacnetEnumWritable;
import com.honeywell.hon.rt.point.BHonBacnetNumericPoint;
import com.honeywell.hon.rt.point.BHonBacnetNumericWritable;
import com.honeywell.hon.rt.point.BacnetPointControl;
import com.tridium.json.JSONArray;
import com.tridium.json.JSONObject;

import java.util.Iterator;
import java.util.Vector;
import java.util.logging.Level;

import javax.baja.bacnet.BBacnetDevice;
import javax.baja.bacnet.datatypes.BBacnetUnsigned;
import javax.baja.bacnet.enums.BBacnetBinaryPv;
import javax.baja.bacnet.enums.BBacnetEngineeringUnits;
import javax.baja.bacnet.point.BBacnetProxyExt;
import javax.baja.bacnet.virtual.BBacnetVirtualGateway;
import javax.baja.bacnet.virtual.BBacnetVirtualObject;
import javax.baja.bacnet.virtual.BBacnetVirtualProperty;
import javax.baja.box.BIServerSideCallHandler;
import javax.baja.collection.BITable;
import javax.baja.collection.Column;
import javax.baja.collection.TableCursor;
import javax.baja.control.BControlPoint;
import javax.baja.control.ext.BNullProxyExt;
import javax.baja.naming.BOrd;
import javax.baja.naming.SlotPath;
import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraSingleton;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.BDouble;
import javax.baja.sys.BDynamicEnum;
import javax.baja.sys.BFloat;
import javax.baja.sys.BInteger;
import javax.baja.sys.BSingleton;
import javax.baja.sys.BString;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.SlotCursor;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraSingleton
@NiagaraType (requiredPermissions="r", agent=@AgentOn(types={"honBACnetUtilities:HonBacnetNumericPoint","honBACnetUtilities:HonBacnetNumericWritable",
"honBACnetUtilities:HonBacnetBooleanPoint","honBACnetUtilities:HonBacnetBooleanWritable","honBACnetUtilities:HonBacnetEnumPoint",
"honBACnetUtilities:HonBacnetEnumWritable"}))
public class BHonServerSideCallHandler extends BSingleton implements BIServerSideCallHandler {
	//Private constructor
	private BHonServerSideCallHandler() {
	}
    /**
     * Method called by client with ord to a component; finds the parent BBacnetDevice.
     * Logs device information and returns the device's slot path.
     */
    public BValue findBacnetDevice(BComponent target, BValue arg, Context cx) throws HonException {
    	//Set up the device information message
        BBacnetDevice parentBacnetDevice = BacnetHelper.findBacnetDevice(target);
        String addressMsg =strings[33]+strings[32]+parentBacnetDevice.getAddress();
        String deviceMsg = addressMsg+strings[34]+parentBacnetDevice.isOperational();
        //Log device information
        BacnetHelper.log.info(deviceMsg);
        //Return slot path to client
        return (BString.make(parentBacnetDevice.getSlotPath().toString()));
    }
    
    /**
     * Method called by client with ord to a point component.
     * It will serialize the values of the point's property specifications.
     * Logs result and returns serialized String.
     */
    public BValue getPropertySpecifications(BComponent target, BValue arg, Context cx) throws HonException {
    	//Strings for use in function
    	String stringValueOfPropertySpecifications = strings[1];
        BacnetPointControl point = (BacnetPointControl) target;
       //Go Through each entry in Property Specifications and add to Serialized string
       Iterator<?> mapIterator = point.getPropertySpecifications().values().iterator();
       while(mapIterator.hasNext()) {
    	   try {
    	   BInteger propertyId = (BInteger) mapIterator.next();
    	   stringValueOfPropertySpecifications += strings[4] + propertyId.getInt()+"";
    	   stringValueOfPropertySpecifications += strings[3];
    	   }catch(Exception e) {
    		   if (BacnetHelper.log.isLoggable(Level.SEVERE)) {
    			   BacnetHelper.log.log(Level.SEVERE, strings[0]);
    			   BacnetHelper.log.info(e.getMessage());
    		   }   			 
    	   }
       }
        //Extra String Builder to remove the last two characters from the Properties Specification Serialized String, if an entry was added
       StringBuilder result = new StringBuilder(stringValueOfPropertySpecifications.equals(strings[1]) ? stringValueOfPropertySpecifications : stringValueOfPropertySpecifications.substring(0,stringValueOfPropertySpecifications.length()-2));
        result.append(strings[2]);
        //Log full Bacnet Property Specifications
       BacnetHelper.log.info(result.toString());
        return(BString.make(result.toString()));
    }
    
    /**
     * Method called by client with ord to a point component.
     * It will serialize the property Ids of the point's property specifications.
     */
    public BValue getPointPropertyIds(BComponent target, BValue arg, Context cx) throws HonException {
        BacnetPointControl point = (BacnetPointControl) target;
        //Load property spec ids and serialize
        return(BString.make(new Vector<>(point.getPropertySpecifications().keySet()).toString()));
    }
    
    /**
     * Method called by client with ord to a component. Finds the parent
     * BBacnetVirtualObject and BBacnetVirtualGateway and returns the object's tree ord.
     */
    public BValue findBacnetVirtualObject(BComponent target, BValue arg, Context cx) throws HonException {
    	//Use Bacnet Helper to findVirtualGateway
    	BBacnetVirtualGateway virtualGateway = BacnetHelper.findVirtualGateway(target);
    	//Use Bacnet Helper to findVirtualObject
    	BBacnetVirtualObject virtualObject = BacnetHelper.findBacnetVirtualObject(target);
    	//Ensure Virtual Object and current gateway
		virtualObject.setTuningPolicyName(strings[10]);
    	virtualGateway.loadVirtualSlots(virtualObject);
    	String tempMsg = strings[7];
    	tempMsg += strings[9]+virtualGateway.getName();
    	tempMsg += strings[11]+virtualObject.getName();
    //Log information
    if (BacnetHelper.log.isLoggable(Level.INFO)) {
    	BacnetHelper.log.info(tempMsg);
    }
    //Set up a String for navigation tree ord for the navigation tree.
    String treeOrd = "";
    if(null == virtualObject.getName()) {
        String objectIdName = virtualObject.getObjectId().toString().replace("", "");
    	treeOrd = virtualGateway.getSlotPath() + strings[12]+ objectIdName;
    }else {
    	treeOrd = virtualGateway.getSlotPath() + strings[8] + virtualObject.getName();
    }
    //Append the tree ord to the log message
    tempMsg += strings[13]+treeOrd;
    if (BacnetHelper.log.isLoggable(Level.INFO)) {
    	BacnetHelper.log.info(tempMsg);
    }
    //Return VOB Nav Tree Ord path
    return (BString.make(treeOrd));
    }
    
    /**
     * Method called by client with ord to a component. Will return
     * the available property ids of a BBacnetVirtualObject
     */
    public BValue getBacnetVirtualPropIds(BComponent target, BValue arg, Context cx) throws HonException {
    	BBacnetVirtualGateway virtualGateway = BacnetHelper.findVirtualGateway(target);
    	BBacnetVirtualObject virtualObject = BacnetHelper.findBacnetVirtualObject(target);
		virtualObject.setTuningPolicyName(strings[20]);
    	virtualGateway.loadVirtualSlots(virtualObject);
        //Declare and set up the serialize string
        String propertyIds = "";
    	//Iterate through the properties of the virtual object
    	 Property[] virtualObjectProps = virtualObject.getPropertiesArray();
    	 for(Property property : virtualObjectProps) {
    		 if (virtualObject.get(property) instanceof BBacnetVirtualProperty){
    			 //Cast each property of virtual object to BBacnetVirtualProperty for use
    			 BBacnetVirtualProperty bacnetVirtualProperty = (BBacnetVirtualProperty) virtualObject.get(property);
    			 //Add property Id to serialized string
    			 propertyIds = propertyIds+(propertyIds.isEmpty()?"":"")+bacnetVirtualProperty.getPropertyId();
    		 }
    	 }//End virtual properties
    	 return(BString.make(propertyIds));
    }
    
    /**
     * Method called by client with ord to a component. Will return the value
     * of the BBacnetVirtualObject property whose id matches the argument.
     */
    public BValue getBacnetVirtualPropValue(BComponent target, BValue arg, Context cx) throws HonException {
    	//Navigate the proper Nav tree ord
    	BBacnetVirtualGateway virtualGateway = BacnetHelper.findVirtualGateway(target);
    	BBacnetVirtualObject virtualObject = BacnetHelper.findBacnetVirtualObject(target);
    	virtualObject.setTuningPolicyName(strings[28]);
    	//Ensure that the virtual object is part of the current gateway.
    	virtualGateway.loadVirtualSlots(virtualObject);
    	//Iterate through the properties of the virtual object
    	 Property[] virtualObjectProps = virtualObject.getPropertiesArray();
    	 for(Property property : virtualObjectProps) {
    		 if (virtualObject.get(property) instanceof BBacnetVirtualProperty){
    			 //Cast each property of virtual object to BBacnetVirtualProperty for use
    			 BBacnetVirtualProperty bacnetVirtualProperty = (BBacnetVirtualProperty) virtualObject.get(property);
    			 //Parse/compare property Id number to function argument Id number
    			 if(bacnetVirtualProperty.getPropertyId() == Integer.parseInt(arg.toString(), 10)){
    				 return(BString.make(bacnetVirtualProperty.getValue().toString()));
    			 }
    		 }
    	 }//End virtual properties
    	 return(BString.make(""));
    }
    
    /**
     * Method called by client with ord to a point component. Will return
     * the names and slot paths of the points referenced by the point's property ords.
     */
    public BValue createPropertyPoints(BComponent target, BValue arg, Context cx) throws HonException {
    	//Title the serialized string and declare BControlpoint and current SlotCursor
        String tempMsg = strings[24];
		BControlPoint point = (BControlPoint) target;
	SlotCursor c = com.honeywell.hon.rt.bacnetservice.BacnetServiceHelper.getPropertyPointOrds(point).getProperties();
	//Iterate through the ord properties
	while (c.next(BOrd.class)){
		//Resolve the referenced point
		BControlPoint control = (BControlPoint)((BOrd)c.get()).get(point);
		//Begin iteration string
		tempMsg += strings[22];
		tempMsg += "";
		//Add the twice unescaped point name
		tempMsg += SlotPath.unescape(SlotPath.unescape(control.getName()))+"";
		tempMsg += "";
		tempMsg += strings[25];
		tempMsg += "";
		//Add the twice unescaped point slot path
		tempMsg += SlotPath.unescape(SlotPath.unescape(control.getSlotPath().toString()));
		tempMsg += "";
		//Close the iteration string
		tempMsg += strings[23];
	}
        StringBuilder result = new StringBuilder(tempMsg.equals(strings[24]) ? tempMsg : tempMsg.substring(0,tempMsg.length()-2));
        result.append(strings[21]);
		BacnetHelper.log.info(result.toString());
		return(BString.make(result.toString()));
    }

    /**
     * Find a parent BBacnetDevice from the given BComponent, or null if
     * there is no parent BacnetDevice.
     */
    private BBacnetDevice findParentDevice(BComponent comp, Context cx) {
      if (comp == null) return null;
      BComplex parent = comp.getParent();
      while(!(parent instanceof BBacnetDevice)) {
        if (parent == null) return null;
        parent = parent.getParent();
      }

      // Return the BBacnetDevice.
      return (BBacnetDevice)parent;
    }
    
	  /*
     * Find points based on the parent BACNET device.
     */
    public BValue findPoint(BComponent target, BValue arg, Context cx) throws HonException {
    	//Set up JSON Array for later
      JSONArray jsonPoints = new JSONArray();
      BBacnetDevice device = findParentDevice(target, cx);
      if (device == null) {
        //No parent device
        return BString.make((new JSONObject()).put(strings[36], jsonPoints).toString());
      }
      String strOrd = strings[35]+device.getSlotPath().toString()+strings[38];
      BITable table = (BITable)BOrd.make(strOrd).get(device);
      Column[] col = table.getColumns().list();
      TableCursor cursor = table.cursor();
      while(col.length > 0 && cursor.next()) {
        try {
          BControlPoint point = (BControlPoint)BOrd.make(cursor.cell(col[0]).toString())
          .resolve(device).get();
          if (point == null) {
            continue;
          }
          JSONObject jsonObj = toJson(point);
          if (null != jsonObj) {
            jsonPoints.put(jsonObj);
          
          }
        }
        catch (Exception errorReadingTree) {
          //Debug with little error message
          BacnetHelper.log.info(errorReadingTree.getMessage());
          continue;
        }
      //End While
      }
      JSONObject jsonObj = new JSONObject().put(strings[37], jsonPoints);
      BacnetHelper.log.finer(jsonObj.toString());
      return BString.make(jsonObj.toString());
    }
    //Create a JSON object from a point
    private JSONObject toJson(BControlPoint point) {
      //Skip points without a proxy
      if (point.getProxyExt().getType().is(BNullProxyExt.TYPE)) {
        return null;
      }
      //Set a proxy handle
      BBacnetProxyExt proxy = (BBacnetProxyExt)point.getProxyExt();
      //Add properties to the JSON object
      JSONObject res = new JSONObject();
      res.put(strings[15], proxy.getObjectId().toString());
      res.put(strings[17], point.getName());
      res.put(strings[19], point.getValueWithFacets(null));
      res.put(strings[16], point.getOutStatusValue().getStatus().toString());
      res.put(strings[18], point.getSlotPath());
      return res;
    }
      
    public BValue setPointToAuto(BComponent target, BValue arg, Context cx) throws HonException {
    	BacnetPointControl point = (BacnetPointControl) target;
        point.setPointToAuto();
        return null;
   }
    
    public BValue setPointToManual(BComponent target, BValue arg, Context cx) throws HonException {
    	BValue value = arg;
    	BacnetPointControl point = (BacnetPointControl)target;
        if(arg instanceof BFloat) {
        	value = BDouble.make(((BFloat)value).getDouble());
        }
        point.setPointToManual(value);
    return null;
    }
    
    public BValue setPointOffset(BComponent target, BValue arg, Context cx) throws HonException {
        BValue value = arg;
        BacnetPointControl bacnetPoint = (BacnetPointControl)target;
        if((bacnetPoint instanceof BHonBacnetNumericPoint) || (bacnetPoint instanceof BHonBacnetNumericWritable)) {
          if(value instanceof BFloat) {
            value = BDouble.make(((BFloat)value).getDouble());
          }
          if(bacnetPoint instanceof BHonBacnetNumericPoint) {
            ((BHonBacnetNumericPoint)bacnetPoint).setPointOffset(value);
          } 
          else if(bacnetPoint instanceof BHonBacnetNumericWritable) {
            ((BHonBacnetNumericWritable)bacnetPoint).setPointOffset(value);
          }
        }
        return null;
      }
    
    public BValue setPriorityManual(BComponent target, BValue arg, Context cx) throws HonException {
        BValue value = arg;
        BacnetPointControl bacnetPoint = (BacnetPointControl)target;
        if(bacnetPoint instanceof BHonBacnetNumericWritable) {
          BDouble writeDouble;
          if(value instanceof BFloat) {
            writeDouble = BDouble.make(((BFloat)value).getDouble());
          } else {
            writeDouble = (BDouble)value;
          }
          ((BHonBacnetNumericWritable)bacnetPoint).doSet(writeDouble);
          return null;
        } 
        if(bacnetPoint instanceof BHonBacnetBooleanWritable) {
          BBoolean writeBoolean;
          if(value instanceof BBoolean) {
            writeBoolean = (BBoolean)value;
          } else if(value instanceof BBacnetBinaryPv) {
            writeBoolean = BBoolean.make(((BBacnetBinaryPv)value).isActive());
          } else {
            writeBoolean = BBoolean.make(value.toString());
          }
          ((BHonBacnetBooleanWritable)bacnetPoint).doSet(writeBoolean);
          return null;
        } 
        if(bacnetPoint instanceof BHonBacnetEnumWritable) {
          BDynamicEnum writeEnum;
          if(value instanceof BDouble) {
            writeEnum = BDynamicEnum.make(((BDouble)value).getInt());
          } else if(value instanceof BBacnetUnsigned) {
            writeEnum = BDynamicEnum.make(((BBacnetUnsigned)value).getInt());
          } else {
            return null;
          }
          ((BHonBacnetEnumWritable)bacnetPoint).doSet(writeEnum);
        } 
        return null;
      }
    
    public BValue isViewModeReadOnly(BComponent target, BValue arg, Context cx) throws HonException {
        String result = strings[31];
        try {
          BHonBacnetService service = (BHonBacnetService)Sys.getService(BHonBacnetService.TYPE);
          BacnetPointControl point = (BacnetPointControl)target;
          if(service.isViewModeReadOnly(((BControlPoint)point).getHandleOrd()).getBoolean()) {
            result = strings[29];
          } 
          return BString.make(result);
        } catch(Exception ex) {
          if (BacnetHelper.log.isLoggable(Level.INFO)) {
            BacnetHelper.log.info(ex.getMessage());
          }
          result = strings[30];
          return BString.make(result);
        } 
      } 
    /**
     * Find symbol of units
     */
    public BValue findSymbol(BComponent target, BValue arg, Context cx) throws HonException {
        String result = "";
        try {
          BBacnetVirtualProperty unitsProperty = (BBacnetVirtualProperty) arg;
          String symbol = ((BBacnetEngineeringUnits) unitsProperty.getValue()).getNiagaraUnits().getSymbol();
          if(symbol != null && symbol.length()==0 )
            result = ((BBacnetEngineeringUnits) unitsProperty.getValue()).getNiagaraUnits().toString(cx);
          else
            result = symbol;
        } catch(Exception e) {
          if (BacnetHelper.log.isLoggable(Level.INFO)) {
            BacnetHelper.log.info(strings[26]);
            BacnetHelper.log.info(e.getMessage());
          }
          result = strings[27];
        }
        return (BString.make(result));
      }
    
    public BValue findUserRights(BComponent target, BValue arg, Context cx) throws HonException {
        BString result = BString.make(strings[5]);
        try {
          //Get the current user.
          String currentUser = cx.getUser().getUsername();
          //Find it's Rights.
          BHonBacnetService service = (BHonBacnetService)Sys.getService(BHonBacnetService.TYPE);
          BHonBacnetUser users = service.getHonDataPointViewReadOnlyUsers();
          //Check if user's rights exists or not.
          if (null != users.get(currentUser)) 
            result = BString.make(((BBoolean)users.get(currentUser)).toString());
           
       } catch(Exception ex) {
                if (BacnetHelper.log.isLoggable(Level.INFO)) {
                      BacnetHelper.log.info(strings[6]);
                      BacnetHelper.log.info(ex.getMessage());
                }
         }
        return result;
	}
    
    public BValue getHonBacnetUserComp(BComponent target, BValue arg, Context cx) throws HonException {
        BString result = BString.make("");
        try {
          BHonBacnetService service = (BHonBacnetService)Sys.getService(BHonBacnetService.TYPE);
          BHonBacnetUser users = service.getHonDataPointViewReadOnlyUsers();
          //Check if the users component exists or not.
          if (null != users) 
            result = BString.make(users.getSlotPath().toString());
           
       } catch(Exception ex) {
                if (BacnetHelper.log.isLoggable(Level.INFO)) {
                      BacnetHelper.log.info(strings[14]);
                      BacnetHelper.log.info(ex.getMessage());
                }
         }
        return result;
	}
      
    public Type getType() {
        return TYPE;
    }
    
      public static final BHonServerSideCallHandler INSTANCE;
    public static final Type TYPE;
    private static final String[] strings;

    static {
        String[] encoded = {
            "", "", "", "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "", "", "", ""
        };
        String[] raw = new String[encoded.length];
        for (int i = 0; i < encoded.length; i++) {
            raw[i] = decode(encoded[i]);
        }
        strings = raw;
        INSTANCE = new BHonServerSideCallHandler();
        TYPE = Sys.loadType(BHonServerSideCallHandler.class);
    }

    //Decode an encoded string with a repeating five-value XOR mask
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 121;
                    break;
                case 1:
                    mask = 4;
                    break;
                case 2:
                    mask = 51;
                    break;
                case 3:
                    mask = 112;
                    break;
                default:
                    mask = 115;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }
}
