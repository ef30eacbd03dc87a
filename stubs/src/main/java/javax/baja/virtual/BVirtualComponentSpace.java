/* Stand-in for the framework: the space of a virtual gateway, with a virtual root component. */
package javax.baja.virtual;

import javax.baja.space.BComponentSpace;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BVirtualComponentSpace extends BComponentSpace
{
  public BVirtualComponentSpace(BVirtualComponent root) { super(root); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BVirtualComponentSpace.class);
}
