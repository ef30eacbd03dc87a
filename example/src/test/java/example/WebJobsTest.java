/*
 * Drives the HON BACnet web call handlers and views through the console harness, checking the text
 * that run returns. Before each test, points() builds the same station: a BACnet network, the
 * HonBacnetService, and device Ahu1 with two points, a numeric Sat proxying analogInput:1 and an
 * enum Speed proxying multiStateValue:1. Point commands are checked by reading properties back
 * through the service's readPointProperty invocation in READ.
 */
package example;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** H1-H5: the web call handlers and views, called as the web client does. */
class WebJobsTest extends ConsoleTestBase
{
  /**
   * P and S are the points and schedules folders of the Ahu1 device that points() creates.
   */
  static final String P = "/Drivers/BacnetNetwork/Ahu1/points", S = "/Drivers/BacnetNetwork/Ahu1/schedules";
  /**
   * Callers append "<type>:<instance>;propertyId=<n>", so each use reads one property of one
   * object at address 0:0A.
   */
  static final String READ = "invoke /Services/HonBacnetService readPointProperty deviceAddress=0:0A;objectIdentifier=";

  /**
   * Runs before every test. Each proxyExt is set before its objectId, because the objectId is set
   * on the ext's own path.
   */
  @BeforeEach
  void points()
  {
    run("add /Drivers BacnetNetwork bacnet:BacnetNetwork",
      "add /Services HonBacnetService honBACnetUtilities:HonBacnetService",
      "add /Drivers/BacnetNetwork Ahu1 honBACnetUtilities:HonBacnetDevice objectId=device:1001",
      "add " + P + " Sat honBACnetUtilities:HonBacnetNumericPoint",
      "set " + P + "/Sat proxyExt bacnet:BacnetNumericProxyExt",
      "set " + P + "/Sat/proxyExt objectId analogInput:1",
      "add " + P + " Speed honBACnetUtilities:HonBacnetEnumWritable",
      "set " + P + "/Speed proxyExt bacnet:BacnetEnumProxyExt",
      "set " + P + "/Speed/proxyExt objectId multiStateValue:1");
  }

  @Test
  void pointCallsFindTheDeviceAndReadItsVirtualProperties()
  {
    // Each call prints its result as a "=> value" line, which the assertions look for. 85 and 77
    // are the BACnet presentValue and objectName properties.
    String out = run("call " + P + "/Sat findBacnetDevice",
      "call " + P + "/Sat getBacnetVirtualPropValue baja:String=85",
      "call " + P + "/Speed getBacnetVirtualPropValue baja:String=77",
      "call " + P + "/Sat findSymbol /Drivers/BacnetNetwork/Ahu1/virtual/objects/analogInput_1/units");
    assertTrue(out.contains("=> slot:/Drivers/BacnetNetwork/Ahu1\n"), out);
    assertTrue(out.contains("=> 18.5\n") && out.contains("=> Fan Speed\n"), out);
    assertTrue(out.contains("=> °C\n"), out);
  }

  @Test
  void pointCommandsWriteTheDevice() throws Exception
  {
    run("call " + P + "/Sat setPointToManual 19.5", "call " + P + "/Sat setPointOffset 1.5", "call " + P + "/Speed setPriorityManual 3");
    // Pauses 300 ms after the writes before the read-back below.
    Thread.sleep(300);
    String out = run(READ + "analogInput:1;propertyId=85", READ + "analogInput:1;propertyId=81",
      READ + "analogInput:1;propertyId=761", READ + "multiStateValue:1;propertyId=85");
    // The manual value shows up as presentValue (85) and also sets outOfService (81) to true.
    assertTrue(out.contains("propertyId=85, valueBSimple=19.5") && out.contains("propertyId=81, valueBSimple=true"), out);
    // The trailing comma stops a longer value such as 30 from passing as 3.
    assertTrue(out.contains("propertyId=761, valueBSimple=1.5") && out.contains("propertyId=85, valueBSimple=3,"), out);
    // Going back to auto should clear the outOfService flag that manual set.
    run("call " + P + "/Sat setPointToAuto");
    Thread.sleep(300);
    out = run(READ + "analogInput:1;propertyId=81");
    assertTrue(out.contains("propertyId=81, valueBSimple=false"), out);
  }

  @Test
  void userRightsAreTheHiddenDefaultWhileTheReadOnlyListIsEmpty()
  {
    String out = run("add /Services/UserService bob baja:User", "call " + P + "/Sat getHonBacnetUserComp", "user bob", "call " + P + "/Sat findUserRights",
      "user admin", "call " + P + "/Sat findUserRights");
    assertTrue(out.contains("=> slot:/Services/HonBacnetService/honDataPointViewReadOnlyUsers"), out);
    // The empty "=> " after each findUserRights call means neither bob nor admin gets any rights
    // string.
    assertTrue(out.endsWith("findUserRights\n=> \n") && out.contains("user bob\n> call " + P + "/Sat findUserRights\n=> \n"), out);
  }

  @Test
  void scheduleCallsAndTheSnapshotOfANonCompositeRefused()
  {
    String out = run("add " + S + " Occ honBACnetUtilities:HonNumericSchedule", "call " + S + "/Occ getRefreshInterval",
      "call " + S + "/Occ getSnapshot " + S + "/Occ/schedule", "call " + S + "/Occ getSnapshot " + S + "/Occ");
    // The snapshot of the schedule slot is returned and names its CompositeSchedule type. The same
    // call on Occ itself is refused with the PermissionException below.
    assertTrue(out.contains("=> 300000\n") && out.contains("(schedule:CompositeSchedule)"), out);
    assertTrue(out.contains("error: javax.baja.security.PermissionException"), out);
  }

  @Test
  void webViewsAreTheAgentsOfTheirTypesWithTheirBuild()
  {
    // The agents command lists each view agent with its js and build, which the two checks below
    // match for a point and for a calendar.
    String out = run("agents " + P + "/Sat", "add " + S + " Hol honBACnetUtilities:HonCalendarSchedule", "agents " + S + "/Hol");
    assertTrue(out.contains("honBACnetUtilities:HonDataPointView js=null build=honBACnetUtilities:HonBACnetUtilitiesJsBuild"), out);
    assertTrue(out.contains("honBACnetUtilities:HonBacnetCalendar js=null build=honBACnetUtilities:HonBACnetUtilitiesJsBuild"), out);
  }
}
