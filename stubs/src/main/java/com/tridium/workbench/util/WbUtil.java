/* Stand-in for the framework: Workbench helpers: the binder a widget binds against. */
package com.tridium.workbench.util;

import javax.baja.sys.BComplex;
import javax.baja.workbench.view.BWbView;

import com.tridium.ui.Binder;

public class WbUtil
{
  /** The nearest binder at or above the object: a Binder, or a view opened on a target. */
  public static Binder getBinder(BComplex c)
  {
    for (; c != null; c = c.getParent())
    {
      if (c instanceof Binder) return (Binder)c;
      if (c instanceof BWbView && ((BWbView)c).getLoadedTarget() != null)
      {
        BWbView view = (BWbView)c;
        return () -> view.getLoadedTarget();
      }
    }
    return null;
  }
}
