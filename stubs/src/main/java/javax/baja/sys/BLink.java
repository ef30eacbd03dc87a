/* Stand-in for the framework: a link from a source component's slot to a target action. */
package javax.baja.sys;

public class BLink extends BStruct
{
  public static final Type TYPE = Sys.loadType(BLink.class);
  public Type getType() { return TYPE; }

  private BComponent source, target;
  private Slot sourceSlot, targetSlot;

  public BLink() { }
  public BLink(BComponent source, Slot sourceSlot, BComponent target, Slot targetSlot)
  {
    this.source = source; this.sourceSlot = sourceSlot; this.target = target; this.targetSlot = targetSlot;
    source.links.add(this);
    target.inLinks.add(this);
  }

  public BComponent getSourceComponent() { return source; }
  public Slot getTargetSlot() { return targetSlot; }

  /** A fired topic, invoked action or changed property of the source reaches the target's action, topic or property (slots matched by name). */
  void fired(Slot t, BValue event, Context cx)
  {
    if (t != sourceSlot && !t.getName().equals(sourceSlot.getName())) return;
    if (targetSlot instanceof Action) target.invoke((Action)targetSlot, event, cx);
    else if (targetSlot instanceof Topic) target.fire((Topic)targetSlot, event, cx);
    else if (targetSlot instanceof Property && event != null) target.set((Property)targetSlot, event.newCopy(), cx);
  }

  /** Removes the link from its source and target. */
  public void deactivate()
  {
    source.links.remove(this);
    target.inLinks.remove(this);
  }
}
