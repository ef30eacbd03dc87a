/* Stand-in for the framework: a buffer of alarm record ids (BUuid dynamic properties) for one event transition. */
package com.tridium.bacnet.stack.server;

import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BHashedEventBuffer extends BComponent
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BHashedEventBuffer.class);
}
