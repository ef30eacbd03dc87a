/* Stand-in for the framework: a control point; execute() computes out (the point's own logic, then its extensions in slot order, the proxy ext first) and stores it. It runs on start, on a change of facets, inputs, fallback or extensions, and after the writables' actions. Re-entrant execute calls are ignored. */
package javax.baja.control;

import javax.baja.control.ext.BAbstractProxyExt;
import javax.baja.control.ext.BNullProxyExt;
import javax.baja.status.BIStatusValue;
import javax.baja.status.BStatus;
import javax.baja.status.BStatusValue;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public abstract class BControlPoint extends BComponent implements BIStatusValue
{
  public static final Property facets = newProperty(0, BFacets.DEFAULT, null);
  public static final Property proxyExt = newProperty(0, new BNullProxyExt(), null);

  public BFacets getFacets() { return (BFacets)get(facets); }
  public void setFacets(BFacets v) { set(facets, v, null); }

  public BAbstractProxyExt getProxyExt() { return (BAbstractProxyExt)get(proxyExt); }
  public void setProxyExt(BAbstractProxyExt v) { set(proxyExt, v, null); }

  /** The out property of the concrete point. */
  public abstract Property getOutProperty();

  public BStatusValue getOutStatusValue() { return (BStatusValue)get(getOutProperty()); }
  public BStatusValue getStatusValue() { return getOutStatusValue(); }

  public boolean isWritablePoint() { return false; }

  /** The out value as text, formatted with the point's facets. */
  public String getValueWithFacets(Context cx)
  {
    BFacets f = cx == null || cx.getFacets() == null || cx.getFacets().isNull() ? getFacets() : BFacets.make(getFacets(), cx.getFacets());
    return getOutStatusValue().valueToString(f);
  }

////////////////////////////////////////////////////////////////
// Execute
////////////////////////////////////////////////////////////////

  private boolean executing;
  private BStatusValue base;

  public void execute()
  {
    synchronized (this)
    {
      if (executing) return;
      executing = true;
    }
    try
    {
      BStatusValue out = (BStatusValue)(base != null ? base : getOutStatusValue()).newCopy(true);
      doExecute(out, null);
      BAbstractProxyExt px = getProxyExt();
      if (px != null) px.onExecute(out, null);
      base = (BStatusValue)out.newCopy(true);
      for (BComponent c : getChildComponents())
        if (c instanceof BPointExtension && c != px) ((BPointExtension)c).onExecute(out, null);
      if (!out.equivalent(getOutStatusValue())) set(getOutProperty(), out, null);
    }
    finally
    {
      synchronized (this) { executing = false; }
    }
  }

  /** The point's own logic: sets the value and status of out before the extensions run. */
  protected void doExecute(BStatusValue out, Context cx) { }

  /** For writables: out takes the first non-null of in1..in16, else fallback; level 1 and 8 mark it overridden. */
  protected int executePriorityArray(BStatusValue out)
  {
    int level = 17;
    BStatusValue src = (BStatusValue)get("fallback");
    for (int i = 1; i <= 16; i++)
    {
      BStatusValue in = (BStatusValue)get("in" + i);
      if (in != null && !in.getStatus().isNull()) { src = in; level = i; break; }
    }
    if (src != null)
    {
      out.setValueValue(src.getValueValue().newCopy());
      out.setStatus(BStatus.makeOverridden(src.getStatus(), level == 1 || level == 8));
    }
    return level;
  }

  private javax.baja.sys.Clock.Ticket overrideTicket;

  /** Sets the fallback (the set action) and executes. */
  protected void setFallbackValue(BStatusValue v)
  {
    set("fallback", v, null);
    if (isRunning()) execute();
  }

  /** Sets a priority input; with a duration above zero the auto action runs when it has passed. */
  protected void setOverride(int level, BStatusValue v, javax.baja.sys.BRelTime duration, javax.baja.sys.Action auto)
  {
    if (overrideTicket != null) { overrideTicket.cancel(); overrideTicket = null; }
    Property exp = getProperty("overrideExpiration");
    if (duration != null && duration.getMillis() > 0)
    {
      if (exp != null) set(exp, javax.baja.sys.BAbsTime.now().add(duration), null);
      if (isRunning() && auto != null) overrideTicket = javax.baja.sys.Clock.schedule(this, duration, auto, null);
    }
    else if (exp != null) set(exp, javax.baja.sys.BAbsTime.NULL, null);
    set("in" + level, v, null);
    if (isRunning()) execute();
  }

  /** Releases a priority input (its status becomes null). */
  protected void releaseLevel(int level)
  {
    if (level == 8)
    {
      if (overrideTicket != null) { overrideTicket.cancel(); overrideTicket = null; }
      Property exp = getProperty("overrideExpiration");
      if (exp != null) set(exp, javax.baja.sys.BAbsTime.NULL, null);
    }
    BStatusValue in = (BStatusValue)((BStatusValue)get("in" + level)).newCopy(true);
    in.setStatus(BStatus.nullStatus);
    set("in" + level, in, null);
    if (isRunning()) execute();
  }

  /** Properties whose change re-executes the point: facets, inputs, fallback, extensions. */
  protected boolean isExecuteTrigger(Property p)
  {
    if (p == null || p.equals(getOutProperty())) return false;
    String n = p.getName();
    if (p.equals(facets) || n.equals("fallback") || n.matches("in[0-9]+")) return true;
    return get(p) instanceof BPointExtension;
  }

  public void started() throws Exception
  {
    super.started();
    execute();
  }

  public void changed(Property p, Context cx)
  {
    super.changed(p, cx);
    if (!isRunning()) return;
    if (p.equals(getOutProperty()))
    {
      // out set from outside (not by execute) stands for the point's own input value
      if (executing) return;
      base = (BStatusValue)getOutStatusValue().newCopy(true);
      execute();
    }
    else if (isExecuteTrigger(p)) execute();
  }

  public void added(Property p, Context cx)
  {
    super.added(p, cx);
    if (isRunning() && get(p) instanceof BPointExtension) execute();
  }

  public void removed(Property p, BValue old, Context cx)
  {
    super.removed(p, old, cx);
    if (isRunning() && old instanceof BPointExtension) execute();
  }

  public String toString(Context cx) { return getOutStatusValue().toString(getFacets()); }

  public static final Type TYPE = Sys.loadType(BControlPoint.class);
  public Type getType() { return TYPE; }
}
