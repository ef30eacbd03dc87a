/*
 * Exercises the HON BACnet point types through the console on a network with the Ahu and Far
 * devices, six proxied points (one per kind and type) and a point named Loose without a proxy.
 * Tests then check console output, captured log lines, and values read back over
 * readPointProperty. network() runs before each test and hooks a root logger handler that appends
 * every record as "LEVEL message" to log. dropLogs unhooks that handler afterwards. Checks of
 * device values go through read, whose wait runs before the read in the same console run.
 */
package example;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import javax.baja.bacnet.datatypes.BBacnetObjectIdentifier;
import javax.baja.bacnet.point.BBacnetNumericProxyExt;
import javax.baja.naming.BOrd;
import javax.baja.sys.BComponent;

import com.honeywell.hon.rt.point.BHonBacnetNumericPoint;
import com.honeywell.hon.rt.point.BacnetPointControl;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Jobs P1-P6: HON points with BACnet proxy exts under a HON device, read back from the device stand-in. */
class PointJobsTest extends ConsoleTestBase
{
  /**
   * P ends with a slash, so P + name addresses a point directly: P + "AV1" is
   * /Drivers/BacnetNetwork/Ahu/points/AV1.
   */
  static final String NET = "/Drivers/BacnetNetwork", PTS = NET + "/Ahu/points", P = PTS + "/";
  /**
   * Several assertions match runs of consecutive lines, so the order in which records arrive
   * matters.
   */
  final StringBuilder log = new StringBuilder();
  final Handler logs = new Handler() {
    public void publish(LogRecord r) { log.append(r.getLevel() + " " + r.getMessage() + "\n"); }
    public void flush() { }
    public void close() { } };

  /**
   * The root logger is global, so the handler would otherwise stay attached after this test ends.
   */
  @AfterEach
  void dropLogs() { Logger.getLogger("").removeHandler(logs); }

  @BeforeEach
  void network()
  {
    // The handler goes on before the setup commands, so records they produce are captured as well.
    Logger.getLogger("").addHandler(logs);
    // The policy sets PrioritySet to Priority10 here, and underHonPolicy adds PriorityOverride
    // Priority5. Far gets address 0:0F, while Ahu is given no address.
    run("add /Services HonBacnetService honBACnetUtilities:HonBacnetService", "add /Drivers BacnetNetwork bacnet:BacnetNetwork",
      "add " + NET + "/tuningPolicies HonPolicy honBACnetUtilities:HonBacnetTuningPolicy",
      "set " + NET + "/tuningPolicies/HonPolicy/PropertiesForCommandableObject PrioritySet Priority10",
      "add " + NET + " Ahu honBACnetUtilities:HonBacnetDevice objectId=device:1001",
      "add " + NET + " Far honBACnetUtilities:HonBacnetDevice address=0:0F objectId=device:9");
    point(PTS, "AI1", "Numeric", "Point", "analogInput:1");
    point(PTS, "BI1", "Boolean", "Point", "binaryInput:1");
    point(PTS, "MI1", "Enum", "Point", "multiStateInput:1");
    point(PTS, "AV1", "Numeric", "Writable", "analogValue:1");
    point(PTS, "BV1", "Boolean", "Writable", "binaryValue:1");
    point(PTS, "MV1", "Enum", "Writable", "multiStateValue:1");
    // Only AV1 names HonPolicy at this point. Loose is added without a proxyExt and serves as the
    // no-proxy case.
    run("set " + P + "AV1/proxyExt tuningPolicyName HonPolicy", "add " + PTS + " Loose honBACnetUtilities:HonBacnetNumericPoint");
  }

  /**
   * Builds both type names from kind and type. For example, point(PTS, "AV1", "Numeric",
   * "Writable", "analogValue:1") adds a honBACnetUtilities:HonBacnetNumericWritable with a
   * bacnet:BacnetNumericProxyExt, then sets that ext's objectId to analogValue:1.
   */
  void point(String folder, String name, String kind, String type, String oid)
  {
    run("add " + folder + " " + name + " honBACnetUtilities:HonBacnet" + kind + type + " proxyExt=bacnet:Bacnet" + kind + "ProxyExt",
      "set " + folder + "/" + name + "/proxyExt objectId " + oid);
  }

