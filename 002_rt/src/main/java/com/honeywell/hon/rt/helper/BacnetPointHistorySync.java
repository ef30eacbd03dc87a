/*
 * Keeps BACnet control points and BACnet history imports in step through the device's virtual
 * objects. A changed component enters through handleComponent or pushToQueue; points go through
 * syncPoint and histories through syncHistory. Both paths find the virtual object whose reference
 * property names the point's or history's object id. They then write a local history name ord onto
 * the point, taken from a trend-log-multiple import when the object is of that type and otherwise
 * from the object's referenced name. The history path also copies the point's facets onto a
 * component of the history import, and all slot names and log formats come from stringTable,
 * filled once in the static initializer.
 */
package com.honeywell.hon.rt.helper;

import com.honeywell.hon.rt.device.BHonBacnetAwsDevice;
import com.honeywell.hon.rt.device.BHonBacnetDevice;
import com.tridium.bacnet.history.BAbstractBacnetHistory;
import com.tridium.bacnet.history.BBacnetHistoryImport;
import com.tridium.bacnet.history.BBacnetTrendLogMultipleImport;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.bacnet.BBacnetDevice;
import javax.baja.bacnet.datatypes.BBacnetArray;
import javax.baja.bacnet.datatypes.BBacnetDeviceObjectPropertyReference;
import javax.baja.bacnet.datatypes.BBacnetObjectIdentifier;
import javax.baja.bacnet.enums.BBacnetObjectType;
import javax.baja.bacnet.point.BBacnetPointDeviceExt;
import javax.baja.bacnet.point.BBacnetProxyExt;
import javax.baja.bacnet.virtual.BBacnetVirtualGateway;
import javax.baja.bacnet.virtual.BBacnetVirtualObject;
import javax.baja.bacnet.virtual.BBacnetVirtualProperty;
import javax.baja.collection.BITable;
import javax.baja.collection.TableCursor;
import javax.baja.control.BControlPoint;
import javax.baja.control.ext.BAbstractProxyExt;
import javax.baja.control.ext.BNullProxyExt;
import javax.baja.driver.BDevice;
import javax.baja.driver.history.BHistoryDeviceExt;
import javax.baja.naming.BOrd;
import javax.baja.naming.SlotPath;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BValue;
import javax.baja.virtual.BVirtualComponent;
import javax.baja.virtual.BVirtualComponentSpace;

public class BacnetPointHistorySync {
	/**
	 * Slot names, ord fragments and log formats, read by position. The static initializer fills
	 * exactly 46 entries, so every index used below must stay in 0..45.
	 */
	private static final String[] stringTable;
	/**
	 * Class-wide logger. Every message is guarded by isLoggable, so the formatting and slot path
	 * lookups run only when that level is on.
	 */
	private static final Logger logger;

	/**
	 * A null argument is logged at FINEST and ignored. Types other than control points and BACnet
	 * histories fail both checks and nothing happens. The two checks are independent, so a
	 * component matching both would go through both paths, point first.
	 */
	public void handleComponent(BComponent changedValue) {
		if (changedValue == null) {
			if (logger.isLoggable(Level.FINEST)) {
				logger.log(Level.FINEST, stringTable[9]);
			}

			return;
		}

		if (changedValue instanceof BControlPoint) {
			BControlPoint point = (BControlPoint) changedValue;
			syncPoint(point);
		}

		if (changedValue instanceof BAbstractBacnetHistory) {
			BAbstractBacnetHistory history = (BAbstractBacnetHistory) changedValue;
			syncHistory(history);
		}
	}

