/* Stand-in for the framework: a type a manager can create (equal when the types are). */
package javax.baja.workbench.mgr;

import javax.baja.sys.BComponent;
import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class MgrTypeInfo extends BObject
{
  public static final Type TYPE = Sys.loadType(MgrTypeInfo.class);
  public Type getType() { return TYPE; }

  private final Type type;

  private MgrTypeInfo(Type type) { this.type = type; }

  public static MgrTypeInfo make(Type type) { return new MgrTypeInfo(type); }

  public Type getInfoType() { return type; }

  public BComponent newInstance()
    throws Exception
  {
    return (BComponent)type.getInstance();
  }

  public boolean equals(Object o) { return o instanceof MgrTypeInfo && ((MgrTypeInfo)o).type.equals(type); }
  public int hashCode() { return type.hashCode(); }
  public String toString() { return type.toString(); }
}
