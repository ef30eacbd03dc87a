/*
 * Edits a BACnet bit string as a grid of check boxes when the value's context has no base, and
 * hands every other value to the inherited bit string editor. doLoadValue reuses the existing
 * check boxes when the bit count is unchanged and only updates their selection; otherwise, or if
 * that update fails, it rebuilds them. doSaveValue reads the boxes back, in index order, into a
 * new bit string. Both methods share gridPane and checkBoxes, so an unbound save depends on an
 * earlier unbound load having built the boxes.
 */
package com.honeywell.hon.wb.ui;

import com.tridium.bacnet.ui.fe.BBacnetBitStringFE;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.bacnet.datatypes.BBacnetBitString;
import javax.baja.bacnet.util.BacnetBitStringUtil;
import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BCheckBox;
import javax.baja.ui.pane.BGridPane;

/**
 * Field editor for BacnetBitString values whose context has no base.
 * <p/>
 * It shows one check box per bit in a three-column grid.
 * If the editor is readonly, the check boxes are disabled.
 * <p/>
 * Check box labels are taken from the tags of the context.
 */
@NiagaraType(agent = @AgentOn(types = {"bacnet:BacnetBitString"}, requiredPermissions = "ri"))
public class BHonBacnetBitStringEditor
        extends BBacnetBitStringFE {

    // Three columns, so the bits wrap into rows of three: for example, 8 bits fill rows of 3, 3
    // and 2. The same pane is kept across loads and is cleared before each rebuild.
    private BGridPane gridPane = new BGridPane(3);
    // Index i holds the box for bit i. The array is null until the first unbound load, and its
    // length decides whether a later load can reuse the boxes.
    private BCheckBox[] checkBoxes;
    private static final Logger logger;
    private static final String labelPrefix;

    public Type getType() {
        return TYPE;
    }

    /*-
     +---------------+
     | Static fields |
     +---------------+
     -*/
    public static final Type TYPE;

    static {
        labelPrefix = decode("");
        TYPE = Sys.loadType(BHonBacnetBitStringEditor.class);
        logger = Logger.getLogger(decode(""));
    }

    /**
     * Decodes a string constant encoded with a five-character XOR key.
     */
    private static String decode(String encoded) {
        // Each character is XORed with one of five values chosen by its index modulo 5; for
        // example, index 7 uses the case 2 value. XOR is its own inverse, so the same routine both
        // encodes and decodes, and interning lets equal constants share one instance.
        char[] rawChars = encoded.toCharArray();
        int j;
        for (int i = 0, l = rawChars.length; i < l; i++) {
            switch (i % 5) {
                case 0:
                    j = 55;
                    break;
                case 1:
                    j = 11;
                    break;
                case 2:
                    j = 26;
                    break;
                case 3:
                    j = 21;
                    break;
                default:
                    j = 77;
                    break;
            }
            rawChars[i] = (char) (rawChars[i] ^ j);
        }
        return new String(rawChars).intern();
    }


    @Override
    protected void doLoadValue( final BObject initValue, final Context cx )
            throws Exception {
        // A bit string whose context carries a base, and any value of another type, goes to the
        // superclass.
        if ( isUnbound( initValue, cx ) ) {
            // The shared grid is installed before it is filled, so it is shown whether the boxes
            // are rebuilt or reused.
            setContent( gridPane );
            BBacnetBitString bacnetBitString = (BBacnetBitString) initValue;
            String[] tags = BacnetBitStringUtil.getTags( cx );
            int bitStringLength = bacnetBitString.length();
            int tagsLength = tags.length;

            // Rebuilds when no boxes exist yet or the bit count has changed, for example from 4
            // bits to 6. It returns straight away because the new boxes already carry the bit
            // values.
            if ( this.checkBoxes == null || this.checkBoxes.length != bitStringLength ) {
                buildCheckBoxes( bacnetBitString, tags, bitStringLength, tagsLength );
                return;
            }

            // With the same length, only the selection changes, and the existing boxes keep their
            // links. If this throws, everything is rebuilt, and the cause is logged only at FINER.
            try {
                for ( int i = 0; i < bitStringLength; i++ ) {
                    this.checkBoxes[i].setSelected( bacnetBitString.getBit( i ) );
                }
            } catch ( Exception e ) {
                buildCheckBoxes( bacnetBitString, tags, bitStringLength, tagsLength );
                if ( logger.isLoggable( Level.FINER ) ) {
                    logger.log( Level.FINER, e.getMessage(), e );
                }
            }

        } else {
            super.doLoadValue( initValue, cx );
        }
    }

    private void buildCheckBoxes( BBacnetBitString bacnetBitString, String[] tags, int bitStringLength, int tagsLength ) {
        // Each label defaults to labelPrefix plus the bit index and is replaced by the tag at that
        // index when one exists. For example, with 5 bits and 3 tags, bits 0 to 2 show tags and
        // bits 3 and 4 use the prefix with 3 and 4.
        this.checkBoxes = new BCheckBox[bitStringLength];
        // Clearing is needed so that old boxes are not left in the grid next to the new ones.
        this.gridPane.removeAll();
        String label;
        for ( int i = 0; i < bitStringLength; i++ ) {
            label = labelPrefix + i;
            if ( i < tagsLength ) {
                label = tags[i];
            }
            this.gridPane.add( label, this.checkBoxes[i] = new BCheckBox( label, bacnetBitString.getBit( i ) ),
                    (Context) null );
            // Readonly is read when the boxes are built. Toggling a box fires setModified through
            // the link that follows.
            this.checkBoxes[i].setEnabled( !isReadonly() );
            linkTo( this.checkBoxes[i], BCheckBox.actionPerformed, setModified );
        }
    }


    @Override
    protected BObject doSaveValue( final BObject initValue, final Context cx ) {
        // Bound values go to the superclass, mirroring doLoadValue.
        if ( !isUnbound( initValue, cx ) ) {
            return super.doSaveValue( initValue, cx );
        }

        // The bit count equals the number of boxes built at the last unbound load.
        boolean[] bits = new boolean[this.checkBoxes.length];
        for ( int i = 0; i < this.checkBoxes.length; i++ ) {
            bits[i] = this.checkBoxes[i].isSelected();
        }

        return BBacnetBitString.make( bits );
    }

    /**
     * Checks whether the value is a BacnetBitString whose context has no base.
     *
     * @param initValue The BacnetBitString
     * @param cx        The context
     * @return true if unbound
     */
    private boolean isUnbound( final BObject initValue, final Context cx ) {
        boolean unbound = initValue instanceof BBacnetBitString;
        if ( unbound ) {
            // Unbound means a BBacnetBitString with either no context or a context whose base is
            // null.
            unbound = cx == null || cx.getBase() == null;

        }

        return unbound;
    }

}