  /** Overrides at level 5 under HonPolicy, and puts the points under it with the (empty) hidden marker. */
  void underHonPolicy(String... names)
  {
    // The override level goes on the shared policy once, so it applies to every point passed in.
    run("set " + NET + "/tuningPolicies/HonPolicy/PropertiesForCommandableObject PriorityOverride Priority5");
    for (String name : names)
      run("set " + P + name + "/proxyExt tuningPolicyName HonPolicy", "add " + P + name + " marker baja:String");
  }

  /** Waits for the writes, then reads a property of an Ahu object. */
  String read(String oid, int prop)
  {
    // arrayIndex=-1 asks for the whole property, so a read of property 87 lists entries such as
    // element8 and element16. All reads go to device address 0:0A.
    return run("wait 100", "invoke /Services/HonBacnetService readPointProperty deviceAddress=0:0A;objectIdentifier=" + oid
      + ";propertyId=" + prop + ";arrayIndex=-1");
  }

  /**
   * The cast throws ClassCastException if the path resolves to something that is not a component.
   */
  static BComponent at(String path) { return (BComponent)BOrd.make("station:|slot:" + path).get(); }

  @Test
  void propertyPointsHaveNoIdsWhileSpecFilesAreHidden()
  {
    // Console output echoes each command after "> " and each result after "=> ", and the
    // assertions match that layout.
    String out = run("invoke " + P + "AI1 createPropertyPoints", "call " + P + "MV1 getPointPropertyIds", "invoke " + P + "Loose createPropertyPoints");
    assertTrue(out.contains("=> baja:Vector {}\n> call " + P + "MV1 getPointPropertyIds\n=> []\n"), out);
    assertTrue(out.endsWith("Loose createPropertyPoints\n=> baja:Vector {}\n"), out);
    // These calls are expected to log a SEVERE ClassCastException naming BStation.
    assertTrue(log.toString().contains("SEVERE java.lang.ClassCastException: class javax.baja.sys.BStation"), log.toString());
    assertTrue(((BacnetPointControl)at(P + "BV1")).getPropertySpecifications().isEmpty());
  }

  @Test
  void virtualObjectIsTheDevicesObjectOfTheProxyIdOrNone()
  {
    // One virtual object is created through the point's own action, the other through the service
    // action given the point's ord.
    String out = run("invoke " + P + "BV1 createBacnetVirtualObject",
      "invoke /Services/HonBacnetService createBacnetVirtualObject station:|slot:" + P + "MI1");
    assertTrue(out.contains("=> local:|station:|slot:" + NET + "/Ahu/virtual/objects/binaryValue_1\n"), out);
    assertTrue(out.contains("/Ahu/virtual/objects/multiStateInput_1\n"), out);
    // Type 13, instance 1 is the multiStateInput:1 that MI1's proxy carries.
    assertEquals(BBacnetObjectIdentifier.make(13, 1), ((BacnetPointControl)at(P + "MI1")).getBacnetVirtualObject().getObjectId());
    // Once the id is one the Ahu has no object for, both the action and getBacnetVirtualObject
    // give null.
    run("set " + P + "AV1/proxyExt objectId analogValue:99");
    assertTrue(run("invoke " + P + "AV1 createBacnetVirtualObject").endsWith("=> null\n"));
    assertNull(((BacnetPointControl)at(P + "AV1")).getBacnetVirtualObject());
  }

