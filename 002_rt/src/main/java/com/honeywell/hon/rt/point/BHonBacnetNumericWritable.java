/*
 * Extends a numeric writable control point so that set, override and auto requests are written to
 * a BACnet device at a priority read from a tuning policy on the point's numeric proxy extension.
 * doSet, doOverride, doAuto, setPointToAuto and doSetToAuto call findPriorityLevel and
 * hasAutoMarker, send a BPropertyValue through BacnetHelper, and mostly mirror the value onto the
 * local priority slot. The fields activePriority (written by doSet) and priorityLevel (written by
 * doOverride) keep the last chosen level between calls, so a later relinquish targets the level an
 * earlier command used. Other methods build property-point vectors and virtual objects, locally or
 * through a BACnet service fetched over the session when no station is running, and filter the
 * agent list depending on history slots.
 */
package com.honeywell.hon.rt.point;

import com.honeywell.hon.rt.bacnetservice.BHonBacnetService;
import com.honeywell.hon.rt.bacnetservice.BHonBacnetTuningPolicy;
import com.honeywell.hon.rt.bacnetservice.BacnetServiceHelper;
import com.honeywell.hon.rt.helper.BHonTuningPolicyPriorityArray;
import com.honeywell.hon.rt.helper.BPropertyValue;
import com.honeywell.hon.rt.helper.BacnetHelper;
import com.honeywell.hon.rt.helper.BacnetPointHistorySync;
import com.tridium.fox.sys.BFoxSession;

import java.util.HashMap;

import javax.baja.agent.AgentList;
import javax.baja.bacnet.BBacnetDevice;
import javax.baja.bacnet.datatypes.BBacnetNull;
import javax.baja.bacnet.datatypes.BBacnetUnsigned;
import javax.baja.bacnet.enums.BBacnetPropertyIdentifier;
import javax.baja.bacnet.point.BBacnetNumericProxyExt;
import javax.baja.bacnet.point.BBacnetTuningPolicy;
import javax.baja.bacnet.virtual.BBacnetVirtualObject;
import javax.baja.control.BNumericWritable;
import javax.baja.control.util.BNumericOverride;
import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraActions;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.registry.TypeInfo;
import javax.baja.status.BStatus;
import javax.baja.status.BStatusNumeric;
import javax.baja.sys.Action;
import javax.baja.sys.BComponent;
import javax.baja.sys.BDouble;
import javax.baja.sys.BInteger;
import javax.baja.sys.BValue;
import javax.baja.sys.BVector;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.Lexicon;

/**
 * BACnet numeric writable point with priority-aware set, override and auto handling.
 */
@NiagaraType

@NiagaraProperties
(
        {
                // The annotation slot declarations mirror the hand-written Property and Action
                // constants below, and their flag values are repeated in the newProperty and
                // newAction calls, so a change to one must be made in both.
                @NiagaraProperty(
                        name = "alarmViewHyperlink",
                        type = "baja:Ord",
                        defaultValue = "BOrd.DEFAULT ",
                        flags = 8
                ),
                @NiagaraProperty(
                        name = "isHistroyParsed",
                        type = "boolean",
                        flags = 5,
                        defaultValue = "false"
                )
        }
)

@NiagaraActions
(
        {
                @NiagaraAction(
                        name = "createPropertyPoints",
                        returnType = "BVector",
                        flags = 2308
                ),
                @NiagaraAction(
                        name = "createBacnetVirtualObject",
                        returnType = "",
                        flags = 2308
                ),
                @NiagaraAction(
                        name = "setToAuto",
                        flags = 256
                )
        }
)

public class BHonBacnetNumericWritable extends BNumericWritable implements BacnetPointControl {

    /**
     * Slot for the <code>alarmViewHyperlink</code> property.
     * @see #getAlarmViewHyperlink
     * @see #setAlarmViewHyperlink
     */
    public static final Property alarmViewHyperlink = newProperty(8, BOrd.DEFAULT, null);

    /**
     * Get the <code>alarmViewHyperlink</code> property.
     * @see #alarmViewHyperlink
     */
    public BOrd getAlarmViewHyperlink() { return (BOrd)get(alarmViewHyperlink); }

    /**
     * Set the <code>alarmViewHyperlink</code> property.
     * @see #alarmViewHyperlink
     */
    public void setAlarmViewHyperlink(BOrd v) { set(alarmViewHyperlink, v, null); }

