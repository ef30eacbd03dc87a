package example;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import com.tridium.bacnet.stack.DeviceTable;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** W4-W7 through the console: field editors and PX bindings on a page (example/bindings.px) open on a HON point. */
class WbBindingJobsTest extends ConsoleTestBase
{
  private static final String PX = Path.of(System.getProperty("bacnet.devices")).resolveSibling("bindings.px").toString();
  private static final String NET = "/Drivers/BacnetNetwork", AHU = NET + "/Ahu/virtual/objects/", ZONE = NET + "/Zone/virtual/objects/";

  private String open(String point)
  {
    return run("add /Drivers BacnetNetwork bacnet:BacnetNetwork",
      "add " + NET + " Ahu honBACnetUtilities:HonBacnetDevice objectId=device:1001 address=0:0A",
      "add " + NET + "/Ahu/points Sp honBACnetUtilities:HonBacnetNumericWritable proxyExt=bacnet:BacnetNumericProxyExt",
      "set " + NET + "/Ahu/points/Sp/proxyExt objectId analogValue:1",
      "add " + NET + " Zone honBACnetUtilities:HonBacnetDevice objectId=device:9009 address=0:90",
      "add " + NET + "/Zone/points Zsp honBACnetUtilities:HonBacnetNumericWritable proxyExt=bacnet:BacnetNumericProxyExt",
      "set " + NET + "/Zone/points/Zsp/proxyExt objectId analogValue:5",
      "add " + NET + "/Zone/points Local honBACnetUtilities:HonBacnetNumericWritable",
      "px " + NET + point + " " + PX);
  }

  /** Opens a page of one widget (its px element, written to dir) on a point, after open(). */
  private String page(Path dir, String point, String widget) throws Exception
  {
    Path px = Files.writeString(dir.resolve("page.px"), "<px><c type=\"bajaui:GridPane\" name=\"content\">" + widget + "</c></px>");
    return run("px " + NET + point + " " + px);
  }

  private String value(String path) { return run("list " + path).replaceAll("(?s).*\\.value = ([^\\n]*)\\n.*", "$1"); }

  @Test
  void fieldEditorsLoadTheirTargetAndSaveTheUsersValue()
  {
    String page = open("/Ahu/points/Sp");
    assertTrue(page.contains("HonBooleanFE [spEnabled]\n        ListDropDown [content] \"true\" items=[false, true]"), page);
    assertTrue(page.contains("CheckBox [0] \"0\" [x]\n          CheckBox [1] \"1\" [x]\n          CheckBox [2] \"2\" [ ]"), page);
    // a text is no bit string: the editor refuses it and shows nothing
    assertTrue(page.contains("HonBacnetBitStringFE [spBitsWrong]\n        ~"), page);
    run("enter spEnabled false", "enter zoneOutOfService true", "press view/content/zoneEventEnable/content/1",
      "press view/content/zoneLimitEnable/content/1", "press view/content/spStatusFlags/content/CheckBox2", "save");
    assertTrue(run("list " + NET + "/Ahu/points/Sp/proxyExt").contains(".enabled = false"));
    assertEquals("true", value(ZONE + "analogValue_5/outOfService"));
    assertEquals("100", value(ZONE + "analogValue_5/eventEnable"));
    assertEquals("11", value(ZONE + "analogValue_5/limitEnable"));
    // HonBacnetBitStringFE saves a HonBacnetBitString, which is no value: nothing is written
    assertEquals("0000", value(AHU + "analogValue_1/statusFlags"));
  }

  @Test
  void virtualPropertyBindingBindsToThePointsPropertyWhenTheWebRendersThePage()
  {
    String page = open("/Ahu/points/Sp");
    assertTrue(page.contains("HonBacnetVirtualPropertyBinding ord=null"), page);
    String web = run("hx");
    // the ord's separators are hidden: device path, object and property name run together and resolve to nothing
    assertTrue(web.contains("BoundLabel [spName] \"\"\n        ~ ValueBinding ord=station:|slot:" + NET + "/Ahu/points/Sp (bound)\n"
      + "        ~ HonBacnetVirtualPropertyBinding ord=station:|slot:" + NET + "/AhuanalogValue_1objectName\n"), web);
    assertTrue(web.contains("ZoneanalogValue_5description"), web);
    // Local has no BACnet proxy: no ord
    assertTrue(web.contains("points/Local (bound)\n        ~ HonBacnetVirtualPropertyBinding ord=null"), web);
  }

