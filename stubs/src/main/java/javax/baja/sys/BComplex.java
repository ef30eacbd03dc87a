/* Stand-in for the framework: a value with named slots (frozen from static fields, dynamic by add/remove; a name
   that is not a valid slot name is refused), flags and facets per slot. */
package javax.baja.sys;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.baja.naming.SlotPath;

public abstract class BComplex extends BValue
{
  static final class Entry
  {
    Slot slot;
    BValue value;
    int flags;
    BFacets facets;
    javax.baja.util.BFormat displayName;
    Entry(Slot slot, BValue value) { this.slot = slot; this.value = value; this.flags = slot.flags; this.facets = slot.facets; }
  }

  private LinkedHashMap<String, Entry> entries;
  BComplex parent;
  Property propertyInParent;

////////////////////////////////////////////////////////////////
// Slot declaration
////////////////////////////////////////////////////////////////

  private static Class<?> caller()
  {
    return StackWalker.getInstance(StackWalker.Option.RETAIN_CLASS_REFERENCE)
      .walk(s -> s.map(StackWalker.StackFrame::getDeclaringClass).filter(c -> c != BComplex.class).findFirst().orElse(null));
  }

  protected static Property newProperty(int flags, BValue def, BFacets facets) { return new Property(null, flags, def, facets, caller()); }
  protected static Property newProperty(int flags, boolean def, BFacets facets) { return new Property(null, flags, BBoolean.make(def), facets, caller()); }
  protected static Property newProperty(int flags, int def, BFacets facets) { return new Property(null, flags, BInteger.make(def), facets, caller()); }
  protected static Property newProperty(int flags, double def, BFacets facets) { return new Property(null, flags, BDouble.make(def), facets, caller()); }
  protected static Property newProperty(int flags, String def, BFacets facets) { return new Property(null, flags, BString.make(def), facets, caller()); }
  protected static Action newAction(int flags, BValue def, BFacets facets) { return new Action(null, flags, def, facets, caller()); }
  protected static Action newAction(int flags, BFacets facets) { return new Action(null, flags, null, facets, caller()); }
  protected static Topic newTopic(int flags, BFacets facets) { return new Topic(null, flags, facets, caller()); }

////////////////////////////////////////////////////////////////
// Slots
////////////////////////////////////////////////////////////////

  synchronized Map<String, Entry> entries()
  {
    if (entries == null)
    {
      entries = new LinkedHashMap<>();
      for (Slot s : getType().frozenSlots())
      {
        BValue v = null;
        if (s instanceof Property)
        {
          BValue d = ((Property)s).frozenDefault();
          v = d == null ? null : d.newCopy(true);
          if (v instanceof BComplex) { ((BComplex)v).parent = this; ((BComplex)v).propertyInParent = (Property)s; }
        }
        entries.put(s.getName(), new Entry(s, v));
      }
    }
    return entries;
  }

  private Entry entry(Slot s)
  {
    Entry e = entries().get(s.getName());
    if (e == null) throw new IllegalArgumentException("No slot " + s.getName() + " in " + getType());
    return e;
  }

  public void loadSlots() { entries(); }

  public Slot getSlot(String name) { Entry e = entries().get(name); return e == null ? null : e.slot; }
  public Property getProperty(String name) { Slot s = getSlot(name); return s instanceof Property ? (Property)s : null; }
  public Action getAction(String name) { Slot s = getSlot(name); return s instanceof Action ? (Action)s : null; }

  private <T extends Slot> List<T> slotsOf(Class<T> c, boolean dynamicOnly)
  {
    List<T> list = new ArrayList<>();
    synchronized (this)
    {
      for (Entry e : entries().values())
        if (c.isInstance(e.slot) && (!dynamicOnly || e.slot.isDynamic())) list.add(c.cast(e.slot));
    }
    return list;
  }

