package example;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Set;
import java.util.concurrent.*;

import javax.baja.bacnet.BBacnetNetwork;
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
import com.honeywell.hon.rt.util.DeviceQueueTask;
import com.tridium.bacnet.stack.BBacnetStack;
import com.tridium.bacnet.stack.server.BacnetServer;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Jobs S1-S12 of the unlicensed BACnet service; S9 is driven from the code after the licence check. */
class ServiceJobsTest extends ConsoleTestBase
{
  static final String S = "invoke /Services/HonBacnetService ", NET = "/Drivers/BacnetNetwork", P = NET + "/Ahu1/points/";

  static String read(String mac, String oid, String prop) { return S + "readPointProperty deviceAddress=0:0" + mac + ";objectIdentifier=" + oid + ";propertyId=" + prop; }
  static String write(String mac, String oid, String prop, String v)
  { return S + "writePointProperty propertyIdentifier={" + read(mac, oid, prop).substring(S.length() + 18) + "};propertyValue={valueBSimple=" + v + "}"; }

  static BComponent c(String path) { return (BComponent)BOrd.make("station:|slot:" + path).get(); }
  static BacnetServer server() { return ((BBacnetStack)BBacnetNetwork.bacnet().getBacnetComm()).getServer(); }
  static void await(CountDownLatch l) { try { l.await(2, TimeUnit.SECONDS); } catch (InterruptedException e) { } }

  @BeforeEach
  void station()
  {
    run("add /Drivers BacnetNetwork bacnet:BacnetNetwork", "add /Services HonBacnetService honBACnetUtilities:HonBacnetService");
    for (String d : new String[] { "Ahu1 1001", "Vav2 2002", "Ghost 3003" })
      run("add " + NET + " " + d.replace(" ", " honBACnetUtilities:HonBacnetDevice objectId=device:"));
    run("add " + P + " Sat honBACnetUtilities:HonBacnetNumericPoint proxyExt=bacnet:BacnetNumericProxyExt", "set " + P + "Sat/proxyExt objectId analogInput:1");
  }

  @Test
  void s1LicenceRefusesTheStartAndStationStopCancelsTheIAmTicket() throws Exception
  {
    String out = run("set /Services/HonBacnetService enabled true", "list /Services/HonBacnetService", "set /Services/HonBacnetService sendIAmTelegramFrequency 100ms");
    assertTrue(out.contains(".running = false") && out.contains(".faultCause = javax.baja.license.LicenseException"), out);
    BacnetServer server = server();
    Sys.stopStation();
    int n = server.getIAmCount();
    Thread.sleep(350);
    assertEquals(n, server.getIAmCount());
  }

  @Test
  void s2IAmByActionAndByTicket()
  {
    int n = server().getIAmCount();
    run(S + "sendIAm", S + "sendIAm");
    assertEquals(n + 2, server().getIAmCount());
    run("set /Services/HonBacnetService sendIAmTelegramFrequency 100ms", "wait 450");
    assertTrue(server().getIAmCount() >= n + 5);
  }

  @Test
  void s3ReadGivesTheValueOrAnErrorOrATimeout()
  {
    String out = run(read("A", "analogInput:1", "85"), read("B", "analogInput:3", "85"), read("A", "multiStateValue:1", "110;arrayIndex=3"),
      read("A", "analogInput:1", "999"), read("C", "analogInput:1", "85"));
    assertTrue(out.contains("=18.5,") && out.contains("=22.1,") && out.contains("=High,"), out);
    assertTrue(out.contains("propertyId=999, valueBSimple=false, valueBStruct=baja:Struct {}, errorOccured=true, timeoutOccured=false"), out);
    assertTrue(out.contains("errorOccured=false, timeoutOccured=true}"), out);
  }

  @Test
  void s4WriteLandsAtItsPriorityAndRefusalsAreFlagged()
  {
    String out = run(write("A", "binaryValue:1", "85;priorityLevel=5", "false"), read("A", "binaryValue:1", "87;arrayIndex=5"),
      read("A", "binaryValue:1", "87;arrayIndex=8"), write("A", "analogInput:1", "75", "true"), write("C", "binaryValue:1", "85;priorityLevel=8", "true"));
    assertTrue(out.contains("WritePropertyResult {errorOccured=false, timeoutOccured=false}"), out);
    assertTrue(out.contains("propertyId=87, valueBSimple=0,") && out.contains("propertyId=87, valueBSimple=1,"), out);
    assertTrue(out.contains("{errorOccured=true, timeoutOccured=false}") && out.contains("{errorOccured=false, timeoutOccured=true}"), out);
  }

  @Test
  void s5SpecificationsAreEmptyWithoutTheHiddenVendorFolder()
  {
    String out = run(S + "getPropertySpecifications " + P + "Sat", S + "getPropertySpecifications " + NET + "/Ahu1");
    assertTrue(out.contains("=> baja:Vector {}\n") && out.contains("=> null\n"), out);
  }

