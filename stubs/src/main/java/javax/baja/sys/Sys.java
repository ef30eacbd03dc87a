/* Stand-in for the framework: the station, its services, the type registry, the licence manager. */
package javax.baja.sys;

import java.io.File;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

import javax.baja.license.LicenseManager;
import javax.baja.registry.Registry;

public final class Sys
{
  public static final Logger log = Logger.getLogger("sys");

  static volatile BStation station;
  private static volatile boolean steady;
  private static final Registry registry = new Registry();
  private static final LicenseManager licenseManager = new LicenseManager();

  public static Type loadType(Class<?> cls) { return Type.of(cls); }
  public static Registry getRegistry() { return registry; }
  public static LicenseManager getLicenseManager() { return licenseManager; }
  public static BStation getStation() { return station; }
  public static boolean isStationStarted() { return station != null && station.isRunning(); }
  public static boolean atSteadyState() { return steady; }
  public static InetAddress getLocalHost() { return InetAddress.getLoopbackAddress(); }
  public static Type getType(String spec) { return registry.typeOf(spec); }

  /** The station's folder on disk: system property station.home, else ./station. */
  public static File getStationHome() { return new File(System.getProperty("station.home", "station")); }

  public static BComponent getService(Type type)
  {
    BComponent[] s = getServices(type);
    if (s.length == 0) throw new ServiceNotFoundException(String.valueOf(type));
    return s[0];
  }

  public static BComponent[] getServices(Type type)
  {
    List<BComponent> out = new ArrayList<>();
    if (station != null)
    {
      List<BComponent> all = new ArrayList<>();
      BComponent.collect(station, all);
      for (BComponent c : all)
      {
        if (!(c instanceof BIService)) continue;
        for (Type t : ((BIService)c).getServiceTypes()) if (t == type || c.getType().is(type)) { out.add(c); break; }
      }
    }
    return out.toArray(new BComponent[0]);
  }

  /** Starts the station: services and components started top down, descendants started, then steady state. */
  public static void startStation(BStation s)
  {
    station = s;
    steady = false;
    s.startTree();
    List<BComponent> all = new ArrayList<>();
    BComponent.collect(s, all);
    steady = true;
    for (BComponent c : all) callback(c, "atSteadyState", () -> c.atSteadyState());
  }

  public static void stopStation()
  {
    if (station != null) station.stopTree();
    steady = false;
    station = null;
  }

  static void startService(BComponent c) { callback(c, "serviceStarted", () -> ((BIService)c).serviceStarted()); }

  interface Call { void run() throws Exception; }

  static void callback(BComponent c, String what, Call call)
  {
    try { call.run(); }
    catch (Throwable e) { log.warning(what + " of " + c.getType() + " " + c.getName() + ": " + e); }
  }

  private Sys() { }
}
