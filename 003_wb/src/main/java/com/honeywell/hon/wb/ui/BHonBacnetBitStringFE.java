package com.honeywell.hon.wb.ui;

import com.honeywell.hon.rt.helper.BHonBacnetBitString;

import javax.baja.bacnet.datatypes.BBacnetBitString;
import javax.baja.bacnet.util.BacnetBitStringUtil;
import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BObject;
import javax.baja.sys.BString;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BAbstractButton;
import javax.baja.ui.BCheckBox;
import javax.baja.ui.BNullWidget;
import javax.baja.ui.BWidget;
import javax.baja.ui.pane.BGridPane;
import javax.baja.workbench.fieldeditor.BWbFieldEditor;

/**
 * This class is a generic editor for the BHonBacnetBitString,
 * It displays one BCheckBox per bit.
 * If the editor is writable, BCheckBoxes are displayed enabled.
 * otherwise disabled.
 * <p/>
 * Check box labels are taken from the context.
 */
@NiagaraType(agent = @AgentOn(types = {"honBACnetUtilities:HonBacnetBitString"}, requiredPermissions = "ri"))
public class BHonBacnetBitStringFE
        extends BWbFieldEditor {

    @Override
    public Type getType() {
        return TYPE;
    }

    /*-
     +---------------+
     | Static fields |
     +---------------+
     -*/
    public static final Type TYPE;
    private static final String[] strings;

    static {
        String[] values = new String[5];
        values[0] = decode("");
        values[1] = decode("");
        values[2] = decode("");
        values[3] = decode("");
        values[4] = decode("");
        strings = values;
        TYPE = Sys.loadType(BHonBacnetBitStringFE.class);
    }

    /**
     * Decodes a string constant encoded with a five-character XOR key.
     */
    private static String decode(String encoded) {
        char[] rawChars = encoded.toCharArray();
        int j;
        for (int i = 0, l = rawChars.length; i < l; i++) {
            switch (i % 5) {
                default:
                    j = 105;
                    break;
                case 0:
                    j = 69;
                    break;
                case 1:
                    j = 42;
                    break;
                case 2:
                    j = 93;
                    break;
                case 3:
                    j = 70;
                    break;
            }
            rawChars[i] = (char) (rawChars[i] ^ j);
        }
        return new String(rawChars).intern();
    }

    protected void doSetReadonly( final boolean readonly ) {
        if ( getContent() == null || getContent() instanceof BNullWidget ) {
            return;
        }

        BWidget[] widgets = ( (BGridPane) getContent() ).getChildWidgets();
        for ( int i = 0; i < widgets.length; i++ ) {
            ( (BCheckBox) widgets[i] ).setEnabled( !readonly );
        }
    }

    protected void doLoadValue( final BObject initValue, final Context cx )
            throws Exception {
        if ( initValue == null || !( ( initValue instanceof BHonBacnetBitString ) ||
                ( initValue instanceof BBacnetBitString ) ) ) {
            throw new Exception( strings[1] + initValue + strings[4] );
        }

        //
        // Query tags from context
        //
        String[] tags = BacnetBitStringUtil.getTags( cx );

        //
        // Extract boolean flags from HonBacnetbitString
        //
        boolean[] flags = initValue instanceof BHonBacnetBitString ? ( (BHonBacnetBitString) initValue ).getBits() : ( (BBacnetBitString) initValue ).getBits();

        //
        // Create check boxes, number depending on length of flags array
        // Show label returned from facet, or a default string if there is no facet
        // Mark the editor modified when a check box is toggled
        //
        BGridPane grid = new BGridPane( flags.length );
        for ( int i = 0; i < flags.length; i++ ) {
            String label = cx != null && cx.getFacet( strings[0] + i ) != null ? ((BString) cx.getFacet( strings[2] + i )).getString() : strings[3] + i;

            if ( i < tags.length ) {
                label = tags[i];
            }
            BCheckBox cb = new BCheckBox( label, flags[i] );
            grid.add( null, cb );

            linkTo( cb, BAbstractButton.actionPerformed, setModified );
        }

        //
        // Make gridPane content and set readonly property
        //
        setContent( grid );
        doSetReadonly( isReadonly() );
    }

    protected BObject doSaveValue( final BObject initValue, final Context cx ) {
        BWidget[] widgets = ( (BGridPane) getContent() ).getChildWidgets();
        boolean[] flags = new boolean[widgets.length];
        for ( int i = 0; i < widgets.length; i++ ) {
            flags[i] = ( (BCheckBox) widgets[i] ).isSelected();
        }

        return BHonBacnetBitString.make( flags );
    }

}