    //endregion Property "alarmViewHyperlink"

    //region Property "isHistroyParsed"

    /**
     * Slot for the <code>isHistroyParsed</code> property.
     * @see #getIsHistroyParsed
     * @see #setIsHistroyParsed
     */
    public static final Property isHistroyParsed = newProperty(5, false, null);

    /**
     * Get the <code>isHistroyParsed</code> property.
     * @see #isHistroyParsed
     */
    public boolean getIsHistroyParsed() { return getBoolean(isHistroyParsed); }

    /**
     * Set the <code>isHistroyParsed</code> property.
     * @see #isHistroyParsed
     */
    public void setIsHistroyParsed(boolean v) { setBoolean(isHistroyParsed, v, null); }

    //endregion Property "isHistroyParsed"

    //region Action "createPropertyPoints"

    /**
     * Slot for the <code>createPropertyPoints</code> action.
     * @see #createPropertyPoints()
     */
    public static final Action createPropertyPoints = newAction(2308, null);

    /**
     * Invoke the <code>createPropertyPoints</code> action.
     * @see #createPropertyPoints
     */
    public BVector createPropertyPoints() { return (BVector)invoke(createPropertyPoints, null, null); }

    //endregion Action "createPropertyPoints"

    //region Action "createBacnetVirtualObject"

    /**
     * Slot for the <code>createBacnetVirtualObject</code> action.
     * @see #createBacnetVirtualObject()
     */
    public static final Action createBacnetVirtualObject = newAction(2308, null);

    /**
     * Invoke the <code>createBacnetVirtualObject</code> action.
     * @see #createBacnetVirtualObject
     */
    public BOrd createBacnetVirtualObject() { return (BOrd)invoke(createBacnetVirtualObject, null, null); }

    //endregion Action "createBacnetVirtualObject"

    //region Action "setToAuto"

    /**
     * Slot for the <code>setToAuto</code> action.
     * @see #setToAuto()
     */
    public static final Action setToAuto = newAction(256, null);

    /**
     * Invoke the <code>setToAuto</code> action.
     * @see #setToAuto
     */
    public void setToAuto() { invoke(setToAuto, null, null); }

    //endregion Action "setToAuto"

    public static final Type TYPE = Sys.loadType(BHonBacnetNumericWritable.class);

    /**
     * @return <code>TYPE</code> for this object.
     */
    @Override
    public Type getType() { return TYPE; }

    // Property changes are ignored unless the component is running, so the inherited point logic
    // reacts only to changes made while the component is started.
    @Override
    public void changed(Property property, Context context) {
        if (!isRunning()) return;
        super.changed(property, context);

    }

    // Raised only around the override call in setPointToManual so that doOverride writes a
    // BBacnetUnsigned instead of a BDouble; it is cleared again by resetIsBacnetUnsigned.
    private boolean bacnetUnsigned = false;

    // Holds the queue used by descendantsStarted to schedule history parsing for this point.
    private BacnetPointHistorySync startHelper = new BacnetPointHistorySync();

    public void resetIsBacnetUnsigned() {
        this.bacnetUnsigned = false;
    }

    // The vector is built once under the component lock and cached in propertyPoints, so later
    // calls return the same vector without asking BacnetServiceHelper again; updateCount is
    // incremented on every call, cached or not.
    public BVector doCreatePropertyPoints() {
        synchronized (this) {
            updateCount += 1;
            if (propertyPoints != null) return propertyPoints;

            propertyPoints = BacnetServiceHelper.createPropertyPoints(this);
            return propertyPoints;
        }

    }


    // Chooses the BACnet target from the set priority: with an auto marker and a level of 1..16,
    // Present_Value is written at that level and mirrored to the local slot; level 17 writes
    // Relinquish_Default instead; otherwise, including level 0 when no policy matches,
    // Present_Value is written without an explicit priority. Example: setting 21.5 with level 10
    // writes 21.5 to device priority 10 and to local slot 10.
    public void doSet(BDouble setVal) {
        BacnetHelper.log.info(strings[15] + setVal);
        // Kept in activePriority so that doSetToAuto later relinquishes the same level.
        this.activePriority = findPriorityLevel(true);
        BPropertyValue bpValue = null;
        if (activePriority > 0 && activePriority <= 16 && hasAutoMarker()) {
            bpValue = new BPropertyValue(BBacnetPropertyIdentifier.PRESENT_VALUE, setVal);
            BacnetHelper.invokeWritePointProperty(this, bpValue, -1, activePriority);
            BacnetHelper.setValueOnPrioritySlotOfPoint(this, activePriority, bpValue.getValue());
        } else if (activePriority == 17 && hasAutoMarker()) {
            bpValue = new BPropertyValue(BBacnetPropertyIdentifier.RELINQUISH_DEFAULT, setVal);
            BacnetHelper.invokeWritePointProperty(this, bpValue);
        } else {
            bpValue = new BPropertyValue(BBacnetPropertyIdentifier.PRESENT_VALUE, setVal);
            BacnetHelper.invokeWritePointProperty(this, bpValue);
        }
    }

