/* Stand-in for the framework: the rule that decides when a point is offnormal (here: never; only its legality check). */
package javax.baja.alarm.ext;

import javax.baja.control.BControlPoint;
import javax.baja.sys.BComponent;
import javax.baja.sys.BStruct;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BOffnormalAlgorithm extends BStruct
{
  /** The algorithm sits in an alarm ext, which sits in a control point (its grandparent). */
  public boolean isGrandparentLegal(BComponent grandparent) { return grandparent instanceof BControlPoint; }

  public static final Type TYPE = Sys.loadType(BOffnormalAlgorithm.class);
  public Type getType() { return TYPE; }
}
