/*
 * Exercises the unlicensed HON BACnet service on three HON devices (Ahu1, Vav2, Ghost) and one
 * proxied point, Sat. Most checks go through console commands built by read and write and compare
 * the printed result structs. A few call service, subscriber and worker objects directly,
 * resolving them with c. Timed effects of the service's tickets are checked after console wait
 * commands, with iAms counting over runLogged output. await lets test tasks block a worker until a
 * latch is released.
 */
package example;

import static org.junit.jupiter.api.Assertions.*;

import java.util.concurrent.*;

import javax.baja.bacnet.datatypes.BBacnetObjectIdentifier;
import javax.baja.bacnet.point.BBacnetNumericProxyExt;
import javax.baja.control.BNumericWritable;
import javax.baja.naming.BOrd;
import javax.baja.naming.UnresolvedException;
import javax.baja.sys.*;
import javax.baja.util.Queue;

import com.honeywell.hon.rt.bacnetservice.*;
import com.honeywell.hon.rt.device.BHonBacnetDevice;
import com.honeywell.hon.rt.helper.BIndividualThreadWorker;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Jobs S1-S12 of the unlicensed BACnet service; S9 is driven from the code after the licence check. */
class ServiceJobsTest extends ConsoleTestBase
{
  /**
   * P ends with a slash, so P + "Sat" is the point's path.
   */
  static final String S = "invoke /Services/HonBacnetService ", NET = "/Drivers/BacnetNetwork", P = NET + "/Ahu1/points/";

  /**
   * mac is appended to "0:0", so "A" gives deviceAddress=0:0A. prop may carry extra parts, as in
   * "87;arrayIndex=5".
   */
  static String read(String mac, String oid, String prop) { return S + "readPointProperty deviceAddress=0:0" + mac + ";objectIdentifier=" + oid + ";propertyId=" + prop; }
  /**
   * Reuses read's text, skipping S and the 18 characters of "readPointProperty ". So write("A",
   * "binaryValue:1", "85;priorityLevel=5", "false") yields
   * propertyIdentifier={deviceAddress=0:0A;objectIdentifier=binaryValue:1;propertyId=85;priorityLevel=5};propertyValue={valueBSimple=false}.
   */
  static String write(String mac, String oid, String prop, String v)
  { return S + "writePointProperty propertyIdentifier={" + read(mac, oid, prop).substring(S.length() + 18) + "};propertyValue={valueBSimple=" + v + "}"; }

  static BComponent c(String path) { return (BComponent)BOrd.make("station:|slot:" + path).get(); }
  /**
   * Waits at most 2 s and swallows interruption, so a blocked task ends even if the latch is never
   * released.
   */
  static void await(CountDownLatch l) { try { l.await(2, TimeUnit.SECONDS); } catch (InterruptedException e) { } }

  @BeforeEach
  void station()
  {
    run("add /Drivers BacnetNetwork bacnet:BacnetNetwork", "add /Services HonBacnetService honBACnetUtilities:HonBacnetService");
    // replace turns "Ahu1 1001" into "Ahu1 honBACnetUtilities:HonBacnetDevice
    // objectId=device:1001".
    for (String d : new String[] { "Ahu1 1001", "Vav2 2002", "Ghost 3003" })
      run("add " + NET + " " + d.replace(" ", " honBACnetUtilities:HonBacnetDevice objectId=device:"));
    run("add " + P + " Sat honBACnetUtilities:HonBacnetNumericPoint proxyExt=bacnet:BacnetNumericProxyExt", "set " + P + "Sat/proxyExt objectId analogInput:1");
  }

  @Test
  void s1LicenceRefusesTheStartAndStationStopCancelsTheIAmTicket()
  {
    String out = run("set /Services/HonBacnetService enabled true", "list /Services/HonBacnetService", "set /Services/HonBacnetService sendIAmTelegramFrequency 100ms");
    assertTrue(out.contains(".running = false") && out.contains(".faultCause = javax.baja.license.LicenseException"), out);
    // After the station stops, no I-Am appears within 350 ms, even at a 100 ms frequency.
    Sys.stopStation();
    assertEquals(0, iAms(runLogged("wait 350")));
  }

  @Test
  void s2IAmByActionAndByTicket()
  {
    assertEquals(2, iAms(runLogged(S + "sendIAm", S + "sendIAm")));
    // Asks for at least three rather than an exact count, so timing jitter over 450 ms does not
    // fail the test.
    assertTrue(iAms(runLogged("set /Services/HonBacnetService sendIAmTelegramFrequency 100ms", "wait 450")) >= 3);
  }

