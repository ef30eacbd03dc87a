/* Stand-in for the framework: the local device's event handler, with the event buffers per transition and the
   event summaries. */
package com.tridium.bacnet.stack.server;

import javax.baja.sys.BComponent;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BEventHandler extends BComponent
{
  public static final Property toOffnormalBuffer = newProperty(0, new BHashedEventBuffer(), null);
  public static final Property toFaultBuffer = newProperty(0, new BHashedEventBuffer(), null);
  public static final Property toNormalBuffer = newProperty(0, new BHashedEventBuffer(), null);
  public static final Property eventSummaries = newProperty(0, new BComponent(), null);

  public BHashedEventBuffer getToOffnormalBuffer() { return (BHashedEventBuffer)get(toOffnormalBuffer); }
  public BHashedEventBuffer getToFaultBuffer() { return (BHashedEventBuffer)get(toFaultBuffer); }
  public BHashedEventBuffer getToNormalBuffer() { return (BHashedEventBuffer)get(toNormalBuffer); }
  public BComponent getEventSummaries() { return (BComponent)get(eventSummaries); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BEventHandler.class);
}