	/**
	 * Resolves the BACnet device behind the point's proxy, then links the point to its virtual
	 * object. Any exception is caught and logged at FINER with the point's slot path, so a failing
	 * point never reaches the caller.
	 */
	private void syncPoint(BControlPoint point) {
		try {
			if (logger.isLoggable(Level.FINEST)) {
				String pointPath = point.getSlotPath().toString();
				logger.log(Level.FINEST, String.format(stringTable[39], new Object[]{pointPath}));
			}

			// A null device means the point has no BACnet proxy or its device could not be read,
			// so there is nothing to link.
			BBacnetDevice proxyDevice = getProxyDevice(point);
			if (proxyDevice == null) {
				return;
			}

			linkPointToVirtualObject(point, proxyDevice);
			if (logger.isLoggable(Level.FINEST)) {
				String pointPath = point.getSlotPath().toString();
				logger.log(Level.FINEST, String.format(stringTable[38], new Object[]{pointPath}));
			}
		} catch (Exception e) {
			if (logger.isLoggable(Level.FINER)) {
				String pointPath = point.getSlotPath().toString();
				logger.log(Level.FINER, String.format(stringTable[37], new Object[]{pointPath}), e);
			}
		}

	}

	/**
	 * Returns the BACnet device that owns the point's proxy extension. It returns null when the
	 * extension is not a BBacnetProxyExt, when the device is null, or when the lookup throws.
	 * getComponentDevice also uses it to route points to a device queue.
	 */
	private BBacnetDevice getProxyDevice(BControlPoint point) {
		BBacnetDevice device = null;

		try {
			BAbstractProxyExt proxyExt = point.getProxyExt();
			if (proxyExt.equals(BNullProxyExt.TYPE)) {
				return device;
			}

			if (!(proxyExt instanceof BBacnetProxyExt)) {
				return device;
			}

			device = (BBacnetDevice) ((BBacnetProxyExt) proxyExt).getDevice();
			if (device == null) {
				this.logComponentPath(stringTable[0], point);
			}
		} catch (Exception e) {
			if (logger.isLoggable(Level.FINER)) {
				String pointPath = point.getSlotPath().toString();
				logger.log(Level.FINER, String.format(stringTable[1], new Object[]{pointPath}), e);
			}
		}

		return device;
	}

	/**
	 * Finds the virtual object that references this point's object id and writes the local history
	 * name onto the point. Passing null as the history makes applyTrendLogNames look the trend log
	 * up itself, since the point path has no history in hand.
	 */
	private void linkPointToVirtualObject(BControlPoint point, BBacnetDevice proxyDevice) {
		try {
			BAbstractProxyExt proxyExt = point.getProxyExt();
			if (proxyExt.equals(BNullProxyExt.TYPE)) {
				return;
			}

			if (!(proxyExt instanceof BBacnetProxyExt)) {
				return;
			}

			BBacnetVirtualObject proxyObject = this.findVirtualObjectForProxy(proxyDevice, (BBacnetProxyExt) proxyExt);
			if (proxyObject == null) {
				this.logComponentPath(stringTable[8], point);
				return;
			}

			if (this.hasTrendLogType(proxyObject)) {
				this.applyTrendLogNames(proxyDevice, point, proxyObject, null);
			} else {
				this.applyDeviceName(proxyDevice, point, proxyObject);
			}
		} catch (Exception e) {
			if (logger.isLoggable(Level.FINER)) {
				String pointPath = point.getSlotPath().toString();
				logger.log(Level.FINER, String.format(stringTable[7], new Object[]{pointPath}), e);
			}
		}

	}

