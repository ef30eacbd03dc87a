/* Stand-in for the framework: BACnet tuning policy (poll frequency, COV use and lifetime). */
package javax.baja.bacnet.point;

import javax.baja.driver.point.BTuningPolicy;
import javax.baja.driver.util.BPollFrequency;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Poll frequency defaults to normal, COV use to off and COV lifetime to 15; the accessors wrap
 * these properties.
 */
public class BBacnetTuningPolicy extends BTuningPolicy
{
  public static final Property pollFrequency = newProperty(0, BPollFrequency.normal, null);
  public static final Property useCov = newProperty(0, false, null);
  public static final Property covSubscriptionLifetime = newProperty(0, 15, null);

  public BPollFrequency getPollFrequency() { return (BPollFrequency)get(pollFrequency); }
  public void setPollFrequency(BPollFrequency v) { set(pollFrequency, v, null); }
  public void setUseCov(boolean v) { setBoolean(useCov, v, null); }
  public void setCovSubscriptionLifetime(int v) { setInt(covSubscriptionLifetime, v, null); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBacnetTuningPolicy.class);
}
