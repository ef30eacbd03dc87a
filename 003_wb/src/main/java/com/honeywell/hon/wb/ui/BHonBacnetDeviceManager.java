package com.honeywell.hon.wb.ui;

import com.honeywell.hon.rt.device.BHonBacnetDevice;
import com.tridium.bacnet.ui.device.BBacnetDeviceManager;
import com.tridium.bacnet.ui.device.BacnetDeviceController;
import com.tridium.bacnet.ui.device.BacnetDeviceModel;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BFacets;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.CommandArtifact;
import javax.baja.workbench.mgr.MgrController;
import javax.baja.workbench.mgr.MgrEdit;
import javax.baja.workbench.mgr.MgrEditRow;
import javax.baja.workbench.mgr.MgrModel;
import javax.baja.workbench.mgr.MgrTypeInfo;

/**
 * the BHonBacnetDeviceManager class is a subclass of BBacnetDeviceManager.
 * <p/>
 * We use it to display BHonBacnetDevice first(!) in the list of device types.
 * <p/>
 * To display our BHonBacnetDevice first, we have to use a customized Model and
 * a customized Controller.
 * <p/>
 * If no BHonBacnetDevice is found in the type list, we return the original
 * MgrTypeInfo array.
 */
@NiagaraType(agent = @AgentOn(types = "bacnet:BacnetNetwork", requiredPermissions = "ri", defaultAgent = AgentOn.Preference.PREFERRED))
public class BHonBacnetDeviceManager
        extends BBacnetDeviceManager {

    public Type getType() {
        return TYPE;
    }

    protected MgrModel makeModel() {
        return new Model( this );
    }

    protected MgrController makeController() {
        return new Controller( this );
    }

    /*-
     +---------------+
     | Static fields |
     +---------------+
     -*/
    public static final Type TYPE = Sys.loadType(BHonBacnetDeviceManager.class);
    private static final Logger logger = Logger.getLogger(decode(""));

    /**
     * Decodes a string constant encoded with a five-character XOR key.
     */
    private static String decode(String encoded) {
        char[] rawChars = encoded.toCharArray();
        int j;
        for (int i = 0, l = rawChars.length; i < l; i++) {
            switch (i % 5) {
                default:
                    j = 87;
                    break;
                case 0:
                    j = 99;
                    break;
                case 1:
                    j = 109;
                    break;
                case 2:
                    j = 16;
                    break;
                case 3:
                    j = 55;
                    break;
            }
            rawChars[i] = (char) (rawChars[i] ^ j);
        }
        return new String(rawChars).intern();
    }


    /*-
     +---------------+
     |   Controller  |
     +---------------+
     -*/
    public class Controller
            extends BacnetDeviceController {

        public Controller( BBacnetDeviceManager man ) {
            super( man );
        }

        protected CommandArtifact doAdd( final Object[] objects, final Context cx )
                throws Exception {

            MgrEdit edit = makeEdit( this.add.getLabel() );
            for ( int i = 0; i < objects.length; i++ ) {
                Object object = objects[i];
                MgrTypeInfo[] types = getManager().getLearn().toTypes( object );

                //
                // Target row is Honeywell's Device
                //
                int targetIndex = -1;
                for ( int j = 0, l = types.length; j < l; j++ ) {
                    if ( types[j].equals( MgrTypeInfo.make( BHonBacnetDevice.TYPE ) ) ) {
                        targetIndex = j;
                        break;
                    }
                }

                //
                // Rearrange the list to appear with BHonBacnetDevice at top
                //
                types = moveToFront( types, targetIndex );

                //
                // Add row and fill its cells from the learn model
                //
                MgrEditRow row;
                if ( types != null && types.length != 0 ) {
                    row = edit.addRow( object, types );
                    getManager().getLearn().toRow( object, row );
                }
            }

            return edit.invoke( cx );
        }

        public CommandArtifact doNew( Context cx )
                throws Exception {
            try {
                MgrEdit edit = promptForNew( cx );
                if ( edit == null ) {
                    return null;
                }

                //
                // Take the first row of the edit
                //
                MgrEditRow row = edit.getRow( 0 );

                //
                // Set the type column of the row, unless a type other than the default was chosen
                //
                if ( row.getType().equals( getManager().getModel().getNewTypes()[0] ) ) {
                    BFacets facets = BFacets.makePickle( BFacets.make( "", BBoolean.TRUE ), MgrTypeInfo.make( BHonBacnetDevice.TYPE ) );
                    row.setCell( row.getTypeColumnIndex(), facets );
                }
                return edit.invoke( (Context) null );
            } catch ( Exception e ) {
                logger.log(Level.SEVERE, logMessagePrefix + e);
                throw e;
            }
        }

        private MgrTypeInfo[] moveToFront( MgrTypeInfo[] typeInfos, int targetRowIndex ) {
            if ( targetRowIndex != -1 ) {

                //
                // Rearrange the list to appear with BHonBacnetDevice at top.
                // Position 0 in the target array is where the HonBacnetDevice was found
                // Remaining array positions are filled from the original array, skipping the HonBacnetDevice at it's position.
                //
                MgrTypeInfo[] sorted = new MgrTypeInfo[typeInfos.length];
                sorted[0] = typeInfos[targetRowIndex];
                int k = 1;
                for ( int j = 0; j < typeInfos.length; j++ ) {
                    if ( j != targetRowIndex ) {
                        sorted[k++] = typeInfos[j];
                    }
                }

                return sorted;
            }

            return typeInfos;
        }

        /*-
         +---------------+
         | Static fields |
         +---------------+
         -*/
        private static final String logMessagePrefix;

        static {
            char[] rawChars = "".toCharArray();

            int j;
            for (int i = 0, l = rawChars.length; i < l; i++) {
                switch (i % 5) {
                    default:
                        j = 77;
                        break;
                    case 0:
                        j = 112;
                        break;
                    case 1:
                        j = 27;
                        break;
                    case 2:
                        j = 123;
                        break;
                    case 3:
                        j = 53;
                        break;
                }
                rawChars[i] = (char) (rawChars[i] ^ j);
            }
            logMessagePrefix = new String(rawChars).intern();
        }


    }

    /*-
     +---------------+
     |     Model     |
     +---------------+
     -*/
    public class Model
            extends BacnetDeviceModel {

        public Model( BBacnetDeviceManager man ) {
            super( man );
        }

        @Override
        public MgrTypeInfo[] getNewTypes() {
            MgrTypeInfo[] types = super.getNewTypes();

            //
            // Target row is Honeywell's Device
            //
            int index = -1;
            for ( int i = 0; i < types.length; i++ ) {
                if ( types[i].equals( MgrTypeInfo.make( BHonBacnetDevice.TYPE ) ) ) {
                    index = i;
                    break;
                }
            }
            if ( index == -1 ) {
                return types;
            }

            MgrTypeInfo[] sorted = new MgrTypeInfo[types.length];
            sorted[0] = types[index];
            int k = 1;
            for ( int j = 0; j < types.length; j++ ) {
                if ( j != index ) {
                    sorted[k++] = types[j];
                }
            }

            return sorted;
        }

    }

}
