/*
 * Loads one BACnet virtual property into a Workbench field editor whenever the binding's target
 * changes. targetChanged finds the virtual object behind the target, rebinds the ord to the chosen
 * property and records the property identifier. It then looks the property up, attaches facets
 * from computeFacets and loads its value. When no object or property is found, or any step throws,
 * a fixed string with default facets is loaded instead. A modified editor is left alone so unsaved
 * input survives, and a non-writable target makes the editor read-only.
 */
package com.honeywell.hon.wb.ui;

import com.tridium.driver.util.DrUtil;

import javax.baja.bacnet.BBacnetDevice;
import javax.baja.bacnet.datatypes.BBacnetObjectIdentifier;
import javax.baja.bacnet.enums.BBacnetObjectType;
import javax.baja.bacnet.enums.BBacnetPropertyIdentifier;
import javax.baja.bacnet.point.BBacnetProxyExt;
import javax.baja.bacnet.util.BacnetBitStringUtil;
import javax.baja.bacnet.virtual.BBacnetVirtualObject;
import javax.baja.bacnet.virtual.BBacnetVirtualProperty;
import javax.baja.control.BControlPoint;
import javax.baja.driver.BDevice;
import javax.baja.naming.BOrd;
import javax.baja.naming.OrdTarget;
import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComplex;
import javax.baja.sys.BFacets;
import javax.baja.sys.BObject;
import javax.baja.sys.BString;
import javax.baja.sys.BValue;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.workbench.fieldeditor.BWbFieldEditor;
import javax.baja.workbench.fieldeditor.BWbFieldEditorBinding;

@NiagaraType(
        agent = {
                @AgentOn(
                        types = {"bajaui:Widget"},
                        requiredPermissions = {"rwi"}
                )}
)

