/* Stand-in for the framework: an event of a px editor: id 0 the page was loaded, id 1 it was saved. */
package javax.baja.px.editor.event;

import javax.baja.px.editor.BPxEditor;

public class PxEditorEvent extends PxEvent
{
  public static final int LOADED = 0;
  public static final int SAVED = 1;

  private final BPxEditor editor;
  private final int eventId;

  public PxEditorEvent(BPxEditor editor, int eventId)
  {
    super(0);
    this.editor = editor;
    this.eventId = eventId;
  }

  public int getEventId() { return eventId; }
  public String toString() { return "PxEditorEvent(" + eventId + ")"; }
}
