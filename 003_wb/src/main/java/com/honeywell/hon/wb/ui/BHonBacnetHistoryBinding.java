/*
 * Provides a view binding whose ord is derived lazily. The originatingOrd property locates a
 * component, and the binding's ord becomes the Ord-valued property of that component named by the
 * decoded constant ordPropertyName. Changing originatingOrd only marks the ord pending in changed;
 * the next getOrd call resolves it against the base of the binder that belongs to the view's
 * parent. The inherited ord slot is flagged readonly, and here it is set only from resolveOrd.
 */
package com.honeywell.hon.wb.ui;

import com.tridium.sys.schema.NProperty;
import com.tridium.ui.Binder;
import com.tridium.workbench.util.WbUtil;

import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.workbench.view.BWbView;
import javax.baja.workbench.view.BWbViewBinding;

/**
 * View binding whose ord is taken from an Ord property of the component
 * found at the originating ord.
 */
@NiagaraType( agent = @AgentOn( types = { "bajaui:Widget" }, requiredPermissions = "ri" ) )
@NiagaraProperty(
        name = "originatingOrd",
        type = "baja:Ord",
        defaultValue = ""
)
public class BHonBacnetHistoryBinding
        extends BWbViewBinding {

    public BOrd getOriginatingOrd() {
        return (BOrd) get( originatingOrd );
    }

    public void setOriginatingOrd( BOrd v ) {
        set( originatingOrd, v, null );
    }

    @Override
    public Type getType() {
        return TYPE;
    }

    // ORing in READONLY keeps any flags the ord slot already has.
    public BHonBacnetHistoryBinding() {
        // mark the ord slot readonly
        setFlags( ord, getFlags( ord ) | Flags.READONLY );
    }

    @Override
    public BOrd getOrd() {
        // If resolution cannot run yet, because there is no view or no binder base, ordPending
        // stays true. The current ord is then returned, and a later call retries.
        if ( ordPending ) {
            resolveOrd();
        }

        return super.getOrd();
    }

    @Override
    public void changed( Property prop, Context cx ) {
        // Only originatingOrd marks the ord pending; the ord that resolveOrd sets does not
        // retrigger it.
        if ( prop.equals( originatingOrd ) ) {
            ordPending = true;
        }

        super.changed( prop, cx );
    }

    /*-
     +----------------+
     | Implementation |
     +----------------+
     -*/
    private void resolveOrd() {
        BWbView wbView = getView();
        if ( wbView == null ) {
            return;
        }

        Binder binder = WbUtil.getBinder( wbView.getParent() );
        if ( binder == null || binder.getBase() == null ) {
            return;
        }

        try {
            // The originating ord is resolved relative to the binder's base object, and the result
            // must be a component.
            BComponent device = getOriginatingOrd().get( binder.getBase().get() ).asComponent();
            // The slots are loaded first so that the property lookup below can see them.
            device.loadSlots();
            Property prop = device.getProperty( ordPropertyName );
            // If the property is missing or its value is not a BOrd, the ord falls back to
            // BOrd.NULL.
            if ( prop != null && ( (NProperty) prop ).value instanceof BOrd ) {
                setOrd( (BOrd) ( (NProperty) prop ).value );
            } else {
                setOrd( BOrd.NULL );
            }

            // The pending flag is cleared only on this path. After an exception the ord is NULL
            // and ordPending stays true, so the next getOrd retries.
            ordPending = false;

        } catch ( Exception e ) {
            setOrd( BOrd.NULL );
        }
    }


    /*-
     +---------------+
     | Static fields |
     +---------------+
     -*/
    public static final Property originatingOrd;
    public static final Type TYPE;
    // The flag starts false, so getOrd returns the inherited ord until originatingOrd first
    // changes.
    private boolean ordPending = false;
    private static final String ordPropertyName;

    static {
        ordPropertyName = decode("");
        // The property is created with no flags and a default of BOrd.NULL.
        originatingOrd = newProperty(0, BOrd.NULL, null);
        TYPE = Sys.loadType(BHonBacnetHistoryBinding.class);
    }

    /**
     * Decodes a string constant encoded with a five-character XOR key.
     */
    private static String decode(String encoded) {
        char[] rawChars = encoded.toCharArray();
        int j;
        // The same five-value XOR scheme as in the other editors, keyed by index modulo 5, with
        // its own key values.
        for (int i = 0, l = rawChars.length; i < l; i++) {
            switch (i % 5) {
                default:
                    j = 30;
                    break;
                case 0:
                    j = 25;
                    break;
                case 1:
                    j = 71;
                    break;
                case 2:
                    j = 102;
                    break;
                case 3:
                    j = 122;
                    break;
            }
            rawChars[i] = (char) (rawChars[i] ^ j);
        }
        return new String(rawChars).intern();
    }


}