	/**
	 * Returns early when the history's device is not a BACnet device or is down, when no virtual
	 * object refers to the history's object id, or when no proxy point matches the object's
	 * reference. Unlike syncPoint, this method has no catch of its own. An exception from the
	 * device or gateway calls outside the finder methods therefore reaches the caller.
	 */
	public void syncHistory(BAbstractBacnetHistory history) {
		if (logger.isLoggable(Level.FINEST)) {
			String historyPath = history.getSlotPath().toString();
			logger.log(Level.FINEST, String.format(stringTable[20], new Object[]{historyPath}));
		}

		BDevice historyDevice = history.getDevice();
		if (!(historyDevice instanceof BBacnetDevice) || historyDevice.isDown()) {
			return;
		}

		BBacnetDevice device = (BBacnetDevice) historyDevice;
		BBacnetVirtualObject proxyObject = this.findVirtualObjectForHistory(device, history);
		if (proxyObject == null) {
			return;
		}

		// The point is found through the virtual object's own reference property, not through the
		// history's id.
		BControlPoint proxyPoint = this.findPointForObject(device, proxyObject);
		if (proxyPoint == null) {
			if (logger.isLoggable(Level.FINEST)) {
				String historyPath = history.getSlotPath().toString();
				logger.log(Level.FINEST, String.format(stringTable[19], new Object[]{historyPath}));
			}

			return;
		}

		if (this.hasTrendLogType(proxyObject)) {
			this.applyTrendLogNames(device, proxyPoint, proxyObject, history);
		} else {
			this.applyDeviceName(device, proxyPoint, proxyObject);
		}

		// Facets are copied only when the history is a BBacnetHistoryImport; other history types
		// get only the name.
		if (history instanceof BBacnetHistoryImport) {
			this.applyFacets(proxyPoint, (BBacnetHistoryImport) history);
		}

		if (logger.isLoggable(Level.FINEST)) {
			String historyPath = history.getSlotPath().toString();
			logger.log(Level.FINEST, String.format(stringTable[21], new Object[]{historyPath}));
		}

	}

	/**
	 * Writes the local history name taken from a trend-log-multiple import. When history is null,
	 * it is looked up by the virtual object's identifier. If the result is null or another history
	 * type, the point is left untouched, whereas applyDeviceName clears the slot in that case.
	 */
	private void applyTrendLogNames(BBacnetDevice device, BControlPoint point, BBacnetVirtualObject proxyObject, BAbstractBacnetHistory history) {
		if (history == null) {
			history = this.findTrendLog(device, proxyObject);
		}

		if (history instanceof BBacnetTrendLogMultipleImport) {
			BBacnetTrendLogMultipleImport trendLog = (BBacnetTrendLogMultipleImport) history;
			String localHistoryName = this.buildEscapedPath(device.getName(), trendLog.getLocalHistoryNames());
			this.setLocalHistoryNames(localHistoryName, point);
		}

	}

	/**
	 * Writes an ord built from historyName onto the point: it sets the slot when the looked-up
	 * slot exists, and otherwise adds it with flags 5. A null or empty name instead resets an
	 * existing slot to BOrd.NULL, and does nothing when the slot is absent. The check, set and add
	 * steps read separate stringTable entries, 22 to 26.
	 */
	private void setLocalHistoryNames(String historyName, BControlPoint point) {
		if (historyName != null && historyName.length() > 0) {
			if (point.get(stringTable[24]) != null) {
				point.set(stringTable[22], BOrd.make(historyName));
			} else {
				point.add(stringTable[25], BOrd.make(historyName), 5);
			}
		} else if (point.get(stringTable[26]) != null) {
			point.set(stringTable[23], BOrd.NULL);
		}

	}

	/**
	 * Joins the prefix at stringTable[6], the device name and the slot-escaped log name, then
	 * trims whitespace at both ends. SlotPath.escape turns characters that are not valid in a slot
	 * name into $-hex form. For device Dev1 with log name Zone Temp, the result therefore ends in
	 * Dev1Zone$20Temp.
	 */
	private String buildEscapedPath(String deviceName, String logName) {
		StringBuilder sb = new StringBuilder();
		sb.append(stringTable[6]).append(deviceName).append("").append(SlotPath.escape(logName));
		return sb.toString().trim();
	}

	/**
	 * Queries the device's trend log extension with an ord built from its absolute ord, the
	 * fragment at stringTable[11] and the object's encoded identifier, and returns the first row.
	 * No rows, a failed resolve or a row of another type all give null; the last case gives null
	 * because the ClassCastException is caught. An empty identifier from getObjectIdentifier is
	 * still used in the query.
	 */
	private BAbstractBacnetHistory findTrendLog(BBacnetDevice device, BBacnetVirtualObject proxyObject) {
		String objectId = null;

		try {
			objectId = this.getObjectIdentifier(proxyObject);
			BHistoryDeviceExt trendLogs = device.getTrendLogs();
			BOrd ord = BOrd.make(trendLogs.getAbsoluteOrd().toString() + stringTable[11] + objectId + "");
			BITable table = (BITable) ord.resolve(device).get();
			TableCursor cursor = table.cursor();
			if (!cursor.next()) {
				return null;
			}

			return (BAbstractBacnetHistory) cursor.get();
		} catch (Exception e) {
			if (logger.isLoggable(Level.FINER)) {
				logger.log(Level.FINER, String.format(stringTable[10], new Object[]{objectId}), e);
			}

			return null;
		}
	}