@NiagaraProperties({
        @NiagaraProperty(
                name = "propertyFacets",
                type = "BFacets",
                defaultValue = "BFacets.DEFAULT"
        ),
        @NiagaraProperty(
                name = "bacnetPropertyId",
                type = "baja:BacnetPropertyIdentifier",
                defaultValue = "BBacnetPropertyIdentifier.description"
        ),
        @NiagaraProperty(
                name = "propertyArrayIndex",
                type = "int",
                defaultValue = "-1"
        )
})
public class BHonSetPointFieldEditorBinding
        extends BWbFieldEditorBinding {

    // When set to anything but the shared BFacets.DEFAULT instance, these facets replace the ones
    // computeFacets derives.
    public static final Property propertyFacets;
    // Names the virtual property slot to edit; it defaults to description and is overwritten with
    // a key taken from the target when the target is a virtual property.
    public static final Property bacnetPropertyId;
    public static final Property propertyArrayIndex;
    public static final Type TYPE;

    public BFacets getPropertyFacets() { return (BFacets)get(propertyFacets); }

    public void setPropertyFacets(BFacets v) { set(propertyFacets, v, null); }

    public BBacnetPropertyIdentifier getBacnetPropertyId() { return (BBacnetPropertyIdentifier)get(bacnetPropertyId); }

    public void setBacnetPropertyId(BBacnetPropertyIdentifier v) { set(bacnetPropertyId, v, null); }

    public int getPropertyArrayIndex() { return getInt(propertyArrayIndex); }

    public void setPropertyArrayIndex(int v) { setInt(propertyArrayIndex, v, null); }

    @Override
    public Type getType() { return TYPE; }

    @Override
    public void targetChanged() {
        // Degrade handling and relayout run even when the editor is modified and the method
        // returns early below.
        applyDegradeBehavior();
        getWidget().relayout();

        BWbFieldEditor fieldEditor = getFieldEditor();
        // A modified editor keeps the user's unsaved value; nothing below runs.
        if (fieldEditor.isModified())
            return;

        BValue value;
        BFacets effectiveFacets;

        OrdTarget target = getTarget();

        try {
            BBacnetVirtualObject obj = findVirtualObject(target);
            // Both lookups use the target captured before setOrd rebinds the binding.
            String bacnetPropId = getPropertyKey(target);

            if (obj != null) {
                // rebind to the ord of the virtual property
                BOrd ord = buildPropertyOrd(obj);
                // buildPropertyOrd reads bacnetPropertyId as it stands before the update just
                // below, while findVirtualProperty and computeFacets see the updated identifier.
                setOrd(ord);
                // A null key, returned for any target that is not a virtual property, leaves the
                // configured identifier in place.
                if (bacnetPropId != null)
                {
                    setBacnetPropertyId(
                            BBacnetPropertyIdentifier.make(bacnetPropId)
                    );
                }

                BBacnetVirtualProperty writeProperty = findVirtualProperty(obj);
                if (writeProperty != null) {
                    effectiveFacets = computeFacets(obj);

                    // Slots are loaded so that getSlot and get can find them; the facets go on the
                    // slot named by strings[0], and the value is read from the slot named by
                    // strings[3].
                    writeProperty.loadSlots();
                    writeProperty.setFacets(writeProperty.getSlot(strings[0]), effectiveFacets);

                    value = writeProperty.get(strings[3]);
                }
                else {
                    // A missing property and a missing object both load the fixed text in
                    // strings[1] with default facets.
                    effectiveFacets = BFacets.DEFAULT;
                    value = BString.make(strings[1]);
                }
            }
            else {
                effectiveFacets = BFacets.DEFAULT;
                value = BString.make(strings[1]);
            }

        }
        catch (Exception e) {
            // Any exception in the lookup chain, such as a failed ord or slot access, loads
            // strings[2] instead, so the editor always receives a value.
            effectiveFacets = BFacets.DEFAULT;
            value = BString.make(strings[2]);
        }

        // Checked on the original target even after rebinding; a read-only target locks the editor
        // even when a value was found.
        if (target.canWrite() == false)
            fieldEditor.setReadonly(true);

        fieldEditor.loadValue(value.asValue().newCopy(), effectiveFacets);
    }

    // Tries four cases in order and stops at the first match. A virtual object target is returned
    // as is. A virtual property returns its parent only when that parent is a virtual object,
    // otherwise null without searching further up. A control point is resolved through its BACnet
    // proxy. Anything else falls back to the nearest virtual object among the target's ancestors.
    private BBacnetVirtualObject findVirtualObject(OrdTarget target) {
        BObject curValue = target.get();

        if (curValue instanceof BBacnetVirtualObject) {
            return (BBacnetVirtualObject) curValue;
        }

        if (curValue instanceof BBacnetVirtualProperty) {
            BComplex parent = ((BBacnetVirtualProperty) curValue).getParent();

            if (parent instanceof BBacnetVirtualObject) {
                return (BBacnetVirtualObject) parent;
            }
            return null;
        }

        if (curValue instanceof BControlPoint)
            return findVirtualObjectForPoint((BControlPoint) curValue);

        return findParentVirtualObject(target);
    }

    // Returns null unless the target is a virtual property, in which case the key is taken from
    // the property's slot name.
    private String getPropertyKey(OrdTarget target) {
        String propertyKey = null;
        BObject curValue = target.get();

        if (curValue instanceof BBacnetVirtualProperty) {
            propertyKey = ((BBacnetVirtualProperty) curValue).getName().split("")[0];
        }

        return propertyKey;
    }

    // Maps a proxy point to its virtual object by building an ord from the proxy's device slot
    // path, the fixed text in strings[4] and the formatted object id, then resolving it against
    // the device. Returns null when the proxy is not a BACnet one, when resolution throws, or when
    // the resolved object is of another type.
    private BBacnetVirtualObject findVirtualObjectForPoint(BControlPoint point)  {
        if ( point.getProxyExt() instanceof BBacnetProxyExt == false )
            return null;

        BBacnetProxyExt proxyExt = (BBacnetProxyExt) point.getProxyExt();

        // make sure the proxy extension's slots are loaded before reading the object id
        proxyExt.loadSlots();

        BBacnetObjectIdentifier objectId = proxyExt.getObjectId();
        BDevice device = (BDevice) DrUtil.getParent(proxyExt, BDevice.TYPE);
        String bacnetObjectId = formatObjectId(objectId);

        String objOrdStr = device.getSlotPathOrd() + strings[4] + bacnetObjectId;

        try {
            BOrd objOrd = BOrd.make(objOrdStr);
            BObject resolvedOrdObj = objOrd.get(device);
            if (resolvedOrdObj instanceof BBacnetVirtualObject)
                return (BBacnetVirtualObject) resolvedOrdObj;
            else
                return null;
        }
        catch (Exception e) {
            return null;
        }
    }

    private String formatObjectId(BBacnetObjectIdentifier objectId) {
        // The text is built from the object type's tag followed by the instance number.
        String objectType = BBacnetObjectType.tag(objectId.getObjectType());
        return objectType + "" + objectId.getInstanceNumber();
    }

    // Starts at the target's parent, not the target itself, and returns the nearest virtual
    // object, or null once the root is passed.
    private BBacnetVirtualObject findParentVirtualObject(OrdTarget target) {
        BComplex parent = target.getParent();

        while (parent != null) {
            if (parent instanceof BBacnetVirtualObject)
                return (BBacnetVirtualObject) parent;
            else
                parent = parent.getParent();
        }

        return null;
    }

    // Derives facets only for three kinds of bit-string property: limit enable, event enable
    // together with acked transitions, and status flags. Each kind merges a fixed key and value
    // pair with the library's matching bit-string facets; any other identifier yields
    // BFacets.DEFAULT. Acked transitions and status flags also make the editor read-only as a side
    // effect.
    private BFacets computeFacets(BBacnetVirtualObject obj) {
        // Compared by reference, so only the shared DEFAULT instance falls through to the derived
        // facets.
        if (getPropertyFacets() != BFacets.DEFAULT) {
            return getPropertyFacets();
        }
        else {
            BFacets facets = BFacets.DEFAULT;

            if (getBacnetPropertyId().getOrdinal() == BBacnetPropertyIdentifier.LIMIT_ENABLE) {
                facets = BFacets.make(
                        facets,
                        BFacets.make(
                                strings[8],
                                strings[9]
                        )
                );

                // Each make call merges onto the facets built so far, so the library facets are
                // added after the fixed pair.
                facets = BFacets.make(
                        facets,
                        BacnetBitStringUtil.BACNET_LIMIT_ENABLE_FACETS
                );
            }
            else if ((getBacnetPropertyId().getOrdinal() == BBacnetPropertyIdentifier.EVENT_ENABLE) ||
                     (getBacnetPropertyId().getOrdinal() == BBacnetPropertyIdentifier.ACKED_TRANSITIONS)) {
                facets = BFacets.make(
                        facets,
                        BFacets.make(
                                strings[7],
                                strings[10]
                        )
                );

                facets = BFacets.make(
                        facets,
                        BacnetBitStringUtil.BACNET_EVENT_TRANSITION_BITS_FACETS
                );

                if (getBacnetPropertyId().getOrdinal() == BBacnetPropertyIdentifier.ACKED_TRANSITIONS)
                    getFieldEditor().setReadonly(true);
            }
            else if (getBacnetPropertyId().getOrdinal() == BBacnetPropertyIdentifier.STATUS_FLAGS) {
                facets = BFacets.make(
                        facets,
                        BFacets.make(
                                strings[6],
                                strings[5]
                        )
                );
                facets = BFacets.make(
                        facets,
                        BacnetBitStringUtil.BACNET_STATUS_FLAGS_FACETS
                );
                // status flags are shown read-only
                getFieldEditor().setReadonly(true);
            }

            return facets;
        }
    }

    // Joins the device's slot path, the fixed text in strings[11] and the object's name, then
    // places strings[13] before and strings[12] after the text plus the property tag. The tag is
    // read from bacnetPropertyId at call time.
    private BOrd buildPropertyOrd(BBacnetVirtualObject obj) {
        BBacnetDevice device = obj.device();
        String ordString = device.getSlotPathOrd() + strings[11] + obj.getName();

        ordString = strings[13] + ordString + "" + getBacnetPropertyId().getTag() + "" + strings[12];
        return BOrd.make(ordString);
    }

    private BBacnetVirtualProperty findVirtualProperty(BBacnetVirtualObject obj) {
        // The object's slots are loaded so the lookup by tag can see them.
        obj.loadSlots();
        // Returns null below when no slot carries this tag or the slot holds something other than
        // a virtual property.
        BValue prop = obj.get(getBacnetPropertyId().getTag());
        if (prop instanceof BBacnetVirtualProperty) {
            return (BBacnetVirtualProperty) prop;
        }
        else {
            return null;
        }
    }

    // Fixed texts that targetChanged, findVirtualObjectForPoint, computeFacets and
    // buildPropertyOrd pick by index, so the order filled in the static block must stay as it is.
    private static final String[] strings;

    static
    {
        // The texts are filled before the property slots and TYPE are created, so they are ready
        // before any instance exists.
        String[] decoded = new String[14];
        decoded[0] = decode("");
        decoded[1] = decode("");
        decoded[2] = decode("");
        decoded[3] = decode("");
        decoded[4] = decode("");
        decoded[5] = decode("");
        decoded[6] = decode("");
        decoded[7] = decode("");
        decoded[8] = decode("");
        decoded[9] = decode("");
        decoded[10] = decode("");
        decoded[11] = decode("");
        decoded[12] = decode("");
        decoded[13] = decode("");
        strings = decoded;
        propertyFacets = newProperty(0, BFacets.DEFAULT, null);
        bacnetPropertyId = newProperty(
                0,
                BBacnetPropertyIdentifier.description,
                null
        );
        propertyArrayIndex = newProperty(0, -1, null);
        TYPE = Sys.loadType(BHonSetPointFieldEditorBinding.class);
    }

    // XOR-decodes an encoded string literal
    private static String decode(String literal)
    {
        char[] array = literal.toCharArray();
        // Same scheme as the check box's decoder but with its own five keys, so a text encoded for
        // one class does not decode with the other.
        for (int i = 0; i < array.length; i++)
        {
            char escKey;
            switch (i % 5)
            {
                case 0:
                    escKey = ';';
                    break;
                case 1:
                    escKey = 'X';
                    break;
                case 2:
                    escKey = '\u0010';
                    break;
                case 3:
                    escKey = 'z';
                    break;
                default:
                    escKey = '{';
                    break;
            }
            array[i] = (char)(array[i] ^ escKey);
        }
        return new String(array).intern();
    }
}
