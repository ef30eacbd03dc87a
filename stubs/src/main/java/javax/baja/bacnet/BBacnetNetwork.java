/* Stand-in for the framework: the station's BACnet network: local device, tuning policies, worker, poll
   service and the comm (stack) that reaches the remote devices of the device table. */
package javax.baja.bacnet;

import com.tridium.bacnet.stack.BBacnetPoll;
import com.tridium.bacnet.stack.BBacnetStack;
import javax.baja.bacnet.export.BLocalBacnetDevice;
import javax.baja.bacnet.point.BBacnetTuningPolicyMap;
import javax.baja.bacnet.util.BBacnetWorker;
import javax.baja.bacnet.util.BIBacnetPollable;
import javax.baja.driver.BDeviceNetwork;
import javax.baja.driver.point.BTuningPolicyMap;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BBacnetNetwork extends BDeviceNetwork
{
  public static final Property localDevice = newProperty(0, new BLocalBacnetDevice(), null);
  public static final Property tuningPolicies = newProperty(0, new BBacnetTuningPolicyMap(), null);
  public static final Property worker = newProperty(0, new BBacnetWorker(), null);

  public BLocalBacnetDevice getLocalDevice() { return (BLocalBacnetDevice)get(localDevice); }
  public BTuningPolicyMap getTuningPolicies() { return (BTuningPolicyMap)get(tuningPolicies); }
  public BBacnetWorker getWorker() { return (BBacnetWorker)get(worker); }

  /** The station's BACnet network: the one started last (null when none runs). */
  public static BBacnetNetwork bacnet() { return current; }

  /** The comm: ReadProperty/WriteProperty, client (Who-Is) and server (I-Am). */
  public BBacnetStack getBacnetComm() { return stack; }

  /** Runs a write on the network's worker (or the worker pool under it). */
  public void postWrite(Runnable r) { getWorker().post(r); }

  /** The poll service that polls the given pollable. */
  public BBacnetPoll getPollService(BIBacnetPollable pollable) { return poll; }

  public void started() throws Exception
  {
    super.started();
    current = this;
    updateStatus();
  }

  public void stopped() throws Exception
  {
    poll.stop();
    if (current == this) current = null;
    super.stopped();
  }

  private static volatile BBacnetNetwork current;
  private final BBacnetStack stack = new BBacnetStack(this);
  private final BBacnetPoll poll = new BBacnetPoll(this);

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBacnetNetwork.class);
}