	/**
	 * True only when the object's type property holds a BBacnetObjectType whose ordinal is
	 * TREND_LOG_MULTIPLE. A missing property or any other value gives false.
	 */
	private boolean hasTrendLogType(BBacnetVirtualObject proxyObject) {
		BBacnetVirtualProperty typeProperty = (BBacnetVirtualProperty) proxyObject.get(stringTable[5]);
		if (typeProperty != null) {
			BValue value = typeProperty.get(stringTable[4]);
			if (value instanceof BBacnetObjectType) {
				BBacnetObjectType objectType = (BBacnetObjectType) value;
				return objectType.getOrdinal() == BBacnetObjectType.TREND_LOG_MULTIPLE;
			}
		}

		return false;
	}

	/**
	 * Gathers the device's virtual objects and returns the first whose reference property matches
	 * the proxy's object id. The two Hon device types supply them through getVirtualObjects; any
	 * other device goes through the generic gateway. A failure on one candidate is logged and the
	 * scan moves on to the next.
	 */
	private BBacnetVirtualObject findVirtualObjectForProxy(BBacnetDevice proxyDevice, BBacnetProxyExt proxyExt) {
		BBacnetVirtualObject[] virtualObjects = null;
		if (proxyDevice instanceof BHonBacnetDevice) {
			virtualObjects = ((BHonBacnetDevice) proxyDevice).getVirtualObjects();
		} else if (proxyDevice instanceof BHonBacnetAwsDevice) {
			virtualObjects = ((BHonBacnetAwsDevice) proxyDevice).getVirtualObjects();
		} else {
			BBacnetVirtualGateway gateway = proxyDevice.getVirtual();
			// Loads the gateway's slots before reading its virtual space, and the root's virtual
			// slots before listing its children. A null space or no children means there is
			// nothing to search.
			gateway.loadSlots();
			BVirtualComponentSpace space = gateway.getVirtualSpace();
			if (space == null) {
				return null;
			}

			BVirtualComponent root = (BVirtualComponent) space.getRootComponent();
			gateway.loadVirtualSlots(root);
			virtualObjects = root.getChildren(BBacnetVirtualObject.class);
			if (virtualObjects.length == 0) {
				return null;
			}
		}

		// The match key is the proxy's object id in toString form, compared with each candidate's
		// stored reference.
		String targetId = proxyExt.getObjectId().toString();

		for (BBacnetVirtualObject candidate : virtualObjects) {
			try {
				BBacnetVirtualObject matched = this.matchObjectProperty(candidate, targetId, stringTable[15]);
				if (matched != null) {
					return matched;
				}
			} catch (Exception e) {
				if (logger.isLoggable(Level.FINER)) {
					logger.log(Level.FINER, String.format(stringTable[16], new Object[]{proxyExt.getSlotPath().toString()}), e);
				}
			}
		}

		return null;
	}

	/**
	 * Returns candidate when the named property's value refers to targetId, and null otherwise.
	 * Three value shapes are accepted: a single device-object-property reference, an array of
	 * them, or a bare object identifier. The first two compare getObjectId().toString(), while the
	 * last compares encodeToString(). An encoding failure is logged and counts as no match.
	 */
	private BBacnetVirtualObject matchObjectProperty(BBacnetVirtualObject candidate, String targetId, String propName) {
		BBacnetVirtualProperty prop = this.getNamedProperty(candidate, propName, stringTable[41]);
		if (prop == null) {
			return null;
		}

		prop.loadSlots();
		BValue value = prop.get(stringTable[40]);
		if (value instanceof BBacnetDeviceObjectPropertyReference) {
			BBacnetDeviceObjectPropertyReference ref = (BBacnetDeviceObjectPropertyReference) value;
			if (ref.getObjectId().toString().equals(targetId)) {
				return candidate;
			}
		}

		if (value instanceof BBacnetArray) {
			BBacnetArray array = (BBacnetArray) value;
			if (this.arrayContainsObjectId(array, targetId)) {
				return candidate;
			}
		}

		if (value instanceof BBacnetObjectIdentifier) {
			try {
				String encodedId = ((BBacnetObjectIdentifier) value).encodeToString();
				if (encodedId.equals(targetId)) {
					return candidate;
				}
			} catch (Exception e) {
				if (logger.isLoggable(Level.FINER)) {
					logger.log(Level.FINER, stringTable[42], e);
				}

				return null;
			}
		}

		return null;
	}