  public SlotCursor<Property> getProperties() { return new SlotCursor<>(this, slotsOf(Property.class, false)); }
  public Property[] getPropertiesArray() { return slotsOf(Property.class, false).toArray(new Property[0]); }
  public Property[] getDynamicPropertiesArray() { return slotsOf(Property.class, true).toArray(new Property[0]); }

  /** The flags of a slot; no slot (null) has none. */
  public int getFlags(Slot s) { if (s == null) return 0; Entry e = entries().get(s.getName()); return e == null ? s.flags : e.flags; }
  public void setFlags(Slot s, int flags) { setFlags(s, flags, null); }
  /**
   * Stores the flags only and ignores cx; the framework also calls flagsChanged on a running
   * component and fires a flags-changed event to its subscribers.
   */
  public void setFlags(Slot s, int flags, Context cx) { if (s != null) entry(s).flags = flags; }
  public BFacets getSlotFacets(Slot s) { Entry e = entries().get(s.getName()); return e == null ? s.facets : e.facets; }
  public void setFacets(Slot s, BFacets facets) { setFacets(s, facets, null); }
  /**
   * Stores the facets only and ignores cx; the framework also calls facetsChanged on a running
   * component and fires a facets-changed event.
   */
  public void setFacets(Slot s, BFacets facets, Context cx) { entry(s).facets = facets == null ? BFacets.NULL : facets; }

  public String getDisplayName(Slot s, Context cx) { Entry e = entries().get(s.getName()); return e != null && e.displayName != null ? e.displayName.format(this, cx) : SlotPath.unescape(s.getName()); }
  public void setDisplayName(Slot s, javax.baja.util.BFormat f, Context cx) { entry(s).displayName = f; }

////////////////////////////////////////////////////////////////
// Values
////////////////////////////////////////////////////////////////

  public BValue get(Property p) { return entry(p).value; }
  public BValue get(String name) { Entry e = entries().get(name); return e == null || !(e.slot instanceof Property) ? null : e.value; }

  public boolean getBoolean(Property p) { return ((BIBoolean)get(p)).getBoolean(); }
  public int getInt(Property p) { return ((BNumber)get(p)).getInt(); }
  public double getDouble(Property p) { return ((BNumber)get(p)).getDouble(); }
  public String getString(Property p) { return get(p).toString(); }

  public void set(Property p, BValue v) { set(p, v, null); }
  public void set(String name, BValue v) { set(name, v, null); }
  public void set(String name, BValue v, Context cx)
  {
    Property p = getProperty(name);
    if (p == null) throw new IllegalArgumentException("No property " + name + " in " + getType());
    set(p, v, cx);
  }

  public void set(Property p, BValue v, Context cx)
  {
    Entry e = entry(p);
    BValue old = e.value;
    if (v instanceof BComplex)
    {
      BComplex c = (BComplex)v;
      if (c.parent != null && c.parent != this) v = c = (BComplex)c.newCopy(true);
      c.parent = this;
      c.propertyInParent = p;
    }
    e.value = v;
    p.valueChanged(v);
    if (old instanceof BComplex && old != v) { ((BComplex)old).parent = null; ((BComplex)old).propertyInParent = null; }
    if (old == v || (old instanceof BSimple && old.equals(v))) return;
    if (old instanceof BComponent && ((BComponent)old).isRunning()) ((BComponent)old).stopTree();
    propertyChanged(p, cx);
    if (v instanceof BComponent && isRunningRoot()) ((BComponent)v).startTree();
  }

  /** Tells the owning component that a property changed (a struct tells its parent, naming its own property). */
  void propertyChanged(Property p, Context cx)
  {
    if (parent != null && propertyInParent != null) parent.propertyChanged(propertyInParent, cx);
  }

  boolean isRunningRoot() { return parent != null && parent.isRunningRoot(); }

  public void setBoolean(Property p, boolean v) { set(p, BBoolean.make(v), null); }
  public void setBoolean(Property p, boolean v, Context cx) { set(p, BBoolean.make(v), cx); }
  public void setInt(Property p, int v, Context cx) { set(p, BInteger.make(v), cx); }
  public void setDouble(Property p, double v, Context cx) { set(p, BDouble.make(v), cx); }
  public void setString(Property p, String v, Context cx) { set(p, BString.make(v), cx); }

////////////////////////////////////////////////////////////////
// Dynamic slots
////////////////////////////////////////////////////////////////

