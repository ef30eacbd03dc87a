/* Stand-in for the framework: a remote BACnet device (address, object id, extensions); pings and uploads
   through the network's comm, which the device table answers; download writes the device object's configuration. */
package javax.baja.bacnet;

import com.tridium.bacnet.asn.AsnInputStream;
import com.tridium.bacnet.schedule.BBacnetScheduleDeviceExt;
import com.tridium.bacnet.stack.DeviceTable;
import com.tridium.bacnet.stack.transport.TransactionException;
import java.util.List;
import javax.baja.bacnet.alarm.BBacnetAlarmDeviceExt;
import javax.baja.bacnet.config.BBacnetConfigDeviceExt;
import javax.baja.bacnet.datatypes.BBacnetAddress;
import javax.baja.bacnet.datatypes.BBacnetObjectIdentifier;
import javax.baja.bacnet.enums.BCharacterSetEncoding;
import javax.baja.bacnet.point.BBacnetPointDeviceExt;
import javax.baja.bacnet.util.BacnetEnumerationList;
import javax.baja.bacnet.util.PropertyInfo;
import javax.baja.bacnet.virtual.BBacnetVirtualGateway;
import javax.baja.driver.BDevice;
import javax.baja.driver.history.BHistoryDeviceExt;
import javax.baja.driver.loadable.BDownloadParameters;
import javax.baja.driver.loadable.BUploadParameters;
import javax.baja.sys.Action;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BBacnetDevice extends BDevice implements BacnetConst
{
  public static final Property address = newProperty(0, new BBacnetAddress(), null);
  public static final Property objectId = newProperty(0, BBacnetObjectIdentifier.DEFAULT, null);
  public static final Property vendorId = newProperty(Flags.READONLY, -1, null);
  public static final Property characterSet = newProperty(0, BCharacterSetEncoding.DEFAULT, null);
  public static final Property maxApduLengthAccepted = newProperty(Flags.READONLY, 1476, null);
  public static final Property maxCovSubscriptions = newProperty(0, 0, null);
  public static final Property config = newProperty(0, new BBacnetConfigDeviceExt(), null);
  public static final Property points = newProperty(0, new BBacnetPointDeviceExt(), null);
  public static final Property virtual = newProperty(0, new BBacnetVirtualGateway(), null);
  public static final Property alarms = newProperty(0, new BBacnetAlarmDeviceExt(), null);
  public static final Property schedules = newProperty(0, new BBacnetScheduleDeviceExt(), null);
  public static final Property trendLogs = newProperty(0, new BHistoryDeviceExt(), null);

  public static final Action upload = newAction(0, new BUploadParameters(), null);
  public static final Action download = newAction(0, new BDownloadParameters(), null);

  public BBacnetAddress getAddress() { return (BBacnetAddress)get(address); }
  public void setAddress(BBacnetAddress v) { set(address, v, null); }
  public BBacnetObjectIdentifier getObjectId() { return (BBacnetObjectIdentifier)get(objectId); }
  public void setObjectId(BBacnetObjectIdentifier v) { set(objectId, v, null); }
  public int getVendorId() { return getInt(vendorId); }
  public void setVendorId(int v) { setInt(vendorId, v, null); }
  public void setCharacterSet(BCharacterSetEncoding v) { set(characterSet, v, null); }
  public int getMaxCovSubscriptions() { return getInt(maxCovSubscriptions); }
  public BBacnetConfigDeviceExt getConfig() { return (BBacnetConfigDeviceExt)get(config); }
  public BBacnetPointDeviceExt getPoints() { return (BBacnetPointDeviceExt)get(points); }
  public BBacnetVirtualGateway getVirtual() { return (BBacnetVirtualGateway)get(virtual); }
  public BBacnetAlarmDeviceExt getAlarms() { return (BBacnetAlarmDeviceExt)get(alarms); }
  public void setAlarms(BBacnetAlarmDeviceExt v) { set(alarms, v, null); }
  public BBacnetScheduleDeviceExt getSchedules() { return (BBacnetScheduleDeviceExt)get(schedules); }
  public BHistoryDeviceExt getTrendLogs() { return (BHistoryDeviceExt)get(trendLogs); }

  public boolean canAddCov() { return getMaxCovSubscriptions() != 0; }

  public boolean isAddressValid() { return !getAddress().isNull(); }

  /** Finds the address of the device's instance by Who-Is when it has none. */
  public void checkAddress()
  {
    if (isAddressValid() || !getObjectId().isValid()) return;
    BBacnetNetwork net = getBacnetNetwork();
    if (net == null) return;
    List<DeviceTable.RemoteDevice> found = net.getBacnetComm().getClient().whoIs(getObjectId().getInstanceNumber(), getObjectId().getInstanceNumber());
    if (!found.isEmpty())
    {
      DeviceTable.RemoteDevice d = found.get(0);
      setAddress(new BBacnetAddress(d.getNetwork(), d.getMac()));
      if (getVendorId() < 0) setVendorId(d.getVendorId());
    }
  }

  public BBacnetNetwork getBacnetNetwork()
  {
    return getNetwork() instanceof BBacnetNetwork ? (BBacnetNetwork)getNetwork() : BBacnetNetwork.bacnet();
  }

  /** Running, enabled, not down, with an address. */
  public boolean isOperational() { return isRunning() && !isDisabled() && !isDown() && isAddressValid(); }

  /** Reads the device object's system status: ok means up, a timeout means down. */
  public void doPing()
  {
    if (!isAddressValid()) checkAddress();
    if (!isAddressValid()) { pingFail("no address for " + getObjectId()); return; }
    BBacnetNetwork net = getBacnetNetwork();
    if (net == null) { pingFail("no BACnet network"); return; }
    try
    {
      net.getBacnetComm().readProperty(getAddress(), getObjectId(), 112);
      pingOk();
    }
    catch (TransactionException e) { pingFail(e.getMessage()); }
    catch (BacnetException e) { pingOk(); }
  }

  /** Reads the device object's properties into the config ext's device object. */
  public void doUpload(BUploadParameters p, Context cx) throws Exception
  {
    if (!isAddressValid()) checkAddress();
    getConfig().getDeviceObject().setObjectId(getObjectId());
    getConfig().getDeviceObject().upload();
    readVendorId();
  }

  /** Writes the config ext's device object (its writable properties) to the device. */
  public void doDownload(BDownloadParameters p, Context cx) throws Exception
  {
    if (!isAddressValid()) checkAddress();
    getConfig().getDeviceObject().download();
  }

  private void readVendorId()
  {
    try
    {
      byte[] b = getBacnetNetwork().getBacnetComm().readProperty(getAddress(), getObjectId(), 120);
      setVendorId((int)new AsnInputStream(b).readUnsigned());
    }
    catch (Exception e) { }
  }

  /** What the device says of one property of an object type (name, data type), or null. */
  public PropertyInfo getPropertyInfo(int objectType, int propertyId) { return PropertyInfo.get(objectType, propertyId); }

  /** The enum ranges of the device's enumerated properties. */
  public BacnetEnumerationList getEnumerationList() { return enumerationList; }

  private final BacnetEnumerationList enumerationList = new BacnetEnumerationList();

  public void started() throws Exception
  {
    super.started();
    if (getObjectId().isValid() && !isAddressValid()) checkAddress();
  }

  public void changed(Property p, Context cx)
  {
    super.changed(p, cx);
    if (p == objectId && isRunning() && !isAddressValid()) checkAddress();
  }

  public String toDebugString()
  {
    return getName() + " " + getObjectId() + " address=" + getAddress() + " vendorId=" + getVendorId() + " status=" + getStatus();
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBacnetDevice.class);
}