	/**
	 * Chooses which property to read from the candidate's name prefix: propName under the
	 * stringTable[13] prefix, altPropName under stringTable[12]. If the name matches both
	 * prefixes, the second lookup overwrites the first. If it matches neither, or the name is
	 * null, the result is null.
	 */
	private BBacnetVirtualProperty getNamedProperty(BBacnetVirtualObject candidate, String propName, String altPropName) {
		BBacnetVirtualProperty prop = null;
		if (candidate.getName() == null) {
			return prop;
		}

		if (candidate.getName().startsWith(stringTable[13])) {
			candidate.loadSlots();
			prop = (BBacnetVirtualProperty) candidate.get(propName);
		}

		if (candidate.getName().startsWith(stringTable[12])) {
			candidate.loadSlots();
			prop = (BBacnetVirtualProperty) candidate.get(altPropName);
		}

		return prop;
	}

	/**
	 * The loop reads indices 1 through getSize() inclusive, so an array of size 3 checks elements
	 * 1, 2 and 3. Elements that are not references are skipped, and an empty array gives false.
	 */
	private boolean arrayContainsObjectId(BBacnetArray array, String targetId) {
		for (int i = 1; i <= array.getSize(); ++i) {
			BValue element = array.getElement(i);
			if (element instanceof BBacnetDeviceObjectPropertyReference) {
				BBacnetDeviceObjectPropertyReference elementRef = (BBacnetDeviceObjectPropertyReference) element;
				if (elementRef.getObjectId().toString().equals(targetId)) {
					return true;
				}
			}
		}

		return false;
	}

	/**
	 * Builds the name from the object's referenced-name property. When the property or its value
	 * is missing, null is passed on, which clears an existing history name slot on the point.
	 */
	private void applyDeviceName(BBacnetDevice device, BControlPoint point, BBacnetVirtualObject proxyObject) {
		String localHistoryName = null;
		BValue refNameValue = proxyObject.get(stringTable[18]);
		if (refNameValue instanceof BBacnetVirtualProperty) {
			BValue referencedObjectName = ((BBacnetVirtualProperty) refNameValue).get(stringTable[17]);
			if (referencedObjectName != null) {
				localHistoryName = this.buildEscapedPath(device.getName(), referencedObjectName.toString());
			}
		}

		this.setLocalHistoryNames(localHistoryName, point);
	}

	/**
	 * Copies the point's facets onto the component at stringTable[27] of the history import,
	 * adding the slot when it is absent and setting it otherwise. Nothing happens when the point
	 * has no facets or the import has no such component.
	 */
	private void applyFacets(BControlPoint proxyPoint, BBacnetHistoryImport historyImport) {
		BFacets pointFacets = (BFacets) proxyPoint.get(stringTable[30]);
		BComponent targetComponent = (BComponent) historyImport.get(stringTable[27]);
		if (pointFacets != null && targetComponent != null) {
			if (targetComponent.get(stringTable[29]) == null) {
				targetComponent.add(stringTable[28], BFacets.make(pointFacets));
			} else {
				targetComponent.set(stringTable[31], BFacets.make(pointFacets));
			}

		}
	}

	/**
	 * Formats message with the component's slot path as its only argument and logs it at FINER.
	 */
	private void logComponentPath(String message, BComponent component) {
		if (logger.isLoggable(Level.FINER)) {
			logger.log(Level.FINER, String.format(message, new Object[]{component.getSlotPath().toString()}));
		}

	}

