/* Stand-in for the framework: the columns of a table. */
package javax.baja.collection;

public interface ColumnList
{
  Column[] list();
}