    /**
     * Reads the priority level from the HON tuning policy of the proxy extension.
     * Returns 0 if no matching tuning policy is found.
     **/
    private int findPriorityLevel(boolean isSet) {
        // If several proxy extensions match, the later one overwrites the result, so the last
        // matching child decides the level.
        int priority = 0;
        for (BComponent bc : getChildComponents()) {
            if (bc instanceof BBacnetNumericProxyExt) {

                // The policy name is checked before BacnetHelper.isHonTuningPolicy, so a policy
                // with a different name is skipped whatever its type; the cast to
                // BBacnetTuningPolicy throws if the extension returns another type.
                BBacnetTuningPolicy tuningPolicy = (BBacnetTuningPolicy) ((BBacnetNumericProxyExt) bc).getTuningPolicy();
                if (strings[14].equals(tuningPolicy.getName())) {
                    if (BacnetHelper.isHonTuningPolicy(tuningPolicy)) {
                        BHonTuningPolicyPriorityArray priorityArray;
                        if (isSet) {
                            priorityArray = ((BHonBacnetTuningPolicy) tuningPolicy).getPropertiesForCommandableObject().getPrioritySet();
                        } else {
                            priorityArray = ((BHonBacnetTuningPolicy) tuningPolicy).getPropertiesForCommandableObject().getPriorityOverride();
                        }
                        // constructPriorityLevel reduces the chosen priority array to one int,
                        // which callers read as 1..16 for a BACnet priority, 17 for
                        // Relinquish_Default and any other value for the fallback branches.
                        priority = BacnetHelper.constructPriorityLevel(priorityArray);
                        BacnetHelper.log.info(strings[13] + priority);
                    }
                }

            }
        }
        return priority;
    }

    // Relinquishes the override priority. With an auto marker a BACnet null is written at the
    // override level; without one, a point whose in8 status is already null gets a null written at
    // priority 8, and any other state goes through the inherited local auto handling.
    @Override
    public void doAuto() {

        BacnetHelper.log.info(strings[20]);
        if (hasAutoMarker()) {

            int autoPriority = findPriorityLevel(false);
            //now check this autoPriority with priority level clicked by user when set
            if (autoPriority == 17) {
                BacnetHelper.log.info(strings[19]);
                return;
            }
            // If no override has set priorityLevel yet, the configured level is used. Example:
            // configured level 12 and priorityLevel 0 gives priorityLevel 12, so the null is
            // written to slot 12 and in8 is cleared.
            if (priorityLevel == 0) {
                priorityLevel = autoPriority;
            }

            BPropertyValue bpValue = new BPropertyValue(BBacnetPropertyIdentifier.PRESENT_VALUE, BBacnetNull.DEFAULT);
            // When the configured level has changed since the last override, say override at 9 and
            // policy now 12, the null goes to 9, the level actually written before, and in8 is
            // left as it is.
            if (autoPriority == priorityLevel) {
                BacnetHelper.invokeWritePointProperty(this, bpValue, -1, autoPriority);
                // For making the Right Hand status null.
                setIn8(new BStatusNumeric(0, BStatus.nullStatus));
            } else {
                BacnetHelper.invokeWritePointProperty(this, bpValue, -1, priorityLevel);
            }
            // Mirrors the null onto the local slot that was relinquished, so the local priority
            // array reflects the release.
            BacnetHelper.setValueOnPrioritySlotOfPoint(this, priorityLevel, bpValue.getValue());
        } else {
            BStatus beforeStatus = getIn8().getStatus();
            if (beforeStatus == BStatus.nullStatus) {
                BPropertyValue bpValue = new BPropertyValue(BBacnetPropertyIdentifier.PRESENT_VALUE, BBacnetNull.DEFAULT);
                BacnetHelper.invokeWritePointProperty(this, bpValue, -1, 8);
            } else {
                super.doAuto();
            }
        }
    }

