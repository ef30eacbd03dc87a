/* Stand-in for the framework: a cursor over slots. */
package javax.baja.sys;

import java.util.Iterator;
import java.util.List;

public class SlotCursor<T extends Slot> implements Cursor<BValue>, Iterable<T>
{
  private final List<T> slots;
  private final BComplex owner;
  private int index = -1;

  SlotCursor(BComplex owner, List<T> slots) { this.owner = owner; this.slots = slots; }

  public boolean next() { return ++index < slots.size(); }
  public boolean next(Class<?> valueClass) { while (next()) if (slots.get(index) instanceof Property && valueClass.isInstance(value())) return true; return false; }
  /** The value of the current property (null on other slots). */
  public BValue get() { return slots.get(index) instanceof Property ? value() : null; }
  public Property property() { return (Property)slots.get(index); }
  public BValue value() { return owner.get((Property)slots.get(index)); }
  public Iterator<T> iterator() { return slots.iterator(); }
}
