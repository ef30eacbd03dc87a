package com.honeywell.hon.rt.deviceconfig;

import com.tridium.bacnet.asn.AsnUtil;
import com.tridium.sys.schema.NProperty;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.jar.Attributes;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.agent.AgentInfo;
import javax.baja.agent.AgentList;
import javax.baja.bacnet.BBacnetDevice;
import javax.baja.bacnet.BBacnetNetwork;
import javax.baja.bacnet.BacnetException;
import javax.baja.bacnet.datatypes.BBacnetObjectIdentifier;
import javax.baja.naming.BOrd;
import javax.baja.naming.SlotPath;
import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraActions;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Action;
import javax.baja.sys.BComponent;
import javax.baja.sys.BDynamicEnum;
import javax.baja.sys.BEnumRange;
import javax.baja.sys.BFacets;
import javax.baja.sys.BIcon;
import javax.baja.sys.BString;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BFolder;
import javax.baja.util.BNotification;
import javax.baja.util.Lexicon;
import javax.baja.wiresheet.BWireSheet;

/**
 * BBacnetDeviceParameters is a container for BACnet device parameters.
 * It is subordinate to a BBacnetDevice object.
 * This class imports/exports device parameters/settings to/from parameter set files.
 */
@NiagaraType
@NiagaraProperties
({
    @NiagaraProperty(
        name = "customSet",
        type = "baja:Ord",
        flags = 4,
        defaultValue = "BOrd.DEFAULT",
        facets = @Facet(name = "targetType", value = "\"baja:IFile\"")
        ),
    @NiagaraProperty(
        name = "parameterSet",
        type = "baja:DynamicEnum",
        defaultValue = "BDynamicEnum.DEFAULT"
        )
})

@NiagaraActions
({
    @NiagaraAction(
        name = "loadSetList"
        ),
    @NiagaraAction(
        name = "loadParameterSet"
        ),
    @NiagaraAction(
        name = "saveParameterSet"
        )
})
    public class BBacnetDeviceParameters extends BComponent
{

    public BOrd getCustomSet() { return (BOrd)get(customSet); }
    public void setCustomSet(BOrd p) { set(customSet, p, null); }
    //parameterSet
    public BDynamicEnum getParameterSet() { return (BDynamicEnum)get(parameterSet); }
    public void setParameterSet(BDynamicEnum p) { set(parameterSet, p, null); }

    public void loadSetList() { invoke(loadSetList, null, null); }
    public void loadParameterSet() { invoke(loadParameterSet, null, null); }
    public void saveParameterSet() { invoke(saveParameterSet, null, null); }

//region Strings

    // masked string table, decoded at class initialization
    private static final String[] strings = {
        decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
        decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
        decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
        decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
        decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
        decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
        decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
        decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
        decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
        decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
        decode(toChars("")), decode(toChars("")), decode(toChars(""))
    };

//endregion Strings

//region Properties

    public static final Property customSet = newProperty(4, BOrd.DEFAULT, BFacets.make(decode(toChars("")), decode(toChars(""))));
    public static final Property parameterSet = newProperty(0, BDynamicEnum.DEFAULT, null);
    
//endregion Properties

//region Actions
    
    
    public static final Action loadSetList = newAction(0, null);
    public static final Action loadParameterSet = newAction(0, null);
    public static final Action saveParameterSet = newAction(0, null);
    
//endregion Actions

//region Type
    
    public static final Type TYPE = Sys.loadType(BBacnetDeviceParameters.class);
        
    public Type getType() { return TYPE; }

//endregion Type
    
//region Object Fields

    private String modelName = null;
    private int vendorId = -1;
    // non-persistent indicator, used to switch between two modes:
    // operator can write parameters set used by this device or just update read only data
    private boolean writeMode = false;
    // attributes and values extracted from parameter set file
    private Attributes constraints = null;

//endregion Object Fields
        
//region Object Methods
    
    public String getModelName() {
        return modelName;
    }
    
    public int getVendorId() {
        return vendorId;
    }
    
    public boolean getWriteMode() {
        return writeMode;
    }

    public Attributes getConstraints() {
        return constraints;
    }

    private static void raiseNotification(String message) {
        BNotification n = new BNotification();
        n.add(strings[21], BString.make(Sys.getStation().getStationName()));
        n.add(strings[20], BString.make(message));
        n.raise(false);
    }
    
    // apply parameter set if the file matches this device and its constraints
    private void applyParameterSet(BOrd ord) throws IOException {
        ParameterSetFile psf = new ParameterSetFile();
        
        // read parameter set file
        List<ParameterInfo> params = psf.read(ord, true);
        // check format
        if (psf.matchesDevice(vendorId, modelName) == false) {
            // notify user about invalid file content
            raiseNotification(lexicon.get(strings[1],strings[0]) + " " + modelName);
            return;
        }
        
        // compare the constraints from the file with the device
        String mismatch = findMismatch(psf.getConstraints());
        
        if (mismatch != null) {
            // report the mismatch to the user
            raiseNotification(mismatch);
            return;
        }

        removeAll();
        
        // cache constraints extracted from parameter set file
        constraints = psf.getConstraints();
        
        for (ParameterInfo pi : params) {
            
            BComponent folder = resolveFolder(pi.getFolders());
                
            // parameter might have same name, prohibited by Niagara
            String name =  SlotPath.escape(pi.getName());
            
            if (folder.getProperty(name) == null) {
                BBacnetObjectIdentifier objectId = BBacnetObjectIdentifier.make(pi.getObjectType(), pi.getInstance());
                
                folder.add(name, new BParameter(objectId, pi.getPropertyId(), pi.getDataType(), pi.getFacets()));
            }
        }
    }
    
