/*
 * Keeps BACnet components under a service in line with the Hon driver types by reacting to
 * components added beneath them. start subscribes the results of several queries resolved against
 * the service and repairs the network's tuning policy. event then handles each PROPERTY_ADDED:
 * generic control points are swapped for Hon point classes through createHonPoint and
 * replacePoint, and schedule exports are rebuilt by syncSchedule around Hon schedules. New
 * networks, devices and folders are configured and subscribed in turn. Every query, slot name and
 * log text comes from the strings table, which decode fills while the class initialises.
 */
package com.honeywell.hon.rt.bacnetservice;

import com.honeywell.hon.rt.device.BHonBacnetAwsDevice;
import com.honeywell.hon.rt.device.BHonBacnetDevice;
import com.honeywell.hon.rt.helper.BHonBacnetWorkerPool;
import com.honeywell.hon.rt.helper.BHonNetworkOptionsConfig;
import com.honeywell.hon.rt.helper.BacnetHelper;
import com.honeywell.hon.rt.point.BHonBacnetBooleanPoint;
import com.honeywell.hon.rt.point.BHonBacnetBooleanWritable;
import com.honeywell.hon.rt.point.BHonBacnetEnumPoint;
import com.honeywell.hon.rt.point.BHonBacnetEnumWritable;
import com.honeywell.hon.rt.point.BHonBacnetNumericPoint;
import com.honeywell.hon.rt.point.BHonBacnetNumericWritable;
import com.honeywell.hon.rt.point.BHonBacnetStringPoint;
import com.honeywell.hon.rt.point.BHonBacnetStringWritable;
import com.honeywell.hon.rt.point.BacnetPointControl;
import com.honeywell.hon.rt.schedule.BHonBacnetScheduleExport;
import com.honeywell.hon.rt.schedule.BHonBooleanSchedule;
import com.honeywell.hon.rt.schedule.BHonCalendarSchedule;
import com.honeywell.hon.rt.schedule.BHonEnumSchedule;
import com.honeywell.hon.rt.schedule.BHonNumericSchedule;
import com.tridium.bacnet.schedule.BBacnetScheduleDeviceExt;
import com.tridium.bacnet.schedule.BBacnetScheduleExport;
import com.tridium.bacnetAws.BBacnetAwsNetwork;
import com.tridium.bacnetOws.BBacnetOwsNetwork;

import java.util.StringTokenizer;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.bacnet.BBacnetDevice;
import javax.baja.bacnet.BBacnetDeviceFolder;
import javax.baja.bacnet.BBacnetNetwork;
import javax.baja.bacnet.datatypes.BBacnetObjectIdentifier;
import javax.baja.bacnet.enums.BBacnetObjectType;
import javax.baja.bacnet.enums.BBacnetPropertyIdentifier;
import javax.baja.bacnet.enums.BCharacterSetEncoding;
import javax.baja.bacnet.point.BBacnetPointDeviceExt;
import javax.baja.bacnet.point.BBacnetPointFolder;
import javax.baja.bacnet.point.BBacnetProxyExt;
import javax.baja.bacnet.point.BBacnetTuningPolicy;
import javax.baja.bacnet.util.BBacnetWorker;
import javax.baja.collection.BITable;
import javax.baja.control.BBooleanPoint;
import javax.baja.control.BBooleanWritable;
import javax.baja.control.BControlPoint;
import javax.baja.control.BEnumPoint;
import javax.baja.control.BEnumWritable;
import javax.baja.control.BNumericPoint;
import javax.baja.control.BNumericWritable;
import javax.baja.control.BStringPoint;
import javax.baja.control.BStringWritable;
import javax.baja.control.ext.BAbstractProxyExt;
import javax.baja.control.trigger.BManualTriggerMode;
import javax.baja.driver.BDevice;
import javax.baja.driver.point.BTuningPolicy;
import javax.baja.driver.point.BTuningPolicyMap;
import javax.baja.driver.util.BPollFrequency;
import javax.baja.naming.BOrd;
import javax.baja.naming.SlotPath;
import javax.baja.schedule.BWeeklySchedule;
import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.BComponentEvent;
import javax.baja.sys.BEnum;
import javax.baja.sys.BFacets;
import javax.baja.sys.BIcon;
import javax.baja.sys.BString;
import javax.baja.sys.BValue;
import javax.baja.sys.Cursor;
import javax.baja.sys.Subscriber;
import javax.baja.units.BUnit;
import javax.baja.util.Lexicon;

