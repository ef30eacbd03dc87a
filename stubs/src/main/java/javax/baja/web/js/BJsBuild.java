/* Stand-in for the framework: a module's script build, named by an id and the ords of its bundle files. */
package javax.baja.web.js;

import javax.baja.naming.BOrd;
import javax.baja.sys.BSingleton;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public abstract class BJsBuild extends BSingleton
{
  protected BJsBuild(String id, BOrd[] ords)
  {
    this.id = id;
    this.ords = ords;
  }

  public static final Type TYPE = Sys.loadType(BJsBuild.class);
  public Type getType() { return TYPE; }

  private final String id;
  private final BOrd[] ords;
}
