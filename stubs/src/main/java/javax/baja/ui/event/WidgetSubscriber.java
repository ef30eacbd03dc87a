/* Stand-in for the framework: receives the actionPerformed events of the widgets it subscribes to. */
package javax.baja.ui.event;

import javax.baja.ui.BWidget;

public class WidgetSubscriber
{
  public void actionPerformed(BWidgetEvent event) { }

  public void subscribe(BWidget widget) { widget.addWidgetSubscriber(this); }
  public void unsubscribe(BWidget widget) { widget.removeWidgetSubscriber(this); }
}
