/* Stand-in for the framework: the virtual gateway of a BACnet device: its objects as virtual objects (from the
   device's object list) and their properties as virtual properties (from each object's property list). */
package javax.baja.bacnet.virtual;

import com.tridium.bacnet.asn.AsnInputStream;
import java.util.logging.Logger;
import javax.baja.bacnet.BBacnetDevice;
import javax.baja.bacnet.BacnetException;
import javax.baja.bacnet.datatypes.BBacnetObjectIdentifier;
import javax.baja.bacnet.enums.BBacnetObjectType;
import javax.baja.bacnet.enums.BBacnetPropertyIdentifier;
import javax.baja.bacnet.io.AsnException;
import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.Flags;
import javax.baja.sys.BValue;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.virtual.BVirtualComponent;
import javax.baja.virtual.BVirtualComponentSpace;
import javax.baja.virtual.BVirtualGateway;

public class BBacnetVirtualGateway extends BVirtualGateway
{
  public BBacnetDevice getDevice()
  {
    for (BComplex p = getParent(); p != null; p = p.getParent())
      if (p instanceof BBacnetDevice) return (BBacnetDevice)p;
    return null;
  }

  /** The space; its root hangs under the gateway (transient, hidden) so that virtual objects have slot paths and ords. */
  public synchronized BVirtualComponentSpace getVirtualSpace()
  {
    BVirtualComponentSpace space = super.getVirtualSpace();
    BComponent root = space.getRootComponent();
    if (root.getParent() == null) add(ROOT, root, Flags.TRANSIENT | Flags.HIDDEN);
    return space;
  }

  public static final String ROOT = "objects";

  /** Name of the virtual object of an object id: "<type>_<instance>". */
  public static String objectName(BBacnetObjectIdentifier oid) { return BBacnetObjectType.tag(oid.getObjectType()) + "_" + oid.getInstanceNumber(); }

  /** Loading the gateway's slots loads its space: the root and a virtual object per object of the device. */
  public void loadSlots()
  {
    super.loadSlots();
    loadVirtualSlots((BVirtualComponent)getVirtualSpace().getRootComponent());
  }

  /** The root gets a virtual object per object of the device; a virtual object gets its properties with values. */
  public void loadVirtualSlots(BVirtualComponent parent)
  {
    try
    {
      if (parent instanceof BBacnetVirtualObject) loadProperties((BBacnetVirtualObject)parent);
      else if (parent == getVirtualSpace().getRootComponent()) loadObjects(parent);
    }
    catch (Exception e) { log.fine(getDevice() + ": virtual slots not loaded: " + e); }
  }

  private void loadObjects(BVirtualComponent root) throws BacnetException, AsnException
  {
    BBacnetDevice d = getDevice();
    AsnInputStream in = new AsnInputStream(read(d.getObjectId(), 76));
    while (in.available() > 0)
    {
      BBacnetObjectIdentifier oid = in.readObjectIdentifier();
      String name = objectName(oid);
      if (root.get(name) instanceof BBacnetVirtualObject) continue;
      BBacnetVirtualObject vo = new BBacnetVirtualObject();
      vo.setObjectId(oid);
      root.add(name, vo);
    }
  }

  private void loadProperties(BBacnetVirtualObject vo) throws BacnetException, AsnException
  {
    BBacnetObjectIdentifier oid = vo.getObjectId();
    AsnInputStream in = new AsnInputStream(read(oid, 371));
    int[] ids = new int[in.available() + 3];
    int n = 0;
    ids[n++] = 75; ids[n++] = 77; ids[n++] = 79;
    while (in.available() > 0) ids[n++] = in.readUnsignedInt();
    for (int i = 0; i < n; i++)
    {
      String name = BBacnetPropertyIdentifier.tag(ids[i]);
      BValue old = vo.get(name);
      BBacnetVirtualProperty vp = old instanceof BBacnetVirtualProperty ? (BBacnetVirtualProperty)old : null;
      if (vp == null)
      {
        vp = new BBacnetVirtualProperty();
        vp.setPropertyId(ids[i]);
        vo.add(name, vp);
      }
      vp.refresh();
    }
  }

  byte[] read(BBacnetObjectIdentifier oid, int propertyId) throws BacnetException
  {
    BBacnetDevice d = getDevice();
    if (d == null || d.getBacnetNetwork() == null) throw new BacnetException("no BACnet device");
    if (!d.isAddressValid()) d.checkAddress();
    return d.getBacnetNetwork().getBacnetComm().readProperty(d.getAddress(), oid, propertyId);
  }

  private static final Logger log = Logger.getLogger("bacnet.virtual");

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBacnetVirtualGateway.class);
}
