/* Stand-in for the framework: a mouse event at a point of a widget. */
package javax.baja.ui.event;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BWidget;

public class BMouseEvent extends BWidgetEvent
{
  public static final Type TYPE = Sys.loadType(BMouseEvent.class);
  public Type getType() { return TYPE; }

  private final double x, y;

  public BMouseEvent() { this(0, null, 0, 0); }
  public BMouseEvent(int id, BWidget widget, double x, double y) { super(id, widget); this.x = x; this.y = y; }

  public double getX() { return x; }
  public double getY() { return y; }
}
