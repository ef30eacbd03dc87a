/* Stand-in for the framework: the extension that connects a control point to a driver. Its onExecute runs first in the point's execute (a driver's ext may set out from its read value there). */
package javax.baja.control.ext;

import javax.baja.control.BPointExtension;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public abstract class BAbstractProxyExt extends BPointExtension
{
  public static final Type TYPE = Sys.loadType(BAbstractProxyExt.class);
  public Type getType() { return TYPE; }
}
