/*
 * Workbench field-editor binding that finds the BACnet virtual object behind its target, picks one
 * virtual property of it and loads that property's value into the bound editor with enum facets.
 * The target may be the virtual object, one of its virtual properties, a control point with a
 * BACnet proxy ext, or any slot inside a virtual object. targetChanged drives the work: it finds
 * the object, repoints the binding's ord, selects the property, resolves facets and then loads the
 * editor. For the notification-class property, the enum range is built from the
 * BHonBacnetNotificationClass children of the device's alarm ext.
 */
package com.honeywell.hon.wb.ui;

import com.honeywell.hon.rt.alarm.BHonBacnetNotificationClass;
import com.tridium.driver.util.DrUtil;

import javax.baja.bacnet.BBacnetDevice;
import javax.baja.bacnet.alarm.BBacnetAlarmDeviceExt;
import javax.baja.bacnet.datatypes.BBacnetObjectIdentifier;
import javax.baja.bacnet.enums.BBacnetObjectType;
import javax.baja.bacnet.enums.BBacnetPropertyIdentifier;
import javax.baja.bacnet.point.BBacnetProxyExt;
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
import javax.baja.sys.BEnumRange;
import javax.baja.sys.BFacets;
import javax.baja.sys.BObject;
import javax.baja.sys.BString;
import javax.baja.sys.BValue;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.Lexicon;
import javax.baja.workbench.fieldeditor.BWbFieldEditor;
import javax.baja.workbench.fieldeditor.BWbFieldEditorBinding;

/**
 * Field editor binding for BACnet virtual properties.
 *
 * For BACnet Notification Class virtual properties, reads the enum range
 * directly from BHonBacnetNotificationClass sub-components in the device's
 * alarm ext.
 */
@NiagaraType(
    agent = @AgentOn(
        types = { "bajaui:Widget" },
        requiredPermissions = { "rwi" }
    )
)
@NiagaraProperties({
    @NiagaraProperty(
        name = "bacnetPropertyId",
        type = "baja:BacnetPropertyIdentifier",
        defaultValue = "BBacnetPropertyIdentifier.notificationClass"
    ),
    @NiagaraProperty(
        name = "propertyFacets",
        type = "BFacets",
        defaultValue = "BFacets.DEFAULT"
    )
})
public class BHonBacnetVirtualPropertyEnumBinding extends BWbFieldEditorBinding {
    // Selects which child of the virtual object is edited, by its tag, and whether
    // notification-class facets are derived; it can be overwritten in targetChanged when the
    // target is a virtual property.
    public static final Property bacnetPropertyId = newProperty(0, BBacnetPropertyIdentifier.notificationClass, null);
    // Left at BFacets.DEFAULT, this means "not configured", so resolveFacets derives facets
    // instead of using it.
    public static final Property propertyFacets   = newProperty(0, BFacets.DEFAULT, null);

    public BBacnetPropertyIdentifier getBacnetPropertyId() {
        return (BBacnetPropertyIdentifier)get(bacnetPropertyId);
    }

    public void setBacnetPropertyId(BBacnetPropertyIdentifier v) {
        set(bacnetPropertyId, v, null);
    }

    public BFacets getPropertyFacets() {
        return (BFacets)get(propertyFacets);
    }

    public void setPropertyFacets(BFacets v) {
        set(propertyFacets, v, null);
    }

    public Type getType() {
        return TYPE;
    }

    public static final Type TYPE = Sys.loadType(BHonBacnetVirtualPropertyEnumBinding.class);
    private static final Lexicon lexicon = Lexicon.make(BHonBacnetVirtualPropertyEnumBinding.class);
    // Eight entries, filled once by the static block at class load; the code reads indices 0 to 7.
    private static final String[] strings;

