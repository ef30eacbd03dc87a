/* Stand-in for the framework: point discovery of a BACnet device: reads its object list and, per object, name,
   present value and description into BDiscoveryPoint children. */
package com.tridium.bacnet.job;

import com.tridium.bacnet.asn.AsnUtil;
import com.tridium.bacnet.stack.BBacnetStack;
import javax.baja.bacnet.BBacnetDevice;
import javax.baja.bacnet.BacnetException;
import javax.baja.bacnet.datatypes.BBacnetObjectIdentifier;
import javax.baja.bacnet.enums.BBacnetEngineeringUnits;
import javax.baja.bacnet.util.PropertyInfo;
import javax.baja.job.BJob;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BFacets;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BBacnetDiscoverPointsJob extends BJob
{
  public BBacnetDiscoverPointsJob() {}
  public BBacnetDiscoverPointsJob(BBacnetDevice device) { this.device = device; }

  public void run(Context cx) throws Exception
  {
    removeAll();
    BBacnetObjectIdentifier[] objects = device.getPoints().readObjectList();
    int n = 0;
    for (BBacnetObjectIdentifier oid : objects)
    {
      if (oid.getObjectType() == 8) continue;
      BDiscoveryPoint p = new BDiscoveryPoint();
      p.setObjectId(oid);
      BValue name = read(oid, 77);
      p.setObjectName(name == null ? oid.toString() : name.toString());
      BValue desc = read(oid, 28);
      if (desc != null) p.setDescription(desc.toString());
      p.setPropertyId(85);
      BValue pv = read(oid, 85);
      if (pv != null) p.setValue(pv);
      p.setFacets(discoverFacets(oid));
      add("point" + (++n), p);
    }
  }

  private BValue read(BBacnetObjectIdentifier oid, int prop)
  {
    try
    {
      byte[] b = stack().readProperty(device.getAddress(), oid, prop);
      return AsnUtil.asnToValue(PropertyInfo.get(oid.getObjectType(), prop), b);
    }
    catch (Exception e) { return null; }
  }

  private BBacnetStack stack() throws BacnetException
  {
    if (device == null || device.getBacnetNetwork() == null) throw new BacnetException("no BACnet device");
    if (!device.isAddressValid()) device.checkAddress();
    return device.getBacnetNetwork().getBacnetComm();
  }

  /** Whether the object has a priority array (property 87 can be read). */
  public BBoolean checkForPriorityArray(BBacnetObjectIdentifier oid)
  {
    try { stack().readProperty(device.getAddress(), oid, 87); return BBoolean.TRUE; }
    catch (Exception e) { return BBoolean.FALSE; }
  }

  /** Facets from the object: units (117) for analog objects, state texts for binary objects. */
  public BFacets discoverFacets(BBacnetObjectIdentifier oid)
  {
    BFacets f = BFacets.NULL;
    BValue units = read(oid, 117);
    if (units instanceof BBacnetEngineeringUnits && ((BBacnetEngineeringUnits)units).getNiagaraUnits() != null)
      f = BFacets.make(f, BFacets.make(BFacets.UNITS, ((BBacnetEngineeringUnits)units).getNiagaraUnits()));
    BValue active = read(oid, 4), inactive = read(oid, 46);
    if (active != null && inactive != null) f = BFacets.make(f, BFacets.makeBoolean(active.toString(), inactive.toString()));
    return f;
  }

  private BBacnetDevice device;

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBacnetDiscoverPointsJob.class);
}
