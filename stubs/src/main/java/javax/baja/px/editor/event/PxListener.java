/* Stand-in for the framework: listens to a px editor's events. */
package javax.baja.px.editor.event;

public interface PxListener
{
  void pxEvent(PxEvent event);
}