  @Test
  void s3ReadGivesTheValueOrAnErrorOrATimeout()
  {
    // Addresses A and B return values, property 999 returns an error result, and address C times
    // out.
    String out = run(read("A", "analogInput:1", "85"), read("B", "analogInput:3", "85"), read("A", "multiStateValue:1", "110;arrayIndex=3"),
      read("A", "analogInput:1", "999"), read("C", "analogInput:1", "85"));
    assertTrue(out.contains("=18.5,") && out.contains("=22.1,") && out.contains("=High,"), out);
    assertTrue(out.contains("propertyId=999, valueBSimple=false, valueBStruct=baja:Struct {}, errorOccured=true, timeoutOccured=false"), out);
    assertTrue(out.contains("errorOccured=false, timeoutOccured=true}"), out);
  }

  @Test
  void s4WriteLandsAtItsPriorityAndRefusalsAreFlagged()
  {
    // Writes false at priority 5, reads array indexes 5 and 8, then tries a refused write of
    // property 75 and a write to address C, which times out.
    String out = run(write("A", "binaryValue:1", "85;priorityLevel=5", "false"), read("A", "binaryValue:1", "87;arrayIndex=5"),
      read("A", "binaryValue:1", "87;arrayIndex=8"), write("A", "analogInput:1", "75", "true"), write("C", "binaryValue:1", "85;priorityLevel=8", "true"));
    assertTrue(out.contains("WritePropertyResult {errorOccured=false, timeoutOccured=false}"), out);
    assertTrue(out.contains("propertyId=87, valueBSimple=0,") && out.contains("propertyId=87, valueBSimple=1,"), out);
    assertTrue(out.contains("{errorOccured=true, timeoutOccured=false}") && out.contains("{errorOccured=false, timeoutOccured=true}"), out);
  }

  @Test
  void s5SpecificationsAreEmptyWithoutTheHiddenVendorFolder()
  {
    // Given the device instead of a point, the service returns null.
    String out = run(S + "getPropertySpecifications " + P + "Sat", S + "getPropertySpecifications " + NET + "/Ahu1");
    assertTrue(out.contains("=> baja:Vector {}\n") && out.contains("=> null\n"), out);
  }

  @Test
  void s6TheServiceTicketPingsTheListAndDropsADeviceThatLeftTheStation()
  {
    // Ghost is added twice and removed once. After the ticket's wait, Ghost is listed as down.
    run(S + "AddDeviceToPingList " + NET + "/Ghost", S + "AddDeviceToPingList " + NET + "/Ghost", S + "RemoveDeviceFromPingList " + NET + "/Ghost");
    assertTrue(run("wait 10500", "list " + NET + "/Ghost").contains(".status = {down}"));
    // Replacing Ghost with a new component leads the next ticket to log an UnresolvedException "No
    // handle".
    String out = runLogged("set " + NET + " Ghost honBACnetUtilities:HonBacnetDevice", "wait 10000");
    assertTrue(out.contains("SEVERE javax.baja.naming.UnresolvedException: No handle"), out);
  }

  @Test
  void s7InitialRefreshOncePerOrd()
  {
    String out = run(S + "allowInitalRefresh station:|h:1", S + "allowInitalRefresh station:|h:1", S + "allowInitalRefresh station:|h:2");
    // The regex requires true for the first ord, false for its repeat, and true for the other ord.
    assertTrue(out.matches("(?s)[^=]*=> true\n[^=]*=> false\n[^=]*=> true\n"), out);
  }

  @Test
  void s8ReadOnlyListStaysEmptyOnItsHiddenFirstNameAndPermissionsDecide()
  {
    String out = run("add /Services/UserService bob baja:User", "add /Services/UserService carol baja:User permissions=rwiRWI",
      "list /Services/HonBacnetService/honDataPointViewReadOnlyUsers", "user bob", S + "isViewModeReadOnly station:|slot:" + P + "Sat",
      "user carol", S + "isViewModeReadOnly station:|slot:" + P + "Sat");
    // The read-only list ends with a HonBacnetUser entry. bob, with no permissions, gets true, and
    // carol, with rwiRWI, gets false.
    assertTrue(out.contains("(honBACnetUtilities:HonBacnetUser)\n> user bob") && out.matches("(?s).*=> true\n.*=> false\n"), out);
  }

