/* Stand-in for the framework: the root of the station's component tree. */
package javax.baja.sys;

import javax.baja.naming.BOrd;

public class BStation extends BComponent
{
  public static final Type TYPE = Sys.loadType(BStation.class);
  public Type getType() { return TYPE; }

  private String stationName = "station";

  /** The host the station runs on: here always this one. */
  public BObject getHost() { return javax.baja.naming.BLocalHost.INSTANCE; }

  public String getStationName() { return stationName; }
  public BOrd getAbsoluteOrd() { return BOrd.make("local:|station:|slot:/"); }
  public BOrd getSlotPathOrd() { return BOrd.make("station:|slot:/"); }
}
