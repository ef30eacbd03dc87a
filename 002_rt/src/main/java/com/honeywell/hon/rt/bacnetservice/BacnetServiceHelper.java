package com.honeywell.hon.rt.bacnetservice;

import com.honeywell.hon.rt.helper.BPropertySpecification;
import com.honeywell.hon.rt.helper.BacnetHelper;

import java.util.logging.Level;

import javax.baja.bacnet.datatypes.BBacnetObjectIdentifier;
import javax.baja.bacnet.point.BBacnetProxyExt;
import javax.baja.bacnet.point.BBacnetStringProxyExt;
import javax.baja.bacnet.virtual.BBacnetVirtualObject;
import javax.baja.control.BControlPoint;
import javax.baja.control.BStringPoint;
import javax.baja.naming.BOrd;
import javax.baja.sys.BComponent;
import javax.baja.sys.BDynamicEnum;
import javax.baja.sys.BInteger;
import javax.baja.sys.BValue;
import javax.baja.sys.BVector;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.util.BFolder;

/**
 * Builds the property points and the virtual object of a HON point in the station.
 * The property points (one string point per property of the point's object that the
 * vendor's property specifications list) are kept in a folder beside the point.
 */
public final class BacnetServiceHelper
{
	private BacnetServiceHelper()
	{
	}

	/**
	 * Creates the property points of the point (once) and returns the ids of their
	 * properties as dynamic BIntegers.
	 */
	public static BVector createPropertyPoints(BControlPoint point)
	{
		BVector ids = new BVector();
		if (!(point.getProxyExt() instanceof BBacnetProxyExt))
		{
			return ids;
		}
		BFolder folder = propertyFolder(point, false);
		BBacnetObjectIdentifier objectId = ((BBacnetProxyExt)point.getProxyExt()).getObjectId();
		BStringPoint[] existing = folder == null ? new BStringPoint[0] : folder.getChildren(BStringPoint.class);
		if (existing.length > 0)
		{
			for (int i = 0; i < existing.length; i++)
			{
				ids.add(null, BInteger.make(((BBacnetProxyExt)existing[i].getProxyExt()).getPropertyId().getOrdinal()));
			}
			return ids;
		}
		BHonBacnetService service = findService();
		BVector specs = service == null ? null : service.getPropertySpecifications(point);
		if (specs == null)
		{
			return ids;
		}
		Property[] props = specs.getDynamicPropertiesArray();
		if (props.length > 0 && folder == null)
		{
			folder = propertyFolder(point, true);
		}
		for (int i = 0; folder != null && i < props.length; i++)
		{
			BPropertySpecification spec = (BPropertySpecification)specs.get(props[i]);
			int propertyId = spec.getPropertyId();
			BBacnetStringProxyExt proxy = new BBacnetStringProxyExt();
			proxy.setObjectId(objectId);
			proxy.setPropertyId(BDynamicEnum.make(propertyId));
			BStringPoint propertyPoint = new BStringPoint();
			propertyPoint.setProxyExt(proxy);
			String name = spec.getDisplayName().length() > 0 ? spec.getDisplayName() : "property" + propertyId;
			if (folder.get(name) != null)
			{
				name = name + BHonBacnetService.getNextPropertyPointId();
			}
			folder.add(name, propertyPoint);
			ids.add(null, BInteger.make(propertyId));
		}
		return ids;
	}

	/**
	 * Returns a component whose BOrd properties are the slot paths of the point's
	 * property points (creating them if needed).
	 */
	public static BComponent getPropertyPointOrds(BControlPoint point)
	{
		BComponent ords = new BComponent();
		BFolder folder = propertyFolder(point, false);
		if (folder == null || folder.getChildren(BStringPoint.class).length == 0)
		{
			createPropertyPoints(point);
			folder = propertyFolder(point, false);
		}
		if (folder == null)
		{
			return ords;
		}
		BStringPoint[] points = folder.getChildren(BStringPoint.class);
		for (int i = 0; i < points.length; i++)
		{
			ords.add(points[i].getName(), points[i].getSlotPathOrd());
		}
		return ords;
	}

	/*
	 * The folder of the property points: a sibling of the point named after it.
	 */
	private static BFolder propertyFolder(BControlPoint point, boolean create)
	{
		if (!(point.getProxyExt() instanceof BBacnetProxyExt) || !(point.getParent() instanceof BComponent))
		{
			return null;
		}
		BComponent parent = (BComponent)point.getParent();
		String name = point.getName() + "_properties";
		BValue folder = parent.get(name);
		if (folder instanceof BFolder)
		{
			return (BFolder)folder;
		}
		if (folder != null || !create)
		{
			return null;
		}
		BFolder created = new BFolder();
		parent.add(name, created);
		return created;
	}

	/**
	 * Returns the ord of the virtual object of the point's BACnet object, after setting
	 * the HON tuning policy name on it; BOrd.DEFAULT if there is none.
	 */
	public static BOrd createBacnetVirtualObject(BControlPoint point)
	{
		try
		{
			BBacnetVirtualObject virtualObject = BacnetHelper.findBacnetVirtualObject(point);
			if (virtualObject == null)
			{
				return BOrd.DEFAULT;
			}
			BOrd ord = virtualObject.getAbsoluteOrd();
			BHonBacnetService service = findService();
			if (service != null)
			{
				service.setHonTuningPolicyName(ord);
			}
			return ord;
		}
		catch (Exception e)
		{
			BacnetHelper.log.log(Level.WARNING, point.getSlotPath() + ": no virtual object", e);
			return BOrd.DEFAULT;
		}
	}

	private static BHonBacnetService findService()
	{
		try
		{
			return (BHonBacnetService)Sys.getService(BHonBacnetService.TYPE);
		}
		catch (Exception e)
		{
			BacnetHelper.log.log(Level.FINE, "", e);
			return null;
		}
	}
}
