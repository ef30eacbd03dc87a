/* Stand-in for the framework: proxy extension of a BACnet point: one property of a remote object, read by
   the network's poll service while the point runs, and written back, posted to the network's write worker. */
package javax.baja.bacnet.point;

import com.tridium.bacnet.asn.AsnUtil;
import com.tridium.bacnet.stack.BBacnetPoll;
import javax.baja.bacnet.BBacnetDevice;
import javax.baja.bacnet.BBacnetNetwork;
import javax.baja.bacnet.BacnetException;
import javax.baja.bacnet.datatypes.BBacnetNull;
import javax.baja.bacnet.datatypes.BBacnetObjectIdentifier;
import javax.baja.bacnet.enums.BBacnetPropertyIdentifier;
import javax.baja.bacnet.util.BIBacnetPollable;
import javax.baja.bacnet.util.PollListEntry;
import javax.baja.bacnet.util.PropertyInfo;
import javax.baja.driver.point.BProxyExt;
import javax.baja.driver.point.BTuningPolicy;
import javax.baja.driver.util.BPollFrequency;
import javax.baja.status.BStatus;
import javax.baja.status.BStatusValue;
import javax.baja.sys.BDynamicEnum;
import javax.baja.sys.BEnumRange;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public abstract class BBacnetProxyExt extends BProxyExt implements BIBacnetPollable
{
  public static final Property objectId = newProperty(0, BBacnetObjectIdentifier.DEFAULT, null);
  public static final Property propertyId = newProperty(0, BDynamicEnum.make(85, BEnumRange.make(BBacnetPropertyIdentifier.TYPE)), null);
  public static final Property propertyArrayIndex = newProperty(0, -1, null);
  public static final Property dataType = newProperty(Flags.READONLY, "", null);
  public static final Property readStatus = newProperty(Flags.READONLY | Flags.TRANSIENT, "", null);
  public static final Property writeStatus = newProperty(Flags.READONLY | Flags.TRANSIENT, "", null);
  public static final Property conversion = newProperty(0, "default", null);

  public BBacnetObjectIdentifier getObjectId() { return (BBacnetObjectIdentifier)get(objectId); }
  public void setObjectId(BBacnetObjectIdentifier v) { set(objectId, v, null); }
  public BDynamicEnum getPropertyId() { return (BDynamicEnum)get(propertyId); }
  public void setPropertyId(BDynamicEnum v) { set(propertyId, v, null); }
  public int getPropertyArrayIndex() { return getInt(propertyArrayIndex); }

  public BBacnetDevice device() { return getDevice() instanceof BBacnetDevice ? (BBacnetDevice)getDevice() : null; }

  public BBacnetNetwork getBacnetNetwork()
  {
    BBacnetDevice d = device();
    return d == null ? BBacnetNetwork.bacnet() : d.getBacnetNetwork();
  }

  public BPollFrequency getPollFrequency()
  {
    BTuningPolicy tp = getTuningPolicy();
    return tp instanceof BBacnetTuningPolicy ? ((BBacnetTuningPolicy)tp).getPollFrequency() : BPollFrequency.normal;
  }

  public void fromEncodedValue(byte[] encodedValue, BStatus s, Context cx)
  {
    try
    {
      BBacnetDevice d = device();
      PropertyInfo pi = d == null ? null : d.getPropertyInfo(getObjectId().getObjectType(), getPropertyId().getOrdinal());
      BValue v = AsnUtil.asnToValue(pi, encodedValue);
      setString(readStatus, "ok", null);
      readOk(toStatusValue(v, s));
    }
    catch (Exception e) { readFail(e.toString()); }
  }

  public void readFail(String cause)
  {
    setString(readStatus, cause == null ? "" : cause, null);
    super.readFail(cause);
  }

  /** The read value as the point's kind of status value. */
  protected abstract BStatusValue toStatusValue(BValue decoded, BStatus status);

  public PollListEntry[] getPollListEntries()
  {
    return new PollListEntry[] { new PollListEntry(getObjectId(), getPropertyId().getOrdinal(), getPropertyArrayIndex(), device(), this) };
  }

  /** Writes a value to the property at a priority (-1: none) through the comm. */
  public void writeProperty(BValue value, int priority) throws BacnetException
  {
    BBacnetDevice d = device();
    BBacnetNetwork net = getBacnetNetwork();
    if (d == null || net == null) throw new BacnetException("no BACnet device");
    if (!d.isAddressValid()) d.checkAddress();
    PropertyInfo pi = d.getPropertyInfo(getObjectId().getObjectType(), getPropertyId().getOrdinal());
    byte[] enc = pi != null && pi.getAsnType() >= 0 ? AsnUtil.toAsn(pi.getAsnType(), value) : AsnUtil.toAsn(value);
    try
    {
      net.getBacnetComm().writeProperty(d.getAddress(), getObjectId(), getPropertyId().getOrdinal(), getPropertyArrayIndex(), enc, priority);
      setString(writeStatus, "ok", null);
    }
    catch (BacnetException e)
    {
      setString(writeStatus, e.getMessage(), null);
      writeFail(e.getMessage());
      throw e;
    }
  }

  /** Posts the write of the writable point's value at its active level (null: relinquishes the level) to the
      network's write worker. */
  protected void writeLevel(BValue value, int level)
  {
    BBacnetNetwork net = getBacnetNetwork();
    if (net != null) net.postWrite(() -> write(value, level));
  }

  private void write(BValue value, int level)
  {
    try
    {
      writeProperty(value == null ? BBacnetNull.DEFAULT : value, level);
      if (value != null)
      {
        BStatusValue w = (BStatusValue)getWriteValue().newCopy();
        w.setValueValue(value);
        w.setStatus(BStatus.ok);
        writeOk(w);
      }
    }
    catch (BacnetException | RuntimeException e) { }
  }

  public void started() throws Exception
  {
    super.started();
    subscribePoll();
  }

  public void stopped() throws Exception
  {
    unsubscribePoll();
    super.stopped();
  }

  public void changed(Property p, Context cx)
  {
    super.changed(p, cx);
    if (!isRunning()) return;
    if (p == enabled || p == objectId || p == propertyId || p == tuningPolicyName) { unsubscribePoll(); subscribePoll(); }
  }

  private void subscribePoll()
  {
    BBacnetNetwork net = getBacnetNetwork();
    if (net != null && getEnabled() && getObjectId().isValid() && device() != null)
    {
      net.getPollService(this).subscribe(this);
      polled = net.getPollService(this);
    }
  }

  private void unsubscribePoll()
  {
    if (polled != null) polled.unsubscribe(this);
    polled = null;
  }

  private BBacnetPoll polled;

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBacnetProxyExt.class);
}
