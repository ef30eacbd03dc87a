/* Stand-in for the framework: a driver network holding devices (status, enabled, health, ping monitor). */
package javax.baja.driver;

import javax.baja.driver.ping.BPingMonitor;
import javax.baja.driver.util.BHealth;
import javax.baja.status.BStatus;
import javax.baja.sys.BComponent;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BDeviceNetwork extends BComponent
{
  public static final Property status = newProperty(Flags.READONLY | Flags.TRANSIENT, BStatus.ok, null);
  public static final Property enabled = newProperty(0, true, null);
  public static final Property faultCause = newProperty(Flags.READONLY | Flags.TRANSIENT, "", null);
  public static final Property health = newProperty(Flags.READONLY, new BHealth(), null);
  /**
   * Unlike the framework's network, this stub has no tuningPolicies slot, so a proxy ext finds a
   * tuning policy here only if one is added under that name.
   */
  public static final Property monitor = newProperty(0, new BPingMonitor(), null);

  public BStatus getStatus() { return (BStatus)get(status); }
  public boolean getEnabled() { return getBoolean(enabled); }
  public String getFaultCause() { return getString(faultCause); }
  public BHealth getHealth() { return (BHealth)get(health); }
  public BPingMonitor getMonitor() { return (BPingMonitor)get(monitor); }

  public boolean isDisabled() { return !getEnabled(); }

  /** Devices directly under this network or its folders. */
  public BDevice[] getDevices()
  {
    java.util.List<BDevice> r = new java.util.ArrayList<>();
    collect(this, r);
    return r.toArray(new BDevice[0]);
  }

  private static void collect(BComponent c, java.util.List<BDevice> r)
  {
    for (BComponent k : c.getChildComponents())
    {
      if (k instanceof BDevice) r.add((BDevice)k);
      else if (!(k instanceof BDeviceNetwork)) collect(k, r);
    }
  }

  /** Tells the devices that the station has started. */
  public void atSteadyState() throws Exception
  {
    super.atSteadyState();
    for (BDevice d : getDevices()) d.stationStarted();
  }

  public void changed(Property p, Context cx)
  {
    super.changed(p, cx);
    if (p == enabled && isRunning()) updateStatus();
  }

  public void updateStatus()
  {
    int bits = 0;
    if (!getEnabled()) bits |= BStatus.DISABLED;
    if (getFaultCause().length() > 0) bits |= BStatus.FAULT;
    if (getHealth().inFailure()) bits |= BStatus.DOWN;
    BStatus s = BStatus.make(bits);
    if (!s.equals(getStatus())) set(status, s, null);
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BDeviceNetwork.class);
}
