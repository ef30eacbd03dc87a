/* Stand-in for the framework: an event of a widget (an id and the widget), passed to actions and topics. */
package javax.baja.ui.event;

import javax.baja.sys.BValue;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BWidget;

public class BWidgetEvent extends BValue
{
  public static final Type TYPE = Sys.loadType(BWidgetEvent.class);
  public Type getType() { return TYPE; }

  private final int id;
  private final BWidget widget;

  public BWidgetEvent() { this(0, null); }
  public BWidgetEvent(int id, BWidget widget) { this.id = id; this.widget = widget; }

  public BWidget getWidget() { return widget; }
  public String toString() { return getType().getTypeName() + "(" + id + ")"; }
}
