package example;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

/** W1-W3: the device managers, the point manager and the network view, driven as Workbench does. */
class WbManagerJobsTest extends ConsoleTestBase
{
  static final String NET = "/Drivers/BacnetNetwork", D1001 = "device 1001 address=0:0A vendorId=17", D8008 = "device 8008 address=0:80 vendorId=17";
  static final String P8 = NET + "/device_8008/points";

  void addDevices()
  {
    run("add /Drivers BacnetNetwork bacnet:BacnetNetwork", "view " + NET, "press Discover", "enter top " + D1001 + "," + D8008, "press Add");
  }

  @Test
  void deviceManagersOfferTheHonTypeFirstAndCreateTheDevices()
  {
    addDevices();
    String out = run("press New", "show", "list " + NET + "/device_8008");
    assertTrue(out.contains("[device_1001 | honBACnetUtilities:HonBacnetDevice] [device_8008 | honBACnetUtilities:HonBacnetDevice]"
      + " [HonBacnetDevice | honBACnetUtilities:HonBacnetDevice]"), out);
    assertTrue(out.contains("items=[honBACnetUtilities:HonBacnetDevice, bacnet:BacnetDevice,"), out);
    assertTrue(out.contains(".address = 0:80") && out.contains("device:8008"), out);
    out = run("add /Drivers Aws bacnetAws:BacnetAwsNetwork", "view /Drivers/Aws", "press Discover", "enter top " + D8008, "press Add",
      "press New", "show");
    assertTrue(out.contains("[device_8008 | honBACnetUtilities:HonBacnetAwsDevice] [HonBacnetAwsDevice | honBACnetUtilities:HonBacnetAwsDevice]"), out);
    out = run("add /Drivers Ows bacnetOws:BacnetOwsNetwork", "view /Drivers/Ows", "press Discover", "enter top " + D1001, "press Add", "show");
    assertTrue(out.contains("[device_1001 | honBACnetUtilities:HonBacnetDevice]"), out);
  }

  @Test
  void cancelledNewAddsNoDevice()
  {
    addDevices();
    String out = run("answer cancel", "press New", "show");
    assertTrue(out.contains("Table [center] rows=2 "), out);
    out = run("add /Drivers Ows bacnetOws:BacnetOwsNetwork", "view /Drivers/Ows", "answer cancel", "press New", "show");
    assertTrue(out.contains("Table [center] rows=0"), out);
  }

  @Test
  void pointManagerSetsOffsetsAsideAndFillsRowsByToRow()
  {
    addDevices();
    String out = run("view " + P8, "press Discover", "show");
    assertTrue(out.contains("rows=3 [analogInput:8 Zone Temp] [analogValue:8 Zone Setpoint] [binaryOutput:8 Fan]"), out);
    out = run("enter top 0,1,2", "press Add", "press New", "wait 500", "show");
    // analog input: enabled; analog value (device has a priority array) and binary output: disabled; the offset's id in the device facets
    assertTrue(out.contains("Zone$20Temp | control:NumericPoint | 21.5 celsius;°C | true | analogInput:8 | presentValue"), out);
    assertTrue(out.contains("units=U:celsius;°C|=S:130:8 | units=U:celsius;°C |"), out);
    assertTrue(out.contains("control:NumericWritable | 0.0 celsius;°C {null} | false | analogValue:8"), out);
    assertTrue(out.contains("control:BooleanWritable | Off {null} | false | binaryOutput:8 |"), out);
    assertTrue(out.contains("BooleanPoint | control:BooleanPoint | false | true | device:4194303"), out);
    out = run("list " + P8 + "/BooleanPoint");
    assertTrue(out.contains("proxyExt (bacnet:BacnetBooleanProxyExt)"), out);
    // objects that are not points (schedule, calendar, trend log, notification class) are left out
    out = run("view " + NET + "/device_1001/points", "press Discover", "show");
    assertTrue(out.contains("Table [top] rows=6 ") && !out.contains("schedule:1"), out);
    // the progress thread only paces the bar: the first point's id list gets no id of its own (85)
    out = run("enter top 0,1", "press Add", "show");
    assertTrue(out.contains("Supply$20Air$20Temp | control:NumericPoint") && !out.contains("=S:85"), out);
  }

  @Test
  void pointManagerKeepsDiscoveryPerDeviceFolders()
  {
    addDevices();
    String out = run("view " + P8, "press Discover", "add " + P8 + " Floor1 bacnet:BacnetPointFolder", "view " + P8 + "/Floor1");
    assertTrue(out.contains("Table [top] rows=3 [analogInput:8 Zone Temp]"), out);
    out = run("view " + NET + "/device_1001/points");
    assertTrue(out.contains("Table [top] rows=0"), out);
  }

  @Test
  void discoveryProgressThreadEnds() throws Exception
  {
    addDevices();
    run("view " + P8, "press Discover");
    boolean alive = true;
    for (int i = 0; i < 40 && alive; i++)
    {
      Thread.sleep(50);
      alive = Thread.getAllStackTraces().values().stream()
        .anyMatch(s -> Arrays.stream(s).anyMatch(f -> f.getClassName().contains("ProgressDialogWorker")));
    }
    assertFalse(alive, "the progress thread runs on while the manager is open");
  }

  @Test
  void networkViewStopsOnTheHiddenSlotPathsAndSaveIsRefused()
  {
    String out = run("add /Drivers BacnetNetwork bacnet:BacnetNetwork", "view " + NET + " honBACnetUtilities:HonBacnetNetworkView");
    // the setup pane's slot paths are hidden (empty): they resolve to the network, which is no local device
    assertTrue(out.contains("error: java.lang.ClassCastException") && out.contains("BLocalBacnetDevice"), out);
    out = run("show", "save");
    assertTrue(out.contains("HonBacnetNetworkSetupPane [content]") && out.contains("PropertySheet [content]"), out);
    // the licence check refuses; its message goes to the fault label, which the stopped load never made
    assertTrue(out.contains("error: java.lang.NullPointerException") && out.contains("faultLabel"), out);
  }
}