  @Test
  void operationModeWritesOutOfServiceAndTypedPresentValue()
  {
    // Args M serves both AI1 and MI1, and operationMode=false with a presentValue is the manual
    // case. Auto only sets operationMode=true.
    run("add / Args baja:Folder", "add /Args M honBACnetUtilities:HonNumericOperationModeArgs operationMode=false presentValue=2",
      "add /Args B honBACnetUtilities:HonBinaryOperationModeArgs operationMode=false presentValue=true",
      "add /Args Auto honBACnetUtilities:HonNumericOperationModeArgs operationMode=true",
      "invoke " + P + "AI1 setOperationMode /Args/M", "invoke " + P + "MI1 setOperationMode /Args/M", "invoke " + P + "BI1 setOperationMode /Args/B");
    // The present value comes back typed per object: 2.0 for the analog input, 2 for the
    // multi-state input, and 1 for the binary input given true.
    assertTrue(read("analogInput:1", 81).contains("valueBSimple=true,"));
    assertTrue(read("analogInput:1", 85).contains("valueBSimple=2.0,"));
    assertTrue(read("multiStateInput:1", 85).contains("valueBSimple=2,"));
    assertTrue(read("binaryInput:1", 85).contains("valueBSimple=1,"));
    // Auto turns property 81 of AI1 back to false. setPointToManual on the enum point takes a
    // BACnet unsigned, here 3.
    run("invoke " + P + "AI1 setOperationMode /Args/Auto", "call " + P + "MI1 setPointToManual bacnet:BacnetUnsigned=3");
    assertTrue(read("analogInput:1", 81).contains("valueBSimple=false,"));
    assertTrue(read("multiStateInput:1", 85).contains("valueBSimple=3,"));
    run("call " + P + "BI1 setPointToManual false");
    assertTrue(read("binaryInput:1", 85).contains("valueBSimple=0,"));
  }

  @Test
  void failedWritesAreLoggedAndALoopHidesTheOperationMode()
  {
    // AI9 sits under Far at address 0:0F, and the log then shows the write of property 81 to it
    // failing.
    point(NET + "/Far/points", "AI9", "Numeric", "Point", "analogInput:9");
    run("call " + NET + "/Far/points/AI9 setPointToAuto", "call " + P + "Loose setPointToAuto");
    // The lines must appear exactly in this order, including the INFO record with an empty message
    // between the two.
    assertTrue(log.toString().contains("AI9: write of property 81 failed\nINFO \nWARNING slot:" + P + "Loose: no BACnet proxy\n"), log.toString());
    // This point is built in code, with its proxy on object type 12, instance 1.
    BHonBacnetNumericPoint loop = new BHonBacnetNumericPoint();
    BBacnetNumericProxyExt ext = new BBacnetNumericProxyExt();
    ext.setObjectId(BBacnetObjectIdentifier.make(12, 1));
    loop.setProxyExt(ext);
    at(PTS).add("Loop", loop);
    // Masking with 4 isolates one bit of the action's flags: it is set for the loop point and
    // clear for AI1.
    assertEquals(4, loop.getFlags(BHonBacnetNumericPoint.setOperationMode) & 4);
    assertEquals(0, at(P + "AI1").getFlags(BHonBacnetNumericPoint.setOperationMode) & 4);
  }

  @Test
  void writablesWithoutTheHiddenMarkerCommandAsStockAndTheDeviceFollows()
  {
    // Without the marker the stock priorities apply: set lands in element16 and override in
    // element8.
    run("invoke " + P + "AV1 set 25", "invoke " + P + "AV1 override value=26", "call " + P + "BV1 setPointToManual false");
    String av = read("analogValue:1", 87);
    assertTrue(av.contains("element8=26.0,") && av.contains("element16=25.0}"), av);
    // The present value follows the lower array index, so 26 at element8 wins over 25 at
    // element16.
    assertTrue(read("analogValue:1", 85).contains("valueBSimple=26.0,"));
    assertTrue(read("binaryValue:1", 85).contains("valueBSimple=0,"));
    // After auto the 25 at element16 shows again. BV1's manual value had gone to element8, which
    // setPointToAuto empties.
    run("invoke " + P + "AV1 auto", "invoke " + P + "AV1 setToAuto", "call " + P + "BV1 setPointToAuto");
    assertTrue(read("analogValue:1", 85).contains("valueBSimple=25.0,"));
    assertTrue(read("binaryValue:1", 87).contains("element8=null,"));
  }