  @Test
  void virtualPropertyBindingBesideADeviceBindsToNothing(@TempDir Path dir) throws Exception
  {
    open("/Ahu/points/Sp");
    page(dir, "/Ahu/points/Sp", "<c type=\"kitpx:BoundLabel\" name=\"ahuName\"><c type=\"bajaui:ValueBinding\" name=\"b\" ord=\"station:|slot:" + NET
      + "/Ahu\"/><c type=\"honBACnetUtilities:HonBacnetVirtualPropertyBinding\" name=\"vp\" bacnetPropertyId=\"objectName\"/></c>");
    String web = run("hx");
    assertTrue(web.contains("Ahu (bound)\n        ~ HonBacnetVirtualPropertyBinding ord=null"), web);
  }

  @Test
  void setPointWidgetsWriteTheUsersValueToTheDevice()
  {
    String page = open("/Zone/points/Zsp");
    assertTrue(page.contains("TextField [zoneDescriptionText] \"zone set point\""), page);
    assertTrue(page.contains("HonSetPointCheckBox [fan] \"\" [x]") && page.contains("HonSetPointCheckBox [pump] \"\" [ ]"), page);
    run("enter spValue 23.5", "enter zoneDescriptionText east zone", "press fan", "press pump",
      "enter supplyDescription supply duct air", "enter pumpOutOfService true", "save");
    assertEquals("23.5", value(AHU + "analogValue_1/presentValue"));
    assertEquals("east zone", value(ZONE + "analogValue_5/description"));
    assertEquals("inactive", value(ZONE + "binaryValue_6/presentValue"));
    assertEquals("active", value(ZONE + "binaryValue_5/presentValue"));
    assertEquals("supply duct air", value(AHU + "analogInput_1/description"));
    assertEquals("true", value(ZONE + "binaryValue_5/outOfService"));
    // a read-only property gives a read-only editor
    assertTrue(run("enter pumpPropertyId 99").contains("error: nothing to enter into"));
    // from the point to its virtual property the ord is built of hidden parts: an empty text is loaded
    String after = run("show");
    assertTrue(after.contains("SimpleFE [zoneNotificationClass]\n        TextField [content] \"\"\n"
      + "        ~ HonBacnetVirtualPropertyEnumBinding ord=station:|slot:" + NET + "/ZoneanalogValue_5notificationClass"), after);
    assertTrue(after.contains("SimpleFE [spFlagsByPoint]\n        TextField [content] \"\""), after);
  }

  @Test
  void checkBoxWritesOnlyWhatTheUserChanged()
  {
    open("/Zone/points/Zsp");
    // loading the device's value into the box commands nothing
    DeviceTable.RemoteObject fan = DeviceTable.get().getDevice(9009).getObject(5, 6);
    assertNull(fan.getPriorityLevel(16));
    run("press fan");
    assertTrue(fan.getPriorityLevel(16) != null);
    assertEquals("inactive", value(ZONE + "binaryValue_6/presentValue"));
  }

  @Test
  void checkBoxThatCannotWriteItsSetPointShowsItUnchanged(@TempDir Path dir) throws Exception
  {
    open("/Zone/points/Zsp");
    // a numeric set point takes no tick: nothing is written, the failure is logged and the box stays clear
    page(dir, "/Zone/points/Zsp", "<c type=\"honBACnetUtilities:HonSetPointCheckBox\" name=\"heat\"><c type=\"honBACnetUtilities:HonSetPointBinding\" name=\"b\" ord=\"station:|slot:"
      + ZONE + "analogValue_5/presentValue\" bacnetPropertyId=\"presentValue\"/></c>");
    assertTrue(runLogged("press heat").contains("\nWARNING "));
    assertTrue(run("show").contains("HonSetPointCheckBox [heat] \"\" [ ]"));
    assertEquals("21.0", value(ZONE + "analogValue_5/presentValue"));
  }

  @Test
  void closingThePageStopsTheSetPointBindingsCleanly()
  {
    List<String> warnings = new CopyOnWriteArrayList<>();
    Handler h = new Handler()
    {
      public void publish(LogRecord r) { warnings.add(String.valueOf(r.getMessage())); }
      public void flush() { }
      public void close() { }
    };
    Logger.getLogger("sys").addHandler(h);
    try
    {
      open("/Ahu/points/Sp");
      run("px " + NET + "/Zone/points/Zsp " + PX);
      assertTrue(warnings.stream().noneMatch(w -> w.contains("HonSetPointBinding")), warnings.toString());
    }
    finally { Logger.getLogger("sys").removeHandler(h); }
  }

  @Test
  void historyBindingResolvesNoOrd()
  {
    // originatingOrd reaches changed() while decoding; the name of the ord property it then looks up is hidden
    assertTrue(open("/Ahu/points/Sp").contains("WbView [spHistory]\n        ~ HonBacnetHistoryBinding ord=null"));
  }
}
