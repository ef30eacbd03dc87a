/* Stand-in for the framework: a display binding: its converter children (BObjectToString) named after widget properties set those properties from the target, again when the target (or the component holding it) changes. */
package javax.baja.ui;

import javax.baja.converters.BObjectToString;
import javax.baja.sys.BComponent;
import javax.baja.sys.BComponentEvent;
import javax.baja.sys.BObject;
import javax.baja.sys.BValue;
import javax.baja.sys.Property;
import javax.baja.sys.Subscriber;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BValueBinding extends BBinding
{
  public static final Type TYPE = Sys.loadType(BValueBinding.class);
  public Type getType() { return TYPE; }

  private final Subscriber targetSubscriber = new Subscriber()
  {
    public void event(BComponentEvent e) { if (isRunning()) BWidget.invokeLater(() -> { refreshTarget(); targetUpdated(); }); }
  };

  public void stopped()
  {
    targetSubscriber.unsubscribeAll();
    super.stopped();
  }

  public void targetChanged()
  {
    targetSubscriber.unsubscribeAll();
    BObject t = get();
    BObject holder = t instanceof BComponent || getTarget() == null ? t : getTarget().getParent();
    if (holder instanceof BComponent) targetSubscriber.subscribe((BComponent)holder);
    applyConverters();
  }

  /** The target's value changed: the widget is updated. */
  protected void targetUpdated() { applyConverters(); }

  /** Sets each widget property that a converter child is named after. */
  protected void applyConverters()
  {
    BWidget w = getWidget();
    BObject t = get();
    if (w == null || t == null) return;
    for (Property p : getDynamicPropertiesArray())
    {
      BValue v = get(p);
      if (!(v instanceof BObjectToString)) continue;
      Property wp = w.getProperty(p.getName());
      if (wp != null) w.set(wp, ((BObjectToString)v).convert(t, null));
    }
  }
}
