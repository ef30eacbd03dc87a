/* Stand-in for the framework: the tuning policies of a network by name; "defaultPolicy" is the fallback. */
package javax.baja.driver.point;

import javax.baja.sys.BComponent;
import javax.baja.sys.BValue;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BTuningPolicyMap extends BComponent
{
  public static final String DEFAULT_POLICY = "defaultPolicy";

  public BTuningPolicy[] getPolicies() { return getChildren(BTuningPolicy.class); }

  public BTuningPolicy getDefaultPolicy()
  {
    BValue v = get(DEFAULT_POLICY);
    if (v instanceof BTuningPolicy) return (BTuningPolicy)v;
    BTuningPolicy[] all = getPolicies();
    return all.length > 0 ? all[0] : null;
  }

  /** The policy of that name, else the default policy. */
  public BTuningPolicy getPolicy(String name)
  {
    BValue v = name == null ? null : get(name);
    return v instanceof BTuningPolicy ? (BTuningPolicy)v : getDefaultPolicy();
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BTuningPolicyMap.class);
}
