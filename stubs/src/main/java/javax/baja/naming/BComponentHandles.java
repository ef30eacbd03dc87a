/* Stand-in for the framework: finds a mounted component by its handle. */
package javax.baja.naming;

import javax.baja.sys.BComponent;

final class BComponentHandles
{
  static BComponent get(String h) { return BComponent.forHandle(h); }
}
