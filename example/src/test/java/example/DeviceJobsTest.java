/*
 * Drives the station console through HON BACnet device, parameter-set, alarm and offset scenarios,
 * and checks the text that run and runLogged return. The helper net builds a network with devices,
 * and devices uses it for the standard BACnet network; most tests start there, then invoke actions
 * and list components. I-Am counts come from iAms over the log lines that runLogged collects. Each
 * test gets a fresh station from the base class, so no state carries over between tests.
 */
package example;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.honeywell.hon.rt.deviceconfig.BParameter;
import java.nio.file.Files;
import java.nio.file.Path;
import javax.baja.sys.BDynamicEnum;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Jobs D1-D12 (example/device.txt): HON devices, device parameters, alarm ext, offset ext. */
class DeviceJobsTest extends ConsoleTestBase
{
  /**
   * Slot path of the BACnet network that devices builds; the trailing slash lets tests append a
   * device name directly.
   */
  static final String N = "/Drivers/BacnetNetwork/";

  /**
   * The path must start with "/Drivers/" and end with "/", because the network's name is cut from
   * between them. For example, "/Drivers/Aws/" gives the name "Aws". Each device spec is
   * name:type:instance, so "Ahu:HonBacnetDevice:1001" adds Ahu as
   * honBACnetUtilities:HonBacnetDevice with objectId=device:1001.
   */
  String net(String type, String path, String... devices)
  {
    run("add /Drivers " + path.substring(9, path.length() - 1) + " " + type);
    for (String d : devices)
      run("add " + path.substring(0, path.length() - 1) + " " + d.split(":")[0] + " honBACnetUtilities:" + d.split(":")[1] + " objectId=device:" + d.split(":")[2]);
    // Only this listing is returned; the output of the add commands is discarded by the next run.
    return run("list " + path.substring(0, path.length() - 1));
  }

  /**
   * Ghost is the device that the later assertions expect to end up down.
   */
  String devices() { return net("bacnet:BacnetNetwork", N, "Ahu:HonBacnetDevice:1001", "Vav:HonBacnetDevice:2002", "Ahu4:HonBacnetDevice:4004", "Ghost:HonBacnetDevice:3003"); }

  @Test
  void d1StartKeepsPingFrequencyOnTheHiddenFlagNameReplacesAlarmsAndPings()
  {
    // The listing must show the HON extensions in place: pingFrequency 300000 on the monitor and
    // an alarms slot of the HON alarm device ext.
    String l = devices();
    assertTrue(l.contains("pingFrequency=300000") && l.contains("alarms (honBACnetUtilities:HonBacnetAlarmDeviceExt)"), l);
    run("invoke " + N + "Ahu pingBacnetDevice", "invoke " + N + "Ghost pingBacnetDevice");
    // an ok device's ping goes out once the monitor's frequency has passed since its last (none: the machine's start)
    assertEquals(1, iAms(runLogged("set " + N + "monitor pingFrequency 1s", "invoke " + N + "Vav ping")));
    // Cuts out the single .health line of Vav's listing, up to its newline, so it can be compared
    // after a later ping.
    String vav = run("list " + N + "Vav"), health = vav.substring(vav.indexOf(".health"), vav.indexOf('\n', vav.indexOf(".health")));
    assertTrue(vav.contains("{ok}") && !health.contains("lastOkTime=null"), vav);
    // With the frequency raised to 5min and only 10 ms waited, a second ping must leave the health
    // line exactly as before.
    assertTrue(run("set " + N + "monitor pingFrequency 5min", "wait 10", "invoke " + N + "Vav ping", "list " + N + "Vav").contains(health));
    assertTrue(run("list " + N + "Ghost").contains(".status = {down}"));
  }

  @Test
  void d2RestartWatchSendsIAmOnlyWhenTheValueChanges()
  {
    devices();
    // The first two restart checks on Ahu prime the watch, so the calls on the next line start
    // from a known value.
    run("add /Services HonBacnetService honBACnetUtilities:HonBacnetService", "invoke " + N + "Ghost pingBacnetDevice", "invoke " + N + "Ahu checkTimeOfDeviceRestart", "invoke " + N + "Ahu checkTimeOfDeviceRestart");
    assertEquals(0, iAms(runLogged("invoke " + N + "Ahu checkTimeOfDeviceRestart", "invoke " + N + "Ghost checkTimeOfDeviceRestart")));
    // Writing property 524 of device 1001 through the service must make the next restart check
    // send exactly one I-Am.
    assertEquals(1, iAms(runLogged("invoke /Services/HonBacnetService writePointProperty propertyIdentifier={deviceAddress=0:0A;objectIdentifier=device:1001;propertyId=524};propertyValue={propertyId=524;valueBStruct=bacnet:BacnetDateTime}",
        "invoke " + N + "Ahu checkTimeOfDeviceRestart")));
  }

