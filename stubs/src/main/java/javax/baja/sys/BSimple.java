/* Stand-in for the framework: immutable value encoded as a string. */
package javax.baja.sys;

public abstract class BSimple extends BValue
{
  public abstract String encodeToString() throws java.io.IOException;

  public abstract BObject decodeFromString(String s) throws java.io.IOException;

  public boolean equals(Object o)
  {
    if (o == this) return true;
    if (o == null || o.getClass() != getClass()) return false;
    try { return encodeToString().equals(((BSimple)o).encodeToString()); }
    catch (Exception e) { return false; }
  }

  public int hashCode()
  {
    try { return encodeToString().hashCode(); } catch (Exception e) { return 0; }
  }

  public String toString()
  {
    try { return encodeToString(); } catch (Exception e) { return super.toString(); }
  }
}