    // locate or create folder and return adress
    private BComponent resolveFolder(String[] folders) {
        
        BComponent current = this;
        if (folders == null || folders.length == 0)
        {
            return current;
        }

        for (String name : folders)
        {
            // slot path escaped
            String escapedName = SlotPath.escape(name);
            // Niagara component from SlotPath
            BValue maybeFolder = current.get(escapedName);
            
            if (maybeFolder == null) {
                // create and add to parent
                BParameterFolder folder = new BParameterFolder();
                
                Property p = current.add(escapedName, folder);
                
                // fetch the added folder
                current = (BParameterFolder)current.get(p);
            }
            else if (maybeFolder instanceof BParameterFolder) {
                // already exist, parent becomes current folder
                current = (BParameterFolder)maybeFolder;
            }
        }
        
        return current;
    }
    
    private String findMismatch(Attributes attrs) {
        String mismatch = null;
        BValue readResult;
        
        if (attrs == null || attrs.size() == 0) 
            return mismatch;
        
        for (Object attributeId : attrs.keySet()) {
            int propertyId = Integer.parseInt(attributeId.toString());
            String expected = attrs.get(attributeId).toString();
            String msg = lexicon.get(strings[32], strings[39]) + strings[35] + 
                lexicon.get(strings[38], strings[34]) + strings[40] + lexicon.get(strings[36], strings[33]) +
                strings[37];
            try {
                readResult = readDeviceProperty(propertyId);

                // a device value starting with the expected value is a match
                if (!readResult.toString().startsWith(expected)) {
                    mismatch = String.format(msg, attributeId.toString(), expected, readResult.toString());
                    break;
                }
            }
            catch (BacnetException e) {
                mismatch = String.format(msg, attributeId.toString(), expected, e.getMessage());
                logger.log(Level.SEVERE, mismatch + "\n" + e);
                break;
            }
         }
        return mismatch;
    }
    
    private BValue readDeviceProperty(int property) throws BacnetException {

        BBacnetDevice device = (BBacnetDevice)getParent();
        
        try {
            return AsnUtil.asnToValue(BBacnetNetwork.bacnet().getBacnetComm().readProperty(device.getAddress(), device.getObjectId(), property));
        }
        catch (BacnetException e) {
            logger.log(Level.WARNING, strings[31] + property, e);
            throw e;
        }
    }
    
    private static final BIcon icon = BIcon.std(decode(toChars("")));
    public BIcon getIcon() { return icon; }

    
//endregion Object Methods

//region Lifecycle

    public void started() {
       
        try {
            removeFolders();
        
            BBacnetDevice device = (BBacnetDevice)getParent();
            // get device info
            modelName = device.getConfig().getDeviceObject().getModelName();
            vendorId = device.getConfig().getDeviceObject().getVendorIdentifier().getInt();
            
            // hide load/save actions and the custom set until write mode is entered
            setFlags(saveParameterSet, Flags.HIDDEN);
            setFlags(loadParameterSet, Flags.HIDDEN);
            setFlags(customSet, Flags.HIDDEN);
        
            setCustomSet(BOrd.make(strings[41]));
            
            if (Sys.isStationStarted()) {
                ParameterSetFile.initialize();

                // load names of parameter set files, if any available
                doLoadSetList();  
            }
        }
        catch (Exception e) {
            logger.log(Level.WARNING, strings[42], e);
        }
    }
    
    // remove folders created automatically to store parameters within
    private void removeFolders() {
        Property[] properties = getDynamicPropertiesArray();
        for (Property p : properties) {
            NProperty nProperty = (NProperty)p;
            if (nProperty.value.getType() == BFolder.TYPE) {
                remove(p);
            }
        }
    }

    /**
     * Only a BBacnetDevice may be the parent of this component.
     */
    public boolean isParentLegal(BComponent parent)
    {
        return parent instanceof BBacnetDevice;
    }

    public boolean isChildLegal(BComponent child)
    {
        return !Sys.isStationStarted() || 
            child instanceof BParameterFolder ||
            child instanceof BParameter;
    }