  public Property add(String name, BValue v) { return add(name, v, 0, BFacets.NULL, null); }
  public Property add(String name, BValue v, Context cx) { return add(name, v, 0, BFacets.NULL, cx); }
  public Property add(String name, BValue v, int flags) { return add(name, v, flags, BFacets.NULL, null); }
  public Property add(String name, BValue v, int flags, Context cx) { return add(name, v, flags, BFacets.NULL, cx); }

  public Property add(String name, BValue v, int flags, BFacets facets, Context cx)
  {
    Property p;
    synchronized (this)
    {
      Map<String, Entry> map = entries();
      if (name == null)
      {
        String base = v.getType().getTypeName();
        name = base;
        for (int i = 1; map.containsKey(name); i++) name = base + i;
      }
      checkName(name);
      if (map.containsKey(name)) throw new DuplicateSlotException(name);
      if (v instanceof BComplex && ((BComplex)v).parent != null) v = v.newCopy(true);
      checkAddInternal(name, v, flags, facets, cx);
      p = new com.tridium.sys.schema.NProperty(name, flags, v, facets);
      p.valueChanged(v);
      p.owner = this;
      map.put(name, new Entry(p, v));
      if (v instanceof BComplex) { ((BComplex)v).parent = this; ((BComplex)v).propertyInParent = p; }
    }
    propertyAdded(p, cx);
    return p;
  }

  /** A slot name is not empty and holds only what an escaped name holds: ASCII letters, digits, '_', '$', and '-' after the first. */
  private static void checkName(String name)
  {
    boolean ok = name != null && !name.isEmpty();
    for (int i = 0; ok && i < name.length(); i++)
    {
      char c = name.charAt(i);
      ok = c < 128 && Character.isLetterOrDigit(c) || c == '_' || c == '$' || (i > 0 && c == '-');
    }
    if (!ok) throw new IllegalArgumentException("Illegal slot name \"" + name + "\"");
  }

  void checkAddInternal(String name, BValue v, int flags, BFacets facets, Context cx) { }
  void propertyAdded(Property p, Context cx) { }
  void propertyRemoved(Property p, BValue old, Context cx) { }
  void propertyRenamed(Property p, String oldName, Context cx) { }

  public void remove(String name) { remove(name, null); }
  public void remove(String name, Context cx) { Property p = getProperty(name); if (p != null) remove(p, cx); }
  public void remove(Property p) { remove(p, null); }
  public void remove(BComplex child) { if (child != null && child.parent == this) remove(child.propertyInParent, null); }
  public void remove(Property p, Context cx)
  {
    if (p.isFrozen()) throw new IllegalArgumentException("Cannot remove frozen slot " + p.getName());
    Entry e;
    synchronized (this) { e = entries().remove(p.getName()); }
    if (e == null) return;
    if (e.value instanceof BComponent && ((BComponent)e.value).isRunning()) ((BComponent)e.value).stopTree();
    if (e.value instanceof BComplex) { ((BComplex)e.value).parent = null; }
    propertyRemoved(p, e.value, cx);
  }

  public void removeAll() { removeAll(null); }
  public void removeAll(Context cx) { for (Property p : getDynamicPropertiesArray()) remove(p, cx); }

  public void rename(Property p, String newName, Context cx)
  {
    String old = p.getName();
    synchronized (this)
    {
      Map<String, Entry> map = entries();
      checkName(newName);
      if (map.containsKey(newName)) throw new DuplicateSlotException(newName);
      LinkedHashMap<String, Entry> copy = new LinkedHashMap<>();
      for (Map.Entry<String, Entry> me : map.entrySet())
        copy.put(me.getKey().equals(old) ? newName : me.getKey(), me.getValue());
      p.name = newName;
      entries = copy;
    }
    propertyRenamed(p, old, cx);
  }