  @Test
  void d2GetEventInfoListsObjectsNotNormal()
  {
    devices();
    run("invoke " + N + "Ahu4 getEventInfo", "invoke " + N + "Ghost getEventInfo");
    assertTrue(run("list " + N + "Ahu4/alarms").contains("eventSummary = binaryInput:4=3"));
    // The two spaces are the separator plus an empty summary: a down device reports no objects.
    assertTrue(run("list " + N + "Ghost/alarms").contains("eventSummary =  "));
  }

  @Test
  void d3d4ImportDisablesUntilFinishedThenUploadsSkippingADeviceThatIsDownAndDownloadWritesTheLocation()
  {
    devices();
    run("invoke " + N + "Vav importFromEde");
    // Import leaves the device disabled until finishImportFromEde runs.
    assertTrue(run("list " + N + "Vav").contains(".status = {disabled}"));
    // The location value "Roof 2" keeps its space because run splits a set line into at most four
    // words.
    run("invoke " + N + "Vav finishImportFromEde", "invoke " + N + "Ghost upload", "set " + N + "Ahu/config/deviceObject location Roof 2", "invoke " + N + "Ahu download");
    String vav = run("list " + N + "Vav");
    assertTrue(vav.contains(".status = {ok}") && vav.contains("modelName = VAV-200"), vav);
    // Ghost is down, so its upload is skipped and its config keeps objectId device:4194303.
    assertTrue(run("list " + N + "Ghost/config").contains("objectId = device:4194303"));
    run("add /Services HonBacnetService honBACnetUtilities:HonBacnetService");
    // Reading the device's property back through the service must return the location that the
    // download wrote.
    String r = run("invoke /Services/HonBacnetService readPointProperty deviceAddress=0:0A;objectIdentifier=device:1001;propertyId=58;arrayIndex=-1");
    assertTrue(r.contains("valueBSimple=Roof 2,"), r);
  }

  @Test
  void d5d6d7DisplayNameResetAndDump()
  {
    devices();
    // Rule B names a slot that does not exist, so applying it must not rename Sat.
    run("add " + N + "Ahu/points Sat control:NumericPoint", "add / Names baja:Folder",
        "add /Names A honBACnetUtilities:DisplayNameUtil pointSlotName=Sat pointDisplayName=SupplyAir",
        "add /Names B honBACnetUtilities:DisplayNameUtil pointSlotName=Nothing pointDisplayName=X",
        "invoke " + N + "Ahu updateDisplayName /Names/A", "invoke " + N + "Ahu updateDisplayName /Names/B");
    assertEquals("SupplyAir", StationConsole.component(N + "Ahu/points/Sat").getDisplayName(null));
    run("add /Services/AlarmService B bacnet:BacnetAlarmRecipient", "invoke /Services/AlarmService routeAlarm uuid=33333333-3333-3333-3333-333333333333;alarmTransition=offnormal");
    String dump = runLogged("invoke " + N + "Ahu dumpBuffers");
    assertTrue(dump.contains("toOffnormalBuffer\nINFO Uuid33333333-3333-3333-3333-333333333333uuid=33333333-3333-3333-3333-333333333333;"), dump);
    assertTrue(run("invoke " + N + "Ahu resetConfig").endsWith("=> null\n"));
    // Index 1 skips the echoed command line. The listing must then hold only the points ext's own
    // line, meaning resetConfig removed Sat.
    assertEquals("points (bacnet:BacnetPointDeviceExt)\n", run("list " + N + "Ahu/points").split("\n", 2)[1]);
  }

  @Test
  void d8AwsDevice()
  {
    String l = net("bacnetAws:BacnetAwsNetwork", "/Drivers/Aws/", "Ahu:HonBacnetAwsDevice:1001", "Ahu4:HonBacnetAwsDevice:4004");
    assertTrue(l.contains("pingFrequency=300000") && l.contains("alarms (honBACnetUtilities:HonBacnetAlarmDeviceExt)"), l);
    run("invoke /Drivers/Aws/Ahu4 getEventInfo", "invoke /Drivers/Aws/Ahu importFromEde");
    assertTrue(run("list /Drivers/Aws/Ahu").contains(".status = {disabled}"));
    run("invoke /Drivers/Aws/Ahu finishImportFromEde");
    assertTrue(run("list /Drivers/Aws/Ahu").contains("modelName = HC-900"));
    assertTrue(run("list /Drivers/Aws/Ahu4/alarms").contains("binaryInput:4=3"));
  }