    public void changed(Property p, Context context)
    {
        if (!this.isRunning()) { return ; }
        
        // import parameter set file button clicked
        if (p == customSet) {

            BOrd pssfOrd = getCustomSet();
            String sOrd = pssfOrd.toString();
            
            if (pssfOrd == BOrd.DEFAULT || sOrd.equals(strings[2])) {
                return;
            }
            
            // operator selected export parameter set button route in file chooser
            if (sOrd.endsWith(strings[5])) {
                
                String actionOrdStr = sOrd.replace(strings[6], saveParameterSet.getName());
                BOrd actionOrd = BOrd.make(actionOrdStr);
                
                if (actionOrd.resolve().getSlotInComponent() == BBacnetDeviceParameters.saveParameterSet)
                {
                    // remove all parameters
                    removeAll();

                    doLoadSetList();
                    
                    // switch to read write mode
                    setCustomSet(BOrd.make(strings[10]));
                    writeMode = true;
                    // show load and save buttons by clearing the hidden flag
                    setFlags(BBacnetDeviceParameters.loadParameterSet, getFlags(BBacnetDeviceParameters.loadParameterSet) & ~Flags.HIDDEN);
                    setFlags(BBacnetDeviceParameters.saveParameterSet, getFlags(BBacnetDeviceParameters.saveParameterSet) & ~Flags.HIDDEN);
                    
                    // notify user current import completed successfully
                    raiseNotification(lexicon.get(strings[3],strings[7]));
                }
                return;
            }
        }
        
        if (p == parameterSet) {

            BDynamicEnum selected = getParameterSet();
            
            if (selected.getOrdinal() == 0) {
                // default entry selected, nothing to load
                return;
            }
            
            // selected parameter set to import from
            BOrd ord = ParameterSetFile.getFileOrd(selected.getDisplayTag(null));

            try {
                applyParameterSet(ord);
                
                //update custom set as procesed on action saveParameterSet
                if (writeMode) {
                    setCustomSet(ord);    
                }
            }
            catch (Exception e) {
                logger.log(Level.WARNING, strings[8], e);
                raiseNotification(lexicon.get(strings[4],strings[9]) + " " + ord.toString());
            }
            
            return;
        }
    }

    // hide the wire sheet view
    public AgentList getAgents(Context cx)
    {
       AgentList al = super.getAgents(cx);
       Iterator it = super.getAgents(cx).iterator();
       while (it.hasNext())
       {
           AgentInfo ai = (AgentInfo) it.next();
           if (ai.getAgentType().is(BWireSheet.TYPE))
           {
               al.remove(ai);
               return al;
           }
       }
       return al;
    }
    
    public void doLoadParameterSet() {
        if (!writeMode) {
            // caused by operator - manual click on load parameter set button
            raiseNotification(lexicon.get(strings[17],strings[16]));
            return;
        }
        
        BOrd ord = getCustomSet();

        try {
            applyParameterSet(ord);
            // refresh the list of parameter set files
            doLoadSetList();
        }
        catch (Exception e) {
            logger.log(Level.WARNING, strings[15], e);
            raiseNotification(lexicon.get(strings[18],strings[19]) + " " + ord.toString());
        }
    }
        
    public void doSaveParameterSet() {
        if (!writeMode) {
            raiseNotification(lexicon.get(strings[25],strings[22]));
            return;
        }
        
        // nothing to save if the parameters tree is empty
        BComponent[] parameters = getNavChildren();
        if (parameters.length == 0) {
            raiseNotification(lexicon.get(strings[29],strings[30]));
            return;
        }
        
        BOrd ord = getCustomSet();
       
        try {
            ParameterSetFile psf = new ParameterSetFile();
            psf.write(ord, this);
            raiseNotification(ord.toString() + " " + lexicon.get(strings[24], strings[23]));
        }
        catch (Exception e) {
            logger.log(Level.WARNING, strings[28],e);
            raiseNotification(lexicon.get(strings[26],strings[27]) + " " + ord.toString());
        }
    }
    
    public void doLoadSetList() {
        
        // retrieve file names matching this device
        ArrayList<String> listOfSets = ParameterSetFile.listFiles(vendorId, modelName);
        
        // true if not empty
        boolean foundPsf = !listOfSets.isEmpty();
        
        // prepend the default entry
        listOfSets.add(0, SlotPath.escape(lexicon.get(strings[14], strings[11])));
        
        String[] result = new String[listOfSets.size()];
        listOfSets.toArray(result);
        
        setParameterSet(BDynamicEnum.make(0, BEnumRange.make(result)));
        if (!foundPsf) {
            raiseNotification(lexicon.get(strings[12], strings[13]) + " " + modelName);
        }

    }
        
//endregion Object Methods

    
    public BBacnetDeviceParameters() {}

    private static Logger logger = Logger.getLogger(decode(toChars("")));
    private static final Lexicon lexicon = Lexicon.make(BBacnetDeviceParameters.class);

    private static char[] toChars(String s) {
        char[] cs = s.toCharArray();
        if (cs.length == 1) {
            cs[0] ^= 0x48;
        }
        return cs;
    }

    private static String decode(char[] cs) {
        int length = cs.length;
        for (int i = 0; length > i; i++) {
            char c = cs[i];
            int key;
            switch (i % 5) {
                case 0:
                    key = 38;
                    break;
                case 1:
                    key = 21;
                    break;
                case 2:
                    key = 56;
                    break;
                case 3:
                    key = 86;
                    break;
                default:
                    key = 72;
                    break;
            }
            cs[i] = (char) (c ^ key);
        }
        return new String(cs).intern();
    }
}
