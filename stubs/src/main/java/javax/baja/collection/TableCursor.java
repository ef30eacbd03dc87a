/* Stand-in for the framework: a cursor over a table's rows. */
package javax.baja.collection;

import javax.baja.sys.BObject;
import javax.baja.sys.Cursor;

public interface TableCursor<T extends BObject> extends Cursor<T>
{
  BObject cell(Column c);
}