    // Runs the same relinquish steps as doAuto through the BacnetPointControl interface and
    // differs only in the logged messages, so a change to one path should be made to both.
    @Override
    public void setPointToAuto() {
        BacnetHelper.log.info(strings[22]);
        if (hasAutoMarker()) {

            int autoPriority = findPriorityLevel(false);
            //now check this autoPriority with priority level clicked by user when set
            if (autoPriority == 17) {
                BacnetHelper.log.info(strings[21]);
                return;
            }
            if (priorityLevel == 0) {
                priorityLevel = autoPriority;
            }

            BPropertyValue bpValue = new BPropertyValue(BBacnetPropertyIdentifier.PRESENT_VALUE, BBacnetNull.DEFAULT);
            if (autoPriority == priorityLevel) {
                BacnetHelper.invokeWritePointProperty(this, bpValue, -1, autoPriority);
                // For making the Right Hand status null.
                setIn8(new BStatusNumeric(0, BStatus.nullStatus));
            } else {
                BacnetHelper.invokeWritePointProperty(this, bpValue, -1, priorityLevel);
            }
            BacnetHelper.setValueOnPrioritySlotOfPoint(this, priorityLevel, bpValue.getValue());
        } else {
            BStatus beforeStatus = getIn8().getStatus();
            if (beforeStatus == BStatus.nullStatus) {
                BPropertyValue bpValue = new BPropertyValue(BBacnetPropertyIdentifier.PRESENT_VALUE, BBacnetNull.DEFAULT);
                BacnetHelper.invokeWritePointProperty(this, bpValue, -1, 8);
            } else {
                super.doAuto();
            }
        }
    }

    // Wraps the manual value in a BNumericOverride and calls override, which reaches doOverride.
    // For a BBacnetUnsigned the flag is raised around that call so the device receives an unsigned
    // value; any other value is cast to BDouble, so other types throw ClassCastException.
    @Override
    public void setPointToManual(BValue manualPt) {
        BacnetHelper.log.info(strings[12] + manualPt);
        if (manualPt instanceof BBacnetUnsigned) {
            BBacnetUnsigned bacnetManualUnsigned = (BBacnetUnsigned) manualPt;
            this.bacnetUnsigned = true;
            override(new BNumericOverride((double) bacnetManualUnsigned.getInt()));
            resetIsBacnetUnsigned();
        } else {
            override(new BNumericOverride(((BDouble) manualPt).getDouble())); // causes doOverride
        }
    }

    // Overrides with a duration above zero go only to the inherited handling and are not written
    // at a BACnet priority here. Permanent overrides read the override level and follow the same
    // three-way split as doSet; at level 8 the inherited override also runs so in8 follows the
    // standard override logic, while other levels only mirror the value to their local slot.
    @Override
    public void doOverride(BNumericOverride os) {
        if (os.getDuration().getMillis() > 0) {
            super.doOverride(os);
            return;
        }
        BacnetHelper.log.info(strings[18] + os.getValue());
        this.priorityLevel = findPriorityLevel(false);
        BPropertyValue bpValue = null;
        if (this.priorityLevel > 0 && this.priorityLevel <= 16 && hasAutoMarker()) {
            // Example: an override of 3.7 with the unsigned flag raised writes BBacnetUnsigned 3,
            // because the int cast truncates; without the flag BDouble 3.7 is written.
            bpValue = new BPropertyValue(BBacnetPropertyIdentifier.PRESENT_VALUE, bacnetUnsigned ? BBacnetUnsigned.make((int) os.getValue()) : BDouble.make(os.getValue()));
            BacnetHelper.invokeWritePointProperty(this, bpValue, -1, this.priorityLevel);
            resetIsBacnetUnsigned();
            if (priorityLevel == 8) {
                super.doOverride(os);
            } else {
                BacnetHelper.setValueOnPrioritySlotOfPoint(this, this.priorityLevel, bpValue.getValue());
            }
        } else if (this.priorityLevel == 17 && hasAutoMarker()) {
            // This branch always writes a BDouble and does not clear the unsigned flag itself,
            // which setPointToManual clears after override returns.
            bpValue = new BPropertyValue(BBacnetPropertyIdentifier.RELINQUISH_DEFAULT, BDouble.make(os.getValue()));
            BacnetHelper.invokeWritePointProperty(this, bpValue);
        } else {
            super.doOverride(os);
        }
    }

