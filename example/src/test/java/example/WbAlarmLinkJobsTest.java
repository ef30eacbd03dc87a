/*
 * Runs Workbench-side jobs through the console: opening a px page on the Ahu device, saving it,
 * switching views and starting the Workbench service. Each test counts the messages on
 * BHonWbService.log. A capture handler is hooked to that logger before each test and removed
 * after. warnings is a CopyOnWriteArrayList because records can be added by threads other than the
 * test's while it reads. stationWithPoints builds the network, the Ahu device and three HON
 * points.
 */
package example;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import com.honeywell.hon.wb.wbservice.BHonWbService;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** W10-W11 through the console: the Workbench service, its alarm link thread and the drivers watch. */
class WbAlarmLinkJobsTest extends ConsoleTestBase
{
  private static final String PTS = "/Drivers/BacnetNetwork/Ahu/points";
  /**
   * The px file lies next to the file named by the bacnet.devices property, which must be set or
   * the class fails to initialise.
   */
  private static final String PX = Path.of(System.getProperty("bacnet.devices")).resolveSibling("alarm-links.px").toString();
  private static final String UNRESOLVED_SERVICE = "Cannot resolve honBACnetUtilities:HonBacnetService";

  private final List<String> warnings = new CopyOnWriteArrayList<>();
  private final Handler capture = new Handler()
  {
    public void publish(LogRecord r) { warnings.add(r.getMessage()); }
    public void flush() { }
    public void close() { }
  };

  @BeforeEach
  void captureServiceLog() { BHonWbService.log.addHandler(capture); }

  @AfterEach
  void release() { BHonWbService.log.removeHandler(capture); }

  private void stationWithPoints()
  {
    run("add /Drivers BacnetNetwork bacnet:BacnetNetwork",
        "add /Drivers/BacnetNetwork Ahu honBACnetUtilities:HonBacnetDevice address=0:0A objectId=device:1001",
        "add " + PTS + " SupplyTemp honBACnetUtilities:HonBacnetNumericPoint proxyExt=bacnet:BacnetNumericProxyExt",
        "add " + PTS + " FanEnable honBACnetUtilities:HonBacnetBooleanWritable proxyExt=bacnet:BacnetBooleanProxyExt",
        "add " + PTS + " RoomSetpoint honBACnetUtilities:HonBacnetNumericWritable proxyExt=bacnet:BacnetNumericProxyExt",
        "set " + PTS + "/RoomSetpoint alarmViewHyperlink station:|slot:/Drivers/BacnetNetwork");
  }

  private long count(String text) { return warnings.stream().filter(w -> w.contains(text)).count(); }

  @Test
  void savingThePxPageScansItsHonPointsButTheHiddenServiceOrdLinksNone()
  {
    stationWithPoints();
    run("px /Drivers/BacnetNetwork/Ahu " + PX, "wait 2000", "answer yes");
    // Clearing here counts only the save's records.
    warnings.clear();
    String out = run("save", "list " + PTS + "/SupplyTemp", "list " + PTS + "/RoomSetpoint");
    // the save's two scans (pending links, then links to other pages); each looks up the service for the 3 HON points (the
    // folder binding is no point), and the binding to a missing point is logged without stopping the scan
    assertEquals(6, count(UNRESOLVED_SERVICE), warnings.toString());
    // The missing point binding is reported once per scan.
    assertEquals(2, count("No slot"), warnings.toString());
    assertTrue(out.contains(".alarmViewHyperlink = null"), out);
    // RoomSetpoint keeps its link, now shown with flags 8.
    assertTrue(out.contains(".alarmViewHyperlink = station:|slot:/Drivers/BacnetNetwork [flags 8]"), out);
    assertFalse(out.contains("dialog \""), "no relink dialog was opened: " + out);
  }

  @Test
  void workbenchServiceStartsWithTheShellButItsDriversPathResolvesToTheStation()
  {
    String out = run("show", "add /Drivers BacnetNetwork bacnet:BacnetNetwork", "list /Services", "show");
    // The drivers watch fails exactly once, with a ClassCastException.
    assertEquals(1, count("cannot watch the station's drivers: java.lang.ClassCastException"), warnings.toString());
    assertTrue(!out.contains("HonBacnetService") && !out.contains("[view]"), out);
  }

  @Test
  void theAlarmLinkThreadPicksUpANewPxEditorAfterAnotherView()
  {
    stationWithPoints();
    // Opens the px editor, switches to another view, then opens the px editor again.
    run("px /Drivers/BacnetNetwork/Ahu " + PX, "wait 2000", "view " + PTS, "wait 2000");
    // a new px editor is picked up again, by the one thread of the Workbench side
    run("px /Drivers/BacnetNetwork/Ahu " + PX, "wait 2000");
    warnings.clear();
    run("save");
    // The count matches the first test's, so the second editor's save was scanned as well.
    assertEquals(6, count(UNRESOLVED_SERVICE), warnings.toString());
  }
}
