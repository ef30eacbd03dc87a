/*
 * Shows a boolean set point as a check box and writes the user's choice back through the first
 * BHonSetPointBinding among the widget's bindings. Any property change runs pushSetPoint. For a
 * BACnet virtual property target, pushSetPoint writes the selection only when it differs, then
 * asks the binding to save the set point. A failed push is logged and, for a selection change,
 * undone under the restoring flag. loadFromTarget works the other way: it reduces the target's
 * value and ticks the box only when the result is a boolean.
 */
package com.honeywell.hon.wb.ui;

import java.util.logging.Logger;

import javax.baja.bacnet.virtual.BBacnetVirtualProperty;
import javax.baja.naming.OrdTarget;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.status.BIStatusValue;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BDouble;
import javax.baja.sys.BFacets;
import javax.baja.sys.BIBoolean;
import javax.baja.sys.BIEnum;
import javax.baja.sys.BINumeric;
import javax.baja.sys.BObject;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BBinding;
import javax.baja.ui.BCheckBox;
import javax.baja.ui.BLayout;

/**
 * CheckBox bound to a BHonSetPointBinding.
 */
@NiagaraType
@NiagaraProperty(
        name = "b",
        type = "baja:HonSetPointBinding",
        defaultValue = "new BHonSetPointBinding()"
)
public class BHonSetPointCheckBox
        extends BCheckBox
{

    public static final Property b;

    public BHonSetPointBinding getB() { return (BHonSetPointBinding)get(b); }

    public void setB(BHonSetPointBinding v) { set(b, v, null); }

    @Override
    public Type getType() { return TYPE; }

    public static final Type TYPE;
    protected static final Logger logger;
    /**
     * True only while changed() undoes a failed selection, so the reverting setSelected returns
     * early instead of pushing again and looping.
     */
    private boolean restoring;

    public BHonSetPointCheckBox() {
        setLayout(BLayout.make(layoutName));
    }

    @Override
    public void started() {
    }

    /**
     * Returns the first BHonSetPointBinding in binding order, or null when none is attached.
     */
    BHonSetPointBinding findBinding() {
        BBinding[] bindings = getBindings();

        for (int i = 0; i < bindings.length; ++i) {
            if (bindings[i] instanceof BHonSetPointBinding)
                return (BHonSetPointBinding)bindings[i];
        }

        return null;
    }

    @Override
    public void changed(Property property, Context context) {
        // Runs for every property change, not just selected; this guard drops the change made by
        // the revert below.
        if (restoring)
            return;
        try {
            this.pushSetPoint();
        }
        catch (Exception exc)
        {
            // Not written: log it and show the box as it was
            logger.warning(String.valueOf(exc));
            // Only a failed selection change is undone. Example: the user ticks the box and the
            // push throws. setSelected(false) then runs with restoring set, so changed() returns
            // at once and the box shows unticked again.
            if (property == selected) {
                restoring = true;
                try { setSelected(!getSelected()); }
                finally { restoring = false; }
            }
        }
    }

    void pushSetPoint() throws Exception
    {
        BHonSetPointBinding binding = findBinding();
        // Nothing is pushed while the binding has no resolved target.
        if (binding.isBound()) {
            BObject setPoint = binding.getTarget().get();
            if (setPoint.getType().is(BBacnetVirtualProperty.TYPE)) {
                // Only write the selection to the virtual property when it differs
                BValue cur = ((BBacnetVirtualProperty)setPoint).getValue();
                // The current value goes through the binding's convert together with the
                // selection, and the result is compared with the selection; on a match the method
                // returns before both setValue and saveSetPoint.
                cur = binding.convert(cur, selectedValue());
                if (cur.equals(selectedValue())) {
                    return;
                }
                ((BBacnetVirtualProperty)setPoint).setValue(selectedValue());
            }
            binding.saveSetPoint((BValue)setPoint, null);
        }
    }

    void loadFromTarget(BFacets facets)
    {
        // Reduces the target in steps. A virtual property yields its value, then the first
        // matching interface turns it into a BBoolean, a BDouble, an enum or the status value's
        // inner value. Example: a virtual property holding boolean true becomes BBoolean true and
        // ticks the box.
        OrdTarget target = findBinding().getTarget();
        BObject setPoint = target.get();
        if (setPoint instanceof BBacnetVirtualProperty) {
            setPoint = ((BBacnetVirtualProperty)setPoint).getValue();
        }
        if (setPoint instanceof BIBoolean) {
            setPoint = BBoolean.make(((BIBoolean)setPoint).getBoolean());
        } else if (setPoint instanceof BINumeric) {
            setPoint = BDouble.make(((BINumeric)setPoint).getNumeric());
        } else if (setPoint instanceof BIEnum) {
            setPoint = ((BIEnum)setPoint).getEnum();
        } else if (setPoint instanceof BIStatusValue) {
            setPoint = ((BIStatusValue)setPoint).getStatusValue().getValueValue();
        }
        // Facets from the caller win; null or null-valued facets fall back to the target's own,
        // although applyValue ignores facets.
        if (facets == null || facets.isNull()) {
            facets = target.getFacets();
        }
        applyValue(((BValue)setPoint).newCopy(), facets);
    }


    private BValue selectedValue()
    {
        return BBoolean.make(this.getSelected());
    }

    /**
     * Any other value, such as the BDouble or enum results of loadFromTarget, leaves the selection
     * unchanged.
     */
    private void applyValue(Object value, BFacets facets)
    {
        if (value instanceof BBoolean)
        {
            setSelected(((BBoolean)value).getBoolean());
        }
    }

    private static final String layoutName;

    /**
     * Runs once when the class loads; the property slot is created before Sys.loadType loads the
     * type.
     */
    static
    {
        layoutName = decode("");
        b = newProperty(
                0,
                new BHonSetPointBinding(),
                null
        );
        TYPE = Sys.loadType(BHonSetPointCheckBox.class);
        logger = Logger.getLogger(decode(""));
    }

    // XOR-decodes an encoded string literal
    private static String decode(String literal)
    {
        char[] array = literal.toCharArray();
        // Each character is XORed with one of five fixed keys picked by its index modulo 5, so
        // indexes 0 and 5 share a key; running the function twice returns the input.
        for (int i = 0; i < array.length; i++)
        {
            char escKey;
            switch (i % 5)
            {
                case 0:
                    escKey = 'k';
                    break;
                case 1:
                    escKey = 8;
                    break;
                case 2:
                    escKey = 11;
                    break;
                case 3:
                    escKey = 28;
                    break;
                default:
                    escKey = 23;
                    break;
            }
            array[i] = (char)(array[i] ^ escKey);
        }
        return new String(array).intern();
    }
}