    @Override
    public void targetChanged() {
    applyDegradeBehavior();
    getWidget().relayout();

    BWbFieldEditor editor = getFieldEditor();
    // Returning here keeps unsaved user edits from being replaced when the target changes.
    if (editor.isModified()) return;

    OrdTarget ordTarget = getTarget();
    BFacets facets = BFacets.DEFAULT;
    // Fallback value shown when no virtual object or property is found; the catch below uses a
    // different entry to mark a failed lookup.
    BObject value = BString.make(strings[1]);

    try {
        BBacnetVirtualObject virtualObject = findVirtualObject(ordTarget);
        String propNamePrefix = getPropertyNamePrefix(ordTarget);

        if (virtualObject != null) {
            // Link the Ord to the property itself
            setOrd(buildPropertyOrd(virtualObject));

            if (propNamePrefix != null) {
                setBacnetPropertyId(BBacnetPropertyIdentifier.make(propNamePrefix));
            } 
            
            // The property is looked up by the tag of bacnetPropertyId, so the id set just above
            // decides which child is read.
            BBacnetVirtualProperty vp = findVirtualProperty(virtualObject);
            if (vp != null) {
                facets = resolveFacets(virtualObject);
                
                vp.loadSlots();
                // Facets are written onto the property's own slot before its value is read, so the
                // value and the editor share the same range.
                vp.setFacets(vp.getSlot(strings[2]), facets);
                value = vp.get(strings[3]);
            }
        }
    } catch (Exception ex) {
        facets = BFacets.DEFAULT;
        value = BString.make(strings[0]);
    }

    // Only turns read-only on; a writable target leaves the editor's current read-only state
    // unchanged.
    if (!ordTarget.canWrite()) editor.setReadonly(true);
    editor.loadValue(value.asValue().newCopy(), facets);
}


    // Checks run in order: direct virtual object, parent of a virtual property, control point via
    // its proxy ext, then the nearest virtual-object ancestor of the ord target.
    private BBacnetVirtualObject findVirtualObject(OrdTarget ordTarget) {

    BObject target = ordTarget.get();

    if (target instanceof BBacnetVirtualObject) {
        return (BBacnetVirtualObject)target;
    }

    if (target instanceof BBacnetVirtualProperty) {
        BComplex parent = ((BBacnetVirtualProperty)target).getParent();
        return parent instanceof BBacnetVirtualObject ? (BBacnetVirtualObject)parent : null;
    }

    if (target instanceof BControlPoint) {
        return findVirtualObjectForPoint((BControlPoint)target);
    }

    return findAncestorVirtualObject(ordTarget);
}

    // Returns null for any target other than a virtual property, in which case the caller keeps
    // the configured property id.
    private String getPropertyNamePrefix(OrdTarget ordTarget) {
        BObject target = ordTarget.get();
        if (target instanceof BBacnetVirtualProperty) {
            return (((BBacnetVirtualProperty)target).getName()).split("")[0];
        }
        return null;
    }

    // Returns null when the point's proxy ext is not a BACnet one or the built ord does not
    // resolve to a virtual object.
    private BBacnetVirtualObject findVirtualObjectForPoint(BControlPoint point) {
        if (!(point.getProxyExt() instanceof BBacnetProxyExt)) return null;
        BBacnetProxyExt proxy = (BBacnetProxyExt)point.getProxyExt();
        proxy.loadSlots();
        BBacnetObjectIdentifier objId = proxy.getObjectId();
        // A null device here makes the next lines throw outside the inner try, so the exception
        // reaches targetChanged's catch.
        BDevice device = (BDevice)DrUtil.getParent(proxy, BDevice.TYPE);
        String objName = formatObjectId(objId);
        String ord = device.getSlotPathOrd() + strings[4] + objName;
        try {
            // Resolution errors are swallowed and treated as "no virtual object".
            BObject resolved = BOrd.make(ord).get(device);
            return resolved instanceof BBacnetVirtualObject ? (BBacnetVirtualObject)resolved : null;
        } catch (Exception ignore) { return null; }
    }

