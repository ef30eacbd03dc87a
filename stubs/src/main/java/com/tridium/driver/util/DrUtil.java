/* Stand-in for the framework: driver utilities; here the nearest ancestor of a type. */
package com.tridium.driver.util;

import javax.baja.sys.BComplex;
import javax.baja.sys.Type;

public final class DrUtil
{
  private DrUtil() { }

  /** The nearest ancestor of the given object (itself excluded) that is of the given type, or null. */
  public static BComplex getParent(BComplex object, Type type)
  {
    for (BComplex p = object == null ? null : object.getParent(); p != null; p = p.getParent())
      if (p.getType().is(type)) return p;
    return null;
  }
}