	/**
	 * Works like findVirtualObjectForProxy, but matches on the history's object id and reads the
	 * property named by stringTable[3]. The first matching candidate is returned.
	 */
	private BBacnetVirtualObject findVirtualObjectForHistory(BBacnetDevice device, BAbstractBacnetHistory history) {
		BBacnetVirtualObject[] virtualObjects = null;
		if (device instanceof BHonBacnetDevice) {
			virtualObjects = ((BHonBacnetDevice) device).getVirtualObjects();
		} else if (device instanceof BHonBacnetAwsDevice) {
			virtualObjects = ((BHonBacnetAwsDevice) device).getVirtualObjects();
		} else {
			BBacnetVirtualGateway gateway = device.getVirtual();
			gateway.loadSlots();
			BVirtualComponentSpace space = gateway.getVirtualSpace();
			if (space == null) {
				return null;
			}

			BVirtualComponent root = (BVirtualComponent) space.getRootComponent();
			gateway.loadVirtualSlots(root);
			virtualObjects = root.getChildren(BBacnetVirtualObject.class);
			if (virtualObjects.length == 0) {
				return null;
			}
		}

		String targetId = history.getObjectId().toString();

		for (BBacnetVirtualObject candidate : virtualObjects) {
			try {
				BBacnetVirtualObject matched = this.matchObjectProperty(candidate, targetId, stringTable[3]);
				if (matched != null) {
					return matched;
				}
			} catch (Exception e) {
				if (logger.isLoggable(Level.FINER)) {
					logger.log(Level.FINER, String.format(stringTable[2], new Object[]{history.getSlotPath().toString()}), e);
				}
			}
		}

		return null;
	}

	/**
	 * Takes the virtual object's reference id, queries the device's points extension with it, and
	 * returns the parent point of the first proxy extension found. No rows, or any exception,
	 * gives null.
	 */
	private BControlPoint findPointForObject(BBacnetDevice device, BBacnetVirtualObject proxyObject) {
		String objectId = null;

		try {
			objectId = this.getObjectReference(proxyObject);
			BBacnetPointDeviceExt proxies = device.getPoints();
			BOrd ord = BOrd.make(proxies.getAbsoluteOrd().toString() + stringTable[35] + objectId + "");
			BITable table = (BITable) ord.resolve(device).get();
			TableCursor cursor = table.cursor();
			if (!cursor.next()) {
				return null;
			}

			BBacnetProxyExt proxy = (BBacnetProxyExt) cursor.get();
			return proxy.getParentPoint();
		} catch (Exception e) {
			if (logger.isLoggable(Level.FINER)) {
				logger.log(Level.FINER, String.format(stringTable[36], new Object[]{objectId}), e);
			}

			return null;
		}
	}

	/**
	 * Returns the encoded identifier from the object's identifier property. It returns "" when the
	 * property is absent, holds another type, or fails to encode.
	 */
	private String getObjectIdentifier(BBacnetVirtualObject proxyObject) {
		proxyObject.loadSlots();
		String objectId = "";
		BBacnetVirtualProperty objectIdProperty = (BBacnetVirtualProperty) proxyObject.get(stringTable[32]);
		if (objectIdProperty == null) {
			return objectId;
		}

		objectIdProperty.loadSlots();
		BValue value = objectIdProperty.get(stringTable[34]);
		if (value instanceof BBacnetObjectIdentifier) {
			BBacnetObjectIdentifier proxyObjectIdentifier = (BBacnetObjectIdentifier) value;

			try {
				objectId = proxyObjectIdentifier.encodeToString();
			} catch (Exception e) {
				if (logger.isLoggable(Level.FINER)) {
					logger.log(Level.FINER, stringTable[33], e);
				}
			}
		}

		return objectId;
	}

