/* Stand-in for the framework: binds a view widget to its target: the view loads it, save() saves the view into it. */
package javax.baja.workbench.view;

import javax.baja.sys.BComplex;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BBinding;

public class BWbViewBinding extends BBinding
{
  public static final Type TYPE = Sys.loadType(BWbViewBinding.class);
  public Type getType() { return TYPE; }

  /** The view this binding is in: its widget or the nearest view above it. */
  public BWbView getView()
  {
    for (BComplex c = getParent(); c != null; c = c.getParent())
      if (c instanceof BWbView) return (BWbView)c;
    return null;
  }

  public void targetChanged()
  {
    if (!(getWidget() instanceof BWbView)) return;
    BWbView view = (BWbView)getWidget();
    try
    {
      view.setLoadedTarget(getTarget());
      view.loadValue(get(), null);
    }
    catch (Exception e) { bindingLog.warning("view binding load: " + e); }
  }

  /** Saves the bound view and writes what it returns to the target. */
  public void save(Context cx)
    throws Exception
  {
    if (!(getWidget() instanceof BWbView) || !isBound()) return;
    BObject v = ((BWbView)getWidget()).saveValue(cx);
    if (v instanceof javax.baja.sys.BValue) writeTarget((javax.baja.sys.BValue)v, cx);
  }
}
