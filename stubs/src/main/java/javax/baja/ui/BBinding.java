/* Stand-in for the framework: binds its parent widget to what its ord resolves to; resolved when started or when the ord changes while running, then targetChanged() hands the target to the widget. */
package javax.baja.ui;

import java.util.logging.Logger;

import javax.baja.naming.BOrd;
import javax.baja.naming.OrdTarget;
import javax.baja.sys.BComplex;
import javax.baja.sys.BObject;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

import com.tridium.ui.Binder;
import com.tridium.workbench.util.WbUtil;

public class BBinding extends javax.baja.sys.BComponent
{
  public static final Property ord = newProperty(0, BOrd.NULL, null);
  public static final Type TYPE = Sys.loadType(BBinding.class);
  public Type getType() { return TYPE; }

  protected static final Logger bindingLog = Logger.getLogger("ui.binding");

  private volatile OrdTarget target;
  private boolean inTargetChanged;

  public BOrd getOrd() { return (BOrd)get(ord); }
  public void setOrd(BOrd v) { set(ord, v, null); }

  public BWidget getWidget() { BComplex p = getParent(); return p instanceof BWidget ? (BWidget)p : null; }
  public BWidgetShell getShell() { BWidget w = getWidget(); return w == null ? null : w.getShell(); }

  public boolean isBound() { return target != null; }
  public OrdTarget getTarget() { return target; }
  public BObject get() { OrdTarget t = target; return t == null ? null : t.get(); }

  /** Called when the target was (re)resolved. */
  public void targetChanged() { }

  public void started() { bind(); }
  public void stopped() { target = null; }

  public void changed(Property p, Context cx)
  {
    if (isRunning() && "ord".equals(p.getName())) bind();
  }

  /** Resolves the ord (against the base of the enclosing binder, else the station) and calls targetChanged(). */
  public void bind()
  {
    BOrd o = getOrd();
    target = null;
    if (o == null || o.isNull()) return;
    try { target = o.resolve(getBindBase()); }
    catch (Exception e) { bindingLog.fine("cannot resolve " + o + ": " + e); return; }
    if (inTargetChanged) return;
    inTargetChanged = true;
    try { targetChanged(); }
    catch (RuntimeException e) { bindingLog.warning(getType().getTypeName() + ".targetChanged: " + e); }
    finally { inTargetChanged = false; }
  }

  /** Resolves the ord again without calling targetChanged() (the target's value changed). */
  protected void refreshTarget()
  {
    BOrd o = getOrd();
    try { if (o != null && !o.isNull()) target = o.resolve(getBindBase()); }
    catch (Exception e) { target = null; }
  }

  /** The object a relative ord is resolved against. */
  protected BObject getBindBase()
  {
    Binder b = WbUtil.getBinder(getParent());
    return b != null && b.getBase() != null ? b.getBase().get() : Sys.getStation();
  }

  /** Writes a value to the target: into the property it names, else nothing (a component target is edited in place, never replaced). */
  protected void writeTarget(BValue value, Context cx)
  {
    OrdTarget t = target;
    if (t == null || value == null || value == t.get() || t.get() instanceof javax.baja.sys.BComponent) return;
    BComplex parent = t.getParent();
    Property p = t.getPropertyInParent();
    if (parent != null && p != null) parent.set(p, value, cx);
  }
}
