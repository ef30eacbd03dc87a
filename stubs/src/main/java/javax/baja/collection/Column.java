/* Stand-in for the framework: a column of a table. */
package javax.baja.collection;

public interface Column
{
  String getName();
}
