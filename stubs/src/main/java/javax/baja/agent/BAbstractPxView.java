/* Stand-in for the framework: the base type of px views (an agent type). */
package javax.baja.agent;

import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BAbstractPxView extends BComponent
{
  public static final Type TYPE = Sys.loadType(BAbstractPxView.class);
  public Type getType() { return TYPE; }
}