  public void reorderToTop(Property p) { reorderToTop(p, null); }
  /**
   * Only rebuilds the slot order; unlike the framework, no reordered() callback runs and no
   * reordered event reaches subscribers.
   */
  public synchronized void reorderToTop(Property p, Context cx)
  {
    LinkedHashMap<String, Entry> copy = new LinkedHashMap<>();
    Entry e = entry(p);
    copy.put(p.getName(), e);
    for (Map.Entry<String, Entry> me : entries().entrySet()) if (me.getValue() != e) copy.put(me.getKey(), me.getValue());
    entries = copy;
  }

  /** Puts the given properties in the given order (after the slots not listed). */
  public void reorder(Property[] order) { reorder(order, null); }
  public synchronized void reorder(Property[] order, Context cx)
  {
    for (Property p : order) reorderToBottom(p, cx);
  }

  /**
   * Moves the slot with no callback or event, where the framework reports a reorder to a running
   * component.
   */
  public synchronized void reorderToBottom(Property p, Context cx)
  {
    Entry e = entries().remove(p.getName());
    entries().put(p.getName(), e);
  }

////////////////////////////////////////////////////////////////
// Tree
////////////////////////////////////////////////////////////////

  public BComplex getParent() { return parent; }
  public Property getPropertyInParent() { return propertyInParent; }
  public String getName() { return propertyInParent == null ? null : propertyInParent.getName(); }

  public BComponent getParentComponent()
  {
    for (BComplex p = parent; p != null; p = p.parent) if (p instanceof BComponent) return (BComponent)p;
    return null;
  }

  public SlotPath getSlotPath()
  {
    if (parent == null) return this instanceof BStation || this instanceof BComponent ? new SlotPath("/") : null;
    SlotPath pp = parent.getSlotPath();
    if (pp == null) return null;
    String base = pp.getBody();
    return new SlotPath((base.endsWith("/") ? base : base + "/") + getName());
  }

  public String getDisplayName(Context cx) { String n = getName(); return n == null ? getType().getTypeName() : parent != null ? parent.getDisplayName(propertyInParent, cx) : SlotPath.unescape(n); }

////////////////////////////////////////////////////////////////
// Copy
////////////////////////////////////////////////////////////////

  public BValue newCopy(boolean exact)
  {
    BComplex copy = (BComplex)getType().getInstance();
    copy.copyFrom(this);
    return copy;
  }

  public void copyFrom(BComplex from, Context cx) { copyFrom(from); }

  public void copyFrom(BComplex from)
  {
    for (Entry e : new ArrayList<>(from.entries().values()))
    {
      if (!(e.slot instanceof Property)) continue;
      BValue v = e.value == null ? null : e.value.newCopy(true);
      Entry mine = entries().get(e.slot.getName());
      if (mine == null)
      {
        if (e.slot.isDynamic()) add(e.slot.getName(), v, e.flags, e.facets, null);
        continue;
      }
      if (!(mine.slot instanceof Property)) continue;
      set((Property)mine.slot, v, null);
      mine.flags = e.flags;
      mine.facets = e.facets;
    }
  }

  public boolean equivalent(Object o)
  {
    if (!(o instanceof BComplex) || ((BComplex)o).getType() != getType()) return false;
    BComplex c = (BComplex)o;
    for (Property p : getPropertiesArray())
    {
      BValue a = get(p), b = c.get(p.getName());
      if (a == null ? b != null : !a.equivalent(b)) return false;
    }
    return true;
  }

  public String toString(Context cx) { return toString(); }
  public String toString()
  {
    if (this instanceof BComponent) return getType() + (getName() == null ? "" : " " + getName());
    StringBuilder sb = new StringBuilder();
    for (Property p : getPropertiesArray())
    {
      if (sb.length() > 0) sb.append(';');
      sb.append(p.getName()).append('=').append(get(p));
    }
    return sb.toString();
  }
}
