/* Stand-in for the framework: an event of px editing (type 0: an editor event). */
package javax.baja.px.editor.event;

public class PxEvent
{
  private final int eventType;

  public PxEvent(int eventType) { this.eventType = eventType; }

  public int getEventType() { return eventType; }
}
