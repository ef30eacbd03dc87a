/* Stand-in for the framework: a forward cursor. */
package javax.baja.sys;

public interface Cursor<T>
{
  boolean next();
  T get();
}