    private String formatObjectId(BBacnetObjectIdentifier oid) {
        // Joins the object-type tag and the instance number to form the child name looked up under
        // the device.
        String tag = BBacnetObjectType.tag(oid.getObjectType());
        return tag + "" + oid.getInstanceNumber();
    }

    private BBacnetVirtualObject findAncestorVirtualObject(OrdTarget ordTarget) {
        // Walks parents from the ord target's parent up to the root, returning the first virtual
        // object met or null.
        BComplex current = ordTarget.getParent();
        while (current != null) {
            if (current instanceof BBacnetVirtualObject) return (BBacnetVirtualObject)current;
            current = current.getParent();
        }
        return null;
    }

    private BFacets resolveFacets(BBacnetVirtualObject vo) {
        // Explicitly configured facets win; otherwise only the notification-class id gets a
        // derived range, and every other id gets DEFAULT.
        if (getPropertyFacets() != BFacets.DEFAULT) return getPropertyFacets();
        if (getBacnetPropertyId() == BBacnetPropertyIdentifier.notificationClass) {
            return notificationClassFacets(vo);
        }
        return BFacets.DEFAULT;
    }

    private BOrd buildPropertyOrd(BBacnetVirtualObject parent) {
        BBacnetDevice device = parent.device();
        String base = device.getSlotPathOrd() + strings[7] + parent.getName();
        return BOrd.make(strings[5] + base + "" + getBacnetPropertyId().getTag() + ""+ strings[6]);
    }

    private BFacets notificationClassFacets(BBacnetVirtualObject vo) {
        BBacnetDevice device = vo.device();
        if (device == null) return BFacets.DEFAULT;

        BBacnetAlarmDeviceExt alarmExt = device.getAlarms();
        if (alarmExt == null) return BFacets.DEFAULT;

        // Slots are loaded first so getChildren sees the notification-class components.
        alarmExt.loadSlots();

        // Get all BHonBacnetNotificationClass children directly
        BHonBacnetNotificationClass[] ncs = alarmExt.getChildren(BHonBacnetNotificationClass.class);

        if (ncs == null || ncs.length == 0) return BFacets.DEFAULT;

        // Each child adds one entry pairing its notification-class number with its name. For
        // example, children NC_A with class 1 and NC_B with class 5 give ordinals {1, 5} with tags
        // {NC_A, NC_B}.
        int[] ordinals = new int[ncs.length];
        String[] tags = new String[ncs.length];

        for (int i = 0; i < ncs.length; i++) {
            ncs[i].loadSlots();
            ordinals[i] = ncs[i].getNotificationClass().getInt();
            tags[i] = ncs[i].getName();
        }

        BEnumRange range = BEnumRange.make(ordinals, tags);
        // A range equal to the default one carries no choices, so plain DEFAULT facets are
        // returned instead of an enum.
        if (range.equals(BEnumRange.DEFAULT)) return BFacets.DEFAULT;
        return BFacets.makeEnum(range);
    }

    private BBacnetVirtualProperty findVirtualProperty(BBacnetVirtualObject vo) {
        // Loads the object's slots before looking up the child; a missing child or one of another
        // type yields null.
        vo.loadSlots();
        BValue v = vo.get(getBacnetPropertyId().getTag());
        return v instanceof BBacnetVirtualProperty ? (BBacnetVirtualProperty)v : null;
    }

    static {
        // The table is rebuilt once at class load; each character is XORed with a key that repeats
        // every five positions.
        String[] sa = { "", "", "", "", "", "", "", "" };

        // Decode the XOR-encoded string table
        for (int n = 0; n < sa.length; n++) {
            char[] ca = sa[n].toCharArray();
            for (int i = 0; i < ca.length; i++) {
                int c = i % 5;
                ca[i] ^= (c == 0 ? 29 : c == 1 ? 28 : c == 2 ? 19 : c == 3 ? 120 : 101);
            }
            sa[n] = new String(ca).intern();
        }
        strings = sa;
    }
}
