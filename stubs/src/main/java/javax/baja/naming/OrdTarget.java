/* Stand-in for the framework: what an ord resolved to. */
package javax.baja.naming;

import javax.baja.sys.BComplex;
import javax.baja.sys.BFacets;
import javax.baja.sys.Property;
import javax.baja.sys.BObject;

public class OrdTarget
{
  private final BOrd ord;
  private final BObject object;

  private final BObject base;

  OrdTarget(BOrd ord, BObject object, BObject base) { this.ord = ord; this.object = object; this.base = base; }

  public BObject get() { return object; }
  /** False for a value held in a read-only property. */
  public boolean canWrite()
  {
    BComplex p = getParent();
    Property prop = p == null ? null : getPropertyInParent();
    return prop == null || (p.getFlags(prop) & javax.baja.sys.Flags.READONLY) == 0;
  }

  /** The complex holding the target: a complex's parent, else what the ord without its last slot name resolves to. */
  public BComplex getParent()
  {
    if (object instanceof BComplex) return ((BComplex)object).getParent();
    String s = ord.toString();
    int i = s.lastIndexOf('/');
    if (i < 0 || s.indexOf("slot:") < 0 || i < s.lastIndexOf("slot:")) return null;
    String p = s.substring(0, i);
    if (p.endsWith("slot:")) p += "/";
    try { BObject o = BOrd.make(p).get(base); return o instanceof BComplex ? (BComplex)o : null; }
    catch (RuntimeException e) { return null; }
  }

  /** The property of the parent that holds the target, or null. */
  public Property getPropertyInParent()
  {
    if (object instanceof BComplex) return ((BComplex)object).getPropertyInParent();
    BComplex p = getParent();
    if (p == null) return null;
    String s = ord.toString();
    return p.getProperty(s.substring(s.lastIndexOf('/') + 1));
  }

  /** The slot of the parent component that the ord's last slot name designates, or null. */
  public javax.baja.sys.Slot getSlotInComponent()
  {
    BComplex p = getParent();
    if (p == null) return null;
    String s = ord.toString();
    return p.getSlot(s.substring(s.lastIndexOf('/') + 1));
  }

  /** The facets of the slot holding the target. */
  public BFacets getFacets()
  {
    BComplex p = getParent();
    Property prop = getPropertyInParent();
    return p == null || prop == null ? BFacets.NULL : p.getSlotFacets(prop);
  }
}
