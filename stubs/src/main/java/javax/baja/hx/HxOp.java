/* Stand-in for the framework: one operation of the web (hx) rendering of a px page, on one object. */
package javax.baja.hx;

import javax.baja.sys.BObject;

public class HxOp
{
  private final BObject object;

  public HxOp(BObject object) { this.object = object; }

  public BObject get() { return object; }
}