  @Test
  void s6PingListCountsUsersOfADevice()
  {
    run(S + "AddDeviceToPingList " + NET + "/Ghost", S + "AddDeviceToPingList " + NET + "/Ghost", S + "RemoveDeviceFromPingList " + NET + "/Ghost", "wait 200");
    BHonBacnetDevice ghost = (BHonBacnetDevice)c(NET + "/Ghost");
    BAbsTime before = ghost.getHealth().getLastFailTime();
    run("wait 20", S + "pingSchedulerProc");
    assertTrue(ghost.isDown() && ghost.getHealth().getLastFailTime().isAfter(before), ghost.getHealth().toString());
  }

  @Test
  void s7InitialRefreshOncePerOrd()
  {
    String out = run(S + "allowInitalRefresh station:|h:1", S + "allowInitalRefresh station:|h:1", S + "allowInitalRefresh station:|h:2");
    assertTrue(out.matches("(?s)[^=]*=> true\n[^=]*=> false\n[^=]*=> true\n"), out);
  }

  @Test
  void s8ReadOnlyUsersFollowTheUserService()
  {
    String out = run("add /Services/UserService bob baja:User", "add /Services/UserService carol baja:User permissions=rwiRWI",
      "list /Services/HonBacnetService/honDataPointViewReadOnlyUsers", "user bob", S + "isViewModeReadOnly station:|slot:" + P + "Sat",
      "user carol", S + "isViewModeReadOnly station:|slot:" + P + "Sat");
    assertTrue(out.contains(".bob = false") && out.contains(".carol = false") && out.matches("(?s).*=> true\n.*=> false\n"), out);
    BComponent users = c("/Services/UserService");
    users.rename(users.getProperty("bob"), "robert");
    assertNull(c("/Services/HonBacnetService/honDataPointViewReadOnlyUsers").get("bob"));
  }

  @Test
  void s9SubscriberMigratesStockPointsExportsAndNetworks()
  {
    BHonBacnetSubscriber sub = new BHonBacnetSubscriber((BHonBacnetService)c("/Services/HonBacnetService"));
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
    assertTrue(out.matches("(?s).*AV \\(honBACnetUtilities:HonBacnetNumericWritable\\)\n    .facets = =B:true\n.*?.enabled = true\n.*"), out);
    assertTrue(out.matches("(?s).*Dev \\(honBACnetUtilities:HonBacnetNumericPoint\\).*?.enabled = false\n.*"), out);
    assertTrue(out.contains("Zone (honBACnetUtilities:HonBooleanSchedule)") && out.contains("Zone (honBACnetUtilities:HonBacnetScheduleExport)"), out);
    assertTrue(out.contains("iso10646_UCS2") && out.contains("HonBacnetWorkerPool)\n      .maxThreads = 1"), out);
  }

  @Test
  void s10PoolDrainsTheNetworkWorkerAndTheServiceWorkerIsBounded() throws Exception
  {
    run("add " + NET + "/worker Pool honBACnetUtilities:HonBacnetWorkerPool", "set " + NET + "/worker/Pool maxThreads 2");
    Set<String> threads = ConcurrentHashMap.newKeySet();
    CountDownLatch both = new CountDownLatch(2), hold = new CountDownLatch(1);
    for (int i = 0; i < 2; i++) BBacnetNetwork.bacnet().postWrite(() -> { threads.add(Thread.currentThread().getName()); both.countDown(); await(both); });
    assertTrue(both.await(2, TimeUnit.SECONDS) && threads.size() == 2, threads.toString());
    BIndividualThreadWorker worker = (BIndividualThreadWorker)c("/Services/HonBacnetService/worker");
    assertThrows(Queue.QueueFullException.class, () -> { for (int i = 0; i < 7; i++) worker.post(() -> await(hold)); });
    hold.countDown();
  }

  @Test
  void s11DeviceQueueDrainsOnlyWhenTheDeviceIsOperational()
  {
    run("add " + NET + "/Ghost/points Far honBACnetUtilities:HonBacnetNumericPoint proxyExt=bacnet:BacnetNumericProxyExt");
    for (String d : new String[] { "Ahu1", "Ghost" })
    {
      BHonBacnetDevice dev = (BHonBacnetDevice)c(NET + "/" + d);
      assertTrue(dev.getTotalItemsInQueue() > 0, d);
      new DeviceQueueTask(dev).run();
      assertEquals(d.equals("Ahu1"), dev.getTotalItemsInQueue() == 0, d);
    }
  }

  @Test
  void s12ClientProxiesCallThePointsOwnActions()
  {
    String out = run(S + "createBacnetVirtualObject station:|slot:" + P + "Sat", "list " + NET + "/Ahu1/virtual/objects/analogInput_1",
      S + "createPropertyPoints station:|slot:" + P + "Sat", "list " + P, S + "setHonTuningPolicyName station:|slot:" + P + "Sat");
    assertTrue(out.contains("=> local:|station:|slot:" + NET + "/Ahu1/virtual/objects/analogInput_1\n") && out.contains(".tuningPolicyName = \n"), out);
    assertTrue(out.contains("=> baja:Vector {}") && !out.contains("Sat_properties"), out);
    assertTrue(out.contains("error: java.lang.ClassCastException"), out);
  }
}