	/**
	 * Works like getObjectIdentifier but reads the reference property. For an array, only the
	 * first reference element is used and later ones are ignored. Every failure path returns ""
	 * rather than null.
	 */
	private String getObjectReference(BBacnetVirtualObject proxyObject) {
		proxyObject.loadSlots();
		BBacnetVirtualProperty refProperty = (BBacnetVirtualProperty) proxyObject.get(stringTable[43]);
		if (refProperty == null) {
			return "";
		}

		refProperty.loadSlots();
		BValue value = refProperty.get(stringTable[44]);
		if (value instanceof BBacnetDeviceObjectPropertyReference) {
			BBacnetDeviceObjectPropertyReference propertyRef = (BBacnetDeviceObjectPropertyReference) value;
			return propertyRef.getObjectId().toString();
		} else if (value instanceof BBacnetArray) {
			BBacnetArray array = (BBacnetArray) value;

			for (int i = 1; i <= array.getSize(); ++i) {
				BValue element = array.getElement(i);
				if (element instanceof BBacnetDeviceObjectPropertyReference) {
					BBacnetDeviceObjectPropertyReference arrayRef = (BBacnetDeviceObjectPropertyReference) element;
					return arrayRef.getObjectId().toString();
				}
			}

			return "";
		} else if (value instanceof BBacnetObjectIdentifier) {
			BBacnetObjectIdentifier objectIdentifier = (BBacnetObjectIdentifier) value;

			try {
				return objectIdentifier.encodeToString();
			} catch (Exception e) {
				if (logger.isLoggable(Level.FINER)) {
					logger.log(Level.FINER, stringTable[45], e);
				}

				return "";
			}
		} else {
			return "";
		}
	}

	/**
	 * Hands a changed component to its device's queue instead of syncing it here. Only the two Hon
	 * device types have a queue; for any other device, or none, the component is not queued.
	 */
	public void pushToQueue(BComponent changedValue) {
		if (logger.isLoggable(Level.FINEST)) {
			String changePath = changedValue.getSlotPath().toString();
			logger.log(Level.FINEST, String.format(stringTable[14], new Object[]{changePath}));
		}

		BDevice device = this.getComponentDevice(changedValue);
		if (device instanceof BHonBacnetDevice) {
			BHonBacnetDevice bDev = (BHonBacnetDevice) device;
			bDev.putToQueue(changedValue);
		} else if (device instanceof BHonBacnetAwsDevice) {
			BHonBacnetAwsDevice bDev = (BHonBacnetAwsDevice) device;
			bDev.putToQueue(changedValue);
		}

	}

	/**
	 * A history yields its own device, and a control point yields its proxy's BACnet device
	 * through getProxyDevice. Anything else returns null.
	 */
	private BDevice getComponentDevice(BComponent component) {
		BDevice device = null;
		if (component instanceof BAbstractBacnetHistory) {
			BAbstractBacnetHistory history = (BAbstractBacnetHistory) component;
			device = history.getDevice();
		}

		if (component instanceof BControlPoint) {
			BControlPoint point = (BControlPoint) component;
			device = this.getProxyDevice(point);
		}

		return device;
	}