  @Test
  void booleanAndEnumWritablesWithAnEmptyDynamicStringCommandAtThePolicyPriorities()
  {
    underHonPolicy("BV1", "MV1");
    // active lands at element5 (PriorityOverride) and set at element10 (PrioritySet).
    run("invoke " + P + "BV1 active", "invoke " + P + "MV1 set 3");
    assertTrue(read("binaryValue:1", 87).contains("element5=1,"));
    assertTrue(read("multiStateValue:1", 87).contains("element10=3,"));
    run("invoke " + P + "MV1 setToAuto");
    assertTrue(read("multiStateValue:1", 87).contains("element10=null,"));
  }

  @Test
  void anEnumSetAfterAnOverrideKeepsEachValueInItsOwnPrioritySlot()
  {
    underHonPolicy("MV1");
    // Each value keeps its own slot: the override sits in in5 and element5, the set sits in in10
    // and element10.
    run("invoke " + P + "MV1 override value=2", "invoke " + P + "MV1 set 3");
    String mv = run("list " + P + "MV1");
    assertTrue(mv.contains(".in5 = status:StatusEnum {status={ok}, value=2}") && mv.contains(".in10 = status:StatusEnum {status={ok}, value=3}"), mv);
    mv = read("multiStateValue:1", 87);
    assertTrue(mv.contains("element5=2,") && mv.contains("element10=3,"), mv);
    // setToAuto leaves element5 alone and gives in10 a null status while keeping its value 3.
    run("invoke " + P + "MV1 setToAuto");
    assertTrue(read("multiStateValue:1", 87).contains("element5=2,"));
    assertTrue(run("list " + P + "MV1").contains(".in10 = status:StatusEnum {status={null}, value=3}"));
  }

  @Test
  void autoEmptiesTheOverridesSlotAsItRelinquishesItsLevel()
  {
    underHonPolicy("BV1", "MV1");
    // Both points are overridden and then sent to auto.
    run("invoke " + P + "BV1 active", "invoke " + P + "MV1 override value=2", "invoke " + P + "BV1 auto", "invoke " + P + "MV1 auto");
    // The device's level 5 is emptied, while each point keeps its last value in in5 with a null
    // status.
    assertTrue(read("multiStateValue:1", 87).contains("element5=null,"));
    assertTrue(run("list " + P + "BV1").contains(".in5 = status:StatusBoolean {status={null}, value=true}"));
    assertTrue(run("list " + P + "MV1").contains(".in5 = status:StatusEnum {status={null}, value=2}"));
  }

  @Test
  void offsetWritesProperty761OfNumericPoints()
  {
    // setPointOffset writes property 761 on input and writable numerics alike, negative values
    // included.
    run("call " + P + "AI1 setPointOffset 1.5", "call " + P + "AV1 setPointOffset -0.5");
    assertTrue(read("analogInput:1", 761).contains("valueBSimple=1.5,"));
    assertTrue(read("analogValue:1", 761).contains("valueBSimple=-0.5,"));
    // Once AI1's proxy points at binaryInput:1, the write of 761 fails and the failure is the last
    // logged line.
    run("set " + P + "AI1/proxyExt objectId binaryInput:1", "call " + P + "AI1 setPointOffset 2");
    assertTrue(log.toString().endsWith("AI1: write of property 761 failed\n"), log.toString());
  }

  @Test
  void agentsKeepTheDataPointViewFirstAndStringPointsHaveNone()
  {
    for (String p : new String[] { "AI1", "BI1", "MI1", "AV1", "BV1", "MV1" })
    {
      String out = run("agents " + P + p);
      // For every kind, HonDataPointView (with a js= parameter) must come first in the agent list
      // and HonServerSideCallHandler last.
      assertTrue(out.startsWith("> agents " + P + p + "\nhonBACnetUtilities:HonDataPointView js=") && out.endsWith("\nhonBACnetUtilities:HonServerSideCallHandler\n"), out);
    }
    // A string writable lists no agents, so the output ends right after the echoed command.
    assertTrue(run("add " + PTS + " SW1 honBACnetUtilities:HonBacnetStringWritable proxyExt=bacnet:BacnetStringProxyExt", "agents " + P + "SW1").endsWith("> agents " + P + "SW1\n"));
    // A call on the string writable reports that no call handler method exists.
    assertTrue(run("call " + P + "SW1 findBacnetDevice").contains("no call handler method findBacnetDevice"));
  }
}
