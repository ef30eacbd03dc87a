/* Stand-in for the framework: a table of rows (a query result). */
package javax.baja.collection;

import javax.baja.sys.BObject;

public interface BITable<T extends BObject>
{
  TableCursor<T> cursor();
  default ColumnList getColumns() { return () -> new Column[0]; }
}