public class BHonBacnetSubscriber extends Subscriber{

    /**
     * Component that every query ord is resolved against, so the results depend on where the
     * service sits.
     */
    private BHonBacnetService service;

    private static Logger logger = Logger.getLogger(decode(""));
    /**
     * createScheduleForType compares an export's dataType to display texts from this lexicon, so
     * dataType must carry that text rather than a key.
     */
    private static final Lexicon lexicon = Lexicon.make(BBacnetScheduleExport.class);
    /**
     * Icon put on every weekly schedule that syncSchedule builds, in a slot added with flags 5.
     */
    private static final BIcon icon = BIcon.make(decode(""));
    /**
     * Static, so it is shared by every subscriber in the VM. It only becomes true after a wrongly
     * typed policy was actually replaced, so a start that finds nothing to replace checks again
     * next time.
     */
    private static boolean tuningPoliciesFixed = false;
    /**
     * Per-instance monitor held while fixTuningPolicies walks and edits the policy map.
     */
    private Object policyLock = new Object();
    /**
     * Per-instance monitor held for the whole of syncSchedule, which is taken inside the monitor
     * that event already holds.
     */
    private Object exportLock = new Object();

    public BHonBacnetSubscriber(BHonBacnetService service) {
        this.service = service;
    }

    /**
     * Each subscribeFolder call resolves a query and subscribes what it returns at that moment.
     * Components added later reach event, which subscribes new folders and networks itself.
     */
    public void start() {
        if (logger.isLoggable(Level.FINER)) {
            logger.finer(strings[42]);
        }
        subscribeFolder(strings[41]);
        fixTuningPolicies();
        subscribeFolder(strings[44]);
        subscribeFolder(strings[40]);
        subscribeFolder(strings[47]);
        subscribeFolder(strings[43]);
        subscribeFolder(strings[45]);
        subscribeFolder(strings[46]);
    }

    /**
     * Looks for a policy named strings[83] that is not a BHonBacnetTuningPolicy; if one is found
     * it is removed, addTuningPolicy is called and the static flag is set. With no network found
     * nothing happens and the flag stays false. The INFO line is logged whether or not anything
     * was replaced.
     */
    private void fixTuningPolicies() {
        if (!tuningPoliciesFixed) {
            BBacnetNetwork network = findNetwork();
            if (network != null) {
                BTuningPolicyMap tpMap = network.getTuningPolicies();
                BTuningPolicy[] policies = tpMap.getPolicies();
                synchronized (policyLock) {
                    // The break stops after the first replacement, so at most one policy is
                    // swapped per call.
                    for (BTuningPolicy tp : policies) {
                        if (strings[83].equals(tp.getName())) {
                            if (!(tp instanceof BHonBacnetTuningPolicy)) {
                                tpMap.remove(tp);
                                addTuningPolicy(network);
                                tuningPoliciesFixed = true;
                                break;
                            }
                        }
                    }
                    logger.log(Level.INFO, strings[82]);
                }
            }
        } else {
            if (logger.isLoggable(Level.FINER)) {
                logger.finer(strings[81]);
            }
        }
    }

    /**
     * Finds the first BACnet, AWS or OWS network.
     *
     * @return the network, or null if none is found
     */
    private BBacnetNetwork findNetwork() {
        BBacnetNetwork ret = null;
        BOrd pathToDevices = BOrd.make(strings[51]);
        BITable<? extends BComponent> table = (BITable<? extends BComponent>) pathToDevices.resolve(service).get();
        Cursor<? extends BComponent> cursor = table.cursor();
        while (cursor.next()) {
            BComponent component = cursor.get();
            // Types are matched exactly, so subclasses of these three network types are not found
            // here; the loop stops at the first match in cursor order and null is returned if none
            // matches.
            if (component.getType() == BBacnetNetwork.TYPE ||
                    component.getType() == BBacnetAwsNetwork.TYPE ||
                    component.getType() == BBacnetOwsNetwork.TYPE) {
                ret = (BBacnetNetwork) component;
                break;
            }

        }
        return ret;
    }

