/* Stand-in for the framework: a client session to a station. The console runs in the station, so none is open. */
package com.tridium.fox.sys;

import javax.baja.naming.BOrd;
import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BFoxSession extends BComponent
{
  public static final Type TYPE = Sys.loadType(BFoxSession.class);
  public Type getType() { return TYPE; }

  public BOrd getAbsoluteOrd() { return BOrd.make("local:|station:|slot:/"); }
}
