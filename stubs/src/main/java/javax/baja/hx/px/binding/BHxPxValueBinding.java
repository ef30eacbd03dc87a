/* Stand-in for the framework: the web (hx) side of a value binding: writes and updates it on a page (no page is rendered here). */
package javax.baja.hx.px.binding;

import javax.baja.hx.HxOp;
import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BHxPxValueBinding extends BObject
{
  public static final Type TYPE = Sys.loadType(BHxPxValueBinding.class);
  public Type getType() { return TYPE; }

  public void write(HxOp op) throws Exception { }

  public void update(int value, int failures, boolean invalidateHistory, HxOp op) throws Exception { }
}
