/* Stand-in for the framework: a column of a manager's tables: its header, how it reads a row component, and how an edit row's cell is applied to the new component. */
package javax.baja.workbench.mgr;

import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.BValue;
import javax.baja.sys.Property;

public abstract class MgrColumn
{
  private final String displayName;
  private final int flags;

  protected MgrColumn(String displayName, int flags) { this.displayName = displayName == null ? "" : displayName; this.flags = flags; }

  /** The column's value for a row component. */
  public abstract Object get(BComponent row);

  /** Applies an edit cell to the new component (nothing if the column is not a property). */
  public void set(BComponent target, BValue value) { }

  public String toString() { return displayName; }

  public static class Path extends MgrColumn
  {
    public Path(int flags) { super("Path", flags); }
    public Object get(BComponent row) { return row.getSlotPath(); }
  }

  public static class Name extends MgrColumn
  {
    public Name() { this(0); }
    public Name(int flags) { super("Name", flags); }
    public Object get(BComponent row) { return row.getName(); }
  }

  public static class Type extends MgrColumn
  {
    public Type(int flags) { super("Type", flags); }
    public Object get(BComponent row) { return row.getType(); }
  }

  public static class ToString extends MgrColumn
  {
    public ToString(String displayName, int flags) { super(displayName, flags); }
    public Object get(BComponent row) { return row.toString(null); }
  }

  /** A property of the row component. */
  public static class Prop extends MgrColumn
  {
    private final Property prop;
    public Prop(Property prop, int flags) { this(prop.getName(), prop, flags); }
    public Prop(String displayName, Property prop, int flags) { super(displayName, flags); this.prop = prop; }
    public Object get(BComponent row) { return row.get(prop.getName()); }
    public void set(BComponent target, BValue value) { if (target.getProperty(prop.getName()) != null) target.set(prop.getName(), value); }
  }

  /** A property reached through a path of properties from the row component. */
  public static class PropPath extends MgrColumn
  {
    private final Property[] path;
    public PropPath(Property[] path, int flags) { this(path[path.length - 1].getName(), path, flags); }
    public PropPath(String displayName, Property[] path, int flags) { super(displayName, flags); this.path = path; }

    public Object get(BComponent row)
    {
      BComplex c = parentOf(row);
      return c == null ? null : c.get(path[path.length - 1].getName());
    }

    public void set(BComponent target, BValue value)
    {
      BComplex c = parentOf(target);
      String name = path[path.length - 1].getName();
      if (c != null && c.getProperty(name) != null) c.set(name, value);
    }

    private BComplex parentOf(BComplex c)
    {
      for (int i = 0; i < path.length - 1 && c != null; i++)
      {
        BValue v = c.get(path[i].getName());
        c = v instanceof BComplex ? (BComplex)v : null;
      }
      return c;
    }
  }

}
