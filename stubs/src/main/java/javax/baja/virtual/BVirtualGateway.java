/* Stand-in for the framework: the gateway component that owns a virtual space. */
package javax.baja.virtual;

import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public abstract class BVirtualGateway extends BComponent
{
  /** The gateway's space, made on first use. */
  public synchronized BVirtualComponentSpace getVirtualSpace()
  {
    if (space == null) space = new BVirtualComponentSpace(makeRoot());
    return space;
  }

  protected BVirtualComponent makeRoot() { return new BVirtualComponent(); }

  private BVirtualComponentSpace space;

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BVirtualGateway.class);
}