    // Reorders and filters the inherited agents: it counts px and hx views, moves the agent of
    // type strings[5] to just after them and sends strings[6] to the bottom. Then strings[7],
    // strings[8] or strings[11] is removed depending on slot strings[4] existing, slot strings[10]
    // being non-blank and slot strings[9] resolving to a target.
    @Override
    public AgentList getAgents(Context cx) {
        AgentList list = super.getAgents(cx);


        int viewCount = 0;
        for (int i = 0; i < list.size(); ++i) {
            TypeInfo t = list.get(i).getAgentType();
            if (t.is(BacnetHelper.pxView) || t.is(BacnetHelper.hxView))
                viewCount++;
        }

        for (int i = 0; i < list.size(); ++i) {
            TypeInfo t = list.get(i).getAgentType();
            if (t.is(BacnetHelper.typeInfo(strings[5]))) {
                // Moves the matching agent down by adjacent swaps until it sits at index
                // viewCount. Example: with viewCount 2 and the match at index 5, swaps 5-4, 4-3
                // and 3-2 leave it at index 2.
                for (int j = i; j > viewCount; j--)
                    list.swap(j, j - 1);
                break;
            }
        }


        list.toBottom(strings[6]);

        BValue comp = this.get(strings[4]);
        if (null == comp) {
            list.remove(strings[7]);
            return list;
        }

        // A non-blank strings[10] slot plus a resolvable strings[9] ord records isHistroyParsed as
        // true and keeps every agent; a missing slot or an ord that fails to resolve throws and
        // falls through to the catch.
        try {
            if (!this.get(strings[10]).toString().trim().equals("")
                    && (BOrd.make(this.get(strings[9]).toString().trim()).get() != null)) {

                this.setIsHistroyParsed(true);
                return list;
            }

            list.remove(strings[8]);
            return list;
        } catch (Exception e) {
            // Without a local station, a flag stored earlier as true keeps the list unchanged; in
            // every other failure case the flag is cleared and strings[11] is removed.
            if (Sys.getStation() == null && this.getIsHistroyParsed()) {
                return list;
            }
        }
        this.setIsHistroyParsed(false);
        list.remove(strings[11]);
        return list;

    }

    // Returns the cached vector, which is null until doCreatePropertyPoints has run.
    public BVector getPropertyPointOrds() {
        return propertyPoints;
    }

    public BBacnetDevice findBacnetDevice() {
        return BacnetHelper.findBacnetDevice(this);
    }

    /**
     * @return the propertySpecifications
     */
    @Override
    public HashMap getPropertySpecifications() {
        // Without a local station the BACnet service is looked up over the session and asked to
        // build the vector for this point's handle ord; on a station the action is invoked
        // directly. Each dynamic property holds a BInteger that is stored under its own int value,
        // so keys and values carry the same numbers, and any exception yields an empty map.
        try {
            BHonBacnetService service = null;
            if (Sys.getStation() == null)
                service = (BHonBacnetService) BOrd.make(strings[3] + BHonBacnetService.TYPE.getTypeSpec().toString()).get((BFoxSession) this.getSession());

            BVector bvect;
            if (service != null)
                bvect = service.createPropertyPoints(this.getHandleOrd());
            else
                bvect = this.createPropertyPoints();

            Property[] props = bvect.getDynamicPropertiesArray();
            HashMap specs = new HashMap<>();
            for (int i = 0; i < props.length; i++) {
                specs.put(((BInteger) bvect.get(props[i])).getInt(), (BInteger) bvect.get(props[i]));
            }
            return specs;
        } catch (Exception e) {
            return new HashMap<>();
        }
    }


    public BOrd doCreateBacnetVirtualObject() {
        return BacnetServiceHelper.createBacnetVirtualObject(this);
    }

    private BBacnetVirtualObject virtualObject = null;

    // Uses the same station-or-session routing as getPropertySpecifications and resolves the
    // returned ord against this component. The last successful result is cached in virtualObject
    // and returned when a later attempt throws, so callers get null if no attempt has succeeded
    // yet.
    @Override
    public BBacnetVirtualObject getBacnetVirtualObject() {
        BHonBacnetService service = null;

        try {
            if (Sys.getStation() == null)
                service = (BHonBacnetService) BOrd.make(strings[16] + BHonBacnetService.TYPE.getTypeSpec().toString()).get((BFoxSession) this.getSession());

            BOrd cvoOrd;
            if (service != null)
                cvoOrd = service.createBacnetVirtualObject(this.getHandleOrd());
            else
                cvoOrd = this.createBacnetVirtualObject();

            this.virtualObject = (BBacnetVirtualObject) cvoOrd.get(this);
            return this.virtualObject;
        } catch (Exception e) {
            return this.virtualObject;
        }
    }

