/* Stand-in for the framework: an extension of a control point; takes part in the point's execute. */
package javax.baja.control;

import javax.baja.status.BStatusValue;
import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public abstract class BPointExtension extends BComponent
{
  public BControlPoint getParentPoint()
  {
    BComplex p = getParent();
    return p instanceof BControlPoint ? (BControlPoint)p : null;
  }

  /** Called during the parent point's execute with the out value being computed. */
  public void onExecute(BStatusValue out, Context cx) { }

  public boolean isParentLegal(BComponent parent) { return parent instanceof BControlPoint; }

  protected boolean isSiblingLegal(BComponent sibling) { return true; }

  public static final Type TYPE = Sys.loadType(BPointExtension.class);
  public Type getType() { return TYPE; }
}
