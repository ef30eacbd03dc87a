/* Stand-in for the framework: cache settings of virtual components. */
package javax.baja.virtual;

import javax.baja.sys.BRelTime;

public interface VirtualCacheCallbacks
{
  /** How long loaded virtual components are kept at least. */
  BRelTime MIN_CACHE_LIFE = BRelTime.makeSeconds(30);
}