  @Test
  void s9SubscriberReplacesNothingWhereItsSlotNamesAreHidden()
  {
    BHonBacnetSubscriber sub = new BHonBacnetSubscriber((BHonBacnetService)c("/Services/HonBacnetService"));
    // start fails, but subscribe is still called on the points folder, a schedules folder and
    // /Drivers.
    assertThrows(UnresolvedException.class, sub::start);  // hidden ords
    for (String f : new String[] { P, NET + "/Vav2/schedules", "/Drivers" }) sub.subscribe(c(f));
    BNumericWritable w = new BNumericWritable();
    BBacnetNumericProxyExt px = new BBacnetNumericProxyExt();
    px.setObjectId(BBacnetObjectIdentifier.make(2, 1));
    w.setProxyExt(px);
    c(P).add("AV", w);
    String out = run("add " + P + " Dev control:NumericWritable proxyExt=bacnet:BacnetNumericProxyExt", "list " + P,
      "add " + NET + "/Vav2/schedules Zone bacnet:BacnetScheduleExport objectId=schedule:2", "list " + NET + "/Vav2/schedules",
      "add /Drivers Net2 bacnet:BacnetNetwork", "list /Drivers/Net2");
    // Components added both in code and by console keep their stock types after subscription.
    assertTrue(out.contains("AV (control:NumericWritable)") && out.contains("Dev (control:NumericWritable)") && out.contains("Zone (bacnet:BacnetScheduleExport)"), out);
    // The new network lists its stock content and no HonBacnetWorkerPool.
    assertTrue(out.contains("iso10646_UCS2") && !out.contains("HonBacnetWorkerPool"), out);
  }

  @Test
  void s10PoolDrainsThePostedPointWriteAndTheServiceWorkerIsBounded() throws Exception
  {
    run("add " + NET + "/worker Pool honBACnetUtilities:HonBacnetWorkerPool", "add " + P + " Fan honBACnetUtilities:HonBacnetBooleanWritable proxyExt=bacnet:BacnetBooleanProxyExt",
      "set " + P + "Fan/proxyExt objectId binaryValue:1", "invoke " + P + "Fan inactive", "wait 300");
    String out = run(read("A", "binaryValue:1", "87;arrayIndex=8"));
    // After the pool drains the posted write, array index 8 reads 0 for inactive.
    assertTrue(out.contains("propertyId=87, valueBSimple=0,"), out);
    CountDownLatch hold = new CountDownLatch(1);
    BIndividualThreadWorker worker = (BIndividualThreadWorker)c("/Services/HonBacnetService/worker");
    // Each posted task blocks on hold, so the queue must refuse one of at most seven posts.
    assertThrows(Queue.QueueFullException.class, () -> { for (int i = 0; i < 7; i++) worker.post(() -> await(hold)); });
    // Releasing the latch ends the blocked tasks rather than leaving each to wait out its 2 s.
    hold.countDown();
  }

  @Test
  void s11DeviceQueueTaskDrainsOnlyWhenTheDeviceIsOperational()
  {
    run("add " + NET + "/Ghost/points Far honBACnetUtilities:HonBacnetNumericPoint proxyExt=bacnet:BacnetNumericProxyExt");
    BHonBacnetDevice ahu = (BHonBacnetDevice)c(NET + "/Ahu1"), ghost = (BHonBacnetDevice)c(NET + "/Ghost");
    // Adding a point leaves queued items on both devices.
    assertTrue(ahu.getTotalItemsInQueue() > 0 && ghost.getTotalItemsInQueue() > 0);
    run("wait 15500");
    // After 15.5 s only Ahu1 has drained, while Ghost still has items queued.
    assertTrue(ahu.getTotalItemsInQueue() == 0 && ghost.getTotalItemsInQueue() > 0);
  }

  @Test
  void s12ClientProxiesCallThePointsOwnActions()
  {
    String out = run(S + "createBacnetVirtualObject station:|slot:" + P + "Sat", "list " + NET + "/Ahu1/virtual/objects/analogInput_1",
      S + "createPropertyPoints station:|slot:" + P + "Sat", "list " + P, S + "setHonTuningPolicyName station:|slot:" + P + "Sat");
    // The virtual object is created, while tuningPolicyName stays empty.
    assertTrue(out.contains("=> local:|station:|slot:" + NET + "/Ahu1/virtual/objects/analogInput_1\n") && out.contains(".tuningPolicyName = \n"), out);
    assertTrue(out.contains("=> baja:Vector {}") && !out.contains("Sat_properties"), out);
    // createPropertyPoints returns an empty vector and adds no Sat_properties, and
    // setHonTuningPolicyName fails with a ClassCastException.
    assertTrue(out.contains("error: java.lang.ClassCastException"), out);
  }
}
