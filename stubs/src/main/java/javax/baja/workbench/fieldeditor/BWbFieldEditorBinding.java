/* Stand-in for the framework: binds a field editor to its target: targetChanged loads the target's value (readonly if it cannot be written), save() writes the edited value back. */
package javax.baja.workbench.fieldeditor;

import javax.baja.naming.OrdTarget;
import javax.baja.sys.BFacets;
import javax.baja.sys.BObject;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BBinding;
import javax.baja.ui.BWidget;

public class BWbFieldEditorBinding extends BBinding
{
  public static final Type TYPE = Sys.loadType(BWbFieldEditorBinding.class);
  public Type getType() { return TYPE; }

  public BWbFieldEditor getFieldEditor()
  {
    BWidget w = getWidget();
    return w instanceof BWbFieldEditor ? (BWbFieldEditor)w : null;
  }

  /** An unbound editor is disabled. */
  public void applyDegradeBehavior()
  {
    BWidget w = getWidget();
    if (w != null) w.setEnabled(isBound());
  }

  public void targetChanged()
  {
    applyDegradeBehavior();
    BWbFieldEditor fe = getFieldEditor();
    OrdTarget t = getTarget();
    if (fe == null || t == null || fe.isModified()) return;
    BObject v = t.get();
    if (!t.canWrite()) fe.setReadonly(true);
    BFacets facets = t.getFacets();
    fe.loadValue(v instanceof BValue ? ((BValue)v).newCopy() : v, facets);
  }

  /** Writes the editor's value to the target (not when readonly). */
  public void save(Context cx)
    throws Exception
  {
    BWbFieldEditor fe = getFieldEditor();
    if (fe == null || !isBound() || fe.isReadonly()) return;
    BObject v = fe.saveValue();
    if (v instanceof BValue) writeTarget((BValue)v, cx);
  }
}
