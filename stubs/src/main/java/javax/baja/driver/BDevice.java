/* Stand-in for the framework: a device under a driver network: status from enabled/health/fault, ping action. */
package javax.baja.driver;

import javax.baja.driver.ping.BPingMonitor;
import javax.baja.driver.util.BHealth;
import javax.baja.status.BStatus;
import javax.baja.sys.Action;
import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BDevice extends BComponent
{
  public static final Property status = newProperty(Flags.READONLY | Flags.TRANSIENT, BStatus.ok, null);
  public static final Property enabled = newProperty(0, true, null);
  public static final Property faultCause = newProperty(Flags.READONLY | Flags.TRANSIENT, "", null);
  public static final Property health = newProperty(Flags.READONLY, new BHealth(), null);

  public static final Action ping = newAction(0, null);

  public BStatus getStatus() { return (BStatus)get(status); }
  public boolean getEnabled() { return getBoolean(enabled); }
  public void setEnabled(boolean v) { setBoolean(enabled, v, null); }
  public String getFaultCause() { return getString(faultCause); }
  public BHealth getHealth() { return (BHealth)get(health); }

  public void ping() { invoke(ping, null, null); }

  /** Pings the device; the base device has nothing to ask and is ok. */
  public void doPing() { pingOk(); }

  public void pingOk()
  {
    boolean wasDown = isDown();
    BHealth h = (BHealth)getHealth().newCopy();
    h.ok();
    if (wasDown || getHealth().getLastOkTime().isNull()) set(health, h, null);
    else getHealth().copyFrom(h);
    updateStatus();
  }

  public void pingFail(String cause)
  {
    boolean wasDown = isDown();
    BHealth h = (BHealth)getHealth().newCopy();
    h.fail(cause);
    if (!wasDown) set(health, h, null);
    else getHealth().copyFrom(h);
    updateStatus();
  }

  public BDeviceNetwork getNetwork()
  {
    for (BComplex p = getParent(); p != null; p = p.getParent())
      if (p instanceof BDeviceNetwork) return (BDeviceNetwork)p;
    return null;
  }

  /** The ping settings: the network's monitor. */
  public BPingMonitor getMonitor()
  {
    BDeviceNetwork n = getNetwork();
    if (n != null) return n.getMonitor();
    if (ownMonitor == null) ownMonitor = new BPingMonitor();
    return ownMonitor;
  }

  public boolean isDown() { return getHealth().inFailure(); }
  public boolean isDisabled() { return !getEnabled() || (getNetwork() != null && getNetwork().isDisabled()); }
  public boolean isFault() { return getFaultCause().length() > 0; }

  public void updateStatus()
  {
    int bits = 0;
    if (isDisabled()) bits |= BStatus.DISABLED;
    if (isFault()) bits |= BStatus.FAULT;
    if (isDown()) bits |= BStatus.DOWN;
    BStatus s = BStatus.make(bits);
    if (!s.equals(getStatus())) set(status, s, null);
  }

  public void started() throws Exception
  {
    super.started();
    updateStatus();
    if (Sys.atSteadyState()) stationStarted();
  }

  public void changed(Property p, Context cx)
  {
    super.changed(p, cx);
    if ((p == enabled || p == health) && isRunning()) updateStatus();
  }

  /** The children have started (no checked exception, so that subclasses may call it plainly). */
  public void descendantsStarted()
  {
    try { super.descendantsStarted(); }
    catch (Exception e) { throw new RuntimeException(e); }
  }

  /** Called once the station has started: by the network at steady state, or on start of a device added later. */
  public void stationStarted() throws Exception { }

  private BPingMonitor ownMonitor;

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BDevice.class);
}
