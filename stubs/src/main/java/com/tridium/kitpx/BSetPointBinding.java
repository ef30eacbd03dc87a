/* Stand-in for the framework: a binding that shows its target's value in a widget property and writes a user's entry back (the target's set action, else its property). */
package com.tridium.kitpx;

import javax.baja.sys.Action;
import javax.baja.sys.BComponent;
import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.BString;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BValueBinding;
import javax.baja.ui.BWidget;
import javax.baja.ui.event.BWidgetEvent;
import javax.baja.ui.event.WidgetSubscriber;

public class BSetPointBinding extends BValueBinding
{
  public static final Property widgetProperty = newProperty(0, "text", null);
  public static final Type TYPE = Sys.loadType(BSetPointBinding.class);
  public Type getType() { return TYPE; }

  private final WidgetSubscriber entrySubscriber = new WidgetSubscriber()
  {
    public void actionPerformed(BWidgetEvent e) { userEntered(); }
  };

  public String getWidgetProperty() { return getString(widgetProperty); }

  public void started()
  {
    BWidget w = getWidget();
    if (w != null) entrySubscriber.subscribe(w);
    super.started();
  }

  public void stopped()
  {
    BWidget w = getWidget();
    if (w != null) entrySubscriber.unsubscribe(w);
    super.stopped();
  }

  public void targetChanged()
  {
    super.targetChanged();
    showTarget();
  }

  protected void targetUpdated()
  {
    super.targetUpdated();
    showTarget();
  }

  /** Shows the target's value in the widget property (as text for a text property). */
  private void showTarget()
  {
    BWidget w = getWidget();
    BObject v = get();
    Property p = w == null ? null : w.getProperty(getWidgetProperty());
    if (p == null || !(v instanceof BValue)) return;
    BValue cur = w.get(p);
    if (cur instanceof BString && !(v instanceof BString)) w.set(p, BString.make(v.toString()));
    else if (cur.getType().equals(v.getType())) w.set(p, ((BValue)v).newCopy());
  }

  /** Writes a value to the target: its set action if it has one, else the property the ord names. */
  public void saveSetPoint(BValue value, Context cx)
  {
    BObject t = get();
    if (t instanceof BComponent && t != value)
    {
      Action set = ((BComponent)t).getAction("set");
      if (set != null) { ((BComponent)t).invoke(set, value, cx); return; }
    }
    writeTarget(value, cx);
  }

  /** The user entered a value in the widget: it is decoded as the target's type and saved. */
  private void userEntered()
  {
    BWidget w = getWidget();
    Property p = w == null ? null : w.getProperty(getWidgetProperty());
    if (p == null || !isBound()) return;
    BValue v = w.get(p);
    BObject t = get();
    try
    {
      if (v instanceof BString && t instanceof BSimple && !(t instanceof BString))
        v = (BValue)((BSimple)t).decodeFromString(v.toString());
      saveSetPoint(v, null);
    }
    catch (Exception e) { bindingLog.warning("set point: " + e); }
  }
}