    /**
     * Subscribes to every component returned by the query ord for the given suffix.
     *
     * @param name suffix appended to the base query ord
     */
    void subscribeFolder(String name) {
        if (logger.isLoggable(Level.FINER)) {
            logger.finer(strings[1] + name);
        }
        // The query is the text in strings[2] with name appended, resolved against service. The
        // cast assumes the result is a BITable and fails with ClassCastException otherwise.
        BOrd pathToPoints = BOrd.make(strings[2] + name);
        BITable<? extends BComponent> table = (BITable<? extends BComponent>) pathToPoints.resolve(service).get();
        Cursor<? extends BComponent> cursor = table.cursor();
        while (cursor.next()) {
            BComponent point = cursor.get();
            // Subscribing routes later component events for this component to event.
            subscribe(point);
        }
    }

    /**
     * Drops every subscription made by start or by event, so no further events arrive until start
     * runs again.
     */
    public void stop() {
        if (logger.isLoggable(Level.FINER)) {
            logger.finer(strings[0]);
        }
        unsubscribeAll();
    }

    @Override
    public void event(BComponentEvent event) {
        if (logger.isLoggable(Level.FINER)) {
            logger.finer(strings[38] + event.getName());
        }
        // Handling is serialised on this subscriber, so a replacement or schedule rebuild finishes
        // before the next added slot is looked at. Event ids other than PROPERTY_ADDED are
        // ignored.
        synchronized (this) {
            switch (event.getId()) {
                case BComponentEvent.PROPERTY_ADDED:
                    // The added value is read back from the source component by slot name, so the
                    // live child is what gets replaced or subscribed.
                    BValue newValue = event.getSourceComponent().get(event.getSlot().getName());
                    if (logger.isLoggable(Level.FINER)) {
                        logger.finer(strings[39] + newValue.toDebugString());
                    }
                    if (newValue instanceof BControlPoint) {
                        // Points that already implement BacnetPointControl are left alone.
                        if (!(newValue instanceof BacnetPointControl)) {
                            replacePoint((BControlPoint) newValue);
                        }
                    } else if (newValue instanceof BBacnetScheduleExport) {
                        syncSchedule((BBacnetScheduleExport) newValue);
                    } else if (newValue instanceof BBacnetPointFolder) {
                        subscribe((BComponent) newValue);
                    } else if (newValue instanceof BBacnetNetwork) {
                        // A new network gets the UCS-2 character set on its local device, the Hon
                        // tuning policy, a single-thread worker pool and an options component if
                        // it lacks one. It is then subscribed so that additions under it are seen.
                        BBacnetNetwork network = (BBacnetNetwork) newValue;

                        network.getLocalDevice().setCharacterSet(BCharacterSetEncoding.iso10646_UCS2);
                        addTuningPolicy(network);
                        configureWorkerPool(network);
                        try {
                            if (network.get(strings[37]) == null) {
                                // The options component is added with flags 4. A failure here is
                                // only logged, so the network is still subscribed below.
                                network.add(strings[36], new BHonNetworkOptionsConfig(), 4);
                            }
                        } catch (Exception e) {
                            logger.log(Level.SEVERE, strings[34] + e);
                        }
                        subscribe(network);
                    } else if (newValue instanceof BBacnetDevice) {
                        // A new device re-runs two of the start queries, so components of that
                        // device which they return get subscribed.
                        subscribeFolder(strings[33]);
                        subscribeFolder(strings[35]);
                    } else if (newValue instanceof BBacnetDeviceFolder) {
                        subscribeFolder(strings[32]);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Returns at once when BacnetHelper already finds a pool property on the worker, so repeated
     * calls add nothing. Otherwise it adds a BHonBacnetWorkerPool under strings[31] limited to one
     * thread.
     */
    public void configureWorkerPool(BBacnetNetwork network) {
        BBacnetWorker worker = network.getWorker();
        if (BacnetHelper.getWorkerPoolProperty(worker) != null) {
            return;
        }
        BHonBacnetWorkerPool pool = new BHonBacnetWorkerPool();
        worker.add(strings[31], pool);
        pool.setMaxThreads(1);
    }

    /**
     * Adds a Hon policy only when the map has nothing under the name in strings[5]. The new policy
     * starts as a copy of the map's default policy, so any setting not overridden below keeps the
     * default's value.
     */
    void addTuningPolicy(BBacnetNetwork network) {
        if (logger.isLoggable(Level.FINER)) {
            logger.finer(strings[3]);
        }
        BTuningPolicyMap tpMap = network.getTuningPolicies();
        if (tpMap.get(strings[5]) == null) {
            BBacnetTuningPolicy defaultTp = (BBacnetTuningPolicy) (tpMap.getDefaultPolicy());
            BHonBacnetTuningPolicy tp = new BHonBacnetTuningPolicy();
            tp.copyFrom(defaultTp);
            // Writes on start, on device up and on enable are switched off. Reading uses COV with
            // a subscription lifetime of 600, and the poll frequency is set to fast.
            tp.setWriteOnStart(false);
            tp.setWriteOnUp(false);
            tp.setWriteOnEnabled(false);
            tp.setPollFrequency(BPollFrequency.fast);
            tp.setUseCov(true);
            tp.setCovSubscriptionLifetime(600);
            tpMap.add(strings[4], tp);
        }
    }

    /**
     * Chooses the Hon class for oldPoint from its value kind (numeric, boolean, enum or string)
     * and from whether it is an input. Returns the new point with oldPoint's slots copied in.
     * Returns null when the proxy is not a BBacnetProxyExt or the kind matches none of the four.
     * On an exception, whatever newPoint holds at that moment is returned, which may be null or a
     * point not yet filled by copyFrom.
     */
    BControlPoint createHonPoint(BControlPoint oldPoint) {
        if (logger.isLoggable(Level.FINER)) {
            logger.finer(strings[78] + oldPoint.toDebugString() + "");
        }
        BControlPoint newPoint = null;
        // The proxy ext is read from a copy, so inspecting it leaves oldPoint unchanged.
        BAbstractProxyExt copyExt = ((BControlPoint) oldPoint.newCopy()).getProxyExt();
        try {
            if (copyExt instanceof BBacnetProxyExt) {
                newPoint = null;
                boolean isInput = true;
                BBacnetProxyExt proxyExt = (BBacnetProxyExt) copyExt;
                // For present-value proxies the helper decides. For any other property a writable
                // is treated as an output and everything else stays an input. Example: a
                // BNumericWritable proxying a non-present-value property gets isInput false and
                // becomes a BHonBacnetNumericWritable, while a BNumericPoint on the same property
                // becomes a BHonBacnetNumericPoint.
                if (proxyExt.getPropertyId().getOrdinal() == BBacnetPropertyIdentifier.PRESENT_VALUE) {
                    isInput = BacnetHelper.isInputPointType(oldPoint);
                } else {
                    if (oldPoint instanceof BNumericWritable ||
                            oldPoint instanceof BBooleanWritable ||
                            oldPoint instanceof BEnumWritable ||
                            oldPoint instanceof BStringWritable) {
                        isInput = false;
                    }
                }

                // Each branch tests the writable and plain types together, so within a kind the
                // class depends only on isInput.
                if (oldPoint instanceof BNumericWritable ||
                        oldPoint instanceof BNumericPoint) {
                    if (isInput) {
                        newPoint = new BHonBacnetNumericPoint();
                    } else {
                        newPoint = new BHonBacnetNumericWritable();
                    }
                } else if (oldPoint instanceof BBooleanWritable ||
                        oldPoint instanceof BBooleanPoint) {
                    if (isInput) {
                        newPoint = new BHonBacnetBooleanPoint();
                    } else {
                        newPoint = new BHonBacnetBooleanWritable();
                    }
                } else if (oldPoint instanceof BEnumWritable ||
                        oldPoint instanceof BEnumPoint) {
                    if (isInput) {
                        newPoint = new BHonBacnetEnumPoint();
                    } else {
                        newPoint = new BHonBacnetEnumWritable();
                    }
                } else if (oldPoint instanceof BStringWritable ||
                        oldPoint instanceof BStringPoint) {
                    if (isInput) {
                        newPoint = new BHonBacnetStringPoint();
                    } else {
                        newPoint = new BHonBacnetStringWritable();
                    }
                }

                if (newPoint == null) {
                    if (logger.isLoggable(Level.INFO)) {
                        logger.log(Level.INFO, strings[77] + oldPoint.toDebugString() + "");
                    }
                    return null;
                }
                // replacePoint relies on this copy to carry the proxy ext and facets over to the
                // new point.
                newPoint.copyFrom(oldPoint);
                if (logger.isLoggable(Level.FINER)) {
                    logger.finer(strings[80] + newPoint.toDebugString() + "");
                }
                return newPoint;
            } else {
                return null;
            }
        } catch (Exception e) {
            if (logger.isLoggable(Level.SEVERE)) {
                logger.log(Level.SEVERE, strings[79] + e);
            }
            return newPoint;
        }
    }

    /**
     * Replaces oldPoint in its parent with the point from createHonPoint. It stops without
     * touching oldPoint when no point is made, the proxy is not a present-value BBacnetProxyExt,
     * no BACnet device is found, or the device is not a Hon device; in that last case the device
     * status has still been updated. Otherwise it applies the Hon policy and facet data, swaps the
     * point in under the same name, and disables its proxy if the object identifier is invalid.
     */
    void replacePoint(BControlPoint oldPoint) {
        if (logger.isLoggable(Level.FINER)) {
            logger.finer(strings[12]);
        }
        BControlPoint newPoint = createHonPoint(oldPoint);
        if (newPoint == null) {
            return;
        }
        BAbstractProxyExt proxyExt = newPoint.getProxyExt();
        if (proxyExt == null || !(proxyExt instanceof BBacnetProxyExt)) {
            return;
        }
        BBacnetProxyExt bpe = (BBacnetProxyExt) proxyExt;
        if (bpe.getPropertyId().getOrdinal() != BBacnetPropertyIdentifier.PRESENT_VALUE) {
            return;
        }
        // Enabled here; the check after the swap may turn it off again.
        bpe.setEnabled(true);

        BBacnetDevice bacnetDevice = BacnetHelper.findBacnetDevice(oldPoint);
        if (bacnetDevice == null) {
            return;
        }
        bacnetDevice.updateStatus();
        if (!(bacnetDevice instanceof BHonBacnetDevice) && !(bacnetDevice instanceof BHonBacnetAwsDevice)) {
            return;
        }
        BBacnetNetwork network = (BBacnetNetwork) bacnetDevice.getNetwork();
        // Makes sure the Hon policy exists on this device's network before the proxy names it.
        addTuningPolicy(network);
        bpe.setTuningPolicyName(strings[23]);
        // Facet under strings[10] with value true, merged into the point's facets at the end.
        BFacets addedFacets = BFacets.make(strings[10], true);
        BFacets bpFacets = newPoint.getFacets();
        if (bpFacets != null && bpFacets.get(strings[11]) != null) {
            // When the facets hold the key in strings[11] and a non-empty value under strings[19],
            // that value moves out of the facets into a BString slot on the point flagged 5. A
            // matching entry is also pruned from the proxy's device facets.
            String objectName = bpFacets.gets(strings[19], "");
            if (!"".equals(objectName)) {
                bpFacets = BFacets.makeRemove(bpFacets, strings[17]);
                newPoint.add(strings[22], BString.make(objectName));
                newPoint.setFlags(newPoint.getSlot(strings[18]), 5);
                BFacets propertyFacets = bpe.getDeviceFacets();
                if (propertyFacets != null && propertyFacets.get(strings[7]) != null) {
                    propertyFacets = BFacets.makeRemove(propertyFacets, strings[6]);
                    bpe.setDeviceFacets(propertyFacets);
                }
            }
        }
        if (bpFacets != null && bpFacets.get(strings[20]) != null) {
            // The value under strings[14] is split into two tokens. The first becomes an object
            // type through toTypeIndex and the second is parsed as the instance number. A missing
            // or non-numeric second token throws from here, before the swap, so oldPoint stays in
            // place.
            String boi = bpFacets.gets(strings[14], "");
            if (!"".equals(boi)) {
                StringTokenizer st = new StringTokenizer(boi, "");
                int objectType = toTypeIndex(st.nextToken());
                BBacnetObjectIdentifier objectId = BBacnetObjectIdentifier.make(objectType, Integer.parseInt(st.nextToken()));
                bpFacets = BFacets.makeRemove(bpFacets, strings[9]);
                // The identifier is stored as a slot on the point flagged 5, and its facet entry
                // is removed.
                newPoint.add(strings[16], objectId);
                newPoint.setFlags(newPoint.getSlot(strings[8]), 5);
            }
        }
        // The final facets are the pruned point facets merged with addedFacets.
        newPoint.setFacets(BFacets.make(bpFacets, addedFacets));

        String pName = oldPoint.getName();
        BComplex parent = oldPoint.getParent();
        // Removal must come before add because the new point takes the same slot name. A parent
        // that is neither a point folder nor a BBacnetPointDeviceExt fails at the cast in the else
        // branch.
        if (parent instanceof BBacnetPointFolder) {
            BBacnetPointFolder bpf = (BBacnetPointFolder) parent;
            bpf.remove(oldPoint);
            bpf.add(pName, newPoint);
            if (logger.isLoggable(Level.FINER)) {
                logger.finer(strings[15] + pName);
            }
        } else {
            BBacnetPointDeviceExt bpde = (BBacnetPointDeviceExt) parent;
            bpde.remove(oldPoint);
            bpde.add(pName, newPoint);
            if (logger.isLoggable(Level.FINER)) {
                logger.finer(strings[21] + pName);
            }
        }
        // The proxy is read again from the mounted point. An invalid object identifier leaves the
        // point in place but disabled.
        bpe = (BBacnetProxyExt) newPoint.getProxyExt();
        if (!bpe.getObjectId().isValid()) {
            logger.finer(strings[13]);
            bpe.setEnabled(false);
        }
    }

    /**
     * Maps a type name to 0, 1 or 2, comparing it case-insensitively with three entries of the
     * strings table; replacePoint uses the result as the object type of the identifier it builds.
     * Any other text gives -1.
     */
    private int toTypeIndex(String s) {
        int index = -1;
        if (strings[50].equalsIgnoreCase(s)) {
            index = 0;
        } else if (strings[49].equalsIgnoreCase(s)) {
            index = 1;
        } else if (strings[48].equalsIgnoreCase(s)) {
            index = 2;
        }
        return index;
    }

    /**
     * Rebuilds a schedule export on a Hon device around a Hon schedule. It returns early when the
     * device is not a Hon device, when the export already has a supervisor ord, or when no
     * schedule device extension is found. Every export made here receives a supervisor ord, so if
     * one reaches this method it stops at that check. Calendar exports become a
     * BHonCalendarSchedule with a companion export; all others become a Hon weekly schedule that
     * holds the new export.
     */
    void syncSchedule(BBacnetScheduleExport bacnetScheduleExport) {
        synchronized (exportLock) {
            if (logger.isLoggable(Level.FINER)) {
                logger.finer(strings[54]);
            }
            BBacnetDevice device = BacnetHelper.findBacnetDevice(bacnetScheduleExport);
            if (device instanceof BHonBacnetDevice || device instanceof BHonBacnetAwsDevice) {
                try {
                    // Loads and syncs the device before its extensions are read. A failure is
                    // logged and processing continues.
                    device.loadSlots();
                    device.getComponentSpace().sync();
                } catch (Exception e) {
                    logger.log(Level.SEVERE, strings[60] + e);
                }
            } else {
                return;
            }

            BOrd supervisorOrd = bacnetScheduleExport.getSupervisorOrd();
            if (supervisorOrd != null && !supervisorOrd.isNull()) {
                return;
            }
            BBacnetScheduleDeviceExt deviceExt = BacnetHelper.findBacnetScheduleDeviceExt(bacnetScheduleExport);
            if (deviceExt == null) {
                return;
            }

            // Values are read from the old export before it is removed, because the new export is
            // configured from them.
            String linkedBlockName = SlotPath.unescape(bacnetScheduleExport.getName());
            BBacnetObjectIdentifier objectId = bacnetScheduleExport.getObjectId();
            String dataType = bacnetScheduleExport.getDataType();
            BEnum writeEnumAs = bacnetScheduleExport.getWriteEnumAs();
            if (logger.isLoggable(Level.FINER)) {
                String log = strings[63] + linkedBlockName;
                log += strings[73] + objectId.getObjectType();
                log += strings[55] + dataType;
                log += strings[53] + writeEnumAs;
                logger.finer(strings[66] + log);
            }
            BHonBacnetScheduleExport newBse = new BHonBacnetScheduleExport();
            newBse.setObjectId(objectId);
            newBse.setDataType(dataType);
            newBse.setWriteEnumAs(writeEnumAs);

            // The calendar's slot name comes back from add and is unescaped, and the companion
            // export's name is that name plus strings[64]. An existing component under that name
            // is removed and the device resynced before the new export is added with flags 4.
            if (bacnetScheduleExport.getObjectId().getObjectType() == BBacnetObjectType.CALENDAR) {
                deviceExt.remove(bacnetScheduleExport);
                BHonCalendarSchedule calendarSchedule = new BHonCalendarSchedule();
                String calendarName = SlotPath.unescape(deviceExt.add(SlotPath.escape(linkedBlockName) + "", calendarSchedule).getName());
                newBse.setSupervisorOrd(calendarSchedule.getHandleOrd());
                String doNotDeploy = calendarName + strings[64];
                if (deviceExt.get(doNotDeploy) != null) {
                    deviceExt.remove(doNotDeploy);
                    try {
                        device.loadSlots();
                        device.getComponentSpace().sync();
                    } catch (Exception e) {
                        logger.log(Level.SEVERE, strings[70] + e);
                    }
                }
                deviceExt.add(doNotDeploy + "", newBse, 4);

                try {
                    // A mounted export is moved to manual triggering unless it already uses it;
                    // failures are only logged.
                    if (newBse.isMounted() && !(newBse.getExecutionTime().getTriggerMode() instanceof BManualTriggerMode)) {
                        newBse.getExecutionTime().setTriggerMode(BManualTriggerMode.DEFAULT);
                    }
                } catch (Exception e) {
                    logger.log(Level.SEVERE, strings[65] + e);
                }
            } else {
                // Units and facets are copied from slots of the old export into the new one, each
                // in its own try. A failing cast or add is logged and the other copy still runs.
                // units and facets keep whatever was read, and that decides the schedule facets
                // below.
                BUnit units = null;
                try {
                    units = (BUnit) bacnetScheduleExport.get(strings[61]);
                    newBse.add(strings[68], units);
                    if (logger.isLoggable(Level.FINER)) {
                        logger.finer(strings[69] + linkedBlockName + strings[56] + units);
                    }
                } catch (Exception e) {
                    logger.log(Level.SEVERE, strings[52] + e);
                }
                BFacets facets = null;
                try {
                    facets = (BFacets) bacnetScheduleExport.get(strings[62]);
                    newBse.add(strings[67], facets);
                    if (logger.isLoggable(Level.FINER)) {
                        logger.finer(strings[76] + linkedBlockName + strings[74] + facets);
                    }
                } catch (Exception e) {
                    logger.log(Level.SEVERE, strings[75] + e);
                }

                BWeeklySchedule weeklySchedule = null;
                BDevice extDevice = deviceExt.getDevice();
                // For a device that BacnetHelper.isEagleHawkDevice accepts, with a dataType equal
                // to the literal compared here, the schedule class follows the export's
                // writeEnumAs tag. A tag that matches none returns before the old export is
                // removed, which skips the lease and sync at the end. Otherwise
                // createScheduleForType picks the class from dataType.
                if (extDevice instanceof BBacnetDevice && BacnetHelper.isEagleHawkDevice((BBacnetDevice) extDevice) && "".equals(dataType)) {
                    weeklySchedule = createScheduleForWriteEnum(bacnetScheduleExport);
                    if (weeklySchedule == null) {
                        logger.log(Level.SEVERE, strings[58]);
                        return;
                    }
                } else {
                    weeklySchedule = createScheduleForType(dataType);
                }
                weeklySchedule.clear();
                weeklySchedule.add(strings[71], icon, 5);
                // Units take precedence over facets: when units were read, the schedule gets a
                // units facet under strings[59] and the copied facets are not applied.
                if (units != null) {
                    weeklySchedule.setFacets(BFacets.make(weeklySchedule.getFacets(), BFacets.make(strings[59], units)));
                } else if (facets != null) {
                    weeklySchedule.setFacets(BFacets.make(weeklySchedule.getFacets(), facets));
                }
                try {
                    // The old export is removed before the schedule takes the escaped block name
                    // on the extension. The schedule must be added before its handle ord is read
                    // for the new export's supervisor ord, and then the Hon schedule is linked
                    // back to the export. Any exception is logged, and the steps already done stay
                    // in place.
                    deviceExt.remove(bacnetScheduleExport);
                    deviceExt.loadSlots();
                    newBse.setObjectId(objectId);
                    deviceExt.add(SlotPath.escape(linkedBlockName), weeklySchedule);
                    weeklySchedule.add(SlotPath.escape(linkedBlockName), newBse);
                    newBse.setSupervisorOrd(weeklySchedule.getHandleOrd());
                    newBse.setDataType(dataType);
                    weeklySchedule.loadSlots();
                    // Only the three Hon weekly schedule types hold a link back to the export, and
                    // these are the only classes that createScheduleForType or
                    // createScheduleForWriteEnum can return.
                    if (weeklySchedule instanceof BHonNumericSchedule) {
                        ((BHonNumericSchedule) weeklySchedule).setBacnetScheduleExportOrd(newBse.getHandleOrd());
                    } else if (weeklySchedule instanceof BHonEnumSchedule) {
                        ((BHonEnumSchedule) weeklySchedule).setBacnetScheduleExportOrd(newBse.getHandleOrd());
                    } else if (weeklySchedule instanceof BHonBooleanSchedule) {
                        ((BHonBooleanSchedule) weeklySchedule).setBacnetScheduleExportOrd(newBse.getHandleOrd());
                    }
                    if (newBse.isMounted() && !(newBse.getExecutionTime().getTriggerMode() instanceof BManualTriggerMode)) {
                        newBse.getExecutionTime().setTriggerMode(BManualTriggerMode.DEFAULT);
                    }
                } catch (Exception e) {
                    logger.log(Level.SEVERE, strings[72] + e);
                }

            }
            try {
                // Both branches end by leasing the extension with depth 5 and timeout 160000 and
                // then syncing its space; failures are logged.
                deviceExt.lease(5, 160000L);
                deviceExt.getComponentSpace().sync();
            } catch (Exception e) {
                logger.log(Level.SEVERE, strings[57] + e);
            }
        }
    }

    /**
     * Picks the Hon schedule class by comparing dataType with four lexicon texts. Two of those
     * texts, and anything unmatched, give a BHonEnumSchedule, so the method never returns null,
     * but a null dataType throws.
     */
    private BWeeklySchedule createScheduleForType(String dataType) {
        BWeeklySchedule ws = null;
        if (dataType.equals(lexicon.getText(strings[24]))) {
            ws = new BHonBooleanSchedule();
        } else if (dataType.equals(lexicon.getText(strings[25]))) {
            ws = new BHonNumericSchedule();
        } else if (dataType.equals(lexicon.getText(strings[26]))) {
            ws = new BHonEnumSchedule();
        } else if (dataType.equals(lexicon.getText(strings[27]))) {
            ws = new BHonEnumSchedule();
        } else {
            ws = new BHonEnumSchedule();
        }
        return ws;
    }

    /**
     * Picks a numeric, enum or boolean schedule by matching the writeEnumAs tag against three
     * entries of the strings table. Any other tag gives null, which syncSchedule logs and treats
     * as a reason to stop.
     */
    private BWeeklySchedule createScheduleForWriteEnum(BBacnetScheduleExport bacnetScheduleExport) {
        BWeeklySchedule writeEnumSchedule = null;
        BEnum writeEnumAs = bacnetScheduleExport.getWriteEnumAs();
        if (writeEnumAs.getTag().equals(strings[29])) {
            writeEnumSchedule = new BHonNumericSchedule();
        } else if (writeEnumAs.getTag().equals(strings[30])) {
            writeEnumSchedule = new BHonEnumSchedule();
        } else if (writeEnumAs.getTag().equals(strings[28])) {
            writeEnumSchedule = new BHonBooleanSchedule();
        }
        return writeEnumSchedule;
    }

    /**
     * Strings are stored XOR-encoded and decoded when the class is loaded.
     */
    private static String decode(String encoded) {
        // XORs each char with a key chosen by its position modulo 5, cycling through 127, 15, 45,
        // 99 and 58. For example, index 7 gives 7 % 5 = 2 and so key 45. XOR with the same key
        // restores the char, so applying the routine twice returns the input. The result is
        // interned.
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0: { key = 127; break; }
                case 1: { key = 15; break; }
                case 2: { key = 45; break; }
                case 3: { key = 99; break; }
                default: { key = 58; break; }
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    /**
     * Static fields initialise in text order and this table comes last, so logger and icon call
     * decode directly. No static initialiser above may read strings, which is still null at that
     * point. Methods index it from 0 to 83.
     */
    private static final String[] strings = {
            decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
            decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
            decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
            decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
            decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
            decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
            decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
            decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
            decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
            decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
            decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
            decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
            decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
            decode(""), decode(""), decode(""), decode(""), decode(""), decode("")
    };
}
