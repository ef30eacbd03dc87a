/* Stand-in for the framework: a space of components with a root. */
package javax.baja.space;

import javax.baja.sys.BComponent;
import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BComponentSpace extends BObject
{
  public static final Type TYPE = Sys.loadType(BComponentSpace.class);
  public Type getType() { return TYPE; }

  private final BComponent root;
  public BComponentSpace(BComponent root) { this.root = root; }

  public BComponent getRootComponent() { return root; }

  private static final java.util.Map<BComponent, BComponentSpace> spaces = new java.util.WeakHashMap<>();
  /** The space rooted at the component (one per root). */
  public static synchronized BComponentSpace of(BComponent root) { return spaces.computeIfAbsent(root, BComponentSpace::new); }

  /** The local space is always in step: nothing to pull. */
  public void sync() { }

  private final java.util.Set<Type> mixIns = new java.util.concurrent.CopyOnWriteArraySet<>();
  public void enableMixIn(Type t) { mixIns.add(t); }
  public void disableMixIn(Type t) { mixIns.remove(t); }
}