    private static final Lexicon lexicon = Lexicon.make(BHonBacnetNumericWritable.class);

    // Splits the string form of each dynamic property's default value into single characters and
    // returns true at the first one equal to strings[23]; a point without dynamic properties never
    // matches. The priority-aware branches in the set, override and auto methods depend on this
    // result.
    private boolean hasAutoMarker() {
        Property[] bp = this.getDynamicPropertiesArray();

        for (int i = 0, bpl = bp.length; i < bpl; ++i)
            for (String s : bp[i].getDefaultValue().toString().split(""))
                if (strings[23].equals(s))
                    return true;

        return false;
    }

    // Relinquishes the set priority held in activePriority the same way doAuto releases the
    // override priority, but it never clears in8, and without a marker it only logs.
    public void doSetToAuto() {
        BacnetHelper.log.info(strings[0]);
        if (hasAutoMarker()) {

            int autoPriority = findPriorityLevel(true);
            //now check this autoPriority with priority level clicked by user when set
            if (autoPriority == 17) {
                BacnetHelper.log.info(strings[2]);
                return;
            }
            if (activePriority == 0) {
                activePriority = autoPriority;
            }
            BPropertyValue bpValue = new BPropertyValue(BBacnetPropertyIdentifier.PRESENT_VALUE, BBacnetNull.DEFAULT);
            if (autoPriority == activePriority) {
                BacnetHelper.invokeWritePointProperty(this, bpValue, -1, autoPriority);
            } else {
                BacnetHelper.invokeWritePointProperty(this, bpValue, -1, activePriority);
            }
            BacnetHelper.setValueOnPrioritySlotOfPoint(this, activePriority, bpValue.getValue());
        } else {
            BacnetHelper.log.info(strings[1]);
        }
    }

    // The point is queued only after super has started its descendants, so history parsing works
    // on a point whose children are already started.
    @Override
    public void descendantsStarted() throws Exception {
        super.descendantsStarted();

        // Queue the history parsing for this point.
        startHelper.pushToQueue(this);
    }

    // Last set level chosen by doSet, or by doSetToAuto when still 0; it stays 0 until one of them
    // runs.
    private int activePriority;

    // Last override level chosen by doOverride, or by doAuto and setPointToAuto when still 0.
    private int priorityLevel;

    // Message and slot-name table filled once by the static initializer and read by index
    // throughout the class.
    private static final String[] strings;

    // Writes the offset to BACnet property identifier 761 without an explicit priority; the
    // argument must be a BDouble or the cast throws.
    public void setPointOffset(BValue pointWriteOffsetValue) {
        BacnetHelper.log.info(strings[17]);
        BPropertyValue bp = new BPropertyValue(761, (BDouble) pointWriteOffsetValue);
        BacnetHelper.invokeWritePointProperty(this, bp);
    }

    // Counts doCreatePropertyPoints calls in a byte, so after 127 it wraps to -128.
    private byte updateCount;
    private BVector propertyPoints = null;

    static {
        // Each entry is XORed character by character with a repeating cycle of five keys chosen by
        // index modulo 5, and the cycle restarts for every entry. Example: the character at index
        // 7 falls in case 2 and uses key 95.
        String[] encoded = {
                "", "", "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "", "", ""
        };
        String[] decoded = new String[encoded.length];
        for (int n = 0; n < encoded.length; n++) {
            char[] chars = encoded[n].toCharArray();
            for (int i = 0; i < chars.length; i++) {
                int key;
                switch (i % 5) {
                    case 0:
                        key = 40;
                        break;
                    case 1:
                        key = 49;
                        break;
                    case 2:
                        key = 95;
                        break;
                    case 3:
                        key = 51;
                        break;
                    default:
                        key = 112;
                        break;
                }
                chars[i] = (char) (chars[i] ^ key);
            }
            // The result is interned so equal table entries share one instance with identical
            // literals.
            decoded[n] = new String(chars).intern();
        }
        strings = decoded;
    }


}
