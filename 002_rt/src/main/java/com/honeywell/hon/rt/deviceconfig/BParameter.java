/*
 * Represents one BACnet property of a device as a Niagara component that reads its value by
 * polling, writes changes back to the device, and reports a status. The poll service subscribes it
 * and hands over encoded bytes through fromEncodedValue, which decodes them with decodeValue and
 * stores them in a dynamic value slot next to a status slot; readFail records a read error
 * instead. Edits to the value slot, and the setDefault action, encode the value and queue
 * WriteWorker tasks on the network, whose outcome sets or clears a fault reason. updateStatus
 * combines the device status with the local stale, read-error and fault state, and device() needs
 * a BBacnetDeviceParameters ancestor.
 */
package com.honeywell.hon.rt.deviceconfig;

import com.tridium.bacnet.asn.AsnInputStream;
import com.tridium.bacnet.asn.AsnUtil;
import com.tridium.bacnet.stack.BBacnetPoll;
import com.tridium.bacnet.stack.transport.TransactionException;

import java.util.Iterator;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.agent.AgentInfo;
import javax.baja.agent.AgentList;
import javax.baja.bacnet.BBacnetDevice;
import javax.baja.bacnet.BBacnetNetwork;
import javax.baja.bacnet.BacnetConst;
import javax.baja.bacnet.BacnetException;
import javax.baja.bacnet.datatypes.BBacnetObjectIdentifier;
import javax.baja.bacnet.datatypes.BIBacnetDataType;
import javax.baja.bacnet.enums.BBacnetPropertyIdentifier;
import javax.baja.bacnet.io.AsnException;
import javax.baja.bacnet.util.BIBacnetPollable;
import javax.baja.bacnet.util.GrandchildChangedContext;
import javax.baja.bacnet.util.PollListEntry;
import javax.baja.bacnet.util.PropertyInfo;
import javax.baja.driver.util.BPollFrequency;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.util.Array;
import javax.baja.nre.util.ByteArrayUtil;
import javax.baja.spy.SpyWriter;
import javax.baja.status.BIStatus;
import javax.baja.status.BStatus;
import javax.baja.sys.Action;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.BEnum;
import javax.baja.sys.BFacets;
import javax.baja.sys.BIBoolean;
import javax.baja.sys.BIEnum;
import javax.baja.sys.BINumeric;
import javax.baja.sys.BIcon;
import javax.baja.sys.BInteger;
import javax.baja.sys.BObject;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.Lexicon;
import javax.baja.wiresheet.BWireSheet;

/**
 * objectId and propertyId address the remote property, and facets both format the value and carry
 * optional entries that doSetDefault and writeDefault look up.
 */
@NiagaraType
@NiagaraProperties({
        @NiagaraProperty(
                name = "objectId",
                type = "baja:BacnetObjectIdentifier",
                defaultValue = "BBacnetObjectIdentifier.DEFAULT"
        ),
        @NiagaraProperty(
                name = "propertyId",
                type = "baja:Integer",
                defaultValue = "BInteger.make(BBacnetPropertyIdentifier.PRESENT_VALUE)"
        ),
        @NiagaraProperty(
                name = "facets",
                type = "baja:Facets",
                defaultValue = "BFacets.DEFAULT"
        )
})
@NiagaraAction(name = "setDefault")

