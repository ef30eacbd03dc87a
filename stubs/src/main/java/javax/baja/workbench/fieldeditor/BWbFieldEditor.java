/* Stand-in for the framework: a field editor: loadValue() shows a value through doLoadValue, saveValue() reads it back through doSaveValue; readonly through doSetReadonly. makeFor() picks the editor for a value. */
package javax.baja.workbench.fieldeditor;

import javax.baja.agent.AgentList;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.BObject;
import javax.baja.sys.BajaRuntimeException;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BWidget;
import javax.baja.workbench.BWbPlugin;

import com.tridium.workbench.fieldeditors.BBooleanFE;
import com.tridium.workbench.fieldeditors.BFrozenEnumFE;
import com.tridium.workbench.fieldeditors.BSimpleFE;

public class BWbFieldEditor extends BWbPlugin
{
  public static final Type TYPE = Sys.loadType(BWbFieldEditor.class);
  public Type getType() { return TYPE; }

  private BObject value;
  private Context context;
  private boolean readonly;

  /** The editor for a value: a field editor agent of its type, else the stand-in's editor for booleans, frozen enums or any simple; loaded with the value. */
  public static BWbFieldEditor makeFor(BObject value) { return makeFor(value, null); }

  public static BWbFieldEditor makeFor(BObject value, Context cx)
  {
    BWbFieldEditor fe = null;
    AgentList agents = value.getAgents(cx);
    for (int i = 0; i < agents.size() && fe == null; i++)
    {
      Type t = agents.get(i).getAgentType().getType();
      if (t != null && t.is(TYPE) && !t.isAbstract()) fe = (BWbFieldEditor)t.getInstance();
    }
    if (fe == null)
    {
      if (value instanceof BBoolean) fe = new BBooleanFE();
      else if (value instanceof BFrozenEnum) fe = new BFrozenEnumFE();
      else fe = new BSimpleFE();
    }
    try { fe.loadValue(value, cx); }
    catch (RuntimeException e) { Sys.log.warning(fe.getType().getTypeName() + " cannot load " + value + ": " + e); }
    return fe;
  }

  public void loadValue(BObject v) { loadValue(v, null); }

  public void loadValue(BObject v, Context cx)
  {
    value = v;
    context = cx;
    lockModifiedState();
    try { doLoadValue(v, cx); }
    catch (RuntimeException e) { throw e; }
    catch (Exception e) { throw new BajaRuntimeException(e.toString(), e); }
    finally { unlockModifiedState(); }
    clearModified();
  }

  public BObject saveValue()
    throws Exception
  {
    BObject v = doSaveValue(value, context);
    if (v != null) value = v;
    clearModified();
    return v;
  }

  public boolean isReadonly() { return readonly; }

  public void setReadonly(boolean r)
  {
    if (r == readonly) return;
    readonly = r;
    doSetReadonly(r);
  }

  protected void doLoadValue(BObject v, Context cx) throws Exception { }
  protected BObject doSaveValue(BObject v, Context cx) throws Exception { return v; }
  protected void doSetReadonly(boolean r) { }

  /** Enters the value into the editor's content (as a user would) and marks the editor modified. */
  public boolean enter(String text)
  {
    if (readonly) return false;
    BWidget c = getContent();
    if (c == null || !c.enter(text)) return false;
    setModified();
    return true;
  }

  protected String getDumpState()
  {
    String s = super.getDumpState();
    return readonly ? (s == null ? "(readonly)" : s + " (readonly)") : s;
  }
}
