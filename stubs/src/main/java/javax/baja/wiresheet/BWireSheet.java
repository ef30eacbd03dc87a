/* Stand-in for the framework: the wire sheet view type (used here only as an agent type to compare with). */
package javax.baja.wiresheet;

import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BWireSheet extends BObject
{
  public static final Type TYPE = Sys.loadType(BWireSheet.class);
  public Type getType() { return TYPE; }
}