public class BParameter extends BComponent
        implements BacnetConst, BIBacnetPollable, BIStatus, BINumeric, BIBoolean {
    // Declared with flags 0; started() makes this and the other two declared properties read-only
    // and hidden when the enclosing parameters container is not in write mode.
    public static final Property objectId = newProperty(0, BBacnetObjectIdentifier.DEFAULT, null);

    public BBacnetObjectIdentifier getObjectId() {
        return (BBacnetObjectIdentifier)get(objectId);
    }

    public void setObjectId(BBacnetObjectIdentifier v) {
        set(objectId, v, null);
    }

    // Defaults to present value, which also decides how writeDefault and postWrite choose a
    // priority.
    public static final Property propertyId = newProperty(0, BBacnetPropertyIdentifier.PRESENT_VALUE, null);

    public int getPropertyId() {
        return getInt(propertyId);
    }

    public void setPropertyId(int v) {
        setInt(propertyId, v, null);
    }

    public static final Property facets = newProperty(0, BFacets.DEFAULT, null);

    public BFacets getFacets() {
        return (BFacets)get(facets);
    }

    public void setFacets(BFacets v) {
        set(facets, v, null);
    }

    // Kept hidden by setActionFlags unless the facets hold the entry that doSetDefault reads.
    public static final Action setDefault = newAction(0, null);

    public void setDefault() {
        invoke(setDefault, null, null);
    }

    @Override
    public Type getType() {
        return TYPE;
    }

    public static final Type TYPE = Sys.loadType(BParameter.class);

    protected static final Lexicon lexicon = Lexicon.make(decode(""));
    private static final BIcon icon = BIcon.std(decode(""));
    // One decoding stream shared by every instance, so decodeValue synchronizes on it before
    // loading its buffer.
    private static final AsnInputStream asnInputStream = new AsnInputStream();
    private static Logger logger = Logger.getLogger(decode(""));

    // Filled once at class load; entries serve as slot names, facet keys and log text.
    private static final String[] strings = new String[42];

    static {
        for (int i = 0; i < strings.length; i++) {
            strings[i] = decode("");
        }
    }

    /** Reverses the XOR cipher applied to the string table. */
    private static String decode(String data) {
        char[] chars = data.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 118;
                    break;
                case 1:
                    key = 91;
                    break;
                case 2:
                    key = 94;
                    break;
                case 3:
                    key = 102;
                    break;
                default:
                    key = 67;
                    break;
            }
            chars[i] = (char)(chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    // Guards the subscribed field so subscribePoll, unsubscribePoll and resubscribeIfReady cannot
    // register with the poll service twice.
    private final Object lock = new Object();
    // Built lazily by getPollListEntries and set back to null by unsubscribed, so a changed
    // address gets a fresh entry.
    private PollListEntry[] pollListEntries = null;
    // Status bits last written by updateStatus; the status slot is only rewritten when the new
    // bits differ, and readFail stores -1 to force a rewrite.
    private int lastStatusBits = BStatus.STALE;
    // Bit value 1 forces FAULT and bit value 2 means stale in updateStatus; starting at 2 keeps
    // the parameter stale until the first good read.
    private int flags = 2;
    private String readError = null;
    private String faultReason = null;
    private boolean subscribed = false;
    // Zero means the ASN.1 type is not known yet; decodeValue learns it from the first tag read
    // and encodeValue uses it for writes.
    private int asnType = 0;
    // Cached from the device on first decode and cleared when objectId or propertyId changes.
    private PropertyInfo propertyInfo = null;

    public BParameter() {
    }

    // A null facets argument keeps the default facets; a non-zero asnType fixes the encoding used
    // for writes before any read.
    public BParameter(BBacnetObjectIdentifier objectId, int propertyId, int asnType, BFacets facets) {
        setObjectId(objectId);
        setPropertyId(propertyId);

        if (facets != null) {
            setFacets(facets);
        }

        this.asnType = asnType;
    }

    public BIcon getIcon() {
        return icon;
    }

    @Override
    public void started() throws Exception {
        super.started();
        // Adds the write child only when the slot is absent, so restarting the component does not
        // add a second one.
        if (this.getProperty(strings[37]) == null)
        {
            this.add(strings[35], new BParameterWrite());
        }
        // Walks up the tree to the parameters container, which decides whether the addressing and
        // facet slots may be edited.
        BComplex n = this.getParent();
        while (!(n instanceof BBacnetDeviceParameters)) {
            n = n.getParent();
        }
        if (!((BBacnetDeviceParameters)n).getWriteMode()) {
            this.setFlags(objectId, Flags.READONLY | Flags.HIDDEN);
            this.setFlags(propertyId, Flags.READONLY | Flags.HIDDEN);
            this.setFlags(facets, Flags.READONLY | Flags.HIDDEN);
        }
        // Shows the setDefault action only when the facets contain the entry it needs.
        this.setActionFlags(setDefault, this.getFacets().get(strings[36]) != null);
    }

    @Override
    public void changed(Property property, Context context) {
        super.changed(property, context);
        // Changes made with the noWrite context come from reads or local updates and must not be
        // written back; nothing is written before the component is running.
        if (context == noWrite || !isRunning()) {
            return;
        }
        logger.fine(strings[0] + property + strings[9] + context + strings[10] + getName() + strings[6] + device());
        if (property.equals(facets)) {
            // A facet change recomputes the action's visibility and copies the new facets onto a
            // child slot.
            this.setActionFlags(setDefault, this.getFacets().get(strings[1]) != null);
            this.setFacets(this.getProperty(strings[2]), this.getFacets());
        } else if (property.equals(objectId) || property.equals(propertyId)) {
            // A new address makes the cached slots, property info and poll entry invalid;
            // unsubscribed marks the value stale, and updateStatus then resubscribes through
            // resubscribeIfReady when the component still has subscribers and the address is
            // valid.
            if (getProperty(strings[8]) != null) {
                this.remove(strings[4]);
            }
            if (getProperty(strings[5]) != null) {
                this.remove(strings[7]);
            }
            this.propertyInfo = null;
            this.unsubscribed();
            this.updateStatus();
        } else if (property.getName().equals(strings[3])) {
            // A change deep inside the value arrives with its array index and already-encoded
            // bytes and is written with priority -1; any other value change goes through
            // writeDefault with the facet or default priority.
            if (context instanceof GrandchildChangedContext) {
                GrandchildChangedContext gcc = (GrandchildChangedContext)context;
                postWrite(gcc.getArrayIndex(), gcc.getEncodedValue(), -1);
            } else {
                this.writeDefault(getValue());
            }
        }
    }

    // Polling runs only while the component has subscribers; these framework callbacks start and
    // stop it.
    public void subscribed() {
        this.subscribePoll();
    }

    public void unsubscribed() {
        this.setStale(true);
        this.unsubscribePoll();
        this.pollListEntries = null;
    }

    public boolean isParentLegal(BComponent parent) {
        // Before the station starts any parent is accepted, so loading a saved tree is not
        // blocked.
        return !Sys.isStationStarted() || parent instanceof BBacnetDeviceParameters || parent instanceof BParameterFolder;
    }

    @Override
    public AgentList getAgents(Context context) {
        // Removes the first wire-sheet agent; iteration runs over a second list from super so
        // removing from the returned list does not disturb the loop.
        AgentList agents = super.getAgents(context);
        Iterator i = super.getAgents(context).iterator();

        while(i.hasNext()) {
            AgentInfo agent = (AgentInfo)i.next();
            if (agent.getAgentType().is(BWireSheet.TYPE)) {
                agents.remove(agent);
                break;
            }
        }

        return agents;
    }

    @Override
    public String toString(Context callerContext) {
        // Loads dynamic slots first because the value and status live in them; with no value slot
        // a fixed placeholder string is returned.
        this.loadSlots();
        BFacets facets = this.getFacets();
        BValue value = this.getValue();
        return value == null ? strings[23] : value.toString(facets) + " " + this.getStatus().toString(facets);
    }

    @Override
    public void spy(SpyWriter out) throws Exception {
        // Adds the internal state of polling, status and errors to the diagnostic page, including
        // one row for each cached poll entry.
        super.spy(out);
        out.startProps();
        out.trTitle(strings[15], 2);
        out.prop(strings[13], this.lastStatusBits);
        out.prop(strings[17], this.flags);
        out.prop(strings[12], this.readError);
        out.prop(strings[19], this.faultReason);
        out.prop(strings[18], this.asnType);
        if (this.pollListEntries != null) {
            out.prop(strings[14], this.pollListEntries.length);

            for(int i = 0; i < this.pollListEntries.length; ++i) {
                out.prop(strings[20] + i, this.pollListEntries[i]);
            }
        }

        out.prop(strings[16], this.subscribed);
        out.endProps();
    }

    public void doSetDefault() {
        // The default comes from the facets; when it is a BValue it is written to the device and
        // then stored locally with noWrite, so changed() does not write it a second time.
        BObject val = this.getFacets().get(strings[40]);
        if (val instanceof BValue) {
            this.writeDefault((BValue)val);
            this.setValue((BValue)val, noWrite);
        }
    }

    public int getAsnType() {
        return this.asnType;
    }

    public BValue getValue() {
        return this.get(strings[11]);
    }

    public void setValue(BValue value) {
        this.setValue(value, null);
    }

    public void setValue(BValue value, Context cx) {
        // The first call creates the value slot, carrying the current facets, and a status slot
        // that starts stale; later calls only set the existing value slot.
        Property prop = this.getProperty(strings[28]);
        if (prop == null) {
            this.add(strings[30], value, 2, this.getFacets(), cx);
            this.add(strings[29], BStatus.stale, 3, cx);
        } else {
            this.set(prop, value, cx);
        }
    }

    private BValue decodeValue(byte[] encodedValue) throws AsnException {
        // The stream is shared, so the buffer load, tag peek and read must happen under one lock.
        synchronized(asnInputStream) {
            asnInputStream.setBuffer(encodedValue);
            if (this.asnType == 0) {
                this.asnType = asnInputStream.peekTag();
            }

            BValue decoded = this.getValue();
            // A value that can read ASN.1 itself is filled in place and returned as the same
            // object; otherwise the device's property info, when it names a known type, drives the
            // conversion, and failing that the type is taken from the encoded data.
            if (decoded instanceof BIBacnetDataType) {
                ((BIBacnetDataType)decoded).readAsn(asnInputStream);
            } else {
                if (this.propertyInfo == null) {
                    this.propertyInfo = this.device().getPropertyInfo(this.getObjectId().getObjectType(), this.getPropertyId());
                }

                if (this.propertyInfo != null && this.propertyInfo.getAsnType() != PropertyInfo.ASN_UNKNOWN) {
                    decoded = AsnUtil.asnToValue(this.propertyInfo, encodedValue);
                } else {
                    decoded = AsnUtil.asnToValue(asnInputStream, -1);
                }
            }

            return decoded;
        }
    }

    private void setStatusValue(BStatus stat) {
        // Before the first value arrives there is no status slot, so status updates are dropped.
        Property statusProp = this.getProperty(strings[31]);
        if (statusProp != null) {
            this.set(statusProp, stat);
        }
    }

    private void setActionFlags(Action action, boolean valueExists) {
        // With a value present only the HIDDEN bit is cleared and other flags are kept; without
        // one the flags are replaced by HIDDEN alone.
        int actionFlags = valueExists ? this.getFlags(action) & ~Flags.HIDDEN : Flags.HIDDEN;
        this.setFlags(action, actionFlags);
    }

    private void applyValue(BValue decodedValue) {
        // A good read clears stale, the read error and the write fault before recomputing status.
        this.setValue(decodedValue, noWrite);
        this.setStale(false);
        this.readError = null;
        this.faultReason = null;
        this.updateStatus();
    }

    private void clearFault() {
        this.faultReason = null;
        this.updateStatus();
    }

    private void setFaultReason(String faultText) {
        this.faultReason = faultText;
        this.updateStatus();
    }

    private void updateStatus() {
        // Starts from the current status bits and mirrors the device's disabled and down bits. For
        // example a healthy device with readError set gives FAULT, and the next successful read
        // clears it through applyValue.
        int statusVal = this.getStatus().getBits();

        BStatus devStat = this.getDeviceStatus();
        if (devStat.isDisabled()) {
            statusVal |= BStatus.DISABLED;
        } else {
            statusVal &= ~BStatus.DISABLED;
        }

        if (devStat.isDown()) {
            statusVal |= BStatus.DOWN;
        } else {
            statusVal &= ~BStatus.DOWN;
        }

        if ((this.flags & 1) == 0 && this.readError == null && this.faultReason == null && !devStat.isFault()) {
            statusVal &= ~BStatus.FAULT;
        } else {
            statusVal |= BStatus.FAULT;
        }

        if ((this.flags & 2) != 0) {
            statusVal |= BStatus.STALE;
        } else {
            statusVal &= ~BStatus.STALE;
        }

        // Facets of the current status are kept only when the result has none of FAULT, DOWN or
        // STALE; otherwise the status is written with null facets.
        if (this.lastStatusBits != statusVal) {
            BFacets facets = BFacets.NULL;
            if ((statusVal & (BStatus.FAULT | BStatus.DOWN | BStatus.STALE)) == 0) {
                facets = BFacets.make(this.getStatus().getFacets(), (Context)null);
            }

            this.setStatusValue(BStatus.make(statusVal, facets));
            this.lastStatusBits = statusVal;
        }

        // Runs on every status update, so polling resumes once a device address becomes valid.
        this.resubscribeIfReady();
    }

    private void writeDefault(BValue value) {
        // An integer priority facet wins; otherwise present value writes use priority 8, and any
        // other property is written with -1 for no priority. For example a present value parameter
        // without the facet writes at 8.
        int priority = -1;
        BObject priorityFacet = this.getFacets().get(strings[22]);
        if (priorityFacet instanceof BInteger) {
            priority = ((BInteger)priorityFacet).getInt();
        } else if (this.getPropertyId() == BBacnetPropertyIdentifier.PRESENT_VALUE) {
            priority = 8;
        }

        byte[] encoded = this.encodeValue(value);

        this.postWrite(-1, encoded, priority);
    }

    private void postWrite(int arrayIndex, byte[] encodedValue, int priority) {
        // Present value gets one write at the given priority. Another property is written with no
        // priority; a positive priority also writes the same bytes to present value at that
        // priority, and priority 0 writes a single zero byte to present value at 8.
        int propId = this.getPropertyId();
        if (propId == BBacnetPropertyIdentifier.PRESENT_VALUE) {
            this.getNetwork().postWrite(new BParameter.WriteWorker(propId, arrayIndex, encodedValue, priority));
        } else {
            this.getNetwork().postWrite(new BParameter.WriteWorker(propId, arrayIndex, encodedValue, -1));
            if (priority > 0) {
                this.getNetwork().postWrite(new BParameter.WriteWorker(BBacnetPropertyIdentifier.PRESENT_VALUE, arrayIndex, encodedValue, priority));
            }

            if (priority == 0) {
                this.getNetwork().postWrite(new BParameter.WriteWorker(BBacnetPropertyIdentifier.PRESENT_VALUE, arrayIndex, new byte[1], 8));
            }
        }
    }

    private BStatus getDeviceStatus() {
        BBacnetDevice dev = this.device();
        // With no device the null status is used, so no device bits are added.
        return dev != null ? dev.getStatus() : BStatus.nullStatus;
    }

    private void subscribePoll() {
        synchronized(this.lock) {
            if (!this.subscribed) {
                // Without a valid address the device is asked to check it and subscribed stays
                // false, letting a later resubscribeIfReady retry.
                if (this.device().isAddressValid()) {
                    ((BBacnetPoll)this.getNetwork().getPollService(this)).subscribe(this);
                    this.subscribed = true;
                } else {
                    this.device().checkAddress();
                }
            }
        }
    }

    private void unsubscribePoll() {
        synchronized(this.lock) {
            if (this.subscribed) {
                ((BBacnetPoll)this.getNetwork().getPollService(this)).unsubscribe(this);
                this.subscribed = false;
            }
        }
    }

    private void resubscribeIfReady() {
        synchronized(this.lock) {
            // isSubscribed is the component's own subscription state; subscribePoll itself skips
            // the call when already registered with the poll service.
            if (this.isSubscribed() && this.device().isAddressValid()) {
                this.subscribePoll();
            }
        }
    }

    private byte[] encodeValue(BValue value) {
        // A known asnType forces that encoding; otherwise the encoding is chosen from the value's
        // own type.
        return this.asnType != 0 ? AsnUtil.toAsn(this.asnType, value) : AsnUtil.toAsn(value);
    }

    private void setStale(boolean stale) {
        if (stale) {
            this.flags |= 2;
        } else {
            // -3 has every bit set but the one with value 2, so only the stale bit is cleared.
            this.flags &= -3;
        }
    }

    private BBacnetNetwork getNetwork() {
        // The station's BACnet network supplies both the poll service and the write queue.
        return BBacnetNetwork.bacnet();
    }

    @Override
    public double getNumeric() {
        // Booleans map to 1.0 or 0.0, enums to their ordinal, numerics to themselves, and anything
        // else or a missing slot to 0.0.
        BValue val = this.get(strings[38]);
        if (val instanceof BIBoolean) {
            return ((BIBoolean)val).getBoolean() ? 1.0 : 0.0;
        } else if (val instanceof BIEnum) {
            return ((BIEnum)val).getEnum().getOrdinal();
        } else {
            return val instanceof BINumeric ? ((BINumeric)val).getNumeric() : 0.0;
        }
    }

    @Override
    public BFacets getNumericFacets() {
        BValue val = this.get(strings[41]);
        return val instanceof BINumeric ? ((BINumeric)val).getNumericFacets() : null;
    }

    @Override
    public boolean getBoolean() {
        BValue val = this.get(strings[34]);
        if (val instanceof BIBoolean) {
            return ((BIBoolean)val).getBoolean();
        } else if (val instanceof BIEnum) {
            return ((BIEnum)val).getEnum().getOrdinal() != 0;
        } else if (val instanceof BINumeric) {
            // Values with magnitude below 1e-15 count as false, so 0.5 gives true and 1e-16 gives
            // false.
            return Math.abs(((BINumeric)val).getNumeric()) >= 1e-15;
        } else {
            return false;
        }
    }

    @Override
    public BFacets getBooleanFacets() {
        BValue val = this.get(strings[21]);
        return val instanceof BIBoolean ? ((BIBoolean)val).getBooleanFacets() : null;
    }

    public BEnum getEnum() {
        BValue val = this.get(strings[39]);
        if (val instanceof BIBoolean) {
            // Booleans become BBoolean; values that are neither boolean nor enum give FALSE.
            return ((BIBoolean)val).getBoolean() ? BBoolean.TRUE : BBoolean.FALSE;
        } else if (val instanceof BIEnum) {
            return ((BIEnum)val).getEnum();
        } else {
            return BBoolean.FALSE;
        }
    }

    public BFacets getEnumFacets() {
        BValue val = this.get(strings[32]);
        return val instanceof BIEnum ? ((BIEnum)val).getEnum().getEnumFacets() : null;
    }

    public BStatus getStatus() {
        BValue val = this.get(strings[33]);
        // A missing status slot reads as fault.
        return val != null ? (BStatus)val : BStatus.fault;
    }

    public BPollFrequency getPollFrequency() {
        // Always asks the poll service for the normal rate.
        return BPollFrequency.normal;
    }

    public BBacnetDevice device() {
        BComplex n;
        // Stops at the nearest BBacnetDeviceParameters ancestor; the device is that container's
        // parent.
        for(n = this.getParent(); !(n instanceof BBacnetDeviceParameters); n = n.getParent()) {
        }

        return (BBacnetDevice)n.getParent();
    }

    public int getPollableType() {
        return 3;
    }

    @Deprecated
    public boolean poll() {
        // Values are delivered by the poll service through fromEncodedValue, so this entry point
        // throws.
        throw new UnsupportedOperationException();
    }

    public void readFail(String readError) {
        this.readError = readError;
        // Setting -1 makes updateStatus rewrite the status even when the bits are unchanged.
        this.lastStatusBits = -1;
        this.updateStatus();
    }

    public void fromEncodedValue(byte[] encodedValue, BStatus status, Context cx) {
        // Any failure while decoding or applying becomes a read failure carrying the exception
        // text, and the raw bytes are logged in hex.
        try {
            BValue value = this.decodeValue(encodedValue);
            this.applyValue(value);
            logger.log(Level.FINE, strings[24] + this.getObjectId() + "" + this.getPropertyId() + strings[25] + value.toString());
        } catch (Exception e) {
            logger.log(Level.FINE, strings[26] + this.getName() + "" + e + strings[27] + ByteArrayUtil.toHexString(encodedValue), e);
            this.readFail(e.toString());
        }
    }

    public PollListEntry[] getPollListEntries() {
        // A single entry with array index -1 for the whole property, cached until unsubscribed
        // clears it.
        if (this.pollListEntries == null) {
            Array entries = new Array(PollListEntry.class);
            entries.add(new PollListEntry(this.getObjectId(), this.getPropertyId(), -1, this.device(), this));
            this.pollListEntries = (PollListEntry[])entries.trim();
        }

        return this.pollListEntries;
    }

    // Queued on the network's write queue; on completion it clears or sets the owning parameter's
    // fault reason, which then shows up in its status.
    private class WriteWorker implements Runnable {
        private int propertyId;
        private int arrayIndex = -1;
        private byte[] encodedValue = null;
        private int priority = -1;

        private static final String[] strings = new String[5];

        static {
            for (int i = 0; i < strings.length; i++) {
                strings[i] = decode("");
            }
        }

        /** Reverses the XOR cipher applied to the string table. */
        private static String decode(String data) {
            char[] chars = data.toCharArray();
            for (int i = 0; i < chars.length; i++) {
                int key;
                switch (i % 5) {
                    case 0:
                        key = 111;
                        break;
                    case 1:
                        key = 98;
                        break;
                    case 2:
                        key = 105;
                        break;
                    case 3:
                        key = 46;
                        break;
                    default:
                        key = 83;
                        break;
                }
                chars[i] = (char)(chars[i] ^ key);
            }
            return new String(chars).intern();
        }

        WriteWorker(int propertyId, int arrayIndex, byte[] encodedValue, int priority) {
            // A write to a priority array slot becomes a present value write at that priority
            if (propertyId == BBacnetPropertyIdentifier.PRIORITY_ARRAY) {
                this.propertyId = BBacnetPropertyIdentifier.PRESENT_VALUE;
                // The priority-array index becomes the write priority, and arrayIndex stays -1 so
                // the whole present value is written.
                this.priority = arrayIndex;
            } else {
                this.propertyId = propertyId;
                this.arrayIndex = arrayIndex;
                this.priority = priority;
            }

            // Copied so later changes to the caller's array do not alter a write still waiting in
            // the queue.
            this.encodedValue = encodedValue.clone();
        }

        @Override
        public void run() {
            try {
                // Success clears the fault reason; a transaction failure also pings the device,
                // and any BACnet failure records the exception as the fault reason.
                BParameter.this.getNetwork().getBacnetComm().writeProperty(BParameter.this.device().getAddress(), BParameter.this.getObjectId(), this.propertyId, this.arrayIndex, this.encodedValue, this.priority);
                BParameter.this.clearFault();
                BParameter.logger.fine(strings[3] + BParameter.this.getObjectId() + "" + this.propertyId);
            } catch (TransactionException e) {
                BParameter.this.device().ping();
                BParameter.logger.warning(strings[4] + BBacnetPropertyIdentifier.tag(this.propertyId) + strings[1] + this + "\n" + e);
                BParameter.this.setFaultReason(e.toString());
            } catch (BacnetException e) {
                BParameter.logger.severe(strings[2] + BBacnetPropertyIdentifier.tag(this.propertyId) + strings[0] + this + e);
                BParameter.this.setFaultReason(e.toString());
            }
        }
    }
}