  @Test
  void d9d10SetAppliedOnlyWhereConstraintsMatch()
  {
    devices();
    // The set tags are the .pset file names with the dot escaped as $2e. Both sets are applied to
    // both devices, and each set's constraints decide what is kept.
    run("invoke " + N + "Ahu upload", "invoke " + N + "Ahu4 upload", "add " + N + "Ahu P honBACnetUtilities:BacnetDeviceParameters",
        "add " + N + "Ahu4 P honBACnetUtilities:BacnetDeviceParameters", "set " + N + "Ahu/P parameterSet ahu-comfort$2epset", "set " + N + "Ahu/P parameterSet ahu-roof$2epset",
        "set " + N + "Ahu4/P parameterSet ahu-comfort$2epset", "set " + N + "Ahu4/P parameterSet ahu-roof$2epset");
    String ahu = run("list " + N + "Ahu/P"), ahu4 = run("list " + N + "Ahu4/P");
    assertTrue(ahu.contains("Setpoints (") && ahu.contains("Location (") && ahu.contains("objectId = multiStateValue:1"), ahu);
    // The two-space indent makes Room$20Setpoint a direct child of Ahu4/P, with no Setpoints group
    // around it.
    assertTrue(!ahu4.contains("Setpoints") && ahu4.contains("  Room$20Setpoint ("), ahu4);
    BParameter p = (BParameter)StationConsole.component(N + "Ahu/P/Setpoints/Room$20Setpoint");
    assertEquals(4, p.getAsnType());
    assertTrue(p.getFacets().toString().contains("precision"));
    // The enum's range lists the available sets, so a roof set must be present and no vav set must
    // appear.
    String range = ((BDynamicEnum)StationConsole.component(N + "Ahu/P").get("parameterSet")).encodeToString();
    assertTrue(range.contains("ahu-roof") && !range.contains("vav"), range);
  }

  @Test
  void d9FileWithBadFacetsLineIsLeftOutOfTheSetListAlone(@TempDir Path home) throws Exception
  {
    Path sets = Files.createDirectories(home.resolve("parameterSets"));
    Files.copy(Path.of("station/parameterSets/ahu-roof.pset"), sets.resolve("ahu-roof.pset"));
    // The bad copy differs from ahu-comfort only by an extra min facet on its precision line.
    Files.writeString(sets.resolve("ahu-bad.pset"), Files.readString(Path.of("station/parameterSets/ahu-comfort.pset")).replace("precision=i:1", "precision=i:1;min=d:5"));
    System.setProperty("station.home", home.toString());
    try
    {
      devices();
      run("invoke " + N + "Ahu upload", "add " + N + "Ahu P honBACnetUtilities:BacnetDeviceParameters");
      // The bad file is left out of the range, so setting its tag fails, while the good file
      // beside it still works.
      assertTrue(run("set " + N + "Ahu/P parameterSet ahu-bad$2epset").contains("No tag ahu-bad$2epset"));
      assertTrue(run("set " + N + "Ahu/P parameterSet ahu-roof$2epset").contains("parameterSet = ahu-roof$2epset"));
    }
    finally
    {
      // Cleared so that later tests read the sets from the default station home.
      System.clearProperty("station.home");
    }
  }

  @Test
  void d11AckThroughAlarmServiceSetsAckedTransitions()
  {
    run("add / Plant baja:Folder", "add /Plant T control:NumericWritable", "add /Plant/T A honBACnetUtilities:HonAlarmExt",
        "set /Plant/T/A ackedTransitions none", "set /Plant/T/A status {unackedAlarm}",
        "invoke /Services/AlarmService routeAlarm uuid=22222222-2222-2222-2222-222222222222;source=station:|slot:/Plant/T/A;alarmTransition=fault;sourceState=normal");
    // Acking the same alarm twice: the first ack returns true and the repeat returns false.
    String ack = run("invoke /Services/AlarmService ackAlarm uuid=22222222-2222-2222-2222-222222222222",
        "invoke /Services/AlarmService ackAlarm uuid=22222222-2222-2222-2222-222222222222");
    assertTrue(ack.contains("=> true") && ack.contains("=> false"), ack);
    String l = run("list /Plant/T/A");
    // After the fault alarm is acked, both transitions show as acked and the status returns to ok.
    assertTrue(l.contains("ackedTransitions = toFault|toNormal") && l.contains(".status = {ok}"), l);
  }

  @Test
  void d12OffsetAddedToOutUnlessOverridden()
  {
    run("add / Plant baja:Folder", "add /Plant T control:NumericWritable", "add /Plant/T O honBACnetUtilities:HonBacnetNumericOffsetPointExt",
        "invoke /Plant/T set 20", "invoke /Plant/T/O set 1.5");
    // 20 plus the 1.5 offset gives 21.5.
    assertTrue(run("list /Plant/T").contains("  .out = status:StatusNumeric {status={ok}, value=21.5}"));
    run("invoke /Plant/T emergencyOverride 50");
    // Under override, out takes the override value 50 unchanged, without the offset.
    assertTrue(run("list /Plant/T").contains("  .out = status:StatusNumeric {status={overridden}, value=50.0}"));
    // The offset ext is refused under a BooleanWritable, and the console prints the exception.
    assertTrue(run("add /Plant B control:BooleanWritable", "add /Plant/B O honBACnetUtilities:HonBacnetNumericOffsetPointExt").contains("IllegalChildException"));
  }
}