	// Decodes the XOR-masked string table and the logger name.
	static {
		// Fills all 46 entries in order. The first pass stores index 0 through the default branch,
		// each case k then stores index k+1, and case 44 stores index 45 and leaves the loop.
		String[] sa = new String[46];
		int i = 0;
		int sac = -1;
		String s = "";

		decoding:
		while (true) {
			char[] chars = s.toCharArray();
			// Each character is XORed with one of five keys chosen by its position modulo 5.
			// Position 7, for example, gives 7 % 5 = 2 and so key 40. Because XOR undoes itself,
			// applying the same keys twice returns the input.
			for (int j = 0; j < chars.length; j++) {
				int mask;
				switch (j % 5) {
					case 0:
						mask = 85;
						break;
					case 1:
						mask = 29;
						break;
					case 2:
						mask = 40;
						break;
					case 3:
						mask = 87;
						break;
					default:
						mask = 43;
						break;
				}
				chars[j] = (char) (chars[j] ^ mask);
			}
			String st = new String(chars).intern();
			// sac starts at -1, so the first string lands in the default branch and moves sac to
			// 0. After that, sac counts upward with the store index one ahead of it.
			switch (sac) {
				case 0:
					sa[i++] = st;
					sac = 1;
					break;
				case 1:
					sa[i++] = st;
					sac = 2;
					break;
				case 2:
					sa[i++] = st;
					sac = 3;
					break;
				case 3:
					sa[i++] = st;
					sac = 4;
					break;
				case 4:
					sa[i++] = st;
					sac = 5;
					break;
				case 5:
					sa[i++] = st;
					sac = 6;
					break;
				case 6:
					sa[i++] = st;
					sac = 7;
					break;
				case 7:
					sa[i++] = st;
					sac = 8;
					break;
				case 8:
					sa[i++] = st;
					sac = 9;
					break;
				case 9:
					sa[i++] = st;
					sac = 10;
					break;
				case 10:
					sa[i++] = st;
					sac = 11;
					break;
				case 11:
					sa[i++] = st;
					sac = 12;
					break;
				case 12:
					sa[i++] = st;
					sac = 13;
					break;
				case 13:
					sa[i++] = st;
					sac = 14;
					break;
				case 14:
					sa[i++] = st;
					sac = 15;
					break;
				case 15:
					sa[i++] = st;
					sac = 16;
					break;
				case 16:
					sa[i++] = st;
					sac = 17;
					break;
				case 17:
					sa[i++] = st;
					sac = 18;
					break;
				case 18:
					sa[i++] = st;
					sac = 19;
					break;
				case 19:
					sa[i++] = st;
					sac = 20;
					break;
				case 20:
					sa[i++] = st;
					sac = 21;
					break;
				case 21:
					sa[i++] = st;
					sac = 22;
					break;
				case 22:
					sa[i++] = st;
					sac = 23;
					break;
				case 23:
					sa[i++] = st;
					sac = 24;
					break;
				case 24:
					sa[i++] = st;
					sac = 25;
					break;
				case 25:
					sa[i++] = st;
					sac = 26;
					break;
				case 26:
					sa[i++] = st;
					sac = 27;
					break;
				case 27:
					sa[i++] = st;
					sac = 28;
					break;
				case 28:
					sa[i++] = st;
					sac = 29;
					break;
				case 29:
					sa[i++] = st;
					sac = 30;
					break;
				case 30:
					sa[i++] = st;
					sac = 31;
					break;
				case 31:
					sa[i++] = st;
					sac = 32;
					break;
				case 32:
					sa[i++] = st;
					sac = 33;
					break;
				case 33:
					sa[i++] = st;
					sac = 34;
					break;
				case 34:
					sa[i++] = st;
					sac = 35;
					break;
				case 35:
					sa[i++] = st;
					sac = 36;
					break;
				case 36:
					sa[i++] = st;
					sac = 37;
					break;
				case 37:
					sa[i++] = st;
					sac = 38;
					break;
				case 38:
					sa[i++] = st;
					sac = 39;
					break;
				case 39:
					sa[i++] = st;
					sac = 40;
					break;
				case 40:
					sa[i++] = st;
					sac = 41;
					break;
				case 41:
					sa[i++] = st;
					sac = 42;
					break;
				case 42:
					sa[i++] = st;
					sac = 43;
					break;
				case 43:
					sa[i++] = st;
					sac = 44;
					break;
				case 44:
					sa[i++] = st;
					break decoding;
				default:
					sa[i++] = st;
					sac = 0;
			}

			s = "";
		}

		// The static field is assigned once, after every entry of sa has been stored.
		stringTable = sa;

		// The logger name goes through the same five-key XOR as the table entries before it is
		// passed to Logger.getLogger.
		char[] nameChars = "".toCharArray();
		for (int j = 0; j < nameChars.length; j++) {
			int mask;
			switch (j % 5) {
				case 0:
					mask = 85;
					break;
				case 1:
					mask = 29;
					break;
				case 2:
					mask = 40;
					break;
				case 3:
					mask = 87;
					break;
				default:
					mask = 43;
					break;
			}
			nameChars[j] = (char) (nameChars[j] ^ mask);
		}
		logger = Logger.getLogger(new String(nameChars).intern());
	}
}
