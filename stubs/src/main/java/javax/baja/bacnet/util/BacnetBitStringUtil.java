/* Stand-in for the framework: names of the bits of standard BACnet bit strings, given to editors as facets. */
package javax.baja.bacnet.util;

import javax.baja.sys.BFacets;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;

public final class BacnetBitStringUtil
{
  /** Facet key whose value lists the bit names, comma separated. */
  public static final String BIT_TAGS = "bitTags";

  public static final BFacets BACNET_STATUS_FLAGS_FACETS = BFacets.make(BIT_TAGS, "inAlarm,fault,overridden,outOfService");
  public static final BFacets BACNET_EVENT_TRANSITION_BITS_FACETS = BFacets.make(BIT_TAGS, "toOffnormal,toFault,toNormal");
  public static final BFacets BACNET_LIMIT_ENABLE_FACETS = BFacets.make(BIT_TAGS, "lowLimitEnable,highLimitEnable");

  /** The bit names the context's facets give (none: an empty array). */
  public static String[] getTags(Context cx)
  {
    if (cx == null || cx.getFacets() == null) return new String[0];
    BObject v = cx.getFacets().get(BIT_TAGS);
    if (v == null) return new String[0];
    String s = v.toString();
    return s.isEmpty() ? new String[0] : s.split(",");
  }

  private BacnetBitStringUtil() {}
}
